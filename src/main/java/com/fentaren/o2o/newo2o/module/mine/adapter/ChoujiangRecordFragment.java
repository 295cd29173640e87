/*
 * Lists lottery prize records in an LRecyclerView with pull-to-refresh and load-more. Records may
 * arrive before or after the view exists: setData and addData always update the local list, and
 * they pass the change to the adapter only once initViews has created the recycler view. Refresh
 * and load-more gestures go to the RefreshLoadListener, such as the one
 * ChoujiangRecordFragmentPagerAdapter.getFragment supplies. That listener fetches the data and
 * reports back through setPage, refreshComplete, loadNoMore and reset.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.mine.bean.LotteryPrizeRecord;

import java.util.ArrayList;
import java.util.List;

public class ChoujiangRecordFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, LRecyclerView.LScrollListener {
    private PrizeRecordAdapter adapter;
    private LRecyclerView recyclerView;
    private List<LotteryPrizeRecord> records = new ArrayList<>();
    private RefreshLoadListener refreshListener;
    private ScrollListener scrollListener;
    /**
     * The last page loaded; it starts at 1 and changes only through setPage, so the caller must
     * call setPage after each successful load or onLoadMore keeps asking for the same page.
     */
    int page = 1;


    /**
     * Before initViews, the new list is what initViews later hands to the adapter.
     */
    public void setData(List<LotteryPrizeRecord> records) {
        this.records = records;
        if (recyclerView != null)
            adapter.setData(records);
    }

    /**
     * Appends to the local list, creating it if it was null, so a later initViews still sees every
     * record received.
     */
    public void addData(List<LotteryPrizeRecord> infos) {
        if (this.records != null)
            this.records.addAll(infos);
        else {
            this.records = new ArrayList<>();
            this.records.addAll(infos);
        }
        if (recyclerView != null)
            adapter.addData(infos);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyc_news_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PrizeRecordAdapter(getActivity(), records);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLScrollListener(this);
        // The divider thickness and left and right insets come from dimension resources, truncated
        // to whole pixels by the int casts.
        recyclerView.addItemDecoration(new DividerDecoration((int) getResources().getDimension(R.dimen.y1),(int)  getResources().getDimension(R.dimen.x20), (int) getResources().getDimension(R.dimen.x20), getResources().getColor(R.color.gray_eeeeee)));

    }

    public void setRefreshListener(RefreshLoadListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_content_fragment;
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one, for example 3 when page is 2; refreshListener
        // must be set before the list can be scrolled or pulled, since it is called directly.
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
     * Passes the count to LRecyclerView unchanged.
     */
    public void refreshComplete(int NEWS) {
        recyclerView.refreshComplete(NEWS);
    }

    public void loadNoMore() {
        recyclerView.setNoMore(true);
    }

    public void reset() {
        recyclerView.setReset();
    }

    /**
     * The LScrollListener callbacks do nothing here.
     */
    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

}
