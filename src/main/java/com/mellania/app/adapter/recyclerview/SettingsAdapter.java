/*
 * Lists settings entries built once in the constructor from three parallel resource arrays and
 * reports taps by row position to the listener. Row 2 alone also shows a credit button with the
 * user's credit count.
 */
package com.mellania.app.adapter.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mellania.app.R;
import com.mellania.app.model.SettingsModel;
import com.mellania.app.util.UserProfile;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    private ArrayList<SettingsModel> mArrayList = new ArrayList<>();

    private OnSettingClickListener mListener;

    public SettingsAdapter(Context context, OnSettingClickListener listener) {
        mListener = listener;

        Resources res = context.getResources();
        TypedArray icons = res.obtainTypedArray(R.array.settings_icon);
        String[] titles = res.getStringArray(R.array.settings_title);
        String[] summaries = res.getStringArray(R.array.settings_summary);

        // The icon array sets the row count, so the title and summary arrays need at least as many
        // entries or indexing them throws.
        for(int i = 0; i < icons.length(); i++) {
            SettingsModel m = new SettingsModel();
            m.title = titles[i];
            m.summary = summaries[i];
            m.icon = icons.getDrawable(i);
            mArrayList.add(m);
        }

        // Drawables are read before this call because a TypedArray must not be used after recycle.
        icons.recycle();
    }

    @Override
    public SettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingsAdapter.ViewHolder viewHolder, final int position) {
        SettingsModel m = mArrayList.get(position);

        viewHolder.title.setText(m.title);
        viewHolder.summary.setText(m.summary);
        viewHolder.icon.setImageDrawable(m.icon);

        // Set on every bind because holders are reused; a holder moved away from row 2 would
        // otherwise keep the credit button showing. With 15 credits the label reads "15 +".
        viewHolder.creditBtn.setVisibility(position==2 ? View.VISIBLE : View.GONE);
        if(position==2)
            viewHolder.credit.setText(UserProfile.getCredits(viewHolder.itemView.getContext()) + " +");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the position captured when the row was bound.
                mListener.onSettingClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public interface OnSettingClickListener{
        public void onSettingClick(int position);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends com.mellania.app.adapter.recyclerview.base.ViewHolder{
        @BindView(R.id.imageView_icon) ImageView icon;
        @BindView(R.id.textView_title) TextView title;
        @BindView(R.id.textView_summary) TextView summary;
        @BindView(R.id.textView_credit) TextView credit;
        @BindView(R.id.frameLayout_credit) View creditBtn;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
