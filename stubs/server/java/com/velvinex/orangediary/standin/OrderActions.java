/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of goods detail, cart, buy now, payment, orders and addresses,
 * computed from the request and ApiServer's in-memory state. Its own lists: goods_specs and goods_skus (a goods without
 * skus sells as sku 0 at its own price, or its deal price while that runs, and stock), goods_comments, member_goods,
 * coupons, addresses, recharges; it writes the shared cart, orders, goods_collections and goods_history, and a user's
 * amount (balance) and points (100 = 1 yuan).
 * A payment by balance and points is checked against the pay password and made here; the rest goes to Alipay or
 * WeChat Pay, whose stand-ins never pay. The goods poster is a PNG drawn here and served as an upload. */
package com.velvinex.orangediary.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvinex.orangediary.standin.ApiServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import static com.velvinex.orangediary.standin.ApiServer.fail;
import static com.velvinex.orangediary.standin.ApiServer.ok;
import static com.velvinex.orangediary.standin.ApiServer.s;

final class OrderActions {
    private static final String[] PAYMENTS = {"余额支付", "支付宝", "微信支付"};
    private static final Map<Integer, String> STATUS = new LinkedHashMap<>();

    static {
        STATUS.put(0, "待付款");
        STATUS.put(10, "待发货");
        STATUS.put(20, "待收货");
        STATUS.put(30, "已收货");
        STATUS.put(40, "已完成");
        STATUS.put(100, "已关闭");
    }

    private final ApiServer api;

    private OrderActions(ApiServer api) {
        this.api = api;
    }

    /** A refused request: its message is the answer. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** A goods, its sku (sku 0: the goods itself) and a number, as a cart line or a buy-now request has them. */
    private static class Line {
        JsonObject goods, sku, cart;
        int num;
    }

    static void register(ApiServer api) {
        OrderActions a = new OrderActions(api);
        a.goodsActions();
        a.cartActions();
        a.orderActions();
        a.addressActions();
    }

    private void act(String path, ApiServer.Action action) {
        api.signedIn(path, r -> {
            try {
                return action.run(r);
            } catch (Refusal e) {
                return fail(e.getMessage());
            }
        });
    }

    /* ---------- goods detail ---------- */

