/*
 * Lists Facebook albums from JSON objects appended through addData, showing one name per row. The
 * listener is fixed at construction. Each bind sets a click listener that reads the album id from
 * that row's own object when it is tapped. A missing name is shown as an empty string, and a
 * missing id is passed on as an empty string.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's Facebook albums (Graph "data" items), one row with the album name each. A tap hands
 * the album id to the listener.
 */
public class FbAlbumListAdapter extends RecyclerView.Adapter<FbAlbumListAdapter.ViewHolder> {
    private OnAlbumClickListener mListener;
    /**
     * Rows in the order they were added; later addData calls go after earlier ones.
     */
    private ArrayList<JSONObject> mArrayList = new ArrayList<>();

    public FbAlbumListAdapter(OnAlbumClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fb_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final JSONObject jsonObject = mArrayList.get(position);
        holder.textView_name.setText(jsonObject.optString("name"));
        // Replaced on every bind since a recycled holder shows a different album; the captured
        // object keeps the tap tied to the row displayed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAlbumClick(jsonObject.optString("id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Adds every item of the given array after the existing rows, for example each element of a
     * Graph "data" array. Nothing checks for duplicates, so adding the same page twice lists its
     * albums twice. Any call redraws all rows.
     */
    public void addData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            mArrayList.add(jsonArray.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(String albumId);
    }

    static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        TextView textView_name;

        /**
         * The name view is looked up once here so binding only sets its text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            textView_name = (TextView) itemView.findViewById(R.id.textView_name);
        }
    }
}
