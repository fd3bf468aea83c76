package com.velvinex.orangediary;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.OrderPay;

class OrderPayInfoTypeToken extends TypeToken<BaseResponse<OrderPay>> {

    final OrderPayActivityClosure callback;

    OrderPayInfoTypeToken(OrderPayActivityClosure callback) {
        this.callback = callback;
    }

}
