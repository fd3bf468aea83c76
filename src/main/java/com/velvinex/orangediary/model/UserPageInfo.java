/*
 * Bean for a user's page: id, name, avatar, region, signature, follow, fans and like counts, and
 * an is_follow flag. The fields are snake_case and the accessors keep that form (getUser_id,
 * isIs_follow). Plain Gson, like the one in JsonUtils, maps JSON keys to fields by exact name, so
 * renaming a field would change the key it reads. Missing counts stay 0 and the flag stays false.
 */
package com.velvinex.orangediary.model;

public class UserPageInfo {
    private int user_id;
    private String user_name;
    private String avatar;
    private String region;
    private String signature;
    private int follow_count;
    private int fans_count;
    private int like_count;
    private boolean is_follow;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
