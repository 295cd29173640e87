/*
 * Shows a pull-to-refresh, load-more list of MyOrder items and hands both gestures to an
 * externally set RefreshLoadListener. Data may arrive before the view exists: setData and addData
 * always store into items, and initViews later builds the ClassOrderAdapter from whatever items
 * holds at that moment. The owner keeps the page number through setPage and getCurPage, and ends
 * loading states through refreshComplete, loadNoMore and reset. The adapter is given the host
 * activity cast to MyClassActivity, so the fragment must be hosted by that activity.
 */
package com.fentaren.o2o.newo2o.sxy.classes;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.sxy.adapter.ClassOrderAdapter;
import com.fentaren.o2o.newo2o.sxy.model.MyOrder;
import com.fentaren.o2o.newo2o.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的课程Fragment
 */

public class MyClassFragment extends BaseFragment implements OnItemClickListener,
        OnLoadMoreListener, OnRefreshListener {

    private LRecyclerView recyclerView;
    private ClassOrderAdapter adapter;
    private List<MyOrder> items;
    private RefreshLoadListener refreshListener;
    private int page = 1;

    /**
     * Replaces the list reference. The adapter is only touched once recyclerView exists, because
     * both are created together in initViews.
     */
    public void setData(List<MyOrder> items) {
        this.items = items;
        if (recyclerView != null) {
            adapter.setData(items);
        }
    }

    /**
     * Appends the batch to the local list, creating it if absent, and passes the same batch to the
     * adapter when the view is built.
     */
    public void addData(List<MyOrder> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = new ArrayList<>();
            this.items.addAll(items);
        }
        if (recyclerView != null) {
            adapter.addData(items);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myclass_content_fragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyc_myclass_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtils.dip2px(getActivity(), 15.0F),
                0, 0, getActivity().getResources().getColor(R.color.home_frag_bg)));
        // The adapter receives the current items reference, which is still null if no data has
        // been set yet.
        adapter = new ClassOrderAdapter(getContext(), items, (MyClassActivity) getActivity());
        LRecyclerViewAdapter lRecAdapter = new LRecyclerViewAdapter(adapter);
        lRecAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(lRecAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    public void setRefreshListener(RefreshLoadListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one but does not advance page itself; the owner must
        // call setPage after a successful load. setRefreshListener must have been called before
        // the list can trigger this.
        refreshListener.onLoadMore(page + 1);
    }

    @Override
    public void onRefresh() {
        refreshListener.onRefresh();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCurPage() {
        return page;
    }

    /**
     * This method and the two after it have no null check, so they may only be called after
     * initViews has run.
     */
    public void reset() {
        recyclerView.setReset();
    }

    public void refreshComplete(int pageSize) {
        recyclerView.refreshComplete(pageSize);
    }

    public void loadNoMore(boolean isNoMore) {
        recyclerView.setNoMore(isNoMore);
    }

    /**
     * Requires items to be non-null; the adapter is refreshed with the whole list rather than a
     * single removal.
     */
    public void removeItem(MyOrder order) {
        items.remove(order);
        if (recyclerView != null) {
            adapter.setData(items);
        }
    }
}
