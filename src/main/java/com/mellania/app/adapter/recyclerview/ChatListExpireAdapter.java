/*
 * Shows chat threads from JSON as RecyclerView rows, choosing a group or single layout per row
 * from its is_group_chat value. addData filters an incoming array, puts the kept threads at the
 * front of mArrayList and counts the unread ones, and the bind methods then read each stored
 * JSONObject to fill name, expiry donut, unread dot and avatars. A tap on a row passes the row
 * view and its JSONObject to the listener given at construction.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.adapter.recyclerview.base.ViewHolder;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.util.SystemUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListExpireAdapter extends RecyclerView.Adapter {
    private OnChatListItemClickListener mListener;
    private ArrayList<JSONWrapper> mArrayList = new ArrayList<>();
    /**
     * Counts unread threads among those kept by the most recent addData call only; addData resets
     * it to zero before counting.
     */
    private int mUnreadCount;

    public ChatListExpireAdapter(OnChatListItemClickListener listener) {
        mListener = listener;
        mUnreadCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the group layout; every other value, including 0 for a missing
        // field, gets the single layout.
        switch (viewType) {
            case 1:
                return new ViewHolderGroup(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_group_expire, parent, false));
            default:
                return new ViewHolderSingle(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_single_expire, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Must use the same mapping as onCreateViewHolder so the cast matches the holder that was
        // created for this type.
        switch (getItemViewType(position)) {
            case 1:
                bindGroupViewHolder((ViewHolderGroup) holder, position);
                break;
            default:
                bindSingleViewHolder((ViewHolderSingle) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list there is no row to index, so a fixed value is returned instead of
        // calling get(position).
        if (mArrayList.size() == 0) {
            return 15;
        }
        // optInt gives 0 when is_group_chat is absent, which routes the row to the single layout.
        return mArrayList.get(position).getObject().optInt("is_group_chat");
    }

    /**
     * Fills a one-to-one thread row: name from a Profile built on the thread JSON, expiry progress
     * and colour from created_at, and the first avatar thumbnail.
     */
    private void bindSingleViewHolder(final ViewHolderSingle viewHolder, final int position) {
        final JSONObject jsonObject = mArrayList.get(position).getObject();
        Profile profile = new Profile(jsonObject);
        viewHolder.textView_name.setText(profile.getName());
        // Progress and stroke colour both derive from the same created_at value, so the ring and
        // its colour stay in step.
        viewHolder.donutProgress.setProgress(SystemUtil.calExpirePercent(jsonObject.optLong("created_at")));
        viewHolder.donutProgress.setFinishedStrokeColor(SystemUtil.getExpireIndicatorColor(viewHolder.itemView.getContext(), jsonObject.optLong("created_at")));
        // The unread dot shows only when read is 0; optInt also gives 0 for a missing read field,
        // so such rows show the dot.
        viewHolder.imageView_indicator.setVisibility(jsonObject.optInt("read") == 0 ? View.VISIBLE : View.GONE);
        try {
            // If avatars is missing or empty, this chain throws and the catch below loads the
            // placeholder drawable instead.
            String url_avatar = jsonObject.optJSONArray("avatars").optJSONObject(0).optString("thumb_url");
            Picasso.with(viewHolder.itemView.getContext()).load(url_avatar).into(viewHolder.imageView_profile);
        } catch (Exception e) {
            Picasso.with(viewHolder.itemView.getContext()).load(R.drawable.img_no_profilepic).into(viewHolder.imageView_profile);
        }
        // The listener is set again on every bind, so a recycled row always reports the JSONObject
        // of its current position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChatListItemClick(v, jsonObject);
            }
        });
    }

    private void bindGroupViewHolder(ViewHolderGroup viewHolder, int position) {
        final JSONObject jsonObject = mArrayList.get(position).getObject();
        viewHolder.textView_name.setText(jsonObject.optString("name"));
        viewHolder.donutProgress.setProgress(SystemUtil.calExpirePercent(jsonObject.optLong("created_at")));
        viewHolder.donutProgress.setFinishedStrokeColor(SystemUtil.getExpireIndicatorColor(viewHolder.itemView.getContext(), jsonObject.optLong("created_at")));
        viewHolder.imageView_indicator.setVisibility(jsonObject.optInt("read") == 0 ? View.VISIBLE : View.GONE);
        // A group row has exactly three avatar slots; each is filled from the avatars entry with
        // the same index.
        ImageView[] imageViews = new ImageView[]{viewHolder.imageView_profile_1, viewHolder.imageView_profile_2, viewHolder.imageView_profile_3};
        final JSONArray avatarArray = jsonObject.optJSONArray("avatars");
        // Each slot fails on its own: with two avatars, slots 0 and 1 get thumbnails and slot 2
        // throws and falls back to the placeholder.
        for (int i = 0; i < imageViews.length; i++) {
            try {
                String url_avatar = avatarArray.optJSONObject(i).optString("thumb_url");
                Picasso.with(viewHolder.itemView.getContext()).load(url_avatar).into(imageViews[i]);
            } catch (Exception e) {
                Picasso.with(viewHolder.itemView.getContext()).load(R.drawable.img_no_profilepic).into(imageViews[i]);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChatListItemClick(v, jsonObject);
            }
        });
    }

    /**
     * Adds to the existing list without clearing it; call clear() first to replace the data.
     */
    public void addData(JSONArray array) {
        // Resets the unread count, so after this call it covers only threads added from this
        // array.
        mUnreadCount = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            int matchDate = jsonObject.optInt("created_at");
            boolean isExpire = SystemUtil.timestampWithin48Hours(matchDate);
            // A thread is kept only when is_group_chat is not 2, created_at equals updated_at, and
            // SystemUtil.timestampWithin48Hours(created_at) returns true.
            if (jsonObject.optInt("is_group_chat") != 2) {
                if (matchDate == jsonObject.optInt("updated_at")) {
                    if (isExpire) {
                        if (jsonObject.optInt("read") == 0) {
                            mUnreadCount++;
                        }
                        JSONWrapper jsonWrapper = new JSONWrapper(jsonObject);
                        // Inserting at index 0 reverses the input order and puts new rows above
                        // older ones: adding [A, B, C] to a list holding X gives C, B, A, X.
                        mArrayList.add(0, jsonWrapper);
                    }
                }
            }
        }
        // A full refresh is used because rows are inserted at the front and change every position
        // after them.
        notifyDataSetChanged();
    }

    /**
     * Reflects only the latest addData batch, not all rows currently in the list.
     */
    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void clear() {
        mArrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row view and the thread JSON that row was bound to.
     */
    public interface OnChatListItemClickListener {
        void onChatListItemClick(View view, JSONObject chatThread);
    }

    /**
     * Holder for one-to-one rows; its fields are filled by the matching view binding.
     */
    public static class ViewHolderSingle extends ViewHolder {
        @BindView(R.id.imageView_profile)
        ImageView imageView_profile;
        @BindView(R.id.textView_name)
        TextView textView_name;
        @BindView(R.id.donutProgress)
        DonutProgress donutProgress;
        @BindView(R.id.imageView_indicator)
        ImageView imageView_indicator;

        public ViewHolderSingle(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for group rows, with three avatar views filled by its view binding.
     */
    public static class ViewHolderGroup extends ViewHolder {
        @BindView(R.id.imageView_profile_1)
        ImageView imageView_profile_1;
        @BindView(R.id.imageView_profile_2)
        ImageView imageView_profile_2;
        @BindView(R.id.imageView_profile_3)
        ImageView imageView_profile_3;
        @BindView(R.id.textView_name)
        TextView textView_name;
        @BindView(R.id.donutProgress)
        DonutProgress donutProgress;
        @BindView(R.id.imageView_indicator)
        ImageView imageView_indicator;

        public ViewHolderGroup(View itemView) {
            super(itemView);
        }
    }
}
