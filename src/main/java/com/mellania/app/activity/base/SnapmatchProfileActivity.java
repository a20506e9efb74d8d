package com.mellania.app.activity.base;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.mellania.app.R;
import com.mellania.app.adapter.viewpager.ProfileAvatarAdapter;
import com.mellania.app.model.Profile;
import com.mellania.app.util.SystemUtil;
import com.mellania.app.util.TutorShownRecord;
import com.mellania.app.view.SquareViewPager;

/**
 * Base for profile screens. It shows name and age, hides empty sections and pages through the
 * avatars. A tap on the pager closes the screen.
 */
public abstract class SnapmatchProfileActivity
        extends SnapmatchActivity
        implements SquareViewPager.OnViewPagerClickListener
{
    /** Action like. */
    public final static String URL_LIKE = "like";
    /** Action dislike. */
    public final static String URL_DISLIKE = "dislike";
    /** Action snap back. */
    public final static String URL_SNAPMATCH = "snapmatch";
    /** For sending or receiving action. */
    public final static String EXTRAS_ACTION = "EXTRAS_ACTION";
    /** Request profile. */
    public final static int REQUEST_PROFILE = 255;
    /** View pager. */
    @BindView(R.id.viewPager)
    protected ViewPager mViewPager;
    /** Adapter for displaying users' avatars. */
    protected ProfileAvatarAdapter mAdapter;

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();

        // The viewPager view must be a SquareViewPager, or this cast fails.
        SquareViewPager pager = ButterKnife.findById(this, R.id.viewPager);
        pager.setOnViewPagerClickListener(this);
    }

    /**
     * Called when a view pager page is selected.
     *
     * @param index view pager item index
     */
    @SuppressWarnings("unused")
    @OnPageChange(value = R.id.viewPager, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageSelected(int index)
    {
        // get spannable
        SpannableStringBuilder builder = SystemUtil.generateViewPagerIndicator(getApplicationContext(),
                mAdapter.getCount(), index);
        // get text view pager indicator
        TextView textView = findViewById(R.id.textView_pager_indicator);
        // mAdapter must already be set by setupDisplay, because the indicator is built from its
        // count.
        textView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Setup display of section information.
     *
     * @param layoutId layout resource id
     * @param textViewId text view resource id
     * @param content content
     */
    protected void setupSectionDisplay(int layoutId, int textViewId, String content)
    {
        // set visibility
        findViewById(layoutId).setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // get text view
        TextView textView = ButterKnife.findById(this, textViewId);
        // setup content
        textView.setText(content);
        // set visibility
        textView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * Setup display of user profile.
     *
     * @param profile user profile to display
     */
    protected void setupDisplay(Profile profile)
    {
        // get text view
        TextView textView = findViewById(R.id.textView_name_age);
        // set name age
        textView.setText(profile.getName() + " / " + profile.getUserAge());
        // setup section occupation
        setupSectionDisplay(R.id.linearLayout_occupation, R.id.textView_occupation, profile.getOccupation());
        // setup section education
        setupSectionDisplay(R.id.linearLayout_education, R.id.textView_education, profile.getEducation());
        // setup section info
        setupSectionDisplay(R.id.linearLayout_info, R.id.textView_info, profile.getInfo());
        // create avatar adapter
        mAdapter = new ProfileAvatarAdapter(getApplicationContext());
        // set avatar list
        mAdapter.setData(profile.getAllAvatars());
        // setup view pager transformer
        mViewPager.setPageTransformer(true, new StackTransformer());
        // set view pager adapter
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Finish with action.
     */
    protected void finishWithAction(String action)
    {
        // set result
        Intent i = new Intent();
        // The caller reads the chosen action from EXTRAS_ACTION together with RESULT_OK.
        i.putExtra(EXTRAS_ACTION, action);
        setResult(RESULT_OK, i);
        // The result is set first so it is delivered when the back press finishes the activity.
        // Any subclass back handling also runs.
        onBackPressed();
    }

    @Override
    public void onViewPagerClick()
    {
        TutorShownRecord.isShown(getApplicationContext(), "PREF_KEY_TAP_TO_EXIT_SHOWN");
        // A pager tap closes the screen without setting a result here.
        onBackPressed();
    }
}
