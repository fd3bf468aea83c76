/*
 * Sets up process-wide state when the app starts. It restores the logged-in user from the local
 * database and caches screen size and density. It initialises Umeng analytics and push with Xiaomi
 * and Huawei channels, installs handlers for incoming and clicked push messages, registers
 * social-platform keys, and sends MIMC logs to Android Log. The push registration callback stores
 * DeviceToken, which DoUpdateDeviceToken later uploads, so that upload does nothing until
 * registration has succeeded. The rest of the app reads the static fields userinfo, context and
 * the screen values through static getters, and getUserid and getToken treat a user id of 0 or
 * less as logged out.
 */
package com.velvinex.orangediary;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.NotificationMsg;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.WeixinCode;
import com.velvinex.orangediary.utils.AppUtils;
import com.velvinex.orangediary.utils.NotificationUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;
import com.xiaomi.msg.logger.Logger;
import com.xiaomi.msg.logger.MIMCLog;

import java.util.List;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class OrangeDiaryApplication extends Application {

    /**
     * Assigned at the start of onCreate; getInstance creates one only if it is read before that.
     */
    private static OrangeDiaryApplication instance;
    /**
     * Filled from the display metrics in onCreate, together with the two pixel sizes below.
     */
    public static float density;
    public static int screenHeigth, screenWidth;
    public static String pay_activity = "";
    public String shareTitle, shareContent;
    /**
     * Set only by a successful push registration and null until then, which makes
     * DoUpdateDeviceToken skip the upload.
     */
    public String DeviceToken;
    /**
     * Broadcast after push registration either succeeds or fails, so receivers can re-check
     * DeviceToken.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.action.UPDATE_STATUS";

    @Override
    public void onCreate(){
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // A stored id of 0 or less means no one is logged in, and the database is not read at all.
        int uid = PreferencesManager.getInstance(getApplicationContext()).getUserid();
        if (uid > 0) {
            FinalDb db = FinalDb.create(getApplicationContext(), "orangediary", false);
            List<User> users = db.findAll(User.class);
            User user = null;
            // The loop never breaks, so if several stored users share the id, the last match
            // becomes the current user.
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getUserid() == uid) {
                    user = users.get(i);
                }
            }
            // If no user matches, userinfo stays null and getUserinfo hands out an empty User
            // instead.
            if (user != null && user.getUserid() > 0) {
                setUserinfo(user);
            }
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeigth = dm.heightPixels;
        screenWidth = dm.widthPixels;
        density = dm.density;
        UMConfigure.init(getApplicationContext(),"YOUR_UMENG_APPKEY","Umeng",UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.setLogEnabled(true);
        MiPushRegistar.register(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(OrangeDiaryApplication.getInstance());
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setPushCheck(true);
        mPushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
        mPushAgent.setNotificationPlayLights(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
        mPushAgent.setNotificationPlayVibrate(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
        // Only success stores the token; both outcomes send the same broadcast, so a receiver
        // tells them apart by whether DeviceToken is set.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                DeviceToken = deviceToken;
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
            @Override
            public void onFailure(String s, String s1) {
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });

        UmengMessageHandler messageHandler = new UmengMessageHandler(){
            /**
             * 通知消息的回调方法
             * */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The custom payload is JSON parsed into NotificationMsg, and it is shown through
                // NotificationUtils only while a user is logged in; otherwise it is dropped
                // without calling the superclass.
                if (msg.custom != null) {
                    Gson gson = new Gson();
                    NotificationMsg mNotificationMsg = gson.fromJson(msg.custom, NotificationMsg.class);
                    if (mNotificationMsg != null) {
                        if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
                            NotificationUtils.notification(context, mNotificationMsg);
                        }
                    }
                }
            }
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Passes custom messages on to the SDK's default handling unchanged.
                super.dealWithCustomMessage(context, msg);
            }

            /**
             * 自定义通知栏样式的回调方法
             * */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Builder id 0 gets the custom notification_view layout filled with title, text
                // and both icons; any other id falls back to the SDK's default notification.
                switch (msg.builder_id) {
                    case 0:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        return builder.getNotification();
                    default:
                        return super.getNotification(context, msg);
                }
            }
        };
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // A click carrying a custom action shows the raw custom payload as a long toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        //微信 Secret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微博 Source
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //Twitter
        PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

        //支付宝
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");

        PlatformConfig.setLaiwang("YOUR_LAIWANG_APP_ID", "YOUR_LAIWANG_APP_SECRET");
        PlatformConfig.setPinterest("YOUR_PINTEREST_APP_ID");
        PlatformConfig.setKakao("YOUR_KAKAO_APP_KEY");
        PlatformConfig.setDing("YOUR_DING_APP_ID");
        PlatformConfig.setVKontakte("YOUR_VK_APP_ID", "YOUR_VK_APP_SECRET");
        PlatformConfig.setDropbox("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");

        // Maps each MIMC log level, with and without a throwable, onto the matching
        // android.util.Log call with the same tag.
        MIMCLog.setLogger(new Logger() {
            @Override
            public void d(String TAG,String msg) {
                Log.d(TAG, msg);
            }
            @Override
            public void d(String TAG,String msg,Throwable t) {
                Log.d(TAG, msg,t);
            }
            @Override
            public void i(String TAG,String msg) {
                Log.i(TAG, msg);
            }
            @Override
            public void i(String TAG,String msg,Throwable t) {
                Log.i(TAG, msg,t);
            }
            @Override
            public void w(String TAG,String msg) {
                Log.w(TAG, msg);
            }
            @Override
            public void w(String TAG,String msg,Throwable t) {
                Log.w(TAG, msg,t);
            }
            @Override
            public void e(String TAG,String msg) {
                Log.e(TAG, msg);
            }
            @Override
            public void e(String TAG,String msg,Throwable t) {
                Log.e(TAG, msg,t);
            }
        });
        MIMCLog.setLogPrintLevel(1);
        MIMCLog.setLogSaveLevel(1);
    }

    /**
     * Uploads DeviceToken with the app version code and name, device model, IMEI and IMSI. It
     * skips the upload when the token is null or empty or no user is logged in. Both callback
     * methods are empty, so failures are silent and not retried.
     */
    public void DoUpdateDeviceToken() {
        String deviceToken = DeviceToken;
        if (deviceToken != null && !deviceToken.equals("")) {
            // appversion holds the version code and appname the version name, in the order
            // NetworkController expects them.
            String appversion = UmengMessageDeviceConfig.getAppVersionCode(OrangeDiaryApplication.this);
            String appname = UmengMessageDeviceConfig.getAppVersionName(OrangeDiaryApplication.this);
            String model = AppUtils.getMobileModel(OrangeDiaryApplication.this);
            String imei = AppUtils.getIMEI(OrangeDiaryApplication.this);
            String imsi = AppUtils.getIMSI(OrangeDiaryApplication.this);
            if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
                NetworkController.DoUpdateDeviceToken(getApplicationContext(), DeviceToken, appversion, appname, model, imei, imsi, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }
                    @Override
                    public void onResponse(String s, int i) {

                    }
                });
            }
        }
    }

    /**
     * Returns the instance stored by onCreate; if asked earlier, it creates a new object with new
     * and keeps it.
     */
    public static OrangeDiaryApplication getInstance() {
        if (instance == null) {
            instance = new OrangeDiaryApplication();
        }
        return instance;
    }

    /**
     * The application context stored in onCreate; null before that.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    private static User userinfo;

    /**
     * Never returns null: when no user is set it returns a fresh empty User on each call, so
     * changes made to that object are not kept.
     */
    public static User getUserinfo() {
        if (userinfo == null) {
            return new User();
        } else {
            return userinfo;
        }
    }

    /**
     * Replaces the current user without checks; passing null makes getUserinfo return empty Users
     * again.
     */
    public static void setUserinfo(User user) {
        userinfo = user;
    }

    /**
     * Returns the current user's id when it is positive, otherwise 0, so callers can test login
     * with getUserid() > 0.
     */
    public int getUserid() {
        return getUserinfo() != null && getUserinfo().getUserid() > 0 ? getUserinfo().getUserid() : 0;
    }

    /**
     * Returns an empty string when logged out rather than the token of a user whose id is 0 or
     * less.
     */
    public String getToken() {
        return getUserid() > 0 ? getUserinfo().getToken() : "";
    }

    public static WeixinCode weixincode;
}
