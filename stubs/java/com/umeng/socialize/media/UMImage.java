/* Stand-in for Umeng share's UMImage (com.umeng.socialize.media): an image to share, by url. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE
    }

    public Bitmap.CompressFormat compressFormat;
    public CompressStyle compressStyle;
    public boolean isLoadImgByCompress;

    public UMImage(Context context, String url) {
    }
}
