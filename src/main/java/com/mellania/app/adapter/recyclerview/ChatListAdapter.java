package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.adapter.filter.FilterableAdapter;
import com.mellania.app.adapter.recyclerview.base.ViewHolder;
import com.mellania.app.model.Profile;
import com.mellania.app.util.NotificationSetting;
import com.mellania.app.util.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListAdapter extends FilterableAdapter {

    public static class ViewHolderSingle extends ViewHolder {

        @BindView(R.id.imageView_profile)
        ImageView imageView_profile;

        @BindView(R.id.imageView_indicator)
        ImageView imageView_indicator;

        @BindView(R.id.textView_name)
        TextView textView_name;

        @BindView(R.id.textView_message)
        TextView textView_message;

        @BindView(R.id.imageView_mute)
        ImageView imageView_mute;

        public ViewHolderSingle(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolderGroup extends ViewHolder {

        @BindView(R.id.imageView_profile_1)
        ImageView imageView_profile_1;

        @BindView(R.id.imageView_profile_2)
        ImageView imageView_profile_2;

        @BindView(R.id.imageView_profile_3)
        ImageView imageView_profile_3;

        @BindView(R.id.imageView_indicator)
        ImageView imageView_indicator;

        @BindView(R.id.textView_name)
        TextView textView_name;

        @BindView(R.id.textView_message)
        TextView textView_message;

        @BindView(R.id.imageView_mute)
        ImageView imageView_mute;

        public ViewHolderGroup(View itemView) {
            super(itemView);
        }
    }

    private OnChatListItemClickListener mListener;

    public ChatListAdapter(OnChatListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_list_group, parent, false);
                return new ViewHolderGroup(view);
            }
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_list_single, parent, false);
        return new ViewHolderSingle(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
            case 2: {
                bindGroupViewHolder((ViewHolderGroup) holder, position);
                break;
            }
            default: {
                bindSingleViewHolder((ViewHolderSingle) holder, position);
                break;
            }
        }
    }

    private void bindSingleViewHolder(ViewHolderSingle holder, int position) {
        final JSONObject jsonObject = mFilter.getList().get(position);

        Profile profile = new Profile(jsonObject);
        holder.textView_name.setText(profile.getName());

        holder.imageView_indicator.setVisibility(jsonObject.optInt("read") == 0 ? View.VISIBLE : View.GONE);

        if (jsonObject.isNull("last_message")) {
            String date = formatDate(jsonObject.optLong("created_at"));
            String message = holder.itemView.getContext().getString(R.string.fragment_chat_list_matched, date);
            holder.textView_message.setText(message);
        } else {
            holder.textView_message.setText(jsonObject.optString("last_message"));
        }

        try {
            String avatarUrl = jsonObject.optJSONArray("avatars").optJSONObject(0).optString("thumb_url");
            Picasso.with(holder.itemView.getContext()).load(avatarUrl).into(holder.imageView_profile);
        } catch (Exception ignored) {
            Picasso.with(holder.itemView.getContext())
                    .load(R.drawable.img_no_profilepic).into(holder.imageView_profile);
        }

        boolean isMute = NotificationSetting.getMutePeriod(holder.itemView.getContext(),
                jsonObject.optString("chatroom_id")) != NotificationSetting.UNMUTE;
        holder.imageView_mute.setVisibility(isMute ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onChatListItemClick(view, jsonObject);
            }
        });
    }

    private void bindGroupViewHolder(ViewHolderGroup holder, int position) {
        final JSONObject jsonObject = mFilter.getList().get(position);

        holder.textView_name.setText(jsonObject.optString("name"));

        holder.imageView_indicator.setVisibility(jsonObject.optInt("read") == 0 ? View.VISIBLE : View.GONE);

        if (jsonObject.isNull("last_message")) {
            String date = formatDate(jsonObject.optLong("created_at"));
            int resid = holder.getItemViewType() == 2 ? R.string.fragment_chat_list_created : R.string.fragment_chat_list_matched;
            String message = holder.itemView.getContext().getString(resid, date);
            holder.textView_message.setText(message);
        } else {
            holder.textView_message.setText(jsonObject.optString("last_message"));
        }

        ImageView[] imageViews = {holder.imageView_profile_1, holder.imageView_profile_2, holder.imageView_profile_3};
        JSONArray avatars = jsonObject.optJSONArray("avatars");
        for (int i = 0; i < imageViews.length; i++) {
            try {
                String url = avatars.optJSONObject(i).optString("thumb_url");
                Picasso.with(holder.itemView.getContext()).load(url).into(imageViews[i]);
            } catch (Exception ignored) {
                Picasso.with(holder.itemView.getContext()).load(R.drawable.img_no_profilepic).into(imageViews[i]);
            }
        }

        boolean isMute = NotificationSetting.getMutePeriod(holder.itemView.getContext(),
                jsonObject.optString("chatroom_id")) != NotificationSetting.UNMUTE;
        holder.imageView_mute.setVisibility(isMute ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onChatListItemClick(view, jsonObject);
            }
        });
    }

    private String formatDate(long timestamp) {
        return SystemUtil.formatDate(timestamp, "MM/dd");
    }

    public interface OnChatListItemClickListener {
        void onChatListItemClick(View view, JSONObject jsonObject);
    }
}
