/* Stand-in for YImagePicker's ImageItem (com.ypx.imagepicker.bean): one picked image. */
package com.ypx.imagepicker.bean;

public class ImageItem {
    public int width;
    public int height;
    private int cropMode;
    private String cropUrl;

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }
}
