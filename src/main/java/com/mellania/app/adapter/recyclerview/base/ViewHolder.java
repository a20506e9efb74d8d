package com.mellania.app.adapter.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base row holder. The subclass's @BindView fields are filled from the item view here, through
 * the checked-in binding of the subclass; a holder without one gets nothing bound.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
