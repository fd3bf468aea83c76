/*
 * Holds thumb and file strings with getters and setters, the same two fields that DiaryImageUpload
 * keeps without accessors.
 */
package com.velvinex.orangediary.model;

public class ImageUpload {
    private String thumb;
    private String file;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
