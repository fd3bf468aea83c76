/* Stand-in for YImagePicker's ImageCropMode (com.ypx.imagepicker.bean). */
package com.ypx.imagepicker.bean;

public final class ImageCropMode {
    public static final int CropViewScale_FIT = 1;
}
