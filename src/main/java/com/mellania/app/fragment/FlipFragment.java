/*
 * Hosts the home screen's single and group card views and switches between them with a switch in
 * the header. The switch listener does the work: it swaps the child fragment in the shared frame
 * layout, updates analytics and saves the chosen page to the user profile. That saved page is read
 * back when the view is built and each time the fragment becomes visible, so the last choice is
 * restored. The header icons send the host activity to its settings or chat pager items.
 */
package com.mellania.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.mellania.app.R;
import com.mellania.app.activity.HomeActivity;
import com.mellania.app.adapter.viewpager.HomeAdapter;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.util.UserProfile;

public class FlipFragment extends SnapmatchFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static FlipFragment newInstance() {
        return new FlipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The switch must be found and wired to this listener before setContentFragment runs,
        // because restoring the group page relies on the listener firing.
        Switch _switch = ButterKnife.findById(view, R.id._switch);
        _switch.setOnCheckedChangeListener(this);
        _switch.setSwitchTypeface(Typeface.createFromAsset(getResources().getAssets(), getString(R.string.app_fonts)));
        _switch.setTypeface(Typeface.createFromAsset(getResources().getAssets(), getString(R.string.app_fonts)));

        view.findViewById(R.id.imageView_settings).setOnClickListener(this);
        view.findViewById(R.id.imageView_chat).setOnClickListener(this);

        // Restores the child view from the saved last page.
        setContentFragment(_switch);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Any exception is swallowed, including the one thrown when getActivity() is still null,
        // so an early call does nothing.
        try {
            if (isVisibleToUser) {
                if (getActivity().getIntent().getStringExtra(HomeActivity.EXTRAS_NEW_MESSAGE) != null) {
                    getActivity().findViewById(R.id.imageView_indicator).setVisibility(View.VISIBLE);
                } else {
                    getActivity().findViewById(R.id.imageView_indicator).setVisibility(View.GONE);
                }

                // The new-message extra is removed after it is read, so the indicator shows only
                // on the first visible pass after the intent arrived.
                getActivity().getIntent().removeExtra(HomeActivity.EXTRAS_NEW_MESSAGE);

                // The view is null when this is called before onCreateView, and then the restore
                // is skipped.
                if (getView() != null) {
                    Switch _switch = ButterKnife.findById(getView(), R.id._switch);

                    setContentFragment(_switch);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_settings:
                HomeActivity.class.cast(getActivity()).showPagerItem(HomeAdapter.ITEM_SETTINGS);
                break;

            case R.id.imageView_chat:
                HomeActivity.class.cast(getActivity()).showPagerItem(HomeAdapter.ITEM_CHAT);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Labels, child fragment, tracking and saved page all follow the checked state: checked
        // means group and unchecked means single.
        if (getView() != null) {
            getView().findViewById(R.id.textView_single).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            getView().findViewById(R.id.textView_group).setVisibility(!isChecked ? View.VISIBLE : View.INVISIBLE);

            showFragment(isChecked ? FlipGroupFragment.newInstance() : FlipSingleFragment.newInstance());

            if (isChecked) {
                mTracker.setScreenName("Screen - Group");
            } else {
                mTracker.setScreenName("Screen - Single");
            }
            mTracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());

            HomeActivity.class.cast(getActivity()).hideGroupTips();

            // Saving the page here is what lets setContentFragment restore it on the next visit.
            if (isChecked) {
                UserProfile.setLastSwipePage(getContext(), FlipGroupFragment.class.getName());
            } else {
                UserProfile.setLastSwipePage(getContext(), FlipSingleFragment.class.getName());
            }
        }
    }

    /**
     * For a saved group page only the switch is set. CompoundButton calls the listener only when
     * the state changes, so an already checked switch replaces nothing. In every other case the
     * single fragment is shown directly, and the switch is left as it is.
     */
    private void setContentFragment(Switch _switch) {
        if (UserProfile.getLastSwipePage(getContext()).equals(FlipGroupFragment.class.getName())) {
            _switch.setChecked(true);
        } else {
            showFragment(FlipSingleFragment.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        // Allowing state loss lets the replacement commit even if the host state was already
        // saved, for example when it runs from a visibility callback.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commitAllowingStateLoss();
    }

    /**
     * The view must exist. The explicit replace still shows the group fragment when the switch was
     * already checked and no listener call happens.
     */
    public void changeChildFragment() {
        Switch _switch = ButterKnife.findById(getView(), R.id._switch);
        _switch.setChecked(true);
        showFragment(FlipGroupFragment.newInstance());
    }

    public boolean isGroupShown() {
        // Reads the answer from the switch, so the view must exist.
        Switch _switch = ButterKnife.findById(getView(), R.id._switch);

        return _switch.isChecked();
    }
}
