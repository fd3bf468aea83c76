/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent both pass the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp here. A successful authorization response
 * stores its code in OrangeDiaryApplication's static weixincode for a later screen to read. Every
 * callback path ends with finish().
 */
package com.velvinex.orangediary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.model.WeixinCode;

/*
 * 微信回调：登录授权成功时记下 code，回到 LoginIndexActivity 换取用户信息
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // If the SDK declines the intent, the activity closes at once rather than waiting for a
        // callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result instead of the one that first created
        // the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response stores a code. Denied or cancelled results and other
        // response types just close, leaving any earlier weixincode untouched.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeixinCode code = new WeixinCode();
            code.setCode(((SendAuth.Resp) resp).code);
            OrangeDiaryApplication.weixincode = code;
        }
        finish();
    }
}
