/* Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): the served 2.0.0 jar fails JVM bytecode
   verification and reports to Umeng's servers, so its settings are only kept here. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appkey;
    public static boolean logEnabled;

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appkey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
