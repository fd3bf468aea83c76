/*
 * Shows whether the system currently allows this app's notifications and opens the app's system
 * details page, where the user can change that. The status is read in onResume, so it updates when
 * the user returns from the settings screen.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.TextView;

public class NoticeSettingActivity extends BaseNewActivity {
    private TextView notice_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("消息通知");
        setContentView(R.layout.activity_notice_setting);

        notice_status = (TextView) findViewById(R.id.notice_status);
        //通知开关在系统的应用设置里
        findViewById(R.id.btn_setting).setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        notice_status.setText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? "已开启" : "已关闭");
    }
}
