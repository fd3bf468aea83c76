/*
 * Shows the user's wallet balances and starts a balance recharge. onCreate binds the views and
 * wires the recharge button, which passes the typed amount as a string extra to OrderPayActivity.
 * onResume fetches the wallet each time the screen returns to the foreground and fills the three
 * text views from the parsed response.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.UserAccount;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyWalletActivity extends BaseNewActivity {
    private TextView amount, consume_amount, reward;
    private EditText money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("我的钱包");
        setContentView(R.layout.activity_my_wallet);

        amount = (TextView) findViewById(R.id.amount);
        consume_amount = (TextView) findViewById(R.id.consume_amount);
        reward = (TextView) findViewById(R.id.reward);
        money = (EditText) findViewById(R.id.money);

        //充值：在支付页获取充值支付参数并付款
        findViewById(R.id.btn_recharge).setOnClickListener(v -> {
            // Only an empty field is rejected here; the text goes on exactly as typed, as the
            // recharge_money extra that makes OrderPayActivity take its recharge path.
            if (TextUtils.isEmpty(money.getText())) {
                showToast("请输入充值金额");
                return;
            }
            Intent intent = new Intent(this, OrderPayActivity.class);
            intent.putExtra("recharge_money", money.getText().toString());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate means that coming back from OrderPayActivity
        // after a recharge shows the updated figures.
        NetworkController.getMyWallet(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.error(MyWalletActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<UserAccount> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UserAccount>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    UserAccount account = baseResponse.getData();
                    // Two decimals, so a balance of 12.5 shows as "12.50".
                    amount.setText(String.format("%.2f", account.getAmount()));
                    consume_amount.setText(String.format("消费金：¥%.2f", account.getConsume_amount()));
                    // One multi-line text with one line per reward figure, each formatted to two
                    // decimals.
                    reward.setText(String.format("累计收益：¥%.2f\n今日收益：¥%.2f\n本月收益：¥%.2f\n分享收益：¥%.2f\n自购收益：¥%.2f",
                            account.getAll_reward(), account.getToday_reward(), account.getMonth_reward(),
                            account.getShare_reward(), account.getSelf_reward()));
                } else {
                    ToastUtils.error(MyWalletActivity.this, baseResponse.getMessage());
                }
            }
        });
    }
}
