/*
 * Plain holder for a user's profile: username, nickname, avatar, mobile, sex, birthday and
 * signature, each a String with a matching getter and setter. Nothing is validated or converted,
 * so a birthday or sex value keeps whatever format the caller or parsed data supplies, and any
 * field is null until it is set.
 */
package com.velvinex.orangediary.model;

public class UserInfo {
    private String username;
    private String nickname;
    private String avatar;
    private String mobile;
    private String sex;
    private String birthday;
    private String signature;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
