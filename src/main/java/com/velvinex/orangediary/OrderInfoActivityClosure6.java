package com.velvinex.orangediary;

import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class OrderInfoActivityClosure6 extends StringCallback {

    final OrderInfoActivity activity;

    OrderInfoActivityClosure6(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        WaitDialog.dismiss();
        ToastUtils.error(activity, activity.getString(R.string.networkerror));
    }

    @Override
    public void onResponse(String s, int i) {
        WaitDialog.dismiss();
        BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
        if (baseResponse.isResult()) {
            ToastUtils.success(activity, baseResponse.getMessage());
            activity.onRefresh();
        } else {
            ToastUtils.error(activity, baseResponse.getMessage());
        }
    }

}
