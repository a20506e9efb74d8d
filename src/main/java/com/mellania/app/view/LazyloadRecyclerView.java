/*
 * Extends RecyclerView with a scroll listener, attached in the constructor, that asks a registered
 * OnLoadMoreListener for more items once the last adapter item is on screen, plus helpers to test
 * for and jump to the first item. All three paths cast the layout manager to the solovyev
 * LinearLayoutManager, so one of that type must be set before scrolling or calling the helpers.
 */
package com.mellania.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * This class is to add scroll listener for load more item
 */
public class LazyloadRecyclerView extends RecyclerView {
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    private OnLoadMoreListener mOnLoadMoreListener;
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LazyloadRecyclerView(Context context) {
        this(context, null);
    }

    public LazyloadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyloadRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Example: 5 children on screen with the first at position 15 gives 20, which
                // meets a total of 20, so a load is requested; this check runs on every onScrolled
                // call, so the listener can be called many times while the end stays visible.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        mOnLoadMoreListener = l;
    }

    // check RecyclerView if it is at top
    public boolean isAtTop() {
        LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(getLayoutManager());
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }

    // scroll RecyclerView to top
    public void scrollToTop() {
        LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(getLayoutManager());
        layoutManager.scrollToPosition(0);
    }
}
