/*
 * Shows a translucent, titleless profile sheet for one user, whose id and name come through the
 * fragment arguments set by newInstance. When its view is created, the report line is filled with
 * the name and the main layout slides in. A tap on that layout closes the sheet. A tap on the
 * report area opens ReportPersonDialog for the same user id and then closes this sheet.
 */
package com.mellania.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mellania.app.R;

public class ProfileDialog extends DialogFragment implements View.OnClickListener {

    private static final String BUNDLE_ID = "BUNDLE_ID";
    private static final String BUNDLE_NAME = "BUNDLE_NAME";

    public static ProfileDialog newInstance(String userId, String userName) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_ID, userId);
        args.putString(BUNDLE_NAME, userName);
        ProfileDialog fragment = new ProfileDialog();
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = (TextView) view.findViewById(R.id.textView_report);
        // The name argument fills the placeholder of the dialog_report_person string resource.
        textView.setText(getString(R.string.dialog_report_person, getArguments().getString(BUNDLE_NAME)));

        // makeInChildBottomAnimation gives a slide-in from the bottom, and the 500 ms duration
        // replaces its default length.
        Animation inAnim = AnimationUtils.makeInChildBottomAnimation(getContext());
        inAnim.setDuration(500);
        View mainView = view.findViewById(R.id.linearLayout);
        mainView.setOnClickListener(this);
        mainView.startAnimation(inAnim);

        view.findViewById(R.id.frameLayout_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout:
                dismiss();
                break;
            case R.id.frameLayout_report:

                // The report dialog is shown through this fragment's manager, with an empty tag,
                // before this sheet is dismissed.
                ReportPersonDialog dialog = ReportPersonDialog.newInstance(getArguments().getString(BUNDLE_ID));
                dialog.show(getFragmentManager(), "");

                dismiss();

                break;
        }
    }
}
