package com.velvinex.orangediary;

import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class OrderInfoActivityClosure4 extends StringCallback {

    final OrderInfoActivity activity;

    OrderInfoActivityClosure4(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        activity.dismissProgressDialog();
        ToastUtils.error(activity, activity.getString(R.string.networkerror));
    }

    @Override
    public void onResponse(String s, int i) {
        activity.dismissProgressDialog();
        BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
        if (baseResponse.isResult()) {
            ToastUtils.success(activity, baseResponse.getMessage());
            activity.onRefresh();
        } else {
            ToastUtils.error(activity, baseResponse.getMessage());
        }
    }

}
