/*
 * Shows a paged, pull-to-refresh list of records for the signed-in user, fetched from the score
 * detail record endpoint and filtered by a detail type from the launch intent. onRefresh resets
 * the page counter to 1, clears the list and asks for page 1, while onLoadMore and reload ask for
 * whatever page the counter holds. appendRecords advances the counter only when a non-empty page
 * arrives, so a failed or empty request leaves the next request on the same page. A failure on
 * page 1 swaps the list for a no-network or empty view; on later pages, retry or end-of-list is
 * handed to the recycler.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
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
import com.fentaren.o2o.newo2o.module.mine.adapter.RefundRecordAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.IncomeRecordResponse;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RefundRecordListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener {

    @ViewInject(id = R.id.lrecyc_paydetailslist)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.rl_noresult)
    private RelativeLayout noResultLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.tv_no_goods)
    private TextView noGoodsView;

    private RefundRecordAdapter adapter;
    /**
     * Backing list handed to RefundRecordAdapter in setupList; appendRecords grows it and
     * onRefresh empties it.
     */
    private List<IncomeRecordResponse.IncomeRecordPage.IncomeRecord> refundList = new ArrayList<>();
    /**
     * Next page number to request, starting at 1. Example: after page 1 returns rows it becomes 2,
     * so a load-more asks for page 2; if that call fails it stays 2 and reload asks for page 2
     * again.
     */
    private int page = 1;
    /**
     * Sent as detailType in every request and passed to the adapter; it is 1 when the launch
     * intent carries no "type" extra.
     */
    private int detailType;
    /**
     * Puts detailType under the "type" extra, the same key readIntent reads back.
     */
    public static void actionStart(Context mContext, int detailType) {
        Intent intent = new Intent(mContext, RefundRecordListActivity.class);
        intent.putExtra("type", detailType);
        mContext.startActivity(intent);
    }

    @Override
    protected void init() {
        // readIntent has to run before setupList, because the adapter is built with detailType.
        readIntent();
        initTitle();
        bindListeners();
        setupList();
    }

    private void readIntent(){
        detailType=getIntent().getIntExtra("type",1);
    }

    /**
     * Posts userId, pageNo and detailType and routes the result. pageNo == 1 means a refresh and
     * any other value means a load-more, and each branch below treats the two differently. The
     * callbacks test the captured pageNo, not the page field that appendRecords changes.
     */
    private void loadRecords(final int pageNo) {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("page", pageNo);
        model.put("detailType", detailType);
        OkhttpUtil.post("/userCenter/member/v1/score/detail/record", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A "no_network" message marks a missing connection; on page 1 the list is hidden
                // and the no-network layout, whose reload button calls refresh(), is shown
                // instead.
                if (e != null && "no_network".equals(e.getMessage())) {
                    if (pageNo == 1) {
                        recyclerView.refreshComplete(0);
                        ViewUtils.showView(recyclerView, false);
                        ViewUtils.showView(noNetLayout, true);
                    } else {
                        // For a later page the activity registers itself as the network error
                        // listener, so the recycler can call reload(), which retries the same page
                        // number.
                        recyclerView.setOnNetWorkErrorListener(RefundRecordListActivity.this);
                    }
                } else {
                    // Any other failure on page 1 only ends the refresh with zero new items, and
                    // the current views stay as they are.
                    if (pageNo == 1) {
                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(RefundRecordListActivity.this);
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("。。。getRefundRecordList" + response);
                IncomeRecordResponse incomeRecordResponse = JsonUtil.json2Object(response, IncomeRecordResponse.class);
                // 10000 is the success code; 60005 and 60004 send the user to login, and any other
                // code shows the server's message in a toast.
                if (incomeRecordResponse.getCode() == 10000) {
                    // A null data object, a null list and an empty list all count as no records.
                    if (incomeRecordResponse.getData() != null && incomeRecordResponse.getData().getList() != null && incomeRecordResponse.getData().getList().size() > 0) {
                        appendRecords(incomeRecordResponse.getData().getList());
                    } else {
                        // 没有返回记录
                        if (pageNo == 1) {
                            recyclerView.refreshComplete(0);
                            ViewUtils.showView(recyclerView, false);
                            ViewUtils.showView(noResultLayout, true);
                        } else {
                            // An empty later page means the end was reached, so further load-more
                            // is turned off.
                            recyclerView.setNoMore(true);
                        }
                    }
                } else if (incomeRecordResponse.getCode() == 60005 || incomeRecordResponse.getCode() == 60004) {
                    recyclerView.refreshComplete(0);
                    LoginActivity.actionStart(RefundRecordListActivity.this, 1);
                } else {
                    recyclerView.refreshComplete(0);
                    Toast.makeText(RefundRecordListActivity.this, incomeRecordResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Appends a non-empty page, advances page and reports the page size to refreshComplete.
     * Example: 10 rows for page 1 leave page at 2 and the list at 10 items.
     */
    private void appendRecords(List<IncomeRecordResponse.IncomeRecordPage.IncomeRecord> recordList) {
        page++;
        if (refundList != null) {
            refundList.addAll(recordList);
        } else {
            refundList = new ArrayList<>();
            refundList.addAll(recordList);
        }

        recyclerView.refreshComplete(recordList.size());
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void initTitle() {
        titleView.setText(getResources().getString(R.string.str_refund_record));
        noGoodsView.setText(getResources().getString(R.string.no_payment_list));
    }

    /**
     * The refresh and load-more listeners are registered before refresh() is called, so a refresh
     * that reports to its listener reaches onRefresh for the first load.
     */
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RefundRecordAdapter(this, refundList,detailType);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        mLRecyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.refresh();
    }

    @Override
    public void onRefresh() {
        // Restart from page 1 and bring the list back if an empty-state layout is showing, since
        // the list was hidden when that layout appeared.
        page = 1;
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(recyclerView, true);
            ViewUtils.showView(noNetLayout, false);
        }
        if (noResultLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(recyclerView, true);
            ViewUtils.showView(noResultLayout, false);
        }
        // Clearing both the backing list and the adapter before the request keeps the new page-1
        // rows from being appended after the old ones.
        if (refundList != null) {
            refundList.clear();
        }
        adapter.clear();
        loadRecords(page);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_reload:
                // The reload button goes through refresh(), so it takes the same page-1 reset path
                // as a pull-to-refresh.
                recyclerView.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void reload() {
        // Retries the page that failed, because a failed call never advances page.
        loadRecords(page);
    }

    @Override
    public void onLoadMore() {
        loadRecords(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_details_list;
    }


}
