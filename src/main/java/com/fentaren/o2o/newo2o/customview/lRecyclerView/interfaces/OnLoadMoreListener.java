/*
 * Called by LRecyclerView when scrolling stops with its last rows in view.
 */
package com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
