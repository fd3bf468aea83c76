/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of the "me" tab, settings, wallet, collections, history, messages, push device tokens and chat users,
 * computed from the request and ApiServer's in-memory state. */
package com.velvinex.orangediary.standin;

import static com.velvinex.orangediary.standin.ApiServer.fail;
import static com.velvinex.orangediary.standin.ApiServer.ok;
import static com.velvinex.orangediary.standin.ApiServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;


final class MeActions {
    /* user_message types: 1 notice, 2 like, 3 follow, 4 comment; MessageIndex's unread counts in that order */
    private static final String[] UNREAD = {"tongzhi_unread_count", "new_like_count", "new_follow_count", "new_comment_count"};

    private MeActions() {
    }

    static void register(ApiServer api) {
        /* ---------- me tab: badges, wallet, collections, history, invitation ---------- */
        api.signedIn("User/user_badge", r -> {
            int[] counts = new int[5];
            for (JsonElement e : mine(api, "orders", r)) {
                JsonObject o = e.getAsJsonObject();
                int status = o.get("order_status").getAsInt();
                // the tabs of MyOrdersActivity: to pay, to ship, to receive, to evaluate
                int tab = status == 0 ? 1 : status == 10 ? 2 : status == 20 ? 3
                        : (status == 30 || status == 40) && !s(o, "is_evaluate").equals("1") ? 4 : 0;
                counts[tab]++;
            }
            JsonObject badge = new JsonObject();
            for (int i = 1; i < counts.length; i++) {
                badge.addProperty("order_count_" + i, counts[i]);
            }
            badge.addProperty("index_message_count", unread(messages(api, r, 0)));
            return ok("", badge);
        });
        api.signedIn("User/my_account", r -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            float share = 0, self = 0, consume = 0, day = 0, month = 0;
            JsonArray records = latest(mine(api, "wallet", r), "time");
            for (JsonElement e : records) {
                JsonObject w = e.getAsJsonObject();
                float amount = w.get("amount").getAsFloat();
                String type = s(w, "type");
                if (type.equals("consume")) {
                    consume += amount;
                    continue;
                }
                share += type.equals("share") ? amount : 0;
                self += type.equals("self") ? amount : 0;
                day += s(w, "time").startsWith(today) ? amount : 0;
                month += s(w, "time").startsWith(today.substring(0, 7)) ? amount : 0;
            }
            JsonObject account = new JsonObject();
            account.add("userid", r.user.get("userid"));
            account.add("amount", r.user.get("amount"));
            account.add("points", r.user.get("points"));
            account.addProperty("consume_amount", consume);
            account.addProperty("all_reward", share + self);
            account.addProperty("share_reward", share);
            account.addProperty("self_reward", self);
            account.addProperty("today_reward", day);
            account.addProperty("month_reward", month);
            account.add("records", records);
            return ok("", account);
        });
        api.signedIn("User/collection_goods", r -> ok("", ApiServer.page(goods(api, latest(mine(api, "goods_collections", r), "")), r)));
        api.signedIn("User/user_view_logs", r -> {
            JsonArray viewed = new JsonArray();
            for (JsonElement g : goods(api, latest(mine(api, "goods_history", r), "time"))) {
                if (s(g.getAsJsonObject(), "goods_name").contains(r.p("keyword"))) {
                    viewed.add(g);
                }
            }
            return ok("", ApiServer.page(viewed, r));
        });
        api.signedIn("User/user_view_logs_del", r -> {
            JsonArray history = api.list("goods_history");
            boolean found = false;
            for (JsonElement e : mine(api, "goods_history", r)) {
                if (s(e.getAsJsonObject(), "goods_id").equals(r.p("goods_id"))) {
                    found |= history.remove(e);
                }
            }
            return found ? ok("已删除", null) : fail("浏览记录不存在");
        });
        api.signedIn("User/user_share_info", r -> {
            String code = s(r.user, "share_code");
            String url = "https://api.shopjournal.example/wap/index/index/u/" + code + "/fromclient/androidapp";
            JsonObject poster = new JsonObject();
            poster.addProperty("name", "邀请海报");
            poster.addProperty("image", api.keep("haibao_" + code + ".png", ApiServer.poster(code)));
            JsonArray posters = new JsonArray();
            posters.add(poster);
            JsonObject info = new JsonObject();
            info.addProperty("title", s(r.user, "nickname") + "邀请你加入橙子日记");
            info.addProperty("content", "填写邀请码 " + code + " 注册，一起记录生活、分享好物");
            info.addProperty("thumb", s(poster, "image"));
            info.addProperty("url", url);
            info.addProperty("share_code", code);
            info.addProperty("share_desc", "已邀请 " + api.where("users", "parent_id", s(r.user, "userid")).size() + " 位好友");
            info.addProperty("copy_text", "我的橙子日记邀请码：" + code + " " + url);
            info.add("haibao", posters);
            return ok("", info);
        });

