/*
 * Mutable holder of a name and an image string, both null until set and stored without checks.
 */
package com.velvinex.orangediary.model;

public class Haibao {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
