/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, with the page count taken
 * from the list's size.
 */
package me.gold.day.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CommentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = null;

    public CommentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment instead of throwing.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

}
