/* Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): the served 2.0.0 jar fails JVM bytecode
   verification and reports to Umeng's servers, so nothing is set up. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
