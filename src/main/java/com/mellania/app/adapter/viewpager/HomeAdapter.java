/*
 * Supplies the three home pages, settings, flip and chat, to a fragment-state pager, and creates a
 * new fragment each time the pager asks for a position.
 */
package com.mellania.app.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mellania.app.fragment.ChatFragment;
import com.mellania.app.fragment.FlipFragment;
import com.mellania.app.fragment.SettingsFragment;
import com.mellania.app.fragment.base.SnapmatchFragment;

public class HomeAdapter extends FragmentStatePagerAdapter {

    /**
     * These position constants are the cases in getItem and must stay within getCount's 3.
     */
    public static final int ITEM_SETTINGS = 0;

    public static final int ITEM_FLIP = 1;

    public static final int ITEM_CHAT = 2;

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        SnapmatchFragment fragment;

        switch (position) {
            case ITEM_SETTINGS:
                fragment = SettingsFragment.newInstance();
                break;

            case ITEM_FLIP:
                fragment = FlipFragment.newInstance();
                break;

            case ITEM_CHAT:
                fragment = ChatFragment.newInstance();
                break;

            default:
                // Any position outside 0 to 2 falls back to the settings page.
                fragment = SettingsFragment.newInstance();
                break;
        }

        return fragment;
    }
}
