/*
 * Announces a completed group. The Pusher payload is passed in as a JSON string through fragment
 * arguments. onViewCreated parses it, fills up to three avatar slots from its "members" array, and
 * joins the same members' names into one line. OK is the only button and closes the dialog.
 */
package com.mellania.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;
import com.mellania.app.model.Profile;
import com.mellania.app.util.JSONWrapper;

import org.json.JSONArray;

/**
 * Announces that our group is complete (Pusher "form_group"): the members' avatars and names.
 * OK closes it.
 */
public class GroupFormedDialog extends DeersMessageDialog implements View.OnClickListener {

    private static final String BUNDLE_DATA = "BUNDLE_DATA";

    public static GroupFormedDialog newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_DATA, data);

        GroupFormedDialog fragment = new GroupFormedDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_formed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.textView_ok).setOnClickListener(this);

        // The avatar slots in display order; their count caps how many members are shown.
        int[] imageViews = {R.id.imageView_profile_1, R.id.imageView_profile_2, R.id.imageView_profile_3};
        JSONArray members = JSONWrapper.newJSONObject(getArguments().getString(BUNDLE_DATA)).optJSONArray("members");

        // Three slots; names are joined as "A, B, C".
        String names = "";
        // The loop stops at the shorter of members and slots. Five members fill all three slots
        // and name only the first three. Two members leave the third slot as the layout has it.
        for (int i = 0; i < members.length() && i < imageViews.length; i++) {
            Profile profile = new Profile(members.optJSONObject(i));
            profile.loadAvatar((ImageView) view.findViewById(imageViews[i]));
            // The separator is added only before the second and later names. Tracing "A", "B": ""
            // becomes "A", then "A, B".
            names += (i > 0 ? ", " : "") + profile.getName();
        }
        ((TextView) view.findViewById(R.id.textView_name)).setText(names);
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
