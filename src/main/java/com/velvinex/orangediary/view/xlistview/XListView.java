/*
 * Adds a pull-to-refresh header and a load-more footer, both TextViews, to a ListView.
 * onTouchEvent grows the header on downward moves while the first row shows. On release it either
 * starts a refresh at pullHeight or collapses the header. Load-more starts on a footer tap or,
 * with autoLoad, when onScroll reaches the end. The refreshing and loading flags block repeats
 * until stopRefresh or stopLoadMore, and setHeaderHeight rebuilds the header text from them and
 * the refresh time.
 */
package com.velvinex.orangediary.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/* A ListView with pull-down refresh (header) and load-more (footer, tapped or reached by scrolling). */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header, footer;
    private final int pullHeight, footerHeight;
    private IXListViewListener listener;
    private boolean refreshEnable = true, loadEnable = true, autoLoad, refreshing, loading;
    /**
     * -1 means there is no reference point, so the next event takes its own raw Y and the first
     * move yields no jump.
     */
    private float lastY = -1;
    private String time = "";

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Values are 60 and 48 dp in pixels. At density 2 the refresh threshold is 120 px.
        pullHeight = (int) (60 * density);
        footerHeight = (int) (48 * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // A zero height hides the header until pulled. It is then added as non-selectable.
        header.setHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight(footerHeight);
        footer.setText("查看更多");
        footer.setOnClickListener(v -> startLoadMore());
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        // Disabling shrinks the footer to zero height and blanks it, and startLoadMore refuses, so
        // neither a tap nor autoLoad loads more.
        footer.setHeight(enable ? footerHeight : 0);
        footer.setText(enable ? "查看更多" : "");
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setRefreshTime(String time) {
        this.time = time;
    }

    public void stopRefresh() {
        refreshing = false;
        // The header collapses to zero with refreshing already false, so its text resets to the
        // pull prompt.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        if (loadEnable) {
            footer.setText("查看更多");
        }
    }

    private void setHeaderHeight(int height) {
        header.setHeight(Math.max(0, height));
        // Precedence is: refreshing text first, then the release prompt once height reaches
        // pullHeight, else the pull prompt. A last-update line is appended only when a time was
        // set.
        header.setText((refreshing ? "正在刷新..." : height >= pullHeight ? "松开刷新数据" : "下拉刷新")
                + (time.isEmpty() ? "" : "\n最后更新: " + time));
    }

    private void startLoadMore() {
        // Skipped while a load runs, when disabled, or with no listener, so a footer tap during
        // autoLoad cannot fire onLoadMore twice.
        if (loadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // setHeight fixes both min and max height, so getMaxHeight reads the header's
                // current height.
                int height = header.getMaxHeight();
                // A pull starts only at the first row and only downward. Once the header has
                // height, upward moves shrink it again.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Dividing by 1.8 adds resistance: at density 2, about 216 px of finger travel
                    // reaches the 120 px threshold.
                    setHeaderHeight(height + (int) (dy / 1.8f));
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going down or up resets the reference, so switching pointers is
                // not read as a jump.
                lastY = -1;
                break;
            // UP, CANCEL and any other action end the pull. At or past pullHeight with refresh
            // enabled and a listener, the header parks at pullHeight and onRefresh runs. Otherwise
            // it collapses.
            default:
                lastY = -1;
                if (!refreshing && header.getMaxHeight() > 0) {
                    if (refreshEnable && header.getMaxHeight() >= pullHeight && listener != null) {
                        refreshing = true;
                        setHeaderHeight(pullHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer rows, so more than 2 means at least one data
        // row. Loading fires once the last row is visible.
        if (autoLoad && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
