package com.velvinex.orangediary.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/* Grid spacing for lists whose adapter position 0 is a header: the header gets no spacing. */
public class GridSpacingItemDecorationWithHeader extends GridSpacingItemDecoration {

    public GridSpacingItemDecorationWithHeader(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The header becomes position -1, so it gets no offsets. The first item after it is
        // treated as column 0 of the top row.
        setOffsets(outRect, view, parent.getChildAdapterPosition(view) - 1);
    }
}
