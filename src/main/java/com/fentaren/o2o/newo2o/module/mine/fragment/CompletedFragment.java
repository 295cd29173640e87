/*
 * Lists the user's finished orders, sent with status FINISH, using the same paging scheme as the
 * all-orders list. Pulling down reloads page 1 and replaces the data, pulling up loads the next
 * page and appends it, and isRefresh is set before each request so that onOrdersLoaded knows which
 * to do. Results arrive through the BaseOrderFragment hooks. An empty first page shows the empty
 * layout, and a no-network failure shows a layout whose button retries the same page. A smaller
 * set of event-bus tags restarts the refresh, and there is no end-of-data toast and no countdown
 * listener.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成Fragment
 */

public class CompletedFragment extends BaseOrderFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

    /**
     * initView uses these injected views directly, so they must already be bound when it runs.
     */
    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;

    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    /**
     * Also receives the list view; no countdown listener is registered on it here.
     */
    private OrderListAdapter2 adapter;
    /**
     * Replaced on refresh and extended on load-more; the click handler indexes into it, so it has
     * to match the adapter's rows.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Starts true, so the first load in initView replaces the empty list.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order;
    }

    @Override
    protected void initView(View view) {
        reloadButton.setOnClickListener(this);

        // BOTH routes pull-down and pull-up to the two handlers below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new OrderListAdapter2(getActivity(), orders, listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表带有下拉刷新头部，位置需减一
                if (orders.get(i - 1).getOrderType() == 2) {
                    // Type 2 orders open a detail screen that takes a numeric id, so the string id
                    // is parsed; all other orders use the general detail screen.
                    KangYangCardOrderDetailActivity.actionStart(getContext(), Integer
                            .parseInt(orders.get(i - 1).getId()));
                } else {
                    OrderDetailActivity.start(getContext(), orders.get(i - 1).getId());
                }

            }
        });

        // Initial request for page 1 with isRefresh true.
        loadOrders();
    }

    @Override
    protected String getOrderStatus() {
        // Restricts the shared request to finished orders.
        return Type.finish;
    }

    @Override
    protected void onOrdersLoaded(List<Order> orderList) {
        // Example: page 1 returns 5 orders and page 2 returns 3, giving 8 rows after a pull-up.
        if (isRefresh) {
            this.orders = orderList;
        } else {
            this.orders.addAll(orderList);
        }
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Passed again because a refresh replaced the list object the adapter was given.
        adapter.setmList(this.orders);
        listView.onRefreshComplete();
    }

    @Override
    protected void showNoMoreData() {
        // Ends the spinner without any message, unlike the all-orders list.
        listView.onRefreshComplete();
        // Only an empty first page replaces the list with the empty layout; later empty pages keep
        // the rows already shown.
        if (page == 1) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase ptrBase) {
        isRefresh = true;
        // Resetting page makes the base request fetch the first page again.
        page = 1;
        loadOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase ptrBase) {
        isRefresh = false;
        // Stepped forward before the request, because loadOrders reads the current value.
        page ++;
        loadOrders();
    }

    @Override
    protected void showNoNetwork() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // Hides both the list and the empty layout so that only the no-network layout remains
        // visible.
        ViewUtils.showView(noNetLayout, true);
    }

    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);

        int tag = message.getTagInt();

        // Unlisted tags do nothing; this set is smaller than the one handled by the all-orders
        // list.
        switch ( EnumEventTag.valueOf(tag)) {
            case RETURN_MONEY:
                listView.setRefreshing();
                break;
            case RETURN_GOOD:
                listView.setRefreshing();
                break;
            case SOUHUO:
                listView.setRefreshing();
                break;
            case PAY_SUCESS:
                listView.setRefreshing();
                break;
            case COMMENT_SUCCESS:
                listView.setRefreshing();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Shows the list again and repeats the request that failed, with the same page.
        if (view.getId() == R.id.btn_reload) {
            listView.setVisibility(View.VISIBLE);
            ViewUtils.showView(noNetLayout, false);
            loadOrders();
        }
    }
}
