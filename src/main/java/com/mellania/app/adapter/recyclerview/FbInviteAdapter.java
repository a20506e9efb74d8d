/*
 * Lists Facebook friends as a checklist on top of FilterableAdapter, whose mFilter list supplies
 * the rows. Each friend's JSONObject carries an is_checked flag that the tick view shows. addData
 * sets it to true before handing the array to the superclass, a tap flips it on one row, and
 * selectAll or deselectAll set it on every row. getData returns the same list so callers can read
 * the flags.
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
import com.mellania.app.adapter.filter.FilterableAdapter;
import com.mellania.app.util.JSONWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbInviteAdapter extends FilterableAdapter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fb_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Rows are read from mFilter.getList(), so positions refer to that list rather than to the
        // raw array passed to addData.
        final JSONObject jsonObject = mFilter.getList().get(position);
        JSONObject pictureObject = jsonObject.optJSONObject("picture").optJSONObject("data");
        Picasso.with(viewHolder.itemView.getContext()).load(pictureObject.optString("url")).into(viewHolder.imageView_profile);
        viewHolder.textView_name.setText(jsonObject.optString("name"));
        // optBoolean gives false for a missing flag, hiding the tick.
        viewHolder.imageView_tick.setVisibility(jsonObject.optBoolean("is_checked") ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag stored in the shared JSONObject itself, so getData callers see
                // the change without copying.
                JSONWrapper.put("is_checked", !jsonObject.optBoolean("is_checked"), jsonObject);
                // Uses the position captured at bind time to redraw just this row with its new
                // tick state.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void addData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Every incoming friend starts checked; the flag is written before super.addData so
            // the rows already carry it when first shown.
            JSONWrapper.put("is_checked", true, jsonObject);
        }
        super.addData(jsonArray);
    }

    /**
     * Changes every row in the filter's list, then redraws them all because each tick may change.
     */
    public void deselectAll() {
        for (JSONObject jsonObject : mFilter.getList()) {
            JSONWrapper.put("is_checked", false, jsonObject);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (JSONObject jsonObject : mFilter.getList()) {
            JSONWrapper.put("is_checked", true, jsonObject);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list used for display, not a copy, so changes made through it affect the
     * adapter.
     */
    public ArrayList<JSONObject> getData() {
        return mFilter.getList();
    }

    class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        @BindView(R.id.imageView_profile)
        ImageView imageView_profile;
        @BindView(R.id.textView_name)
        TextView textView_name;
        @BindView(R.id.imageView_tick)
        ImageView imageView_tick;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
