// Written by hand in place of Glide's annotation processor output.
package com.velvinex.orangediary;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    private GlideApp() {
    }

    /**
     * The cast holds only if Glide.with hands back a GlideRequests instance for this app.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
