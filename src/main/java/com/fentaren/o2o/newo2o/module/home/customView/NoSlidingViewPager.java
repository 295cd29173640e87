/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, both touch handlers
 * return false, so drags are neither taken from children nor consumed, and only code changes the
 * page. Both constructors leave swiping off until setScrollble(true) is called.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlidingViewPager extends ViewPager {
    // 是否可以进行滑动
    private boolean scrollable;

    public NoSlidingViewPager(Context context) {
        super(context);
    }

    public NoSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollable = false;
    }


    // 设置是否可以进行滑动
    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollable)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

}