    private void goodsActions() {
        api.on("Goods/goods_info", r -> {
            JsonObject g = api.byId("goods", "goods_id", r.i("goods_id"));
            if (g == null) {
                return fail("商品不存在");
            }
            int id = r.i("goods_id");
            JsonObject v = g.deepCopy(), brand = ref("brands", "id", s(g, "brand_id")), country = ref("countries", "id", s(g, "country_id"));
            v.addProperty("brand_name", s(brand, "brand_name"));
            v.addProperty("brand_logo", s(brand, "brand_pic"));
            v.addProperty("country_name", s(country, "name"));
            v.addProperty("country_icon", s(country, "image"));
            JsonArray images = new JsonArray();
            if (!s(g, "thumb").isEmpty()) {
                images.add(s(g, "thumb"));
            }
            v.add("images", images);
            if (api.find("member_goods", "goods_id", String.valueOf(id)) != null) {
                v.addProperty("goods_type", "member_goods");
            }
            v.addProperty("real_sales", g.get("sales").getAsInt());
            v.addProperty("goods_share_url", "");
            v.addProperty("goods_share_title", s(g, "goods_name"));
            v.addProperty("goods_share_content", s(g, "introduction"));
            v.addProperty("join_member_tag", "");
            v.addProperty("attributes_html", "<p>品牌：" + s(brand, "brand_name") + "</p><p>产地：" + s(country, "name") + "</p>");
            v.addProperty("qa_content", "");
            v.addProperty("is_member_user", r.user == null ? 0 : (int) d(r.user, "is_member"));
            v.addProperty("is_collection", r.user != null && collection(r.user, id) != null ? 1 : 0);
            JsonArray skus = api.where("goods_skus", "goods_id", String.valueOf(id));
            v.addProperty("hassku", skus.size() > 0);
            v.add("sku_default", skus.size() > 0 ? chosen(skus) : sku(g, 0));
            v.add("goods_spec_format", api.where("goods_specs", "goods_id", String.valueOf(id)).deepCopy());
            JsonArray comments = api.where("goods_comments", "goods_id", String.valueOf(id)), first = new JsonArray();
            for (int i = 0; i < Math.min(2, comments.size()); i++) {
                first.add(comments.get(i));
            }
            v.add("goods_evaluate", first);
            v.addProperty("evaluates_num", comments.size());
            if (ShopActions.dealRuns(g)) {
                v.addProperty("is_activity", 1);
                v.add("activity_price", g.get("limit_price"));
                v.addProperty("activity_name", s(g, "limit_type").equals("group") ? "拼团" : "限时购");
                v.add("old_price", g.get("price"));
                v.addProperty("activity_end_time", ShopActions.seconds(s(g, "limit_end")));
            }
            if (r.user != null) {
                visited(r.user, id);
            }
            return ok("", v);
        });
        // the sku of the chosen spec values ("spec_id:value_id;..."); while a spec is unchosen, the range they leave
        api.on("Goods/get_goods_sku", r -> {
            Set<String> picked = new HashSet<>(Arrays.asList(r.p("spec_format").split(";")));
            picked.remove("");
            JsonArray matching = new JsonArray();
            for (JsonElement e : api.where("goods_skus", "goods_id", r.p("goods_id"))) {
                if (new HashSet<>(Arrays.asList(s(e.getAsJsonObject(), "spec_format").split(";"))).containsAll(picked)) {
                    matching.add(e);
                }
            }
            int specs = api.where("goods_specs", "goods_id", r.p("goods_id")).size();
            return ok("", matching.size() == 1 && picked.size() == specs ? matching.get(0) : chosen(matching));
        });
        api.on("Goods/goods_comment", r -> ok("", ApiServer.page(api.where("goods_comments", "goods_id", r.p("goods_id")), r)));
        api.on("Goods/goods_info_recommend_goods", r -> {
            JsonObject g = api.byId("goods", "goods_id", r.i("goods_id"));
            JsonArray same = new JsonArray();
            for (JsonElement e : g == null ? new JsonArray() : api.where("goods", "category_id_1", s(g, "category_id_1"))) {
                if (e != g) {
                    same.add(e);
                }
            }
            return ok("", ApiServer.page(same, r));
        });
        act("Goods/set_goods_collection", r -> {
            if (api.byId("goods", "goods_id", r.i("goods_id")) == null) {
                return fail("商品不存在");
            }
            JsonObject c = collection(r.user, r.i("goods_id"));
            if (c != null) {
                api.list("goods_collections").remove(c);
                return ok("已取消收藏", null);
            }
            c = new JsonObject();
            c.addProperty("userid", r.user.get("userid").getAsInt());
            c.addProperty("goods_id", r.i("goods_id"));
            api.list("goods_collections").add(c);
            return ok("收藏成功", null);
        });
        api.on("Goods/get_goods_qr_image", r -> {
            JsonObject g = api.byId("goods", "goods_id", r.i("goods_id"));
            return g == null ? fail("商品不存在") : ok("", api.keep("goods_" + r.i("goods_id") + ".png", ApiServer.poster(s(g, "goods_name"))));
        });
    }

    private JsonObject ref(String list, String key, String value) {
        JsonObject o = api.find(list, key, value);
        return o == null ? new JsonObject() : o;
    }

