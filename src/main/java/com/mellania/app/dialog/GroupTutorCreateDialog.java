package com.mellania.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * First-time prompt to create a group. Its buttons carry the ids of the empty group page's own
 * buttons (create, how it works), so the page's click listener handles them after the dialog
 * closes.
 */
public class GroupTutorCreateDialog extends DeersMessageDialog implements View.OnClickListener {

    private View.OnClickListener mListener;

    public static GroupTutorCreateDialog newInstance() {
        return new GroupTutorCreateDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_tutor_create, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.textView_create).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_works).setOnClickListener(this);
        view.findViewById(R.id.textView_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // "Later" only closes; the other buttons go on to the page.
        if (v.getId() != R.id.textView_later && mListener != null) {
            mListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
