/*
 * Keeps one process-wide instance holding the current MIMC user, its account, its last known
 * online status and a single listener. newMIMCUser must run first. It creates the user for an
 * account and registers handlers that record status changes and forward status, incoming messages,
 * server acks and send timeouts to whichever listener is set at that moment. sendMessage then
 * sends through that user and wraps the returned message the same way incoming ones are wrapped.
 */
package com.velvinex.orangediary.utils;

import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.model.ChatMsg;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;

import java.util.List;

/* Holds the signed-in user's MIMC chat connection and passes its events to one listener. */
public class UserManager {
    private static final long APP_ID = 0L; // YOUR_MIMC_APP_ID
    private static final UserManager instance = new UserManager();
    private MIMCUser mimcUser;
    private String appAccount;
    /**
     * Starts as OFFLINE, and the status handler updates it even when no listener is set, so
     * getStatus stays current.
     */
    private MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;
    /**
     * Only one listener exists at a time: setting another replaces it, and events that arrive
     * while it is null are dropped, not queued.
     */
    private OnHandleMIMCMsgListener listener;

    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(ChatMsg chatMsg);

        void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandlePullP2PHistory(String json, boolean isEnd);

        void onHandleSendMessageTimeout(MIMCMessage message);
    }

    public static UserManager getInstance() {
        return instance;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        this.listener = listener;
    }

    public OnHandleMIMCMsgListener getHandleMIMCMsgListener() {
        return listener;
    }

    public MIMCUser getMIMCUser() {
        return mimcUser;
    }

    public String getAccount() {
        return appAccount;
    }

    public MIMCConstant.OnlineStatus getStatus() {
        return status;
    }

    public MIMCUser newMIMCUser(String account) {
        if (account == null || account.isEmpty()) {
            // A null or empty account returns null and leaves any earlier user, account and status
            // untouched.
            return null;
        }
        mimcUser = MIMCUser.newInstance(APP_ID, account, OrangeDiaryApplication.getContext().getFilesDir().getAbsolutePath());
        mimcUser.registerOnlineStatusListener(new MIMCOnlineStatusListener() {
            @Override
            public void statusChange(MIMCConstant.OnlineStatus newStatus, String type, String reason, String desc) {
                status = newStatus;
                if (listener != null) {
                    listener.onHandleStatusChanged(newStatus);
                }
            }
        });
        mimcUser.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                for (MIMCMessage message : packets) {
                    if (listener != null) {
                        listener.onHandleMessage(chatMsg(message));
                    }
                }
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
                if (listener != null) {
                    listener.onHandleServerAck(serverAck);
                }
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
                if (listener != null) {
                    listener.onHandleSendMessageTimeout(message);
                }
            }
        });
        // The account is recorded only after both handlers are registered, so getAccount returns
        // the account of the latest user created.
        appAccount = account;
        return mimcUser;
    }

    // 发送给 toAccount，返回发出的消息
    public ChatMsg sendMessage(String toAccount, byte[] payload, String bizType) {
        // Requires newMIMCUser to have created a user first; otherwise mimcUser is null here.
        // bizType travels with the message, and NotificationUtils checks it for PIC_FILE.
        return chatMsg(mimcUser.sendMessage(toAccount, payload, bizType));
    }

    /**
     * Copies the sender and bizType to the top level and keeps the whole MIMCMessage, whose
     * timestamp and payload MsgHelper and NotificationUtils read.
     */
    private static ChatMsg chatMsg(MIMCMessage message) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setFromAccount(message.getFromAccount());
        chatMsg.setBizType(message.getBizType());
        chatMsg.setMsg(message);
        return chatMsg;
    }
}