    private JsonObject collection(JsonObject user, int goodsId) {
        for (JsonElement e : api.where("goods_collections", "userid", s(user, "userid"))) {
            if (e.getAsJsonObject().get("goods_id").getAsInt() == goodsId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's goods history: this goods first, once. */
    private void visited(JsonObject user, int goodsId) {
        JsonArray history = api.list("goods_history"), rest = new JsonArray();
        for (JsonElement e : history) {
            JsonObject h = e.getAsJsonObject();
            if (!(s(h, "userid").equals(s(user, "userid")) && h.get("goods_id").getAsInt() == goodsId)) {
                rest.add(h);
            }
        }
        while (history.size() > 0) {
            history.remove(0);
        }
        JsonObject h = new JsonObject();
        h.addProperty("userid", user.get("userid").getAsInt());
        h.addProperty("goods_id", goodsId);
        h.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
        history.add(h);
        history.addAll(rest);
    }

    /** What the skus left by a partial choice have in common: no sku yet, the lowest price, their stock. */
    private static JsonObject chosen(JsonArray skus) {
        JsonObject v = new JsonObject();
        double price = 0;
        int stock = 0;
        for (JsonElement e : skus) {
            double p = e.getAsJsonObject().get("price").getAsDouble();
            price = price == 0 ? p : Math.min(price, p);
            stock += e.getAsJsonObject().get("stock").getAsInt();
        }
        v.addProperty("sku_id", 0);
        v.addProperty("sku_name", "请选择规格");
        v.addProperty("price", price);
        v.addProperty("stock", stock);
        return v;
    }

    /** The goods' sku of that id (0 for a goods without skus: the goods itself, at its deal price while that runs), or null if it sells no such sku. */
    private JsonObject sku(JsonObject goods, int skuId) {
        JsonArray skus = api.where("goods_skus", "goods_id", s(goods, "goods_id"));
        for (JsonElement e : skus) {
            if (e.getAsJsonObject().get("sku_id").getAsInt() == skuId) {
                return e.getAsJsonObject();
            }
        }
        if (skuId != 0 || skus.size() > 0) {
            return null;
        }
        JsonObject v = new JsonObject();
        v.addProperty("sku_id", 0);
        v.addProperty("sku_name", "");
        v.add("price", goods.get(ShopActions.dealRuns(goods) ? "limit_price" : "price"));
        v.add("stock", goods.get("stock"));
        return v;
    }

    /* ---------- cart ---------- */

    private void cartActions() {
        act("Cart/index", r -> ok("", cartInfo(r.user)));
        act("Cart/add_cart", r -> {
            Line l = line(r.i("goods_id"), r.i("sku_id"), r.i("num"));
            for (Line c : cart(r.user, false)) {
                if (c.goods == l.goods && c.sku.get("sku_id").equals(l.sku.get("sku_id"))) {
                    setNumber(c, c.num + l.num);
                    return ok("加入购物车成功", null);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("cart_id", api.nextId("cart", "cart_id"));
            c.addProperty("userid", r.user.get("userid").getAsInt());
            c.addProperty("goods_id", r.i("goods_id"));
            c.addProperty("sku_id", r.i("sku_id"));
            c.addProperty("num", l.num);
            c.addProperty("is_select", 1);
            api.list("cart").add(c);
            return ok("加入购物车成功", null);
        });
        act("Cart/change_number", r -> {
            setNumber(cartLine(r), r.i("num"));
            return ok("", null);
        });
        act("Cart/delete_cart_item", r -> {
            api.list("cart").remove(cartLine(r).cart);
            return ok("已移除", null);
        });
        act("Cart/check_item_handler", r -> check(r, cartLine(r).cart));
        act("Cart/store_check_all_handler", r -> check(r, null));
        act("Cart/check_all_handler", r -> check(r, null));
        act("Cart/get_cart_rec_goods", r -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement e : api.list("goods")) {
                goods.add(e.getAsJsonObject());
            }
            for (Line c : cart(r.user, false)) {
                goods.remove(c.goods);
            }
            goods.sort((a, b) -> b.get("sales").getAsInt() - a.get("sales").getAsInt());
            JsonArray top = new JsonArray();
            goods.stream().limit(6).forEach(top::add);
            return ok("", top);
        });
        act("Cart/confirm_info", r -> ok("", confirmation(r.user, checked(r.user), null)));
        act("Cart/coupon_change_money", r -> {
            List<Line> lines = checked(r.user);
            return ok("", amounts(lines, coupon(r.user, r.i("coupon_id"), lines)));
        });
        act("Cart/addorder", r -> {
            List<Line> lines = checked(r.user);
            JsonObject order = order(r, lines, coupon(r.user, r.i("coupon_id"), lines));
            for (Line l : lines) {
                api.list("cart").remove(l.cart);
            }
            return ok("下单成功", order);
        });
        act("Coupon/order_select_coupon", r -> {
            JsonArray usable = new JsonArray();
            for (JsonElement e : api.where("coupons", "userid", s(r.user, "userid"))) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("used").getAsInt() == 0 && c.get("at_least").getAsDouble() <= Double.parseDouble("0" + r.p("order_money"))) {
                    usable.add(c);
                }
            }
            return ok("", usable);
        });
    }

    /** The user's cart lines (only the checked ones if checkedOnly), with their goods and skus. */
    private List<Line> cart(JsonObject user, boolean checkedOnly) {
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : api.where("cart", "userid", s(user, "userid"))) {
            JsonObject c = e.getAsJsonObject();
            Line l = new Line();
            l.cart = c;
            l.num = c.get("num").getAsInt();
            l.goods = api.byId("goods", "goods_id", c.get("goods_id").getAsInt());
            l.sku = l.goods == null ? null : sku(l.goods, c.get("sku_id").getAsInt());
            if (l.sku != null && (!checkedOnly || c.get("is_select").getAsInt() == 1)) {
                lines.add(l);
            }
        }
        return lines;
    }

