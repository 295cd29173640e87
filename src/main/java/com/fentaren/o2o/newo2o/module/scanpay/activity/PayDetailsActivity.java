/*
 * Shows the paged transactions behind one summary entry chosen on the list screen, with a header
 * that summarises that entry. actionStart puts the entry into the Intent, and init reads it back
 * before building the adapter and header. Every request sends the entry's createTime along with
 * the user id and a page number. Pull-to-refresh resets page to 1 and clears the rows, and each
 * non-empty response appends rows and advances page, so onLoadMore and reload fetch the next page.
 * An empty first page or a network failure on it swaps the list for the no-result or no-network
 * layout, and the next refresh hides that layout again.
 */
package com.fentaren.o2o.newo2o.module.scanpay.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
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
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsListModel;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsModel;
import com.fentaren.o2o.newo2o.module.scanpay.paydetails.PayDetailsAdapter;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消费明细页面
 */

public class PayDetailsActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener {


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

    @ViewInject(id = R.id.lrecyc_paydetails)
    private LRecyclerView recyclerView;

    /**
     * The summary entry passed in by actionStart. It is null until loadBeanFromIntent runs, and
     * the adapter, the header and every request read it.
     */
    private PayDetailsListModel.DataBean.PayDetailsListBean bean;
    public static final String PAY_DETAILS_LIST_BEAN_KEY = "payDetailsListBean";

    private PayDetailsAdapter detailsAdapter;
    /**
     * Rows fetched so far, in page order. The list is handed to the adapter at construction,
     * appended to by appendPages and emptied on refresh.
     */
    private List<PayDetailsModel.DataBean.PayDetailsBean> details = new ArrayList<>();

