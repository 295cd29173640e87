/*
 * Supplies three MessageContentFragment pages to a ViewPager, taking the count from the fixed
 * title array. instantiateItem caches each live fragment by position and destroyItem removes it.
 * getFragment can then return the current page with the refresh listener attached.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.module.home.fragment.MessageContentFragment;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;

/**
 * 消息fragment适配器
 *
 */

public class MessageFragmentPagerAdapter extends FragmentPagerAdapter{

    public final int tabCount = 3;

    /**
     * Only the array's length is read, and getPageTitle is not overridden here, so these strings
     * do not reach the tabs through this class.
     */
    private String[] titles = new String[]{"优惠信息","活动通知","系统信息"};
    private SparseArray<MessageContentFragment> fragments;
    private final RefreshLoadListener refreshListener;

    public MessageFragmentPagerAdapter(FragmentManager fm, RefreshLoadListener refreshLoadListener) {
        super(fm);
        // getCount already works here because titles is set at its declaration, which gives a
        // capacity of three.
        fragments = new SparseArray<>(getCount());
        this.refreshListener = refreshLoadListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MessageContentFragment fragment = (MessageContentFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * Returns null when the page at that position is not instantiated.
     */
    public MessageContentFragment getFragment(int position) {
        if (fragments != null && fragments.get(position) != null) {
            fragments.get(position).setRefreshListener(refreshListener);
        }
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return new MessageContentFragment();

    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
