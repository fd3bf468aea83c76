/*
 * Forwards info and debug messages to android.util.Log with the caller's tag.
 */
package com.velvinex.orangediary.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
