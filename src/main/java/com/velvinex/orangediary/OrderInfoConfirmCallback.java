/*
 * Handles the server reply to a confirm-order request from OrderInfoActivity.ConfirmOrderClick.
 * The WaitDialog is dismissed on every outcome. A transport error shows the networkerror message.
 * Otherwise the BaseResponse result flag decides between a success toast followed by a refresh of
 * the activity and an error toast, both carrying the server's message.
 */
package com.velvinex.orangediary;

import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

class OrderInfoConfirmCallback extends StringCallback {

    /**
     * The click listener whose activity receives the toasts and the refresh.
     */
    final OrderInfoActivity.ConfirmOrderClick listener;

    OrderInfoConfirmCallback(OrderInfoActivity.ConfirmOrderClick listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        WaitDialog.dismiss();
        ToastUtils.error(listener.activity, listener.activity.getString(R.string.networkerror));
    }

    @Override
    public void onResponse(String s, int i) {
        WaitDialog.dismiss();
        BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
        if (baseResponse.isResult()) {
            ToastUtils.success(listener.activity, baseResponse.getMessage());
            // Reloads the order only after a confirmed success.
            listener.activity.onRefresh();
        } else {
            ToastUtils.error(listener.activity, baseResponse.getMessage());
        }
    }

}
