/*
 * A message dialog for a user with no snapmatch credits. isAvailable tests the saved credit count
 * before showing it, newInstance builds it, and its one OK view dismisses it.
 */
package com.mellania.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;
import com.mellania.app.util.UserProfile;

/**
 * Tells the user no snapmatch credits are left. OK closes it.
 */
public class OutOfSnapmatchDialog extends DeersMessageDialog implements View.OnClickListener {

    /**
     * True when the dialog applies, that is when no credits are left.
     */
    public static boolean isAvailable(Context context) {
        // Only an exact count of 0 gives true; any other count, negative included, gives false.
        return UserProfile.getCredits(context) == 0;
    }

    public static OutOfSnapmatchDialog newInstance() {
        return new OutOfSnapmatchDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_out_of_snapmatch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, which binds the base class's Butter Knife bindings.
        view.findViewById(R.id.textView_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than OK is ignored.
        switch (v.getId()) {
            case R.id.textView_ok:
                dismiss();
                break;
        }
    }
}
