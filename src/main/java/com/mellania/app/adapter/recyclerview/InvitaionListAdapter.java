/*
 * Shows invitations as rows, each with the leader's avatar and name plus accept and reject
 * controls. The constructor copies the JSON array into a list once. onBindViewHolder builds a
 * Profile from each entry's "leader" object and wires both controls to the listener, passing the
 * entry's "id" string. Nothing in this class changes the list after construction, so the row count
 * stays at the array's length.
 */
package com.mellania.app.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellania.app.R;
import com.mellania.app.model.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitaionListAdapter extends RecyclerView.Adapter<InvitaionListAdapter.ViewHolder> {

    class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder{
        @BindView(R.id.imageView_profile)
        ImageView imageView;
        @BindView(R.id.textView_name)
        TextView textView;
        @BindView(R.id.textView_accept)
        View viewAccept;
        @BindView(R.id.textView_reject)
        View viewReject;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one entry per array index, in order. optJSONObject stores a null for any element that
     * is not a JSON object.
     */
    private ArrayList<JSONObject> mArrayList;
    private OnAcceptClickListener mListener;

    public InvitaionListAdapter(JSONArray jsonArray, OnAcceptClickListener listener){
        mListener = listener;
        mArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) mArrayList.add(jsonArray.optJSONObject(i));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_list,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The entry is captured as final so that the click handlers created below report this
        // row's id, not the id of whatever row the holder shows later.
        final JSONObject jsonObject = mArrayList.get(position);
        Profile profile = new Profile(jsonObject.optJSONObject("leader"));
        profile.loadAvatar(viewHolder.imageView);
        viewHolder.textView.setText(profile.getName());
        // Both listeners are replaced on every bind, so a recycled holder never keeps the previous
        // row's id.
        viewHolder.viewAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { mListener.onAcceptClick(jsonObject.optString("id"));

            }
        });
        viewHolder.viewReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { mListener.onRejectClick(jsonObject.optString("id"));
            }
        });
    }

    @Override
    public int getItemCount() { return mArrayList.size(); }

    /**
     * Receives the "id" string of the invitation whose accept or reject control was tapped.
     */
    public interface OnAcceptClickListener{
        void onAcceptClick(String id);
        void onRejectClick(String id);
    }
}
