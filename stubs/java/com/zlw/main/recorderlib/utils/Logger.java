/* Stand-in for ZlwAudioRecorder's Logger (com.zlw.main.recorderlib.utils): logs only when RecordManager.init asked for logs. */
package com.zlw.main.recorderlib.utils;

import android.util.Log;

public class Logger {
    public static boolean IsDebug;

    public static void i(String tag, String format, Object... args) {
        if (IsDebug) Log.i(tag, String.format(format, args));
    }
}
