/*
 * Callback for scroll direction and the first and last visible positions.
 */
package com.fentaren.o2o.newo2o.module.home.listener;

public interface ScrollListener {
    void scrollUp();
    void srcollDown();
    void onScrolled(int first, int last);
}
