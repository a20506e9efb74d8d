package com.mellania.app.adapter.filter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class ChatListFilter extends Filter {
    private final FilterableAdapter mAdapter;
    private ArrayList<JSONObject> mOriginalList;
    private ArrayList<JSONObject> mFilteredList;

    public ChatListFilter(FilterableAdapter adapter) {
        super();
        this.mAdapter = adapter;
        this.mOriginalList = new ArrayList<>();
        this.mFilteredList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        ArrayList<JSONObject> tempList = new ArrayList<>();
        if (charSequence.length() == 0) {
            tempList.addAll(mOriginalList);
        } else {
            String filterPattern = charSequence.toString().toLowerCase()
                    .trim();
            for (JSONObject jsonObject : mOriginalList) {
                if (jsonObject.optString("name").toLowerCase().contains(filterPattern)) {
                    tempList.add(jsonObject);
                }
            }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = tempList;
        filterResults.count = tempList.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        mAdapter.clear();
        mAdapter.addData((Collection<JSONObject>) filterResults.values);
    }

    public void backupOriginalList() {
        mOriginalList.clear();
        mOriginalList.addAll(mFilteredList);
    }

    public ArrayList<JSONObject> getList() {
        return mFilteredList;
    }
}
