/*
 * Feeds a spinner from a JSON array of objects, showing each object's "school" string in the
 * collapsed view and in the dropdown rows. The entries are copied into a list in the constructor,
 * and getView, getDropDownView and getItem all read that list by position. An empty array is shown
 * as one disabled row reading "Not provided".
 */
package com.mellania.app.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellania.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileOccupationAdapter extends ArrayAdapter<JSONObject> {

    private ArrayList<JSONObject> mArrayList;

    /**
     * Static factory that only forwards to the constructor.
     */
    public static ProfileOccupationAdapter newInstance(Context context, JSONArray jsonArray) {
        return new ProfileOccupationAdapter(context, jsonArray);
    }

    public ProfileOccupationAdapter(Context context, JSONArray jsonArray) {
        super(context, R.layout.spinner_collapsed);
        mArrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object entry comes back from optJSONObject as null and is still added, so
            // positions match the array's indices.
            mArrayList.add(jsonArray.optJSONObject(i));
        }
    }

    @Override
    public int getCount() {
        int total = mArrayList.size();
        // Zero entries still count as one row, so the spinner draws its collapsed view with the
        // placeholder.
        return total == 0 ? 1 : total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view each time instead of reusing convertView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_collapsed, parent, false);

        if (mArrayList.size() == 0) {
            parent.setEnabled(false);
            ((TextView) ButterKnife.findById(view, R.id.textView)).setText("Not provided");
        } else {
            JSONObject jsonObject = mArrayList.get(position);
            ((TextView) ButterKnife.findById(view, R.id.textView)).setText(jsonObject.optString("school"));
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = mArrayList.get(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
        ((TextView) ButterKnife.findById(view, R.id.textView)).setText(jsonObject.optString("school"));

        return view;
    }

    @Override
    public JSONObject getItem(int position) {
        return mArrayList.get(position);
    }
}
