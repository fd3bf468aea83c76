/*
 * Every touch first runs hold. On DOWN it claims the gesture from the parent, and it releases the
 * gesture once a move points past an edge the view can no longer scroll toward. VerticalWebView
 * reuses the same static helper with its own downY field.
 */
package com.velvinex.orangediary.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/* Keeps the drag while it can scroll that way; at its edge the parent VerticalSlide may take it. */
public class VerticalScrollView extends ScrollView {
    private float downY;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void goTop() {
        scrollTo(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        downY = hold(this, ev, downY);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the DOWN raw Y for the caller to store. Raw screen coordinates stay steady while the
     * view's own content scrolls.
     */
    static float hold(View v, MotionEvent ev, float downY) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            v.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - downY;
            // dy is measured from DOWN. A downward drag (dy > 0) needs upward scrolling (-1), so
            // at the top it frees the parent, and only the next DOWN claims it again.
            if (dy != 0 && !v.canScrollVertically(dy > 0 ? -1 : 1)) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return downY;
    }
}
