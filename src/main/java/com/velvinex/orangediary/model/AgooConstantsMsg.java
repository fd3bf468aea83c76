/*
 * Holds one push-message body, stored and returned unchanged through a getter and setter.
 */
package com.velvinex.orangediary.model;

/*
消息推送的model
 */
public class AgooConstantsMsg {
    private AgooConstantsMsgBody body;

    public AgooConstantsMsgBody getBody() {
        return body;
    }

    public void setBody(AgooConstantsMsgBody body) {
        this.body = body;
    }
}
