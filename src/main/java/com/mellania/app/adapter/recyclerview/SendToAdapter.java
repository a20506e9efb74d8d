/*
 * Shows chat rooms as RecyclerView rows, each read from a JSONObject in the list held by mFilter,
 * using a three-avatar group layout for view types 1 and 2 and a one-avatar layout otherwise.
 * Tapping a row flips is_checked inside that object, rebinds the row and hands the object to the
 * listener. getCheckedNames, getCheckedChatroom and hasChecked read those same flags back, so the
 * JSON objects hold the selection state.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.mellania.app.R;
import com.mellania.app.adapter.filter.FilterableAdapter;
import com.mellania.app.adapter.recyclerview.base.ViewHolder;
import com.mellania.app.util.JSONWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendToAdapter extends FilterableAdapter implements Filterable {

    private OnItemClickListener mListener;
    /**
     * Room that always shows a tick and ignores taps; it is only compared with chatroom_id and
     * never written into is_checked, so the checked getters leave it out unless its data already
     * has is_checked true.
     */
    private String mCheckedId;

    public SendToAdapter(String checkedId, OnItemClickListener listener) {
        mCheckedId = checkedId;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class created here must match the branch onBindViewHolder takes for the same
        // type, since that branch casts the holder; types 1 and 2 share the group layout.
        switch (viewType) {
            case 1:
            case 2:
                View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_to_group, parent, false);
                return new ViewHolderGroup(groupView);
            default:
                View singleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_to_single, parent, false);
                return new ViewHolderSingle(singleView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
            case 2:
                bindGroupViewHolder((ViewHolderGroup) holder, position);
                break;
            default:
                bindSingleViewHolder((ViewHolderSingle) holder, position);
                break;
        }
    }

    private void bindSingleViewHolder(ViewHolderSingle viewHolder, int position){
        final JSONObject j = mFilter.getList().get(position);

        viewHolder.textView_name.setText(j.optString("name"));
        // Recomputed on every bind because holders are reused; a row is ticked if flagged or if it
        // is the mCheckedId room.
        viewHolder.imageView_tick.setVisibility(j.optBoolean("is_checked") || j.optString("chatroom_id").equals(mCheckedId) ? View.VISIBLE : View.GONE);

        // A missing or empty avatars array makes this chain throw, and the catch loads the
        // placeholder picture instead.
        try {
            String url = j.optJSONArray("avatars").optJSONObject(0).optString("thumb_url");
            Picasso.with(viewHolder.itemView.getContext()).load(url).into(viewHolder.imageView_profile);
        } catch (Exception e) {
            Picasso.with(viewHolder.itemView.getContext()).load(R.drawable.img_no_profilepic).into(viewHolder.imageView_profile);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the mCheckedId room do nothing, so its tick cannot be cleared.
                if(j.optString("chatroom_id").equals(mCheckedId))
                    return;

                // The flag is written into the shared JSONObject, and notifyItemChanged rebinds
                // the row so the tick matches it before the listener sees the updated object.
                JSONWrapper.put("is_checked", !j.optBoolean("is_checked"), j);
                notifyItemChanged(position);

                mListener.onItemClick(j);
            }
        });
    }

    private void bindGroupViewHolder(ViewHolderGroup viewHolder, int position){
        final JSONObject j = mFilter.getList().get(position);

        viewHolder.textView_name.setText(j.optString("name"));
        viewHolder.imageView_tick.setVisibility(j.optBoolean("is_checked") || j.optString("chatroom_id").equals(mCheckedId) ? View.VISIBLE : View.GONE);

        ImageView[] imageViews = new ImageView[]{viewHolder.imageView_profile_1, viewHolder.imageView_profile_2, viewHolder.imageView_profile_3};
        JSONArray avatarArray = j.optJSONArray("avatars");

        // Each slot is tried on its own: with two avatars, slots 1 and 2 load their thumb_url
        // while slot 3 meets a null entry and shows the placeholder; with no avatars array all
        // three show it.
        for(int i = 0; i < imageViews.length; i++){
            try {
                String url = avatarArray.optJSONObject(i).optString("thumb_url");
                Picasso.with(viewHolder.itemView.getContext()).load(url).into(imageViews[i]);
            } catch (Exception e) {
                Picasso.with(viewHolder.itemView.getContext()).load(R.drawable.img_no_profilepic).into(imageViews[i]);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(j.optString("chatroom_id").equals(mCheckedId))
                    return;

                JSONWrapper.put("is_checked", !j.optBoolean("is_checked"), j);
                notifyItemChanged(position);

                mListener.onItemClick(j);
            }
        });
    }

    /**
     * Joins names of flagged rows in list order with " / ", adding the separator only once the
     * builder holds text; flagged Alpha and Beta give "Alpha / Beta", and no flags give an empty
     * string.
     */
    public String getCheckedNames(){
        StringBuilder builder = new StringBuilder();
        ArrayList<JSONObject> arrayList = mFilter.getList();

        for(JSONObject j : arrayList) {
            if(j.optBoolean("is_checked")){
                if(!builder.toString().isEmpty())
                    builder.append(" / ");

                builder.append(j.optString("name"));
            }
        }

        return builder.toString().trim();
    }

    /**
     * Returns flagged chatroom_ids in list order as formatted by ArrayList.toString, so ids 7 and
     * 9 give "[7, 9]" and none gives "[]".
     */
    public String getCheckedChatroom(){
        ArrayList<String> chatroom = new ArrayList<>();
        ArrayList<JSONObject> arrayList = mFilter.getList();

        for(JSONObject j : arrayList) {
            if(j.optBoolean("is_checked"))
                chatroom.add(j.optString("chatroom_id"));
        }

        return chatroom.toString();
    }

    /**
     * True when at least one flagged row has a non-empty name, since it tests the joined names
     * rather than the flags directly.
     */
    public boolean hasChecked(){
        return !getCheckedNames().isEmpty();
    }

    public static class ViewHolderGroup extends ViewHolder{
        @BindView(R.id.imageView_profile_1) ImageView imageView_profile_1;
        @BindView(R.id.imageView_profile_2) ImageView imageView_profile_2;
        @BindView(R.id.imageView_profile_3) ImageView imageView_profile_3;
        @BindView(R.id.textView_name) TextView textView_name;
        @BindView(R.id.imageView_tick) ImageView imageView_tick;

        public ViewHolderGroup(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolderSingle extends ViewHolder{
        @BindView(R.id.imageView_profile) ImageView imageView_profile;
        @BindView(R.id.textView_name) TextView textView_name;
        @BindView(R.id.imageView_tick) ImageView imageView_tick;

        public ViewHolderSingle(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(JSONObject j);
    }

}
