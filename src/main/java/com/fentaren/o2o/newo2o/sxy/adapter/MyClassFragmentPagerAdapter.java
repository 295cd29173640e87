/*
 * Serves four MyClassFragment pages titled by order state, and remembers the live fragment for
 * each position in a SparseArray. instantiateItem stores whatever fragment the
 * FragmentPagerAdapter hands back, new or restored, and destroyItem removes it. As a result,
 * getFragment finds only pages currently instantiated. getFragment also gives the shared
 * RefreshLoadListener to that fragment before returning it.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassFragment;

public class MyClassFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private final SparseArray<MyClassFragment> fragments;
    private final RefreshLoadListener refreshListener;

    public MyClassFragmentPagerAdapter(FragmentManager fm, RefreshLoadListener refreshListener) {
        super(fm);
        titles = new String[]{"待付款", "未开始", "进行中", "已结束"};
        // getCount reads titles, so titles must be assigned before this line.
        fragments = new SparseArray<>(getCount());
        this.refreshListener = refreshListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds rather than one
        // from getItem; storing its result keeps the map pointing at the instance actually shown.
        MyClassFragment fragment = (MyClassFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);// 保存每个Fragment对象
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    // 通过position获取指定的Fragment对象
    public MyClassFragment getFragment(int position) {
        // Returns null for a position that has not been instantiated yet or has been destroyed,
        // and in that case no listener is set.
        if (fragments.get(position) != null) {
            fragments.get(position).setRefreshListener(this.refreshListener);
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists for the position; every
        // page starts as a plain MyClassFragment with no arguments.
        return new MyClassFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
