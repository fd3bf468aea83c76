/*
 * Collects a share code from one text field and submits it through
 * NetworkController.EditShareCode, handing finish to the base class's done helper as the action
 * for the callback.
 */
package com.velvinex.orangediary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velvinex.orangediary.controller.NetworkController;

public class EditYaoqingmaActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("邀请码");
        setContentView(R.layout.activity_edit_yaoqingma);

        EditText share_code = (EditText) findViewById(R.id.share_code);
        findViewById(R.id.submit).setOnClickListener(v -> {
            // TextUtils.isEmpty treats null and zero-length text alike, so a blank field only
            // shows a toast and sends no request.
            if (TextUtils.isEmpty(share_code.getText())) {
                showToast("请填写邀请码");
                return;
            }
            showProgressDialog(getString(R.string.posting));
            NetworkController.EditShareCode(this, share_code.getText().toString(), done(this::finish));
        });
    }
}
