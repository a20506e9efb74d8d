package com.mellania.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Tells the user the account is blocked. It cannot be closed; Contact opens the app's web page,
 * the only contact point the app has.
 */
public class BlockedDialog extends DeersMessageDialog {

    public static BlockedDialog newInstance() {
        BlockedDialog fragment = new BlockedDialog();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_blocked, container, false);
    }

    public void onContactClick() {
        // The same page as the settings' web page entry (no title).
        ((SnapmatchActivity) getActivity()).startWebActivity(0, getString(R.string.server_base));
    }
}
