/* Stand-in for WeChat in the app's WeChat sign-in. WeChat's app: signIn(...) is its user agreeing to sign in to the app;
 * it hands the app's wxapi.WXEntryActivity a SendAuth.Resp holding a new one-time code, through the WeChat SDK's own
 * channel as WeChat (com.tencent.mm) sends it. WeChat's OAuth endpoints (api.weixin.qq.com, reached through the app's
 * setting orangediary.weixin), answered on the API stand-in's server: /sns/oauth2/access_token turns an issued code,
 * asked with the registered app's appid and secret, into an access token and the openid (the app's backend, which alone
 * holds the secret, asks it through accessToken), /sns/userinfo answers the profile of the token's WeChat user (the
 * app's WxUserInfo); an unknown code, app or token gets WeChat's error answer {errcode, errmsg}. */
package com.velvinex.orangediary.standin;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WeChatOAuth {
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final String appid;
    private final String secret;

    /** WeChat with the app registered as appid, its secret secret. */
    WeChatOAuth(String appid, String secret) {
        this.appid = appid;
        this.secret = secret;
    }

    /** WeChat's user openid (named nickname) agrees to sign in to app: starts its WXEntryActivity with the answer. */
    public synchronized void signIn(Context app, String openid, String nickname) {
        JsonObject account = new JsonObject();
        account.addProperty("openid", openid);
        account.addProperty("unionid", "u" + openid);
        account.addProperty("nickname", nickname);
        account.addProperty("sex", 0);
        account.addProperty("province", "");
        account.addProperty("city", "");
        account.addProperty("headimgurl", "");
        accounts.put(openid, account);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = UUID.randomUUID().toString().replace("-", "");
        codes.put(resp.code, openid);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "sendresp";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }

    void serve(HttpExchange ex) throws IOException {
        ApiServer.Req r = new ApiServer.Req();
        ApiServer.form(ex.getRequestURI().getRawQuery(), r);
        byte[] out = answer(ex.getRequestURI().getPath(), r).toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject answer(String path, ApiServer.Req r) {
        if (path.equals("/sns/oauth2/access_token")) {
            return accessToken(r.p("appid"), r.p("secret"), r.p("code"));
        }
        if (path.equals("/sns/userinfo") && r.p("openid").equals(tokens.get(r.p("access_token")))) {
            return accounts.get(r.p("openid"));
        }
        return error(40001, "invalid credential");
    }

    /** The code exchange of /sns/oauth2/access_token: an access token and the openid for an issued code. */
    synchronized JsonObject accessToken(String appid, String secret, String code) {
        if (!this.appid.equals(appid) || !this.secret.equals(secret)) {
            return error(40125, "invalid appsecret");
        }
        String openid = codes.remove(code);
        if (openid == null) {
            return error(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, openid);
        // Unlike WeChat, whose answer also carries a refresh_token, this answer has none.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        // The token never lapses here, though expires_in says 7200 seconds; WeChat's own access
        // tokens expire after two hours.
        o.addProperty("expires_in", 7200);
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", accounts.get(openid).get("unionid").getAsString());
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
