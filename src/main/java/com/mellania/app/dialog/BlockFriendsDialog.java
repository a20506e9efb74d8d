package com.mellania.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.activity.PreferenceActivity;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Tells the user they can keep Facebook friends from seeing them. Settings opens the discovery
 * preferences, where that is switched; close just closes.
 */
public class BlockFriendsDialog extends DeersMessageDialog {

    public static BlockFriendsDialog newInstance() {
        return new BlockFriendsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_block_friends, container, false);
    }

    public void onCloseClick() {
        dismiss();
    }

    public void onSettingsClick() {
        Intent intent = new Intent(getContext(), PreferenceActivity.class);
        intent.putExtra(PreferenceActivity.EXTRAS_PREFERENCE_TYPE, PreferenceActivity.TYPE_DISCOVERY);
        startActivity(intent);
        dismiss();
    }
}
