/*
 * Shows a full-screen swiping banner of four local guide images. Both the enter and skip buttons
 * run the same callback, which clears the first-run flag, stores the current version name in
 * preferences, then opens the main screen if a user id above 0 is stored, or the login screen
 * otherwise, and finishes itself. getVersionName reads the name from the package manager and
 * returns "" on any failure.
 */
package com.velvinex.orangediary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.velvinex.orangediary.utils.PreferencesManager;

public class GuideAcitvity extends Activity {
    private BGABanner banner_guide_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);
        banner_guide_content = (BGABanner) findViewById(R.id.banner_guide_content);
        //设置本地图片的宽高
        BGALocalImageSize localImageSize = new BGALocalImageSize(720, 1280, 320, 640);
        banner_guide_content.setData(localImageSize, ImageView.ScaleType.CENTER_CROP, R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3,R.mipmap.guide_4);
        //设置进入按钮与跳过按钮id及点击回调
        banner_guide_content.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, () -> {
            // Both preference writes happen before navigation, so the next launch sees the guide
            // as already done.
            PreferencesManager.getInstance(GuideAcitvity.this).setIsFirstRun(false);
            // 记录新版本号
            PreferencesManager.getInstance(GuideAcitvity.this).setVerion(getVersionName());

            //判断用户登录状态 未登录跳转登录 已登录跳转首页
            if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
                Intent intent = new Intent(GuideAcitvity.this, MainActivity.class);
                // Clear-top with single-top reuses an existing instance of the target screen and
                // closes screens above it; finish then removes the guide from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(GuideAcitvity.this, LoginIndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        });
    }


    /**
     * Any lookup failure yields "", which is then stored as the version.
     */
    public String getVersionName() {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        try {
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            return packInfo.versionName;
        }catch (Exception e){
            return "";
        }
    }
}
