package com.mellania.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout manager for a RecyclerView that sits inside a scroll view and shows all of its
 * rows at full height. The support RecyclerView measures a wrap_content list through the layout
 * manager (auto-measure); the scroll view's unbounded height still carries its own height as a
 * hint (API 23+), so extra layout space makes every row be laid out, not just those within it.
 * The list itself never scrolls, so drags go to the enclosing scroll view.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 1 << 20;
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
