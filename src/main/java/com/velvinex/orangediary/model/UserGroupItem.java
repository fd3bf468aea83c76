package com.velvinex.orangediary.model;

public class UserGroupItem {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
