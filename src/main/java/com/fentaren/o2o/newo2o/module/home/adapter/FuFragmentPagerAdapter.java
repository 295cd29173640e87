/*
 * Supplies FuContentFragment pages to a ViewPager, taking tab titles from setTitle. It keeps a
 * position-to-fragment map of the pages that are currently instantiated: instantiateItem records
 * each fragment and destroyItem drops it. getFragment therefore returns only live pages, attaching
 * the shared refresh and scroll listeners as it does. Call setTitle before the pager asks for its
 * count, since getCount and getPageTitle read that list.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.fragment.FuContentFragment;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FuFragmentPagerAdapter extends FragmentPagerAdapter{

    public final int tabCount = 6;

    private List<String> titles = new ArrayList<>();
    private SparseArray<FuContentFragment> fragments;
    private final RefreshLoadListener refreshListener;
    private final ScrollListener scrollListener;

    public FuFragmentPagerAdapter(FragmentManager fm, RefreshLoadListener refreshLoadListener, ScrollListener scrollListener) {
        super(fm);
        // At construction titles is still empty, so the initial capacity is zero, and the
        // SparseArray grows as pages are added.
        fragments = new SparseArray<>(getCount());
        this.refreshListener = refreshLoadListener;
        this.scrollListener = scrollListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds instead of
        // calling getItem, so caching here catches both new and reused pages.
        FuContentFragment fragment = (FuContentFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * Returns null for a position that is not instantiated, and reattaches both listeners on every
     * call.
     */
    public FuContentFragment getFragment(int position) {
        if (fragments.get(position) != null) {
            fragments.get(position).setRefreshListener(refreshListener);
            fragments.get(position).setScrollListener(scrollListener);
        }
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Each page starts without arguments, and its listeners come from getFragment.
        return new FuContentFragment();

    }

    @Override
    public int getCount() {
        if (titles != null) {
            return titles.size();
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);

    }

    /**
     * Only swaps the reference, so the pager sees the new count after it is notified.
     */
    public void setTitle(List<String> titles) {
        this.titles = titles;
    }
}
