/*
 * Runs the intro pager with a Next button and no back exit. Next moves one page forward. On the
 * last page it finishes, or, when the stored profile asks for a Facebook invite, it has the invite
 * fragment send one after its loading ends. Reaching the last page shows the title and the finish
 * label.
 */
package com.mellania.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;
import com.mellania.app.adapter.viewpager.IntroAdapter;
import com.mellania.app.fragment.intro.IntroFragmentFB;
import com.mellania.app.util.UserProfile;

public class IntroActivity extends SnapmatchActivity {

	public static final String EXTRAS_SHOW_FB_INVITE = "EXTRAS_SHOW_FB_INVITE";

	@BindView(R.id.viewPager)
	ViewPager mViewPager;

	private IntroAdapter mIntroAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		mIntroAdapter = new IntroAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mIntroAdapter);

		boolean showFbInvite = getIntent().getBooleanExtra(EXTRAS_SHOW_FB_INVITE, false);
		if (showFbInvite) {
			// Jumps straight to the last page, with its title and finish label.
			mViewPager.setCurrentItem(mIntroAdapter.getCount() - 1);
			findViewById(R.id.textView_title).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_next)).setText(R.string.fragment_fb_invite_finish);
		}
	}

	/**
	 * Back is swallowed so the intro can only be left through Next.
	 */
	@Override
	public void onBackPressed() {
		//no-op
	}

	@OnClick(R.id.textView_next)
	public void onNextClick() {
		int current = mViewPager.getCurrentItem();
		if (current < mIntroAdapter.getCount() - 1) {
			mViewPager.setCurrentItem(current + 1);
		} else {
			boolean show = UserProfile.getShowFbInvite(getApplicationContext());
			if (!show) {
				finish();
			} else {
				IntroFragmentFB fragment = mIntroAdapter.getIntroFragmentFB();
				// Until the fragment's task is FINISHED, a click on the last page does nothing.
				if (fragment.getLoadingStatus() == AsyncTask.Status.FINISHED) {
					fragment.sendInvite();
				}
			}
		}
		// Checked after the move, e.g. with four pages a click on page 2 lands on 3 and switches
		// the label at once.
		if (mViewPager.getCurrentItem() == mIntroAdapter.getCount() - 1) {
			findViewById(R.id.textView_title).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView_next)).setText(R.string.fragment_fb_invite_finish);
		}
	}

}
