/* Stand-in for Xiaomi MIMC's MIMCConstant (com.xiaomi.mimc.common). */
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus {
        OFFLINE, ONLINE
    }
}
