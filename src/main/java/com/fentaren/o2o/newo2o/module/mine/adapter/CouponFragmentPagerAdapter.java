/*
 * Creates one CouponFragment per title and gives each an int "type" argument taken from its
 * position.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fentaren.o2o.newo2o.module.mine.fragment.CouponFragment;

import java.util.List;

public class CouponFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public CouponFragmentPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        CouponFragment couponFragment = new CouponFragment();
        // Positions 0, 1 and 2 give type 0, 1 and 2; any later position keeps 0, so a fourth title
        // would also get 0.
        int type = 0;
        switch (position) {
            case 0:
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("type", type);
        couponFragment.setArguments(args);
        return couponFragment;
    }

    @Override
    public int getCount() {
        // A null title list gives zero pages.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
