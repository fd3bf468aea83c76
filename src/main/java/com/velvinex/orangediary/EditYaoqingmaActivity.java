package com.velvinex.orangediary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EditYaoqingmaActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("邀请码");
        setContentView(R.layout.activity_edit_yaoqingma);

        EditText share_code = (EditText) findViewById(R.id.share_code);
        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(share_code.getText())) {
                showToast("请填写邀请码");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.EditShareCode(this, share_code.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissProgressDialog();
                    ToastUtils.error(EditYaoqingmaActivity.this, getString(R.string.networkerror));
                }

                @Override
                public void onResponse(String response, int id) {
                    dismissProgressDialog();
                    BaseResponse baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                    if (baseResponse.isResult()) {
                        ToastUtils.success(EditYaoqingmaActivity.this, baseResponse.getMessage());
                        finish();
                    } else {
                        ToastUtils.error(EditYaoqingmaActivity.this, baseResponse.getMessage());
                    }
                }
            });
        });
    }
}
