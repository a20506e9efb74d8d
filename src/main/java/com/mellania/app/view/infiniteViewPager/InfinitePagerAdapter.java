package com.mellania.app.view.infiniteViewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter so that its pages repeat without end: it reports a very large count and
 * maps every position onto the wrapped adapter by modulo. InfiniteViewPager starts in the middle,
 * so the user can page both ways.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /** Large enough never to be reached by hand, small enough for ViewPager's int arithmetic. */
    private static final int INFINITE_COUNT = Integer.MAX_VALUE / 2;

    private PagerAdapter mAdapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getCount() {
        // An empty adapter stays empty; modulo by zero would fail otherwise.
        return getRealCount() == 0 ? 0 : INFINITE_COUNT;
    }

    /**
     * @return number of pages of the wrapped adapter
     */
    public int getRealCount() {
        return mAdapter.getCount();
    }

    /**
     * @return the wrapped adapter's position for a pager position
     */
    public int getRealPosition(int position) {
        return position % getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, getRealPosition(position), object);
    }
}
