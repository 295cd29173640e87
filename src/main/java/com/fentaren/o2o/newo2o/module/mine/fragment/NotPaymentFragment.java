/*
 * Lists orders under the "NOT_YET_PAY" status key, using the same BaseOrderFragment cycle as the
 * other order tabs. Pulls set isRefresh and page, loadOrders fetches, and onOrdersLoaded replaces
 * or appends before handing the list to OrderListAdapter2. The fragment also registers as the
 * adapter's countdown listener, so an onCountdownOver call refreshes the list from page 1. Event
 * tags for refund, return, receipt, cancel, payment and the order center trigger the same refresh.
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

// 待付款
public class NotPaymentFragment extends BaseOrderFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, OrderListAdapter2.OnCountdownOverListener {

    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyView;//空页面
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetView;//没网络页面
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;//重新加载按钮

    private OrderListAdapter2 adapter;
    private List<Order> orders = new ArrayList<>();//数据集合
    private boolean isRefresh = true;//判断是否是刷新

    @Override
    protected void initViews(View view) {
        reloadButton.setOnClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new OrderListAdapter2(getActivity(), orders,listView);
        // Gives the adapter this fragment as its OnCountdownOverListener; onCountdownOver at the
        // bottom is the method it calls back.
        adapter.setOnOrderCountdownOver(this);
        listView.setAdapter(adapter);
        // item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i - 1 turns the list position past the header row into an index in orders. Type
                // 2 needs an integer id, so Integer.parseInt throws on a non-numeric id.
                if (orders.get(i - 1).getOrderType() == 2) {//康养卡订单
                    KangYangCardOrderDetailActivity.actionStart(getContext(), Integer.parseInt(orders.get(i - 1).getId()));
                } else {
                    OrderDetailActivity.start(getContext(), orders.get(i - 1).getId());
                }
            }
        });
        loadOrders();
    }

    @Override
    protected void onOrdersLoaded(List<Order> newOrders) {
        if (isRefresh) {
            // A refresh adopts the loader's list object, later pull-ups append into it, and
            // setmList below points the adapter at whichever list is current.
            orders= newOrders;
        } else {
            orders.addAll(newOrders);
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setmList(orders);
        listView.onRefreshComplete();
    }

    //没有更多数据  显示空布局
    @Override
    protected void showNoMoreData() {
        listView.onRefreshComplete();
        // Only an empty first page shows the empty layout; an empty later page keeps the rows
        // already shown.
        if (page == 1) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 没有网络的显示
     */
    @Override
    protected void showNoNetwork() {
        listView.setVisibility(View.GONE);//listview 隐藏
        emptyView.setVisibility(View.GONE);//没有数据的页面 隐藏
        ViewUtils.showView(noNetView, true);//没有网的布局 显示
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_order;
    }

    @Override
    protected String getOrderStatus() {
        return "NOT_YET_PAY";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {//刷新事件
        isRefresh = true;
        // Reset before loadOrders so the base fragment asks for the first page and onOrdersLoaded
        // replaces the list.
        page = 1;
        loadOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//加载更多
        isRefresh = false;
        // Advanced before loadOrders so the base fragment asks for the next page; isRefresh false
        // makes onOrdersLoaded append.
        page++;
        loadOrders();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reload://点击重新加载
                listView.setVisibility(View.VISIBLE);//listview 显示
                ViewUtils.showView(noNetView, false);//没有网的布局 隐藏
                // Reloads with page and isRefresh unchanged, hiding the no-network layout first.
                loadOrders();
                break;
        }
    }

    @Override
    public void handleEventBus(EventMessage eventMessage) {
        super.handleEventBus(eventMessage);
        int tag = eventMessage.getTagInt();
        EnumEventTag eventTag = EnumEventTag.valueOf(tag);
        switch (eventTag) {
            case RETURN_MONEY://退款单刷新
                listView.setRefreshing();
                break;
            case RETURN_GOOD://退货单刷新
                listView.setRefreshing();
                break;
            case SOUHUO://确认收货刷新
                listView.setRefreshing();
                break;
            case QXORDER://取消订单刷新
                listView.setRefreshing();
                break;
            case PAY_SUCESS: //支付成功的事件回调
                // These two cases check listView for null before refreshing, while the cases above
                // call it directly.
                if (listView != null) {
                    listView.setRefreshing();
                }
                break;
            case ORDER_CENTER_REFRESH:
                if (listView != null) {
                    listView.setRefreshing();
                }
                break;
        }
    }

    /**
     * 倒计时结束
     */
    @Override
    public void onCountdownOver() {
        // Starts the header refresh, which the library passes on to onPullDownToRefresh, so the
        // list reloads from page 1.
        listView.setRefreshing();
    }
}
