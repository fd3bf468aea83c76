package com.velvinex.orangediary;

import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.velvinex.orangediary.view.AnimManager;

import okhttp3.Call;

class GoodInfoActivityClosure3 extends StringCallback {
    final GoodInfoActivity goodInfoActivity;

    GoodInfoActivityClosure3(GoodInfoActivity activity) {
        goodInfoActivity = activity;
    }

    public void onError(Call call, Exception e, int id) {
        WaitDialog.dismiss();
        ToastUtils.error(goodInfoActivity,goodInfoActivity.getString(R.string.networkerror));
        if (goodInfoActivity.specPopupWindow != null && goodInfoActivity.specPopupWindow.isShowing()) {
            goodInfoActivity.specPopupWindow.dismiss();
        }
    }

    public void onResponse(String json, int id) {
        WaitDialog.dismiss();
        BaseResponse response = JsonUtils.fromJson(json, BaseResponse.class);
        if (response.isResult()) {
            if (goodInfoActivity.specPopupWindow != null && goodInfoActivity.specPopupWindow.isShowing()) {
                goodInfoActivity.specPopupWindow.dismiss();
            }

            goodInfoActivity.animManager = new AnimManager.Builder().with(goodInfoActivity)
                    .startView(goodInfoActivity.goods_thumb)
                    .endView(goodInfoActivity.btn_kefu)
                    .imageUrl(goodInfoActivity.mGoodsInfo.getThumb())
                    .build();

            goodInfoActivity.animManager.startAnim();

            ToastUtils.success(goodInfoActivity,response.getMessage());
        } else {
            if (goodInfoActivity.specPopupWindow != null && goodInfoActivity.specPopupWindow.isShowing()) {
                goodInfoActivity.specPopupWindow.dismiss();
            }
            ToastUtils.error(goodInfoActivity,response.getMessage());
        }
    }
}
