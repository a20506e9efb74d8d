/*
 * Lists locations to choose from and ticks the one in use. The constructor reads a JSON file: its
 * "current" object becomes row 0, each element of "locations" follows it, and "isUsing" gives the
 * ticked position. Tapping a row moves the tick and redraws the list. It then tags the view with
 * its position, passes that position to LocationUtil and finally calls the dialog listener.
 */
package com.mellania.app.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellania.app.R;
import com.mellania.app.util.FileUtil;
import com.mellania.app.util.LocationUtil;
import com.mellania.app.view.listener.EasyDialogItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLocationAdapter extends RecyclerView.Adapter<MyLocationAdapter.ViewHolder>{
    class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder{
        @BindView(R.id.textView_area)
        TextView textView_area;
        @BindView(R.id.textView_country)
        TextView textView_country;
        @BindView(R.id.imageView_type)
        ImageView imageView_type;
        @BindView(R.id.imageView_tick)
        ImageView imageView_tick;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private ArrayList<JSONObject> mArrayList;
    private EasyDialogItemClickListener mListener;
    /**
     * Adapter position of the ticked row, where 0 is the "current" entry and 1 is the first
     * element of "locations". optInt leaves it at 0 when "isUsing" is absent.
     */
    private int mSelectedIndex;

    public MyLocationAdapter(Context context, EasyDialogItemClickListener listener){
        mListener = listener;
        JSONObject jsonObject = FileUtil.readFileAsJSONObject(context, LocationUtil.MY_LOCATION_FILE);
        JSONArray jsonArray = jsonObject.optJSONArray("locations");
        mSelectedIndex = jsonObject.optInt("isUsing");
        mArrayList = new ArrayList<>();
        // Row 0 is added unconditionally, even when the file has no "locations" array, so
        // getItemCount is at least 1.
        mArrayList.add(jsonObject.optJSONObject("current"));
        // Locations occupy positions 1 onward. For example, with three locations and "isUsing" 2,
        // the second location is ticked.
        if (jsonArray != null) for (int i = 0; i < jsonArray.length(); i ++) mArrayList.add(jsonArray.optJSONObject(i));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_location,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final JSONObject jsonObject = mArrayList.get(position);
        // A row is the current location only when "isCurrent" is 1. That row then shows the
        // localized label instead of "area", and the location icon instead of the plane.
        boolean isCurrent = jsonObject.optInt("isCurrent") == 1;
        boolean isTick = mSelectedIndex == position;
        String area = isCurrent ? viewHolder.itemView.getContext().getString(R.string.popupwindow_my_current_location) : jsonObject.optString("area");
        viewHolder.textView_area.setText(area);
        viewHolder.textView_country.setText(jsonObject.optString("country"));
        viewHolder.imageView_type.setImageResource(isCurrent ? R.drawable.ic_location : R.drawable.ic_plane);
        // Visibility is set on every bind, so a recycled holder never keeps a stale tick.
        viewHolder.imageView_tick.setVisibility(isTick ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick moves before the full redraw, so the old and new rows both refresh. The
                // position tag under linearLayout_location is set before mListener.onClick, so the
                // listener can read which row was chosen from the view.
                mSelectedIndex = position;
                notifyDataSetChanged();
                view.setTag(R.id.linearLayout_location, position);
                // The position goes to LocationUtil before the listener is notified.
                LocationUtil.setUsingLocation(view.getContext(), position);
                mListener.onClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
}
