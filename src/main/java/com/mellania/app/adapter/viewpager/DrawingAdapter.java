/*
 * Pages through a fixed set of six backgrounds, where position 0 is a plain colour and positions 1
 * to 5 are drawable filter images loaded through Picasso. Each page is a bare ImageView that is
 * added to the container and is also the key the pager matches views against.
 */
package com.mellania.app.adapter.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;

import java.util.ArrayList;

public class DrawingAdapter extends PagerAdapter {

    private ArrayList<Integer> mArraylist;

    public DrawingAdapter() {
        mArraylist = new ArrayList<>();
        // Entry 0 is read by instantiateItem as a colour value, not as a drawable id.
        mArraylist.add(0);
        mArraylist.add(R.drawable.deers_filters_1);
        mArraylist.add(R.drawable.deers_filters_2);
        mArraylist.add(R.drawable.deers_filters_3);
        mArraylist.add(R.drawable.deers_filters_4);
        mArraylist.add(R.drawable.deers_filters_5);
    }

    @Override
    public int getCount() {
        return mArraylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());

        // Position 0 takes the colour branch and every later position takes the image branch.
        if (position == 0) {
            view.setBackgroundColor(mArraylist.get(position));
        } else {
            // Images are decoded at a quarter of the screen in each dimension; for example, 1080
            // by 1920 pixels gives 270 by 480.
            int width = container.getResources().getDisplayMetrics().widthPixels / 4;
            int height = container.getResources().getDisplayMetrics().heightPixels / 4;

            Picasso.with(container.getContext())
                    .load(mArraylist.get(position))
                    .resize(width, height)
                    .into(view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
