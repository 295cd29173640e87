/*
 * Shows the signed-in user's orders of every status in a pull-to-refresh list. Pulling down
 * reloads page 1 and replaces the data, and pulling up requests the next page and appends it.
 * Requests go through loadOrders in BaseOrderFragment, which answers through onOrdersLoaded,
 * showNoMoreData or showNoNetwork. The pull handlers set isRefresh before each request, and
 * onOrdersLoaded reads it when the answer arrives. The event-bus tags listed in handleEventBus and
 * the adapter's countdown callback all restart the refresh through the list view.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.mine.activity.KangYangCardOrderDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderListAdapter2;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单Fragment
 */

public class AllOrderFragment extends BaseOrderFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, OrderListAdapter2.OnCountdownOverListener {

    /**
     * initView uses these injected views directly, so injection has to be complete before it runs.
     */
    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;

    /**
     * Made visible only when page 1 comes back with no orders.
     */
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;

    /**
     * Shown by showNoMoreData's sibling showNoNetwork and hidden again by the reload button.
     */
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    /**
     * Also receives the list view and reports the end of a countdown back through onCountdownOver.
     */
    private OrderListAdapter2 adapter;

    /**
     * Replaced by the new batch on refresh and extended on load-more; item clicks index into it,
     * so it must match what the adapter shows.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Defaults to true, so the first load from initView replaces the empty list; the pull handlers
     * set it before calling loadOrders.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order;
    }

    @Override
    protected void initView(View view) {
        reloadButton.setOnClickListener(this);

        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new OrderListAdapter2(getActivity(), orders, listView);
        adapter.setOnOrderCountdownOver(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表带有下拉刷新头部，位置需减一
                if (orders.get(i - 1).getOrderType() == 2) {
                    // Order type 2 opens a separate detail screen that takes a numeric id, so the
                    // string id is parsed; every other type opens the general detail screen with
                    // the id unchanged.
                    KangYangCardOrderDetailActivity.actionStart(getContext(), Integer
                            .parseInt(orders.get(i - 1).getId()));
                } else {
                    OrderDetailActivity.start(getContext(), orders.get(i - 1).getId());
                }

            }
        });

        // First request: page is 1 from the base class and isRefresh is true.
        loadOrders();
    }

    @Override
    protected String getOrderStatus() {
        return Type.all;
    }

    @Override
    protected void onOrdersLoaded(List<Order> orderList) {
        // Example: page 1 returns 5 orders and page 2 returns 3, so after pulling up the list
        // holds 8.
        if (isRefresh) {
            this.orders = orderList;
        } else {
            this.orders.addAll(orderList);
        }
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The list is handed over again because a refresh points this.orders at a new list object.
        adapter.setmList(this.orders);
        listView.onRefreshComplete();
    }

    @Override
    protected void showNoMoreData() {
        // The toast appears both for an empty first page and for the end of later pages.
        ToastUtil.showToast(getActivity(), "没有更多数据");
        listView.onRefreshComplete();
        // An empty later page keeps the rows already shown; only an empty page 1 swaps in the
        // empty layout.
        if (page == 1) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase ptrBase) {
        isRefresh = true;
        // The base request reads page, so resetting it here is what makes it fetch the first page.
        page = 1;
        loadOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase ptrBase) {
        isRefresh = false;
        // Advanced before the request, since loadOrders sends the current value.
        page++;
        loadOrders();
    }

    @Override
    protected void showNoNetwork() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // Both the list and the empty layout are hidden so that only the no-network layout is
        // visible.
        ViewUtils.showView(noNetLayout, true);
    }

    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);

        // Tags that are not listed below leave the list unchanged.
        int tag = message.getTagInt();

        switch (EnumEventTag.valueOf(tag)) {
            case RETURN_MONEY:
                // The refresh is started through the list view rather than by calling loadOrders
                // directly.
                listView.setRefreshing();
                break;
            case RETURN_GOOD:
                listView.setRefreshing();
                break;
            case SOUHUO:
                listView.setRefreshing();
                break;
            case QXORDER:
                listView.setRefreshing();
                break;
            case PAY_SUCESS:
                listView.setRefreshing();
                break;
            case COMMENT_SUCCESS:
                listView.setRefreshing();
            case ORDER_CENTER_REFRESH:
                listView.setRefreshing();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Retries with the page and isRefresh values of the request that failed.
        if (view.getId() == R.id.btn_reload) {
            listView.setVisibility(View.VISIBLE);
            ViewUtils.showView(noNetLayout, false);
            loadOrders();
        }
    }

    @Override
    public void onCountdownOver() {
        // The adapter's countdown end restarts the refresh in the same way as the events.
        listView.setRefreshing();
    }
}
