package com.mellania.app.adapter.filter;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FilterableAdapter extends RecyclerView.Adapter implements Filterable {
    protected ChatListFilter mFilter;

    public FilterableAdapter() {
        mFilter = new ChatListFilter(this);
    }

    @Override
    public int getItemViewType(int position) {
        if (mFilter.getList().size() == 0) {
            return 15;
        } else {
            return mFilter.getList().get(position).optInt("is_group_chat");
        }
    }

    @Override
    public int getItemCount() {
        return mFilter.getList().size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public void addData(Collection<? extends JSONObject> objects) {
        mFilter.getList().addAll(objects);
        notifyDataSetChanged();
    }

    public void addData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            mFilter.getList().add(jsonArray.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mFilter.getList().clear();
        notifyDataSetChanged();
    }
}