    //加载页数
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_details;
    }

    @Override
    protected void init() {
        initTitle();
        setListeners();
        // Must run before setupRecyclerView, because the adapter, the header and the refresh
        // started there all read bean.
        loadBeanFromIntent();
        setupRecyclerView();
    }

    private void loadBeanFromIntent() {
        bean = getIntent().getParcelableExtra(PAY_DETAILS_LIST_BEAN_KEY);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void initTitle() {
        titleView.setText(getResources().getString(R.string.personal_account_details));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailsAdapter = new PayDetailsAdapter(this, details, bean);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(detailsAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        //添加头部视图
        View headerView = LayoutInflater.from(this).inflate(R.layout.pay_details_header, null);
        // The header is filled only once, here, from bean; onRefresh never refills it.
        fillHeader(headerView);
        lRecyclerViewAdapter.addHeaderView(headerView);

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // init never calls loadPage itself, so the first page is fetched through the refresh
        // started here.
        recyclerView.refresh();

    }

    private void fillHeader(View headerView) {
        TextView timeView = (TextView) headerView.findViewById(R.id.tv_time);
        TextView totalNumView = (TextView) headerView.findViewById(R.id.tv_total_num);
        TextView totalMoneyView = (TextView) headerView.findViewById(R.id.tv_total_money);
        TextView totalJiFenView = (TextView) headerView.findViewById(R.id.tv_total_jifen);


        // createTime is parsed as epoch milliseconds. A time on the current calendar day shows 今天,
        // and any other time shows month-day built by TimeUtils.
        if (isToday(Long.valueOf(bean.getCreateTime()))) {//今天
            timeView.setText("今天");
        } else {
            timeView.setText(TimeUtils.getMonthFromTime(bean.getCreateTime()) + "-" + TimeUtils.getDayFromTime(bean.getCreateTime()));
        }

        totalNumView.setText(bean.getTransactionNum() + "笔数");
        totalMoneyView.setText("-" + bean.getTotalAmount() + "元");
        // A score of "0" or an empty score hides this line. Any other score is parsed as a float
        // and truncated to int, so "15.9" shows as -15消费福豆.
        if (bean.getTotalScore().equals("0") || bean.getTotalScore().equals("")) {
            totalJiFenView.setVisibility(View.GONE);
        } else {
            totalJiFenView.setVisibility(View.VISIBLE);
            float totalScore = Float.parseFloat(bean.getTotalScore());
            totalJiFenView.setText("-" + ((int) totalScore) + "消费福豆");
        }

    }

    /**
     * This checks for the same calendar day as now, in the device's time zone.
     */
    private boolean isToday(Long theDay) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(theDay);

        // Comparing the year as well as the day-of-year stops the same date in an earlier year
        // from counting as today.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_title_bar_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at 1 makes the response count as a first page, so an empty or failed result
        // shows a full-screen layout instead of ending load-more.
        page = 1;
        if (noNetLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(recyclerView, true);
            ViewUtils.showView(noNetLayout, false);
        }
        if (noResultLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(recyclerView, true);
            ViewUtils.showView(noResultLayout, false);
        }
        // The local list and the adapter are both cleared before the request, so rows from an
        // earlier pass are not kept under the new ones.
        if (details != null) {
            details.clear();
        }
        detailsAdapter.clear();
        loadPage(page);
    }

    @Override
    public void onLoadMore() {
        // page already holds the next unfetched page, because appendPages advances it only after a
        // non-empty response.
        loadPage(page);
    }

    private void loadPage(final int page) {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("page", page);
        model.put("createTime", bean.getCreateTime());
        OkhttpUtil.post("/tradeCenter/order/v1/getOfflinePayDetail", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("。。。getScanPayDetails" + json);
                PayDetailsModel model = JsonUtil.json2Object(json, PayDetailsModel.class);
                // Code 10000 is handled as success. Codes 60004 and 60005 open the login screen,
                // and any other code toasts the server message. Both non-success branches end the
                // refresh with zero new rows.
                if (model.getCode() == 10000) {//成功
                    if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                        appendPages(model.getData().getList());
                    } else {
                        // page here is the requested number, not the field. An empty page 1 swaps
                        // in the no-result layout, while an empty page 3 marks the list as having
                        // no more and leaves the loaded rows in place.
                        if (page == 1) {
                            recyclerView.refreshComplete(0);
                            ViewUtils.showView(recyclerView, false);
                            ViewUtils.showView(noResultLayout, true);
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    }


                } else if (model.getCode() == 60005 || model.getCode() == 60004) {
                    //重新登录
                    recyclerView.refreshComplete(0);
                    LoginActivity.actionStart(PayDetailsActivity.this, 1);
                } else {//其他问题
                    recyclerView.refreshComplete(0);
                    Toast.makeText(PayDetailsActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A "no_network" failure on page 1 shows the no-network layout, and any other
                // failure on page 1 only ends the refresh. On a later page, either kind of failure
                // registers this activity as the network-error listener, so reload retries that
                // page.
                if (e != null && "no_network".equals(e.getMessage())) {
                    if (page == 1) {
                        recyclerView.refreshComplete(0);
                        ViewUtils.showView(recyclerView, false);
                        ViewUtils.showView(noNetLayout, true);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(PayDetailsActivity.this);
                    }
                } else {
                    if (page == 1) {
                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setOnNetWorkErrorListener(PayDetailsActivity.this);
                    }
                }
            }
        });
    }

    private void appendPages(List<PayDetailsModel.DataBean.PayDetailsBean> list) {
        // page advances only here. A 10-row response to page 1 leaves page at 2, which the next
        // onLoadMore requests.
        page++;
        if (details != null) {
            details.addAll(list);
        } else {
            details = new ArrayList<>();
            details.addAll(list);
        }
        // The count passed is the number of rows just added.
        recyclerView.refreshComplete(list.size());
    }

    @Override
    public void reload() {
        // Retries the same page that failed, because a failed request never advances page.
        loadPage(page);
    }

    /**
     * Stores the entry as a Parcelable extra under PAY_DETAILS_LIST_BEAN_KEY, which is the key
     * loadBeanFromIntent reads back.
     */
    public static void actionStart(Context context, PayDetailsListModel.DataBean.PayDetailsListBean bean) {
        Intent intent = new Intent(context, PayDetailsActivity.class);
        intent.putExtra(PAY_DETAILS_LIST_BEAN_KEY, bean);
        context.startActivity(intent);
    }
}
