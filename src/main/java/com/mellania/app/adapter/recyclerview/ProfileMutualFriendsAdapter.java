/*
 * Shows a profile's mutual friends in a RecyclerView, one row per element of a JSON array, each
 * with a picture and a name. The array is given once to the constructor and read by index on every
 * bind. There is no setter, so a different list needs a new adapter. Each bind loads the picture
 * URL with Picasso, and falls back to the bundled no-picture drawable when that path is absent.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Horizontal row of the mutual Facebook friends on a profile: picture and name each.
 */
public class ProfileMutualFriendsAdapter extends RecyclerView.Adapter<ProfileMutualFriendsAdapter.ViewHolder> {

    /**
     * Holds the array passed to the constructor; its length is read in getItemCount, so it must
     * not be null.
     */
    private JSONArray mMutualFriends;

    public ProfileMutualFriendsAdapter(JSONArray mutualFriends) {
        mMutualFriends = mutualFriends;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mutual_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = mMutualFriends.optJSONObject(position);
        // Friends come in the Graph shape, so the picture sits at picture.data.url.
        try {
            // optJSONObject returns null when "picture" or "data" is absent, so the chained call
            // throws; the catch below then loads the default drawable instead.
            String url = jsonObject.optJSONObject("picture").optJSONObject("data").optString("url");
            Picasso.with(holder.itemView.getContext()).load(url).into(holder.imageView_profile);
        } catch (Exception ignored) {
            Picasso.with(holder.itemView.getContext()).load(R.drawable.img_no_profilepic).into(holder.imageView_profile);
        }
        // optString gives an empty string when "name" is missing, so such a row shows a blank name
        // rather than failing.
        holder.textView_name.setText(jsonObject.optString("name"));
    }

    @Override
    public int getItemCount() {
        return mMutualFriends.length();
    }

    static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        ImageView imageView_profile;
        TextView textView_name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView_profile = (ImageView) itemView.findViewById(R.id.imageView_profile);
            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
        }
    }
}
