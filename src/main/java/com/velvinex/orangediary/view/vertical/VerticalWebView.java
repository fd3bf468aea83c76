package com.velvinex.orangediary.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/* Keeps the drag while it can scroll that way; at its edge the parent VerticalSlide may take it. */
public class VerticalWebView extends WebView {
    private float downY;

    public VerticalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Jumps to the page top without animation.
     */
    public void goTop() {
        scrollTo(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same rule as VerticalScrollView: the page keeps the drag until it can scroll no further
        // that way.
        downY = VerticalScrollView.hold(this, ev, downY);
        return super.dispatchTouchEvent(ev);
    }
}
