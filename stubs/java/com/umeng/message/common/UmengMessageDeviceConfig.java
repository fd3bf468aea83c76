/* Stand-in for Umeng push's UmengMessageDeviceConfig (com.umeng.message.common): the app's version from the PackageManager. */
package com.umeng.message.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UmengMessageDeviceConfig {
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionCode(Context context) {
        return String.valueOf(info(context).versionCode);
    }

    public static String getAppVersionName(Context context) {
        return info(context).versionName;
    }
}
