/*
 * Shows the user's snapmatches as photo tiles with name, age, mutual-friend count and occupation
 * or education. setData appends up to 20 JSON entries, and clear empties the list. Each bind
 * builds a Profile from the entry and switches the tile between an unread look (white text, with
 * the watch, circle and super-like views shown) and a read look (themed colours, with the match
 * view shown). Tile height alternates between the tile width and three quarters of it. Tap
 * handlers send ids or the snap object to the listener, which must be set through
 * setOnMyDeersClickListener before any tap.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySnapmatchAdapter extends RecyclerView.Adapter<MySnapmatchAdapter.ViewHolder> {
    class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        @BindView(R.id.textView_name)
        TextView textView_name;
        @BindView(R.id.textView_age)
        TextView textView_age;
        @BindView(R.id.imageView_mutual_friends)
        ImageView imageView_mutual_fds;
        @BindView(R.id.textView_mutual_fds)
        TextView textView_mutual_fds;
        @BindView(R.id.imageView_photo)
        ImageView imageView_photo;
        @BindView(R.id.textView_looking_for)
        TextView textView_work_edu;
        @BindView(R.id.circleImageView)
        CircleImageView circleImageView;
        @BindView(R.id.relativeLayout_watch)
        View relativeLayout_watch;
        @BindView(R.id.relativeLayout_match)
        View relativeLayout_match;
        @BindView(R.id.view_super_like)
        View viewSuperLike;
        @BindView(R.id.imageView_delete)
        View imageViewDelete;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnMySnapmatchClickListener{
        void onPlayerClick(String playUserId);
        void onWatchClick(int snapmatchType, JSONObject jsonObject);
        void onMatchClick(String snapmatchId);
        void onDeleteClick(String id);
    }
    /**
     * Entries are kept in the order added. setData appends rather than replaces, so reloading
     * needs clear first.
     */
    private ArrayList<JSONObject> mArrayList = new ArrayList<>();

    /**
     * Stays null until setOnMyDeersClickListener runs, and every click handler calls it without a
     * check.
     */
    private OnMySnapmatchClickListener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_snapmatch, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final JSONObject object = mArrayList.get(position);
        final Profile profile = new Profile(object);
        holder.textView_name.setText(profile.getName());
        holder.textView_age.setText(String.format(" / %s", profile.getUserAge()));
        holder.textView_mutual_fds.setText(profile.getMutualFriendCount());
        // isRead drives the four visibilities below. An unread entry shows the circle image,
        // super-like and watch views and hides match; a read entry is the reverse.
        boolean isRead = profile.isSnapRead();
        holder.circleImageView.setVisibility(isRead ? View.GONE : View.VISIBLE);
        holder.viewSuperLike.setVisibility(isRead ? View.GONE : View.VISIBLE);
        holder.relativeLayout_match.setVisibility(isRead ? View.VISIBLE : View.GONE);
        holder.relativeLayout_watch.setVisibility(isRead ? View.GONE : View.VISIBLE);

        if (isRead) {
            holder.textView_name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.profile_title));
            holder.textView_age.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.profile_title));
            holder.textView_work_edu.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.profile_content));
            // The mutual-friend count is compared as the text "0". A zero count gets the muted
            // icon colour, and any other value gets the theme colour.
            if (profile.getMutualFriendCount().equals("0")){
                holder.imageView_mutual_fds.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.icon_color));
                holder.textView_mutual_fds.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.icon_color));
            } else{
                holder.imageView_mutual_fds.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.theme));
                holder.textView_mutual_fds.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.theme));
            }
        } else {
            // Unread tiles use white for all five text and icon colours. Both branches set every
            // colour, so a recycled holder never keeps the other state's colours.
            int color = ContextCompat.getColor(holder.itemView.getContext(), android.R.color.white);
            holder.textView_name.setTextColor(color);
            holder.textView_age.setTextColor(color);
            holder.imageView_mutual_fds.setColorFilter(color);
            holder.textView_mutual_fds.setTextColor(color);
            holder.textView_work_edu.setTextColor(color);
        }
        // Visibility is reset first because the last branch may have hidden this view on an
        // earlier bind. Occupation wins over education, and the line is hidden when both are
        // empty.
        holder.textView_work_edu.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(profile.getOccupation()))
            holder.textView_work_edu.setText(profile.getOccupation());
        else if (!TextUtils.isEmpty(profile.getEducation()))
            holder.textView_work_edu.setText(profile.getEducation());
        else holder.textView_work_edu.setVisibility(View.GONE);

        // Each tile is half the screen width. For example, at 1080 pixels wide the width is 540,
        // and the height is either 405 (540 * 3 / 4) or 540.
        int width = holder.itemView.getResources().getDisplayMetrics().widthPixels / 2, height;

        // Alternate tile heights, with the pattern flipped after the first ten items
        if (position < 10) {
            // Before position 10, even positions are short and odd ones square. From 10 on this
            // flips, so positions 9 and 10 are both square, e.g. 540 by 540.
            if (position % 2 == 0) height = width * 3 / 4;
            else height = width;
        } else {
            if (position % 2 == 0) height = width;
            else height = width * 3 / 4;
        }
        // Picasso decodes the avatar at exactly width by height and center-crops it, showing the
        // placeholder until the image arrives.
        Picasso.with(holder.itemView.getContext())
                .load(profile.getAvatar())
                .placeholder(R.drawable.img_no_profilepic)
                .resize(width, height).centerCrop()
                .into(holder.imageView_photo);
        holder.imageView_photo.invalidate();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onPlayerClick(profile.getUserId());
            }
        });
        holder.relativeLayout_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is re-read by the bound position. A "snapmatch_type" of 0 picks the
                // "snap" object, and any other value picks "video". The entry's id is copied into
                // that object and "is_read" is set to 1 before the redraw, so the tile switches to
                // its read look.
                JSONObject jsonObject = mArrayList.get(position);
                int type = jsonObject.optInt("snapmatch_type");
                JSONObject snapObject = jsonObject.optJSONObject(type == 0 ? "snap" : "video");
                JSONWrapper.put("id", jsonObject.optString("id"), snapObject);
                JSONWrapper.put("is_read", 1, jsonObject);
                notifyDataSetChanged();
                mListener.onWatchClick(type, snapObject);
            }
        });
        holder.relativeLayout_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = mArrayList.get(position);
                // Match and delete both report the entry's top-level "id", read by the bound
                // position.
                mListener.onMatchClick(jsonObject.optString("id"));
            }
        });

        holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = mArrayList.get(position);
                mListener.onDeleteClick(jsonObject.optString("id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public void setData(JSONArray jsonArray) {
        // Appends at most the first 20 elements. For example, a 35-element array adds indices 0 to
        // 19. Elements that are not objects are added as null.
        for (int i = 0; i < jsonArray.length(); i ++){
            if (i == 20) break;
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            mArrayList.add(jsonObject);
        }
        notifyDataSetChanged();
    }

    /**
     * Must be called before any tap, because every handler calls mListener directly.
     */
    public void setOnMyDeersClickListener(OnMySnapmatchClickListener listener) {
        mListener = listener;
    }

    /**
     * Calling clear before setData leaves only the new entries in the list.
     */
    public void clear() {
        mArrayList.clear();
        notifyDataSetChanged();
    }
}
