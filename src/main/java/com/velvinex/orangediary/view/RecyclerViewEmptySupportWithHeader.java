package com.velvinex.orangediary.view;

import android.content.Context;
import android.util.AttributeSet;

/* The header stays visible: the list is empty when it holds only the header. */
public class RecyclerViewEmptySupportWithHeader extends RecyclerViewEmptySupport {

    public RecyclerViewEmptySupportWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            // A count of 1 means only the header. The list stays visible so the header keeps
            // showing, and only emptyView is toggled.
            emptyView.setVisibility(getAdapter().getItemCount() <= 1 ? VISIBLE : GONE);
        }
    }
}
