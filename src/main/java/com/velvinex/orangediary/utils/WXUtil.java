/*
 * Encodes a bitmap as PNG bytes. PNG is lossless, so the quality value of 100 has no effect, and
 * when needRecycle is true the bitmap is unusable afterwards.
 */
package com.velvinex.orangediary.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
