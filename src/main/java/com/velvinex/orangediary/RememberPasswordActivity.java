/*
 * Password reset screen. GetCode asks NetworkController.getPasswordCode to send a code to the
 * entered email or phone. On success it starts a Timer countdown, and handler greys out getcode
 * while time stays above 0. The submit listener checks that mobile, code and password are filled
 * and that both password fields match, then sends all four values through
 * NetworkController.Getpasword. A successful reset shows the server message and finishes; a failed
 * one shows the message and keeps the form. onDestroy cancels the timer.
 */
package com.velvinex.orangediary;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class RememberPasswordActivity extends BaseNewActivity {

    private TextView getcode;
    private EditText mobile;
    private EditText code;
    private EditText user_pass;
    private EditText confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("找回密码");

        setContentView(R.layout.activity_remeberpassword);

        getcode = (TextView) findViewById(R.id.getcode);
        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        user_pass = (EditText) findViewById(R.id.user_pass);
        confirm_password = (EditText) findViewById(R.id.confirm_password);

        Button submit = (Button) findViewById(R.id.submit);

        getcode.setOnClickListener(v->GetCode());
        // The checks run in field order and stop at the first failure, so each press shows only
        // one message.
        submit.setOnClickListener(v -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            HideKeyboard(user_pass);
            HideKeyboard(confirm_password);
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写邮箱或手机号");
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())) {
                showToast("请填写密码");
                return;
            }
            // TextUtils.equals compares the text content, so the confirm field must match exactly,
            // spaces included. An empty confirm fails here because the password has already been
            // required to be non-empty.
            if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                showToast("两次密码不一致");
                return;
            }
            // The progress dialog stays up until one of the two callbacks dismisses it.
            showProgressDialog(getString(R.string.posting));
            NetworkController.Getpasword(RememberPasswordActivity.this,mobile.getText().toString(), code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    ToastUtils.error(RememberPasswordActivity.this,
                            getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissProgressDialog();
                    final BaseResponse baseResponse =
                            JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse.isResult()) {
                        ToastUtils.success(RememberPasswordActivity.this,
                                baseResponse.getMessage());
                        // On success nothing is stored locally; finishing returns to the screen
                        // that opened this one.
                        finish();
                    } else {
                        ToastUtils.error(RememberPasswordActivity.this,
                                baseResponse.getMessage());
                    }
                }
            });
        });

    }

    /**
     * Lock length for getcode, loaded into time again on each successful code request.
     */
    private final static int MAX_RESEND_TIME = 60;// 60s
    private int time;

    private static final int HANDLER_TIMER = 100;

    private Timer timer;
    private MyTask timerTask;

    /**
     * Bound to the main thread's looper at construction, so MyTask posts here instead of touching
     * getcode from the timer thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A value of 0 re-enables getcode in dark text. Starting from 60, the ticks show 59
            // down to 0 in grey text, about 59 seconds in all.
            if (time < 1) {
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            } else {
                getcode.setText(String.format("%d秒", time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

    private void  GetCode(){
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(user_pass);
        HideKeyboard(confirm_password);

        String acct = mobile.getText().toString();
        // Only an empty value is refused here; whether it is an email or a phone number is left to
        // the server.
        if (acct.length()==0){
            ToastUtils.error(RememberPasswordActivity.this, "请填写邮箱或手机号");
            return;
        }
        showProgressDialog("正在获取验证码 ...");
        NetworkController.getPasswordCode(RememberPasswordActivity.this, acct, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(RememberPasswordActivity.this,
                        getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                final BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                if(baseResponse.isResult()) {
                    ToastUtils.success(RememberPasswordActivity.this,baseResponse.getMessage());
                    // start the resend countdown
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerTask = new MyTask();
                    timer = new Timer(true);
                    // time is set before schedule because the zero delay can run the first tick at
                    // once.
                    time = MAX_RESEND_TIME;
                    timer.schedule(timerTask, 0, 1000);
                } else {
                    ToastUtils.error(RememberPasswordActivity.this,
                            baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * Lowers time each second and keeps posting through 0, so the unlocked state is shown; at -1
     * the task cancels itself.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            if (time < 0) {
                cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here means no tick posts to handler after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
