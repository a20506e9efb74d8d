package com.mellania.app.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers between the cells of a grid with numColumns columns: the horizontal drawable
 * under every row but the last, the vertical drawable between neighbouring columns. The column
 * count must match the grid layout manager's span count.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mHorizontalDivider;
    private Drawable mVerticalDivider;
    private int mNumColumns;

    /**
     * @param horizontalDivider drawn between rows, its intrinsic height is the gap
     * @param verticalDivider   drawn between columns, its intrinsic width is the gap
     * @param numColumns        number of columns in the grid
     */
    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        mHorizontalDivider = horizontalDivider;
        mVerticalDivider = verticalDivider;
        mNumColumns = numColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mNumColumns;
        int gap = getDividerWidth();

        // The gap is shared out so that every column loses the same width, e.g. with 3 columns
        // and a 3 px gap: 0/2, 1/1, 2/0.
        outRect.left = column * gap / mNumColumns;
        outRect.right = gap - (column + 1) * gap / mNumColumns;

        // Every row except the last gets the horizontal gap below it.
        if (!isLastRow(position, parent)) {
            outRect.bottom = getDividerHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // below the cell, across the cell and its right-hand gap
            if (mHorizontalDivider != null && !isLastRow(position, parent)) {
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin + getDividerWidth();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + getDividerHeight();
                mHorizontalDivider.setBounds(left, top, right, bottom);
                mHorizontalDivider.draw(canvas);
            }

            // right of the cell, except for the last column
            if (mVerticalDivider != null && position % mNumColumns != mNumColumns - 1) {
                int left = child.getRight() + params.rightMargin;
                int right = left + getDividerWidth();
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                mVerticalDivider.setBounds(left, top, right, bottom);
                mVerticalDivider.draw(canvas);
            }
        }
    }

    private boolean isLastRow(int position, RecyclerView parent) {
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int rowCount = (itemCount + mNumColumns - 1) / mNumColumns;
        return position / mNumColumns >= rowCount - 1;
    }

    private int getDividerWidth() {
        return mVerticalDivider == null ? 0 : Math.max(mVerticalDivider.getIntrinsicWidth(), 0);
    }

    private int getDividerHeight() {
        return mHorizontalDivider == null ? 0 : Math.max(mHorizontalDivider.getIntrinsicHeight(), 0);
    }
}
