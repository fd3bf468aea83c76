/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * both trees through the recursive getFolderSize and formats the total. clearAllCache deletes
 * everything inside both directories but keeps the directories themselves. A null external cache
 * directory counts as zero bytes and is skipped when clearing.
 */
package com.velvinex.orangediary.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CleanMessageUtil {
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        // Worked example: 1536 bytes gives 1.50KB, and 5242880 bytes gives 5120, then 5.00MB. The
        // loop stops at GB, so any larger total still prints in GB.
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }

    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteChildren(child);
                child.delete();
            }
        }
    }
}
