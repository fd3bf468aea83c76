/*
 * Signs a user in with a phone number and an SMS verification code, and links to the user
 * agreement, privacy policy, password recovery, registration and password login. Tapping the
 * get-code label calls GetCode. On a true server result, a daemon Timer runs MyTask once a second.
 * MyTask decrements the shared time field and posts to handler, which rewrites the label on the
 * main thread. The login button sends the number and code; on a true result the returned User is
 * stored in the local database, preferences and application state before the screen closes. A
 * static instance lets LoginUsernameActivity close this screen after a password login.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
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

public class LoginActivity extends BaseNewActivity
{

    private EditText mobile;
    private EditText code;
    private TextView xieyi_btn;
    private TextView huoquyanzhengma;

    /**
     * Seconds left before another code may be requested. GetCode writes it on the main thread,
     * MyTask decrements it on the timer thread, and handler reads it to draw the label.
     */
    private int time;
    /**
     * handler does not check msg.what, so any message sent to it refreshes the label.
     */
    private static final int HANDLER_TIMER = 100;// 计时器
    private static final int MAX_RESEND_TIME = 60;// 最大重发时间

    /**
     * Only one timer is kept: GetCode cancels the previous one before replacing it, and onDestroy
     * cancels the last one.
     */
    private Timer timer;
    private MyTask timerTask;

    /**
     * Newest screen, set in onCreate and cleared in onDestroy only while it still points at that
     * same object, so destroying an older screen cannot clear a newer one's reference.
     */
    private static LoginActivity instance;

    /**
     * Returns null before any screen is created or after the last one is destroyed, so callers
     * must check for null.
     */
    public static LoginActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        initTopBar("登录");
        setContentView(R.layout.activity_login);

        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        xieyi_btn = (TextView) findViewById(R.id.xieyi_btn);
        // Html.fromHtml turns the underlined, colored agreement wording into styled text for the
        // TextView.
        xieyi_btn.setText(Html
                .fromHtml("登录注册代表<u><font color=#fc8686>同意用户协议及隐私政策</font></u>"));
        huoquyanzhengma = (TextView) findViewById(R.id.huoquyanzhengma);
        huoquyanzhengma.setOnClickListener(view -> GetCode());

        xieyi_btn.setOnClickListener(view -> {
            String[] items = new String[] { "用户协议", "隐私政策"};
            AlertDialog agreementDialog = new AlertDialog.Builder(LoginActivity.this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setItems(items, (dialog, which) -> {
                        // The tapped item index picks the page: 0 opens page id 3, and any other
                        // index (only 1 here) opens page id 4, both in WebviewActivity with
                        // sharing turned off.
                        if (which == 0) {
                            Intent intent = new Intent(LoginActivity.this,
                                    WebviewActivity.class);
                            intent.putExtra("title", "用户协议");
                            intent.putExtra("url",
                                    "https://api.appsite.example/portal/page/index/id/3");
                            intent.putExtra("canshare", false);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(LoginActivity.this,
                                    WebviewActivity.class);
                            intent.putExtra("title", "隐私政策");
                            intent.putExtra("url",
                                    "https://api.appsite.example/portal/page/index/id/4");
                            intent.putExtra("canshare", false);
                            startActivity(intent);
                        }
                    }).create();
            agreementDialog.show();
        });

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(view -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            String mobilestr = mobile.getText().toString();
            String codestr = code.getText().toString();
            // An empty number or code stops here with an error toast; only emptiness is checked,
            // and the format is left to the server.
            if (TextUtils.isEmpty(mobilestr)) {
                ToastUtils.error(LoginActivity.this, "请填写手机号码");
                return;
            }
            if (TextUtils.isEmpty(codestr)) {
                ToastUtils.error(LoginActivity.this, "请填写验证码");
                return;
            }
            // Both callbacks dismiss the wait dialog first, so it closes on a network error and on
            // any server answer.
            WaitDialog.show(LoginActivity.this, getString(R.string.loadings));
            NetworkController.UserLogin(LoginActivity.this,mobilestr,
                    codestr, new StringCallback() {
                        @Override
                        public void onError(Call call,Exception e, int id) {
                            WaitDialog.dismiss();
                            ToastUtils.error(
                                    LoginActivity.this,
                                    getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            WaitDialog.dismiss();
                            // The anonymous TypeToken subclass keeps the generic User type, so the
                            // parser fills data with a User rather than a plain map.
                            BaseResponse<User> uir = JsonUtils
                                    .fromJson(
                                            response,
                                            new TypeToken<BaseResponse<User>>() {
                                            }.getType());
                            // On success the User is saved in the orangediary database, its id
                            // goes into preferences, it becomes the application's current user,
                            // and the device token update is requested, all before the screen
                            // closes. A false result only shows the server message and leaves the
                            // screen open.
                            if (uir.isResult()) {
                                User user = uir.getData();
                                FinalDb finalDb = FinalDb.create(
                                        LoginActivity.this, "orangediary", true);
                                finalDb.save(user);
                                PreferencesManager.getInstance(
                                        LoginActivity.this).setUserid(
                                        user.getUserid());
                                OrangeDiaryApplication.setUserinfo(user);
                                OrangeDiaryApplication.getInstance()
                                        .DoUpdateDeviceToken();
                                LoginActivity.this.finish();
                            }
                            else {
                                ToastUtils.error(
                                        LoginActivity.this,uir.getMessage());
                            }
                        }
                    });
        });
        // Password recovery and registration both hide the keyboard and open their own screens on
        // top without closing this one.
        TextView btn_zhaohuimima = (TextView) findViewById(R.id.btn_zhaohuimima);
        btn_zhaohuimima.setOnClickListener(view -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            Intent intent = new Intent(LoginActivity.this,
                    RememberPasswordActivity.class);
            startActivity(intent);
        });
        TextView btn_register = (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(view -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            Intent intent = new Intent(LoginActivity.this,
                    RegisterActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id) {
            // The home arrow closes this screen. The menu item opens password login on top of it,
            // and that screen finishes this one after a successful login.
            case android.R.id.home:
                HideKeyboard(mobile);
                HideKeyboard(code);
                finish();
                return true;
            case R.id.action_login_username:
                HideKeyboard(mobile);
                HideKeyboard(code);
                Intent intent=new Intent(LoginActivity.this,LoginUsernameActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests a code for the typed number; an empty number stops with a toast before any request
     * is made. Only a true result starts the countdown, so after a failure the label stays enabled
     * for another try.
     */
    private void GetCode()
    {
        HideKeyboard(mobile);
        HideKeyboard(code);
        String mobilestr = mobile.getText().toString();
        if (mobilestr.length() == 0) {
            ToastUtils.error(LoginActivity.this, "请填写手机号码");
            return;
        }
        WaitDialog.show(LoginActivity.this, getString(R.string.loadings));
        NetworkController.getCode(LoginActivity.this, mobilestr,
                new StringCallback() {
                    @Override
                    public void onError(Call call,Exception e, int id) {
                        WaitDialog.dismiss();
                        ToastUtils.error(LoginActivity.this,
                                getString(R.string.networkerror));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WaitDialog.dismiss();
                        BaseResponse mbr = JsonUtils.fromJson(response,
                                BaseResponse.class);
                        if (mbr.isResult()) {
                            // Cancelling the old timer first keeps a single task decrementing
                            // time; two live tasks would count down twice per second.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timerTask = new MyTask();
                            timer = new Timer(true);
                            // set the countdown before the task can run
                            time = MAX_RESEND_TIME;
                            // With delay 0 the first tick runs at once: time drops from 60 to 59,
                            // and the label shows 59 seconds and is disabled.
                            timer.schedule(timerTask, 0, 1000);
                            ToastUtils.success(LoginActivity.this,
                                    mbr.getMessage());
                        }
                        else {
                            ToastUtils.error(LoginActivity.this,
                                    mbr.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the countdown so the timer thread no longer posts to handler after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Each tick decrements time and asks handler to redraw. Starting from 60, the ticks post 59
     * down to 0. The next tick makes time -1 and cancels the task without posting, so the label is
     * enabled again about 60 seconds after the request.
     */
    class MyTask extends TimerTask
    {// 计时器
        @Override
        public void run()
        {
            time--;
            if (time < 0) {
                cancel();
            }
            else {
                handler.sendEmptyMessage(HANDLER_TIMER);// 更新计时器
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so label changes run on the UI
     * thread although the ticks come from the timer thread. At time 0 or below the label returns
     * to its get-code text and is enabled; from 1 to 59 it shows the seconds left and stays
     * disabled.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (time < 1) {
                huoquyanzhengma.setEnabled(true);
                huoquyanzhengma.setText("获取验证码");
            }
            else {
                huoquyanzhengma.setText(String.format("%d 秒", time));
                huoquyanzhengma.setEnabled(false);
            }
            return true;
        }
    });
}
