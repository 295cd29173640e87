/*
 * A two-page ViewPager adapter of CommentContentFragment: the second page is created with
 * hasComment set to true, and the first has no arguments. Attached fragments are tracked in
 * instantiateItem and destroyItem, and getFragment sets the shared listeners on the tracked
 * instance on each call.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.mine.fragment.CommentContentFragment;

public class CommentFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount uses titles.length, so the page count follows titles rather than this field.
     */
    public final int pageCount = 2;
    private String[] titles = {"未评价", "已评价"};
    private SparseArray<CommentContentFragment> fragments;
    private final RefreshLoadListener refreshListener;
    private final ScrollListener scrollListener;

    public CommentFragmentPagerAdapter(FragmentManager fm, RefreshLoadListener refreshListener, ScrollListener scrollListener) {
        super(fm);
        // Works because the titles initializer has already run by this point, so getCount returns
        // 2.
        fragments = new SparseArray<>(getCount());
        this.refreshListener = refreshListener;
        this.scrollListener = scrollListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fragments restored by the FragmentManager come through here too, so they are recorded as
        // well.
        CommentContentFragment fragment = (CommentContentFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * Returns null until the page is attached, and sets both listeners again on every call.
     */
    public CommentContentFragment getFragment(int position) {
        if (fragments.get(position) != null) {
            fragments.get(position).setRefreshListener(refreshListener);
            fragments.get(position).setScrollListener(scrollListener);
        }
        return fragments.get(position);
    }


    @Override
    public Fragment getItem(int position) {
        CommentContentFragment fragment = new CommentContentFragment();
        // Only position 1 gets a bundle; position 0 gets no arguments at all.
        if (position == 1) {
            Bundle args = new Bundle();
            args.putBoolean("hasComment",true);
            fragment.setArguments(args);
        }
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

    public void setPageTitle(String[] pageTitle) {
        this.titles = pageTitle;
    }
}
