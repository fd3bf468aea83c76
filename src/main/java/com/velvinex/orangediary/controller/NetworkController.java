/*
 * Turns each server call the app makes into one static method that gathers its arguments as
 * name/value pairs, fills the endpoint address from a fixed base plus three path segments, and
 * hands both to one of two private helpers. doPost sends plain parameters, while doFilePost also
 * attaches local files as named parts and sets its own timeouts. Both helpers add the session
 * token held by the application singleton, copy the pairs into an insertion-ordered map, and give
 * the request a StringCallback, which is the only way any result comes back, since every method
 * returns void. Apart from the base address read once at class load, the methods share no state
 * and need no particular call order among themselves.
 */
package com.velvinex.orangediary.controller;

import android.content.Context;

import com.velvinex.orangediary.OrangeDiaryApplication;
import com.velvinex.orangediary.model.DiaryImage;
import com.velvinex.orangediary.model.OrderInvoice;
import com.velvinex.orangediary.model.OrderQingguanInfo;
import com.velvinex.orangediary.model.QQUserInfo;
import com.velvinex.orangediary.model.WxUserInfo;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.LogUtil;
import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.builder.PostFormBuilder;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no instance state; every public method here follows one pattern of building a fresh pair
 * list, formatting _URL with a controller and action name, and delegating, so a new endpoint is
 * added by copying a neighbour and changing the segments and field names.
 */
public class NetworkController
{

    /**
     * Built once when the class loads: the base comes from a system property when one is set and
     * otherwise from the built-in default, and "/%s/%s/%s" is appended so String.format fills
     * three path segments. For example, String.format(_URL, "Api", "User", "logout") yields the
     * base followed by "/Api/User/logout". A property set after the class has loaded has no
     * effect.
     */
    private static final String _URL = System.getProperty("orangediary.api", "https://api.journalshop.example") + "/%s/%s/%s";

    /**
     * The token pair is added to the caller's own list, so the list passed in must accept add and
     * is changed by the call. Pairs are then put into the map in list order; a later pair with an
     * existing name overwrites the value but keeps the first one's position. Because the token is
     * appended last, any caller pair also named "token" is replaced by the application's token.
     * The context argument is not read here.
     */
    private static void doPost(Context context, String url, List<NameValuePair> pairs,
                               StringCallback callback)
    {
        // A LinkedHashMap keeps the parameters in the order the caller added them, with the token
        // at the end.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Callers pass either null or an empty list when they have no fields; both end with a body
        // that holds only the token.
        if (pairs == null)
        {
            pairs = new ArrayList<>();
        }
        // The token is read at call time rather than cached, so a request built right after login
        // or logout carries whatever the application holds at that moment.
        pairs.add(new BasicNameValuePair("token", OrangeDiaryApplication.getInstance()
                                                                         .getToken()));
        for (NameValuePair pair : pairs)
        {
            params.put(pair.getName(), pair.getValue());
        }

        LogUtil.d("doPostUrl=>", url);
        // only parameter names are logged, values may hold the token or passwords
        LogUtil.d("doPostPairs=>", JsonUtils.toJson(params.keySet()));

        // The fixed id 100 is also used by doFilePost, so the id alone does not tell one request
        // from another; execute is the last step and receives the caller's callback.
        OkHttpUtils.post()
                   .id(100)
                   .params(params)
                   .url(url)
                   .build()
                   .execute(callback);
    }

    /**
     * Works like doPost but first attaches every entry of files as a part named by its map key,
     * using the file's own name as the upload file name. files must not be null, since its key set
     * is read directly, and a key mapped to null makes requireNonNull throw a NullPointerException
     * before anything is sent.
     */
    private static void doFilePost(Context context, String url, List<NameValuePair> pairs,
                                   Map<String, File> files,
                                   StringCallback callback)
    {
        // The builder is created first so that the file loop can add parts to it before
        // parameters, id and timeouts are set; the url is set here rather than in the closing
        // chain.
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        Map<String, String> params = new LinkedHashMap<String, String>();
        // A null pairs list, which every caller here passes, is replaced by a fresh list that then
        // receives the token.
        if (pairs == null)
        {
            pairs = new ArrayList<>();
        }
        // Same rule as in doPost: the token goes last and overrides a caller pair of the same
        // name.
        pairs.add(new BasicNameValuePair("token", OrangeDiaryApplication.getInstance()
                                                                         .getToken()));
        for (NameValuePair pair : pairs)
        {
            params.put(pair.getName(), pair.getValue());
        }
        // Parts are added in map iteration order, which is why callers build files with a
        // LinkedHashMap. For example, two real images from UploadFiles become "files[0]" and then
        // "files[1]".
        for (String s : files.keySet())
        {
            builder.addFile(s, Objects.requireNonNull(files.get(s))
                                      .getName(), files.get(s));
        }
        // The write and read limits are set far larger than the connection limit, so a slow upload
        // may run long while a server that cannot be reached still gives up after a much shorter
        // wait. They are set on the built call, after the parameters.
        builder
                .id(100)
                .params(params)
                .build()
                .writeTimeOut(999999)
                .readTimeOut(999999)
                .connTimeOut(999)
                .execute(callback);
    }

    //语音上传
    public static void UploadAudio(Context context, String url, StringCallback callback)
    {
        // Despite its name, url is a local file path; new File does not check that the path
        // exists, and the single part is named "file".
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", new File(url));
        // No extra fields, so the request carries the audio part plus the token alone.
        doFilePost(context, String.format(_URL, "Api", "Diary", "upload_audio"), null, files,
                   callback);
    }

    //多张图片上传
    public static void UploadFiles(Context context, List<DiaryImage> images,
                                   StringCallback callback)
    {
        // Ordered so part indices follow the order of the images list.
        Map<String, File> files = new LinkedHashMap<>();
        // index counts only the images actually added, so skipped entries leave no gaps: for
        // [image A, ADD_BTN, image B] the parts are files[0] for A and files[1] for B.
        int index = 0;
        for (DiaryImage image : images)
        {
            // Entries whose picture type equals "ADD_BTN" are left out; a null picture type throws
            // a NullPointerException here, since equals is called on it.
            if (!image.getPictureType().equals("ADD_BTN"))
            {
                // The file sent is the one at the crop path held by each image, and its file name
                // becomes the upload name in doFilePost.
                files.put("files[" + index + "]", new File(image.getImage()
                                                                .getCropUrl()));
                index++;
            }
        }
        // An empty list, or one holding only ADD_BTN entries, still sends a request with no file
        // parts and just the token.
        doFilePost(context, String.format(_URL, "Api", "App", "upload_imgs"), null, files,
                   callback);
    }

    /*--------------------个人信息----------------------------*/
    /*设置分销信息*/
    public static void EditShareCode(Context context, String share_code, StringCallback callback)
    {
        // share_code is sent unchanged, so a null stays a null value in the map rather than
        // becoming text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("share_code", share_code));
        doPost(context, String.format(_URL, "Api", "User", "edit_user_share_code"),
               pairs, callback);
    }


