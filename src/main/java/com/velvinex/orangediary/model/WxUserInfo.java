/*
 * Holds a user profile of two id strings, a nickname, sex, province, city and a head image url,
 * all Strings with no checks. It implements Serializable, so Java serialization can carry it, for
 * example in a Bundle. Every field is a String, so the whole object serializes. Under plain Gson
 * mapping, the lowercase field names such as headimgurl are also the JSON keys.
 */
package com.velvinex.orangediary.model;

import java.io.Serializable;

public class WxUserInfo implements Serializable {
    private String openid;
    private String unionid;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
