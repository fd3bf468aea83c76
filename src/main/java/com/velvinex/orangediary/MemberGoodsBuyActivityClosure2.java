package com.velvinex.orangediary;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Order;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class MemberGoodsBuyActivityClosure2 extends StringCallback {
    final MemberGoodsBuyActivity buyActivity;

    MemberGoodsBuyActivityClosure2(MemberGoodsBuyActivity buyActivity) {
        this.buyActivity = buyActivity;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        buyActivity.dismissProgressDialog();
        ToastUtils.error(buyActivity, buyActivity.getString(R.string.networkerror));
    }

    @Override
    public void onResponse(String response, int id) {
        buyActivity.dismissProgressDialog();
        BaseResponse<Order> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Order>>() {
        }.getType());
        if (baseResponse.isResult()) {
            Order paydata = baseResponse.getData();
            buyActivity.getPayInfo(paydata.getOrder_id());
        } else {
            ToastUtils.error(buyActivity, baseResponse.getMessage());
        }
    }
}
