package com.velvinex.orangediary;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvinex.orangediary.utils.ToastUtils;

class WebviewActivityClosure2 implements UMShareListener {
    final WebviewActivity activity;

    WebviewActivityClosure2(WebviewActivity activity) {
        this.activity = activity;
    }

    public void onStart(SHARE_MEDIA share_media) {
        if (this.activity.sharePopupWindow.isShowing()) {
            this.activity.sharePopupWindow.dismiss();
        }
    }

    public void onResult(SHARE_MEDIA share_media) {
        ToastUtils.success(this.activity, "分享成功");
        if (this.activity.sharePopupWindow.isShowing()) {
            this.activity.sharePopupWindow.dismiss();
        }
    }

    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.error(this.activity, throwable.getMessage());
    }

    public void onCancel(SHARE_MEDIA share_media) {
    }
}
