/* Stand-in for Xiaomi MIMC's MIMCOnlineStatusListener (com.xiaomi.mimc). */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface MIMCOnlineStatusListener {
    void statusChange(MIMCConstant.OnlineStatus status, String type, String reason, String desc);
}
