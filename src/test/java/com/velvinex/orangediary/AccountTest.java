/*
 * Drives the account flows end to end through real activities under Robolectric: registration, SMS
 * and password login, password reset, the profile guide, WeChat sign-in, tabs with the cart badge,
 * a rejected token, the update download and logout. Each test begins with TestApi.fresh(), whose
 * ApiServer supplies SMS codes and the records the assertions read. Screens are walked by clicking
 * views, typing into EditTexts and following the activities each click starts. The private helpers
 * rebuild the launcher path, return to a screen after the one above it finishes, and locate
 * dialogs and notifications.
 */
package com.velvinex.orangediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.velvinex.orangediary.fragment.CartFragment;
import com.velvinex.orangediary.fragment.IndexFragment;
import com.velvinex.orangediary.fragment.MyFragment;
import com.velvinex.orangediary.fragment.Tab2Fragment;
import com.velvinex.orangediary.fragment.Tab3Fragment;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.standin.ApiServer;
import com.velvinex.orangediary.utils.PreferencesManager;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application is used for preferences, shadows, the database and restarting
     * via onCreate.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerWithTheSmsCodeSavesTheUserAndOpensMain() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity login = TestApi.open(LoginActivity.class);
        TestApi.click(login.findViewById(R.id.btn_register));
        Activity register = TestApi.follow();
        TestApi.click(register.findViewById(R.id.xieyi_btn));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("用户协议", TestApi.follow().getTitle());

        // Submitting an empty form first checks that a missing mobile number is reported before
        // anything else.
        TestApi.click(register.findViewById(R.id.submit));
        assertEquals("请填写手机号", TestApi.toast());
        type(register, R.id.mobile, "13800000001");
        TestApi.click(register.findViewById(R.id.huoquyanzhengma));
        // This number already belongs to a seeded user, so requesting a code for it must be
        // refused.
        assertEquals("该手机号已注册", TestApi.toast());
        type(register, R.id.mobile, "13900000009");
        TestApi.click(register.findViewById(R.id.huoquyanzhengma));
        String code = api.lastCode("13900000009");
        type(register, R.id.nickname, "橙意");
        // Guarantees a wrong code: if the sent code is 000000 it types 111111, otherwise 000000.
        type(register, R.id.code, code.equals("000000") ? "111111" : "000000");
        TestApi.click(register.findViewById(R.id.submit));
        assertEquals("验证码错误", TestApi.toast());
        type(register, R.id.code, code);
        TestApi.click(register.findViewById(R.id.submit));

        // A successful registration opens MainActivity, stores the nickname on the new user
        // record, and saves that record's userid in preferences.
        assertTrue(TestApi.follow() instanceof MainActivity);
        JsonObject user = api.find("users", "mobile", "13900000009");
        assertEquals("橙意", ApiServer.s(user, "nickname"));
        assertEquals(user.get("userid").getAsInt(), PreferencesManager.getInstance(app).getUserid());
    }

    @Test
    public void smsLoginLandsOnMainAndTheNextStartRestoresTheUser() throws Exception {
        ApiServer api = TestApi.fresh();
        ActivityController<LoginIndexActivity> index = loginIndex();
        TestApi.click(index.get().findViewById(R.id.btn_login_mobile));
        Activity login = TestApi.follow();
        type(login, R.id.mobile, "13800000002");
        TestApi.click(login.findViewById(R.id.huoquyanzhengma));
        type(login, R.id.code, api.lastCode("13800000002"));
        TestApi.click(login.findViewById(R.id.btn_login));
        // The login screen must close itself. Resuming the login choice is what then starts
        // MainActivity.
        assertTrue(login.isFinishing());
        assertTrue(back(index) instanceof MainActivity);

        // Clearing the in-memory user and re-running the application's onCreate mimics a cold
        // start, so the splash screen must restore the user from storage for the nickname check.
        OrangeDiaryApplication.setUserinfo(null);
        ((OrangeDiaryApplication) app).onCreate();
        TestApi.open(SplashAcitvity.class);
        assertTrue(TestApi.follow() instanceof MainActivity);
        assertEquals("阿柚", OrangeDiaryApplication.getUserinfo().getNickname());
    }

    @Test
    public void passwordLoginLandsOnMain() throws Exception {
        TestApi.fresh();
        ActivityController<LoginIndexActivity> index = loginIndex();
        TestApi.click(index.get().findViewById(R.id.btn_login_mobile));
        Activity login = TestApi.follow();
        // The menu item switches from code login to the password login screen.
        shadowOf(login).clickMenuItem(R.id.action_login_username);
        Activity byPassword = TestApi.follow();
        logIn(byPassword, "13800000001", "orange2020");

        // Both login screens above the login choice must close after a password login.
        assertTrue(byPassword.isFinishing() && login.isFinishing());
        assertTrue(back(index) instanceof MainActivity);
        assertEquals(1, OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void passwordResetLetsTheNewPasswordLogInAndNotTheOld() throws Exception {
        ApiServer api = TestApi.fresh();
        Activity login = TestApi.open(LoginActivity.class);
        TestApi.click(login.findViewById(R.id.btn_zhaohuimima));
        Activity reset = TestApi.follow();
        type(reset, R.id.mobile, "13800000002");
        TestApi.click(reset.findViewById(R.id.getcode));
        type(reset, R.id.code, api.lastCode("13800000002"));
        type(reset, R.id.user_pass, "youzi2021");
        type(reset, R.id.confirm_password, "youzi2021");
        TestApi.click(reset.findViewById(R.id.submit));
        // A successful reset closes its screen, and the check that follows proves the stored
        // password really changed.
        assertTrue(reset.isFinishing());

        Activity byPassword = TestApi.open(LoginUsernameActivity.class);
        logIn(byPassword, "13800000002", "diary2020");
        assertEquals("手机号或密码错误", TestApi.toast());
        logIn(byPassword, "13800000002", "youzi2021");
        assertEquals(2, OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void profileGuideSavesSexBirthdayAndTagsThenMainStopsOpeningIt() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000003");
        // setup() runs create, start and resume, and the controller is kept so MainActivity can be
        // paused and resumed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApi.settle();
        Activity guide = TestApi.follow();
        LinearLayout tags = guide.findViewById(R.id.tags);
        // Index 1 of the tag row is clicked, yet the stored tags value must be 2, so the saved
        // value is not the child index.
        assertEquals("母婴育儿", ((TextView) tags.getChildAt(1)).getText().toString());
        TestApi.click(tags.getChildAt(1));
        TestApi.click(guide.findViewById(R.id.sex_1));
        TestApi.click(guide.findViewById(R.id.birthday));
        // The birthday dialog is accepted with its default date. The later comparison uses the
        // displayed text, so the test does not depend on the current date.
        TestApi.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        TestApi.click(guide.findViewById(R.id.submit));

        assertTrue(guide.isFinishing());
        JsonObject user = api.find("users", "userid", "3");
        // Sex and tags are joined into one string so a single assertion checks both: 1 from sex_1
        // and 2 from the tag.
        assertEquals("1|2", ApiServer.s(user, "sex") + "|" + ApiServer.s(user, "tags"));
        assertEquals(((TextView) guide.findViewById(R.id.birthday)).getText().toString(), ApiServer.s(user, "birthday"));
        // Draining the queue leaves the check after the resume to see only what that resume
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what MainActivity started before: the guide, the permission request
        }
        // Resuming re-runs MainActivity's check; with the profile complete, no guide may be
        // started.
        main.pause().resume();
        TestApi.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatSignInOfABoundOpenidLandsOnMain() throws Exception {
        ApiServer api = TestApi.fresh();
        ActivityController<LoginIndexActivity> index = loginIndex();
        TestApi.click(index.get().findViewById(R.id.btn_login_weixin));
        // The ApiServer's wechat helper completes sign-in for this openid. The screen it leads to
        // must already be finishing.
        api.wechat().signIn(app, "oWx0001xiaochengzi", "小橙子的微信");
        assertTrue(TestApi.follow().isFinishing());

        // Resuming the login choice then opens MainActivity signed in as user 1.
        assertTrue(back(index) instanceof MainActivity);
        assertEquals(1, OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void weChatSignInOfAnUnboundOpenidBindsAPhoneBySmsCode() throws Exception {
        ApiServer api = TestApi.fresh();
        ActivityController<LoginIndexActivity> index = loginIndex();
        TestApi.click(index.get().findViewById(R.id.btn_login_weixin));
        api.wechat().signIn(app, "oWx0099newfriend", "微信新朋友");
        TestApi.follow();
        back(index).onBackPressed(); // the bind screen left unbound: the login screen again, its code not exchanged twice
        // Earlier starts are discarded, so the null check below concerns only this resume.
        shadowOf(app).clearNextStartedActivities();
        index.pause().resume();
        TestApi.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A second sign-in with the same unbound openid must reach the phone-binding screen.
        TestApi.click(index.get().findViewById(R.id.btn_login_weixin));
        api.wechat().signIn(app, "oWx0099newfriend", "微信新朋友");
        TestApi.follow();
        Activity bind = back(index);
        // The WeChat nickname is prefilled on the binding screen.
        assertEquals("微信新朋友", ((EditText) bind.findViewById(R.id.nickname)).getText().toString());
        type(bind, R.id.mobile, "13900000008");
        TestApi.click(bind.findViewById(R.id.getcode));
        type(bind, R.id.code, api.lastCode("13900000008"));
        TestApi.click(bind.findViewById(R.id.submit));

        assertTrue(TestApi.follow() instanceof MainActivity);
        // The openid's record must now carry the bound mobile number, and its userid becomes the
        // signed-in user.
        JsonObject user = api.find("users", "openid", "oWx0099newfriend");
        assertEquals("13900000008", ApiServer.s(user, "mobile"));
        assertEquals(user.get("userid").getAsInt(), OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void weChatSignInHasTheBackendExchangeTheCode() throws Exception {
        ApiServer api = TestApi.fresh();
        ActivityController<LoginIndexActivity> index = loginIndex();
        api.failing("User/wechat_access_token"); // the backend out of reach: the code can't be exchanged
        TestApi.click(index.get().findViewById(R.id.btn_login_weixin));
        api.wechat().signIn(app, "oWx0001xiaochengzi", "小橙子的微信");
        TestApi.follow();
        shadowOf(app).clearNextStartedActivities();
        // The resume is what triggers the exchange. With that call failing it must show the retry
        // toast, start nothing, and leave userid 0.
        index.pause().resume();
        TestApi.settle();

        assertEquals("登录失败，请重试", TestApi.toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void tabsSwitchFragmentsAndTheBadgeCountsTheUsersCart() throws Exception {
        TestApi.fresh(); // the seed's cart: user 1 holds 2 + 1 + 1 goods, user 2 one more
        TestApi.signIn("13800000001");
        MainActivity main = TestApi.open(MainActivity.class);
        BottomNavigationBar bar = main.findViewById(R.id.navigation);
        // Child 3 of the item container is the fourth tab, the cart, matching CartFragment's index
        // in tabs.
        ViewGroup cartTab = (ViewGroup) ((ViewGroup) bar.findViewById(
                com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(3);
        // The badge shows 4, the sum of user 1's quantities 2 + 1 + 1. User 2's item must not
        // count.
        assertEquals("4", ((TextView) cartTab.findViewById(
                com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge)).getText().toString());

        Class<?>[] tabs = {IndexFragment.class, Tab2Fragment.class, Tab3Fragment.class, CartFragment.class, MyFragment.class};
        // Tabs are selected from last to first, and after each one fm_content must hold the
        // fragment class at that index.
        for (int i = tabs.length - 1; i >= 0; i--) {
            bar.selectTab(i);
            TestApi.settle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fm_content);
            assertEquals(tabs[i], shown.getClass());
        }
    }

    @Test
    public void aTokenTheStandInNoLongerKnowsGoesBackToTheLauncherSignedOut() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        // Overwriting the record's token means the app's stored token no longer matches, so
        // opening MainActivity must raise the token dialog.
        api.find("users", "userid", "1").addProperty("token", "signed-in-on-another-phone");
        MainActivity main = TestApi.open(MainActivity.class);
        TestApi.click(dialog("Token已失效").getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming must finish MainActivity, reopen the splash, reset userid to 0 and empty the
        // local User table.
        assertTrue(main.isFinishing());
        assertTrue(TestApi.follow() instanceof SplashAcitvity);
        assertEquals(0, OrangeDiaryApplication.getInstance().getUserid());
        assertTrue(FinalDb.create(app, "orangediary", false).findAll(User.class).isEmpty());
    }

    @Test
    public void theUpdateDialogDownloadsTheStandInsPackage() throws Exception {
        TestApi.fresh();
        TestApi.signIn("13800000001");
        // Both storage permissions are granted first, so the update path can write the package
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestApi.open(MainActivity.class);
        TestApi.click(dialog("发现新版本：1.1").getButton(DialogInterface.BUTTON_POSITIVE));
        // Robolectric does not run started services itself, so the captured intent is replayed
        // into a DownLoadService built here.
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The wait repeats until the most recent notification carries the finished title.
        TestApi.idleUntil(() -> "下载完成".equals(title(notifications)));

        assertEquals("下载完成", title(notifications));
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "orangediary-1.1.apk");
        // The saved package must match, byte for byte, what the downloadurl extra serves.
        try (InputStream served = new URL(download.getStringExtra("downloadurl")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void logoutClearsTheUserAndTheNextStartAsksToLogIn() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        // First run is marked done and a version is stored, setting up a returning user's start
        // for the restart at the end.
        PreferencesManager.getInstance(app).setIsFirstRun(false);
        PreferencesManager.getInstance(app).setVerion("1.0");
        MainActivity main = TestApi.open(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(4);
        TestApi.settle();
        TestApi.click(main.findViewById(R.id.setting));
        Activity settings = TestApi.follow();
        TestApi.click(settings.findViewById(R.id.tuichu));
        TestApi.click(dialog("确定退出当前登录账号").getButton(DialogInterface.BUTTON_POSITIVE));
        TestApi.settle();

        assertTrue(main.isFinishing() && settings.isFinishing());
        // Logout must also clear the token on the server record, leaving an empty string.
        assertEquals("", ApiServer.s(api.find("users", "userid", "1"), "token"));
        ((OrangeDiaryApplication) app).onCreate();
        TestApi.follow();
        // The first follow takes whatever the restart starts. The next must be the login choice,
        // since no signed-in user remains.
        assertTrue(TestApi.follow() instanceof LoginIndexActivity);
    }

    /** A first start from the launcher: the guide, its enter button, then the login choice, kept to come back to. */
    private ActivityController<LoginIndexActivity> loginIndex() throws Exception {
        TestApi.open(SplashAcitvity.class);
        TestApi.click(TestApi.follow().findViewById(R.id.btn_guide_enter));
        // The started intent is built into a controller rather than followed, so tests can later
        // pause and resume this screen.
        ActivityController<LoginIndexActivity> index = Robolectric.buildActivity(LoginIndexActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TestApi.settle();
        return index;
    }

    /** Comes back to screen (the one above it finished) and opens what it then starts. */
    private static Activity back(ActivityController<?> screen) throws Exception {
        // pause then resume runs the screen's resume logic again, which is where it acts on the
        // finished screen's result.
        screen.pause().resume();
        TestApi.settle();
        return TestApi.follow();
    }

    private static void logIn(Activity byPassword, String mobile, String password) throws Exception {
        type(byPassword, R.id.mobile, mobile);
        type(byPassword, R.id.user_pass, password);
        TestApi.click(byPassword.findViewById(R.id.btn_login));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The shown dialog whose message contains text. */
    private static AlertDialog dialog(String text) {
        // Returns the first still-showing AlertDialog whose message contains text. String.valueOf
        // turns a null message into "null" instead of failing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        // Throws AssertionError so a missing dialog fails the test with the text it looked for.
        throw new AssertionError("no dialog says " + text);
    }

    private static String title(NotificationManager notifications) {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Reads the title of the last posted notification, or null when none has been posted yet.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE);
    }
}
