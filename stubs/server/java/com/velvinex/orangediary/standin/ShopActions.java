/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of the shop: home, goods lists, categories, brands, countries, topics, limited-time and group-buy goods, search,
 * computed from the request and ApiServer's in-memory state. */
package com.velvinex.orangediary.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.velvinex.orangediary.standin.ApiServer.fail;
import static com.velvinex.orangediary.standin.ApiServer.ok;
import static com.velvinex.orangediary.standin.ApiServer.page;
import static com.velvinex.orangediary.standin.ApiServer.s;

final class ShopActions {
    private ShopActions() {
    }

    static void register(ApiServer api) {
        api.on("Index/index", r -> ok("", index(api, r)));
        api.on("Index/loadmore", r -> ok("", page(sorted(goods(api, r, g -> true), "real_sales", "DESC"), r)));
        api.on("index/topic_goods_lists", r -> {
            JsonObject topic = api.byId("goods_topics", "id", r.i("topic_id"));
            return topic == null ? fail("专题不存在") : ok("", page(sorted(goods(api, r, inTopic(topic)), r.p("order_by"), r.p("sort")), r));
        });
        api.on("index/get_topic_share_data", r -> {
            JsonObject topic = api.byId("goods_topics", "id", r.i("topic_id"));
            return topic == null ? fail("专题不存在") : share(api, s(topic, "name"), goods(api, r, inTopic(topic)),
                    "/wap/topic/" + s(topic, "id"), s(topic, "thumb"));
        });
        api.on("index/get_goods_lists_data", r -> {
            JsonObject cate = api.byId("categories", "id", r.i("category_id"));
            return share(api, cate == null ? "全部商品" : s(cate, "category_name"), goods(api, r, g -> true),
                    "/wap/goods/lists/category_id/" + r.i("category_id"), cate == null ? "" : s(cate, "thumb"));
        });
        api.on("Goods/goods_list", r -> ok("", page(sorted(goods(api, r, g -> true), r.p("order_by"), r.p("sort")), r)));
        api.on("Goods/brand_info", r -> api.byId("brands", "id", r.i("brand_id")) == null ? fail("品牌不存在")
                : ok("", page(sorted(goods(api, r, g -> true), r.p("order_by"), r.p("sort")), r)));
        api.on("Goods/get_brands", r -> ok("", brands(api)));
        api.on("Goods/get_country", r -> ok("", api.list("countries")));
        api.on("Goods/more_limit_discount", r -> ok("", page(deals(api, ""), r)));
        api.on("Goods/get_limit_goods_share_data", r -> share(api, "限时购", deals(api, ""), "/wap/goods/limit", ""));
        api.on("Goodscategory/cate_list", r -> ok("", categories(api, 0, false)));
        api.on("Goodscategory/get_hot_cate", r -> ok("", categories(api, r.i("cate_id"), false)));
        api.on("Goodscategory/get_cates", r -> ok("", categories(api, 0, true)));
        api.on("App/hotsearch", r -> {
            List<JsonObject> words = objects(api.list("hot_words"));
            words.sort(Comparator.comparingInt((JsonObject w) -> w.get("hits").getAsInt()).reversed());
            JsonArray out = new JsonArray();
            words.forEach(w -> out.add(s(w, "word")));
            return ok("", out);
        });
    }

    /** The home page: banners, nav entries, new goods, running limited-time and group-buy deals, topics, the first recommended page. */
    private static JsonObject index(ApiServer api, ApiServer.Req r) {
        JsonObject o = new JsonObject();
        o.add("banners", api.where("banners", "place", "index"));
        o.add("navs", api.list("navs"));
        JsonObject fresh = new JsonObject();
        fresh.addProperty("image", "");
        fresh.add("goods_list", first(sorted(goods(api, r, g -> s(g, "is_new").equals("1")), "create_time", "DESC"), 3));
        o.add("goods_new", fresh);
        JsonObject limited = deal(deals(api, "time"));
        limited.addProperty("banner_url", "");
        limited.addProperty("banner_image", "");
        limited.addProperty("banner_scale", 1);
        o.add("time_limited", limited);
        o.add("group_buy", deal(deals(api, "group")));
        JsonArray topics = new JsonArray();
        for (JsonElement e : api.list("goods_topics")) {
            JsonObject topic = e.getAsJsonObject().deepCopy();
            topic.add("goods_list", goods(api, r, inTopic(topic)));
            topic.remove("goods_ids");
            topics.add(topic);
        }
        o.add("topics", topics);
        o.add("user_recommend", page(sorted(goods(api, r, g -> true), "real_sales", "DESC"), r));
        int unread = 0;
        for (JsonElement m : r.user == null ? new JsonArray() : api.where("messages", "userid", s(r.user, "userid"))) {
            unread += s(m.getAsJsonObject(), "is_read").equals("1") ? 0 : 1;
        }
        o.addProperty("message_num", unread);
        o.addProperty("index_member_tag", "");
        return o;
    }

