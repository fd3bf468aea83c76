package com.velvinex.orangediary;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvinex.orangediary.utils.ToastUtils;

class GoodInfoActivityClosure7 implements UMShareListener {
    final GoodInfoActivity goodInfoActivity;

    GoodInfoActivityClosure7(GoodInfoActivity activity) {
        goodInfoActivity = activity;
    }

    public void onStart(SHARE_MEDIA media) {
        if (goodInfoActivity.sharePopupWindow.isShowing()) {
            goodInfoActivity.sharePopupWindow.dismiss();
        }
    }

    public void onCancel(SHARE_MEDIA media) {
    }

    public void onResult(SHARE_MEDIA media) {
        ToastUtils.success(goodInfoActivity,"分享成功");
        if (goodInfoActivity.sharePopupWindow.isShowing()) {
            goodInfoActivity.sharePopupWindow.dismiss();
        }
    }

    public void onError(SHARE_MEDIA media, Throwable throwable) {
        ToastUtils.error(goodInfoActivity,throwable.getMessage());
    }
}
