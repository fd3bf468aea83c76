/*
 * Mutable pair of strings, a name and a link, stored without checks and null until set.
 */
package com.velvinex.orangediary.model;

public class OfficialDiary {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
