/* Stand-in for Umeng push's MsgConstant (com.umeng.message). */
package com.umeng.message;

public final class MsgConstant {
    public static final int NOTIFICATION_PLAY_SDK_ENABLE = 1;
}
