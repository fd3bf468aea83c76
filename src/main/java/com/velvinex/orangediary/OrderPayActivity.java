/*
 * Payment screen for either an existing order (order_id extra) or a wallet recharge
 * (recharge_money extra). getData loads pay info for the chosen method, and PayInfoCallback stores
 * it in mOrderPay, money_pay and point_pay and fills the labels. The balance and points switches
 * recompute the amount shown, and the pay button sends CheckPay with the enabled deductions and
 * the password. CheckPayCallback then finishes the screen or continues with Alipay (paymentid 1)
 * or the WeChat check (paymentid 2).
 */
package com.velvinex.orangediary;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.OrderPay;
import com.velvinex.orangediary.model.PayResult;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class OrderPayActivity extends BaseNewActivity {
    OrderPay mOrderPay;
    float money_pay, point_pay;
    /**
     * 0 until a method is tapped; 1 and 2 also match the payment_id values that PayInfoCallback
     * uses to mark the selected row.
     */
    int paymentid;
    TextView pay_title, pay_sn, pay_amount, order_amount, jifentext, yuetext, alipay, wxpay;
    private int order_id;
    private String recharge_money;
    private Switch yue_switch, jifen_switch;
    private EditText pay_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("支付");
        setContentView(R.layout.activity_order_pay);
        //订单支付传 order_id，余额充值（MyWalletActivity）传 recharge_money
        order_id = getIntent().getIntExtra("order_id", 0);
        recharge_money = getIntent().getStringExtra("recharge_money");

        pay_title = (TextView) findViewById(R.id.pay_title);
        pay_sn = (TextView) findViewById(R.id.pay_sn);
        pay_amount = (TextView) findViewById(R.id.pay_amount);
        order_amount = (TextView) findViewById(R.id.order_amount);
        jifentext = (TextView) findViewById(R.id.jifentext);
        yuetext = (TextView) findViewById(R.id.yuetext);
        alipay = (TextView) findViewById(R.id.alipay);
        wxpay = (TextView) findViewById(R.id.wxpay);
        yue_switch = (Switch) findViewById(R.id.yue_switch);
        jifen_switch = (Switch) findViewById(R.id.jifen_switch);
        pay_password = (EditText) findViewById(R.id.pay_password);

        // Choosing a method reloads the pay info for that method.
        alipay.setOnClickListener(v -> {
            paymentid = 1;
            getData();
        });
        wxpay.setOnClickListener(v -> {
            paymentid = 2;
            getData();
        });
        yue_switch.setOnCheckedChangeListener((buttonView, isChecked) -> showPayAmount());
        jifen_switch.setOnCheckedChangeListener((buttonView, isChecked) -> showPayAmount());
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            // Tapping is ignored until pay info has loaded at least once.
            if (mOrderPay == null) {
                return;
            }
            showProgressDialog(getString(R.string.paying));
            // A switched-off deduction is sent as 0; for example, balance off and points on sends
            // a money value of 0 and the loaded point_pay.
            NetworkController.CheckPay(this, mOrderPay.getOrder_id(), yue_switch.isChecked() ? money_pay : 0,
                    jifen_switch.isChecked() ? point_pay : 0, pay_password.getText().toString(), new CheckPayCallback(this));
        });
        getData();
    }

    //支付信息（选择支付方式后重新获取），抵扣开关复位
    private void getData() {
        // Both switches go back on because showPayAmount treats getMoney as the amount with both
        // deductions already applied.
        yue_switch.setChecked(true);
        jifen_switch.setChecked(true);
        showProgressDialog(getString(R.string.loading));
        // A non-null recharge_money selects the recharge request; otherwise order_id is used,
        // which is 0 if the extra was absent.
        if (recharge_money != null) {
            NetworkController.getRechargePayInfo(this, recharge_money, paymentid, new PayInfoCallback(this));
        } else {
            NetworkController.getPayInfo(this, order_id, paymentid, new PayInfoCallback(this));
        }
    }

    //关闭余额/积分抵扣时，应付金额加回该部分
    private void showPayAmount() {
        if (mOrderPay == null) {
            return;
        }
        // Example: money 80, money_pay 15, point_pay 5, with balance off and points on, gives 80 +
        // 15 + 0 = 95.
        float money = mOrderPay.getMoney() + (yue_switch.isChecked() ? 0 : money_pay) + (jifen_switch.isChecked() ? 0 : point_pay);
        pay_amount.setText(String.format("应付金额：¥%.2f元", money));
    }

    void alipayV2() {
        // Hands the server's out_trade_no string to the Alipay SDK and wraps the returned result
        // map.
        PayResult payResult = new PayResult(new PayTask(this).payV2(mOrderPay.getOut_trade_no(), true));
        // "9000" is Alipay's success status; any other status shows the SDK's memo and keeps the
        // screen open.
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            ToastUtils.success(this, "付款完成");
            finish();
        } else {
            ToastUtils.error(this, payResult.getMemo());
        }
    }

    //微信支付：需要微信客户端与商户参数，此处均无，只报告不可用
    class GetPrepayIdTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread and checks only whether the WeChat app is installed; the
            // result goes to onPostExecute.
            return WXAPIFactory.createWXAPI(OrderPayActivity.this, "YOUR_WEIXIN_APP_ID", false).isWXAppInstalled();
        }

        @Override
        protected void onPostExecute(Boolean installed) {
            // The order stays unpaid in both cases; only the message differs.
            ToastUtils.error(OrderPayActivity.this, installed ? "微信支付不可用，订单未支付" : "未安装微信，订单未支付");
        }
    }

    static class PayInfoCallback extends StringCallback {

        final OrderPayActivity activity;

        PayInfoCallback(OrderPayActivity activity) {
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
            // Parses the reply as BaseResponse<OrderPay>.
            BaseResponse<OrderPay> baseResponse = JsonUtils.fromJson(s, new OrderPayInfoTypeToken(this).getType());
            if (baseResponse.isResult()) {
                activity.mOrderPay = baseResponse.getData();
                // The deduction amounts are kept so showPayAmount and the pay button can use them
                // later, after the switches change.
                activity.money_pay = activity.mOrderPay.getUse_money();
                activity.point_pay = activity.mOrderPay.getUse_point();
                activity.pay_title.setText("付款项目：" + String.valueOf(activity.mOrderPay.getBody()));
                activity.pay_sn.setText("订单编号：" + String.valueOf(activity.mOrderPay.getPay_sn()));
                // Unlike showPayAmount, these use String.valueOf, so 12.5 shows as "12.5" rather
                // than "12.50".
                activity.pay_amount.setText("应付金额：¥" + String.valueOf(activity.mOrderPay.getMoney()) + "元");
                activity.order_amount.setText("订单金额：¥" + String.valueOf(activity.mOrderPay.getOrder_amount()) + "元");
                activity.jifentext.setText("积分抵扣：¥" + String.valueOf(activity.mOrderPay.getUse_point()) + "元");
                activity.yuetext.setText("余额抵扣：¥" + String.valueOf(activity.mOrderPay.getUse_money()) + "元");
                // setCompoundDrawables uses each drawable's bounds, so all three are sized to
                // their intrinsic minimum before use.
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.pay_icon_checkbox_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable drawable_zfb = activity.getResources().getDrawable(R.mipmap.pay_icon_alipay);
                drawable_zfb.setBounds(0, 0, drawable_zfb.getMinimumWidth(), drawable_zfb.getMinimumHeight());
                Drawable drawable_wx = activity.getResources().getDrawable(R.mipmap.pay_icon_wechat);
                drawable_wx.setBounds(0, 0, drawable_wx.getMinimumWidth(), drawable_wx.getMinimumHeight());
                // payment_id 1 puts the check mark on the Alipay row and 2 on the WeChat row; any
                // other value leaves both rows unchanged.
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

    private static class CheckPayCallback extends StringCallback {

        final OrderPayActivity activity;

        CheckPayCallback(OrderPayActivity activity) {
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
                // A message of "0" is treated as payment already complete, so no external payment
                // step follows.
                if (baseResponse.getMessage().equals("0")) {
                    ToastUtils.success(activity, "付款完成");
                    activity.finish();
                } else if (activity.paymentid == 1) {
                    activity.alipayV2();
                } else if (activity.paymentid == 2) {
                    activity.new GetPrepayIdTask().execute();
                } else {
                    // Reached when something is still due but no method has been tapped (paymentid
                    // 0).
                    activity.showToast("请选择支付方式");
                }
            } else {
                ToastUtils.error(activity, baseResponse.getMessage());
            }
        }

    }
}
