/*
 * A NestedScrollView that takes vertical drags away from its children, notes when a scroll that is
 * not driven by touch settles, and can slow flings by a divisor.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollviewNestedRecyclerview extends NestedScrollView {

    private int touchSlop;

    private int lastRawY;
    private int lastRawX;

    public boolean scrollStopped = true;

    public ScrollviewNestedRecyclerview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollviewNestedRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollviewNestedRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Records the touch-down point, then claims the gesture once vertical travel since down
     * exceeds the touch slop, so a child such as a list stops receiving it. Horizontal travel is
     * not checked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastRawY;
                if (Math.abs(deltaY) > touchSlop) {
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // Marks scrolling as stopped when a step not driven by touch moves at most 2 px
        // horizontally. Within this class, scrollStopped is set only here.
        if (deltaX <= 2 && deltaX >= -2 && !isTouchEvent) {
            setScrollStoped(true);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setScrollStoped(boolean scrollStoped) {
        this.scrollStopped = scrollStoped;

    }

    /**
     * Divides fling velocity: with 3, a 3000 px/s fling starts at 1000, and 1 leaves flings
     * unchanged. The divisor must not be zero, since the division would throw.
     */
    private int flingDivisor = 1;

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / flingDivisor);
    }

    public void setIntroduce(int fling) {
        flingDivisor = fling;
    }

}
