/*
 * Displays OrderInfo entries in an LRecyclerView and leaves all loading to its host. Pull-down and
 * load-more gestures go to a RefreshLoadListener, and the host pushes results back through setData
 * or addData. The host ends a gesture with refreshComplete, loadNoMore or reset. Paging is also
 * owned by the host through setPage; the fragment reads page only to ask for the following one.
 * Data set before the view exists is kept in comments and handed to the adapter when initView
 * builds it.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderCommentAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentContentFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, LRecyclerView.LScrollListener {
    /**
     * Argument key read in initView; without arguments hasComment stays false, and the value is
     * passed on to the adapter.
     */
    public static final String KEY_HAS_COMMENT = "hasComment";

    private LRecyclerView recyclerView;
    private OrderCommentAdapter adapter;
    private List<OrderInfo> comments = new ArrayList<>();
    private RefreshLoadListener refreshListener;

    private boolean hasComment;

    /**
     * Before initView only the reference is stored; the recyclerView check also covers the
     * adapter, since both are created in initView.
     */
    public void setData(List<OrderInfo> comments){
        this.comments = comments;
        if (recyclerView != null){
            adapter.setData(this.comments);
        }
    }
    /**
     * A null list is replaced by a new one. The adapter receives only the new batch, not the whole
     * list.
     */
    public void addData(List<OrderInfo> comments){
        if (this.comments != null){
            this.comments.addAll(comments);
        }else {
            this.comments = new ArrayList<>();
            this.comments.addAll(comments);
        }

        if (recyclerView != null){
            adapter.addData(comments);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_content_fragment;
    }

    @Override
    protected void initView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            hasComment = bundle.getBoolean(KEY_HAS_COMMENT);
        }
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.recyc_news_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with whatever setData or addData stored before the view was built.
        adapter = new OrderCommentAdapter(getActivity(), comments, hasComment);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLScrollListener(this);
    }

    private ScrollListener scrollListener;

    /**
     * Must be set before the user can pull or reach the end of the list, because onLoadMore and
     * onRefresh call it without a null check.
     */
    public void setRefreshListener(RefreshLoadListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrolled(int distanceX, int distanceY) {

    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one without changing page. Example: with page 2 it
        // requests 3, and page stays 2 until the host calls setPage, so a second load-more before
        // then asks for 3 again.
        refreshListener.onLoadMore(page + 1);
    }

    @Override
    public void onRefresh() {
        refreshListener.onRefresh();
    }

    /**
     * Package-private and starts at 1; changed only through setPage.
     */
    int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    public int getCurPage(){
        return  page;
    }

    /**
     * size is the number of items just loaded and is passed to the list to end its refresh or
     * load-more state.
     */
    public void refreshComplete(int size) {
        recyclerView.refreshComplete(size);
    }

    public void loadNoMore() {
        // Tells the list that there is nothing further to load.
        recyclerView.setNoMore(true);
    }

    public void reset(){
        // Delegates to the list's own reset.
        recyclerView.setReset();
    }
}
