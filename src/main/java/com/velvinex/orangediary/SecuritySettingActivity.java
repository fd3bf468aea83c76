/*
 * Displays the account's mobile, password field and weixin nickname as returned by the server, and
 * offers rows to rebind the mobile, change the password and confirm a rebind through a dialog.
 * onResume calls getData every time the screen becomes visible, so the values refresh after
 * returning from the child screens. A successful response is stored in mSecuritySetting and passed
 * to setData, which fills the text views and attaches the row click listeners. Until the first
 * successful load, the rows have no listeners.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.SecuritySetting;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SecuritySettingActivity extends BaseNewActivity {
    private TextView mobile;
    private TextView user_pass;
    private TextView weixin_nickname;

    private RelativeLayout btn_1;
    private RelativeLayout btn_2;
    private RelativeLayout btn_3;

    /**
     * Holds the last successful response; setData reads it, so it must be assigned before setData
     * runs.
     */
    private SecuritySetting mSecuritySetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("安全设置");
        setContentView(R.layout.activity_security);

        btn_1 = findViewById(R.id.btn_1);
        btn_2 = findViewById(R.id.btn_2);
        btn_3 = findViewById(R.id.btn_3);

        mobile = findViewById(R.id.mobile);
        user_pass = findViewById(R.id.user_pass);
        weixin_nickname = findViewById(R.id.weixin_nickname);
    }

    /**
     * On a false result the server message is shown as an error toast, and the existing text and
     * listeners are kept.
     */
    private void getData() {
        NetworkController.getSecuritySetting(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {

                BaseResponse<SecuritySetting> mResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<SecuritySetting>>() {
                }.getType());

                if (mResponse.isResult()) {
                    mSecuritySetting = mResponse.getData();
                    setData();
                } else {
                    ToastUtils.error(SecuritySettingActivity.this, mResponse.getMessage());
                }
            }
        });
    }

    /**
     * Runs after each successful load; the listeners are set again each time, each replacing the
     * previous one on the same row.
     */
    private void setData() {

        mobile.setText(mSecuritySetting.getMobile());
        user_pass.setText(mSecuritySetting.getUser_pass());
        weixin_nickname.setText(mSecuritySetting.getWeixin_nickname());

        // Opens BangdingMobileActivity; on return, onResume reloads so a changed mobile is shown.
        btn_1.setOnClickListener(view -> startActivity(new Intent(SecuritySettingActivity.this, BangdingMobileActivity.class)));

        btn_2.setOnClickListener(view -> startActivity(new Intent(SecuritySettingActivity.this, EditpassActivity.class)));

        btn_3.setOnClickListener(view -> MessageDialog.show(SecuritySettingActivity.this, "确定换绑", "解绑微信后将无法继续使用该微信登录养橙日记", "确定", "取消")
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return true;
                    }
                }));
    }


    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
