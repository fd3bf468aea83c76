/* Stand-in for Xiaomi MIMC (com.xiaomi.mimc.MIMCUser): the IM service cannot be reached, so login leaves the user offline and no token or message arrives. */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.msg.logger.MIMCLog;

public class MIMCUser {
    private final String appAccount;
    private MIMCOnlineStatusListener statusListener;

    private MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(long appId, String appAccount, String cachePath) {
        return new MIMCUser(appAccount);
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        statusListener = listener;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
    }

    // no token: the service is never reached
    public String getToken() {
        return null;
    }

    public void login() {
        String reason = "无法连接MIMC服务";
        MIMCLog.w("MIMCUser", appAccount + " login failed: " + reason);
        statusListener.statusChange(MIMCConstant.OnlineStatus.OFFLINE, "login", reason, reason);
    }
}
