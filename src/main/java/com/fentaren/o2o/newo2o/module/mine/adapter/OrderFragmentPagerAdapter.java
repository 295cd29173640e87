/*
 * Pages a list of fragments that the caller has already built, in list order, with the count
 * following the list's size.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager manager;
    private List<Fragment> fragments;

    public OrderFragmentPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.manager = manager;
        this.fragments = fragments;
    }


    /**
     * Returns the same instance from the list on each call instead of creating a new fragment.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
