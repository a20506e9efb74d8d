package com.mellania.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.activity.LoginIgActivity;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Asks the user to connect Instagram. Settings opens the Instagram login, which stores the token
 * and connects the account itself; close just closes.
 */
public class ConnectIgDialog extends DeersMessageDialog {

    public static ConnectIgDialog newInstance() {
        return new ConnectIgDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_connect_ig, container, false);
    }

    public void onCloseClick() {
        dismiss();
    }

    public void onSettingsClick() {
        startActivity(new Intent(getContext(), LoginIgActivity.class));
        dismiss();
    }
}
