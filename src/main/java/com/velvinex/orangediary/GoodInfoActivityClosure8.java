package com.velvinex.orangediary;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class GoodInfoActivityClosure8 extends StringCallback {
    final GoodInfoActivity goodInfoActivity;

    GoodInfoActivityClosure8(GoodInfoActivity activity) {
        goodInfoActivity = activity;
    }

    public void onError(Call call, Exception e, int id) {
        goodInfoActivity.dismissProgressDialog();
        ToastUtils.error(goodInfoActivity,goodInfoActivity.getString(R.string.networkerror));
    }

    public void onResponse(String json, int id) {
        goodInfoActivity.dismissProgressDialog();
        BaseResponse<String> response = JsonUtils.fromJson(json, new TypeToken<BaseResponse<String>>() {
        }.getType());
        if (response.isResult()) {
            goodInfoActivity.mGoodsInfo.setQr_code_image(response.getData());
            goodInfoActivity.OpenHaibaoPanle();
        } else {
            ToastUtils.error(goodInfoActivity,response.getMessage());
        }
    }
}