    //修改登录密码
    public static void Editpasword(Context context, String code, String user_pass,
                                   StringCallback callback)
    {
        // code and user_pass go in the request body under these names; the URL itself carries no
        // field values.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        doPost(context, String.format(_URL, "Api", "User", "editpassword"),
               pairs,
               callback);
    }

    //找回登录密码
    public static void Getpasword(Context context, String phone, String code, String user_pass,
                                  String
                                          confirm_password, StringCallback callback)
    {
        // String.valueOf on a String only changes null, which becomes the four-letter text "null",
        // while code, user_pass and confirm_password pass through as given. Both password fields
        // are sent and are not compared on the client.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("mobile", String.valueOf(phone)));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        doPost(context, String.format(_URL, "Api", "User", "getpasswordfordriver"), pairs,
               callback);
    }

    /*--------------------注册登录----------------------------*/
    //验证码登录
    public static void UserLogin(Context context, String phone, String code,
                                 StringCallback callback)
    {
        // Login calls still go through doPost, so the body also carries whatever token the
        // application holds before the login completes.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("mobile", phone));
        pairs.add(new BasicNameValuePair("code", code));
        doPost(context, String.format(_URL, "Api", "App", "dologin_code"), pairs, callback);
    }

    //密码登录
    public static void UserLoginPassword(Context context, String phone, String password,
                                         StringCallback callback)
    {
        // Field names differ between endpoints: this one sends "password", while Editpasword and
        // Getpasword send "user_pass", so copy names from the matching method rather than a
        // neighbour.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("mobile", phone));
        pairs.add(new BasicNameValuePair("password", password));
        doPost(context, String.format(_URL, "Api", "App", "password_dologin"), pairs,
               callback);
    }

    //注册
    public static void Register(Context context, String mobile, String code, String user_nickname,
                                String share_code, StringCallback callback)
    {
        // All four fields are sent even when empty; share_code here goes under the same name that
        // EditShareCode uses.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_nickname", user_nickname));
        pairs.add(new BasicNameValuePair("share_code", share_code));
        doPost(context, String.format(_URL, "Api", "App", "register"), pairs, callback);
    }

    /*--------------------个人信息----------------------------*/
    //更换头像
    public static void EditAvatar(Context context, String url, StringCallback callback)
    {
        // Same single "file" part as UploadImage and UploadAudio, but sent to the User
        // controller's avatar action.
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", new File(url));
        doFilePost(context, String.format(_URL, "Api", "User", "editavatar"), null, files,
                   callback);
    }

    /*--------------------支付密码----------------------------*/
    //修改支付密码
    public static void EditPaypasword(Context context, String code, String pay_pass,
                                      String confirm_password,
                                      StringCallback callback)
    {
        // Both pay_pass and confirm_password are sent and are not compared on the client; this
        // action sits under App rather than User, where Editpasword lives.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("pay_pass", pay_pass));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        doPost(context, String.format(_URL, "Api", "App", "setpaypassword"),
               pairs,
               callback);
    }

    /*--------------------微信登录----------------------------*/
    //微信授权 code 交给后台换取 access_token 和 openid
    public static void WxAccessToken(Context context, String code, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("code", code));
        doPost(context, String.format(_URL, "Api", "User", "wechat_access_token"), pairs, callback);
    }

    //微信直接登录
    public static void WxUserLogin(Context context, WxUserInfo userInfo,
                                   StringCallback callback)
    {
        // userInfo must not be null, since its getters run first; only openid and unionid are read
        // here, though Bangdingweixin reads more fields from the same type.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("openid", userInfo.getOpenid()));
        pairs.add(
                new BasicNameValuePair("unionid", userInfo.getUnionid()));
        doPost(context, String.format(_URL, "Api", "User", "wechat_login"), pairs
                , callback);
    }

    //修改手机号
    public static void EditMobile(Context context, String mobile, String code,
                                  StringCallback callback)
    {
        // The new mobile and its code go together in one request; nothing is checked on the
        // client.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        doPost(context, String.format(_URL, "Api", "User", "edit_mobile"), pairs, callback);
    }

    /*--------------------qqLogin-----------------------------*/
    public static void QQUserLogin(Context context, String qqopenid, StringCallback callback)
    {
        // The QQ id is sent as "qq_openid", unlike the WeChat methods, which use "openid".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("qq_openid", qqopenid));
        doPost(context, String.format(_URL, "Api", "App", "qqlogin"),
               pairs, callback);
    }

    //微信绑定手机号
    public static void Bangdingweixin(Context context, WxUserInfo userInfo, String mobile,
                                      String code,
                                      String user_nickname,
                                      String share_code,
                                      StringCallback callback)
    {
        // The pairs are sent in this order: the account fields first, then seven values copied
        // from userInfo, which must not be null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_nickname", user_nickname));
        pairs.add(new BasicNameValuePair("share_code", share_code));
        pairs.add(
                new BasicNameValuePair("openid", userInfo.getOpenid()));
        pairs.add(
                new BasicNameValuePair("unionid", userInfo.getUnionid()));
        pairs.add(
                new BasicNameValuePair("sex", userInfo.getSex()));
        pairs.add(
                new BasicNameValuePair("province", userInfo.getProvince()));
        pairs.add(
                new BasicNameValuePair("city", userInfo.getCity()));
        // The avatar comes from getHeadimgurl and the WeChat nickname is sent as
        // "weixin_nickname", separate from the user_nickname chosen by the user.
        pairs.add(
                new BasicNameValuePair("avatar", userInfo.getHeadimgurl()));
        pairs.add(
                new BasicNameValuePair("weixin_nickname", userInfo.getNickname()));
        // Registration through WeChat uses the App controller, while WeChat login and its token
        // exchange use User.
        doPost(context, String.format(_URL, "Api", "App", "wechat_register"), pairs,
               callback);
    }

    //QQ绑定手机号
    public static void BangdingQQ(Context context, QQUserInfo userInfo, String mobile,
                                  String user_pass, StringCallback callback)
    {
        // Unlike the WeChat variant, no code, nickname or share code is sent; a password goes as
        // user_pass, together with three values from userInfo, which must not be null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        pairs.add(
                new BasicNameValuePair("qq_openid", userInfo.getOpenid()));
        pairs.add(
                new BasicNameValuePair("qq_nickname", userInfo.getNickname()));
        // The picture address sent is the one returned by getFigureurl_qq_2.
        pairs.add(
                new BasicNameValuePair("qq_figureurl", userInfo.getFigureurl_qq_2()));
        doPost(context, String.format(_URL, "Api", "App", "bangdingqq"), pairs,
               callback);
    }

    //余额明细
    public static void getMyWallet(Context context, StringCallback callback)
    {
        // An empty list rather than null; either way the body ends up holding only the token, as
        // in every argument-free call below.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "User", "my_account"), pairs, callback);
    }

    //获取用户信息
    public static void GetUserinfo(Context context, StringCallback callback)
    {
        // Only the token identifies whose profile is asked for.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "User", "userinfo"), pairs, callback);
    }

    //更新推送设备信息
    public static void DoUpdateDeviceToken(Context context, String deviceToken, String versionCode,
                                           String versionName, String model,
                                           String imei, String imsi, StringCallback callback)
    {
        // Every value is sent as given, so a null argument stays null in the map; versionCode is
        // already a String and is not converted.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("device_token", deviceToken));
        // The platform is fixed text, not read from the device.
        pairs.add(new BasicNameValuePair("platform", "Android"));
        pairs.add(new BasicNameValuePair("appversioncode", versionCode));
        pairs.add(new BasicNameValuePair("appversionname", versionName));
        pairs.add(new BasicNameValuePair("mobilemodel", model));
        pairs.add(new BasicNameValuePair("imei", imei));
        pairs.add(new BasicNameValuePair("imsi", imsi));
        doPost(context, String.format(_URL, "Api", "App", "update_device_token"), pairs,
               callback);
    }

    /*-----------------------------------------充值---------------------------------------------------*/
    //获取支付参数
    public static void CheckPay(Context context, int order_id, float money_pay, float score_pay,
                                String
                                        paypassword, StringCallback callback)
    {
        // The order id and both amounts are turned into text. String.valueOf(float) prints a
        // decimal point even for whole amounts: 12.5f becomes "12.5" and 10f becomes "10.0".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("order_id", String.valueOf(order_id)));
        // A null paypassword becomes the text "null" through String.valueOf rather than a null
        // value.
        pairs.add(
                new BasicNameValuePair("paypassword", String.valueOf(paypassword)));
        pairs.add(
                new BasicNameValuePair("money_pay", String.valueOf(money_pay)));
        pairs.add(
                new BasicNameValuePair("score_pay", String.valueOf(score_pay)));
        doPost(context, String.format(_URL, "Api", "App", "checkpay"), pairs, callback);
    }

    //获取支付宝微信支付参数
    public static void getRechargePayInfo(Context context, String money, int type,
                                          StringCallback callback)
    {
        // money is already a String, so valueOf only changes a null into "null"; type is sent as
        // payment_id, so 2 becomes "2".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("amount", String.valueOf(money)));
        pairs.add(
                new BasicNameValuePair("payment_id", String.valueOf(type)));
        doPost(context, String.format(_URL, "Api", "App", "getrechargepayinfo"), pairs,
               callback);
    }

    /*-----------------------------------------消息系统---------------------------------------------------*/
    //获取消息列表
    public static void getMessageLists(Context context, final int type, final int page,
                                       StringCallback callback)
    {
        // type and page are sent as decimal text, such as page 3 becoming "3"; marking them final
        // only stops reassignment inside the method.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("type", String.valueOf(type)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "user_message", "lists"), pairs, callback);
    }

    //删除消息
    public static void DeleteMessage(Context context, int id, StringCallback callback)
    {
        // Deletes by a single message id; the type-wide delete is DeleteAllMessageByType.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "user_message", "delete"), pairs, callback);
    }

    //标记消息已读
    public static void ReadMessage(Context context, int id, StringCallback callback)
    {
        // Marks one message by id; ReadAllMessage and ReadAllMessageByType cover wider sets.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "user_message", "set_read"), pairs, callback);
    }

    //全部已读
    public static void ReadAllMessage(Context context, StringCallback callback)
    {
        // Nothing but the token is sent, so the scope of "all" is decided by the server for the
        // token's user.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "user_message", "set_read_all"), pairs,
               callback);
    }

    //获取消息中心首页最新消息列表
    public static void get_user_message_index(Context context, StringCallback callback)
    {
        // Same empty body as the other argument-free calls, sent to the user_message controller's
        // index action.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "user_message", "index"), pairs,
               callback);
    }

    //按类型标记消息已读
    public static void ReadAllMessageByType(Context context, int type, StringCallback callback)
    {
        // Marks every message of one type; the type number is sent as text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("type", String.valueOf(type)));
        doPost(context, String.format(_URL, "Api", "user_message", "read_by_type"), pairs,
               callback);
    }

    //清空消息
    public static void DeleteAllMessageByType(Context context, int type, StringCallback callback)
    {
        // Uses the same "type" field as ReadAllMessageByType but a different action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("type", String.valueOf(type)));
        doPost(context, String.format(_URL, "Api", "user_message", "delete_by_type"),
               pairs,
               callback);
    }

    /*-----------------------------------------首页数据---------------------------------------------------*/
    //首页
    public static void getIndexdata(Context context, StringCallback callback)
    {
        // Home data needs no fields beyond the token.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Index", "index"), pairs, callback);
    }

    /*-----------------------------------------商品数据---------------------------------------------------*/
    //热门搜索
    public static void getHotSearch(Context context, StringCallback callback)
    {
        // Hot searches live under the App controller, not Goods.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "App", "hotsearch"), pairs,
               callback);
    }

    //商品列表
    public static void getGoodslists(Context context, String keyword, int page,
                                     int categoryId,
                                     int brand_id, int country_id, String orderBy, String sort,
                                     StringCallback callback)
    {
        // Every numeric filter is always sent and none can be left out, so an unused filter goes
        // out as whatever number the caller passes, such as "0". keyword, orderBy and sort pass
        // through as given, so null stays null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("category_id", String.valueOf(
                        categoryId)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("brand_id", String.valueOf(brand_id)));
        pairs.add(new BasicNameValuePair("country_id", String.valueOf(country_id)));
        pairs.add(new BasicNameValuePair("order_by", orderBy));
        pairs.add(new BasicNameValuePair("sort", sort));
        doPost(context, String.format(_URL, "Api", "Goods", "goods_list"), pairs, callback);
    }

    //商品列表
    public static void getGoodslists(Context context, String keyword, int page,
                                     int categoryId,
                                     int brand_id, int country_id, String orderBy, String sort,
                                     int isNew, StringCallback callback)
    {
        // Same fields and endpoint as the overload above, plus is_new appended last, for example 1
        // becoming "1".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("category_id", String.valueOf(
                        categoryId)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("brand_id", String.valueOf(brand_id)));
        pairs.add(new BasicNameValuePair("country_id", String.valueOf(country_id)));
        pairs.add(new BasicNameValuePair("order_by", orderBy));
        pairs.add(new BasicNameValuePair("sort", sort));
        pairs.add(new BasicNameValuePair("is_new", String.valueOf(isNew)));
        doPost(context, String.format(_URL, "Api", "Goods", "goods_list"), pairs, callback);
    }

    /*-----------------------------------------商品数据---------------------------------------------------*/
    //限时折扣商品分享信息
    public static void getLimitGoodsShareData(Context context, StringCallback callback)
    {
        // Share data for the limited-discount list needs no fields.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Goods", "get_limit_goods_share_data"),
               pairs,
               callback);
    }

    //限时折扣
    public static void getLimitGoodslists(Context context, int page, StringCallback
            callback)
    {
        // Only the page number is sent to the more_limit_discount action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Goods", "more_limit_discount"),
               pairs,
               callback);
    }

    //品牌商品列表
    public static void getBrandInfo(Context context, String keyword, int page, int brandId,
                                    String
                                            orderBy, String sort, StringCallback callback)
    {
        // Reuses the goods list field names but sends brandId as brand_id and omits category and
        // country.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("brand_id", String.valueOf(brandId)));
        pairs.add(new BasicNameValuePair("order_by", orderBy));
        pairs.add(new BasicNameValuePair("sort", sort));
        doPost(context, String.format(_URL, "Api", "Goods", "brand_info"), pairs,
               callback);
    }

    /*------------------------------------------分类---------------------------------------------------*/
    //获取一级分类
    public static void getFirstCategory(Context context, StringCallback callback)
    {
        // First-level categories come from the Goodscategory controller with no fields.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Goodscategory", "cate_list"), pairs,
               callback);
    }

    //获取二级分类
    public static void getSubCategory(Context context, int cateId, StringCallback callback)
    {
        // The parent id goes out as cate_id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("cate_id", String.valueOf(cateId)));
        doPost(context, String.format(_URL, "Api", "Goodscategory", "get_hot_cate"), pairs,
               callback);
    }

    /*------------------------------------------购物车---------------------------------------------------*/
    //购物车列表
    public static void getCartLists(Context context, StringCallback callback)
    {
        // The cart is identified only by the token.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Cart", "index"), pairs, callback);
    }

    //购物车推荐商品
    public static void getCartRecGoods(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Cart", "get_cart_rec_goods"), pairs,
               callback);
    }

    //删除购物车商品
    public static void DeleteCartItem(Context context, int cart_id, StringCallback callback)
    {
        // Removes one cart row by its cart_id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("cart_id", String.valueOf(cart_id)));
        doPost(context, String.format(_URL, "Api", "Cart", "delete_cart_item"), pairs,
               callback);
    }

    /**
     * Sets the quantity of one cart row; num is sent as given and is not checked on the client, so
     * 0 or a negative number reaches the server unchanged.
     */
    public static void EditCartItemNumber(Context context, int cart_id, int num,
                                          StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("cart_id", String.valueOf(cart_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(num)));
        doPost(context, String.format(_URL, "Api", "Cart", "change_number"), pairs, callback);
    }

    //购物车、全选、单选、店铺
    public static void checkAllHandler(Context context, boolean checked, StringCallback callback)
    {
        // The boolean goes out as a digit: true becomes "1" and false becomes "0".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("checked", String.valueOf((checked ? 1 : 0))));
        doPost(context, String.format(_URL, "Api", "Cart", "check_all_handler"), pairs,
               callback);
    }

    /**
     * Same 1/0 encoding as checkAllHandler, scoped to one cart row.
     */
    public static void checkItemHandler(Context context, int cart_id, boolean checked,
                                        StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("cart_id", String.valueOf(cart_id)));
        pairs.add(
                new BasicNameValuePair("checked", String.valueOf(checked ? 1 : 0)));
        doPost(context, String.format(_URL, "Api", "Cart", "check_item_handler"), pairs,
               callback);
    }

    /**
     * Same 1/0 encoding, scoped to every row of one store identified by store_id.
     */
    public static void checkStoreItemHandler(Context context, int storeId, boolean checked,
                                             StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("store_id", String.valueOf(storeId)));
        pairs.add(
                new BasicNameValuePair("checked", String.valueOf(checked ? 1 : 0)));
        doPost(context, String.format(_URL, "Api", "Cart", "store_check_all_handler"),
               pairs,
               callback);
    }

    /*購物車數量*/
    public static void getCartCount(Context context, StringCallback callback)
    {
        // The cart count comes from the App controller, not Cart.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "App", "getcartcount"), pairs, callback);
    }

    /**
     * Unread count for the token's user, fetched from the App controller.
     */
    public static void getMessageCount(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "App", "getuserunreadmessagecount"), pairs
                , callback);
    }

    /**
     * Sends the mobile for the register code action; a null phone becomes "null" through
     * String.valueOf.
     */
    public static void getCodeReg(Context context, String phone, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("mobile", String.valueOf(phone)));
        doPost(context, String.format(_URL, "Api", "App", "get_register_code"), pairs,
               callback);
    }

    //获取验证码
    public static void getCode(Context context, String phone, StringCallback callback)
    {
        // Same field as getCodeReg but sent to the login code action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("mobile", String.valueOf(phone)));
        doPost(context, String.format(_URL, "Api", "App", "get_login_code"), pairs,
               callback);
    }

    //获取找回密码验证码
    public static void getPasswordCode(Context context, String phone, StringCallback callback)
    {
        // The phone goes out as "user_login", not "mobile" as in the other code requests.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("user_login", String.valueOf(phone)));
        doPost(context, String.format(_URL, "Api", "App", "getpasswordcode"), pairs,
               callback);
    }

    //登出
    public static void Logout(Context context, StringCallback callback)
    {
        // doPost reads the token when this runs, so call Logout before the application drops or
        // replaces its token, or the request carries the new value.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "User", "logout"), pairs, callback);
    }

    //图片上传
    public static void UploadImage(Context context, String imageUrl, StringCallback callback)
    {
        // One file under the part name "file"; imageUrl is a local path, and its file name becomes
        // the upload name.
        Map<String, File> files = new LinkedHashMap<>();
        files.put("file", new File(imageUrl));
        doFilePost(context, String.format(_URL, "Api", "App", "upload_one_file"), null, files,
                   callback);
    }

    //获取聊天列表
    public static void getChatLists(Context context, StringCallback callback)
    {
        // Chat list for the token's user, from the Im controller.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Im", "getChatLists"), pairs, callback);
    }

    //获取单个用户
    public static void getUserChatInfo(Context context, String to_user_account,
                                       StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // to_user_account is sent as im_username.
        pairs.add(new BasicNameValuePair("im_username", to_user_account));
        doPost(context, String.format(_URL, "Api", "Im", "getUserChatInfo"), pairs,
               callback);
    }

    //更新聊天列表登陆状态
    public static void updateChatLogin(Context context, String to_user_account,
                                       StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same field and controller as getUserChatInfo, different action.
        pairs.add(new BasicNameValuePair("im_username", to_user_account));
        doPost(context, String.format(_URL, "Api", "Im", "updateChatLogin"), pairs,
               callback);
    }

    //获取国家列表
    public static void getCountries(Context context, StringCallback callback)
    {
        // Country list for the goods filters, no fields.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Goods", "get_country"), pairs, callback);
    }

    /**
     * Brand list for the goods filters, no fields.
     */
    public static void getBrands(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Goods", "get_brands"), pairs, callback);
    }

    //获取关注的日记列表
    public static void my_fllow_diary(Context context, String keyword, int page,
                                      StringCallback callback)
    {
        // keyword first, then page; a null keyword stays null in the map.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "my_fllow_diary"), pairs,
               callback);
    }

    //获取日记推荐列表
    public static void my_recommend_diary(Context context, String keyword, int topic_class_id,
                                          int page,
                                          StringCallback callback)
    {
        // Three fields; topic_class_id is always sent as a number.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("topic_class_id", String.valueOf(topic_class_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "recommend")
                , pairs
                , callback);
    }

    //获取日记列表
    public static void diary_lists(Context context, String keyword, int topic_class_id, int topic_id, int page,
                                   StringCallback callback)
    {
        // topic_class_id and topic_id are always sent, so the caller must choose the numbers that
        // mean "no filter" for this action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("topic_class_id", String.valueOf(topic_class_id)));
        pairs.add(new BasicNameValuePair("topic_id", String.valueOf(topic_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "lists")
                , pairs
                , callback);
    }

    //获取日记的详细页面推荐的商品日记
    public static void diary_info_recommend(Context context, int diary_id, int page,
                                            StringCallback callback)
    {
        // Recommendations tied to one diary, paged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "info_recommend")
                , pairs
                , callback);
    }

    //获取官方发布的日记列表
    public static void official_diary(Context context, String keyword, int page,
                                      StringCallback callback)
    {
        // Same keyword and page fields as my_fllow_diary, sent to official_diary.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "official_diary")
                , pairs
                , callback);
    }

    //我的浏览足迹
    public static void get_my_goods_history(Context context, int page, String keyword,
                                            StringCallback callback)
    {
        // Note the parameter order is page then keyword, the reverse of my_fllow_diary and
        // official_diary, and both types differ, so swapped arguments do not compile.
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        doPost(context, String.format(_URL, "Api", "User", "user_view_logs"), pairs,
               callback);
    }

    //删除浏览足迹
    public static void delete_my_goods_history(Context context, int goods_id,
                                               StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        // Removes history entries by goods_id, not by a history row id.
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));

        doPost(context, String.format(_URL, "Api", "User", "user_view_logs_del"), pairs,
               callback);
    }

    //日记点赞
    public static void DiarySetLike(Context context, int diary_id, StringCallback callback)
    {
        // Sends the same field to the same action as diary_set_like, so either method gives the
        // same request.
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));

        doPost(context, String.format(_URL, "Api", "Diary", "set_like"), pairs,
               callback);
    }

    //根据id 获取商品数据
    public static void getGoodsInfo(Context context, int goodsId, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        // goodsId goes out as goods_id.
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goodsId)));

        doPost(context, String.format(_URL, "Api", "Goods", "goods_info"), pairs,
               callback);
    }

    //获取商品详情推荐商品
    public static void get_goods_info_recommend_goods(Context context, int goodsId, int page,
                                                      StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        // Paged recommendations for one item.
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goodsId)));

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));

        doPost(context, String.format(_URL, "Api", "Goods", "goods_info_recommend_goods"),
               pairs,
               callback);
    }

    //获取首页推荐商品
    public static void get_index_recommend_goods(Context context, int page, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        // Home recommendations are paged through the Index controller's loadmore action.
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));

        doPost(context, String.format(_URL, "Api", "Index", "loadmore"), pairs,
               callback);
    }

    /**
     * 商品收藏
     */

    public static void collection_goods(Context context, int page, StringCallback callback)
    {
        // The collected goods list lives under User, while set_goods_collection changes it through
        // Goods.
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));

        doPost(context, String.format(_URL, "Api", "User", "collection_goods"), pairs,
               callback);
    }

    /**
     * Only goods_id is sent and no on/off flag, so the resulting state is decided by the server.
     */
    public static void set_goods_collection(Context context, int goods_id,
                                            StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));

        doPost(context, String.format(_URL, "Api", "Goods", "set_goods_collection"), pairs,
               callback);
    }

    /**
     * Hits the same Diary lists action as the five-argument overload but sends only page and
     * keyword. Java picks the overload by argument types: diary_lists(ctx, 1, "tea", cb) comes
     * here, while diary_lists(ctx, "tea", 0, 0, 1, cb) goes to the other.
     */
    public static void diary_lists(Context context, int page, String keyword,

                                   StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        doPost(context, String.format(_URL, "Api", "Diary", "lists"), pairs,
               callback);
    }

    //日记收藏列表
    public static void diary_collection(Context context, int page,
                                        StringCallback callback)
    {
        // Collected diaries, paged, under User.
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));

        doPost(context, String.format(_URL, "Api", "User", "diary_collection"), pairs,
               callback);
    }

    //我点赞的日记
    public static void my_diary_like(Context context, int page, StringCallback callback)
    {
        // Diaries the user liked, paged.
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));

        doPost(context, String.format(_URL, "Api", "User", "my_diary_like"), pairs,
               callback);
    }

    //用户日记列表
    public static void user_diary_list(Context context, int page, int user_id,
                                       StringCallback callback)
    {
        // Lists another user's diaries; user_id and page are both required.
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));

        doPost(context, String.format(_URL, "Api", "User", "user_diary"), pairs,
               callback);
    }

    /**
     * Same two fields as user_diary_list, sent to the diary_recomment_goods action of User.
     */
    public static void diary_recomment_goods(Context context, int page, int user_id,
                                             StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));

        doPost(context, String.format(_URL, "Api", "User", "diary_recomment_goods"), pairs,
               callback);
    }

    //我的订单列表
    public static void my_orders(Context context, final int page, final int order_status,
                                 StringCallback callback)
    {
        // order_status is sent as a number; the client attaches no meaning to its values.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("order_status", String.valueOf(order_status)));
        doPost(context, String.format(_URL, "Api", "User", "my_orders"), pairs,
               callback);
    }

    //获取商品评论列表
    public static void get_goods_comment(Context context, final int page, final int goods_id,
                                         StringCallback callback)
    {
        // Comments for one item, paged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        doPost(context, String.format(_URL, "Api", "Goods", "goods_comment"), pairs,
               callback);
    }

    //删除订单
    public static void delete_order(Context context, final int order_id,
                                    StringCallback callback)
    {
        // Orders are deleted through the Order controller, unlike most User-side lists.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        doPost(context, String.format(_URL, "Api", "Order", "delete"), pairs,
               callback);
    }

    //获取我的地址列表
    public static void get_user_address(Context context, final int page, StringCallback callback)
    {
        // Addresses are paged like other lists.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "User", "address"), pairs,
               callback);
    }

    //添加地址
    public static void add_user_address(Context context, final String province, final String city,
                                        final String district, final String address,
                                        final String
                                                mobile, final String truename,
                                        final int isdefault, StringCallback callback)
    {
        // Six strings pass through as given, so nulls stay null; isdefault is an int, so 1 becomes
        // "1".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("truename", truename));
        pairs.add(new BasicNameValuePair("isdefault", String.valueOf(isdefault)));

        doPost(context, String.format(_URL, "Api", "User", "add_address"), pairs,
               callback);
    }

    //编辑地址
    public static void edit_user_address(Context context, int id, final String province,
                                         final String city,
                                         final String district, final String address,
                                         final String
                                                 mobile, final String truename,
                                         final int isdefault,
                                         StringCallback callback)
    {
        // Same fields as add_user_address, with the address id placed first.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("truename", truename));
        pairs.add(new BasicNameValuePair("isdefault", String.valueOf(isdefault)));
        doPost(context, String.format(_URL, "Api", "User", "edit_address"), pairs,
               callback);
    }

    //删除地址
    public static void delete_user_address(Context context, int id, StringCallback callback)
    {
        // Only the address id is sent.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "User", "delete_address"), pairs,
               callback);
    }

    //获取我加入的小组列表
    public static void my_joined_user_group_lists(Context context, final int page,
                                                  StringCallback callback)
    {
        // Groups the user has joined, paged, under Diary.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "my_joined_user_group_lists")
                , pairs,
               callback);
    }

    //获取小组列表
    public static void user_group_lists(Context context, final int page, StringCallback callback)
    {
        // A different action from group_lists below, though both take only a page.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_lists"), pairs,
               callback);
    }

    //设置小组日记公私密
    public static void update_user_group_diary_lock(Context context, final int user_group_id,
                                                    final int diary_id,
                                                    StringCallback callback)
    {
        // Only the two ids are sent and no desired state, so the new lock state is decided by the
        // server.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "update_user_group_diary_lock"),
               pairs,
               callback);
    }

    //设置小组日记排序
    public static void update_user_group_diary_sort(Context context, final int user_group_id,
                                                    final String diary_data,
                                                    StringCallback callback)
    {
        // diary_data is a prebuilt String sent unchanged; its layout is up to the caller.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        pairs.add(new BasicNameValuePair("diary_data", diary_data));
        doPost(context, String.format(_URL, "Api", "Diary", "update_user_group_diary_sort"),
               pairs,
               callback);
    }

    //将日记从小组删除
    public static void delete_diary_from_user_group(Context context, final int user_group_id,
                                                    final int diary_id, StringCallback callback)
    {
        // Removes the diary from the group only; delete_diary removes a diary itself.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "delete_diary_from_user_group"),
               pairs,
               callback);
    }

    //获取小组详情
    public static void user_group_info(Context context, final int user_group_id,
                                       StringCallback callback)
    {
        // user_group_info and user_group_detail send the same field to different actions.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_info"), pairs,
               callback);
    }

    //获取小组详情
    public static void user_group_detail(Context context, final int user_group_id,
                                         StringCallback callback)
    {
        // Same single field as user_group_info, sent to the detail action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_detail"), pairs,
               callback);
    }

    //申请上架小组
    public static void user_group_to_sale(Context context, final int user_group_id,
                                          final String remark,
                                          final String hope_price,
                                          StringCallback callback)
    {
        // remark and hope_price are both Strings sent as given; the price is not parsed here.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        pairs.add(new BasicNameValuePair("remark", remark));
        pairs.add(new BasicNameValuePair("hope_price", hope_price));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_to_sale")
                , pairs,
               callback);
    }

    //获取小组列表
    public static void group_lists(Context context, final int page, StringCallback callback)
    {
        // Separate from user_group_lists, though it sends the same page field.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "group_lists"), pairs, callback);
    }

    //获取小组首页
    public static void user_group_index(Context context, StringCallback callback)
    {
        // Group home data needs no fields.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_index"), pairs,
               callback);
    }

    //加入小组
    public static void join_user_group(Context context, int id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // The group is identified only by id.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Diary", "join_user_group"), pairs,
               callback);
    }

    //更新加入状态
    public static void update_user_group_join(Context context, int id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same id field as join_user_group, sent to the update action.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Diary", "update_user_group_join"), pairs,
               callback);
    }

    /**
     * logo, banner and qr_code are sent as Strings, not files; nothing here uploads images, so any
     * file must be sent beforehand through one of the upload methods.
     */
    public static void user_group_add(Context context, final String title, final String desc,
                                      final String
                                              logo, final String banner,
                                      final String qrCode, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("desc", desc));
        pairs.add(new BasicNameValuePair("logo", logo));
        pairs.add(new BasicNameValuePair("banner", banner));
        pairs.add(new BasicNameValuePair("qr_code", qrCode));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_add"), pairs,
               callback);
    }

    /**
     * Same fields as user_group_add, with the group id placed first.
     */
    public static void user_group_edit(Context context, int id, final String title,
                                       final String desc,
                                       final String logo,
                                       final String banner, final String qrCode, StringCallback
                                               callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("desc", desc));
        pairs.add(new BasicNameValuePair("logo", logo));
        pairs.add(new BasicNameValuePair("banner", banner));
        pairs.add(new BasicNameValuePair("qr_code", qrCode));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_edit"), pairs,
               callback);
    }

    /**
     * Deletes one group by id.
     */
    public static void user_group_delete(Context context, int id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_delete"), pairs,
               callback);
    }

    /**
     * No fields; served by the App controller.
     */
    public static void get_biz_info(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "App", "get_biz_info"), pairs, callback);
    }

    //根据订单id获取订单详情
    public static void get_order_info(Context context, int id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // The id parameter is sent as order_id, as in the order actions that follow.
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Order", "order_info"), pairs,
               callback);
    }

    //订单支付
    public static void order_money_pay(Context context, int id, int payment_id,
                                       StringCallback callback)
    {
        // payment_id travels with order_id; its numbers have no meaning on the client.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        doPost(context, String.format(_URL, "Api", "Order", "order_money_pay"), pairs,
               callback);
    }

    //取消订单
    public static void cancel_order(Context context, int id, StringCallback callback)
    {
        // Cancels by order id through Order.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Order", "cancel"), pairs,
               callback);
    }

    //确认收货
    public static void confirm_order(Context context, int id, StringCallback callback)
    {
        // Confirms receipt by order id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Order", "confirm"), pairs,
               callback);
    }

    //催单
    public static void cuidan_order(Context context, int id, StringCallback callback)
    {
        // Only the order id is sent to the cuidan action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Order", "cuidan"), pairs,
               callback);
    }

    //延长确认收货
    public static void delay_order_confirm(Context context, int id, StringCallback callback)
    {
        // Extends the confirmation window by order id only.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Order", "delay_order_confirm"), pairs,
               callback);
    }

    //获取订单支付参数
    public static void getPayInfo(Context context, int id, int type,
                                  StringCallback callback)
    {
        // type goes out as payment_id, matching order_money_pay.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(type)));
        doPost(context, String.format(_URL, "Api", "Order", "orderpay"), pairs,
               callback);
    }

    //获取小组支付参数
    public static void user_group_pay_info(Context context, int order_id, int payment_id,
                                           StringCallback callback)
    {
        // Same two fields as getPayInfo, but for a group order under Diary.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_pay_info"), pairs,
               callback);
    }

    //小组兑换码购买
    public static void user_group_code_buy(Context context, int order_id, String code,
                                           StringCallback callback)
    {
        // Pays a group order with a code instead of a payment_id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("code", code));
        doPost(context, String.format(_URL, "Api", "Diary", "user_group_code_buy"), pairs,
               callback);
    }

    //加入购物车
    public static void goods_add_cart(Context context, int goods_id, int sku_id,
                                      int num, int from_diary_id,
                                      StringCallback callback)
    {
        // from_diary_id is always sent, even when the item was not reached from a diary.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("sku_id", String.valueOf(sku_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(num)));
        pairs.add(new BasicNameValuePair("from_diary_id", String.valueOf(from_diary_id)));
        doPost(context, String.format(_URL, "Api", "Cart", "add_cart"), pairs,
               callback);
    }

    //获取日记详情
    public static void get_diary_info(Context context, int id, StringCallback callback)
    {
        // Diary details by id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Diary", "diary_info"), pairs,
               callback);
    }

    //获取用户偏好分类
    public static void get_user_tags(Context context, StringCallback callback)
    {
        // Tags for the token's user.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "User", "user_tags"), pairs, callback);
    }

    //修改用户信息 一
    public static void edit_userinfo_1(Context context, final int sex,
                                       final String birthday, String avatar,
                                       StringCallback callback)
    {
        // edit_userinfo_1, edit_userinfo and edit_userinfo_2 all post to the same action, each
        // with a different set of fields; here sex is an int sent as text, and birthday and avatar
        // pass through.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        pairs.add(new BasicNameValuePair("birthday", birthday));
        pairs.add(new BasicNameValuePair("avatar", avatar));
        doPost(context, String.format(_URL, "Api", "User", "edit_userinfo"), pairs,
               callback);
    }

    //修改用户单项信息
    public static void edit_userinfo(Context context, final String key, final String value,
                                     StringCallback callback)
    {
        // The field name is the caller's key, so any profile field can be set. A key of "token" is
        // overwritten by doPost's token, and a null value becomes the text "null" through
        // String.valueOf.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(key, String.valueOf(value)));
        doPost(context, String.format(_URL, "Api", "User", "edit_userinfo"), pairs,
               callback);
    }

    //修改用户信息 2
    public static void edit_userinfo_2(Context context, final String tags,
                                       StringCallback callback)
    {
        // tags is a prebuilt String sent unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("tags", tags));
        doPost(context, String.format(_URL, "Api", "User", "edit_userinfo"), pairs,
               callback);
    }

    //立即购买确认页面 获取商品数据
    public static void get_goods_buy_info(Context context, int goods_id, int sku_id,
                                          int num, int coupon_id,
                                          StringCallback callback)
    {
        // buystep and buystep_amount take the same four fields; this one returns the page data.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("sku_id", String.valueOf(sku_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(num)));
        pairs.add(new BasicNameValuePair("coupon_id", String.valueOf(coupon_id)));
        doPost(context, String.format(_URL, "Api", "Goods", "buystep"), pairs,
               callback);
    }


    //会员商品确认页面 获取商品数据
    public static void get_member_goods_buy_info(Context context, int goods_id, int sku_id,
                                                 int num, StringCallback callback)
    {
        // Member goods take no coupon_id and use the member_goods controller.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("sku_id", String.valueOf(sku_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(num)));
        doPost(context, String.format(_URL, "Api", "member_goods", "order_comfirm"), pairs,
               callback);
    }

    //立即购买确认页面 获取金额
    public static void get_goods_buy_amounts(Context context, int goods_id, int sku_id,
                                             int num, int coupon_id,
                                             StringCallback callback)
    {
        // Same fields as get_goods_buy_info, sent to the amount action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("sku_id", String.valueOf(sku_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(num)));
        pairs.add(new BasicNameValuePair("coupon_id", String.valueOf(coupon_id)));
        doPost(context, String.format(_URL, "Api", "Goods", "buystep_amount"), pairs,
               callback);
    }

    /**
     * invoice and info must not be null, since their getters run while the pairs are built and a
     * NullPointerException there stops the request before it is sent. numer is sent as "num" and
     * buyer_remark as "buyer_message".
     */
    public static void goods_buy(Context context, int goods_id, int sku_id,
                                 int numer, int address_id, final int payment_id,
                                 final String
                                         buyer_remark, final OrderInvoice invoice,
                                 final OrderQingguanInfo info,
                                 final int
                                         from_diary_id, final int coupon_id,
                                 StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("sku_id", String.valueOf(sku_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(numer)));
        pairs.add(new BasicNameValuePair("address_id", String.valueOf(address_id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        pairs.add(new BasicNameValuePair("buyer_message", buyer_remark));
        // The order source is fixed text, the same in all three order methods.
        pairs.add(new BasicNameValuePair("order_from", "App_Android"));

        // String.valueOf turns whatever getIs_invoice returns into text; the other invoice fields
        // are passed as returned.
        pairs.add(new BasicNameValuePair("is_invoice", String.valueOf(invoice.getIs_invoice())
        ));
        pairs.add(new BasicNameValuePair("invoice_type", invoice.getInvoice_type()));

        pairs.add(new BasicNameValuePair("invoice_company_name", invoice.getInvoice_company_name
                ()));
        pairs.add(new BasicNameValuePair("invoice_identification", invoice.getInvoice_identification
                ()));

        // The four values from info are sent as Strings; the two image fields are not files, so
        // nothing is uploaded here.
        pairs.add(new BasicNameValuePair("xingming", info.getXingming()));
        pairs.add(new BasicNameValuePair("shenfenzheng", info.getShenfenzheng()));
        pairs.add(new BasicNameValuePair("shenfenzheng_image_1", info.getShenfenzheng_image_1
                ()));
        pairs.add(new BasicNameValuePair("shenfenzheng_image_2", info.getShenfenzheng_image_2
                ()));

        // Both ids are always sent, appended after the info fields.
        pairs.add(new BasicNameValuePair("from_diary_id", String.valueOf(from_diary_id)));
        pairs.add(new BasicNameValuePair("coupon_id", String.valueOf(coupon_id)));

        doPost(context, String.format(_URL, "Api", "Goods", "addorder"), pairs,
               callback);
    }

    //立即购买提交订单
    public static void member_goods_buy(Context context, int goods_id, int sku_id,
                                        int numer, int address_id,
                                        final int payment_id, final String buyer_remark, final
                                        OrderInvoice invoice,

                                        StringCallback callback)
    {
        // Sends the same item, payment and invoice fields as goods_buy but no info fields,
        // from_diary_id or coupon_id, to member_goods order_add; invoice must not be null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("sku_id", String.valueOf(sku_id)));
        pairs.add(new BasicNameValuePair("num", String.valueOf(numer)));
        pairs.add(new BasicNameValuePair("address_id", String.valueOf(address_id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        pairs.add(new BasicNameValuePair("buyer_message", buyer_remark));
        pairs.add(new BasicNameValuePair("order_from", "App_Android"));

        pairs.add(new BasicNameValuePair("is_invoice", String.valueOf(invoice.getIs_invoice())
        ));
        pairs.add(new BasicNameValuePair("invoice_type", invoice.getInvoice_type()));

        pairs.add(new BasicNameValuePair("invoice_company_name", invoice.getInvoice_company_name
                ()));
        pairs.add(new BasicNameValuePair("invoice_identification", invoice.getInvoice_identification
                ()));

        doPost(context, String.format(_URL, "Api", "member_goods", "order_add"), pairs,
               callback);
    }

    /**
     * No goods, sku or quantity fields are sent; the items come from the cart on the server side,
     * while this sends address, payment, coupon, remark, invoice and info, neither of which may be
     * null.
     */
    public static void cart_buy(Context context, final int address_id, final int payment_id,
                                final int
                                        coupon_id, final String buyer_remark,
                                final OrderInvoice invoice,
                                final OrderQingguanInfo info,
                                StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("address_id", String.valueOf(address_id)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        pairs.add(new BasicNameValuePair("coupon_id", String.valueOf(coupon_id)));
        pairs.add(new BasicNameValuePair("buyer_message", buyer_remark));
        pairs.add(new BasicNameValuePair("order_from", "App_Android"));

        pairs.add(new BasicNameValuePair("is_invoice", String.valueOf(invoice.getIs_invoice())
        ));
        pairs.add(new BasicNameValuePair("invoice_type", invoice.getInvoice_type()));

        pairs.add(new BasicNameValuePair("invoice_company_name", invoice.getInvoice_company_name
                ()));
        pairs.add(new BasicNameValuePair("invoice_identification", invoice.getInvoice_identification
                ()));

        pairs.add(new BasicNameValuePair("xingming", info.getXingming()));
        pairs.add(new BasicNameValuePair("shenfenzheng", info.getShenfenzheng()));
        pairs.add(new BasicNameValuePair("shenfenzheng_image_1", info.getShenfenzheng_image_1
                ()));
        pairs.add(new BasicNameValuePair("shenfenzheng_image_2", info.getShenfenzheng_image_2
                ()));

        doPost(context, String.format(_URL, "Api", "Cart", "addorder"), pairs,
               callback);
    }

    //根据优惠券id获取优惠券金额
    public static void coupon_change_money(Context context, final int coupon_id,
                                           StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only the coupon id is sent to look up its amount.
        pairs.add(new BasicNameValuePair("coupon_id", String.valueOf(coupon_id)));
        doPost(context, String.format(_URL, "Api", "Cart", "coupon_change_money"), pairs,
               callback);
    }

    //获取购物车结算页面 获取商品数据
    public static void get_cart_confirm(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        // Confirmation data comes from the cart held for the token's user.
        doPost(context, String.format(_URL, "Api", "Cart", "confirm_info"), pairs, callback);
    }

    //根据用户id获取用户信息
    public static void get_user_info(Context context, int user_id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Looks up another user by id, unlike GetUserinfo, which uses only the token.
        pairs.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
        doPost(context, String.format(_URL, "Api", "User", "user_info"), pairs, callback);
    }

    //关注/取消关注
    public static void user_set_follow(Context context, int diary_user_id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only the other user's id is sent, with no follow flag, so the resulting state is decided
        // by the server.
        pairs.add(new BasicNameValuePair("diary_user_id", String.valueOf(diary_user_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "set_follow"), pairs, callback);
    }

    //获取用户徽章列表
    public static void user_badge(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        // Badges for the token's user.
        doPost(context, String.format(_URL, "Api", "User", "user_badge"), pairs, callback);
    }

    /**
     * spec_format is a prebuilt String passed unchanged, alongside goods_id.
     */
    public static void get_goods_sku(Context context, int goods_id, String spec_format,
                                     StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        pairs.add(new BasicNameValuePair("spec_format", spec_format));
        doPost(context, String.format(_URL, "Api", "Goods", "get_goods_sku"), pairs,
               callback);
    }

    //获取选题分类列表
    public static void get_select_topic_class(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        // Topic classes need no fields.
        doPost(context, String.format(_URL, "Api", "Diary", "select_topic_class"), pairs,
               callback);
    }

    //获取选题列表
    public static void get_select_topic(Context context, int topic_class_id, int page,
                                        String keyword,
                                        StringCallback callback)
    {
        // topic_class_id, page and keyword; a null keyword stays null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("topic_class_id", String.valueOf(topic_class_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        doPost(context, String.format(_URL, "Api", "Diary", "select_topic_lists"), pairs,
               callback);
    }

    //发表日记
    public static void AddDiary(Context context, String title, String content, int topic_id,
                                String
                                        goods_ids,
                                String img_list, String diary_audio, int user_group_id,
                                int user_group_diary_status,
                                StringCallback callback)
    {
        // goods_ids and img_list are prebuilt Strings, and diary_audio is sent under the name
        // "audio"; nothing here uploads files, which UploadFiles and UploadAudio do separately.
        // The group fields are always sent, as numbers.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("topic_id", String.valueOf(topic_id)));
        pairs.add(new BasicNameValuePair("goods_ids", goods_ids));
        pairs.add(new BasicNameValuePair("img_list", img_list));
        pairs.add(new BasicNameValuePair("audio", diary_audio));
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        pairs.add(new BasicNameValuePair("user_group_diary_status", String.valueOf
                (user_group_diary_status)));
        doPost(context, String.format(_URL, "Api", "Diary", "add_diary"), pairs, callback);
    }

    //添加评论
    public static void DiaryAddComment(Context context, int diary_id, String comment_content,
                                       int parent_id, int to_user_id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // The pairs go out in a different order from the parameters, and parent_id and to_user_id
        // are always sent even for a top-level comment.
        pairs.add(new BasicNameValuePair("parent_id", String.valueOf(parent_id)));
        pairs.add(new BasicNameValuePair("to_user_id", String.valueOf(to_user_id)));
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        pairs.add(new BasicNameValuePair("content", comment_content));
        doPost(context, String.format(_URL, "Api", "Diary", "add_comment"), pairs, callback);
    }

    //删除评论
    public static void DeleteDiaryComment(Context context, int id, int diary_id,
                                          StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Both the comment id and its diary id are sent.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "delete_diary_comment"), pairs,
               callback);
    }

    //评论点赞
    public static void LikeDiaryComment(Context context, int diary_comment_id,
                                        StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only the comment id is sent, with no like flag.
        pairs.add(new BasicNameValuePair("diary_comment_id", String.valueOf(diary_comment_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "comment_set_like"), pairs,
               callback);
    }

    //更多评论
    public static void DiaryCommentLists(Context context, int diary_id, final int page,
                                         StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // More comments for one diary, paged.
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "Diary", "more_diary_comment"), pairs,
               callback);
    }

    //日记点赞
    public static void diary_set_like(Context context, final int diary_id,
                                      StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same field and action as DiarySetLike above.
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "set_like"), pairs, callback);
    }

    //日记收藏
    public static void diary_set_collection(Context context, int diary_id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only diary_id is sent, with no on/off flag.
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "set_collection"), pairs, callback);
    }

    //我的日记列表
    public static void my_diary(Context context, final String keyword, final
    int page,
                                final int status,
                                StringCallback callback)
    {
        // keyword, then status, then page, which differs from the parameter order; status is sent
        // as a number.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("status", String.valueOf(status)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "User", "my_diary"), pairs, callback);
    }

    //删除日记
    public static void delete_diary(Context context, final int id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Deletes a diary by id through the Diary controller.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(context, String.format(_URL, "Api", "Diary", "delete_diary"), pairs, callback);
    }

    //更新日记锁定状态
    public static void update_diary_lock_status(Context context, int diary_id,
                                                StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Only diary_id is sent, with no target state.
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "update_diary_lock_status"), pairs,
               callback);
    }

    //将我的日记添加到小组
    public static void add_diary_to_user_group(Context context, int user_group_id, int diary_id,
                                               StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // The reverse of delete_diary_from_user_group, with the same two fields.
        pairs.add(new BasicNameValuePair("user_group_id", String.valueOf(user_group_id)));
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "add_diary_to_user_group"), pairs,
               callback);
    }

    /**
     * Category data from the Goodscategory get_cates action, no fields.
     */
    public static void get_cates(Context context, StringCallback callback)
    {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "Goodscategory", "get_cates"), pairs,
               callback);
    }

    //获取专题商品列表
    public static void getTopicLists(Context context, String keyword, int page,
                                     int topic_id,
                                     String order_by, String sort, StringCallback callback)
    {
        // Path segments are sent exactly as written; this method uses lowercase "index" as its
        // controller, while getIndexdata uses "Index".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("topic_id", String.valueOf(topic_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("keyword", keyword));
        pairs.add(new BasicNameValuePair("order_by", order_by));
        pairs.add(new BasicNameValuePair("sort", sort));
        doPost(context, String.format(_URL, "Api", "index", "topic_goods_lists"), pairs,
               callback);
    }

    //获取专题分享信息
    public static void getTopicShareData(Context context, int topic_id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Share data for one topic, under lowercase index.
        pairs.add(
                new BasicNameValuePair("topic_id", String.valueOf(topic_id)));
        doPost(context, String.format(_URL, "Api", "index", "get_topic_share_data"), pairs,
               callback);
    }

    //获取商品列表分享信息
    public static void getGoodsListsShareData(Context context, int category_id,
                                              StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // Sends category_id to the get_goods_lists_data action of lowercase index.
        pairs.add(
                new BasicNameValuePair("category_id", String.valueOf(category_id)));
        doPost(context, String.format(_URL, "Api", "index", "get_goods_lists_data"), pairs,
               callback);
    }

    //标记聊天消息已读
    public static void read_message(Context context, String ToUserAccount, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // The field name keeps its mixed case, "ToUserAccount", unlike the lower-case names used
        // elsewhere.
        pairs.add(new BasicNameValuePair("ToUserAccount", ToUserAccount));
        doPost(context, String.format(_URL, "Api", "Im", "read_message"), pairs, callback);
    }

    //获取商品二维码
    public static void getGoodsQrCodeImage(Context context, int goods_id, StringCallback callback)
    {
        // goods_id for the item's QR image.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
        doPost(context, String.format(_URL, "Api", "Goods", "get_goods_qr_image"), pairs,
               callback);
    }

    //获取日记详情页二维码
    public static void getDiaryQrCodeImage(Context context, int diary_id, StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        // The diary version of getGoodsQrCodeImage, under Diary.
        pairs.add(new BasicNameValuePair("diary_id", String.valueOf(diary_id)));
        doPost(context, String.format(_URL, "Api", "Diary", "get_qr_image"), pairs, callback);
    }

    //获取分享信息
    public static void GetMemberShareInfo(Context context, StringCallback callback)
    {
        // Share info for the token's user.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "User", "user_share_info"), pairs, callback);
    }

    //获取安全设置信息
    public static void getSecuritySetting(Context context, StringCallback callback)
    {
        // Security settings for the token's user.
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        doPost(context, String.format(_URL, "Api", "User", "user_security_info"), pairs,
               callback);
    }

    //获取关注者
    public static void UserFollow(Context context, int user_id, final int page,
                                  StringCallback callback)
    {
        // Follow list for any user_id, paged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(
                new BasicNameValuePair("user_id", String.valueOf(user_id)));
        pairs.add(
                new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "User", "user_follow"), pairs, callback);
    }

    //获取粉丝
    public static void UserFans(Context context, int user_id, final int page,
                                StringCallback callback)
    {
        // Same fields as UserFollow, sent to the user_fans action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(context, String.format(_URL, "Api", "User", "user_fans"), pairs, callback);
    }

    /**
     * order_money is a float printed by String.valueOf, so 99.9f becomes "99.9" and 100f becomes
     * "100.0"; buy_mode and goods_ids are Strings sent as given.
     */
    public static void get_user_coupon_lists(Context context, final String buy_mode,
                                             final String goods_ids, final float order_money,
                                             StringCallback callback)
    {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("buy_mode", buy_mode));
        pairs.add(new BasicNameValuePair("goods_ids", goods_ids));
        pairs.add(new BasicNameValuePair("order_money", String.valueOf(order_money)));
        doPost(context, String.format(_URL, "Api", "Coupon", "order_select_coupon"), pairs,
               callback);
    }


}
