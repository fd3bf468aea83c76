/*
 * Mutable record of an id, a title and an int is_lock. The setter takes any int, and an unset
 * is_lock reads as 0.
 */
package com.velvinex.orangediary.model;

public class UserGroupDiary {
    private int id;
    private String title;
    private int is_lock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }
}
