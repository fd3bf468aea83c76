package com.velvinex.orangediary;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.controller.NetworkController;

class OrderInfoActivityClosure2 implements OnDialogButtonClickListener {

    final OrderInfoActivity activity;

    OrderInfoActivityClosure2(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        WaitDialog.show(activity, activity.getString(R.string.paying));
        NetworkController.order_money_pay(activity, activity.mOrderInfo.getOrder_id(), activity.payment_id, new OrderInfoPayCallback(OrderInfoActivityClosure2.this));
        return false;
    }

}
