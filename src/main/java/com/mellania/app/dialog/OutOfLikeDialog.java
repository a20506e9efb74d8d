package com.mellania.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.app.R;
import com.mellania.app.dialog.base.DeersMessageDialog;

import java.util.Locale;

/**
 * Tells the user the like limit is reached and counts down to when liking opens again. The limit
 * holds for LIMIT_PERIOD after the moment it was reached, which UserProfile stores as a long in the
 * default shared preferences under "PREF_KEY_SWIPE_LIMIT_SINGLE" or "PREF_KEY_SWIPE_LIMIT_GROUP".
 */
public class OutOfLikeDialog extends DeersMessageDialog implements View.OnClickListener, Runnable {

    private static final String BUNDLE_LIMIT_REACHED_AT = "BUNDLE_LIMIT_REACHED_AT";

    /**
     * How long likes stay blocked once the limit is reached: 12 hours.
     */
    private static final long LIMIT_PERIOD = 12 * 60 * 60 * 1000L;

    private TextView mTextViewTime;

    /**
     * True while the limit stored under prefKey is in force, that is for LIMIT_PERIOD after it was
     * reached. 0 (never reached) gives false.
     */
    public static boolean isAvailable(Context context, String prefKey) {
        long reachedAt = PreferenceManager.getDefaultSharedPreferences(context).getLong(prefKey, 0L);
        return reachedAt != 0L && System.currentTimeMillis() - reachedAt < LIMIT_PERIOD;
    }

    public static OutOfLikeDialog newInstance(long limitReachedAt) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_LIMIT_REACHED_AT, limitReachedAt);

        OutOfLikeDialog fragment = new OutOfLikeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_out_of_like, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.textView_ok).setOnClickListener(this);
        mTextViewTime = (TextView) view.findViewById(R.id.textView_time);
        run();
    }

    @Override
    public void onDestroyView() {
        mTextViewTime.removeCallbacks(this);
        super.onDestroyView();
    }

    /**
     * Shows the time left as hours:minutes:seconds and runs again a second later, until it reaches
     * zero.
     */
    @Override
    public void run() {
        long left = getArguments().getLong(BUNDLE_LIMIT_REACHED_AT) + LIMIT_PERIOD - System.currentTimeMillis();
        long seconds = Math.max(left, 0L) / 1000L;
        mTextViewTime.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (seconds > 0) {
            mTextViewTime.postDelayed(this, 1000L);
        }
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
