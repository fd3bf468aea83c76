package com.velvinex.orangediary.utils;

import android.content.Context;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/* The image picker's hooks for the diary editor. */
public class RedBookPresenter implements IPickerPresenter {
    /**
     * Shown when the user picks more than maxCount images.
     */
    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        ToastUtils.info(context, "最多只能选择" + maxCount + "张图片");
    }
}
