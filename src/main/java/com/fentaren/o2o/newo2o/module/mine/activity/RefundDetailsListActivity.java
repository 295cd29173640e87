/*
 * Pages through the user's offline pay records in a pull-to-refresh LRecyclerView. payList is the
 * same list handed to PayDetailsListAdapter, so loadPayList's success path appends to it and then
 * reports to the view how many rows arrived. pageNum is the next page to fetch: onRefresh resets
 * it to 1 and clears the list, and appendItems advances it only after a non-empty page. Load more
 * and the network-error retry therefore both request the page that has not yet arrived. A failed
 * first page switches to a full-screen no-network or empty layout, while later pages only change
 * the list's load-more state.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fentaren.o2o.newo2o.module.scanpay.paydetails.PayDetailsListAdapter;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsListModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: 扫码到付详情列表
 * Description: 扫码到付详情列表
 */

public class RefundDetailsListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener {

    private PayDetailsListAdapter adapter;
    @ViewInject(id = R.id.lrecyc_paydetailslist)
    private LRecyclerView listView;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.rl_noresult)
    private RelativeLayout emptyLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;//没有网络情况

    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.tv_no_goods)
    private TextView noGoodsView;

    /**
     * Shared with the adapter by reference, so clearing or appending here changes what the adapter
     * shows.
     */
    private List<PayDetailsListModel.DataBean.PayDetailsListBean> payList = new ArrayList<>();
    /**
     * The next page to request, counted from 1. For example, after page 1 returns rows it becomes
     * 2.
     */
    private int pageNum = 1;

    @Override
    protected void initViews() {
        setTitleTexts();
        setListeners();
        initRecyclerView();
    }

    /**
     * page is final so the callback can tell whether this was the first page.
     */
    private void loadPayList(final int page) {
        MyRequestModel request = new MyRequestModel();
        request.put("userId", UserSessionUtil.getAuth().getUserId());
        request.put("page", page);
        OkhttpUtil.post("/tradeCenter/order/v1/getOfflinePayList", request, new OkhttpUtil.ToastCallback() {

            @Override
            public void onFail(IOException e) {
                super.onFail(e);

                // A no_network message on page 1 replaces the list with the no-network layout,
                // whose reload button calls listView.refresh(). On later pages this activity is
                // registered as the network-error listener, so reload() retries the same pageNum.
                if (e != null && "no_network".equals(e.getMessage())) {
                    if (page == 1) {
                        listView.refreshComplete(0);
                        ViewUtils.showView(listView, false);
                        ViewUtils.showView(noNetLayout, true);
                    } else {
                        listView.setOnNetWorkErrorListener(RefundDetailsListActivity.this);
                    }
                } else {
                    if (page == 1) {
                        listView.refreshComplete(0);
                    } else {
                        listView.setOnNetWorkErrorListener(RefundDetailsListActivity.this);
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                Log.e("\u3002\u3002\u3002getScanPayList", data);
                PayDetailsListModel result = JsonUtil.json2Object(data, PayDetailsListModel.class);
                // Code 10000 is treated as success. A non-empty list is appended, an empty first
                // page shows the empty layout, and an empty later page marks the list as having no
                // more data.
                if (result.getCode() == 10000) {
                    if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                        appendItems(result.getData().getList());
                    } else {
                        if (page == 1) {
                            listView.refreshComplete(0);
                            ViewUtils.showView(listView, false);
                            ViewUtils.showView(emptyLayout, true);
                        } else {
                            listView.setNoMore(true);
                        }
                    }

                } else if (result.getCode() == 60005 || result.getCode() == 60004) {
                    // Codes 60005 and 60004 end the refresh state and open LoginActivity with
                    // argument 1.
                    listView.refreshComplete(0);
                    LoginActivity.actionStart(RefundDetailsListActivity.this, 1);

                } else {
                    // Any other code ends the refresh state and shows the server's msg in a toast.
                    listView.refreshComplete(0);
                    Toast.makeText(RefundDetailsListActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * 追加更多
     *
     * @param list
     */
    private void appendItems(List<PayDetailsListModel.DataBean.PayDetailsListBean> list) {
        // Advanced only here, so the next load requests the following page; a failed or empty load
        // leaves pageNum unchanged.
        pageNum++;
        if (payList != null) {
            payList.addAll(list);
        } else {
            payList = new ArrayList<>();
            payList.addAll(list);
        }

        // Reports the count of new rows to the list view only after they have been added to
        // payList.
        listView.refreshComplete(list.size());
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void setTitleTexts() {
        titleView.setText(getResources().getString(R.string.str_my_refund));
        noGoodsView.setText(getResources().getString(R.string.no_payment_list));
    }

    private void initRecyclerView() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayDetailsListAdapter(this, payList);
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(adapter);

        listView.setAdapter(lAdapter);
        listView.setLoadMoreEnabled(true);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        lAdapter.setOnItemClickListener(this);

        // Starts the first load through refresh() rather than calling loadPayList directly, the
        // same route the reload button takes.
        listView.refresh();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Restores the list if a failed earlier first page left the no-network or empty layout
        // showing, before the new request goes out.
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(listView, true);
            ViewUtils.showView(noNetLayout, false);
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(listView, true);
            ViewUtils.showView(emptyLayout, false);
        }
        if (payList != null) {
            payList.clear();
        }
        // Both payList and the adapter are cleared before requesting page 1, so old rows are not
        // kept alongside the new ones.
        adapter.clear();
        loadPayList(pageNum);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_reload:
                listView.refresh();
                break;
        }
    }

    @Override
    public void reload() {
        // Retries with the unchanged pageNum after a later page failed.
        loadPayList(pageNum);
    }

    @Override
    public void onItemClick(View view, int position) {}

    @Override
    public void onLoadMore() {
        loadPayList(pageNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_details_list;
    }

}
