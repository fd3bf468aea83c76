/*
 * Mutable user profile: id, token, nickname, avatar, grade, membership and agent flags kept as
 * ints, member grade, diary and group counts, a float amount, a share code, an im_username and a
 * boolean for profile completeness. Every field has a plain getter and setter and none are
 * checked, so an instance can be partly filled. Unset strings then read as null, unset numbers as
 * 0 and userinfo_complete as false.
 */
package com.velvinex.orangediary.model;

public class User {
    private int userid;
    /**
     * The token is stored as given in a plain String field. Nothing here clears it, so a User
     * keeps it until setToken is called with another value.
     */
    private String token;
    private String nickname;
    private String avatar;
    private String grade;
    /**
     * is_member and is_agent_1 are ints rather than booleans, and their setters accept any int.
     */
    private int is_member;
    private String member_grade;
    private int is_agent_1;
    private int diary;
    private int group_count;
    private float amount;
    private String share_code;
    private String im_username;
    private boolean userinfo_complete;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getMember_grade() {
        return member_grade;
    }

    public void setMember_grade(String member_grade) {
        this.member_grade = member_grade;
    }

    public int getIs_agent_1() {
        return is_agent_1;
    }

    public void setIs_agent_1(int is_agent_1) {
        this.is_agent_1 = is_agent_1;
    }

    public int getDiary() {
        return diary;
    }

    public void setDiary(int diary) {
        this.diary = diary;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getShare_code() {
        return share_code;
    }

    public void setShare_code(String share_code) {
        this.share_code = share_code;
    }

    public String getIm_username() {
        return im_username;
    }

    public void setIm_username(String im_username) {
        this.im_username = im_username;
    }

    /**
     * The boolean getter uses the is prefix, so the accessor reads as isUserinfo_complete.
     */
    public boolean isUserinfo_complete() {
        return userinfo_complete;
    }

    public void setUserinfo_complete(boolean userinfo_complete) {
        this.userinfo_complete = userinfo_complete;
    }
}
