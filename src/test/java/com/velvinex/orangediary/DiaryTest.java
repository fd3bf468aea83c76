package com.velvinex.orangediary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.velvinex.orangediary.fragment.DiaryRecommendFragment;
import com.velvinex.orangediary.fragment.Tab3Fragment;
import com.velvinex.orangediary.model.Diary;
import com.velvinex.orangediary.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    @Test
    public void recommendFeedListsTheSeedDiariesAndALikeChangesTheCount() throws Exception {
        ApiServer api = TestApi.fresh();
        TestApi.signIn("13800000001");
        Fragment feed = diaryTab(TestApi.open(MainActivity.class), DiaryRecommendFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);

        assertNotNull(TestApi.text(list, "橙子日记：宝妈好物合集"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        assertEquals(api.list("diaries").size(), ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        View row = row(list, "防晒到底要不要天天涂");
        assertEquals("20", ((TextView) row.findViewById(R.id.like_text)).getText().toString());
        tap(list, row.findViewById(R.id.like_btn));
        assertEquals("21", ((TextView) row(list, "防晒到底要不要天天涂").findViewById(R.id.like_text)).getText().toString());
        assertEquals(21, api.byId("diaries", "id", 7).get("like").getAsInt());
        tap(list, row(list, "防晒到底要不要天天涂").findViewById(R.id.like_btn));
        assertEquals(20, api.byId("diaries", "id", 7).get("like").getAsInt());
    }

    /* ---------- helpers: screens, rows and taps as a user makes them ---------- */

    /** Opens the diary tab of the main screen and answers its page of type. */
    private static <T extends Fragment> T diaryTab(Activity main, Class<T> type) throws Exception {
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        TestApi.settle();
        frame();
        Tab3Fragment tab = null;
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof Tab3Fragment) {
                tab = (Tab3Fragment) f;
            }
        }
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the screen draw a frame (layouts of scrolled lists), then settles. */
    private static void frame() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TestApi.settle();
    }

    /** The row of list whose data has title, scrolled into view. */
    private static View row(RecyclerView list, String title) throws Exception {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int n = 0; n < data.size(); n++) {
            if (data.get(n) instanceof Diary && ((Diary) data.get(n)).getTitle().equals(title)) {
                list.scrollToPosition(n + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
                frame();
            }
        }
        TextView text = TestApi.text(list, title);
        assertNotNull(title, text);
        View row = text;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps target (inside list) with a finger: down and up on its middle. */
    private static void tap(RecyclerView list, View target) throws Exception {
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        TestApi.settle();
        frame();
    }
}
