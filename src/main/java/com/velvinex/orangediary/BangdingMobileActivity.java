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

public class BangdingMobileActivity extends BaseNewActivity {
    private EditText mobile;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("绑定手机");
        setContentView(R.layout.activity_bangding_mobile);

        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        TextView getcode = (TextView) findViewById(R.id.getcode);
        Button submit = (Button) findViewById(R.id.submit);

        //新手机号未注册才能绑定
        getcode.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            showProgressDialog("正在获取验证码 ...");
            NetworkController.getCodeReg(this, mobile.getText().toString(), new ResultCallback(false));
        });
        submit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast("请填写手机号码");
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.EditMobile(this, mobile.getText().toString(), code.getText().toString(), new ResultCallback(true));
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
            ToastUtils.error(BangdingMobileActivity.this, getString(R.string.networkerror));
        }

        @Override
        public void onResponse(String response, int id) {
            dismissProgressDialog();
            BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
            if (baseResponse.isResult()) {
                ToastUtils.success(BangdingMobileActivity.this, baseResponse.getMessage());
                if (finishOnSuccess) {
                    finish();
                }
            } else {
                ToastUtils.error(BangdingMobileActivity.this, baseResponse.getMessage());
            }
        }
    }
}
