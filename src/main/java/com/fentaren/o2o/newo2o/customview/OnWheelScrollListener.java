package com.fentaren.o2o.newo2o.customview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the WheelView is being scrolled
 * <p>The onScrollingFinished() method is called when the Wheel View is idle after scrolling
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
