package com.velvinex.orangediary;

import android.graphics.drawable.Drawable;

import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.OrderPay;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class OrderPayActivityClosure extends StringCallback {

    final OrderPayActivity activity;

    OrderPayActivityClosure(OrderPayActivity activity) {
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
        BaseResponse<OrderPay> baseResponse = JsonUtils.fromJson(s, new OrderPayInfoTypeToken(this).getType());
        if (baseResponse.isResult()) {
            activity.mOrderPay = baseResponse.getData();
            activity.money_pay = activity.mOrderPay.getUse_money();
            activity.point_pay = activity.mOrderPay.getUse_point();
            activity.pay_title.setText("付款项目：" + String.valueOf(activity.mOrderPay.getBody()));
            activity.pay_sn.setText("订单编号：" + String.valueOf(activity.mOrderPay.getPay_sn()));
            activity.pay_amount.setText("应付金额：¥" + String.valueOf(activity.mOrderPay.getMoney()) + "元");
            activity.order_amount.setText("订单金额：¥" + String.valueOf(activity.mOrderPay.getOrder_amount()) + "元");
            activity.jifentext.setText("积分抵扣：¥" + String.valueOf(activity.mOrderPay.getUse_point()) + "元");
            activity.yuetext.setText("余额抵扣：¥" + String.valueOf(activity.mOrderPay.getUse_money()) + "元");
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.pay_icon_checkbox_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            Drawable drawable_zfb = activity.getResources().getDrawable(R.mipmap.pay_icon_alipay);
            drawable_zfb.setBounds(0, 0, drawable_zfb.getMinimumWidth(), drawable_zfb.getMinimumHeight());
            Drawable drawable_wx = activity.getResources().getDrawable(R.mipmap.pay_icon_wechat);
            drawable_wx.setBounds(0, 0, drawable_wx.getMinimumWidth(), drawable_wx.getMinimumHeight());
            if (activity.mOrderPay.getPayment_id() == 1) {
                activity.alipay.setCompoundDrawables(drawable_zfb, null, drawable, null);
                activity.wxpay.setCompoundDrawables(drawable_wx, null, null, null);
            } else if (activity.mOrderPay.getPayment_id() == 2) {
                activity.alipay.setCompoundDrawables(drawable_zfb, null, null, null);
                activity.wxpay.setCompoundDrawables(drawable_wx, null, drawable, null);
            }
        } else {
            ToastUtils.error(activity, baseResponse.getMessage());
        }
    }

}
