package com.velvinex.orangediary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.OrderPay;
import com.velvinex.orangediary.model.PayResult;
import com.velvinex.orangediary.utils.ToastUtils;

public class OrderPayActivity extends BaseNewActivity {
    OrderPay mOrderPay;
    float money_pay, point_pay;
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
            if (mOrderPay == null) {
                return;
            }
            showProgressDialog(getString(R.string.paying));
            NetworkController.CheckPay(this, mOrderPay.getOrder_id(), yue_switch.isChecked() ? money_pay : 0,
                    jifen_switch.isChecked() ? point_pay : 0, pay_password.getText().toString(), new OrderPayActivityClosure2(this));
        });
        getData();
    }

    //支付信息（选择支付方式后重新获取），抵扣开关复位
    private void getData() {
        yue_switch.setChecked(true);
        jifen_switch.setChecked(true);
        showProgressDialog(getString(R.string.loading));
        if (recharge_money != null) {
            NetworkController.getRechargePayInfo(this, recharge_money, paymentid, new OrderPayActivityClosure(this));
        } else {
            NetworkController.getPayInfo(this, order_id, paymentid, new OrderPayActivityClosure(this));
        }
    }

    //关闭余额/积分抵扣时，应付金额加回该部分
    private void showPayAmount() {
        if (mOrderPay == null) {
            return;
        }
        float money = mOrderPay.getMoney() + (yue_switch.isChecked() ? 0 : money_pay) + (jifen_switch.isChecked() ? 0 : point_pay);
        pay_amount.setText(String.format("应付金额：¥%.2f元", money));
    }

    void alipayV2() {
        PayResult payResult = new PayResult(new PayTask(this).payV2(mOrderPay.getOut_trade_no(), true));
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
            return WXAPIFactory.createWXAPI(OrderPayActivity.this, "YOUR_WEIXIN_APP_ID", false).isWXAppInstalled();
        }

        @Override
        protected void onPostExecute(Boolean installed) {
            ToastUtils.error(OrderPayActivity.this, installed ? "微信支付不可用，订单未支付" : "未安装微信，订单未支付");
        }
    }
}
