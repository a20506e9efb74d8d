package com.mellania.app.adapter.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.util.camera.filter.GPUImageFilterUtil;

import java.util.ArrayList;

/**
 * Camera filter strip for one category (an R.id of the scenery, human or food radio button). Each
 * entry is a GPUImageFilterUtil position; position 0 is the unfiltered one. A tap stores the choice
 * through GPUImageFilterUtil first and then tells the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    // Entries GPUImageFilterUtil has per category, the unfiltered position 0 included.
    private static final int COUNT_SCENERY = 7;
    private static final int COUNT_HUMAN = 12;
    private static final int COUNT_FOOD = 8;

    // Only the names are kept: the filters themselves (and their lookup bitmaps) are built again
    // by CameraFragment for the one in use.
    private ArrayList<String> mArrayList = new ArrayList<>();
    private OnFilterSelectListener mListener;
    private int mType;

    /**
     * Starts on the category of the stored selection (human when nothing is stored).
     */
    public FilterAdapter(Context context) {
        changeFilterSet(context, GPUImageFilterUtil.getSelectedFilter(context).type);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        holder.textView.setText(mArrayList.get(position));

        // The stored selection is marked in the theme colour.
        GPUImageFilterUtil.SelectedFilterInfo selected = GPUImageFilterUtil.getSelectedFilter(context);
        boolean isSelected = selected.type == mType && selected.position == position;
        holder.textView.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.theme : android.R.color.white));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPUImageFilterUtil.SelectedFilterInfo selectedFilterInfo = new GPUImageFilterUtil.SelectedFilterInfo();
                selectedFilterInfo.type = mType;
                selectedFilterInfo.position = position;
                GPUImageFilterUtil.setSelectedFilter(context, selectedFilterInfo);
                notifyDataSetChanged();

                mListener.onFilterSelect(mType, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Shows the filters of the category whose radio button id is given; an unknown id is taken as
     * scenery, as GPUImageFilterUtil does.
     */
    public void changeFilterSet(Context context, int radioButtonId) {
        int count;
        if (radioButtonId == R.id.radioButton_human) {
            count = COUNT_HUMAN;
        } else if (radioButtonId == R.id.radioButton_food) {
            count = COUNT_FOOD;
        } else {
            radioButtonId = R.id.radioButton_scenery;
            count = COUNT_SCENERY;
        }

        mType = radioButtonId;
        mArrayList.clear();
        for (int i = 0; i < count; i++) {
            mArrayList.add(GPUImageFilterUtil.getFilterInfo(context, radioButtonId, i).name);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the filters held for the strip.
     */
    public void clear() {
        mArrayList.clear();
        notifyDataSetChanged();
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        mListener = listener;
    }

    public interface OnFilterSelectListener {
        void onFilterSelect(int type, int position);
    }

    static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