    private List<Line> checked(JsonObject user) {
        List<Line> lines = cart(user, true);
        if (lines.isEmpty()) {
            throw new Refusal("请选择要结算的商品");
        }
        return lines;
    }

    private Line cartLine(Req r) {
        for (Line l : cart(r.user, false)) {
            if (l.cart.get("cart_id").getAsInt() == r.i("cart_id")) {
                return l;
            }
        }
        throw new Refusal("购物车中没有该商品");
    }

    private void setNumber(Line l, int num) {
        if (num < 1) {
            throw new Refusal("购买数量不能小于1");
        }
        if (num > l.sku.get("stock").getAsInt()) {
            throw new Refusal("库存不足");
        }
        l.cart.addProperty("num", num);
    }

    /** Checks or unchecks one line, or the lines of the request's store_id (all lines if none is given). */
    private JsonObject check(Req r, JsonObject only) {
        for (Line l : cart(r.user, false)) {
            if (only == null ? r.p("store_id").isEmpty() || s(l.goods, "store_id").equals(r.p("store_id")) : l.cart == only) {
                l.cart.addProperty("is_select", r.i("checked") == 1 ? 1 : 0);
            }
        }
        return ok("", null);
    }

    private JsonObject cartInfo(JsonObject user) {
        List<Line> lines = cart(user, false);
        JsonObject v = new JsonObject();
        int selected = 0;
        double amount = 0;
        for (Line l : lines) {
            if (l.cart.get("is_select").getAsInt() == 1) {
                selected++;
                amount += l.num * l.sku.get("price").getAsDouble();
            }
        }
        v.addProperty("goods_num", lines.size());
        v.addProperty("goods_amount", money(amount));
        v.addProperty("selected_num", selected);
        v.addProperty("cart_is_select", selected > 0 && selected == lines.size());
        v.add("store_list", stores(lines));
        return v;
    }

