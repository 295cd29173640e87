/*
 * Shows the user's refund (return) orders as a paged list with pull to refresh. Pulling down
 * resets to page 1 and replaces the list. Pulling up asks for the next page and appends it. page
 * and isRefresh are shared between the pull callbacks, the reload button and the request
 * callbacks: a failed or empty load-more rolls page back so it names the last page shown. A
 * "no_network" failure swaps the list for a layout with a reload button, and the next successful
 * load swaps it back.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.adapter.RefundOrderAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundOrder;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundOrderListResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退货列表页面
 */

public class TuiHuoActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;    // 返回按钮
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;    // 标题
    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;    // 订单列表
    @ViewInject(id = R.id.ll_empty)
    private RelativeLayout emptyLayout;    // 列表为空时的布局
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;    // 没有网络的布局
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;    // 重新加载按钮
    private RefundOrderAdapter adapter;
    private List<RefundOrder> refundOrders = new ArrayList<>();
    /**
     * Number of orders requested per page.
     */
    private int pageSize = 5;
    /**
     * Page numbers start at 1. Pull-up increments page before the request, and a failure or empty
     * result decrements it again.
     */
    protected int page = 1;
    /**
     * true means replace the list and leave page alone on failure; false means append, and roll
     * page back on failure.
     */
    private boolean isRefresh = true;    // 是否是刷新，否则为加载更多

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TuiHuoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.str_tuihuo);
        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new RefundOrderAdapter(this, refundOrders);
        listView.setAdapter(adapter);
        bindListeners();
        // The first load runs with isRefresh true and page 1, so it replaces the empty list.
        loadRefundList();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:    // 返回按钮
                finish();
                break;
            case R.id.btn_reload:    // 重新加载
                listView.setVisibility(View.VISIBLE);
                ViewUtils.showView(noNetLayout, false);
                // After a failed load-more the page was already rolled back, so it is incremented
                // again to retry the same next page. For example, page 2 is shown, a pull-up asks
                // for 3, the request fails and page returns to 2, and reload asks for 3 again.
                if (!isRefresh) {
                    page++;
                }
                loadRefundList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        page = 1;
        loadRefundList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        page++;
        loadRefundList();
    }

    protected void showRefundList(List<RefundOrder> list) {
        // A successful load after a no-network failure brings the list back and hides the
        // no-network layout.
        if (noNetLayout.getVisibility() == View.VISIBLE) {  //重新连接到网络
            listView.setVisibility(View.VISIBLE);
            ViewUtils.showView(noNetLayout, false);
        }
        if (isRefresh) {
            // On refresh, refundOrders becomes the response list itself, and later load-more pages
            // are appended to that list.
            refundOrders = list;
        } else {
            refundOrders.addAll(list);
        }
        adapter.setmList(refundOrders);
        // Stops the pull indicator once the data is in the adapter.
        listView.onRefreshComplete();
    }

    /**
     * 请求退货列表――――/tradeCenter/order/v2/refundList
     */
    private void loadRefundList() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/order/v2/refundList", map, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                listView.onRefreshComplete();
                if (!isRefresh) {
                    page--;
                }
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    listView.setVisibility(View.GONE);
                    ViewUtils.showView(noNetLayout, true);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("退换货列表 result : " + result);
                final RefundOrderListResponse refundOrderListResponse = JsonUtil.json2Object(result, RefundOrderListResponse.class);
                if (refundOrderListResponse != null) {
                    final int code = refundOrderListResponse.getCode();
                    switch (code) {
                        case 10000:
                            if (refundOrderListResponse.getData() != null) {
                                final List<RefundOrder> list = refundOrderListResponse.getData().getList();
                                // A missing or empty list counts as "no more data": the toast
                                // shows and the indicator stops.
                                if (list != null && list.size() != 0) {
                                    showRefundList(list);
                                } else {
                                    ToastUtil.showToast(TuiHuoActivity.this, "没有更多数据");
                                    listView.onRefreshComplete();
                                    // This check runs before the rollback. A pull-up has page of
                                    // at least 2 here, so the empty layout appears only when the
                                    // first page is empty.
                                    if (page == 1) {
                                        listView.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (!isRefresh) {
                                        page--;
                                    }
                                }
                            }
                            break;
                        case 60005:
                        case 60004:
                            // 60005 and 60004 open LoginActivity with argument 0.
                            LoginActivity.actionStart(TuiHuoActivity.this, 0);
                            break;
                        default:
                            // Any other code shows the server message, stops the indicator and
                            // undoes a load-more increment.
                            ToastUtil.showToast(getApplicationContext(), refundOrderListResponse.getMsg());
                            listView.onRefreshComplete();
                            if (!isRefresh) {
                                page--;
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_tuihuo_layout;
    }
}
