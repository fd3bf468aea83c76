package com.velvinex.orangediary;

import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class GoodInfoActivityClosure2 extends StringCallback {
    final GoodInfoActivity goodInfoActivity;

    GoodInfoActivityClosure2(GoodInfoActivity activity) {
        goodInfoActivity = activity;
    }

    public void onError(Call call, Exception e, int id) {
        ToastUtils.error(goodInfoActivity,goodInfoActivity.getString(R.string.networkerror));
    }

    public void onResponse(String json, int id) {
        BaseResponse response = JsonUtils.fromJson(json, BaseResponse.class);
        if (response.isResult()) {
            goodInfoActivity.initData();
        } else {
            ToastUtils.error(goodInfoActivity,response.getMessage());
        }
    }
}
