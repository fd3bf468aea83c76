/*
 * Lays its children out one view-height apart and pages between the first two. Interception takes
 * a gesture only for a mostly vertical move beyond touch slop toward the other page. onTouchEvent
 * then follows the finger with scrollTo, clamped to 0..height. On release it picks a page and
 * animates there with the Scroller, which computeScroll advances frame by frame. The page field
 * links layout, interception and snapping.
 */
package com.velvinex.orangediary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/* Two pages stacked vertically: drag up past the first page's end to show the second, down at the second's top to go back. */
public class VerticalSlide extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private float downX, downY, lastY;
    private int page;

    public VerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly the group's own size, so each page fills the
            // screen.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies the band from i * height to (i + 1) * height, so page p sits at
            // scrollY p * height.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (changed) {
            // After a size change the scroll position is recomputed from page, keeping the current
            // page aligned to the new height.
            scrollTo(0, page * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // The move must be more vertical than horizontal and go toward the other page: upward
            // (dy below -touchSlop) on page 0, downward on page 1.
            if (Math.abs(dy) > Math.abs(ev.getX() - downX)
                    && (page == 0 && dy < -touchSlop || page == 1 && dy > touchSlop)) {
                // Scrolling then starts from this point, so the slop already travelled is not
                // applied as a sudden jump.
                lastY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A downward finger move (positive delta) lowers scrollY. The clamp stops the
                // content between page 0 (0) and page 1 (height).
                int y = (int) (getScrollY() - (ev.getY() - lastY));
                scrollTo(0, Math.max(0, Math.min(height, y)));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leaving a page needs a quarter of the height. With height 1000, release at
                // scrollY 300 on page 0 goes to page 1. Release at 700 on page 1 goes back to page
                // 0, since 700 < 750.
                page = page == 0 ? (getScrollY() > height / 4 ? 1 : 0) : (getScrollY() < height * 3 / 4 ? 0 : 1);
                // The scroll covers the remaining distance from the current scrollY to page *
                // height.
                scroller.startScroll(0, getScrollY(), 0, page * height - getScrollY());
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame applies its position and requests another
        // redraw.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
