/*
 * Builds DouHandselRecordFragment pages from a list of titles, passing each an int "type" argument
 * chosen by position. Each instantiated fragment is recorded by position so that getFragment can
 * return it.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.mine.fragment.DouHandselRecordFragment;

import java.util.List;

public class DouHandselRecordFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private SparseArray<DouHandselRecordFragment> fragments;

    public DouHandselRecordFragmentPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        // Assigned after titles so that getCount reads the real size.
        fragments = new SparseArray<>(getCount());
    }

    @Override
    public Fragment getItem(int position) {
        DouHandselRecordFragment douHandselRecordFragment = new DouHandselRecordFragment();
        // The types run opposite to the positions: position 0 gets 2, position 1 gets 1, and any
        // other position keeps the default of 2.
        int type = 2;
        switch (position) {
            case 0:
                type = 2;
                break;
            case 1:
                type = 1;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("type", type);
        douHandselRecordFragment.setArguments(args);
        return douHandselRecordFragment;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DouHandselRecordFragment fragment = (DouHandselRecordFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * Does nothing, so each page keeps its entry in fragments once instantiated, and getFragment
     * can still return it after the page scrolls away.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Returns null for a position that has never been instantiated.
     */
    public DouHandselRecordFragment getFragment(int position) {
        return fragments.get(position);
    }
}
