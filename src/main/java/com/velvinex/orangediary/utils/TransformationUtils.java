/*
 * Glide passes each loaded bitmap to setResource, which sets it on the view and then changes only
 * the view's height.
 */
package com.velvinex.orangediary.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/* Shows the bitmap at the view's width with the height that keeps its aspect ratio. */
public class TransformationUtils extends ImageViewTarget<Bitmap> {
    public TransformationUtils(ImageView target) {
        super(target);
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            return;
        }
        view.setImageBitmap(resource);
        int width = view.getWidth();
        // This needs a laid-out view, because before layout the width is 0 and the height is left
        // unchanged. Example: a width of 1080 and an 800x600 bitmap give 1080*600/800 = 810.
        if (width > 0 && resource.getWidth() > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = width * resource.getHeight() / resource.getWidth();
            view.setLayoutParams(params);
        }
    }
}
