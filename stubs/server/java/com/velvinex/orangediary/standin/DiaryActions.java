/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of diaries, comments, writing a diary, groups and people,
 * computed from the request and ApiServer's in-memory state. Its lists: diaries, diary_topic_classes, diary_topics, diary_likes,
 * diary_comments, diary_comment_likes, diary_collections, user_follows, user_groups, user_group_members, user_group_diaries,
 * user_group_banners. A seed media value "seed/NAME" is the file /seed/NAME on the classpath, served once it is asked for. */
package com.velvinex.orangediary.standin;

import static com.velvinex.orangediary.standin.ApiServer.fail;
import static com.velvinex.orangediary.standin.ApiServer.ok;
import static com.velvinex.orangediary.standin.ApiServer.page;
import static com.velvinex.orangediary.standin.ApiServer.s;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

final class DiaryActions {
    private static final String[] GROUP_STATUS = {"未上架", "上架审核中", "已上架"};
    private final ApiServer api;
    private final Map<String, String> served = new HashMap<>();

    private DiaryActions(ApiServer api) {
        this.api = api;
    }

    static void register(ApiServer api) {
        new DiaryActions(api).actions();
    }

    private void actions() {
        /* ---------- feeds and lists ---------- */
        api.on("Diary/recommend", r -> {
            JsonObject data = new JsonObject();
            data.add("diary_list", page(diaries(r.user, d -> inClass(d, r.i("topic_class_id")) && has(d, r.p("keyword"))), r));
            data.add("topic_class_list", withMedia("diary_topic_classes"));
            return ok("", data);
        });
        api.on("Diary/lists", r -> ok("", page(diaries(r.user, d -> inClass(d, r.i("topic_class_id")) && has(d, r.p("keyword"))
                && (r.i("topic_id") == 0 || i(d, "topic_id") == r.i("topic_id"))), r)));
        api.signedIn("Diary/my_fllow_diary", r -> ok("", page(diaries(r.user, d -> pair("user_follows", "userid", id(r.user),
                "follow_userid", i(d, "userid")) != null && has(d, r.p("keyword"))), r)));
        api.on("Diary/official_diary", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : diaries(r.user, d -> i(d, "is_official") == 1 && has(d, r.p("keyword")))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s(e.getAsJsonObject(), "title"));
                o.addProperty("link", link("diary", i(e.getAsJsonObject(), "id")));
                out.add(o);
            }
            return ok("", page(out, r));
        });
        api.on("Diary/info_recommend", r -> {
            JsonObject of = api.byId("diaries", "id", r.i("diary_id"));
            return of == null ? fail("日记不存在") : ok("", page(diaries(r.user, d -> i(d, "id") != i(of, "id")
                    && (topicClass(d) == topicClass(of) || shareGoods(d, of))), r));
        });
        api.signedIn("User/my_diary", r -> ok("", page(diaries(r.user, d -> owns(r.user, d) && has(d, r.p("keyword"))), r)));
        api.signedIn("User/my_diary_like", r -> ok("", page(diaries(r.user, d -> liked(r.user, d)), r)));
        api.signedIn("User/diary_collection", r -> ok("", page(diaries(r.user, d -> pair("diary_collections", "userid", id(r.user),
                "diary_id", i(d, "id")) != null), r)));
        api.on("User/user_diary", r -> ok("", page(diaries(r.user, d -> i(d, "userid") == r.i("user_id")), r)));

        /* ---------- one diary: detail, like, collect, poster, lock, delete ---------- */
        api.on("Diary/diary_info", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("id"));
            if (d == null || !visible(r.user, d)) {
                return fail("日记不存在");
            }
            JsonObject v = new JsonObject();
            JsonObject u = user(i(d, "userid"));
            v.addProperty("user_id", i(d, "userid"));
            v.addProperty("user_name", s(u, "nickname"));
            v.addProperty("user_avatar", media(s(u, "avatar")));
            for (String k : new String[]{"title", "content", "create_time", "like"}) {
                v.add(k, d.get(k));
            }
            v.addProperty("audio", media(s(d, "audio")));
            JsonArray images = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("images")) {
                images.add(media(e.getAsString()));
            }
            v.add("images", images);
            v.addProperty("is_like", liked(r.user, d));
            v.addProperty("is_collection", pair("diary_collections", "userid", id(r.user), "diary_id", i(d, "id")) != null);
            JsonArray goods = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("goods_ids")) {
                JsonObject g = api.byId("goods", "goods_id", e.getAsInt());
                if (g != null) {
                    goods.add(g);
                }
            }
            v.add("goods_list", goods);
            JsonArray comments = comments(i(d, "id"), r.user);
            JsonArray latest = new JsonArray();
            for (int n = 0; n < Math.min(3, comments.size()); n++) {
                latest.add(comments.get(n));
            }
            v.add("comment_list", latest);
            JsonObject share = share(s(d, "title"), s(d, "content"), link("diary", i(d, "id")), images.size() > 0 ? images.get(0).getAsString() : "");
            v.add("share_data", share);
            return ok("", v);
        });
        api.signedIn("Diary/set_like", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("diary_id"));
            if (d == null || !visible(r.user, d)) {
                return fail("日记不存在");
            }
            boolean on = toggle("diary_likes", "userid", id(r.user), "diary_id", i(d, "id"));
            d.addProperty("like", Math.max(0, i(d, "like") + (on ? 1 : -1)));
            return ok(on ? "点赞成功" : "已取消点赞", diaryView(d, r.user));
        });
        api.signedIn("Diary/set_collection", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("diary_id"));
            if (d == null || !visible(r.user, d)) {
                return fail("日记不存在");
            }
            return ok(toggle("diary_collections", "userid", id(r.user), "diary_id", i(d, "id")) ? "收藏成功" : "已取消收藏", null);
        });
        api.on("Diary/get_qr_image", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("diary_id"));
            return d == null || !visible(r.user, d) ? fail("日记不存在")
                    : ok("", api.keep("diary_" + i(d, "id") + ".png", ApiServer.poster(link("diary", i(d, "id")))));
        });
        api.signedIn("Diary/update_diary_lock_status", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("diary_id"));
            if (d == null || !owns(r.user, d)) {
                return fail("只能加密自己的日记");
            }
            d.addProperty("is_lock", 1 - i(d, "is_lock"));
            return ok(i(d, "is_lock") == 1 ? "日记已加密" : "日记已取消加密", diaryView(d, r.user));
        });
        api.signedIn("Diary/delete_diary", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("id"));
            if (d == null || !owns(r.user, d)) {
                return fail("只能删除自己的日记");
            }
            api.list("diaries").remove(d);
            for (String list : new String[]{"diary_likes", "diary_collections", "diary_comments", "user_group_diaries"}) {
                removeWhere(list, o -> i(o, "diary_id") == i(d, "id"));
            }
            r.user.addProperty("diary", api.where("diaries", "userid", s(r.user, "userid")).size());
            return ok("日记已删除", null);
        });

        /* ---------- comments ---------- */
        api.on("Diary/more_diary_comment", r -> ok("", page(comments(r.i("diary_id"), r.user), r)));
        api.signedIn("Diary/add_comment", r -> {
            JsonObject d = api.byId("diaries", "id", r.i("diary_id"));
            JsonObject parent = api.byId("diary_comments", "id", r.i("parent_id"));
            if (d == null || !visible(r.user, d)) {
                return fail("日记不存在");
            }
            if (r.p("content").trim().isEmpty()) {
                return fail("请填写评论内容");
            }
            if (r.i("parent_id") > 0 && (parent == null || i(parent, "diary_id") != i(d, "id"))) {
                return fail("评论不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", api.nextId("diary_comments", "id"));
            c.addProperty("diary_id", i(d, "id"));
            c.addProperty("userid", id(r.user));
            c.addProperty("parent_id", parent == null ? 0 : i(parent, "parent_id") > 0 ? i(parent, "parent_id") : i(parent, "id"));
            c.addProperty("to_user_id", parent == null ? 0 : r.i("to_user_id") > 0 ? r.i("to_user_id") : i(parent, "userid"));
            c.addProperty("content", r.p("content").trim());
            c.addProperty("create_time", now());
            api.list("diary_comments").add(c);
            return ok(parent == null ? "评论成功" : "回复成功", null);
        });
        api.signedIn("Diary/delete_diary_comment", r -> {
            JsonObject c = api.byId("diary_comments", "id", r.i("id"));
            if (c == null || i(c, "userid") != id(r.user)) {
                return fail("只能删除自己的评论");
            }
            removeWhere("diary_comments", o -> o == c || i(o, "parent_id") == i(c, "id"));
            return ok("评论已删除", null);
        });
        api.signedIn("Diary/comment_set_like", r -> api.byId("diary_comments", "id", r.i("diary_comment_id")) == null ? fail("评论不存在")
                : ok(toggle("diary_comment_likes", "userid", id(r.user), "comment_id", r.i("diary_comment_id")) ? "点赞成功" : "已取消点赞", null));

        /* ---------- writing a diary ---------- */
        api.on("Diary/select_topic_class", r -> ok("", withMedia("diary_topic_classes")));
        api.on("Diary/select_topic_lists", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : api.list("diary_topics")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if ((r.i("topic_class_id") == 0 || i(t, "topic_class_id") == r.i("topic_class_id")) && s(t, "name").contains(r.p("keyword"))) {
                    t.addProperty("at_number", api.where("diaries", "topic_id", s(t, "id")).size());
                    out.add(t);
                }
            }
            return ok("", page(out, r));
        });
        api.signedIn("App/upload_imgs", r -> {
            TreeMap<Integer, String> files = new TreeMap<>();
            r.files.forEach((field, url) -> files.put(Integer.parseInt(field.replaceAll("\\D", "")), url));
            JsonArray out = new JsonArray();
            for (String url : files.values()) {
                out.add(upload(url));
            }
            return files.isEmpty() ? fail("请选择上传的图片") : ok("上传成功", out);
        });
        api.signedIn("App/upload_one_file", r -> r.files.containsKey("file") ? ok("上传成功", upload(r.files.get("file"))) : fail("请选择上传的图片"));
        api.signedIn("Diary/upload_audio", r -> r.files.containsKey("file") ? ok("上传成功", r.files.get("file")) : fail("请选择上传的音频"));
        api.signedIn("Diary/add_diary", r -> {
            JsonArray images = new JsonArray();
            for (JsonElement e : r.p("img_list").isEmpty() ? new JsonArray() : JsonParser.parseString(r.p("img_list")).getAsJsonArray()) {
                images.add(s(e.getAsJsonObject(), "file"));
            }
            JsonObject group = api.byId("user_groups", "id", r.i("user_group_id"));
            if (images.size() == 0) {
                return fail("请选择需要发布的日记图片");
            }
            if (r.p("title").trim().isEmpty()) {
                return fail("请填写日记标题");
            }
            if (r.p("content").trim().isEmpty()) {
                return fail("请填写日记内容");
            }
            if (r.i("user_group_id") > 0 && (group == null || !owns(r.user, group))) {
                return fail("只能发布到自己的学院");
            }
            JsonArray goods = new JsonArray();
            for (String g : r.p("goods_ids").split(",")) {
                if (g.matches("\\d+") && api.byId("goods", "goods_id", Integer.parseInt(g)) != null) {
                    goods.add(Integer.parseInt(g));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", api.nextId("diaries", "id"));
            d.addProperty("userid", id(r.user));
            d.addProperty("title", r.p("title").trim());
            d.addProperty("content", r.p("content").trim());
            d.add("images", images);
            d.addProperty("audio", r.p("audio"));
            d.add("goods_ids", goods);
            d.addProperty("topic_id", api.byId("diary_topics", "id", r.i("topic_id")) == null ? 0 : r.i("topic_id"));
            d.addProperty("is_lock", 0);
            d.addProperty("is_official", 0);
            d.addProperty("recommend_tag", "");
            d.addProperty("like", 0);
            d.addProperty("create_time", now());
            api.list("diaries").add(d);
            if (group != null) {
                addToGroup(group, d, r.i("user_group_diary_status"));
            }
            r.user.addProperty("diary", api.where("diaries", "userid", s(r.user, "userid")).size());
            JsonObject data = new JsonObject();
            data.addProperty("id", i(d, "id"));
            return ok("发布成功", data);
        });

        /* ---------- groups ---------- */
        api.on("Diary/user_group_index", r -> {
            JsonObject data = new JsonObject();
            data.add("banners", withMedia("user_group_banners"));
            data.add("user_groups", page(groups(g -> i(g, "status") == 2, null), r));
            return ok("", data);
        });
        api.on("Diary/group_lists", r -> ok("", page(groups(g -> i(g, "status") == 2, null), r)));
        api.signedIn("Diary/user_group_lists", r -> ok("", page(groups(g -> owns(r.user, g), null), r)));
        api.signedIn("Diary/my_joined_user_group_lists", r -> ok("", page(groups(g -> member(r.user, g) != null, r.user), r)));
        api.on("Diary/user_group_detail", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("user_group_id"));
            return g == null ? fail("学院不存在") : ok("", detail(g, !owns(r.user, g) && member(r.user, g) == null));
        });
        api.signedIn("Diary/user_group_info", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("user_group_id"));
            return g == null || !owns(r.user, g) ? fail("只能管理自己的学院") : ok("", detail(g, true));
        });
        api.signedIn("Diary/join_user_group", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("id"));
            if (g == null || i(g, "status") != 2) {
                return fail("学院不存在");
            }
            if (owns(r.user, g) || member(r.user, g) != null) {
                return fail("您已是该学院成员");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", api.nextId("user_group_members", "id"));
            m.addProperty("user_group_id", i(g, "id"));
            m.addProperty("userid", id(r.user));
            m.addProperty("join_time", now());
            Calendar year = Calendar.getInstance();
            year.add(Calendar.YEAR, 1);
            m.addProperty("invalid_date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(year.getTime()));
            api.list("user_group_members").add(m);
            JsonObject share = share(s(g, "title"), s(g, "desc"), link("user_group", i(g, "id")), media(s(g, "logo")));
            share.addProperty("image", media(s(g, "qr_code")));
            return ok("加入成功", share);
        });
        api.signedIn("Diary/user_group_add", r -> {
            if (r.p("title").trim().isEmpty()) {
                return fail("请填写学院名称");
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", api.nextId("user_groups", "id"));
            g.addProperty("userid", id(r.user));
            g.addProperty("status", 0);
            g.addProperty("create_time", now());
            api.list("user_groups").add(g);
            editGroup(g, r);
            r.user.addProperty("group_count", api.where("user_groups", "userid", s(r.user, "userid")).size());
            return ok("学院已创建", groupView(g, null));
        });
        api.signedIn("Diary/user_group_edit", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("id"));
            if (g == null || !owns(r.user, g)) {
                return fail("只能编辑自己的学院");
            }
            if (r.p("title").trim().isEmpty()) {
                return fail("请填写学院名称");
            }
            editGroup(g, r);
            return ok("学院已保存", groupView(g, null));
        });
        api.signedIn("Diary/user_group_delete", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("id"));
            if (g == null || !owns(r.user, g)) {
                return fail("只能删除自己的学院");
            }
            api.list("user_groups").remove(g);
            removeWhere("user_group_members", o -> i(o, "user_group_id") == i(g, "id"));
            removeWhere("user_group_diaries", o -> i(o, "user_group_id") == i(g, "id"));
            r.user.addProperty("group_count", api.where("user_groups", "userid", s(r.user, "userid")).size());
            return ok("学院已删除", null);
        });
        api.signedIn("Diary/add_diary_to_user_group", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("user_group_id"));
            JsonObject d = api.byId("diaries", "id", r.i("diary_id"));
            if (g == null || d == null || !owns(r.user, g) || !owns(r.user, d)) {
                return fail("只能把自己的日记添加到自己的学院");
            }
            if (pair("user_group_diaries", "user_group_id", i(g, "id"), "diary_id", i(d, "id")) != null) {
                return fail("该日记已在学院中");
            }
            addToGroup(g, d, 0);
            return ok("已添加到学院", null);
        });
        api.signedIn("Diary/update_user_group_diary_lock", r -> {
            JsonObject gd = ownGroupDiary(r);
            if (gd == null) {
                return fail("学院中没有该日记");
            }
            gd.addProperty("is_lock", 1 - i(gd, "is_lock"));
            return ok(i(gd, "is_lock") == 1 ? "已设为学院成员可见" : "已设为公开", null);
        });
        api.signedIn("Diary/delete_diary_from_user_group", r -> {
            JsonObject gd = ownGroupDiary(r);
            if (gd == null) {
                return fail("学院中没有该日记");
            }
            api.list("user_group_diaries").remove(gd);
            return ok("已移出学院", null);
        });
        api.signedIn("Diary/update_user_group_diary_sort", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("user_group_id"));
            if (g == null || !owns(r.user, g)) {
                return fail("只能管理自己的学院");
            }
            for (JsonElement e : JsonParser.parseString(r.p("diary_data")).getAsJsonArray()) {
                JsonObject gd = pair("user_group_diaries", "user_group_id", i(g, "id"), "diary_id", i(e.getAsJsonObject(), "diary_id"));
                if (gd != null) {
                    gd.addProperty("list_order", i(e.getAsJsonObject(), "list_order"));
                }
            }
            return ok("排序已保存", null);
        });
        api.signedIn("Diary/user_group_to_sale", r -> {
            JsonObject g = api.byId("user_groups", "id", r.i("user_group_id"));
            if (g == null || !owns(r.user, g)) {
                return fail("只能申请上架自己的学院");
            }
            if (i(g, "status") != 0) {
                return fail("该学院" + GROUP_STATUS[i(g, "status")]);
            }
            g.addProperty("status", 1);
            g.addProperty("sale_remark", r.p("remark"));
            g.addProperty("hope_price", r.p("hope_price"));
            return ok("上架申请已提交", null);
        });

        /* ---------- people ---------- */
        api.on("User/user_info", r -> {
            JsonObject u = user(r.i("user_id"));
            if (!u.has("userid")) {
                return fail("用户不存在");
            }
            JsonObject v = new JsonObject();
            v.addProperty("user_id", id(u));
            v.addProperty("user_name", s(u, "nickname"));
            v.addProperty("avatar", media(s(u, "avatar")));
            v.addProperty("region", s(u, "region"));
            v.addProperty("signature", s(u, "signature"));
            v.addProperty("follow_count", api.where("user_follows", "userid", s(u, "userid")).size());
            v.addProperty("fans_count", api.where("user_follows", "follow_userid", s(u, "userid")).size());
            int likes = 0;
            for (JsonElement e : api.where("diaries", "userid", s(u, "userid"))) {
                likes += i(e.getAsJsonObject(), "like");
            }
            v.addProperty("like_count", likes);
            v.addProperty("is_follow", pair("user_follows", "userid", id(r.user), "follow_userid", id(u)) != null);
            return ok("", v);
        });
        api.signedIn("Diary/set_follow", r -> {
            if (!user(r.i("diary_user_id")).has("userid")) {
                return fail("用户不存在");
            }
            if (r.i("diary_user_id") == id(r.user)) {
                return fail("不能关注自己");
            }
            return ok(toggle("user_follows", "userid", id(r.user), "follow_userid", r.i("diary_user_id")) ? "关注成功" : "已取消关注", null);
        });
        api.on("User/user_follow", r -> ok("", page(people(r.i("user_id"), "userid", "follow_userid"), r)));
        api.on("User/user_fans", r -> ok("", page(people(r.i("user_id"), "follow_userid", "userid"), r)));
        api.on("User/diary_recomment_goods", r -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : diaries(r.user, d -> i(d, "userid") == r.i("user_id"))) {
                for (JsonElement g : api.byId("diaries", "id", i(e.getAsJsonObject(), "id")).getAsJsonArray("goods_ids")) {
                    JsonObject item = api.byId("goods", "goods_id", g.getAsInt());
                    if (item != null && !goods.contains(item)) {
                        goods.add(item);
                    }
                }
            }
            return ok("", page(goods, r));
        });
    }

    /* ---------- views ---------- */

    /** The diaries viewer may see that pass filter, newest first, as the app's Diary rows. */
    private JsonArray diaries(JsonObject viewer, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : api.list("diaries")) {
            JsonObject d = e.getAsJsonObject();
            if (visible(viewer, d) && filter.test(d)) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparingInt((JsonObject d) -> i(d, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject d : found) {
            out.add(diaryView(d, viewer));
        }
        return out;
    }

    private JsonObject diaryView(JsonObject d, JsonObject viewer) {
        JsonObject v = new JsonObject();
        JsonObject u = user(i(d, "userid"));
        JsonArray images = d.getAsJsonArray("images");
        v.addProperty("id", i(d, "id"));
        v.addProperty("title", s(d, "title"));
        v.addProperty("thumb", images.size() > 0 ? media(images.get(0).getAsString()) : "");
        v.addProperty("user_name", s(u, "nickname"));
        v.addProperty("user_avatar", media(s(u, "avatar")));
        v.addProperty("create_time", s(d, "create_time"));
        v.addProperty("media_type", s(d, "audio").isEmpty() ? "image" : "audio");
        v.addProperty("recommend_tag", s(d, "recommend_tag"));
        v.addProperty("like", i(d, "like"));
        v.addProperty("is_like", liked(viewer, d));
        v.addProperty("is_lock", i(d, "is_lock"));
        return v;
    }

    /** The diary's comments, newest first, each with its replies (oldest first). */
    private JsonArray comments(int diaryId, JsonObject viewer) {
        JsonArray out = new JsonArray();
        JsonArray all = api.where("diary_comments", "diary_id", String.valueOf(diaryId));
        for (int n = all.size() - 1; n >= 0; n--) {
            JsonObject c = all.get(n).getAsJsonObject();
            if (i(c, "parent_id") == 0) {
                JsonObject v = commentView(c, viewer);
                JsonArray children = new JsonArray();
                for (JsonElement e : all) {
                    if (i(e.getAsJsonObject(), "parent_id") == i(c, "id")) {
                        children.add(commentView(e.getAsJsonObject(), viewer));
                    }
                }
                v.add("child_comment", children);
                out.add(v);
            }
        }
        return out;
    }

    private JsonObject commentView(JsonObject c, JsonObject viewer) {
        JsonObject v = new JsonObject();
        JsonObject u = user(i(c, "userid"));
        String html = s(c, "content").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        v.addProperty("id", i(c, "id"));
        v.addProperty("user_id", i(c, "userid"));
        v.addProperty("user_name", s(u, "nickname"));
        v.addProperty("user_avatar", media(s(u, "avatar")));
        v.addProperty("content", s(c, "content"));
        v.addProperty("content_html", i(c, "to_user_id") == 0 ? html
                : "回复 <font color='#fc8686'>" + s(user(i(c, "to_user_id")), "nickname") + "</font>：" + html);
        v.addProperty("create_time", s(c, "create_time"));
        v.addProperty("is_like", pair("diary_comment_likes", "userid", id(viewer), "comment_id", i(c, "id")) != null);
        return v;
    }

    /** The groups that pass filter, newest first; with member, the dates of that member's joining. */
    private JsonArray groups(Predicate<JsonObject> filter, JsonObject member) {
        JsonArray out = new JsonArray();
        JsonArray all = api.list("user_groups");
        for (int n = all.size() - 1; n >= 0; n--) {
            JsonObject g = all.get(n).getAsJsonObject();
            if (filter.test(g)) {
                out.add(groupView(g, member == null ? null : member(member, g)));
            }
        }
        return out;
    }

    private JsonObject groupView(JsonObject g, JsonObject membership) {
        JsonObject v = g.deepCopy();
        for (String k : new String[]{"logo", "banner", "qr_code"}) {
            v.addProperty(k, media(s(g, k)));
        }
        v.addProperty("join_user_number", api.where("user_group_members", "user_group_id", s(g, "id")).size());
        v.addProperty("status_format", GROUP_STATUS[i(g, "status")]);
        if (membership != null) {
            v.addProperty("join_time", s(membership, "join_time"));
            v.addProperty("invalid_date", s(membership, "invalid_date"));
        }
        return v;
    }

    /** A group's page: its diaries in their order; with locks, those the group keeps for its members show locked. */
    private JsonObject detail(JsonObject g, boolean locks) {
        JsonObject v = new JsonObject();
        v.addProperty("title", s(g, "title"));
        v.addProperty("desc", s(g, "desc"));
        v.addProperty("banner", media(s(g, "banner")));
        v.addProperty("content_link", link("user_group", i(g, "id")));
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : api.where("user_group_diaries", "user_group_id", s(g, "id"))) {
            entries.add(e.getAsJsonObject());
        }
        entries.sort(Comparator.comparingInt(e -> i(e, "list_order")));
        JsonArray list = new JsonArray();
        for (JsonObject gd : entries) {
            JsonObject d = api.byId("diaries", "id", i(gd, "diary_id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", i(d, "id"));
            item.addProperty("title", s(d, "title"));
            item.addProperty("is_lock", locks ? i(gd, "is_lock") : 0);
            list.add(item);
        }
        v.add("diary_lists", list);
        v.add("share_data", share(s(g, "title"), s(g, "desc"), link("user_group", i(g, "id")), media(s(g, "logo"))));
        return v;
    }

    private JsonArray people(int userId, String key, String other) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.where("user_follows", key, String.valueOf(userId))) {
            JsonObject u = user(i(e.getAsJsonObject(), other));
            JsonObject v = new JsonObject();
            v.addProperty("id", id(u));
            v.addProperty("user_nickname", s(u, "nickname"));
            out.add(v);
        }
        return out;
    }

    /** The items of list (topic classes, banners) with their thumb served. */
    private JsonArray withMedia(String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.list(list)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("thumb", media(s(o, "thumb")));
            out.add(o);
        }
        return out;
    }

    private JsonObject share(String title, String content, String link, String thumb) {
        JsonObject v = new JsonObject();
        v.addProperty("share_title", title);
        v.addProperty("share_content", content);
        v.addProperty("share_link", link);
        v.addProperty("share_thumb", thumb);
        return v;
    }

    private JsonObject upload(String url) {
        JsonObject v = new JsonObject();
        v.addProperty("thumb", url);
        v.addProperty("file", url);
        return v;
    }

    /* ---------- state helpers ---------- */

    private void editGroup(JsonObject g, ApiServer.Req r) {
        g.addProperty("title", r.p("title").trim());
        g.addProperty("desc", r.p("desc").trim());
        for (String k : new String[]{"logo", "banner", "qr_code"}) {
            g.addProperty(k, r.p(k));
            g.addProperty(k + "_file", r.p(k));
        }
    }

    private void addToGroup(JsonObject g, JsonObject d, int lock) {
        int order = 0;
        for (JsonElement e : api.where("user_group_diaries", "user_group_id", s(g, "id"))) {
            order = Math.max(order, i(e.getAsJsonObject(), "list_order") + 1);
        }
        JsonObject gd = new JsonObject();
        gd.addProperty("user_group_id", i(g, "id"));
        gd.addProperty("diary_id", i(d, "id"));
        gd.addProperty("is_lock", lock);
        gd.addProperty("list_order", order);
        api.list("user_group_diaries").add(gd);
    }

    private JsonObject ownGroupDiary(ApiServer.Req r) {
        JsonObject g = api.byId("user_groups", "id", r.i("user_group_id"));
        return g == null || !owns(r.user, g) ? null : pair("user_group_diaries", "user_group_id", i(g, "id"), "diary_id", r.i("diary_id"));
    }

    private JsonObject member(JsonObject viewer, JsonObject g) {
        return pair("user_group_members", "user_group_id", i(g, "id"), "userid", id(viewer));
    }

    /** The object of list whose k1 is v1 and k2 is v2, or null. */
    private JsonObject pair(String list, String k1, int v1, String k2, int v2) {
        for (JsonElement e : api.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, k1) == v1 && i(o, k2) == v2) {
                return o;
            }
        }
        return null;
    }

    /** Adds the pair to list if it is not there, else removes it; true if it is there now. */
    private boolean toggle(String list, String k1, int v1, String k2, int v2) {
        JsonObject o = pair(list, k1, v1, k2, v2);
        if (o != null) {
            api.list(list).remove(o);
            return false;
        }
        o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        api.list(list).add(o);
        return true;
    }

    private void removeWhere(String list, Predicate<JsonObject> test) {
        JsonArray items = api.list(list);
        for (int n = items.size() - 1; n >= 0; n--) {
            if (test.test(items.get(n).getAsJsonObject())) {
                items.remove(n);
            }
        }
    }

    private JsonObject user(int id) {
        JsonObject u = api.byId("users", "userid", id);
        return u == null ? new JsonObject() : u;
    }

    private boolean visible(JsonObject viewer, JsonObject d) {
        return i(d, "is_lock") == 0 || owns(viewer, d);
    }

    private boolean liked(JsonObject viewer, JsonObject d) {
        return pair("diary_likes", "userid", id(viewer), "diary_id", i(d, "id")) != null;
    }

    private int topicClass(JsonObject d) {
        JsonObject t = api.byId("diary_topics", "id", i(d, "topic_id"));
        return t == null ? 0 : i(t, "topic_class_id");
    }

    private boolean inClass(JsonObject d, int topicClassId) {
        return topicClassId == 0 || topicClass(d) == topicClassId;
    }

    private static boolean shareGoods(JsonObject a, JsonObject b) {
        for (JsonElement g : a.getAsJsonArray("goods_ids")) {
            if (b.getAsJsonArray("goods_ids").contains(g)) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonObject d, String keyword) {
        return s(d, "title").contains(keyword.trim()) || s(d, "content").contains(keyword.trim());
    }

    private static boolean owns(JsonObject viewer, JsonObject o) {
        return viewer != null && i(o, "userid") == id(viewer);
    }

    private static int id(JsonObject u) {
        return u == null ? 0 : i(u, "userid");
    }

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private String link(String kind, int id) {
        return api.baseUrl() + "/wap/" + kind + "/id/" + id;
    }

    /** The URL of a media value: a seed file is kept and served the first time it is asked for; others are URLs already. */
    private String media(String value) {
        if (!value.startsWith("seed/")) {
            return value;
        }
        return served.computeIfAbsent(value, name -> {
            try (InputStream in = DiaryActions.class.getResourceAsStream("/" + name)) {
                return api.keep(name.substring(5), in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
