/* Stand-in for YImagePicker's ImageItem (com.ypx.imagepicker.bean): one picked image. */
package com.ypx.imagepicker.bean;

public class ImageItem {
    public int width;
    public int height;
    private String cropUrl;

    public void setCropMode(int cropMode) {
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }
}
