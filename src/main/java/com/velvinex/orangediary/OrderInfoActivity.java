/*
 * Order detail screen for the order_id passed in the intent. onRefresh loads the order into
 * mOrderInfo and payment_id, and showOrder renders it and chooses which action buttons to show
 * from the order status. Pay, cancel and confirm ask in a MessageDialog first and act from that
 * dialog's OK listener classes. Delay and cuidan call the server straight away, and their
 * callbacks re-run onRefresh on success so the status and buttons update.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.CartItem;
import com.velvinex.orangediary.model.OrderInfo;
import com.velvinex.orangediary.model.OrderStore;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class OrderInfoActivity extends BaseNewActivity {
    /**
     * Package-visible, together with payment_id, so the static listener classes can read the order
     * id and payment id through the activity.
     */
    OrderInfo mOrderInfo;
    int payment_id;
    private int order_id;
    private TextView order_status, receiver, amounts, order_no;
    private LinearLayout goods_box;
    private View btn_cancel, btn_pay, btn_cuidan, btn_delay, btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("订单详情");
        setContentView(R.layout.activity_order_info);
        // Defaults to 0 when the extra is absent.
        order_id = getIntent().getIntExtra("order_id", 0);

        order_status = (TextView) findViewById(R.id.order_status);
        receiver = (TextView) findViewById(R.id.receiver);
        amounts = (TextView) findViewById(R.id.amounts);
        order_no = (TextView) findViewById(R.id.order_no);
        goods_box = (LinearLayout) findViewById(R.id.goods_box);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_pay = findViewById(R.id.btn_pay);
        btn_cuidan = findViewById(R.id.btn_cuidan);
        btn_delay = findViewById(R.id.btn_delay);
        btn_confirm = findViewById(R.id.btn_confirm);

        // The OK listeners read mOrderInfo only when OK is tapped, so they use whatever onRefresh
        // loaded most recently.
        btn_pay.setOnClickListener(v -> MessageDialog.show(this, "提示信息", "确定支付该订单？", "确定", "取消")
                .setOnOkButtonClickListener(new PayOrderClick(this)));
        btn_cancel.setOnClickListener(v -> MessageDialog.show(this, "提示信息", "确定取消该订单？", "确定", "取消")
                .setOnOkButtonClickListener(new CancelOrderClick(this)));
        btn_confirm.setOnClickListener(v -> MessageDialog.show(this, "提示信息", "订单已经收到货品并进行收货确认？", "确定", "取消")
                .setOnOkButtonClickListener(new ConfirmOrderClick(this)));
        // Uses the activity's progress dialog, which DelayConfirmCallback dismisses; cuidan below
        // uses WaitDialog instead, and CuidanCallback dismisses that.
        btn_delay.setOnClickListener(v -> {
            showProgressDialog(getString(R.string.loading));
            NetworkController.delay_order_confirm(this, order_id, new DelayConfirmCallback(this));
        });
        btn_cuidan.setOnClickListener(v -> {
            WaitDialog.show(this, getString(R.string.loading));
            NetworkController.cuidan_order(this, order_id, new CuidanCallback(this));
        });
        // First load; later reloads come from the callbacks after an action succeeds.
        onRefresh();
    }

    /**
     * Public so callbacks can reload; each call replaces mOrderInfo and payment_id and redraws the
     * whole screen.
     */
    public void onRefresh() {
        NetworkController.get_order_info(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(OrderInfoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<OrderInfo> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<OrderInfo>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    mOrderInfo = baseResponse.getData();
                    payment_id = mOrderInfo.getPayment_id();
                    showOrder();
                } else {
                    ToastUtils.error(OrderInfoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * Status 0 shows cancel and pay, 10 shows cuidan, and 20 shows confirm plus delay when the
     * server allows it; any other status hides all five buttons. For example, status 20 with
     * can_delay false shows only confirm.
     */
    private void showOrder() {
        order_status.setText(mOrderInfo.getOrder_status_format());
        receiver.setText(String.format("%s %s\n%s", mOrderInfo.getReceiver_name(), mOrderInfo.getReceiver_mobile(), mOrderInfo.getReceiver()));
        showStores(goods_box, mOrderInfo.getStore_list());
        amounts.setText(String.format("商品金额：¥%.2f\n运费：¥%.2f\n税费：¥%.2f\n优惠：-¥%.2f\n订单金额：¥%.2f",
                mOrderInfo.getGoods_money(), mOrderInfo.getShipping_money(), mOrderInfo.getTax_money(),
                mOrderInfo.getDiscount_money(), mOrderInfo.getOrder_money()));
        order_no.setText(String.format("订单编号：%s\n下单时间：%s\n支付方式：%s", mOrderInfo.getOrder_no(),
                mOrderInfo.getCreate_time(), mOrderInfo.getPayment_name()));
        int status = mOrderInfo.getOrder_status();
        btn_cancel.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        btn_pay.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        btn_cuidan.setVisibility(status == 10 ? View.VISIBLE : View.GONE);
        btn_delay.setVisibility(status == 20 && mOrderInfo.isCan_delay_confirm() ? View.VISIBLE : View.GONE);
        btn_confirm.setVisibility(status == 20 ? View.VISIBLE : View.GONE);
    }

    //按店铺列出商品（确认订单、订单列表共用）
    public static void showStores(LinearLayout box, ArrayList<OrderStore> stores) {
        // Clearing first lets the same box be refilled on every refresh without duplicating rows.
        box.removeAllViews();
        for (OrderStore store : stores) {
            TextView shop = new TextView(box.getContext());
            shop.setText(store.getShop_name());
            box.addView(shop);
            for (CartItem item : store.getGoods_list()) {
                TextView goods = new TextView(box.getContext());
                // One line per item: name, sku, price exactly as returned (it uses %s), then the
                // count, such as "¥12.5 x2".
                goods.setText(String.format("%s %s  ¥%s x%d", item.getGoods_name(), item.getSku_name(), item.getPrice(), item.getNum()));
                goods.setTextColor(0xFF666666);
                box.addView(goods);
            }
        }
    }

    /**
     * OK handler for the pay dialog; it holds the activity so it can read the order and payment id
     * when tapped.
     */
    static class PayOrderClick implements OnDialogButtonClickListener {

        final OrderInfoActivity activity;

        PayOrderClick(OrderInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onClick(BaseDialog baseDialog, View v) {
            WaitDialog.show(activity, activity.getString(R.string.paying));
            // Pays with the payment_id from the last load; the result callback receives this
            // listener rather than the activity.
            NetworkController.order_money_pay(activity, activity.mOrderInfo.getOrder_id(), activity.payment_id, new OrderInfoPayCallback(PayOrderClick.this));
            return false;
        }

    }

    /**
     * OK handler for the cancel dialog; it works like PayOrderClick but calls cancel_order.
     */
    static class CancelOrderClick implements OnDialogButtonClickListener {

        final OrderInfoActivity activity;

        CancelOrderClick(OrderInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onClick(BaseDialog baseDialog, View v) {
            WaitDialog.show(activity, activity.getString(R.string.loading));
            NetworkController.cancel_order(activity, activity.mOrderInfo.getOrder_id(), new OrderInfoCancelCallback(CancelOrderClick.this));
            return false;
        }

    }

    /**
     * Reports the server message either way and reloads the order only on success.
     */
    private static class DelayConfirmCallback extends StringCallback {

        final OrderInfoActivity activity;

        DelayConfirmCallback(OrderInfoActivity activity) {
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
            // Parsed as a raw BaseResponse because only the result flag and message are used.
            BaseResponse baseResponse = JsonUtils.fromJson(s, BaseResponse.class);
            if (baseResponse.isResult()) {
                ToastUtils.success(activity, baseResponse.getMessage());
                activity.onRefresh();
            } else {
                ToastUtils.error(activity, baseResponse.getMessage());
            }
        }

    }

    /**
     * OK handler for the receipt-confirmation dialog; it shows a WaitDialog and calls
     * confirm_order.
     */
    static class ConfirmOrderClick implements OnDialogButtonClickListener {

        final OrderInfoActivity activity;

        ConfirmOrderClick(OrderInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onClick(BaseDialog baseDialog, View v) {
            WaitDialog.show(activity, activity.getString(R.string.loading));
            NetworkController.confirm_order(activity, activity.mOrderInfo.getOrder_id(), new OrderInfoConfirmCallback(ConfirmOrderClick.this));
            return false;
        }

    }

    /**
     * Same flow as DelayConfirmCallback, but it closes the WaitDialog that the cuidan click
     * opened.
     */
    private static class CuidanCallback extends StringCallback {

        final OrderInfoActivity activity;

        CuidanCallback(OrderInfoActivity activity) {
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
}
