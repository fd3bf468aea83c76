package com.velvinex.orangediary;

import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class OrderPayActivityClosure2 extends StringCallback {

    final OrderPayActivity activity;

    OrderPayActivityClosure2(OrderPayActivity activity) {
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
            if (baseResponse.getMessage().equals("0")) {
                ToastUtils.success(activity, "付款完成");
                activity.finish();
            } else if (activity.paymentid == 1) {
                activity.alipayV2();
            } else if (activity.paymentid == 2) {
                activity.new GetPrepayIdTask().execute();
            } else {
                activity.showToast("请选择支付方式");
            }
        } else {
            ToastUtils.error(activity, baseResponse.getMessage());
        }
    }

}
