package com.velvinex.orangediary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EditpassActivity extends BaseNewActivity {
    private EditText mobile;
    private EditText code;
    private EditText user_pass;
    private EditText confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");
        setContentView(R.layout.activity_editpass);

        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        user_pass = (EditText) findViewById(R.id.user_pass);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        TextView getcode = (TextView) findViewById(R.id.getcode);
        Button submit = (Button) findViewById(R.id.submit);

        getcode.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            showProgressDialog("正在获取验证码 ...");
            NetworkController.getPasswordCode(this, mobile.getText().toString(), new ResultCallback(false));
        });
        submit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())) {
                showToast("请填写密码");
                return;
            }
            if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                showToast("两次密码不一致");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.Editpasword(this, code.getText().toString(), user_pass.getText().toString(), new ResultCallback(true));
        });
    }

    private class ResultCallback extends StringCallback {
        private final boolean finishOnSuccess;

        ResultCallback(boolean finishOnSuccess) {
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            dismissProgressDialog();
            ToastUtils.error(EditpassActivity.this, getString(R.string.networkerror));
        }

        @Override
        public void onResponse(String response, int id) {
            dismissProgressDialog();
            BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
            if (baseResponse.isResult()) {
                ToastUtils.success(EditpassActivity.this, baseResponse.getMessage());
                if (finishOnSuccess) {
                    finish();
                }
            } else {
                ToastUtils.error(EditpassActivity.this, baseResponse.getMessage());
            }
        }
    }
}
