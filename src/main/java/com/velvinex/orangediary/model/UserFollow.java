/*
 * Mutable pair of an int id and a user_nickname string; the id starts at 0 and the name at null.
 */
package com.velvinex.orangediary.model;

public class UserFollow {
    private int id;
    private String user_nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
