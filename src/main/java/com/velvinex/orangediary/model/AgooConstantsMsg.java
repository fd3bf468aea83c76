package com.velvinex.orangediary.model;

/*
消息推送的model
 */
public class AgooConstantsMsg {
    private AgooConstantsMsg2 body;

    public AgooConstantsMsg2 getBody() {
        return body;
    }

    public void setBody(AgooConstantsMsg2 body) {
        this.body = body;
    }
}
