/*
 * The Builder collects the activity, the two views and the image URL. startAnim adds a temporary
 * ImageView to the activity's content view, animates it and removes it when the animation ends.
 * Both views must already be laid out, since their sizes and window positions set the start and
 * end of the flight.
 */
package com.velvinex.orangediary.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/* Flies a copy of the goods image from startView to endView (add to cart). */
public class AnimManager {
    private final Activity activity;
    private final View startView, endView;
    private final String imageUrl;

    private AnimManager(Builder builder) {
        activity = builder.activity;
        startView = builder.startView;
        endView = builder.endView;
        imageUrl = builder.imageUrl;
    }

    public void startAnim() {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        int[] r = new int[2], s = new int[2], e = new int[2];
        root.getLocationInWindow(r);
        startView.getLocationInWindow(s);
        endView.getLocationInWindow(e);
        int w = startView.getWidth(), h = startView.getHeight();
        final ImageView image = new ImageView(activity);
        image.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        // Subtracting the content root's window position from a view's window position gives
        // coordinates inside the root, where setX and setY place the copy over startView.
        image.setX(s[0] - r[0]);
        image.setY(s[1] - r[1]);
        Glide.with(activity).load(imageUrl).into(image);
        root.addView(image);
        // Ends with the copy's center on endView's center, because scaling shrinks around the
        // view's center. Example: a 200x200 start, a 60x60 end at (900, 100) and the root at (0,
        // 75) give x 830 and y -45.
        image.animate()
                .x(e[0] - r[0] + (endView.getWidth() - w) / 2f)
                .y(e[1] - r[1] + (endView.getHeight() - h) / 2f)
                .scaleX(0.1f).scaleY(0.1f)
                .setDuration(600)
                .withEndAction(() -> root.removeView(image))
                .start();
    }

    public static class Builder {
        private Activity activity;
        private View startView, endView;
        private String imageUrl;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder startView(View startView) {
            this.startView = startView;
            return this;
        }

        public Builder endView(View endView) {
            this.endView = endView;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public AnimManager build() {
            return new AnimManager(this);
        }
    }
}
