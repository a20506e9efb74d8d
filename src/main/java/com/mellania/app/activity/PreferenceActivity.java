/*
 * Hosts one of three preference fragments, picked by the EXTRAS_PREFERENCE_TYPE extra, under a
 * custom title bar. The group type also shows a banner naming the member who last updated the
 * group details held by GroupProfile, and the app type hides the linearLayout section. Back and
 * Done both go to the fragment's own onBackPressed when it is a PreferenceFragment, with the
 * loading overlay shown first.
 */
package com.mellania.app.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.fragment.base.PreferenceFragment;
import com.mellania.app.fragment.preference.AppPreferenceFragment;
import com.mellania.app.fragment.preference.DiscoveryPreferenceFragment;
import com.mellania.app.fragment.preference.DiscoveryPreferenceGroupFragment;
import com.mellania.app.util.GroupProfile;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceActivity extends SnapmatchActivity {

    public static final int REQUEST_PREFERENCE = 170;

    public static final int TYPE_DISCOVERY = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_DISCOVERY_GROUP = 2;
    public static final String EXTRAS_PREFERENCE_TYPE = "EXTRAS_PREFERENCE_TYPE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        // Defaults to -1 when the extra is absent, which matches none of the three types.
        int type = getIntent().getIntExtra(EXTRAS_PREFERENCE_TYPE, -1);

        Fragment fragment = null;
        if (type == TYPE_DISCOVERY) {
            fragment = DiscoveryPreferenceFragment.newInstance();
            setTitle(R.string.popupwindow_discovery_settings);
        }
        else if (type == TYPE_APP) {
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
            fragment = AppPreferenceFragment.newInstance();
            setTitle(R.string.fragment_settings_app_settings_title);
        }
        else if (type == TYPE_DISCOVERY_GROUP) {
            showUpdate();
            fragment = DiscoveryPreferenceGroupFragment.newInstance();
            setTitle(R.string.popupwindow_discovery_settings);
        }

        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof PreferenceFragment) {
            // The overlay is shown before handing off and is not hidden again by this activity.
            findViewById(R.id.frameLayout_loading).setVisibility(View.VISIBLE);
            ((PreferenceFragment) fragment).onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Overrides only the resource-id form and writes into the layout's textView_title rather than
     * the window title.
     */
    @Override
    public void setTitle(int resId) {
        TextView textView = ButterKnife.findById(this, R.id.textView_title);
        textView.setText(resId);
    }

    @OnClick(R.id.textView_done)
    public void onDoneClick() {
        // Done acts exactly like the back key, so it also goes through the fragment.
        onBackPressed();
    }

    private void showUpdate() {
        View viewUpdate = ButterKnife.findById(this, R.id.linearLayout_update);
        viewUpdate.setVisibility(View.VISIBLE);
        TextView textView_update = ButterKnife.findById(viewUpdate, R.id.textView_update);

        JSONObject jsonObject = GroupProfile.getDetails(getApplicationContext());
        JSONArray membersArray = jsonObject.optJSONArray("members");
        // optInt yields 0 when "updated_by" is missing; the loop stops at the first member whose
        // id matches, and when none match the banner keeps its layout text.
        int updateId = jsonObject.optInt("updated_by");
        for (int i = 0; i < membersArray.length(); i++) {
            JSONObject member = membersArray.optJSONObject(i);
            if (member.optInt("id") == updateId) {
                String name = member.optString("name");
                textView_update.setText(getString(R.string.activity_profile_edit_updated_by, name));
                break;
            }
        }
    }
}
