/*
 * Screen shown while location is off. It sends the user to the system location settings and, on
 * return, restores the flip screen that asked for location. The type in the arguments picks what
 * follows. TYPE_GROUP leads to FlipGroupFragment, TYPE_LAUNCHER leads nowhere, and every other
 * value leads to FlipSingleFragment. The enable click arrives through
 * NoLocationFragment_ViewBinding.
 */
package com.mellania.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.SystemUtil;

public class NoLocationFragment extends SnapmatchFragment {
    public static final int TYPE_SINGLE = 0;	// request type
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_LAUNCHER = 2;
    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";
    /**
     * Tags the settings request so that onActivityResult ignores results of other requests.
     */
    private static final int REQUEST_LOCATION = 160;

    public static NoLocationFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE, type);

        NoLocationFragment fragment = new NoLocationFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.relativeLayout_enable)
    public void onEnableClick() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION)
            return;

        // The settings screen's resultCode is ignored, and location is checked again directly. If
        // it is still off, nothing changes and the user can tap again.
        if (SystemUtil.isLocationEnabled(getContext()) && getArguments().getInt(BUNDLE_TYPE) != TYPE_LAUNCHER) {
            // For example, type 1 (TYPE_GROUP) gives FlipGroupFragment, while type 0 gives
            // FlipSingleFragment.
            SnapmatchFragment fragment = getArguments().getInt(BUNDLE_TYPE) == TYPE_GROUP ? FlipGroupFragment.newInstance() : FlipSingleFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
        }
    }
}
