/*
 * Pages through a tutorial whose images, titles, texts and pager-indicator entries come from four
 * typed-array resources obtained in the constructor. The pager takes its page count from the image
 * array, and the caller reads each page's title and text by the same position through getTitle and
 * getText. All four arrays stay open for the adapter's lifetime; recycle releases them all at
 * once, after which no getter and no new page can read them.
 */
package com.mellania.app.adapter.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.util.ImageUtil;

public class ChatroomTutorAdapter extends PagerAdapter {

    private TypedArray imageArray;
    private TypedArray titleArray;
    private TypedArray textArray;
    private TypedArray pagerArray;

    public ChatroomTutorAdapter(Context context) {
        imageArray = context.getResources().obtainTypedArray(R.array.chatroom_tutor_image);
        titleArray = context.getResources().obtainTypedArray(R.array.chatroom_tutor_title);
        textArray = context.getResources().obtainTypedArray(R.array.chatroom_tutor_text);
        pagerArray = context.getResources().obtainTypedArray(R.array.chatroom_tutor_pager_indicator);
    }

    @Override
    public int getCount() {
        // The count comes only from the image array, so the title and text arrays need at least as
        // many entries for getTitle and getText to cover every page.
        return imageArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own root view, which instantiateItem returns.
        return view == o;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        int width = container.getResources().getDisplayMetrics().widthPixels;
        // 50 dp of padding on every side of the image.
        int padding = ImageUtil.convertDpToPx(container.getContext(), 50);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_profile_avatar, container, false);

        ImageView imageView_photo = ButterKnife.findById(view, R.id.imageView_photo);
        imageView_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView_photo.setPadding(padding, padding, padding, padding);

        ImageView imageView_placeholder = ButterKnife.findById(view, R.id.imageView_placeholder);
        // The placeholder image is hidden but keeps its space in the layout.
        imageView_placeholder.setVisibility(View.INVISIBLE);

        // Resizing to the screen width with a height of 0 lets Picasso scale the height to keep
        // the image's aspect ratio; getResourceId returns its default 0 when the entry holds no
        // resource.
        Picasso.with(container.getContext())
                .load(imageArray.getResourceId(position, 0))
                .resize(width, 0)
                .into(imageView_photo);

        // The page must be added to the container here, since destroyItem removes that same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public String getTitle(int position) {
        return titleArray.getString(position);
    }

    public String getText(int position) {
        return textArray.getString(position);
    }

    /**
     * Returns the live array itself, which recycle also releases.
     */
    public TypedArray getPager() {
        return pagerArray;
    }

    public void recycle() {
        imageArray.recycle();
        titleArray.recycle();
        textArray.recycle();
        pagerArray.recycle();
    }
}