        /* ---------- settings: security, phone, password, inviter, business ---------- */
        api.signedIn("User/user_security_info", r -> {
            JsonObject security = new JsonObject();
            security.addProperty("mobile", s(r.user, "mobile"));
            security.addProperty("user_pass", s(r.user, "password").isEmpty() ? "未设置" : "已设置");
            security.addProperty("weixin_nickname", s(r.user, "openid").isEmpty() ? "未绑定" : "已绑定");
            return ok("", security);
        });
        api.signedIn("User/edit_mobile", r -> {
            String mobile = r.p("mobile");
            if (mobile.isEmpty()) {
                return fail("请填写手机号码");
            }
            if (api.find("users", "mobile", mobile) != null) {
                return fail("该手机号已注册");
            }
            if (!api.useCode(mobile, r.p("code"))) {
                return fail("验证码错误");
            }
            r.user.addProperty("mobile", mobile);
            return ok("手机号已更换", null);
        });
        api.signedIn("User/editpassword", r -> {
            if (r.p("user_pass").isEmpty()) {
                return fail("请填写密码");
            }
            if (!api.useCode(s(r.user, "mobile"), r.p("code"))) {
                return fail("验证码错误");
            }
            r.user.addProperty("password", r.p("user_pass"));
            return ok("密码已修改", null);
        });
        api.signedIn("User/edit_user_share_code", r -> {
            JsonObject inviter = r.p("share_code").isEmpty() ? null : api.find("users", "share_code", r.p("share_code"));
            if (inviter == null) {
                return fail("邀请码不存在");
            }
            if (inviter == r.user) {
                return fail("不能填写自己的邀请码");
            }
            r.user.add("parent_id", inviter.get("userid"));
            return ok("邀请码已填写", null);
        });
        api.on("App/get_biz_info", r -> api.list("biz").size() == 0 ? fail("暂无商务合作信息") : ok("", api.list("biz").get(0)));
        api.signedIn("App/update_device_token", r -> {
            r.user.addProperty("device_token", r.p("device_token"));
            return ok("", null);
        });

        /* ---------- messages ---------- */
        api.signedIn("user_message/index", r -> {
            JsonObject index = new JsonObject();
            for (int type = 1; type <= UNREAD.length; type++) {
                index.addProperty(UNREAD[type - 1], unread(messages(api, r, type)));
            }
            JsonArray notices = messages(api, r, 1);
            if (notices.size() > 0) {
                index.addProperty("tongzhi_first_info", s(notices.get(0).getAsJsonObject(), "title"));
                index.addProperty("tongzhi_first_info_time", s(notices.get(0).getAsJsonObject(), "create_time"));
            }
            return ok("", index);
        });
        api.signedIn("user_message/lists", r -> ok("", ApiServer.page(messages(api, r, r.i("type")), r)));
        api.signedIn("user_message/set_read", r -> read(message(api, r)));
        api.signedIn("user_message/set_read_all", r -> read(messages(api, r, 0)));
        api.signedIn("user_message/read_by_type", r -> read(messages(api, r, r.i("type"))));
        api.signedIn("user_message/delete", r -> delete(api, message(api, r)));
        api.signedIn("user_message/delete_by_type", r -> delete(api, messages(api, r, r.i("type"))));

