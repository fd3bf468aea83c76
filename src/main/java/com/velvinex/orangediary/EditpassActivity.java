/*
 * Changes the password in two steps on one screen. The getcode button asks the server for a
 * verification code for the entered mobile number, and submit sends that code with the new
 * password. Submit checks its own fields only on the device, and the mobile number is not part of
 * the final request.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velvinex.orangediary.controller.NetworkController;

public class EditpassActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");
        setContentView(R.layout.activity_editpass);

        EditText mobile = (EditText) findViewById(R.id.mobile);
        EditText code = (EditText) findViewById(R.id.code);
        EditText user_pass = (EditText) findViewById(R.id.user_pass);
        EditText confirm_password = (EditText) findViewById(R.id.confirm_password);

        findViewById(R.id.getcode).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            showProgressDialog("正在获取验证码 ...");
            // An empty action is passed to done, so unlike submit this request never calls finish
            // and the screen stays open for the code to be typed.
            NetworkController.getPasswordCode(this, mobile.getText().toString(), done(() -> {
            }));
        });
        findViewById(R.id.submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())) {
                showToast("请填写密码");
                return;
            }
            // TextUtils.equals compares the two fields' contents, so any mismatch, including an
            // empty confirm field, stops here before the progress dialog appears.
            if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                showToast("两次密码不一致");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.Editpasword(this, code.getText().toString(), user_pass.getText().toString(), done(this::finish));
        });
    }
}
