/*
 * Shows Facebook photos from JSON as a grid of square thumbnails, three to a screen width. addData
 * appends photo objects, and onBindViewHolder builds a Graph API picture URL from each photo id
 * plus the current access token and loads it with Picasso. When a listener was supplied, tapping a
 * cell passes it that same URL.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.squareup.picasso.Picasso;
import com.mellania.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbAlbumGalleryAdapter extends RecyclerView.Adapter<FbAlbumGalleryAdapter.ViewHolder> {
    private OnFbPhotoClickListener mListener;
    private ArrayList<JSONObject> mArrayList = new ArrayList<>();

    public FbAlbumGalleryAdapter(OnFbPhotoClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Sizes each cell on every bind to a square of one third of the screen width, using
        // integer division: 1080 px gives 360 x 360, 1081 px also gives 360.
        int screenWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        int imageViewWidth = screenWidth / 3;
        holder.itemView.getLayoutParams().width = imageViewWidth;
        holder.itemView.getLayoutParams().height = imageViewWidth;
        final JSONObject jsonObject = mArrayList.get(position);
        // The URL carries the token of the current AccessToken, so a Facebook session must be
        // active whenever a row binds.
        final String link = "https://graph.facebook.com/v2.5/" + jsonObject.optString("id") + "/picture?type=normal" + "&access_token=" + AccessToken.getCurrentAccessToken().getToken();
        Picasso.with(holder.itemView.getContext()).load(link).into(holder.imageView);
        // Without a listener no click handler is ever attached, since mListener is set only in the
        // constructor.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFbPhotoClick(link);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Appends every element of the array in order and refreshes the whole grid; existing photos
     * stay.
     */
    public void addData(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            mArrayList.add(jsonArray.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    public interface OnFbPhotoClickListener {
        void onFbPhotoClick(String urlPhotoSource);
    }

    /**
     * Finds its views directly instead of through a view binding, and hides the layout's
     * placeholder image because a photo always loads here.
     */
    public static class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_photo);
            itemView.findViewById(R.id.imageView_placeholder).setVisibility(View.GONE);
        }
    }
}
