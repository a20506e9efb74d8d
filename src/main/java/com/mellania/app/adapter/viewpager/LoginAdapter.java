/*
 * Fills the login screen's ViewPager with one slide per page, built from three parallel resource
 * arrays indexed by page position. instantiateItem inflates the intro layout, loads the slide
 * image scaled to the screen width, sets both captions and adds the page to the container.
 * destroyItem removes it again. The page view itself is the key object, so isViewFromObject is a
 * plain identity check.
 */
package com.mellania.app.adapter.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;

/**
 * Slides above the login button. They reuse the intro slides' art and captions, one page per
 * entry; login_pager_indicator holds one indicator per page.
 */
public class LoginAdapter extends PagerAdapter {

    /**
     * Entry i of each of the three arrays belongs to page i. getCount reads only IMAGES, so a
     * slide added here must be added to all three, or the caption lookups go out of bounds.
     */
    private static final int[] IMAGES = {R.drawable.slide_intro_1, R.drawable.slide_intro_2};
    private static final int[] TEXTS_BIG = {R.string.fragment_intro_1_big, R.string.fragment_intro_2_big};
    private static final int[] TEXTS_SMALL = {R.string.fragment_intro_1_small, R.string.fragment_intro_2_small};

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_intro, container, false);

        // A target height of 0 keeps the slide's aspect ratio at the screen width.
        int width = container.getResources().getDisplayMetrics().widthPixels;
        Picasso.with(container.getContext())
                .load(IMAGES[position])
                .resize(width, 0)
                .into((ImageView) ButterKnife.findById(view, R.id.imageView));
        ((TextView) ButterKnife.findById(view, R.id.textView_big)).setText(TEXTS_BIG[position]);
        ((TextView) ButterKnife.findById(view, R.id.textView_small)).setText(TEXTS_SMALL[position]);

        // PagerAdapter leaves adding the page to the container up to instantiateItem; the returned
        // view is the key later handed to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
