/* Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config): the MIME type the picker asks for. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static String ofImage() {
        return "image/*";
    }

    public static String ofAudio() {
        return "audio/*";
    }
}
