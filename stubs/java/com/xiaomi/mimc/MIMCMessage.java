/* Stand-in for Xiaomi MIMC's MIMCMessage (com.xiaomi.mimc): one chat message. */
package com.xiaomi.mimc;

public class MIMCMessage {
    private String fromAccount;
    private String bizType;
    private byte[] payload;
    private long timestamp;

    MIMCMessage(String fromAccount, String bizType, byte[] payload, long timestamp) {
        this.fromAccount = fromAccount;
        this.bizType = bizType;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getBizType() {
        return bizType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
