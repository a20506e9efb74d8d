/*
 * Shows the user's credit count, read once from UserProfile when the screen is created, and closes
 * when Done is tapped.
 */
package com.mellania.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.util.UserProfile;

public class MyCreditActivity extends SnapmatchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);

        ((TextView) findViewById(R.id.textView_credit)).setText(Integer.toString(UserProfile.getCredits(getApplicationContext())));
    }

    /**
     * Wired to the Done view by MyCreditActivity_ViewBinding.
     */
    @OnClick(R.id.textView_done)
    public void onDoneClick() {
        finish();
    }
}
