package com.mellania.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for a RecyclerView that sits inside a scroll view and shows all of its
 * rows at full height. The support RecyclerView measures a wrap_content list through the layout
 * manager (auto-measure), which lays out every row when the scroll view gives it an unbounded
 * height; the list itself never scrolls, so drags go to the enclosing scroll view.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // The whole list is laid out, so there is nothing to scroll inside it.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
