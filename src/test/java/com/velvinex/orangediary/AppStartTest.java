/*
 * Robolectric tests of how the app starts. They cover the launcher routing on a first run, the
 * routing with a saved login, and whether every activity declared in the manifest can be created.
 * follow() builds the activity an intent names and settles pending work through TestApi. next()
 * reads the next intent the shadow application recorded, so a test walks the screens in the order
 * the app starts them. setUp clears the application's user info so that each test starts with none
 * set.
 */
package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.velvinex.orangediary.fragment.IndexFragment;
import com.velvinex.orangediary.model.UserGroup;
import com.velvinex.orangediary.model.WxUserInfo;
import com.velvinex.orangediary.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private OrangeDiaryApplication app;

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        app = (OrangeDiaryApplication) RuntimeEnvironment.getApplication();
        OrangeDiaryApplication.setUserinfo(null);
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Activity follow(Intent intent) throws Exception {
        // A null intent means the previous screen started nothing. The message names that case
        // instead of letting getComponent throw.
        assertNotNull("no screen was started", intent);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestApi.settle();
        return activity;
    }

    private Intent next() {
        // Each call removes the intent it answers, so two calls in a row read two different
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginChoice() throws Exception {
        // On a first run the splash screen is the launcher, and it goes on to the guide.
        assertEquals(SplashAcitvity.class.getName(), launcher().getComponent().getClassName());
        follow(launcher());
        Activity guide = follow(next());
        assertTrue(guide instanceof GuideAcitvity);

        // The guide's enter button does two things: it starts the login choice and it stores
        // first-run as false. A second launch then goes from the splash screen straight to the
        // login choice.
        guide.findViewById(R.id.btn_guide_enter).performClick();

        assertEquals(LoginIndexActivity.class.getName(), next().getComponent().getClassName());
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        assertEquals(false, prefs.getIsFirstRun());
        follow(launcher());
        assertEquals(LoginIndexActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void savedUserStartsOnTheHomeTab() throws Exception {
        // The test saves a login, clears the first-run flag and stores the installed versionName.
        // onCreate is then run again so the application reads the state just written before the
        // splash screen starts.
        TestApi.saveLogin(app, "13800000001");
        PreferencesManager.getInstance(app).setIsFirstRun(false);
        PreferencesManager.getInstance(app).setVerion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        app.onCreate();

        follow(launcher());
        Activity main = follow(next());

        assertTrue(main instanceof MainActivity);
        // The home tab's fragment must be in the content container and visible, and the
        // application must report user id 1 for the saved login.
        Fragment home = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.fm_content);
        assertTrue(String.valueOf(home), home instanceof IndexFragment);
        assertTrue(home.isVisible());
        assertEquals(1, OrangeDiaryApplication.getInstance().getUserid());
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        TestApi.saveLogin(app, "13800000001");
        app.onCreate();
        UserGroup group = new UserGroup();
        group.setId(1);
        // One intent carries every extra that any screen reads, and new Intent(extras) copies it
        // for each screen. Each activity therefore finds its ids, including the parcelled
        // WxUserInfo and a UserGroup with id 1.
        Intent extras = new Intent()
                .putExtra("goods_id", 1).putExtra("sku_id", 1).putExtra("number", 1).putExtra("diary_id", 1)
                .putExtra("user_id", 2).putExtra("user_group_id", 1).putExtra("order_id", 1).putExtra("brand_id", 1)
                .putExtra("cate_id", 1).putExtra("topic_id", 1).putExtra("keyword", "")
                .putExtra("url", "http://127.0.0.1:1/").putExtra("title", "协议")
                .putExtra("mWxUserInfo", new WxUserInfo()).putExtra("mUserGroup", group);
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // This count pins the manifest, so adding or removing an activity fails here until the
        // number is changed.
        assertEquals(63, screens.length);
        for (ActivityInfo screen : screens) {
            // setClassName changes only the component. Each declared screen must be created
            // without throwing, and it must be the very class the manifest names.
            Activity activity = follow(new Intent(extras).setClassName(app, screen.name));
            assertEquals(screen.name, activity.getClass().getName());
        }
    }
}
