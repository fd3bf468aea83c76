/*
 * Mutable record of three strings, openid, nickname and figureurl_qq_2. The accessor names copy
 * these field names exactly, including the underscore and digit, and all three are null until set.
 */
package com.velvinex.orangediary.model;

public class QQUserInfo {
    private String openid;
    private String nickname;
    private String figureurl_qq_2;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }
}
