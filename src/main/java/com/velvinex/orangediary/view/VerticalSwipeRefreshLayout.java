/*
 * Refuses to intercept sideways gestures and lets a chosen view decide whether a pull may start.
 * On DOWN it records the start point and clears the flag. A move that goes beyond touch slop and
 * is more horizontal than vertical sets the flag. From then on, moves of that gesture are never
 * intercepted. Every other case is left to SwipeRefreshLayout.
 */
package com.velvinex.orangediary.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/* A SwipeRefreshLayout that leaves horizontal drags to its children; pulls only when the scroll-up child is at its top. */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean horizontal;
    private View scrollUpChild;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public boolean canChildScrollUp() {
        // With a scroll-up child set, refresh may begin only once that view cannot scroll further
        // toward its top. Without one, the default check applies.
        return scrollUpChild != null ? scrollUpChild.canScrollVertically(-1) : super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once flagged, later moves bypass the superclass until the next DOWN resets the
                // flag, so a sideways swipe cannot turn into a refresh.
                if (horizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // Both conditions are needed: dx must exceed the slop and also the vertical
                // distance, otherwise the superclass still sees the move.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
