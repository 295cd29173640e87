/*
 * Lists orders waiting to be shipped in a pull-to-refresh list and relies on BaseOrderFragment for
 * loading. This class supplies the layout and the status key "WAITING_SEND", sets page, and
 * receives results through onOrdersLoaded, showNoMoreData and showNoNetwork. Pulling down reloads
 * from page 1 and replaces the list, while pulling up fetches the next page and appends it;
 * isRefresh tells onOrdersLoaded which of the two happened. Tapping an item opens one of two
 * detail screens, chosen by order type. Several order events arriving through handleEventBus put
 * the list back into its refreshing state.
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
 * 待发货订单列表
 */

public class WaitGoodsFragment extends BaseOrderFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;


    private OrderListAdapter2 adapter;

    /**
     * Current rows; onOrdersLoaded either swaps in the loaded list or appends to it, then hands
     * the result to the adapter.
     */
    private List<Order> orders = new ArrayList<Order>();
    /**
     * Set by the pull handlers before each load: true makes the next result replace orders, false
     * makes it append.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order;
    }

    @Override
    protected String getOrderStatus() {
        return "WAITING_SEND";
    }

    @Override
    protected void initView(View parent) {
        reloadButton.setOnClickListener(this);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new OrderListAdapter2(getActivity(), orders, listView);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is reduced by one to index orders, since the list counts one row
                // ahead of the first order. Order type 2 opens the card detail screen, which needs
                // the id parsed as an int, so a non-numeric id throws NumberFormatException there.
                if (orders.get(position - 1).getOrderType() == 2) {//康养卡
                    KangYangCardOrderDetailActivity.actionStart(getContext(), Integer.parseInt(orders.get(position - 1).getId()));
                } else {
                    OrderDetailActivity.start(getContext(), orders.get(position - 1).getId());
                }

            }
        });
        loadOrders();
    }

    @Override
    protected void onOrdersLoaded(List<Order> o) {
        if (isRefresh) {
            // A refresh adopts the loaded list itself as orders, so later pages are appended into
            // that same list object.
            orders = o;
        } else {
            orders.addAll(o);
        }
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setmList(orders);
        // Ends the pull animation whether the load was started from the top or from the bottom.
        listView.onRefreshComplete();
    }

    @Override
    protected void showNoMoreData() {
        listView.onRefreshComplete();
        // Only an empty first page hides the list and shows the empty layout; running out on a
        // later page leaves the loaded rows on screen.
        if (page == 1) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        // Pull-down always restarts from page 1.
        page = 1;
        loadOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // Pull-up moves to the next page and leaves isRefresh false so the rows are appended.
        page++;
        loadOrders();
    }


    @Override
    protected void showNoNetwork() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        ViewUtils.showView(noNetLayout, true);
    }

    @Override
    public void handleEventBus(EventMessage eventMessage) {
        super.handleEventBus(eventMessage);
        int tag = eventMessage.getTagInt();
        EnumEventTag enumTag = EnumEventTag.valueOf(tag);
        // Return-money, return-goods, SOUHUO and payment-success events all put the list into its
        // refreshing state; any other tag is ignored.
        switch (enumTag) {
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
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                listView.setVisibility(View.VISIBLE);
                ViewUtils.showView(noNetLayout, false);
                // Retries with page unchanged, so the last requested page is asked for again.
                loadOrders();
                break;
        }
    }
}
