/*
 * Callback reporting which ViewPager position was clicked.
 */
package com.fentaren.o2o.newo2o.module.home.listener;

public interface ViewPagerClickListener {
    void onViewPagerClick(int position);
}
