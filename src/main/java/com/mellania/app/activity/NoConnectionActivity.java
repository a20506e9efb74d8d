/*
 * Shows the no-connection layout; tapping refresh closes this screen and starts LauncherActivity
 * afresh.
 */
package com.mellania.app.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;

public class NoConnectionActivity extends SnapmatchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_no_connection);
    }

    @OnClick(R.id.frameLayout_refresh)
    public void onRefreshClick() {
        // finish() only schedules the close, so the launch after it still runs from this activity.
        finish();
        startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
    }
}