    /** The lines' goods grouped by store, as the cart, the confirm pages and the orders list them. */
    private JsonArray stores(List<Line> lines) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (Line l : lines) {
            JsonObject store = stores.get(s(l.goods, "store_id"));
            if (store == null) {
                JsonObject shop = ref("stores", "store_id", s(l.goods, "store_id"));
                store = new JsonObject();
                store.add("store_id", l.goods.get("store_id"));
                store.addProperty("shop_name", s(shop, "shop_name"));
                store.addProperty("logo", s(shop, "logo"));
                store.addProperty("store_is_select", true);
                store.add("goods_list", new JsonArray());
                stores.put(s(l.goods, "store_id"), store);
            }
            JsonObject item = new JsonObject();
            item.add("goods_id", l.goods.get("goods_id"));
            item.add("sku_id", l.sku.get("sku_id"));
            item.add("goods_name", l.goods.get("goods_name"));
            item.add("goods_picture", l.goods.get("thumb"));
            item.add("sku_name", l.sku.get("sku_name"));
            item.add("price", l.sku.get("price"));
            item.addProperty("num", l.num);
            if (l.cart != null) {
                boolean on = l.cart.get("is_select").getAsInt() == 1;
                item.add("cart_id", l.cart.get("cart_id"));
                item.addProperty("is_select", on);
                store.addProperty("store_is_select", store.get("store_is_select").getAsBoolean() && on);
            }
            store.getAsJsonArray("goods_list").add(item);
        }
        JsonArray list = new JsonArray();
        stores.values().forEach(list::add);
        return list;
    }

    /* ---------- buy: confirm pages, coupons, orders ---------- */

    private Line line(int goodsId, int skuId, int num) {
        Line l = new Line();
        l.goods = api.byId("goods", "goods_id", goodsId);
        if (l.goods == null) {
            throw new Refusal("商品不存在");
        }
        l.sku = sku(l.goods, skuId);
        if (l.sku == null) {
            throw new Refusal("请选择规格");
        }
        if (num < 1) {
            throw new Refusal("购买数量不能小于1");
        }
        if (num > l.sku.get("stock").getAsInt()) {
            throw new Refusal("库存不足");
        }
        l.num = num;
        return l;
    }

    /** The user's unused coupon of that id (null for 0), if the lines' amount reaches its threshold. */
    private JsonObject coupon(JsonObject user, int id, List<Line> lines) {
        if (id == 0) {
            return null;
        }
        JsonObject c = api.byId("coupons", "coupon_id", id);
        if (c == null || !s(c, "userid").equals(s(user, "userid")) || c.get("used").getAsInt() == 1
                || c.get("at_least").getAsDouble() > amounts(lines, null).get("goods_amount").getAsDouble()) {
            throw new Refusal("优惠券不可用");
        }
        return c;
    }

    /** The amounts of the lines with the coupon, under the names of the confirm pages' and the orders' models. */
    private static JsonObject amounts(List<Line> lines, JsonObject coupon) {
        double goods = 0;
        int num = 0;
        for (Line l : lines) {
            goods += l.num * l.sku.get("price").getAsDouble();
            num += l.num;
        }
        double off = coupon == null ? 0 : Math.min(goods, coupon.get("money").getAsDouble());
        JsonObject v = new JsonObject();
        v.addProperty("goods_num", num);
        v.addProperty("goods_amount", money(goods));
        for (String key : new String[]{"coupon_amount", "discount_money", "discount_amount"}) {
            v.addProperty(key, money(off));
        }
        for (String key : new String[]{"shipping_amount", "tax_money", "tax_amount", "member_cut_amount", "package_amount"}) {
            v.addProperty(key, 0);
        }
        for (String key : new String[]{"order_amount", "payable_amount"}) {
            v.addProperty(key, money(goods - off));
        }
        return v;
    }

    private JsonObject confirmation(JsonObject user, List<Line> lines, JsonObject coupon) {
        JsonObject v = amounts(lines, coupon);
        v.add("store_list", stores(lines));
        v.add("defaultaddress", defaultAddress(user));
        v.addProperty("is_cross_border", 0);
        v.addProperty("user_amounts", d(user, "amount"));
        return v;
    }

    private JsonObject goodsBuy(Req r, boolean withCoupon) {
        List<Line> lines = new ArrayList<>();
        lines.add(line(r.i("goods_id"), r.i("sku_id"), r.i("num")));
        JsonObject coupon = withCoupon ? coupon(r.user, r.i("coupon_id"), lines) : null;
        JsonObject v = confirmation(r.user, lines, coupon), info = new JsonObject();
        info.add("goods_name", lines.get(0).goods.get("goods_name"));
        info.add("sku_name", lines.get(0).sku.get("sku_name"));
        v.add("good_info", info);
        v.add("store_info", v.getAsJsonArray("store_list").get(0));
        v.add("amounts", amounts(lines, coupon));
        return v;
    }

    /** Places the user's order of the lines to the request's address, unpaid; the coupon is used up. */
    private JsonObject order(Req r, List<Line> lines, JsonObject coupon) {
        JsonObject a = api.byId("addresses", "id", r.i("address_id"));
        if (a == null || !s(a, "userid").equals(s(r.user, "userid"))) {
            throw new Refusal("请选择收货地址");
        }
        JsonObject amounts = amounts(lines, coupon), o = payable(r.user);
        status(o, 0);
        o.add("goods_money", amounts.get("goods_amount"));
        o.add("discount_money", amounts.get("coupon_amount"));
        o.add("coupon_money", amounts.get("coupon_amount"));
        o.addProperty("coupon_id", coupon == null ? 0 : coupon.get("coupon_id").getAsInt());
        o.addProperty("shipping_money", 0);
        o.addProperty("tax_money", 0);
        o.add("order_money", amounts.get("order_amount"));
        o.addProperty("user_money", 0);
        o.addProperty("point_money", 0);
        o.add("receiver_name", a.get("truename"));
        o.add("receiver_mobile", a.get("mobile"));
        o.addProperty("receiver", s(a, "province") + s(a, "city") + s(a, "district") + s(a, "address"));
        o.addProperty("buyer_message", r.p("buyer_message"));
        o.addProperty("create_time", now("yyyy-MM-dd HH:mm:ss"));
        payment(o, r.i("payment_id"));
        o.addProperty("is_evaluate", 0);
        o.addProperty("can_delay_confirm", true);
        o.add("store_list", stores(lines));
        for (JsonElement e : o.getAsJsonArray("store_list")) {
            for (JsonElement item : e.getAsJsonObject().getAsJsonArray("goods_list")) {
                item.getAsJsonObject().remove("cart_id");
                item.getAsJsonObject().remove("is_select");
            }
        }
        if (coupon != null) {
            coupon.addProperty("used", 1);
        }
        api.list("orders").add(o);
        return o;
    }

    /** A new order or top-up of the user: its id (one count for both lists, as checkpay takes either) and number. */
    private JsonObject payable(JsonObject user) {
        JsonObject o = new JsonObject();
        int id = Math.max(api.nextId("orders", "order_id"), api.nextId("recharges", "order_id"));
        o.addProperty("order_id", id);
        o.addProperty("order_no", now("yyyyMMddHHmmss") + String.format("%04d", id));
        o.add("userid", user.get("userid"));
        return o;
    }

    private static void status(JsonObject order, int status) {
        order.addProperty("order_status", status);
        order.addProperty("order_status_format", STATUS.get(status));
    }

    private static void payment(JsonObject payable, int paymentId) {
        payable.addProperty("payment_id", paymentId);
        payable.addProperty("payment_name", PAYMENTS[paymentId >= 0 && paymentId < PAYMENTS.length ? paymentId : 0]);
    }

    /* ---------- orders and payment ---------- */

    private void orderActions() {
        act("Goods/buystep", r -> ok("", goodsBuy(r, true)));
        act("Goods/buystep_amount", r -> ok("", goodsBuy(r, true).get("amounts")));
        act("Goods/addorder", r -> {
            List<Line> lines = new ArrayList<>();
            lines.add(line(r.i("goods_id"), r.i("sku_id"), r.i("num")));
            return ok("下单成功", order(r, lines, coupon(r.user, r.i("coupon_id"), lines)));
        });
        act("member_goods/order_comfirm", r -> ok("", goodsBuy(r, false)));
        act("member_goods/order_add", r -> {
            List<Line> lines = new ArrayList<>();
            lines.add(line(r.i("goods_id"), r.i("sku_id"), r.i("num")));
            return ok("下单成功", order(r, lines, null));
        });
        act("User/my_orders", r -> {
            JsonArray mine = api.where("orders", "userid", s(r.user, "userid")), shown = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject o = mine.get(i).getAsJsonObject();
                int status = o.get("order_status").getAsInt();
                int tab = r.i("order_status");
                if (tab == 0 || tab < 4 && status == (tab - 1) * 10 || tab == 4 && (status == 30 || status == 40) && o.get("is_evaluate").getAsInt() == 0) {
                    shown.add(o);
                }
            }
            return ok("", ApiServer.page(shown, r));
        });
        act("Order/order_info", r -> ok("", order(r, -1)));
        act("Order/cancel", r -> {
            JsonObject o = order(r, 0);
            status(o, 100);
            JsonObject c = api.byId("coupons", "coupon_id", o.get("coupon_id").getAsInt());
            if (c != null) {
                c.addProperty("used", 0);
            }
            return ok("订单已取消", null);
        });
        act("Order/confirm", r -> {
            status(order(r, 20), 30);
            return ok("已确认收货", null);
        });
        act("Order/cuidan", r -> {
            JsonObject o = order(r, 10);
            if (o.has("remind_time")) {
                return fail("已提醒过卖家，请耐心等待");
            }
            o.addProperty("remind_time", now("yyyy-MM-dd HH:mm:ss"));
            return ok("已提醒卖家尽快发货", null);
        });
        act("Order/delay_order_confirm", r -> {
            JsonObject o = order(r, 20);
            if (!o.get("can_delay_confirm").getAsBoolean()) {
                return fail("已延长过收货时间");
            }
            o.addProperty("can_delay_confirm", false);
            return ok("收货时间已延长", null);
        });
        act("Order/delete", r -> {
            api.list("orders").remove(order(r, 100));
            return ok("订单已删除", null);
        });
        // pays the unpaid order from the balance, as the order page's pay button asks
        act("Order/order_money_pay", r -> {
            JsonObject o = order(r, 0);
            pay(r.user, o, o.get("order_money").getAsDouble(), 0);
            return ok("支付成功", null);
        });
        act("Order/orderpay", r -> {
            JsonObject o = order(r, 0);
            if (r.i("payment_id") > 0) {
                payment(o, r.i("payment_id"));
            }
            JsonObject v = payInfo(r.user, o, o.get("order_money").getAsDouble(), true);
            JsonObject item = o.getAsJsonArray("store_list").get(0).getAsJsonObject().getAsJsonArray("goods_list").get(0).getAsJsonObject();
            v.addProperty("body", s(item, "goods_name"));
            return ok("", v);
        });
        act("App/getrechargepayinfo", r -> {
            double amount = money(Double.parseDouble("0" + r.p("amount").replaceAll("[^0-9.]", "")));
            if (amount <= 0) {
                return fail("请输入充值金额");
            }
            JsonObject t = null;
            for (JsonElement e : api.where("recharges", "userid", s(r.user, "userid"))) {
                JsonObject unpaid = e.getAsJsonObject();
                if (unpaid.get("paid").getAsInt() == 0 && unpaid.get("amount").getAsDouble() == amount) {
                    t = unpaid;
                }
            }
            if (t == null) {
                t = payable(r.user);
                t.addProperty("amount", amount);
                t.addProperty("paid", 0);
                api.list("recharges").add(t);
            }
            payment(t, r.i("payment_id"));
            JsonObject v = payInfo(r.user, t, amount, false);
            v.addProperty("body", "余额充值");
            return ok("", v);
        });
        // balance (money_pay) and points (score_pay, in yuan) the user chose; the order is paid when they cover it,
        // else the answer is what is left for Alipay or WeChat Pay and nothing is taken
        act("App/checkpay", r -> {
            JsonObject o = api.byId("orders", "order_id", r.i("order_id")), t = api.byId("recharges", "order_id", r.i("order_id"));
            boolean order = o != null && s(o, "userid").equals(s(r.user, "userid")) && o.get("order_status").getAsInt() == 0;
            if (!order && (t == null || !s(t, "userid").equals(s(r.user, "userid")) || t.get("paid").getAsInt() == 1)) {
                return fail("订单不存在或已支付");
            }
            double due = order ? o.get("order_money").getAsDouble() : t.get("amount").getAsDouble();
            double money = order ? Double.parseDouble("0" + r.p("money_pay")) : 0, points = order ? Double.parseDouble("0" + r.p("score_pay")) : 0;
            if (money > 0 || points > 0) {
                if (s(r.user, "pay_password").isEmpty()) {
                    return fail("请先设置支付密码");
                }
                if (!s(r.user, "pay_password").equals(r.p("paypassword"))) {
                    return fail("支付密码错误");
                }
            }
            double rest = money(due - money - points);
            if (rest > 0) {
                check(r.user, money, points);
                return ok(String.format("%.2f", rest), null);
            }
            pay(r.user, o, money(due - Math.min(points, due)), Math.min(points, due));
            return ok("0", null);
        });
    }

    /** The user's order of the request's order_id, in that status (any if -1). */
    private JsonObject order(Req r, int status) {
        JsonObject o = api.byId("orders", "order_id", r.i("order_id"));
        if (o == null || !s(o, "userid").equals(s(r.user, "userid"))) {
            throw new Refusal("订单不存在");
        }
        if (status >= 0 && o.get("order_status").getAsInt() != status) {
            throw new Refusal("订单状态已改变，请刷新");
        }
        return o;
    }

    private static void check(JsonObject user, double money, double points) {
        if (money > d(user, "amount") + 0.001) {
            throw new Refusal("余额不足");
        }
        if (points * 100 > d(user, "points") + 0.001) {
            throw new Refusal("积分不足");
        }
    }

    /** Takes money from the balance and points (in yuan) from the user's points, and marks the order paid. */
    private static void pay(JsonObject user, JsonObject order, double money, double points) {
        check(user, money, points);
        user.addProperty("amount", money(d(user, "amount") - money));
        user.addProperty("points", Math.round(d(user, "points") - points * 100));
        order.addProperty("user_money", money(money));
        order.addProperty("point_money", money(points));
        order.addProperty("pay_time", now("yyyy-MM-dd HH:mm:ss"));
        if (money > 0 || points > 0) {
            payment(order, 0);
        }
        status(order, 10);
    }

    /** The pay page of an order or a top-up: what balance and points (if they may be used) cover, and what is left. */
    private static JsonObject payInfo(JsonObject user, JsonObject payable, double due, boolean deductible) {
        double points = deductible ? Math.min(due, Math.floor(d(user, "points")) / 100) : 0;
        double money = deductible ? Math.min(d(user, "amount"), money(due - points)) : 0;
        JsonObject v = new JsonObject();
        v.add("order_id", payable.get("order_id"));
        v.add("out_trade_no", payable.get("order_no"));
        v.add("pay_sn", payable.get("order_no"));
        v.add("payment_id", payable.get("payment_id"));
        v.add("payment_name", payable.get("payment_name"));
        v.addProperty("order_amount", money(due));
        v.addProperty("use_point", money(points));
        v.addProperty("use_point_max", money(points));
        v.addProperty("use_money", money(money));
        v.addProperty("money", money(due - points - money));
        v.addProperty("user_point", d(user, "points"));
        v.addProperty("user_amount", d(user, "amount"));
        return v;
    }

    private static double d(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /* ---------- addresses ---------- */

    private void addressActions() {
        act("User/address", r -> ok("", ApiServer.page(api.where("addresses", "userid", s(r.user, "userid")), r)));
        act("User/add_address", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", api.nextId("addresses", "id"));
            a.add("userid", r.user.get("userid"));
            boolean first = defaultAddress(r.user) == null;
            address(r, a);
            api.list("addresses").add(a);
            if (first) {
                a.addProperty("isdefault", 1);
            }
            return ok("地址已添加", null);
        });
        act("User/edit_address", r -> {
            address(r, mine(r));
            return ok("地址已保存", null);
        });
        act("User/delete_address", r -> {
            api.list("addresses").remove(mine(r));
            return ok("地址已删除", null);
        });
    }

    private JsonObject mine(Req r) {
        JsonObject a = api.byId("addresses", "id", r.i("id"));
        if (a == null || !s(a, "userid").equals(s(r.user, "userid"))) {
            throw new Refusal("地址不存在");
        }
        return a;
    }

    /** Sets the request's fields on the address; a default one makes the user's others not default. */
    private void address(Req r, JsonObject a) {
        if (r.p("truename").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
            throw new Refusal("请填写收货人、手机号和详细地址");
        }
        for (String key : new String[]{"truename", "mobile", "province", "city", "district", "address"}) {
            a.addProperty(key, r.p(key));
        }
        if (r.i("isdefault") == 1) {
            for (JsonElement e : api.where("addresses", "userid", s(r.user, "userid"))) {
                e.getAsJsonObject().addProperty("isdefault", 0);
            }
        }
        a.addProperty("isdefault", r.i("isdefault") == 1 ? 1 : 0);
    }

    /** The user's default address, else the first, else null. */
    private JsonObject defaultAddress(JsonObject user) {
        JsonArray mine = api.where("addresses", "userid", s(user, "userid"));
        for (JsonElement e : mine) {
            if (e.getAsJsonObject().get("isdefault").getAsInt() == 1) {
                return e.getAsJsonObject();
            }
        }
        return mine.size() > 0 ? mine.get(0).getAsJsonObject() : null;
    }
}
