/*
 * Routes the launch to one of three screens, then calls finish() so this screen does not stay in
 * the back stack. The guide screen wins when the first-run flag is set or the installed version
 * name differs from the stored one; otherwise a user id above zero opens the main screen, and
 * anything else opens login.
 */
package com.velvinex.orangediary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvinex.orangediary.utils.PreferencesManager;

public class SplashAcitvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PreferencesManager preferences = PreferencesManager.getInstance(this);
        Intent intent;
        //首次运行或新版本显示引导页 已登录进首页 未登录进登录页
        if (preferences.getIsFirstRun() || !getVersionName().equals(preferences.getVerion())) {
            intent = new Intent(this, GuideAcitvity.class);
        } else if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginIndexActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reads versionName from the package manager, and any exception yields an empty string instead
     * of reaching onCreate.
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
