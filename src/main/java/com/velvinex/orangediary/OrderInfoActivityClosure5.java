package com.velvinex.orangediary;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.controller.NetworkController;

class OrderInfoActivityClosure5 implements OnDialogButtonClickListener {

    final OrderInfoActivity activity;

    OrderInfoActivityClosure5(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        WaitDialog.show(activity, activity.getString(R.string.loading));
        NetworkController.confirm_order(activity, activity.mOrderInfo.getOrder_id(), new OrderInfoConfirmCallback(OrderInfoActivityClosure5.this));
        return false;
    }

}
