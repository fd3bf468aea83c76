/*
 * Gson type token for BaseResponse wrapping OrderPay, which keeps the generic type available for
 * parsing and also holds the PayInfoCallback that created it.
 */
package com.velvinex.orangediary;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.OrderPay;

class OrderPayInfoTypeToken extends TypeToken<BaseResponse<OrderPay>> {

    final OrderPayActivity.PayInfoCallback callback;

    OrderPayInfoTypeToken(OrderPayActivity.PayInfoCallback callback) {
        this.callback = callback;
    }

}
