/*
 * Callback for a full refresh and for loading a given page.
 */
package com.fentaren.o2o.newo2o.module.home.listener;

public interface RefreshLoadListener {
    void onRefresh();
    void onLoadMore(int page);
}
