/*
 * Shows suggestion strings as tappable rows of a RecyclerView. addData appends each element of a
 * JSON array to the backing list as a string and redraws the list. onBindViewHolder sets a row's
 * text and wires a click that hands that same string to the listener set through
 * setOnLookingForSelectedListener. The listener has to be set before any row can be tapped,
 * because the click handler calls it without a check.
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

/**
 * Suggested "looking for" texts, one row each. A tap hands the text to the listener.
 */
public class LookingForAdapter extends RecyclerView.Adapter<LookingForAdapter.ViewHolder> {

    private ArrayList<String> mArrayList = new ArrayList<>();
    private OnLookingForSelectedListener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_looking_for, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click handler captures this text for this bind; when a recycled holder is bound
        // again, it gets a new handler with the new text.
        final String text = mArrayList.get(position);
        holder.textView.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLookingForSelected(text);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Appends the suggestion strings.
     */
    public void addData(JSONArray jsonArray) {
        // Nothing is cleared first, so each call adds to what is already there; passing the same
        // array twice lists every suggestion twice.
        for (int i = 0; i < jsonArray.length(); i++) {
            mArrayList.add(jsonArray.optString(i));
        }
        notifyDataSetChanged();
    }

    public void setOnLookingForSelectedListener(OnLookingForSelectedListener listener) {
        mListener = listener;
    }

    public interface OnLookingForSelectedListener {
        void onLookingForSelected(String data);
    }

    static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
