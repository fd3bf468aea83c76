/*
 * Wraps a MIMCMessage together with the sender's account and a bizType string. A flag records
 * whether a timestamp is shown with this message.
 */
package com.velvinex.orangediary.model;

import com.xiaomi.mimc.MIMCMessage;

public class ChatMsg {
    private String fromAccount;
    private String bizType;
    private MIMCMessage msg;
    /**
     * Set by the caller; nothing in this class computes it from the message.
     */
    private boolean is_show_timestamp;

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public MIMCMessage getMsg() {
        return msg;
    }

    public void setMsg(MIMCMessage msg) {
        this.msg = msg;
    }

    public boolean isIs_show_timestamp() {
        return is_show_timestamp;
    }

    public void setIs_show_timestamp(boolean is_show_timestamp) {
        this.is_show_timestamp = is_show_timestamp;
    }
}
