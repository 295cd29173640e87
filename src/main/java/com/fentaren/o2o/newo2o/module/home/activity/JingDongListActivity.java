/*
 * Sets up a vertical product list screen. bindListeners wires the back, search, reload and
 * scroll-to-top buttons, then seeds the list with ten blank product beans and attaches them to an
 * LRecyclerView through a wrapping adapter. The activity registers itself for the list's refresh,
 * load-more and scroll callbacks, whose bodies are empty here. It also handles clicks: search
 * opens SearchActivity and closes this screen, and reload shows the list again and refreshes it.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.JingDongProductAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.JingDongProductBean;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 京东商品列表
 */
public class JingDongListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, LRecyclerView.LScrollListener {

    @ViewInject(id = R.id.lrcyc_jingdong_list)
    private LRecyclerView recyclerView;

    @ViewInject(id = R.id.ib_to_top)
    private ImageButton toTopButton;

    @ViewInject(id = R.id.rl_noresult)
    private RelativeLayout noResultLayout;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    /**
     * 重新加载按钮
     */
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    /**
     * intent传入的type
     */
    private int type = 0;

    /**
     * Ten default beans created in bindListeners; the adapter is built on this same list.
     */
    private List<JingDongProductBean> products;

    private JingDongProductAdapter productAdapter;

    /**
     * Wraps productAdapter; the recycler view and the item click listener both use this wrapper.
     */
    private LRecyclerViewAdapter wrapperAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jing_dong_list;
    }

    @Override
    protected void initViews() {
        // Reads the type extra, defaulting to 0, before the listeners and the list are set up.
        readIntentType();
        bindListeners();


    }

    private void bindListeners() {
        // The scroll-to-top button starts hidden.
        toTopButton.setVisibility(View.GONE);
        toTopButton.setOnClickListener(this);

        reloadButton.setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);

        products = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            products.add(new JingDongProductBean());
        }

        // Built after products is filled, so the adapter starts with the ten items.
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        productAdapter = new JingDongProductAdapter(this, products);
        wrapperAdapter = new LRecyclerViewAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(wrapperAdapter);

        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLScrollListener(this);
    }

    /**
     * 读取intent得类型
     */
    private void readIntentType() {
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_to_top:
                scrollToTop();
                break;
            case R.id.rl_search:
                // Opens search and finishes this screen, so going back from search does not return
                // here.
                startActivity(new Intent(this, SearchActivity.class));
                finish();
                break;
            case R.id.btn_reload:
                // Shows the list again, hides the no-network page and triggers the list's refresh.
                ViewUtils.showView(recyclerView, true);
                ViewUtils.showView(noNetLayout, false);
                recyclerView.refresh();
                break;
        }
    }

    /**
     * 滑动到顶部
     */
    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
        toTopButton.setVisibility(View.GONE);
        recyclerView.refreshComplete(0);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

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
    public void onScrollStateChanged(int state) {

    }


}
