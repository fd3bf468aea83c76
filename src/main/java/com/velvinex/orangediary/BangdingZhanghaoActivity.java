/*
 * Finishes a WeChat sign-up by binding a phone number to the WxUserInfo passed in the intent. The
 * nickname is prefilled from that info, a code is requested for the number, and submit sends
 * mobile, code, nickname, the tuijianma field and the WeChat info together. On success the
 * returned User is saved to the local FinalDb store "orangediary", its id goes to preferences, it
 * becomes the application's current user, the device token is refreshed, and the app returns to
 * MainActivity.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.WxUserInfo;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class BangdingZhanghaoActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("绑定手机号");
        setContentView(R.layout.activity_bangding_zhanghao);

        //微信登录的新账号 (bangdingtype 1)
        WxUserInfo mWxUserInfo = (WxUserInfo) getIntent().getSerializableExtra("mWxUserInfo");

        EditText mobile = (EditText) findViewById(R.id.mobile);
        EditText code = (EditText) findViewById(R.id.code);
        EditText nickname = (EditText) findViewById(R.id.nickname);
        EditText tuijianma = (EditText) findViewById(R.id.tuijianma);
        nickname.setText(mWxUserInfo.getNickname());

        findViewById(R.id.getcode).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            showProgressDialog("正在获取验证码 ...");
            NetworkController.getCode(this, mobile.getText().toString(), done(() -> {
            }));
        });

        findViewById(R.id.submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            // Mobile, code and nickname are required, but tuijianma is not checked and is sent as
            // an empty string when left blank.
            if (TextUtils.isEmpty(nickname.getText())) {
                showToast("请填写昵称");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.Bangdingweixin(this, mWxUserInfo, mobile.getText().toString(), code.getText().toString(),
                    nickname.getText().toString(), tuijianma.getText().toString(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgressDialog();
                            ToastUtils.error(BangdingZhanghaoActivity.this, getString(R.string.networkerror));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissProgressDialog();
                            // The anonymous TypeToken subclass keeps the generic type
                            // BaseResponse<User>, so getData returns a User rather than an untyped
                            // map.
                            BaseResponse<User> uir = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
                            }.getType());
                            if (uir.isResult()) {
                                User user = uir.getData();
                                // The user is stored locally, its id saved and the in-memory user
                                // set before MainActivity starts, so the next screen sees a
                                // signed-in state.
                                FinalDb.create(BangdingZhanghaoActivity.this, "orangediary", true).save(user);
                                PreferencesManager.getInstance(BangdingZhanghaoActivity.this).setUserid(user.getUserid());
                                OrangeDiaryApplication.setUserinfo(user);
                                OrangeDiaryApplication.getInstance().DoUpdateDeviceToken();
                                Intent intent = new Intent(BangdingZhanghaoActivity.this, MainActivity.class);
                                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the
                                // task is brought forward with the activities above it closed,
                                // instead of being stacked as a new copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                // finish also removes this screen when no MainActivity was already
                                // in the task to clear it.
                                finish();
                            } else {
                                ToastUtils.error(BangdingZhanghaoActivity.this, uir.getMessage());
                            }
                        }
                    });
        });
    }
}
