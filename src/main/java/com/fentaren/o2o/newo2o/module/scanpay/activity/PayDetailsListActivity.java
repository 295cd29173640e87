/*
 * Lists the user's offline payment summaries page by page and opens the detail screen for the one
 * tapped. The refresh started in setupRecyclerView triggers the first load. onRefresh resets page
 * to 1, hides any no-result or no-network layout and clears the rows, and loadPage then posts the
 * user id and page number. Each non-empty response appends to items and advances page, which
 * onLoadMore and reload then request. Tapping a row passes that items entry to
 * PayDetailsActivity.actionStart, and the reload button starts a fresh refresh.
 */
package com.fentaren.o2o.newo2o.module.scanpay.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsListModel;
import com.fentaren.o2o.newo2o.module.scanpay.paydetails.PayDetailsListAdapter;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消费明细页面
 */

public class PayDetailsListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener {

    @ViewInject(id = R.id.lrecyc_paydetailslist)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    //无数据布局
    @ViewInject(id = R.id.rl_noresult)
    private RelativeLayout noResultLayout;
    //无网络布局
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.tv_no_goods)
    private TextView noGoodsView;

    private PayDetailsListAdapter adapter;

    /**
     * Loaded summaries in page order. A tapped position indexes straight into this list, and it is
     * handed to the adapter at construction.
     */
    private List<PayDetailsListModel.DataBean.PayDetailsListBean> items = new ArrayList<>();

    //加载页数
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_details_list;
    }

    @Override
    protected void init() {
        setTitles();
        setListeners();
        setupRecyclerView();
    }

    /**
     * The parameter shadows the field inside the callback, so the first-page checks test the
     * number requested, not the current counter.
     */
    private void loadPage(final int page) {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("page", page);
        OkhttpUtil.post("/tradeCenter/order/v1/getOfflinePayList", model, new OkhttpUtil.ToastCallback() {

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A "no_network" failure on page 1 swaps the list for the no-network layout, and
                // any other failure on page 1 only ends the refresh. On later pages, this activity
                // becomes the network-error listener, so reload retries the failed page.
                if (e != null && "no_network".equals(e.getMessage())) {
                    if (page == 1) {
                        recyclerView.refreshComplete(0);
                        ViewUtils.showView(recyclerView, false);
                        ViewUtils.showView(noNetLayout, true);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(PayDetailsListActivity.this);
                    }
                } else {
                    if (page == 1) {
                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(PayDetailsListActivity.this);
                    }
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("。。。getScanPayList" + json);

                PayDetailsListModel payDetailsListModel = JsonUtil.json2Object(json, PayDetailsListModel.class);
                // Code 10000 is handled as success. Codes 60004 and 60005 open the login screen,
                // and any other code toasts the server message after ending the refresh with zero
                // rows.
                if (payDetailsListModel.getCode() == 10000) {//返回成功
                    if (payDetailsListModel.getData() != null && payDetailsListModel.getData().getList() != null && payDetailsListModel.getData().getList().size() > 0) {

                        appendItems(payDetailsListModel.getData().getList());
                    } else {
                        // Example: an empty page 1 shows the no-result layout, while an empty page
                        // 4 only marks the list as having no more and keeps the three pages
                        // already shown.
                        if (page == 1) {
                            recyclerView.refreshComplete(0);
                            ViewUtils.showView(recyclerView, false);
                            ViewUtils.showView(noResultLayout, true);
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    }

                } else if (payDetailsListModel.getCode() == 60005 || payDetailsListModel.getCode() == 60004) {//重新登录
                    recyclerView.refreshComplete(0);
                    LoginActivity.actionStart(PayDetailsListActivity.this, 1);
                } else {//其他情况
                    recyclerView.refreshComplete(0);
                    Toast.makeText(PayDetailsListActivity.this, payDetailsListModel.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void appendItems(List<PayDetailsListModel.DataBean.PayDetailsListBean> list) {
        // page advances only after a non-empty page, so a failed or empty request leaves it
        // pointing at the same page for the next attempt.
        page++;
        if (items != null) {
            items.addAll(list);
        } else {
            items = new ArrayList<>();
            items.addAll(list);
        }
        recyclerView.refreshComplete(list.size());
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void setTitles() {
        titleView.setText(getResources().getString(R.string.personal_account));
        // Sets the text shown inside the no-result layout when the first page comes back empty.
        noGoodsView.setText(getResources().getString(R.string.no_payment_list));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayDetailsListAdapter(this, items);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        lRecyclerViewAdapter.setOnItemClickListener(this);
        // No other call in init starts a request, so this refresh loads the first page.
        recyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes loadPage treat the reply as a first page, with full-screen
        // empty and no-network handling.
        page = 1;
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(recyclerView, true);
            ViewUtils.showView(noNetLayout, false);
        }
        if (noResultLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(recyclerView, true);
            ViewUtils.showView(noResultLayout, false);
        }
        if (items != null) {
            items.clear();
        }
        adapter.clear();
        loadPage(page);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_title_bar_back) {
            finish();
        } else if (view.getId() == R.id.btn_reload) {
            // Goes through refresh instead of loadPage, so onRefresh resets page and swaps the
            // no-network layout back for the list.
            recyclerView.refresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (items != null) {
            // The bound check ignores positions past the loaded rows instead of letting items.get
            // throw.
            if (position < items.size()) {
                PayDetailsActivity.actionStart(this, items.get(position));
            }
        }
    }

    @Override
    public void reload() {
        // Retries the page that failed, since failures never advance the counter.
        loadPage(page);
    }

    @Override
    public void onLoadMore() {
        loadPage(page);
    }
}
