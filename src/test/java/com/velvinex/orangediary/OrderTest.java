/*
 * Drives the shopping, ordering and payment screens under Robolectric against the API server
 * returned by TestApi.fresh(), checking both what the screens show and the rows the server then
 * holds. Each test signs in, then either opens an activity directly or follows the intent the
 * previous screen started. It acts through TestApi.click, tap, settle and follow so that queued
 * work has run before the asserts. The private helpers at the end find views by their text and
 * climb to the row, list child or clickable ancestor, and they drive the latest dialog whether it
 * is a framework or a support AlertDialog. Tests that make an endpoint fail with api.failing clear
 * it with failing(null) before later requests must succeed.
 */
package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velvinex.orangediary.fragment.GoodsInfoCommentFragment;
import com.velvinex.orangediary.fragment.GoodsInfoRecommendFragment;
import com.velvinex.orangediary.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Goods 17 has two specs. The panel refuses a submit until both are picked, and it also
     * refuses the pair whose stock is 0 without touching the cart, so user 1 keeps the three cart
     * lines the data starts with. On the third opening only the flavor is picked, and the line
     * that reaches the cart is sku 1702 at ¥199.0 with num 1.
     */
    @Test
    public void aChosenSpecGoesIntoTheCartAndAnUnchosenOrSoldOutOneIsRefused() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        GoodInfoActivity goods = openGoods(17);
        TestApi.click(goods.findViewById(R.id.btn_add_cart));
        // specPopupWindow is read after the first click because the panel exists only once the
        // add-to-cart button has opened it; the same content view is then clicked on every later
        // opening in this test.
        View panel = goods.specPopupWindow.getContentView();
        assertNotNull(TestApi.text(panel, "请选择规格 库存:75"));

        TestApi.click(panel.findViewById(R.id.do_submit));
        assertEquals("请选择规格", TestApi.toast());
        TestApi.click(goods.findViewById(R.id.btn_add_cart));
        pick(panel, "减糖");
        pick(panel, "三袋装");
        assertNotNull(TestApi.text(panel, "减糖 三袋装 库存:0"));
        TestApi.click(panel.findViewById(R.id.do_submit));
        assertEquals("库存不足", TestApi.toast());
        // Both refusals must leave user 1's cart at the three lines it held when the test began.
        assertEquals(3, api.where("cart", "userid", "1").size());

        TestApi.click(goods.findViewById(R.id.btn_add_cart));
        pick(panel, "原味");
        assertNotNull(TestApi.text(panel, "¥199.0"));
        TestApi.click(panel.findViewById(R.id.do_submit));
        assertEquals("加入购物车成功", TestApi.toast());
        // find looks the line up by its sku; userid 1 is the account signed in as 13800000001.
        JsonObject line = api.find("cart", "sku_id", "1702");
        assertEquals(1, line.get("userid").getAsInt());
        assertEquals(1, line.get("num").getAsInt());
    }

    /**
     * Goods 14 has a running group-buy deal, so the detail's deal box shows 228.0 beside the list
     * price ¥258.0. The spec panel and the cart total both use 228.0 for one piece, so with only
     * this new line counted the total reads ¥228.0.
     */
    @Test
    public void aRunningDealShowsInTheGoodsDetailAndTheCartCountsTheDealPrice() throws Exception {
        TestApi.fresh();
        TestApi.signIn("13800000001");
        GoodInfoActivity goods = openGoods(14); // group-buy until 2036: 228.0 instead of 258.0
        View deal = goods.findViewById(R.id.activity_box);
        assertNotNull(TestApi.text(deal, "228.0"));
        assertNotNull(TestApi.text(deal, "拼团"));
        assertNotNull(TestApi.text(deal, "¥258.0"));
        TestApi.click(goods.findViewById(R.id.btn_add_cart));
        View panel = goods.specPopupWindow.getContentView();
        assertNotNull(TestApi.text(panel, "¥228.0"));
        TestApi.click(panel.findViewById(R.id.do_submit));

        // A new main screen is opened rather than going back, and press climbs from the tab label
        // to its clickable parent to switch to the cart.
        MainActivity main = TestApi.open(MainActivity.class);
        press(TestApi.text(main, "购物车"));
        assertNotNull(TestApi.text(main, "合计:¥228.0"));
    }

    /**
     * Opening goods 1 records one goods_history row for user 1. The collect button adds and then
     * removes a goods_collections row and swaps its top icon between the on and off mipmaps. The
     * share_weixin option ends in a not-installed toast, while the poster option sets a QR image
     * under the server's /upload/ path, and its download button writes goods_1.jpg to the public
     * Pictures directory.
     */
    @Test
    public void aGoodsIsCollectedAndUncollectedAndItsPosterIsSaved() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        GoodInfoActivity goods = openGoods(1);
        assertEquals(1, api.where("goods_history", "userid", "1").size());
        assertNotNull(TestApi.text(goods, "夏天随身喷，很舒服"));
        assertNotNull(TestApi.text(goods, "雅漾修护保湿霜50ml"));

        TestApi.click(goods.findViewById(R.id.btn_shoucang));
        assertEquals(1, api.where("goods_collections", "userid", "1").size());
        assertEquals(R.mipmap.goods_info_shoucang_on, icon(goods));
        TestApi.click(goods.findViewById(R.id.btn_shoucang));
        assertEquals(0, api.where("goods_collections", "userid", "1").size());
        assertEquals(R.mipmap.goods_info_shoucang, icon(goods));

        TestApi.click(goods.findViewById(R.id.btn_fenxiang));
        TestApi.click(goods.sharePopupWindow.getContentView().findViewById(R.id.share_weixin));
        assertTrue(TestApi.toast(), TestApi.toast().contains("没有安装"));
        TestApi.click(goods.findViewById(R.id.btn_fenxiang));
        TestApi.click(goods.sharePopupWindow.getContentView().findViewById(R.id.share_haibao));
        assertTrue(goods.mGoodsInfo.getQr_code_image().startsWith(api.baseUrl() + "/upload/"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "goods_1.jpg");
        // performClick is followed by polling the file with idleUntil because the write finishes
        // later; saved.length() is 0 until the image has been written.
        goods.haibaoPopupWindow.getContentView().findViewById(R.id.share_download).performClick();
        TestApi.idleUntil(() -> saved.length() > 0);
        assertTrue(saved.length() > 0);
        assertEquals("图片已经保存到相册！", TestApi.toast());
    }

    /**
     * Checking the store's box counts its lines for a total of ¥127.0. Coupon item 1 takes 10 off,
     * so 127 − 10 = 117. Submitting creates order 4 with status 0, marks coupon 1 used and leaves
     * one cart line for user 1. The pay page splits 117 into 5.0 from points and 112.0 from
     * balance. A wrong pay password keeps status 0; the right one sets status 10 and leaves
     * balance 16.5 and points 0.
     */
    @Test
    public void aCheckedStoreIsSettledWithAChosenAddressAndCouponThenPaidByBalance() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        MainActivity main = TestApi.open(MainActivity.class);
        press(TestApi.text(main, "购物车"));
        assertNotNull(TestApi.text(main, "合计:¥0.0"));
        View store = TestApi.text(main, "橙子自营");
        // Climbs from the store-name text to the ancestor that also holds that store's goods list;
        // the first checkbox found from there is the store's own.
        while (store.findViewById(R.id.cart_goods_lists) == null) {
            store = (View) store.getParent();
        }
        TestApi.click(store.findViewById(R.id.checkbox));
        assertNotNull(TestApi.text(main, "合计:¥127.0"));

        TestApi.click(main.findViewById(R.id.jiesuan));
        OrderConfirmActivity confirm = (OrderConfirmActivity) TestApi.follow();
        assertNotNull(TestApi.text(confirm, "小橙子 13800000001"));
        assertNotNull(TestApi.text(confirm, "实付款：¥127.00"));
        TestApi.click(confirm.findViewById(R.id.address));
        // Robolectric records an activity started for a result instead of running it, so the test
        // opens MyAddressActivity itself with the recorded intent.
        ShadowActivity.IntentForResult pickAddress = shadowOf(confirm).getNextStartedActivityForResult();
        MyAddressActivity addresses = TestApi.open(MyAddressActivity.class, pickAddress.intent);
        // Setting the calling activity gives the picker a caller to answer. The tap on 橙妈 then
        // leaves a result code and intent, which receiveResult hands to the confirm screen as
        // onActivityResult.
        shadowOf(addresses).setCallingActivity(new ComponentName(confirm, OrderConfirmActivity.class));
        TestApi.tap(TestApi.text(addresses, "橙妈"));
        shadowOf(confirm).receiveResult(pickAddress.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertNotNull(TestApi.text(confirm, "橙妈 13900000002"));
        TestApi.click(confirm.findViewById(R.id.coupon));
        choose(1);
        assertNotNull(TestApi.text(confirm, "优惠券：满100减10"));
        assertNotNull(TestApi.text(confirm, "实付款：¥117.00"));

        TestApi.click(confirm.findViewById(R.id.submit));
        OrderPayActivity pay = (OrderPayActivity) TestApi.follow();
        // The new order gets id 4 because the data holds three orders before this one
        // (settlingWithoutAnAddressIsRefused counts them).
        JsonObject order = api.byId("orders", "order_id", 4);
        assertEquals(0, order.get("order_status").getAsInt());
        assertEquals(117.0, order.get("order_money").getAsDouble(), 0.001);
        assertEquals("橙妈", order.get("receiver_name").getAsString());
        assertEquals(1, api.byId("coupons", "coupon_id", 1).get("used").getAsInt());
        assertEquals(1, api.where("cart", "userid", "1").size());
        assertNotNull(TestApi.text(pay, "订单金额：¥117.0元"));
        assertNotNull(TestApi.text(pay, "积分抵扣：¥5.0元"));
        assertNotNull(TestApi.text(pay, "余额抵扣：¥112.0元"));

        ((EditText) pay.findViewById(R.id.pay_password)).setText("654321");
        TestApi.click(pay.findViewById(R.id.btn_pay));
        assertEquals("支付密码错误", TestApi.toast());
        assertEquals(0, order.get("order_status").getAsInt());
        ((EditText) pay.findViewById(R.id.pay_password)).setText("123456");
        TestApi.click(pay.findViewById(R.id.btn_pay));
        assertEquals("付款完成", TestApi.toast());
        assertTrue(pay.isFinishing());
        assertEquals(10, order.get("order_status").getAsInt());
        JsonObject user = api.byId("users", "userid", 1);
        // 112.0 comes out of the balance, leaving 16.5, and the 5.0 points deduction brings the
        // points to 0.
        assertEquals(16.5, user.get("amount").getAsDouble(), 0.001);
        assertEquals(0, user.get("points").getAsInt());
    }

    @Test
    public void cartLinesAreCheckedCountedAndRemoved() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        MainActivity main = TestApi.open(MainActivity.class);
        press(TestApi.text(main, "购物车"));
        TestApi.click(main.findViewById(R.id.selectall));
        assertNotNull(TestApi.text(main, "合计:¥255.0")); // 雅漾修护保湿霜50ml at its deal price 128.0
        TestApi.click(row(main, "珂润水润唇膏").findViewById(R.id.inc));
        assertNotNull(TestApi.text(main, "合计:¥304.0"));
        TestApi.click(row(main, "珂润水润唇膏").findViewById(R.id.checkbox));
        assertNotNull(TestApi.text(main, "合计:¥206.0"));
        TestApi.click(row(main, "雅漾修护保湿霜50ml").findViewById(R.id.delete));
        answer(Dialog.BUTTON_POSITIVE);
        assertNotNull(TestApi.text(main, "合计:¥78.0"));
        assertNull(TestApi.text(main, "雅漾修护保湿霜50ml"));
        assertEquals(2, api.byId("cart", "cart_id", 2).get("num").getAsInt());
        assertNull(api.byId("cart", "cart_id", 3));
    }

    /**
     * User 2 has no address, so the page shows the placeholder and submit only toasts it; the
     * orders stay at the three there were.
     */
    @Test
    public void settlingWithoutAnAddressIsRefused() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000002");
        OrderConfirmActivity confirm = TestApi.open(OrderConfirmActivity.class);
        assertNotNull(TestApi.text(confirm, "请选择收货地址"));
        TestApi.click(confirm.findViewById(R.id.submit));
        assertEquals("请选择收货地址", TestApi.toast());
        assertEquals(3, api.list("orders").size());
    }

    /**
     * Goods 18 takes a submit with no spec chosen. Plus raises the number to 2, so 39.0 × 2 =
     * 78.00, and order 4 carries goods 18 with num 2 at store_list[0].goods_list[0]. Goods 21 goes
     * to MemberGoodsBuyActivity instead, and submitting there creates order 5 at 219.0.
     */
    @Test
    public void buyingNowTakesTheNumberChosenOnTheConfirmPage() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        GoodInfoActivity goods = openGoods(18);
        TestApi.click(goods.findViewById(R.id.btn_buy));
        TestApi.click(goods.specPopupWindow.getContentView().findViewById(R.id.do_submit));
        Activity buy = TestApi.follow();
        assertEquals(GoodsBuyActivity.class, buy.getClass());
        TestApi.click(buy.findViewById(R.id.btn_plus));
        assertNotNull(TestApi.text(buy, "实付款：¥78.00"));
        TestApi.click(buy.findViewById(R.id.submit));
        Activity pay = TestApi.follow();
        assertNotNull(TestApi.text(pay, "订单金额：¥78.0元"));
        JsonObject item = api.byId("orders", "order_id", 4).getAsJsonArray("store_list").get(0).getAsJsonObject()
                .getAsJsonArray("goods_list").get(0).getAsJsonObject();
        assertEquals(18, item.get("goods_id").getAsInt());
        assertEquals(2, item.get("num").getAsInt());

        goods = openGoods(21);
        TestApi.click(goods.findViewById(R.id.btn_buy));
        TestApi.click(goods.specPopupWindow.getContentView().findViewById(R.id.do_submit));
        buy = TestApi.follow();
        assertEquals(MemberGoodsBuyActivity.class, buy.getClass());
        TestApi.click(buy.findViewById(R.id.submit));
        assertEquals(OrderPayActivity.class, TestApi.follow().getClass());
        assertEquals(219.0, api.byId("orders", "order_id", 5).get("order_money").getAsDouble(), 0.001);
    }

    /**
     * Order 3 belongs to user 2 and is due 39.0. The alipay option refuses at once, while the
     * wxpay one reports only after queued work, hence idleUntil. Neither changes order_status,
     * though the wxpay attempt stores its payment name. A recharge of 50 goes the same way,
     * leaving the first recharges row with paid 0 and user 2's amount at 0.
     */
    @Test
    public void alipayAndWechatPayLeaveTheOrderUnpaid() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000002");
        OrderPayActivity pay = TestApi.open(OrderPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("order_id", 3));
        assertNotNull(TestApi.text(pay, "应付金额：¥39.0元"));

        TestApi.click(pay.findViewById(R.id.alipay));
        TestApi.click(pay.findViewById(R.id.btn_pay));
        assertEquals("支付宝不可用，订单未支付", TestApi.toast());
        TestApi.click(pay.findViewById(R.id.wxpay));
        TestApi.click(pay.findViewById(R.id.btn_pay));
        TestApi.idleUntil(() -> "未安装微信，订单未支付".equals(TestApi.toast()));
        assertEquals("未安装微信，订单未支付", TestApi.toast());
        JsonObject order = api.byId("orders", "order_id", 3);
        assertEquals(0, order.get("order_status").getAsInt());
        assertEquals("微信支付", order.get("payment_name").getAsString());

        pay = TestApi.open(OrderPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("recharge_money", "50"));
        assertNotNull(TestApi.text(pay, "付款项目：余额充值"));
        TestApi.click(pay.findViewById(R.id.alipay));
        TestApi.click(pay.findViewById(R.id.btn_pay));
        assertEquals("支付宝不可用，订单未支付", TestApi.toast());
        assertEquals(0, api.list("recharges").get(0).getAsJsonObject().get("paid").getAsInt());
        assertEquals(0, api.byId("users", "userid", 2).get("amount").getAsDouble(), 0.001);
    }

    /**
     * User 2's balance is 0, below order 3's 39.0, so confirming the dialog leads to a refusal and
     * status 0. User 1 can pay order 2: the status text turns to 待发货 and the balance ends at 70.5.
     */
    @Test
    public void theOrderPagePaysFromTheBalanceOrRefusesWhenItIsTooLow() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000002");
        OrderInfoActivity info = TestApi.open(OrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("order_id", 3));
        TestApi.click(info.findViewById(R.id.btn_pay));
        answer(Dialog.BUTTON_POSITIVE);
        assertEquals("余额不足", TestApi.toast());
        assertEquals(0, api.byId("orders", "order_id", 3).get("order_status").getAsInt());

        // signIn switches the account within the test, and a new OrderInfoActivity is opened so
        // that it loads as user 1.
        TestApi.signIn("13800000001");
        info = TestApi.open(OrderInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("order_id", 2));
        TestApi.click(info.findViewById(R.id.btn_pay));
        answer(Dialog.BUTTON_POSITIVE);
        assertNotNull(TestApi.text(info, "待发货"));
        assertEquals(70.5, api.byId("users", "userid", 1).get("amount").getAsDouble(), 0.001);
    }

    /**
     * The orders tab for status 1 lists unpaid order 2 under its order number. Cancelling it
     * through the dialog sets status 100 and shows 已关闭. The tab for status 3 holds order 1;
     * confirming receipt sets status 30, after which that order is no longer listed there.
     */
    @Test
    public void anUnpaidOrderIsCancelledAndAShippedOneConfirmedFromTheOrderScreens() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        MainActivity main = TestApi.open(MainActivity.class);
        press(TestApi.text(main, "我的"));
        TestApi.click(main.findViewById(R.id.member_center_order_1));
        MyOrdersActivity orders = (MyOrdersActivity) TestApi.follow();
        TestApi.tap(TestApi.text(page(orders, 1), "202006150900000002"));
        OrderInfoActivity info = (OrderInfoActivity) TestApi.follow();
        assertNotNull(TestApi.text(info, "待付款"));
        TestApi.click(info.findViewById(R.id.btn_cancel));
        answer(Dialog.BUTTON_POSITIVE);
        assertEquals("订单已取消", TestApi.toast());
        assertNotNull(TestApi.text(info, "已关闭"));
        assertEquals(100, api.byId("orders", "order_id", 2).get("order_status").getAsInt());

        // The TabLayout's first child is its strip of tab views, so child 3 is the tab for status
        // 3.
        TestApi.click(((ViewGroup) ((ViewGroup) orders.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(3));
        TestApi.tap(TestApi.text(page(orders, 3), "确认收货"));
        answer(Dialog.BUTTON_POSITIVE);
        assertEquals("已确认收货", TestApi.toast());
        assertEquals(30, api.byId("orders", "order_id", 1).get("order_status").getAsInt());
        assertNull(TestApi.text(page(orders, 3), "202006101030000001"));
    }

    /**
     * The address list is reached through settings' btn_3. An empty form is refused with a toast,
     * and a filled one becomes user 2's only address with isdefault 1, shown as province, city,
     * district and street joined with no separator. Tapping the entry opens a list dialog in which
     * item 0 edits that row and item 1 deletes it.
     */
    @Test
    public void anAddressIsAddedEditedAndDeleted() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000002");
        MainActivity main = TestApi.open(MainActivity.class);
        press(TestApi.text(main, "我的"));
        TestApi.click(main.findViewById(R.id.setting));
        Activity settings = TestApi.follow();
        TestApi.click(settings.findViewById(R.id.btn_3));
        MyAddressActivity addresses = (MyAddressActivity) TestApi.follow();

        TestApi.click(addresses.findViewById(R.id.btn_add));
        answer(Dialog.BUTTON_POSITIVE);
        assertEquals("请填写收货人、手机号和详细地址", TestApi.toast());
        TestApi.click(addresses.findViewById(R.id.btn_add));
        type(R.id.truename, "阿柚");
        type(R.id.mobile, "13800000002");
        type(R.id.province, "广东省");
        type(R.id.city, "广州市");
        type(R.id.district, "天河区");
        type(R.id.address, "体育西路1号");
        answer(Dialog.BUTTON_POSITIVE);
        assertNotNull(TestApi.text(addresses, "广东省广州市天河区体育西路1号"));
        JsonObject added = api.where("addresses", "userid", "2").get(0).getAsJsonObject();
        assertEquals(1, added.get("isdefault").getAsInt());

        TestApi.tap(TestApi.text(addresses, "阿柚 13800000002"));
        choose(0);
        type(R.id.address, "体育东路2号");
        answer(Dialog.BUTTON_POSITIVE);
        assertNotNull(TestApi.text(addresses, "广东省广州市天河区体育东路2号"));
        assertEquals("体育东路2号", added.get("address").getAsString());

        TestApi.tap(TestApi.text(addresses, "阿柚 13800000002"));
        choose(1);
        assertNull(TestApi.text(addresses, "阿柚 13800000002"));
        assertEquals(0, api.where("addresses", "userid", "2").size());
    }

    /**
     * Here the two specs are tapped by their text through TestApi.tap, not through pick; 原味 with
     * 单袋 is sku 1701 with stock 40, and it enters the cart with num 1.
     */
    @Test
    public void theSpecChosenInTheGoodsInfoPanelIsTheSkuThatGoesIntoTheCart() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        GoodsInfoActivity goods = TestApi.open(GoodsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
                .putExtra("goods_id", 17));
        TestApi.click(goods.findViewById(R.id.btn_add_cart));
        View panel = goods.specPopupWindow.getContentView();
        TestApi.tap(TestApi.text(panel, "原味"));
        TestApi.tap(TestApi.text(panel, "单袋"));
        assertNotNull(TestApi.text(panel, "原味 单袋 库存:40"));
        TestApi.click(panel.findViewById(R.id.do_submit));
        assertEquals("加入购物车成功", TestApi.toast());
        assertEquals(1, api.find("cart", "sku_id", "1701").get("num").getAsInt());
    }

    /**
     * Goods_info is made to fail, and busy() runs while this thread holds api's monitor, so the
     * screen is built, paused, stopped and destroyed before its request can be answered. The test
     * then expects only the network-error toast and no crash.
     */
    @Test
    public void theGoodsScreenCanBeLeftBeforeItsGoodsFailToLoad() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        api.failing("Goods/goods_info");
        ActivityController<GoodInfoActivity> goods;
        synchronized (api) {
            busy();
            goods = Robolectric.buildActivity(GoodInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class)
                    .putExtra("goods_id", 1)).setup();
            goods.pause().stop().destroy();
        }
        // settle runs after the synchronized block has released api, so that the held request can
        // be answered.
        TestApi.settle();
        api.failing(null);
        assertEquals(goods.get().getString(R.string.networkerror), TestApi.toast());
    }

    /**
     * Ten comments are added for goods 17 before the screen opens. The first page shows 10, and
     * the next page, asked again after one failure, brings the total to 12. The recommend tab's
     * refresh is made to fail, and a tapped row must still start goods 18.
     */
    @Test
    public void aNextPageOfCommentsThatFailsIsAskedAgainAndARecommendedGoodsOpensAfterARefreshFailed() throws Exception {
        ApiServer api = TestApi.fresh();
        for (int n = 1; n <= 10; n++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("goods_id", 17);
            comment.addProperty("user_name", "买家" + n);
            comment.addProperty("content", "评价" + n);
            api.list("goods_comments").add(comment);
        }
        TestApi.signIn("13800000001");
        GoodInfoActivity goods = openGoods(17);
        // tab() clicks the tab first, so the fragment and its view exist before getView is read.
        RecyclerView comments = tab(goods, 1).getView().findViewById(R.id.recyclerView);
        assertEquals(10, comments.getAdapter().getItemCount());
        TestApi.endAgainAfterAFailure(api, "Goods/goods_comment", comments);
        assertEquals(12, comments.getAdapter().getItemCount());

        GoodsInfoRecommendFragment recommend = (GoodsInfoRecommendFragment) tab(goods, 2);
        api.failing("Goods/goods_info_recommend_goods");
        recommend.onRefresh(); // as a pull on its list asks
        TestApi.settle();
        api.failing(null);
        TestApi.tap(TestApi.text(recommend.getView(), "卡乐比薯条三兄弟"));
        assertEquals(18, shadowOf(goods).getNextStartedActivity().getIntExtra("goods_id", 0));
    }

    /**
     * Collections of goods 3 and 5 are added for user 1. The delete reaches the server and leaves
     * one row even though the reload that follows fails, and tapping the remaining entry must
     * start goods 3.
     */
    @Test
    public void aCollectedGoodsOpensWhenTappedAfterTheListFailedToReloadOnADelete() throws Exception {
        ApiServer api = TestApi.fresh();
        for (int id : new int[]{3, 5}) {
            JsonObject collected = new JsonObject();
            collected.addProperty("userid", 1);
            collected.addProperty("goods_id", id);
            api.list("goods_collections").add(collected);
        }
        TestApi.signIn("13800000001");
        MyCollectionActivity collection = TestApi.open(MyCollectionActivity.class);
        View list = collection.findViewById(R.id.recyclerView);
        View row = TestApi.text(list, "珂润控油洁面泡沫150ml");
        // Climbs from the goods name to the row that holds the delete button.
        while (row.findViewById(R.id.btn_delete) == null) {
            row = (View) row.getParent();
        }
        TestApi.tap(row.findViewById(R.id.btn_delete));
        api.failing("User/collection_goods");
        answer(Dialog.BUTTON_POSITIVE);
        api.failing(null);
        assertEquals(1, api.where("goods_collections", "userid", "1").size());
        TestApi.tap(TestApi.text(list, "珂润润浸保湿面霜40g"));
        assertEquals(3, shadowOf(collection).getNextStartedActivity().getIntExtra("goods_id", 0));
    }

    /**
     * Status 3 opens the orders screen on that tab, where order 1 (status 20) offers a receipt
     * confirmation. The confirm request fails, and the screen is destroyed before the failure is
     * handled; the order stays at 20, and the test passes only if the late answer does not crash
     * the destroyed screen.
     */
    @Test
    public void theOrdersCanBeLeftBeforeAConfirmFails() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        ActivityController<MyOrdersActivity> orders = Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class).putExtra("status", 3)).setup();
        TestApi.settle();
        TestApi.tap(TestApi.text(page(orders.get(), 3), "确认收货"));
        api.failing("Order/confirm");
        ((android.support.v7.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's click sends the confirm
        // The screen is torn down before settle, so the failed answer arrives only after it is
        // gone.
        orders.pause().stop().destroy();
        TestApi.settle();
        api.failing(null);
        assertEquals(20, api.byId("orders", "order_id", 1).get("order_status").getAsInt());
    }

    /**
     * Opens GoodInfoActivity for a goods id through TestApi.open, which returns the activity
     * shown.
     */
    private static GoodInfoActivity openGoods(int id) throws Exception {
        return TestApi.open(GoodInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class)
                .putExtra("goods_id", id));
    }

    /** The goods screen's tab of that position (1 comments, 2 recommended), shown as a tap on its tab shows it. */
    private static Fragment tab(GoodInfoActivity goods, int position) throws Exception {
        // The TabLayout's first child is its strip, so getChildAt(position) is the tab itself;
        // clicking it makes the pager show that fragment.
        TestApi.click(((ViewGroup) ((ViewGroup) goods.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(position));
        // Any position other than 1 is taken as the recommend tab.
        Class<?> type = position == 1 ? GoodsInfoCommentFragment.class : GoodsInfoRecommendFragment.class;
        for (Fragment f : goods.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Reached when no fragment of the wanted class has been added to the manager.
        throw new AssertionError("no tab " + position);
    }

    /** Keeps the stand-in's one server thread waiting for it (which the caller holds), as a slow network does: what the
     *  app asks meanwhile is answered once the caller lets the stand-in go. */
    private static void busy() throws Exception {
        // The background thread opens and closes the stream without reading it; an IOException is
        // rethrown unchecked, which ends only that thread.
        String url = TestApi.server().baseUrl() + "/Api/Goods/goods_comment";
        new Thread(() -> {
            try {
                new URL(url).openStream().close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).start();
        // Polls every 10 ms, with no time limit, until a thread named HTTP-Dispatcher is BLOCKED,
        // the state of a thread waiting to enter a monitor.
        while (Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("HTTP-Dispatcher") && t.getState() == Thread.State.BLOCKED)) {
            Thread.sleep(10);
        }
    }

    /** The list of the orders tab of that status. */
    private static View page(MyOrdersActivity orders, int status) {
        // Matches the status argument each orders fragment was created with; the first fragment in
        // the manager's order with that status is the one returned.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == status) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** The cart row of that goods. */
    private static View row(Activity main, String goods) {
        // The climb starts at the goods name, so it stops at the goods row before reaching the
        // store block, which also holds a checkbox.
        View row = TestApi.text(main, goods);
        while (row.findViewById(R.id.checkbox) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static int icon(GoodInfoActivity goods) {
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon above
        // the label, and the shadow reports the resource it was created from.
        return shadowOf(((TextView) goods.findViewById(R.id.btn_shoucang)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** Taps a spec value in the spec panel. */
    private static void pick(View panel, String value) throws Exception {
        // The value's view is a direct child of the spec grid. performItemClick with its position
        // and item id goes through the grid's item listener as a tap would, and settle then lets
        // the panel update.
        View v = TestApi.text(panel, value);
        AdapterView<?> grid = (AdapterView<?>) v.getParent();
        int position = grid.getPositionForView(v);
        grid.performItemClick(v, position, grid.getItemIdAtPosition(position));
        TestApi.settle();
    }

    /** Clicks the nearest view that takes clicks at or above v (a tab, a labelled entry). */
    private static void press(View v) throws Exception {
        // The climb starts at v itself, so a view with its own listener is clicked directly.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        TestApi.click(v);
    }

    private static Dialog dialog() {
        // The dialog Robolectric saw shown last; type, answer and choose all act on it.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills a field of the latest dialog by its id without settling, since the button press that
     * follows does.
     */
    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /**
     * The dialog may be either AlertDialog class, so the button is fetched through the matching
     * type; settle then lets the click's request and screen update finish.
     */
    private static void answer(int which) throws Exception {
        Dialog d = dialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        TestApi.settle();
    }

    /** Chooses an item of the list dialog shown last. */
    private static void choose(int item) throws Exception {
        Dialog d = dialog();
        ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        // The item view is built from the adapter rather than taken from the list, which may not
        // have laid out its children yet; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        TestApi.settle();
    }
}
