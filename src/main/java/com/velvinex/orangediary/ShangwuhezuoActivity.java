/*
 * Shows two contact email addresses fetched from the server when the screen is created, and lets
 * the user copy either one to the clipboard. Two buttons open WebviewActivity on fixed pages, each
 * with a title and sharing turned off. getData fills email_1 and email_2 and only then attaches
 * the copy listeners to btn_3 and btn_4, so those rows do nothing before a successful load. A
 * network failure and a false result both end in an error toast.
 */
package com.velvinex.orangediary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.BizInfo;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ShangwuhezuoActivity extends BaseNewActivity {
    private TextView btn_1;
    private TextView btn_2;
    private RelativeLayout btn_3;
    private RelativeLayout btn_4;
    private TextView email_1;
    private TextView email_2;

    /**
     * Holds the latest successful response; the copy listeners read the emails from it when
     * tapped.
     */
    private BizInfo mBizInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTopBar("商务合作");
        setContentView(R.layout.activity_shangwuhezuo);

        btn_1 = (TextView) findViewById(R.id.btn_1);
        btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_3 = (RelativeLayout) findViewById(R.id.btn_3);
        btn_4 = (RelativeLayout) findViewById(R.id.btn_4);
        email_1 = (TextView) findViewById(R.id.email_1);
        email_2 = (TextView) findViewById(R.id.email_2);

        btn_1.setOnClickListener(view -> {
            // Each button passes a title, a page address and a false canshare flag to
            // WebviewActivity as intent extras.
            Intent intent = new Intent(ShangwuhezuoActivity.this, WebviewActivity.class);
            intent.putExtra("title", "供应商入驻");
            intent.putExtra("url", "https://api.appservice.example/wap/user/join_supplier");
            intent.putExtra("canshare", false);
            startActivity(intent);
        });
        btn_2.setOnClickListener(view -> {
            Intent intent = new Intent(ShangwuhezuoActivity.this, WebviewActivity.class);
            intent.putExtra("title", "品牌孵化器");
            intent.putExtra("url", "https://api.appservice.example/wap/user/join_brand");
            intent.putExtra("canshare", false);
            startActivity(intent);
        });

        getData();
    }

    private void getData() {
        // The dialog is dismissed in both callbacks before anything else is done.
        showProgressDialog(getString(R.string.loading));
        NetworkController.get_biz_info(ShangwuhezuoActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.error(ShangwuhezuoActivity.this, getString(R.string.networkerror));
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();

                BaseResponse<BizInfo> mResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<BizInfo>>() {
                }.getType());

                if (mResponse.isResult()) {
                    mBizInfo = mResponse.getData();

                    email_1.setText(mBizInfo.getPinpai_email());
                    email_2.setText(mBizInfo.getLiuliang_email());

                    // Attached only after data arrives, so tapping this row earlier copies
                    // nothing.
                    btn_3.setOnClickListener(view -> {
                        try {
                            // Any exception during clipboard access, such as a null service, is
                            // caught and reported as a failed copy.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Only the email text is pasted; the fixed label is just the clip's
                            // description.
                            ClipData clip = ClipData.newPlainText("Label", mBizInfo.getPinpai_email());
                            clipboard.setPrimaryClip(clip);

                            ToastUtils.success(ShangwuhezuoActivity.this,"信息已复制到剪贴板，可以去粘贴使用了！");
                        } catch (Exception e) {
                            ToastUtils.error(ShangwuhezuoActivity.this,"复制失败");
                        }
                    });
                    btn_4.setOnClickListener(view -> {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", mBizInfo.getLiuliang_email());
                            clipboard.setPrimaryClip(clip);

                            ToastUtils.success(ShangwuhezuoActivity.this,"信息已复制到剪贴板，可以去粘贴使用了！");
                        } catch (Exception e) {
                            ToastUtils.error(ShangwuhezuoActivity.this,"复制失败");
                        }
                    });
                } else {
                    // On a false result the emails stay blank and the copy rows keep no listeners.
                    ToastUtils.error(ShangwuhezuoActivity.this, mResponse.getMessage());
                }
            }
        });
    }
}
