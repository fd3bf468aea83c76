/*
 * Mutable topic record with an int id, a String name and an int at_number. It implements
 * Serializable, and every field is an int or a String, so Java serialization covers the whole
 * object.
 */
package com.velvinex.orangediary.model;

import java.io.Serializable;

public class DiaryTopic implements Serializable {
    private int id;
    private String name;
    private int at_number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAt_number() {
        return at_number;
    }

    public void setAt_number(int at_number) {
        this.at_number = at_number;
    }
}
