/*
 * Supplies ViewPager pages of ChoujiangRecordFragment, one per title, and tracks the fragment
 * instances currently attached. instantiateItem records each fragment, including ones the
 * FragmentManager restores instead of asking getItem, and destroyItem drops it. getFragment
 * returns the tracked instance and attaches the shared refresh and scroll listeners each time it
 * is called.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;

public class ChoujiangRecordFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {"虚拟奖品", "实物奖品"};
    /**
     * Sized with getCount in the constructor; this works because field initializers such as titles
     * run right after super(fm) and before the next statement.
     */
    private SparseArray<ChoujiangRecordFragment> fragments;
    private final RefreshLoadListener refreshListener;
    private final ScrollListener scrollListener;

    public ChoujiangRecordFragmentPagerAdapter(FragmentManager fm, RefreshLoadListener refreshListener, ScrollListener scrollListener) {
        super(fm);
        fragments = new SparseArray<>(getCount());
        this.refreshListener = refreshListener;
        this.scrollListener = scrollListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment already added to the FragmentManager when there is one, so
        // restored pages are recorded too.
        ChoujiangRecordFragment fragment = (ChoujiangRecordFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * Returns null for a page that is not attached; the listeners are set here rather than in
     * getItem, so a fragment gets them only once a caller asks for it.
     */
    public ChoujiangRecordFragment getFragment(int position) {
        if (fragments.get(position) != null) {
            fragments.get(position).setRefreshListener(refreshListener);
            fragments.get(position).setScrollListener(scrollListener);
        }
        return fragments.get(position);
    }


    @Override
    public Fragment getItem(int position) {
        ChoujiangRecordFragment fragment = new ChoujiangRecordFragment();
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = this.titles[position];
        return title;
    }

    /**
     * getCount follows this array's length, so a new array can change the number of pages.
     */
    public void setPageTitle(String[] pageTitle) {
        this.titles = pageTitle;
    }
}
