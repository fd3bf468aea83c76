/*
 * Reads device facts: the model name from Build, two telephony identifiers and the screen width in
 * pixels for the current display metrics. The identifier getters turn both a null result and any
 * thrown exception, such as the SecurityException raised without the phone-state permission, into
 * an empty string, so they never return null.
 */
package com.velvinex.orangediary.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AppUtils {
    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    public static String getIMEI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
