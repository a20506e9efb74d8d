/*
 * Backs a stack of group cards, where each item is a JSON object whose "members" array fills three
 * avatar slots, a comma-joined name line and an average age. add appends items, removeFirstItem
 * drops the front one and clear drops them all, and each of these notifies the attached view.
 * getView reuses card views through a ViewHolder kept in the view's tag, and it picks which name
 * line to show from the screen size.
 */
package com.mellania.app.adapter.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.model.Profile;
import com.mellania.app.util.ImageUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCardAdapter extends BaseAdapter {

    /**
     * Items in display order; position 0 is the front card that removeFirstItem drops.
     */
    private ArrayList<JSONObject> mArrayList;

    public GroupCardAdapter() {
        mArrayList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the front item is removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;

        // Children are looked up only when a view is first inflated; a recycled view brings its
        // holder back through the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flip_card_group, parent, false);

            holder = new ViewHolder();
            holder.imageViews = new ImageView[3];
            holder.imageViews[0] = ButterKnife.findById(view, R.id.imageView_profile_1);
            holder.imageViews[1] = ButterKnife.findById(view, R.id.imageView_profile_2);
            holder.imageViews[2] = ButterKnife.findById(view, R.id.imageView_profile_3);
            holder.textView_name = ButterKnife.findById(view, R.id.textView_name);
            holder.textView_name_transparent = ButterKnife.findById(view, R.id.textView_name_transparent);
            holder.textView_average_age = ButterKnife.findById(view, R.id.textView_average_age);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both name lines are cleared first because the loop appends to them, and a recycled view
        // still holds the previous card's names.
        holder.textView_name.setText("");
        holder.textView_name_transparent.setText("");

        int age = 0;
        JSONArray array = mArrayList.get(position).optJSONArray("members");

        for (int i = 0; i < array.length(); i++) {
            Profile profile = new Profile(array.optJSONObject(i));

            // A separator goes before every name but the first, so "A", "B" becomes "A, B".
            if (i > 0) {
                holder.textView_name.append(", ");
                holder.textView_name_transparent.append(", ");
            }

            holder.textView_name.append(profile.getName());
            holder.textView_name_transparent.append(profile.getName());

            age += profile.getUserAge();
            // Member i's avatar goes to slot i, so the slots follow the order of the members
            // array.
            profile.loadAvatar(holder.imageViews[i]);
        }
        // Slots without a member are emptied, so a recycled card shows no photo of its last group.
        for (int i = array.length(); i < holder.imageViews.length; i++) {
            Picasso.with(context).cancelRequest(holder.imageViews[i]);
            holder.imageViews[i].setImageDrawable(null);
        }

        // The age sum is divided by the member count using integer division. For example,
        // 25+26+28 = 79 gives 26.
        holder.textView_average_age.setText(context.getString(R.string.fragment_flip_team_average_age, age / array.length()));

        // Card width is the screen width less 10 dp on each side, and card height is the screen
        // height less 60 dp and 130 dp.
        int width = view.getResources().getDisplayMetrics().widthPixels - ImageUtil.convertDpToPx(view.getContext(), 10) * 2;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        height -= ImageUtil.convertDpToPx(view.getContext(), 60);
        height -= ImageUtil.convertDpToPx(view.getContext(), 130);

        // A screen is small when the height left after another 60 dp is not above the width; then
        // only the transparent name line shows. At 3 px per dp on a 1080 by 1920 screen, width is
        // 1020, height is 1350, and 1170 exceeds 1020, so the screen is not small.
        boolean isSmallScreen = height - ImageUtil.convertDpToPx(view.getContext(), 60) <= width;
        holder.textView_name_transparent.setVisibility(isSmallScreen ? View.VISIBLE : View.GONE);
        holder.textView_name.setVisibility(isSmallScreen ? View.GONE : View.VISIBLE);
        holder.textView_average_age.setVisibility(isSmallScreen ? View.GONE : View.VISIBLE);

        return view;
    }

    public void add(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            mArrayList.add(jsonArray.optJSONObject(i));
        }

        // Notifies once after the whole batch rather than once per entry.
        notifyDataSetChanged();
    }

    public void removeFirstItem() {
        // An empty list is left as it is, and no notification is sent.
        if (!mArrayList.isEmpty()) {
            mArrayList.remove(0);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mArrayList.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public ImageView[] imageViews;

        public TextView textView_name;
        public TextView textView_name_transparent;
        public TextView textView_average_age;
    }
}
