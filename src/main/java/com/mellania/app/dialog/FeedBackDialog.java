/*
 * Asks the user to rate the app, with two buttons wired to this dialog's click handler. Rate opens
 * the app's store page and closes the dialog; Later only closes it.
 */
package com.mellania.app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;

/**
 * Asks for feedback as a rating: Rate opens the app's store page, Later closes the dialog.
 */
public class FeedBackDialog extends DeersMessageDialog implements View.OnClickListener {

    public static FeedBackDialog newInstance() {
        return new FeedBackDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.textView_rate).setOnClickListener(this);
        view.findViewById(R.id.textView_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_rate:
                // The link is built from the running package name. For example, a package named
                // "com.mellania.app" gives "...details?id=com.mellania.app".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                startActivity(intent);
                dismiss();
                break;
            case R.id.textView_later:
                dismiss();
                break;
        }
    }
}
