/*
 * Holds a thumb string and an image string for one picture; GoodsComment keeps a list of these.
 */
package com.velvinex.orangediary.model;

public class Image {
    private String thumb;
    private String image;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
