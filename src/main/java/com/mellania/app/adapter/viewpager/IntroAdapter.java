/*
 * Provides the three intro pages: two image-and-text slides, and a final page of type
 * IntroFragmentFB that the adapter keeps a reference to so the caller can reach it. Positions 0
 * and 1 get a new fragment on each request, while position 2 reuses one instance.
 */
package com.mellania.app.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.mellania.app.R;
import com.mellania.app.fragment.base.SnapmatchFragment;
import com.mellania.app.fragment.intro.IntroFragment;
import com.mellania.app.fragment.intro.IntroFragmentFB;

public class IntroAdapter extends FragmentStatePagerAdapter {

    private IntroFragmentFB mIntroFragmentFB;

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Positions 0, 1 and 2 are the only pages.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        SnapmatchFragment fragment;

        switch (position) {
            case 1:
                fragment = IntroFragment.newInstance(R.drawable.slide_intro_2, R.string.fragment_intro_2_big, R.string.fragment_intro_2_small);
                break;

            // The position-2 fragment is created once and kept; instantiateItem also keeps one
            // that the pager restored, so getIntroFragmentFB returns the instance the pager shows.
            case 2:
                if (mIntroFragmentFB == null) {
                    mIntroFragmentFB = IntroFragmentFB.newInstance();
                }
                fragment = mIntroFragmentFB;
                break;

            default:
                // Position 0, and any position other than 1 and 2, gets the first slide.
                fragment = IntroFragment.newInstance(R.drawable.slide_intro_1, R.string.fragment_intro_1_big, R.string.fragment_intro_1_small);
                break;
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either returns a fragment it already holds or calls getItem; the cast
        // relies on position 2 always holding an IntroFragmentFB.
        Object item = super.instantiateItem(container, position);
        if (position == 2) {
            mIntroFragmentFB = (IntroFragmentFB) item;
        }
        return item;
    }

    /**
     * Returns null until the pager has instantiated position 2.
     */
    public IntroFragmentFB getIntroFragmentFB() {
        return mIntroFragmentFB;
    }
}
