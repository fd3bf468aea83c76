/*
 * Confirm-order screen for member goods, built on GoodsBuyActivity with the quantity buttons
 * hidden so the quantity cannot be changed. It overrides the hooks that fetch order info and place
 * the order so that both use the member-goods endpoints. When ordering succeeds, BuyCallback hands
 * the new order ID to getPayInfo, which opens the payment screen and closes this one.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.Order;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

// 会员商品确认订单：数量不可改
public class MemberGoodsBuyActivity extends GoodsBuyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both quantity buttons are removed after the parent has built the screen, so the quantity
        // passed on to getInfo and buy is the one the parent set up.
        findViewById(R.id.btn_minus).setVisibility(View.GONE);
        findViewById(R.id.btn_plus).setVisibility(View.GONE);
    }

    @Override
    protected void getInfo(StringCallback callback) {
        // Same arguments as the parent's info hook, but sent to the member-goods buy-info
        // endpoint.
        NetworkController.get_member_goods_buy_info(this, goods_id, sku_id, number, callback);
    }

    @Override
    protected void buy() {
        // Sends the chosen address ID, a fixed 0, the trimmed-free remark text and the no-invoice
        // value from OrderConfirmActivity to the member-goods order endpoint.
        NetworkController.member_goods_buy(this, goods_id, sku_id, number, mAddress.getId(), 0,
                buyer_remark.getText().toString(), OrderConfirmActivity.noInvoice(), new BuyCallback(this));
    }

    //下单成功，去支付
    void getPayInfo(int order_id) {
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("order_id", order_id);
        startActivity(intent);
        // Finishing here means Back from the payment screen does not return to this
        // already-submitted order form.
        finish();
    }

    /**
     * A static nested class that reaches the activity only through the reference passed to its
     * constructor.
     */
    private static class BuyCallback extends StringCallback {
        final MemberGoodsBuyActivity buyActivity;

        BuyCallback(MemberGoodsBuyActivity buyActivity) {
            this.buyActivity = buyActivity;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            buyActivity.dismissProgressDialog();
            ToastUtils.error(buyActivity, buyActivity.getString(R.string.networkerror));
        }

        @Override
        public void onResponse(String response, int id) {
            // The progress dialog is dismissed first in both callbacks, before any toast or
            // navigation.
            buyActivity.dismissProgressDialog();
            BaseResponse<Order> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<Order>>() {
            }.getType());
            if (baseResponse.isResult()) {
                buyActivity.getPayInfo(baseResponse.getData().getOrder_id());
            } else {
                ToastUtils.error(buyActivity, baseResponse.getMessage());
            }
        }
    }
}
