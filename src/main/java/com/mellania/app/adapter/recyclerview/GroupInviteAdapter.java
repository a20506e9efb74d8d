/*
 * Shows group invitees from JSON rows, each with a Facebook profile picture, a name view keyed by
 * facebook_id, and a status line. addAll wraps and appends each array element and clear() empties
 * the list; both redraw all rows. Rows have no click handling.
 */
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
import com.mellania.app.util.JSONWrapper;
import com.mellania.app.view.FacebookNameTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInviteAdapter extends RecyclerView.Adapter<GroupInviteAdapter.ViewHolder> {
    /**
     * Rows in insertion order; each wrapper holds the invitee JSONObject read at bind time.
     */
    private ArrayList<JSONWrapper> mArrayList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final JSONObject jsonObject = mArrayList.get(position).getObject();
        // Loads the profile picture by Graph API id at a 300 x 300 square size, without an access
        // token.
        Picasso.with(holder.itemView.getContext()).load("https://graph.facebook.com/" + jsonObject.optString("facebook_id") + "/picture?type=square" + "&height=300&width=300").into(holder.imageView_profile);
        holder.textView_name.setFacebookId(jsonObject.optString("facebook_id"));
        // has_group equal to 1 shows the grouped text; any other value, including 0 for a missing
        // field, shows the pending text.
        holder.textView_status.setText(holder.itemView.getContext().getString(jsonObject.optInt("has_group") == 1 ? R.string.activity_group_invite_status_grouped : R.string.activity_group_invite_status_pending));
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Appends in array order without removing earlier rows, then refreshes the whole list.
     */
    public void addAll(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONWrapper jsonWrapper = new JSONWrapper(jsonArray.optJSONObject(i));
            mArrayList.add(jsonWrapper);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes all rows and redraws; addAll afterwards starts from an empty list.
     */
    public void clear() {
        mArrayList.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        @BindView(R.id.imageView_profile)
        ImageView imageView_profile;
        @BindView(R.id.textView_name)
        FacebookNameTextView textView_name;
        @BindView(R.id.textView_status)
        TextView textView_status;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
