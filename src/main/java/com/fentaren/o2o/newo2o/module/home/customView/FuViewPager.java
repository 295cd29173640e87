/*
 * Makes the one-argument setCurrentItem jump to the page without smooth scrolling, while the
 * two-argument form passes the caller's choice through.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FuViewPager extends ViewPager {


    public FuViewPager(Context context) {
        super(context);
    }

    public FuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
