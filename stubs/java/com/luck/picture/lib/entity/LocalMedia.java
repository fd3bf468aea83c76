/* Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one picked file. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String cutPath;
    private final long duration;

    public LocalMedia(String path, String cutPath, long duration) {
        this.path = path;
        this.cutPath = cutPath;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public long getDuration() {
        return duration;
    }
}
