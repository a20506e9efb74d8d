/*
 * Shows how many credits the day's check-in granted, with an OK view that closes the dialog. The
 * amount goes into the fragment's arguments in newInstance and is read back when the view is
 * created.
 */
package com.mellania.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Shows the credits granted by today's check-in ("add_credit" of profile/daily_check). OK closes
 * it.
 */
public class DailyLoginDialog extends DeersMessageDialog implements View.OnClickListener {

    private static final String BUNDLE_ADD_CREDIT = "BUNDLE_ADD_CREDIT";

    /**
     * The amount is kept in arguments rather than a field because the system restores a fragment's
     * arguments when it re-creates the fragment, while fields start over.
     */
    public static DailyLoginDialog newInstance(int addCredit) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_ADD_CREDIT, addCredit);

        DailyLoginDialog fragment = new DailyLoginDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_daily_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For example, a grant of 2 reads "+2".
        ((TextView) view.findViewById(R.id.textView_credit)).setText("+" + getArguments().getInt(BUNDLE_ADD_CREDIT));
        // OK is the only view wired to onClick, which only dismisses.
        view.findViewById(R.id.textView_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_ok:
                dismiss();
                break;
        }
    }
}
