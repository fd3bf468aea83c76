/*
 * Robolectric tests that drive the me tab of MainActivity and the screens reached from it: profile
 * editing, invite poster, order badges, wallet, history, security settings, invite code, messages,
 * push notifications and chat. Each test begins with TestApi.fresh(), which returns the ApiServer
 * whose tables the test seeds or reads back. It then signs in with MOBILE, moves between screens
 * by clicks and TestApi.follow(), and calls TestApi.settle() after actions before asserting.
 * Helpers build the signed-in main screen, show the me tab, tap list rows with touch events,
 * confirm the latest dialog, and open a screen while a named API action fails. Assertions check
 * both the UI (texts, toasts, started intents, notifications) and the server rows the action
 * changed.
 */
package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velvinex.orangediary.standin.ApiServer;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs Android classes on the JVM, so shadowOf can click menu items, read dialogs, started intents
 * and posted notifications, and advance the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Every sign-in here uses this number, and security() checks that the security screen shows it
     * before going on.
     */
    private static final String MOBILE = "13800000001";

    /** User 1 signed in, on the main screen. */
    private static ActivityController<MainActivity> signedInMain() throws Exception {
        // Signing in before the activity is built means MainActivity is created with the session
        // already in place.
        TestApi.signIn(MOBILE);
        // setup() runs the activity through create, start and resume. The controller is returned
        // so tests can pause, resume or destroy it later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApi.settle();
        return main;
    }

    /** The "me" tab of main, as a tap on its bottom tab shows it. */
    private static View meTab(MainActivity main) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4);
        // Index 4 is the fifth bottom tab. The switch goes through a fragment transaction, so
        // settle runs before the fragment is looked up.
        TestApi.settle();
        // After the switch, the fragment in fm_content is the me tab. Its root view stays the one
        // searched even after main is paused and resumed.
        Fragment me = main.getSupportFragmentManager().findFragmentById(R.id.fm_content);
        return me.getView();
    }

    /** Taps v, a view in a row of list, as a finger does. */
    private static void tap(RecyclerView list, View v) throws Exception {
        // The drawing rect is in v's own coordinates. Offsetting it into the list's coordinates
        // puts the touch at v's centre as the list sees it. For example, rect (0,0,40,40) for a
        // button at left 200 in a row at top 120 gives centre (220,140).
        Rect r = new Rect();
        v.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(v, r);
        // Down and up share one timestamp, so the gesture reads as a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        // Both events go to the list rather than to v, so the RecyclerView routes them to
        // whichever child is under the point, as a real finger would.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        TestApi.settle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks the positive button of the most recently shown dialog. With no dialog,
     * getLatestAlertDialog() gives null and this line throws.
     */
    private static void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApi.settle();
    }

    /** User 1 signed in opens screen while its action loses the connection: the screen says so. */
    private static <T extends Activity> T openWhileFailing(ApiServer api, Class<T> screen, String action) throws Exception {
        // Sign in first, so the screen opens as user 1.
        TestApi.signIn(MOBILE);
        // From here the server fails the named action. Tests pass null later to end the failure.
        api.failing(action);
        T opened = TestApi.open(screen);
        // The only toast allowed is the network-error string. The screen is returned still open,
        // so callers can check how it behaves without data.
        assertEquals(opened.getString(R.string.networkerror), TestApi.toast());
        return opened;
    }

    /**
     * Reads user 1's row after an action, to check what the server stored.
     */
    private static JsonObject user1(ApiServer api) {
        return api.find("users", "userid", "1");
    }

    @Test
    public void editingTheProfileChangesWhatMeShows() throws Exception {
        TestApi.fresh();
        ActivityController<MainActivity> main = signedInMain();
        View me = meTab(main.get());
        // The seed nickname shows on the me tab before any edit.
        assertNotNull(TestApi.text(me, "小橙子"));

        // The avatar opens the profile editor; follow() returns the started activity.
        TestApi.click(me.findViewById(R.id.avatar));
        Activity edit = TestApi.follow();
        TestApi.click(edit.findViewById(R.id.btn_nickname));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("橙子酱");
        confirm();
        // The editor shows the new nickname as soon as the dialog is confirmed.
        assertNotNull(TestApi.text(edit, "橙子酱"));

        // Finishing the editor and pausing then resuming main is what makes the me tab show the
        // change. The same view is checked, so the tab refreshes in place.
        edit.finish();
        main.pause().resume();
        TestApi.settle();
        assertNotNull(TestApi.text(me, "橙子酱"));
        // The old name must be gone, not merely joined by the new one.
        assertNull(TestApi.text(me, "小橙子"));
    }

    @Test
    public void aProfileThatFailsToLoadSaysSoAndTheSexDialogSavesItsCheckedChoice() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity edit = openWhileFailing(api, EditUserinfoActivity.class, "User/userinfo");
        TestApi.click(edit.findViewById(R.id.btn_nickname));
        // Without loaded profile data, the nickname button opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Ends the failure, so the sex choice below reaches the server.
        api.failing(null);

        TestApi.click(edit.findViewById(R.id.btn_sex));
        confirm(); // 男, checked as the dialog opens
        // The server stores that choice as sex "1".
        assertEquals("1", ApiServer.s(user1(api), "sex"));
        assertNotNull(TestApi.text(edit, "男"));
    }

    @Test
    public void theMeTabLeftBeforeItsUserInfoAnswersTakesTheAnswerQuietly() throws Exception {
        TestApi.fresh();
        ActivityController<MainActivity> main = signedInMain();
        ((BottomNavigationBar) main.get().findViewById(R.id.navigation)).selectTab(4);
        // Running the transaction at once creates the me tab's view and starts its request. No
        // settle runs, so the answer is still pending.
        main.get().getSupportFragmentManager().executePendingTransactions(); // the me tab asks for the user info
        // Main is destroyed before settle delivers the answer. The test passes if that late answer
        // throws nothing and the session still holds user 1.
        main.pause().stop().destroy(); // and is left before the answer
        TestApi.settle();
        assertEquals(1, OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void theInviteScreenSharesOnlyOnceLoadedAndKeepsEverySavedPoster() throws Exception {
        ApiServer api = TestApi.fresh();
        MemberCenterShareActivity invite = openWhileFailing(api, MemberCenterShareActivity.class, "User/user_share_info");
        // The share item is clicked while the share info failed to load. Nothing may crash.
        shadowOf(invite).clickMenuItem(R.id.action_share);
        api.failing(null);

        // Reopened with the failure ended, so the share info loads.
        invite = TestApi.open(MemberCenterShareActivity.class);
        TestApi.click(invite.findViewById(R.id.btn_share_1));
        // Saved posters are expected in a test folder under the public Pictures directory.
        File posters = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        // Eleven saves, 5 ms apart on the main looper clock. The folder must gain exactly one file
        // per save, so no save may overwrite an earlier poster.
        for (int saved = 1; saved <= 11; saved++) {
            // A copy of saved, because the lambda below needs an effectively final variable.
            int count = saved;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)); // a moment later
            // The save button lives in the poster popup that btn_share_1 opened.
            invite.haibaoPopupWindow.getContentView().findViewById(R.id.share_download).performClick();
            TestApi.idleUntil(() -> posters.list() != null && posters.list().length == count);
        }
        assertEquals(11, posters.list().length);
        assertEquals("图片已经保存到相册！", TestApi.toast());
    }

    @Test
    public void meTabBadgesCountTheUsersOrdersByStatus() throws Exception {
        ApiServer api = TestApi.fresh();
        // Adds two orders for user 1, with status 0 and 10, on top of the seed's orders. The
        // badges below count both seed and added rows.
        int[] statuses = {0, 10}; // besides the seed's orders of user 1: one unpaid, one shipped
        for (int i = 0; i < statuses.length; i++) {
            JsonObject order = new JsonObject();
            // nextId keeps the added order_id from clashing with seed rows.
            order.addProperty("order_id", api.nextId("orders", "order_id"));
            order.addProperty("userid", 1);
            order.addProperty("order_status", statuses[i]);
            api.list("orders").add(order);
        }
        View me = meTab(signedInMain().get());

        // Each badge is the second child (index 1) of the parent of its order icon.
        TextView toPay = (TextView) ((ViewGroup) me.findViewById(R.id.member_center_order_1).getParent()).getChildAt(1);
        TextView toShip = (TextView) ((ViewGroup) me.findViewById(R.id.member_center_order_2).getParent()).getChildAt(1);
        assertEquals("2", toPay.getText().toString());
        assertEquals("1", toShip.getText().toString());
        TextView toReceive = (TextView) ((ViewGroup) me.findViewById(R.id.member_center_order_3).getParent()).getChildAt(1);
        assertEquals("1", toReceive.getText().toString());
    }

    @Test
    public void walletShowsTheBalanceAndTopUpReachesThePayScreen() throws Exception {
        TestApi.fresh();
        View me = meTab(signedInMain().get());
        TestApi.click(me.findViewById(R.id.btn_2));
        Activity wallet = TestApi.follow();
        // The wallet shows the seed balances with two decimals.
        assertNotNull(TestApi.text(wallet, "128.50"));
        assertNotNull(TestApi.text(wallet, "消费金：¥20.00"));
        assertNotNull(TestApi.text(wallet, "累计收益：¥19.30"));
        // Clears earlier starts, so getNextStartedActivity below sees only what recharge starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        TestApi.click(wallet.findViewById(R.id.btn_recharge));
        // With no amount, recharge shows a toast and starts nothing.
        assertEquals("请输入充值金额", TestApi.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(wallet, R.id.money, "50");
        TestApi.click(wallet.findViewById(R.id.btn_recharge));
        // A typed amount opens OrderPayActivity. The amount travels as the string extra
        // recharge_money, exactly as typed.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("50", pay.getStringExtra("recharge_money"));
    }

    @Test
    public void historyListsTheViewedGoodsAndDeletingEmptiesIt() throws Exception {
        ApiServer api = TestApi.fresh();
        // One viewed-goods row for user 1, naming goods 3. The history list shows that goods' seed
        // name.
        JsonObject viewed = new JsonObject();
        viewed.addProperty("userid", 1);
        viewed.addProperty("goods_id", 3);
        viewed.addProperty("time", "2020-06-01 10:00");
        api.list("goods_history").add(viewed);
        View me = meTab(signedInMain().get());
        TestApi.click(me.findViewById(R.id.btn_12));
        Activity history = TestApi.follow();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertNotNull(TestApi.text(list, "珂润润浸保湿面霜40g"));

        // The first row's delete button is tapped by touch, then its confirm dialog is accepted.
        tap(list, list.getChildAt(0).findViewById(R.id.btn_delete));
        confirm();

        // Deleting removes the server row, clears the list and shows the empty view.
        assertEquals(0, api.list("goods_history").size());
        assertNull(TestApi.text(list, "珂润润浸保湿面霜40g"));
        assertTrue(history.findViewById(R.id.empty).isShown());
    }

    /** Settings -> security -> the screen of buttons id of it, once the security info has loaded. */
    private static Activity security(int id) throws Exception {
        View me = meTab(signedInMain().get());
        TestApi.click(me.findViewById(R.id.setting));
        Activity settings = TestApi.follow();
        TestApi.click(settings.findViewById(R.id.btn_2));
        Activity security = TestApi.follow();
        // Waiting until the mobile number shows means the security info has loaded before a button
        // is clicked.
        assertNotNull(TestApi.text(security, MOBILE));
        TestApi.click(security.findViewById(id));
        // The screen opened by the given button: btn_2 gives the password screen, btn_1 the
        // mobile-binding screen.
        return TestApi.follow();
    }

    @Test
    public void aNewPasswordSetInEditpassLogsIn() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity editpass = security(R.id.btn_2);
        type(editpass, R.id.mobile, MOBILE);
        // getcode makes the server record a code for the number; lastCode reads it back, so the
        // real code is typed.
        TestApi.click(editpass.findViewById(R.id.getcode));
        type(editpass, R.id.code, api.lastCode(MOBILE));
        type(editpass, R.id.user_pass, "neworange");
        type(editpass, R.id.confirm_password, "neworange");
        TestApi.click(editpass.findViewById(R.id.submit));
        assertTrue(editpass.isFinishing());

        // Clears the signed-in user info before logging in again.
        OrangeDiaryApplication.setUserinfo(null);
        Activity login = TestApi.open(LoginUsernameActivity.class);
        type(login, R.id.mobile, MOBILE);
        // The seed password must now be refused.
        type(login, R.id.user_pass, "orange2020");
        TestApi.click(login.findViewById(R.id.btn_login));
        assertEquals("手机号或密码错误", TestApi.toast());
        type(login, R.id.user_pass, "neworange");
        TestApi.click(login.findViewById(R.id.btn_login));
        // The new password signs in as user 1 and finishes the login screen.
        assertEquals(1, OrangeDiaryApplication.getInstance().getUserid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aTakenPhoneIsRefusedInBangdingMobile() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity bangding = security(R.id.btn_1);
        // This number already belongs to another seed user. getcode is refused with a toast, and
        // no code is recorded for it.
        type(bangding, R.id.mobile, "13800000002");
        TestApi.click(bangding.findViewById(R.id.getcode));
        assertEquals("该手机号已注册", TestApi.toast());
        assertNull(api.lastCode("13800000002"));

        // An unused number gets a code. Submitting finishes the screen and changes user 1's
        // mobile.
        type(bangding, R.id.mobile, "13900000009");
        TestApi.click(bangding.findViewById(R.id.getcode));
        type(bangding, R.id.code, api.lastCode("13900000009"));
        TestApi.click(bangding.findViewById(R.id.submit));
        assertTrue(bangding.isFinishing());
        assertEquals("13900000009", ApiServer.s(user1(api), "mobile"));
    }

    @Test
    public void inviteCodeMustBeAnotherUsersKnownCode() throws Exception {
        ApiServer api = TestApi.fresh();
        View me = meTab(signedInMain().get());
        TestApi.click(me.findViewById(R.id.setting));
        // Settings button btn_5 opens the invite-code screen.
        TestApi.click(TestApi.follow().findViewById(R.id.btn_5));
        Activity invite = TestApi.follow();
        // Each pair is a code and its expected toast: an unknown code, then user 1's own code.
        for (String[] refused : new String[][]{{"OD9999", "邀请码不存在"}, {"OD1001", "不能填写自己的邀请码"}}) {
            type(invite, R.id.share_code, refused[0]);
            TestApi.click(invite.findViewById(R.id.submit));
            assertEquals(refused[1], TestApi.toast());
        }
        // A code owned by user 3 is accepted, and user 1's parent_id becomes 3.
        type(invite, R.id.share_code, "OD1003");
        TestApi.click(invite.findViewById(R.id.submit));
        assertEquals("3", ApiServer.s(user1(api), "parent_id"));
    }

    @Test
    public void readingAllMessagesOfATypeClearsItsUnreadCount() throws Exception {
        ApiServer api = TestApi.fresh();
        MainActivity main = signedInMain().get();
        TestApi.click(main.findViewById(R.id.message_btn));
        Activity messages = TestApi.follow();
        // Each message type's label carries its unread count in brackets.
        assertNotNull(TestApi.text(messages, "通知(1)"));
        TestApi.click(TestApi.text(messages, "点赞(1)"));
        assertNotNull(TestApi.text(messages, "阿柚赞了你的日记"));

        // read_type marks every message of the shown type as read.
        TestApi.click(messages.findViewById(R.id.read_type));

        // Searching for the bare prefix proves the like label has left the screen entirely. The
        // follow label keeps its count.
        assertNull(TestApi.text(messages, "点赞("));
        assertNotNull(TestApi.text(messages, "关注(1)"));
        assertEquals("1", ApiServer.s(api.find("messages", "id", "3"), "is_read"));
        RecyclerView list = messages.findViewById(R.id.rv_list);
        // The first row's unread marker is hidden after the mark-all.
        assertFalse(list.getChildAt(0).findViewById(R.id.unread).isShown());

        // Tapping the like message opens the diary it names, diary 1.
        tap(list, list.getChildAt(0));
        Intent liked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiaryInfoActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals(1, liked.getIntExtra("diary_id", 0));
    }

    @Test
    public void aDeliveredPushMessagePostsItsNotification() throws Exception {
        ApiServer api = TestApi.fresh();
        signedInMain();
        // Sign-in gives the app a device token and saves it on user 1's row, so pushes can reach
        // this device.
        String token = OrangeDiaryApplication.getInstance().DeviceToken;
        assertNotNull(token);
        assertEquals(token, ApiServer.s(user1(api), "device_token"));

        UMessage push = new UMessage();
        // The push carries message row 4 as JSON, in the same form the server stores it.
        push.custom = api.find("messages", "id", "4").toString();
        assertTrue(PushAgent.deliver(token, push));
        TestApi.settle();

        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted. Tapping it opens UserInfoActivity for user 2.
        assertEquals(1, posted.size());
        assertEquals("阿柚关注了你", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(UserInfoActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("user_id", 0));
    }

    @Test
    public void aChatSendsToThePartnerAndShowsWhatArrivesWhileOpen() throws Exception {
        TestApi.fresh();
        MainActivity main = signedInMain().get();
        // A text from od2 to od1 that arrives while main is open is posted as a notification
        // showing its text.
        assertTrue(MIMCUser.deliver("od2", "od1", "TEXT", "今晚一起逛街吗".getBytes(StandardCharsets.UTF_8)));
        TestApi.settle();
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("今晚一起逛街吗", shadowOf(posted.get(0)).getContentText().toString());

        // The message menu item opens the chat list. Tapping the partner's row opens the
        // conversation.
        shadowOf(main).clickMenuItem(R.id.action_message);
        Activity chat = TestApi.follow();
        RecyclerView users = chat.findViewById(R.id.rv_list);
        tap(users, TestApi.text(users, "阿柚"));

        assertTrue(chat.findViewById(R.id.chat_box).isShown());
        // The message that arrived earlier already shows in the conversation.
        assertNotNull(TestApi.text(chat.findViewById(R.id.chat_list), "今晚一起逛街吗"));

        List<MIMCMessage> partnerGot = new ArrayList<>();
        // A second client for od2 logs in to receive what the app sends. Its handler collects the
        // packets in partnerGot.
        MIMCUser partner = MIMCUser.newInstance(0L, "od2", null); // 阿柚 online on her phone
        partner.registerOnlineStatusListener((status, type, reason, desc) -> {
        });
        partner.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                partnerGot.addAll(packets);
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
            }
        });
        partner.login();
        // Input that is only spaces sends nothing; the size of 1 below proves it.
        type(chat, R.id.chat_input, "  ");
        TestApi.click(chat.findViewById(R.id.chat_send)); // an empty input sends nothing
        type(chat, R.id.chat_input, "好呀，七点见");
        TestApi.click(chat.findViewById(R.id.chat_send));
        // Exactly one packet arrives, from od1, carrying the typed text in UTF-8.
        assertEquals(1, partnerGot.size());
        assertEquals("od1|好呀，七点见", partnerGot.get(0).getFromAccount() + "|"
                + new String(partnerGot.get(0).getPayload(), StandardCharsets.UTF_8));
        TextView sent = TestApi.text(chat.findViewById(R.id.chat_list), "好呀，七点见");
        // The sent bubble shows the user's own nickname in its account view.
        assertEquals("小橙子", ((TextView) ((View) sent.getParent()).findViewById(R.id.account)).getText().toString());
        // The input is cleared after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

        // A reply sent while the conversation is open appears in it without reopening.
        partner.sendMessage("od1", "那我订位子".getBytes(StandardCharsets.UTF_8), "TEXT");
        TestApi.settle();
        assertNotNull(TestApi.text(chat.findViewById(R.id.chat_list), "那我订位子"));
    }
}
