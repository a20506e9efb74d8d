/*
 * Shows the screen for a user with no group and no invitations: buttons to create a group, read
 * how groups work, or join a random group. The inRandom argument and the reply to a join request
 * both feed setRandomGroup, which styles and enables the random button. A successful join also
 * shows an alert.
 */
package com.mellania.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mellania.app.R;
import com.mellania.app.dialog.AlertDialog;
import com.mellania.app.dialog.GroupTutorDialog;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.UserProfile;
import com.mellania.app.util.http.HttpTaskListener;
import com.mellania.app.view.TintableView.TintableFrameLayout;

public class FlipGroupEmptyFragment extends SnapmatchFragment implements View.OnClickListener, HttpTaskListener {
    /**
     * Argument key holding 1 when the user is already waiting for a random group.
     */
    private static final String BUNDLE_IN_RANDOM = "BUNDLE_IN_RANDOM";

    public static FlipGroupEmptyFragment newInstance(int inRandom) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_IN_RANDOM, inRandom);

        FlipGroupEmptyFragment fragment = new FlipGroupEmptyFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip_group_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The random option is hidden unless the user profile allows it. Its click listener is
        // still attached below.
        if (!UserProfile.getShowRandomGroup(getContext())) {
            view.findViewById(R.id.linearLayout_random).setVisibility(View.GONE);
        }

        view.findViewById(R.id.relativeLayout_works).setOnClickListener(this);
        view.findViewById(R.id.textView_create).setOnClickListener(this);
        view.findViewById(R.id.linearLayout_random).setOnClickListener(this);

        // Only the value 1 counts as waiting; any other number shows the joinable state.
        setRandomGroup(getArguments().getInt(BUNDLE_IN_RANDOM) == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_create:

                showGameRequestDialog();

                break;

            case R.id.relativeLayout_works:

                GroupTutorDialog.newInstance().show(getFragmentManager(), "");

                break;

            case R.id.linearLayout_random:

                // Any successful reply is treated as a joined queue. A failure is ignored, so the
                // button stays enabled and can be tapped again.
                mHttpClient.post(getString(R.string.server_url) + "group/random", null, this);

                break;
        }
    }

    @Override
    public void onHttpSuccess(String requestUrl, String response) throws Exception {
        setRandomGroup(true);

        AlertDialog.newInstance().show(getFragmentManager(), "");
    }

    @Override
    public void onHttpFail(String requestUrl) {
    }

    /**
     * Requires the view to exist. While waiting, the button is greyed, shows the wait text and is
     * disabled, so it cannot send a second join request.
     */
    private void setRandomGroup(boolean isInRandom) {
        TintableFrameLayout tintableFrameLayout = ButterKnife.findById(getView(), R.id.tintableFrameLayout_random);
        TextView textViewRandom = ButterKnife.findById(getView(), R.id.textView_random);

        if (isInRandom) {
            tintableFrameLayout.setBackgroundTint(R.color.button_background_settings);
            textViewRandom.setText(R.string.fragment_flip_team_empty_random_wait);

            getView().findViewById(R.id.linearLayout_random).setEnabled(false);
        } else {
            tintableFrameLayout.setBackgroundTint(R.color.yellow);
            textViewRandom.setText(R.string.fragment_flip_team_empty_random);

            getView().findViewById(R.id.linearLayout_random).setEnabled(true);
        }
    }
}
