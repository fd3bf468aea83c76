/*
 * Formats epoch milliseconds as a local date and time; creating a new SimpleDateFormat per call
 * avoids sharing one formatter across threads.
 */
package com.velvinex.orangediary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String getShowTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
