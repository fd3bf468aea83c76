/*
 * Starts the local ApiServer (from the app.seed file when that property is set) and points the
 * app's two base URL system properties at it. It then launches the manifest's launcher activity
 * under Robolectric and follows each activity that screen starts, for at most five hops. After
 * each screen it pumps the main looper for a stretch of real time. The last screen's visible texts
 * are printed, and its decor view is drawn into a PNG at app.shot, or at target/app-shot.png by
 * default.
 */
package com.velvinex.orangediary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvinex.orangediary.standin.ApiServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the API stand-in on 127.0.0.1 (its seed, or -Dapp.seed=FILE), then the manifest's launcher activity and
 * the screens it goes on to; prints the texts the last screen shows and saves a screenshot (-Dapp.shot=FILE).
 * Not a test (surefire skips the name): run through {@link RunApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(System.getProperty("app.seed"));
        // Both properties are set before the first activity is built, so any read of them while
        // the screens start already sees this server's URL.
        System.setProperty("orangediary.api", server.baseUrl());
        System.setProperty("orangediary.weixin", server.baseUrl());
        System.out.println("API stand-in: " + server.baseUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // The loop ends when a screen started nothing, because getNextStartedActivity answers
        // null, or after five hops, which bounds screens that keep starting one another. activity
        // then holds the last screen built.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and visible, so the views exist before the looper
            // is pumped.
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            idle();
            // Each call takes the intent off the shadow application's record, so a screen started
            // during setup or idle() becomes the next hop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        dump(root);
        File shot = new File(System.getProperty("app.shot", "target/app-shot.png")).getAbsoluteFile();
        // The bitmap takes the laid-out size of the decor view, and NATIVE graphics mode makes
        // draw() put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot);
        server.stop();
    }

    private static void idle() throws InterruptedException {
        // The wait is measured in wall-clock time, app.millis with a default of 1500 ms. Each
        // round runs every ready main-looper task and then sleeps 20 ms, so other threads can post
        // their results. Because this is a do-while, at least one round runs even when app.millis
        // is 0.
        long end = System.currentTimeMillis() + Long.getLong("app.millis", 1500);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void dump(View v) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so texts under a GONE
        // parent are never printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