    /** The goods that pass in and the request's filters: category (sub or first level), brand, country, is_new, keyword in the name. */
    private static JsonArray goods(ApiServer api, ApiServer.Req r, Predicate<JsonObject> in) {
        String keyword = r.p("keyword").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : api.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (in.test(g) && (is(g, "category_id", r.i("category_id")) || is(g, "category_id_1", r.i("category_id")))
                    && is(g, "brand_id", r.i("brand_id")) && is(g, "country_id", r.i("country_id"))
                    && (r.i("is_new") == 0 || s(g, "is_new").equals("1"))
                    && s(g, "goods_name").toLowerCase().contains(keyword)) {
                out.add(g);
            }
        }
        return out;
    }

    private static boolean is(JsonObject g, String key, int id) {
        return id == 0 || s(g, key).equals(String.valueOf(id));
    }

    private static Predicate<JsonObject> inTopic(JsonObject topic) {
        return g -> topic.getAsJsonArray("goods_ids").contains(g.get("goods_id"));
    }

    /** Goods ordered as the lists ask: price, real_sales (sales), create_time, else goods_id; DESC unless ASC. */
    private static JsonArray sorted(JsonArray goods, String orderBy, String sort) {
        Comparator<JsonObject> by;
        switch (orderBy) {
            case "price":
                by = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
                break;
            case "real_sales":
                by = Comparator.comparingInt(g -> g.get("sales").getAsInt());
                break;
            case "create_time":
                by = Comparator.comparing(g -> s(g, "create_time"));
                break;
            default:
                by = Comparator.comparingInt(g -> g.get("goods_id").getAsInt());
        }
        List<JsonObject> list = objects(goods);
        list.sort(sort.equalsIgnoreCase("ASC") ? by : by.reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The goods of a running time-limited deal of that type ("" = every type), ending first first, priced at the deal. */
    private static JsonArray deals(ApiServer api, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : objects(api.list("goods"))) {
            if (dealRuns(g) && (type.isEmpty() || s(g, "limit_type").equals(type))) {
                JsonObject d = g.deepCopy();
                d.add("price", g.get("limit_price"));
                d.add("member_price", g.get("limit_price"));
                d.addProperty("expire_time", seconds(s(g, "limit_end")));
                list.add(d);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject d) -> d.get("expire_time").getAsLong())
                .thenComparingInt(d -> d.get("goods_id").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** Whether the goods' time-limited deal runs now (it then sells at its limit_price). */
    static boolean dealRuns(JsonObject g) {
        return g.has("limit_type") && seconds(s(g, "limit_end")) > System.currentTimeMillis() / 1000;
    }

    /** A home deal block: the first three deals and when the first of them ends (0: none). */
    private static JsonObject deal(JsonArray deals) {
        JsonObject o = new JsonObject();
        o.addProperty("expire_time", deals.size() == 0 ? 0 : deals.get(0).getAsJsonObject().get("expire_time").getAsLong());
        o.add("goods_list", first(deals, 3));
        return o;
    }

    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static JsonObject brands(ApiServer api) {
        List<JsonObject> list = objects(api.list("brands"));
        list.sort(Comparator.comparing((JsonObject b) -> s(b, "letter")).thenComparing(b -> s(b, "brand_name")));
        JsonObject initials = new JsonObject();
        JsonArray recommend = new JsonArray();
        for (JsonObject b : list) {
            if (!initials.has(s(b, "letter"))) {
                initials.add(s(b, "letter"), new JsonArray());
            }
            initials.getAsJsonArray(s(b, "letter")).add(b);
            if (s(b, "recommend").equals("1")) {
                recommend.add(b);
            }
        }
        JsonObject o = new JsonObject();
        o.add("initial_datas", initials);
        o.add("recommend_brands", recommend);
        return o;
    }

    /** The categories under parent, the first marked "cur" (selected), each with its own children if asked. */
    private static JsonArray categories(ApiServer api, int parent, boolean children) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.where("categories", "parent_id", String.valueOf(parent))) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("cur", out.size() == 0 ? "cur" : "");
            if (children) {
                c.add("children", categories(api, c.get("id").getAsInt(), false));
            }
            out.add(c);
        }
        return out;
    }

    /** Share data of a list: its title, how many goods it holds, a link on this server and a thumb. */
    private static JsonObject share(ApiServer api, String title, JsonArray goods, String path, String thumb) {
        JsonObject o = new JsonObject();
        o.addProperty("share_title", title);
        o.addProperty("share_content", String.format("%s：%d件好物，橙子日记精选", title, goods.size()));
        o.addProperty("share_link", api.baseUrl() + path);
        o.addProperty("share_thumb", thumb);
        return ok("", o);
    }

    private static JsonArray first(JsonArray items, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, items.size()); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray items) {
        List<JsonObject> list = new ArrayList<>();
        items.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }
}
