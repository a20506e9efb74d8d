package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of Instagram photos (items of the API's "data" array), one square cell per photo. A tap
 * hands the whole list and the tapped index to the listener.
 */
public class InstagramAdapter extends RecyclerView.Adapter<InstagramAdapter.ViewHolder> {

    private ArrayList<JSONObject> mArrayList = new ArrayList<>();
    private OnIgPhotoClickListener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Square cells a third of the screen wide, as in the Facebook photo grid.
        int size = holder.itemView.getResources().getDisplayMetrics().widthPixels / 3;
        holder.itemView.getLayoutParams().width = size;
        holder.itemView.getLayoutParams().height = size;

        JSONObject jsonObject = mArrayList.get(position);
        String url = jsonObject.optJSONObject("images").optJSONObject("low_resolution").optString("url");
        Picasso.with(holder.itemView.getContext()).load(url).resize(size, size).centerCrop().into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onIgPhotoClick(mArrayList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Replaces the photos shown.
     */
    public void setData(JSONArray igData) {
        mArrayList.clear();
        for (int i = 0; i < igData.length(); i++) {
            mArrayList.add(igData.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    public void setOnIgPhotoClickListener(OnIgPhotoClickListener listener) {
        mListener = listener;
    }

    public interface OnIgPhotoClickListener {
        void onIgPhotoClick(ArrayList<JSONObject> photos, int position);
    }

    static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_photo);
            // Every cell gets a photo, so the avatar layout's placeholder is not needed.
            itemView.findViewById(R.id.imageView_placeholder).setVisibility(View.GONE);
        }
    }
}
