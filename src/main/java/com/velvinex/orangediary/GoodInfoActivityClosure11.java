package com.velvinex.orangediary;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class GoodInfoActivityClosure11 extends SimpleTarget<Bitmap> {
    final GoodInfoActivity goodInfoActivity;

    GoodInfoActivityClosure11(GoodInfoActivity activity) {
        goodInfoActivity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
        goodInfoActivity.saveImage(resource);
    }

}
