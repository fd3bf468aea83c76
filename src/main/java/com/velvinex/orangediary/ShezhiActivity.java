/*
 * Settings screen that sends taps on its rows to other screens, clears the app cache, logs the
 * user out and checks the server for a newer app version. onCreate binds the views and wires each
 * listener. The logout path calls NetworkController.Logout, wipes the stored user and restarts at
 * SplashAcitvity. The version path runs getVersion, which stores the server reply in AppVersion
 * before showUpdateDialog reads it, and both compare against getVersionName. The cache label is
 * filled once at start and again after each clean.
 */
package com.velvinex.orangediary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.Version;
import com.velvinex.orangediary.utils.CleanMessageUtil;
import com.velvinex.orangediary.utils.JsonGenericsSerializator;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.callback.GenericsCallback;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class ShezhiActivity extends BaseNewActivity {
    private final String TAG = getClass().getName();
    private TextView btn_1;
    private TextView btn_2;
    private TextView btn_3;
    private TextView btn_4;
    private TextView btn_5;
    private RelativeLayout btn_6;
    private TextView tuichu;
    private TextView btn_7;
    private TextView btn_8;
    private TextView huancunsize;
    /**
     * Last version reply from the server. getVersion sets it just before calling showUpdateDialog,
     * which reads its version, description and download url, so it stays null until a check has
     * returned a reply.
     */
    private Version AppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("设置");
        setContentView(R.layout.activity_shezhi);
        btn_1 = (TextView) findViewById(R.id.btn_1);
        btn_2 = (TextView) findViewById(R.id.btn_2);
        btn_3 = (TextView) findViewById(R.id.btn_3);
        btn_4 = (TextView) findViewById(R.id.btn_4);
        btn_5 = (TextView) findViewById(R.id.btn_5);
        btn_6 = (RelativeLayout) findViewById(R.id.btn_6);
        btn_7 = (TextView) findViewById(R.id.btn_7);
        btn_8 = (TextView) findViewById(R.id.btn_8);
        tuichu = (TextView) findViewById(R.id.tuichu);
        huancunsize = (TextView) findViewById(R.id.huancunsize);

        // Rows btn_1 to btn_5 and btn_8 each open one screen, with a fade in place of the default
        // transition.
        btn_1.setOnClickListener(v -> {
            startActivity(new Intent(ShezhiActivity.this, EditUserinfoActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        btn_2.setOnClickListener(v -> {
            startActivity(new Intent(ShezhiActivity.this, SecuritySettingActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        btn_3.setOnClickListener(v -> {
            startActivity(new Intent(ShezhiActivity.this, MyAddressActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        btn_4.setOnClickListener(v -> {
            startActivity(new Intent(ShezhiActivity.this, NoticeSettingActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        btn_5.setOnClickListener(v -> {
            startActivity(new Intent(ShezhiActivity.this, EditYaoqingmaActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // The cache is cleared and then measured again, so the label shows what remains. If
        // measuring throws, the label is hidden rather than left showing the old figure.
        btn_6.setOnClickListener(v -> {
            CleanMessageUtil.clearAllCache(ShezhiActivity.this);
            ToastUtils.success(ShezhiActivity.this, "清理成功");
            try {
                huancunsize.setText(CleanMessageUtil.getTotalCacheSize(ShezhiActivity.this));
                huancunsize.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                huancunsize.setVisibility(View.GONE);
            }
        });

        btn_7.setOnClickListener(v -> startActivity(new Intent(ShezhiActivity.this, EditpassActivity.class)));

        btn_8.setOnClickListener(v -> {
            startActivity(new Intent(ShezhiActivity.this, AboutActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // Logout asks for confirmation first. Only the positive button sends the request; the
        // negative one just closes the dialog.
        tuichu.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShezhiActivity.this);
            builder.setMessage("确定退出当前登录账号？");
            builder.setNegativeButton("取消", (dialog, arg1) -> dialog.dismiss());
            builder.setPositiveButton("确定", (arg0, arg1) ->
                    NetworkController.Logout(ShezhiActivity.this.getApplication(), new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    dismissProgressDialog();
                                    ToastUtils.error(ShezhiActivity.this, getString(R.string.networkerror));
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    dismissProgressDialog();
                                    // The reply is parsed as a raw BaseResponse, so only its
                                    // result flag and message are read here.
                                    BaseResponse<User> baseResponse = JsonUtils.fromJson(response, BaseResponse.class);
                                    // On success the session is removed in three places: the
                                    // in-memory user in OrangeDiaryApplication, the user id in
                                    // preferences (set to 0), and every User row in the
                                    // orangediary FinalDb database.
                                    if (baseResponse.isResult()) {
                                            //设置当前用户为空
                                            OrangeDiaryApplication.setUserinfo(null);
                                            PreferencesManager.getInstance(ShezhiActivity.this).setUserid(0);
                                            //删除用户数据
                                        FinalDb.create(ShezhiActivity.this, "orangediary", true).deleteAll(User.class);

                                        //关闭当前activity
                                        if (MainActivity.getInstent() != null) {
                                            // getInstent can return null, hence the check. A live
                                            // main screen is finished together with this one
                                            // before SplashAcitvity is started, so no logged-in
                                            // screen stays behind it.
                                            MainActivity.getInstent().finish();
                                        }
                                        ShezhiActivity.this.finish();
                                        {
                                            Intent intent = new Intent(ShezhiActivity.this, SplashAcitvity.class);
                                            ShezhiActivity.this.startActivity(intent);
                                        }
                                    } else {
                                        // On a false result the server's message is shown and the
                                        // session is kept.
                                        ToastUtils.error(ShezhiActivity.this, baseResponse.getMessage());
                                    }
                                }
                            }
                    ));
            builder.show();
        });

        // This is set after the password-screen listener on btn_7 and replaces it, because a view
        // holds one click listener; a tap on btn_7 therefore runs the version check.
        btn_7.setOnClickListener(v -> getVersion());

        // Initial cache size, with the same rule as after cleaning: the label is hidden if
        // measuring throws.
        try {
            huancunsize.setText(CleanMessageUtil.getTotalCacheSize(ShezhiActivity.this));
            huancunsize.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            huancunsize.setVisibility(View.GONE);
        }
    }

    //检测版本
    private void getVersion() {
        // The progress dialog is closed in both callbacks, on error and on any response.
        showProgressDialog("正在检测版本 ...");
        // The base comes from the orangediary.api system property, with a built-in default, and
        // the format fills in three parts, giving the base followed by /Api/App/getversion.
        String url = String.format(System.getProperty("orangediary.api", "https://api.sample-journal.example") + "/%s/%s/%s", "Api", "App", "getversion");
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new GenericsCallback<Version>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        ToastUtils.error(ShezhiActivity.this, "检测失败");
                    }
                    @Override
                    public void onResponse(Version response, int id) {
                        dismissProgressDialog();
                        // A null reply only closes the progress dialog and shows nothing else.
                        if (response != null) {
                            try {
                                AppVersion = response;
                                //比较版本号
                                String version = response.getVersion();//服务器版本
                                String info_version = getVersionName();//本地版本
                                // Versions are compared as strings for equality, not order. Local
                                // 1.2.0 against server 1.1.9 still differs and opens the update
                                // dialog; only an exact match reports the latest version.
                                if (!info_version.equals(version)) {
                                    showUpdateDialog();
                                } else {
                                    ToastUtils.success(ShezhiActivity.this, "已是最新版本");
                                }

                            } catch (Exception e) {
                                // getVersionName and showUpdateDialog can both throw. Either
                                // failure is reported as a failed check and logged.
                                ToastUtils.error(ShezhiActivity.this, "检测失败");
                                Log.d(TAG, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 客户端更新提示
     */
    private void showUpdateDialog() throws Exception {
        // The message lists the current version, then the new one, then the description only when
        // it is non-null and non-empty, and ends with the question.
        StringBuilder dialogMessage = new StringBuilder();
        dialogMessage.append("当前版本：").append(getVersionName()).append("\n");
        dialogMessage.append("发现新版本：").append(AppVersion.getVersion()).append("\n");
        if (AppVersion.getDesc() != null && !AppVersion.getDesc().equals("")) {
            dialogMessage.append(AppVersion.getDesc()).append("\n");
        }
        dialogMessage.append("是否立即更新？");
        AlertDialog.Builder alert = new AlertDialog.Builder(ShezhiActivity.this)
                .setTitle("软件更新")
                .setMessage(dialogMessage.toString())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // The download url from AppVersion goes to DownLoadService as the downloadurl
                    // extra. The service is started only after the storage permissions are
                    // granted.
                    Intent intent = new Intent(ShezhiActivity.this, DownLoadService.class);
                    intent.putExtra("downloadurl", AppVersion.getUrl());
                    //授权处理
                    RxPermissions rxPermission = new RxPermissions(ShezhiActivity.this);
                    // Asking for both permissions in one call makes RxPermissions emit a single
                    // Boolean, which is true only when all of them are granted.
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }
                                @Override
                                public void onNext(Boolean granted) {
                                    if (granted) {
                                        ToastUtils.success(ShezhiActivity.this, "正在下载中");
                                        startService(intent);
                                    } else {
                                        ToastUtils.error(ShezhiActivity.this, "SD卡下载权限被拒绝");
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                }
                                @Override
                                public void onComplete() {
                                }
                            });
                })
                .setNegativeButton("暂不更新", (dialog, which) -> {

                });
        alert.create().show();
    }


    /**
     * Reads versionName from this app's own package; flags 0 asks for no extra package data. A
     * missing package surfaces as the declared Exception, which the callers catch.
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }
}
