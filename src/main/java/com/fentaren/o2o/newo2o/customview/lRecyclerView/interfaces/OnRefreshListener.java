/*
 * Called by LRecyclerView when a released pull or refresh() starts refreshing.
 */
package com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
