/*
 * Pairs an ImageItem from the com.ypx.imagepicker library with a pictureType string. Both start
 * null and the setters store them as given.
 */
package com.velvinex.orangediary.model;

import com.ypx.imagepicker.bean.ImageItem;

public class DiaryImage {
    private ImageItem image;
    private String pictureType;

    public ImageItem getImage() {
        return image;
    }

    public void setImage(ImageItem image) {
        this.image = image;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
