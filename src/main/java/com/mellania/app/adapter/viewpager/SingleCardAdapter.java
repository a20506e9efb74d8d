/*
 * Backs a stack of single-profile cards built from JSON objects, each wrapped in a Profile that
 * fills in the name, age, mutual-friend count, a work-or-education line, an avatar and a
 * highlighted message state. add appends items in batches, removeFirstItem drops the front one and
 * clear drops them all, and each of these notifies the attached view. getView reuses inflated
 * cards through a ViewHolder kept in the view's tag, and it resets visibility, colour and
 * animation on both branches so that a recycled card does not keep its previous profile's look.
 */
package com.mellania.app.adapter.viewpager;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.model.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleCardAdapter extends BaseAdapter {

    /**
     * Items in display order; position 0 is the front card.
     */
    private ArrayList<JSONObject> mArrayList;

    public SingleCardAdapter() {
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
        // Ids are positions, so they move down by one each time removeFirstItem runs.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Children are looked up only on first inflation; later calls take the holder back from
        // the view's tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flip_card_single, parent, false);

            holder = new ViewHolder();
            holder.imageView_placeholder = ButterKnife.findById(view, R.id.imageView_placeholder);
            holder.imageView_photo = ButterKnife.findById(view, R.id.imageView_photo);
            holder.imageView_message = ButterKnife.findById(view, R.id.imageView_message);
            holder.imageView_mutual_friends = ButterKnife.findById(view, R.id.imageView_mutual_friends);
            holder.textView_name = ButterKnife.findById(view, R.id.textView_name);
            holder.textView_age = ButterKnife.findById(view, R.id.textView_age);
            holder.textView_mutual_fds = ButterKnife.findById(view, R.id.textView_mutual_fds);
            holder.textView_work_edu = ButterKnife.findById(view, R.id.textView_looking_for);
            holder.textView_message = ButterKnife.findById(view, R.id.textView_message);
            holder.relativeLayout_message = view.findViewById(R.id.relativeLayout_message);
            holder.linearLayout_profile = view.findViewById(R.id.linearLayout_profile);
            holder.relativeLayout_shadow = view.findViewById(R.id.relativeLayout_shadow);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The placeholder animation is restarted every time the card is bound.
        holder.imageView_placeholder.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.recorder_button));
        // Only the front card at position 0 shows the shadow layer; the others hide it but keep
        // its space in the layout.
        holder.relativeLayout_shadow.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        Profile profile = new Profile(mArrayList.get(position));
        holder.textView_name.setText(profile.getName());
        // The age follows a slash so it reads beside the name; age 27 shows " / 27".
        holder.textView_age.setText(" / " + profile.getUserAge());

        // Trimming lets a value such as " 0" still match the zero case.
        String count = profile.getMutualFriendCount().trim();
        // A zero count is drawn white and any other count in the theme colour, and the same colour
        // tints the icon beside it.
        int color = ContextCompat.getColor(parent.getContext(), count.equals("0") ? android.R.color.white : R.color.theme);
        holder.textView_mutual_fds.setText(count);
        holder.textView_mutual_fds.setTextColor(color);
        holder.imageView_mutual_friends.setColorFilter(color);

        // Visibility is reset first because a recycled card may have been hidden by the last
        // branch.
        holder.textView_work_edu.setVisibility(View.VISIBLE);

        // Occupation takes priority over education; when both are empty the line is removed from
        // the layout.
        if (!TextUtils.isEmpty(profile.getOccupation())) {
            holder.textView_work_edu.setText(profile.getOccupation());
        } else if (!TextUtils.isEmpty(profile.getEducation())) {
            holder.textView_work_edu.setText(profile.getEducation());
        } else {
            holder.textView_work_edu.setVisibility(View.GONE);
        }

        profile.loadAvatar(holder.imageView_photo);
        // Alpha 0 hides the message area without changing the layout, so cards with and without
        // the flag keep the same size.
        holder.relativeLayout_message.setAlpha(profile.hasSnapmatch() ? 1.0f : 0.0f);
        holder.linearLayout_profile.setBackgroundColor(ContextCompat.getColor(view.getContext(), profile.hasSnapmatch() ? R.color.yellow : android.R.color.transparent));

        if (profile.hasSnapmatch()) {
            holder.imageView_message.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.message_bounce));
            // The text is set only in this branch, and in the other branch the area stays hidden
            // by its alpha.
            holder.textView_message.setText(R.string.fragment_flip_snapmatch_receive);
        } else {
            // Clearing stops a bounce left running from a previous profile on a recycled card.
            holder.imageView_message.clearAnimation();
        }

        return view;
    }

    public void add(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            mArrayList.add(jsonArray.optJSONObject(i));
        }

        // One notification covers the whole appended batch.
        notifyDataSetChanged();
    }

    public void removeFirstItem() {
        // An empty list is ignored, and no notification is sent.
        if (mArrayList.size() > 0) {
            mArrayList.remove(0);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mArrayList.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView imageView_placeholder;
        ImageView imageView_photo;
        ImageView imageView_message;
        ImageView imageView_mutual_friends;

        View relativeLayout_shadow;
        TextView textView_name;
        TextView textView_age;
        TextView textView_mutual_fds;
        TextView textView_work_edu;
        TextView textView_message;

        View relativeLayout_message;
        View linearLayout_profile;
    }
}
