/* Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): keeps each platform's keys. */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> CONFIGS = new HashMap<>();

    private static void put(String platform, String... values) {
        CONFIGS.put(platform, values);
    }

    public static void setWeixin(String id, String secret) {
        put("WEIXIN", id, secret);
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        put("SINA", key, secret, redirectUrl);
    }

    public static void setQQZone(String id, String key) {
        put("QQ", id, key);
    }

    public static void setTwitter(String key, String secret) {
        put("TWITTER", key, secret);
    }

    public static void setAlipay(String id) {
        put("ALIPAY", id);
    }

    public static void setLaiwang(String id, String secret) {
        put("LAIWANG", id, secret);
    }

    public static void setPinterest(String id) {
        put("PINTEREST", id);
    }

    public static void setKakao(String key) {
        put("KAKAO", key);
    }

    public static void setDing(String id) {
        put("DINGTALK", id);
    }

    public static void setVKontakte(String id, String secret) {
        put("VKONTAKTE", id, secret);
    }

    public static void setDropbox(String key, String secret) {
        put("DROPBOX", key, secret);
    }
}
