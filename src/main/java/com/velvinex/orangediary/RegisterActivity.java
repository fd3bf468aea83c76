/*
 * Registration screen: the user enters a phone number, requests a verification code, then submits
 * the number, the code, a nickname and an optional tuijianma. GetCode calls
 * NetworkController.getCodeReg. When the result succeeds, it starts a Timer whose MyTask lowers
 * the shared time field once a second and posts to handler, which updates huoquyanzhengma on the
 * main thread. The submit listener checks the fields and calls NetworkController.Register. On
 * success it stores the returned User locally, in preferences and in the application, then opens
 * MainActivity and finishes. onDestroy cancels the timer so no ticks arrive after the activity
 * ends.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class RegisterActivity extends BaseNewActivity {

    private EditText mobile;
    private EditText code;
    private EditText nickname;
    private EditText tuijianma;
    private TextView xieyi_btn;
    private TextView huoquyanzhengma;

    /**
     * Number of seconds the resend control stays locked; GetCode loads it into time before each
     * countdown starts.
     */
    private final static int MAX_RESEND_TIME = 60;// 60s
    /**
     * Seconds left in the countdown. MyTask writes it on the timer thread and handler reads it on
     * the main thread; a value below 1 means the control can be pressed again.
     */
    private int time;

    /**
     * The what value that MyTask posts; handleMessage does not check it and acts only on the
     * current time.
     */
    private static final int HANDLER_TIMER = 100;

    private Timer timer;
    private MyTask timerTask;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; the
     * timer thread changes the control only by posting messages here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A value of 0 re-enables the control. Starting from 60, the ticks show 59 down to 0,
            // so the control unlocks about 59 seconds after the code request.
            if (time < 1) {
                huoquyanzhengma.setEnabled(true);
                huoquyanzhengma.setText("获取验证码");
            } else {
                huoquyanzhengma.setText(String.format("%d 秒", time));
                huoquyanzhengma.setEnabled(false);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("注册");

        setContentView(R.layout.activity_register);

        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        nickname = (EditText) findViewById(R.id.nickname);
        tuijianma= (EditText) findViewById(R.id.tuijianma);
        huoquyanzhengma= (TextView) findViewById(R.id.huoquyanzhengma);
        xieyi_btn = (TextView) findViewById(R.id.xieyi_btn);
        // The Html markup underlines and colours the agreement text, and the whole TextView is the
        // click target.
        xieyi_btn.setText(Html.fromHtml("登录注册代表<u><font color=#fc8686>同意用户协议及隐私政策</font></u>"));
        xieyi_btn.setOnClickListener(v->{
            String[] arrayString = new String[]{"用户协议","隐私政策"};
            // Item 0 opens the first page in WebviewActivity and any other index opens the second;
            // both pages have sharing turned off.
            new AlertDialog.Builder(RegisterActivity.this).setIcon(R.mipmap.ic_launcher).setItems(arrayString,(dialog, which) -> {
                if (which==0){
                    Intent intent = new Intent(RegisterActivity.this, WebviewActivity.class);
                    intent.putExtra("title","用户协议");
                    intent.putExtra("url","https://www.sample-app.example/portal/page/index/id/3");
                    intent.putExtra("canshare",false);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(RegisterActivity.this, WebviewActivity.class);
                    intent.putExtra("title","隐私政策");
                    intent.putExtra("url","https://www.sample-app.example/portal/page/index/id/4");
                    intent.putExtra("canshare",false);
                    startActivity(intent);
                }
            }).create().show();
        });
        huoquyanzhengma.setOnClickListener(v->GetCode());

        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(v -> {
            // The keyboard is hidden before validation, so it closes even when a field is
            // rejected.
            HideKeyboard(mobile);
            HideKeyboard(code);
            HideKeyboard(nickname);
            HideKeyboard(tuijianma);
            // Only mobile, code and nickname are required; an empty tuijianma is sent as an empty
            // string. isEmpty does not trim, so a field that holds only spaces passes.
            if (TextUtils.isEmpty(mobile.getText())) {
                ToastUtils.error(this, "请填写手机号");
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                ToastUtils.error(this, "请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(nickname.getText())) {
                ToastUtils.error(this, "请填写昵称");
                return;
            }

            // WaitDialog stays up until one of the two callbacks dismisses it.
            WaitDialog.show(RegisterActivity.this,getString(R.string.posting));
            NetworkController.Register(RegisterActivity.this,mobile.getText().toString(), code.getText().toString(),nickname.getText().toString(),tuijianma.getText().toString(),new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtils.error(RegisterActivity.this,getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    final BaseResponse<User> baseResponse =
                            JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {}.getType());
                    if (baseResponse.isResult()) {
                        User userinfo = baseResponse.getData();
                        // The user is saved to the local orangediary database, its id goes to
                        // preferences, and the application's current user is set. All of this
                        // happens before MainActivity starts, so the next screen opens with the
                        // login already recorded.
                        FinalDb db = FinalDb.create(RegisterActivity.this, "orangediary", true);
                        db.save(userinfo);
                        PreferencesManager.getInstance(RegisterActivity.this).setUserid(userinfo.getUserid());
                        OrangeDiaryApplication.setUserinfo(userinfo);
                        OrangeDiaryApplication.getInstance().DoUpdateDeviceToken();
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task
                        // and removes the screens above it; finish() then closes this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.error(RegisterActivity.this, baseResponse.getMessage());
                    }
                }
            });
        });



    }
    /**
     * Asks for a registration code for the typed number. Only an empty number is rejected here;
     * any other format is left to the server.
     */
    private void  GetCode(){
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(nickname);
        HideKeyboard(tuijianma);

        String acct = mobile.getText().toString();
        if (acct.length()==0){
            ToastUtils.error(RegisterActivity.this, "请填写手机号码");
            return;
        }
        showProgressDialog(getString(R.string.loading));
        NetworkController.getCodeReg(RegisterActivity.this, acct, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(RegisterActivity.this,
                        getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                final BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                if(baseResponse.isResult()) {
                    // start the resend countdown
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerTask = new MyTask();
                    timer = new Timer(true);
                    // time is set before scheduling because the zero delay lets the first tick run
                    // at once; that tick lowers 60 to 59 and shows it.
                    time = MAX_RESEND_TIME;
                    timer.schedule(timerTask, 0, 1000);
                    ToastUtils.success(RegisterActivity.this,baseResponse.getMessage());
                } else {
                    ToastUtils.error(RegisterActivity.this,
                            baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * Each run lowers time by one. It keeps posting while time is 0 or more, so the final 0
     * reaches handler and unlocks the control; at -1 the task cancels itself.
     */
    class MyTask extends TimerTask{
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
        // Stops the daemon timer thread so it posts no more ticks to handler once the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

}
