/*
 * Share payload that adds an image string to the fields it inherits from ShareData.
 */
package com.velvinex.orangediary.model;

public class UserGroupShareData extends ShareData {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
