/*
 * Shows group chat members as rows of avatar and name, built from JSON objects the caller appends
 * with addData. Each bind makes a Profile from the row's object to load the avatar and sets the
 * name text. It then installs a click listener that captures that same object, so a tap reports
 * the row actually shown. setOnItemClickListener must be called before any row can be tapped.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.model.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members of a group chat, one row each with avatar and name. A tap hands the member object
 * (with its "id" and "name") to the listener.
 */
public class ChatroomMemberAdapter extends RecyclerView.Adapter<ChatroomMemberAdapter.ViewHolder> {

    /**
     * Only grows: addData appends, and nothing here removes entries.
     */
    private ArrayList<JSONObject> mArrayList = new ArrayList<>();
    private OnItemClickListener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatroom_member, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject jsonObject = mArrayList.get(position);

        new Profile(jsonObject).loadAvatar(holder.imageView_profile);
        // optString gives an empty string when "name" is absent, so such a row shows no name
        // rather than failing.
        holder.textView_name.setText(jsonObject.optString("name"));

        // Set again on every bind because a recycled holder now shows another member; the new
        // listener replaces the old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(jsonObject);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Appends after the current rows, so passing the same array twice lists each member twice.
     * Entries are expected to be objects, since optJSONObject yields null for anything else. Any
     * call, even with an empty array, redraws the whole list.
     */
    public void addData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            mArrayList.add(jsonArray.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject jsonObject);
    }

    static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        ImageView imageView_profile;
        TextView textView_name;

        /**
         * Views are found once per holder, so later binds only read these fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView_profile = (ImageView) itemView.findViewById(R.id.imageView_profile);
            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
        }
    }
}
