/*
 * Carries two independent email strings with plain accessors. Each stays null until its setter
 * runs, and no format is checked.
 */
package com.velvinex.orangediary.model;

public class BizInfo {
    private String pinpai_email;
    private String liuliang_email;

    public String getPinpai_email() {
        return pinpai_email;
    }

    public void setPinpai_email(String pinpai_email) {
        this.pinpai_email = pinpai_email;
    }

    public String getLiuliang_email() {
        return liuliang_email;
    }

    public void setLiuliang_email(String liuliang_email) {
        this.liuliang_email = liuliang_email;
    }
}
