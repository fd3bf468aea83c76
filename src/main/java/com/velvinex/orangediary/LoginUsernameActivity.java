/*
 * Signs a user in with a phone number and a password; LoginActivity opens it from its menu. After
 * both fields pass an emptiness check, NetworkController.UserLoginPassword sends them. A true
 * result stores the returned User in the local database, preferences and application state, and
 * requests a device-token update. It then finishes both LoginActivity, reached through its static
 * instance, and this screen. The agreement link opens the same two pages as on the code login
 * screen.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class LoginUsernameActivity extends BaseNewActivity {

    private EditText mobile;
    private EditText user_pass;
    private TextView xieyi_btn;

    /**
     * Points at the most recently created screen; getInstance returns null only before the first
     * onCreate.
     */
    private static LoginUsernameActivity instance;

    public static LoginUsernameActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTopBar("密码登录");
        setContentView(R.layout.activity_login_username);
        instance = this;

        mobile = (EditText) findViewById(R.id.mobile);
        user_pass = (EditText) findViewById(R.id.user_pass);

        xieyi_btn = (TextView) findViewById(R.id.xieyi_btn);
        // Html.fromHtml renders the underlined, colored agreement wording as styled text.
        xieyi_btn.setText(Html.fromHtml("登录注册代表<u><font color=#fc8686>同意用户协议及隐私政策</font></u>"));
        xieyi_btn.setOnClickListener(view -> {
            String[] items = new String[]{"用户协议","隐私政策"};
            AlertDialog agreementDialog = new AlertDialog.Builder(LoginUsernameActivity.this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setItems(items, (dialog, which) -> {
                        // Index 0 opens page id 3, and any other index opens page id 4, both in
                        // WebviewActivity without sharing.
                        if (which == 0) {
                            Intent intent = new Intent(LoginUsernameActivity.this,
                                    WebviewActivity.class);
                            intent.putExtra("title", "用户协议");
                            intent.putExtra("url",
                                    "https://api.appsite.example/portal/page/index/id/3");
                            intent.putExtra("canshare", false);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(LoginUsernameActivity.this,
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
            HideKeyboard(user_pass);
            String mobilestr = mobile.getText().toString();
            String passstr = user_pass.getText().toString();
            // Only emptiness is checked; the number's format and the password's validity are left
            // to the server.
            if (TextUtils.isEmpty(mobilestr)) {
                ToastUtils.error(LoginUsernameActivity.this, "请填写手机号码");
                return;
            }
            if (TextUtils.isEmpty(passstr)) {
                ToastUtils.error(LoginUsernameActivity.this, "请填写密码");
                return;
            }
            // Uses the base class progress dialog rather than WaitDialog, and both callbacks
            // dismiss it before anything else.
            showProgressDialog(getString(R.string.loading));
            NetworkController.UserLoginPassword(LoginUsernameActivity.this,mobilestr,
                    passstr, new StringCallback() {
                        @Override
                        public void onError(Call call,Exception e, int id) {
                            dismissProgressDialog();
                            ToastUtils.error(LoginUsernameActivity.this,
                                    getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissProgressDialog();
                            // The TypeToken subclass keeps the generic User type so the data field
                            // is parsed as a User.
                            BaseResponse<User> uir = JsonUtils
                                    .fromJson(
                                            response,
                                            new TypeToken<BaseResponse<User>>() {
                                            }.getType());
                            // Success follows the same order as the code login: save the User in
                            // the orangediary database, store its id in preferences, set it as the
                            // application's current user, then request the device token update.
                            if (uir.isResult()) {
                                User user = uir.getData();
                                FinalDb finalDb = FinalDb.create(
                                        LoginUsernameActivity.this, "orangediary", true);
                                finalDb.save(user);
                                PreferencesManager.getInstance(
                                        LoginUsernameActivity.this).setUserid(
                                        user.getUserid());
                                OrangeDiaryApplication.setUserinfo(user);
                                OrangeDiaryApplication.getInstance()
                                        .DoUpdateDeviceToken();
                                // LoginActivity is also closed when one is alive, so neither
                                // sign-in screen remains after a password login; the null check
                                // covers the case where none exists.
                                if(LoginActivity.getInstance()!=null)
                                {
                                    LoginActivity.getInstance().finish();
                                }
                                LoginUsernameActivity.this.finish();
                            }
                            else {
                                // A false result shows the server message and keeps the typed
                                // values for another try.
                                ToastUtils.error(
                                        LoginUsernameActivity.this,uir.getMessage());
                            }
                        }
                    });
        });
    }

}
