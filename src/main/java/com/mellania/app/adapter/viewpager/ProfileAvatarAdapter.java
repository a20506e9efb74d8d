/*
 * Fills the profile photo ViewPager from a JSON array of avatars, one page per element. Each page
 * loads its image URL with Picasso, resized and centre-cropped to a square the width of the
 * screen. A callback hides the page's placeholder once that load succeeds. setData swaps in a new
 * array and tells the pager to recount; the array starts empty, so the pager shows no pages until
 * then.
 */
package com.mellania.app.adapter.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.mellania.app.R;

import org.json.JSONArray;

/**
 * Pager over a profile's avatars ({id, image{url}} items), one square photo per page. The
 * placeholder shows until the photo has loaded.
 */
public class ProfileAvatarAdapter extends PagerAdapter {

    private JSONArray mAvatars = new JSONArray();
    /**
     * The screen width in pixels, read once at construction. For example, on a 1080-pixel-wide
     * screen every avatar is cropped to 1080 by 1080.
     */
    private int mSize;

    public ProfileAvatarAdapter(Context context) {
        // The pager is square and spans the screen width.
        mSize = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return mAvatars.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_profile_avatar, container, false);

        ImageView imageView_photo = ButterKnife.findById(view, R.id.imageView_photo);
        // Declared final so the Picasso callback below can hide it after the photo arrives.
        final ImageView imageView_placeholder = ButterKnife.findById(view, R.id.imageView_placeholder);

        // An element without an "image" object makes optJSONObject return null and the chained
        // call throw; nothing here catches that.
        String url = mAvatars.optJSONObject(position).optJSONObject("image").optString("url");
        Picasso.with(container.getContext())
                .load(url)
                .resize(mSize, mSize)
                .centerCrop()
                .into(imageView_photo, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView_placeholder.setVisibility(View.INVISIBLE);
                    }

                    // On a failed load the placeholder stays visible, so the page shows it in
                    // place of the photo.
                    @Override
                    public void onError() {
                    }
                });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setData(JSONArray avatars) {
        // The given array is kept as it is, so later changes to it by the caller show up here.
        mAvatars = avatars;
        notifyDataSetChanged();
    }
}
