/* Stand-in for Xiaomi MIMC (com.xiaomi.mimc.MIMCUser): a small in-process message service. login() brings the
 * account online with a token the service issues; deliver() is the service's server side (a call for the tests and
 * the start): a message from another account reaches the message handler of the online account it is sent to.
 * sendMessage() sends from this account the same way, and the service answers this account with a server ack. */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;
import com.xiaomi.msg.logger.MIMCLog;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MIMCUser {
    private static final Map<String, MIMCUser> ONLINE = new ConcurrentHashMap<>();
    private final String appAccount;
    private String token;
    private MIMCOnlineStatusListener statusListener;
    private MIMCMessageHandler messageHandler;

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
        messageHandler = handler;
    }

    // the token the service issued at login, null before
    public String getToken() {
        return token;
    }

    /**
     * Goes online at once and tells the status listener before returning; MIMC logs in over the
     * network and reports the status later.
     */
    public void login() {
        token = UUID.randomUUID().toString();
        ONLINE.put(appAccount, this);
        MIMCLog.i("MIMCUser", appAccount + " online");
        statusListener.statusChange(MIMCConstant.OnlineStatus.ONLINE, "login", "", "");
    }

    /** Sends a message from fromAccount to the online account toAccount; false if toAccount is not online. */
    public static boolean deliver(String fromAccount, String toAccount, String bizType, byte[] payload) {
        return hand(toAccount, new MIMCMessage(fromAccount, bizType, payload, System.currentTimeMillis()));
    }

    /** Sends payload from this account to toAccount (handed on if it is online), acks it to this account; the sent message. */
    public MIMCMessage sendMessage(String toAccount, byte[] payload, String bizType) {
        MIMCMessage message = new MIMCMessage(appAccount, bizType, payload, System.currentTimeMillis());
        hand(toAccount, message);
        messageHandler.handleServerAck(new MIMCServerAck());
        return message;
    }

    private static boolean hand(String toAccount, MIMCMessage message) {
        MIMCUser to = ONLINE.get(toAccount);
        if (to == null || to.messageHandler == null) {
            return false;
        }
        to.messageHandler.handleMessage(Collections.singletonList(message));
        return true;
    }
}
