package com.mellania.app.adapter.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * Pager over Instagram photos (items of the API's "data" array), one full-size photo per page.
 */
public class InstagramAdapter extends PagerAdapter {

    private JSONArray mJsonArray = new JSONArray();

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        // The whole photo stays visible, letterboxed on the screen.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String url = mJsonArray.optJSONObject(position).optJSONObject("images").optJSONObject("standard_resolution").optString("url");
        Picasso.with(container.getContext()).load(url).into(view);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The caller calls notifyDataSetChanged afterwards.
     */
    public void setData(JSONArray jsonArray) {
        mJsonArray = jsonArray;
    }
}
