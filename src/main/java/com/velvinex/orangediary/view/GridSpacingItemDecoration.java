/*
 * Gives each grid item offsets so columns keep equal widths while the gaps between them are
 * spacing wide, with or without a spacing-wide outer edge.
 */
package com.velvinex.orangediary.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        setOffsets(outRect, view, parent.getChildAdapterPosition(view));
    }

    void setOffsets(Rect outRect, View view, int position) {
        if (position < 0) {
            // A view with no adapter position, where the position is negative, keeps outRect as it
            // was passed in.
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A staggered grid places items by span, not by position, so its span index is used as the
        // column.
        int column = lp instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex() : position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30. Every column loses 40 and neighbours end up 30 apart. Without the edge
            // the offsets are 0/20, 10/10 and 20/0.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
