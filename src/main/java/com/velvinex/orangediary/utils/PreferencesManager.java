/*
 * Reads and writes app settings in the orangediary preferences file: a user id, a first-run flag,
 * a version string and a search history string, which read as 0, true and empty strings until set.
 * getInstance builds a new wrapper on each call, but every wrapper uses the same file, so a value
 * written through one is seen through any other. The setters use apply, which updates memory at
 * once and writes to disk in the background.
 */
package com.velvinex.orangediary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences sp;

    private PreferencesManager(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("orangediary", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context);
    }

    public int getUserid() {
        return sp.getInt("userid", 0);
    }

    public void setUserid(int userid) {
        sp.edit().putInt("userid", userid).apply();
    }

    public boolean getIsFirstRun() {
        return sp.getBoolean("is_first_run", true);
    }

    public void setIsFirstRun(boolean isFirstRun) {
        sp.edit().putBoolean("is_first_run", isFirstRun).apply();
    }

    public String getVerion() {
        return sp.getString("version", "");
    }

    public void setVerion(String version) {
        sp.edit().putString("version", version).apply();
    }

    public String getSearchHistory() {
        return sp.getString("search_history", "");
    }

    public void setSearchHistory(String searchHistory) {
        sp.edit().putString("search_history", searchHistory).apply();
    }
}
