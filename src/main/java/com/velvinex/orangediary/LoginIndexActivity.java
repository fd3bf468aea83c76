/*
 * Offers WeChat sign-in and a link to phone-number login. The WeChat button sends an authorization
 * request through the WeChat SDK. When onResume finds a code in OrangeDiaryApplication.weixincode,
 * it starts a three-step chain. First, getAccessToken exchanges the code through the app server.
 * Next, getWxUserInfo fetches the WeChat profile with that token. Last, WxUserLogin asks the app
 * server for the matching account. A known account is stored locally and MainActivity opens;
 * otherwise the profile goes to the account binding screen. onResume also skips this screen once a
 * user id is stored.
 */
package com.velvinex.orangediary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.AccessToken;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.model.WxUserInfo;
import com.velvinex.orangediary.utils.JsonGenericsSerializator;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.ToastUtils;
import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.callback.GenericsCallback;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class LoginIndexActivity extends BaseNewActivity
{

    /**
     * Created anew on every button press and registered with the app id before the request is
     * sent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTopBar("登录");
        setContentView(R.layout.activity_login_index);

        RelativeLayout btn_login_weixin = (RelativeLayout) findViewById(R.id.btn_login_weixin);
        btn_login_weixin.setOnClickListener(view -> {
            // Clearing the shared code first means a later resume only exchanges a code from this
            // attempt.
            OrangeDiaryApplication.weixincode = null;
            api = WXAPIFactory.createWXAPI(LoginIndexActivity.this,
                    "YOUR_WECHAT_APP_ID", false);//微信登录
            api.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for access to the user's profile, which getWxUserInfo
            // reads later; state is a fixed tag sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "orangediary";
            api.sendReq(req);
        });

        TextView btn_login_mobile = (TextView) findViewById(R.id.btn_login_mobile);
        btn_login_mobile.setOnClickListener(view -> {
            Intent intent = new Intent(LoginIndexActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        // Clears any code left from an earlier attempt so the first onResume does not exchange it.
        OrangeDiaryApplication.weixincode = null;
    }

    /**
     * Precondition: weixincode is non-null, as onResume checks. The code is read and the shared
     * field cleared before the request, so later resumes do not send the same code again. The wait
     * dialog opened here stays up through all three requests and is dismissed on every failure
     * path or at the final login answer.
     */
    private void getAccessToken()
    {
        WaitDialog.show(LoginIndexActivity.this, getString(R.string.loadings));
        String code = OrangeDiaryApplication.weixincode.getCode();
        OrangeDiaryApplication.weixincode = null;
        NetworkController.WxAccessToken(LoginIndexActivity.this, code,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                WaitDialog.dismiss();
                                // A toast appears only when an exception is passed in; the dialog
                                // is dismissed either way.
                                if (e != null) {
                                    showToast("登录失败，请重试");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseResponse<AccessToken> res = JsonUtils.fromJson(response,
                                        new TypeToken<BaseResponse<AccessToken>>() {
                                        }.getType());
                                // A null parse or a false result ends the chain here; on success
                                // the dialog stays open for the next request.
                                if (res != null && res.isResult()) {
                                    getWxUserInfo(res.getData());
                                }
                                else {
                                    WaitDialog.dismiss();
                                    showToast("登录失败，请重试");
                                }
                            }
                        });
    }

    /**
     * Queries the WeChat userinfo endpoint directly, using the access token and openid returned by
     * the app server. The host comes from the system property orangediary.weixin and falls back to
     * the public WeChat API host when that property is unset.
     */
    private void getWxUserInfo(AccessToken mAccessToken)
    {
        String url = System.getProperty("orangediary.weixin", "https://api.weixin.qq.com") + "/sns/userinfo?access_token="
                + mAccessToken.getAccess_token() + "&openid="
                + mAccessToken.getOpenid();
        // GenericsCallback with the JSON serializer hands onResponse a WxUserInfo that is already
        // parsed.
        OkHttpUtils.get().url(url).build().execute(new GenericsCallback<WxUserInfo>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if (e != null) {
                            ToastUtils.error(LoginIndexActivity.this,"登录失败，请重试");
                        }
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onResponse(final WxUserInfo mWxUserInfo, int id)
                    {
                        // A parsed profile goes to the app server's WeChat login, and the final
                        // dialog dismissal happens in that request's callbacks.
                        if (mWxUserInfo != null) {
                            NetworkController.WxUserLogin(LoginIndexActivity.this, mWxUserInfo,
                                    new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e,
                                                            int id)
                                        {
                                            WaitDialog.dismiss();
                                            ToastUtils.error(LoginIndexActivity.this,
                                                    getString(R.string.networkerror));
                                        }

                                        @Override
                                        public void onResponse(String response,
                                                               int id)
                                        {
                                            WaitDialog.dismiss();
                                            BaseResponse<User> uir = JsonUtils
                                                    .fromJson(
                                                            response,
                                                            new TypeToken<BaseResponse<User>>() {
                                                            }.getType());
                                            // Success stores the user as the phone login screens
                                            // do. It then opens MainActivity with CLEAR_TOP and
                                            // SINGLE_TOP, which reuses an existing MainActivity in
                                            // the task and removes the screens above it, and
                                            // closes this screen.
                                            if (uir.isResult()) {
                                                User user = uir.getData();
                                                FinalDb finalDb = FinalDb.create(
                                                        LoginIndexActivity.this,
                                                        "orangediary", true);
                                                finalDb.save(user);
                                                PreferencesManager.getInstance(
                                                        LoginIndexActivity.this).setUserid(
                                                        user.getUserid());
                                                OrangeDiaryApplication.setUserinfo(user);
                                                OrangeDiaryApplication.getInstance()
                                                        .DoUpdateDeviceToken();
                                                Intent newintent = new Intent(LoginIndexActivity.this,
                                                        MainActivity.class);
                                                newintent
                                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(newintent);
                                                LoginIndexActivity.this.finish();
                                                overridePendingTransition(
                                                        android.R.anim.fade_in,
                                                        android.R.anim.fade_out);
                                            }
                                            else {
                                                // On a false result the WeChat profile is passed to
                                                // BangdingZhanghaoActivity with bangdingtype 1, and
                                                // this screen stays in the back stack.
                                                Intent intent = new Intent(LoginIndexActivity.this,
                                                        BangdingZhanghaoActivity.class);
                                                intent.putExtra("mWxUserInfo",
                                                        mWxUserInfo);
                                                intent.putExtra("bangdingtype", 1);
                                                startActivity(intent);
                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                            }
                                        }
                                    });
                        }
                        else {
                            WaitDialog.dismiss();
                            showToast("登录失败，请重试");
                        }
                        // Runs after the branch above whatever its outcome, while the WeChat login
                        // request may still be in flight.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Runs on every return to this screen, including the return from the WeChat app. A pending
     * code starts the exchange first. Then a stored user id above 0 opens MainActivity and closes
     * this screen, which also covers coming back after a login on the phone or password screens.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (OrangeDiaryApplication.weixincode != null) {
            getAccessToken();
        }
        if (OrangeDiaryApplication.getInstance().getUserid() > 0) {
            Intent intent = new Intent(LoginIndexActivity.this,
                    MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops any code not yet used so a later instance does not pick it up.
        OrangeDiaryApplication.weixincode = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
