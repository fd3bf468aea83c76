/*
 * Binds a new mobile number in two steps. The first button requests a verification code for the
 * typed number, and the second submits the number with that code. Both requests check for empty
 * fields first, show the shared progress dialog, and report through BaseNewActivity.done, which
 * closes the dialog and toasts the server message.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velvinex.orangediary.controller.NetworkController;

public class BangdingMobileActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("绑定手机");
        setContentView(R.layout.activity_bangding_mobile);

        EditText mobile = (EditText) findViewById(R.id.mobile);
        EditText code = (EditText) findViewById(R.id.code);

        //新手机号未注册才能绑定
        findViewById(R.id.getcode).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            showProgressDialog("正在获取验证码 ...");
            // The empty Runnable means a successful code request only shows the server toast and
            // the screen stays open for the code to be entered.
            NetworkController.getCodeReg(this, mobile.getText().toString(), done(() -> {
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
            showProgressDialog(getString(R.string.posting));
            // finish is passed as the success step, so the screen closes only when the server
            // reports success; on failure the fields stay filled for another try.
            NetworkController.EditMobile(this, mobile.getText().toString(), code.getText().toString(), done(this::finish));
        });
    }
}
