/*
 * Shows a toast; success and info both use the short duration, and error uses the long one, so
 * errors stay on screen longer.
 */
package com.velvinex.orangediary.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void success(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void info(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void error(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
