/*
 * Creates one TJcardFragment per title and gives each an int "type" argument chosen by position.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fentaren.o2o.newo2o.module.mine.fragment.TJcardFragment;

import java.util.List;

public class TJcardFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public TJcardFragmentPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        TJcardFragment tJcardFragment = new TJcardFragment();
        // Positions 1 to 3 give the same number as their type; position 0, and any position past
        // 3, gets 0, so a fifth title would get 0.
        int type = 0;
        switch (position) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
        }
        Bundle args = new Bundle();
        args.putInt("type", type);
        tJcardFragment.setArguments(args);
        return tJcardFragment;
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