        /* ---------- chat users (the messages themselves go through the MIMC service) ---------- */
        api.signedIn("Im/getChatLists", r -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : latest(mine(api, "chat", r), "time")) {
                JsonObject u = api.find("users", "im_username", s(e.getAsJsonObject(), "im_username"));
                if (u != null) {
                    users.add(chatUser(u));
                }
            }
            return ok("", users);
        });
        api.signedIn("Im/getUserChatInfo", r -> {
            JsonObject u = r.p("im_username").isEmpty() ? null : api.find("users", "im_username", r.p("im_username"));
            return u == null ? fail("用户不存在") : ok("", chatUser(u));
        });
        api.signedIn("Im/updateChatLogin", r -> {
            if (r.p("im_username").isEmpty() || api.find("users", "im_username", r.p("im_username")) == null) {
                return fail("用户不存在");
            }
            JsonObject chat = null;
            for (JsonElement e : mine(api, "chat", r)) {
                chat = s(e.getAsJsonObject(), "im_username").equals(r.p("im_username")) ? e.getAsJsonObject() : chat;
            }
            if (chat == null) {
                chat = new JsonObject();
                chat.add("userid", r.user.get("userid"));
                chat.addProperty("im_username", r.p("im_username"));
                api.list("chat").add(chat);
            }
            chat.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return ok("", null);
        });
    }

    /** The signed-in user's rows of list. */
    private static JsonArray mine(ApiServer api, String list, ApiServer.Req r) {
        return api.where(list, "userid", s(r.user, "userid"));
    }

    /** items latest first: by key descending, the later added first among equals. */
    private static JsonArray latest(JsonArray items, String key) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((JsonElement e) -> s(e.getAsJsonObject(), key)).reversed());
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    /** The goods that rows name by goods_id, in their order. */
    private static JsonArray goods(ApiServer api, JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject g = api.find("goods", "goods_id", s(e.getAsJsonObject(), "goods_id"));
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    /** The signed-in user's messages of type (0: all), latest first. */
    private static JsonArray messages(ApiServer api, ApiServer.Req r, int type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : latest(mine(api, "messages", r), "create_time")) {
            if (type == 0 || e.getAsJsonObject().get("type").getAsInt() == type) {
                out.add(e);
            }
        }
        return out;
    }

    /** The signed-in user's message of the request's id, as a list of it or an empty one. */
    private static JsonArray message(ApiServer api, ApiServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : mine(api, "messages", r)) {
            if (s(e.getAsJsonObject(), "id").equals(r.p("id"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static int unread(JsonArray messages) {
        int n = 0;
        for (JsonElement e : messages) {
            n += s(e.getAsJsonObject(), "is_read").equals("0") ? 1 : 0;
        }
        return n;
    }

    private static JsonObject read(JsonArray messages) {
        if (messages.size() == 0) {
            return fail("消息不存在");
        }
        messages.forEach(e -> e.getAsJsonObject().addProperty("is_read", 1));
        return ok("已标记为已读", null);
    }

    private static JsonObject delete(ApiServer api, JsonArray messages) {
        if (messages.size() == 0) {
            return fail("消息不存在");
        }
        messages.forEach(api.list("messages")::remove);
        return ok("已删除", null);
    }

    /** What a chat partner may see of a user. */
    private static JsonObject chatUser(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"userid", "nickname", "avatar", "im_username"}) {
            v.add(key, u.get(key));
        }
        return v;
    }
}
