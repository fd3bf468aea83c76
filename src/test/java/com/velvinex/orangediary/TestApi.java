package com.velvinex.orangediary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velvinex.orangediary.controller.NetworkController;
import com.velvinex.orangediary.model.BaseResponse;
import com.velvinex.orangediary.model.User;
import com.velvinex.orangediary.standin.ApiServer;
import com.velvinex.orangediary.utils.JsonUtils;
import com.velvinex.orangediary.utils.PreferencesManager;
import com.velvinex.orangediary.utils.okhttp.OkHttpUtils;
import com.velvinex.orangediary.utils.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** The API stand-in for the tests: one per sandbox, reached through the setting NetworkController reads. */
final class TestApi {
    private static ApiServer server;

    /**
     * Started once per JVM and kept between tests; fresh() only resets its data.
     */
    static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(null);
            // Both properties are set before server() returns, so every request made after it goes
            // to this server.
            System.setProperty("orangediary.api", server.baseUrl());
            System.setProperty("orangediary.weixin", server.baseUrl());
        }
        return server;
    }

    /** The stand-in back at its seed state, the app signed out (each test starts from there). */
    static ApiServer fresh() throws Exception {
        ApiServer api = server();
        // Reset and signed out so no test sees data or a user left by an earlier one.
        api.reset();
        OrangeDiaryApplication.setUserinfo(null);
        return api;
    }

    /** Signs in as mobile the way the app keeps a user, and restarts the Application so that it restores it. */
    static User signIn(String mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        User user = saveLogin(app, mobile);
        ((OrangeDiaryApplication) app).onCreate();
        return user;
    }

    /** Opens screen with intent (its extras) as the system would, and lets its requests answer. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen the app started last (fails if none was started). */
    static Activity follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen was started");
        }
        // Only explicit intents can be followed: an intent without a component fails here.
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Clicks v as a user does and lets what it sends answer. */
    static void click(View v) throws Exception {
        v.performClick();
        settle();
    }

    /** Taps v inside its RecyclerView as a finger does (down and up at its centre) and lets what it sends answer. */
    static void tap(View v) throws Exception {
        View list = v;
        // v must lie inside a RecyclerView; otherwise the walk reaches the root and fails.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        ((ViewGroup) list).offsetDescendantRectToMyCoords(v, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        // Up 20 ms after down at the same point, so it reads as a tap, not a drag or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        settle();
    }

    /** Scrolls list to its last row as a finger does, lets it draw (a load more starts there) and what it sends answer. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lets the scroll lay out and the list's scroll listeners fire before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
    }

    /** Scrolls list back to its top and then to its end again (a failed load more is asked again there). */
    static void endAgain(RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        // The list lays out at its top first; the end must be reached anew for a failed page to be
        // asked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        scrollToEnd(list);
    }

    /** Scrolls list to its end while action loses its connection, then to its end again once action answers. */
    static void endAgainAfterAFailure(ApiServer api, String action, RecyclerView list) throws Exception {
        api.failing(action);
        scrollToEnd(list);
        api.failing(null);
        endAgain(list);
    }

    /** The first shown TextView under root whose text contains text, or null. */
    static TextView text(View root, String text) {
        // Invisible or gone subtrees are skipped, so hidden text gives null.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A substring match: the first hit in depth-first order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The text of the last toast shown, or null. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in by SMS code through the stand-in and saves the user where the app keeps it (as LoginActivity does). */
    static User saveLogin(Context context, String mobile) throws Exception {
        ApiServer api = server();
        Answer sent = new Answer();
        NetworkController.getCode(context, mobile, sent);
        sent.await();
        Answer login = new Answer();
        // Uses the code the server recorded for this mobile, so getCode must have answered first.
        NetworkController.UserLogin(context, mobile, api.lastCode(mobile), login);
        BaseResponse<User> response = JsonUtils.fromJson(login.await().body, new TypeToken<BaseResponse<User>>() {
        }.getType());
        User user = response.getData();
        FinalDb.create(context, "orangediary", false).save(user);
        PreferencesManager.getInstance(context).setUserid(user.getUserid());
        return user;
    }

    /** Idles the main looper (where the answers are posted) until done, for at most ten seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // After ten seconds it returns without failing; the caller's assertion then decides.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives OkHttp's threads time to finish calls and post their answers.
            Thread.sleep(10);
        }
        // Runs whatever the last pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until no request is under way and nothing is left to run. */
    static void settle() throws InterruptedException {
        // Calls still waiting in the dispatcher's queue are not counted as running.
        idleUntil(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Records one answer and the thread it came on. */
    static class Answer extends StringCallback {
        String body;
        Exception error;
        Thread thread;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            thread = Thread.currentThread();
        }

        @Override
        public void onResponse(String response, int id) {
            body = response;
            thread = Thread.currentThread();
        }

        Answer await() throws InterruptedException {
            // Returns after ten seconds even with no answer, body and error then still null.
            idleUntil(() -> thread != null);
            return this;
        }
    }
}
