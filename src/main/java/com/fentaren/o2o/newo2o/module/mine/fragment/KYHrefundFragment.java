/*
 * Shows a paged list of hotel orders for the status number this fragment returns.
 * KYHbaseOrderFragment supplies loadOrders and currentPage, and reports results back through
 * showOrders, showNoData or showNoNetwork. Pull-down sets isRefresh and returns to page 1, so the
 * next callback replaces the list; pull-up advances the page and clears isRefresh, so the callback
 * appends. An event-bus tag or the reload button restarts loading, and tapping a row opens the
 * detail screen for that order.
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
import com.fentaren.o2o.newo2o.module.mine.activity.KYHorderDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderListAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.HotelOrder;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class KYHrefundFragment extends KYHbaseOrderFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyView;//空页面
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetView;//没网络页面
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;//重新加载按钮

    private OrderListAdapter adapter;
    private List<HotelOrder> refundOrders = new ArrayList<>();//数据集合
    /**
     * showOrders reads this to choose between replacing and appending, so both pull handlers set
     * it before they call loadOrders.
     */
    private boolean isRefresh = true;//判断是否是刷新

    @Override
    protected void initViews(View view) {
        reloadButton.setOnClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The adapter gets refundOrders here, but showOrders later passes it the current list
        // through setmList, because a refresh swaps the list object.
        adapter = new OrderListAdapter(getActivity(), refundOrders,true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The ListView position is one ahead of the data index because row 0 is the
                // pull-to-refresh header, so position 1 opens refundOrders[0].
                KYHorderDetailActivity.actionStart(getContext(), refundOrders.get(i - 1).getId(),true);
            }
        });
        loadOrders();
    }

    /**
     * 有数据回调
     * @param orders 订单集合
     */
    @Override
    protected void showOrders(List<HotelOrder> orders) {
        // Only a refresh resets the list, empty and no-network views; an appended page leaves
        // their visibility as it is.
        if (isRefresh) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ViewUtils.showView(noNetView, false);
            refundOrders = orders;
        } else {
            refundOrders.addAll(orders);
        }
        adapter.setmList(refundOrders);
        listView.onRefreshComplete();
    }

    /**
     * 没有更多数据显示
     */
    @Override
    protected void showNoData() {
        ToastUtil.showToast(getActivity(),"没有更多数据");
        listView.onRefreshComplete();
        // An empty answer on page 1 means there are no orders, so the empty layout replaces the
        // list; on a later page only the toast shows and the loaded rows stay.
        if (currentPage == 1) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新事件
     * @param refreshView view
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        currentPage = 1;
        loadOrders();
    }

    /**
     * 加载更多
     * @param refreshView view
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        currentPage++;
        loadOrders();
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
    public void handleEventBus(EventMessage eventMessage) {
        super.handleEventBus(eventMessage);
        int tag = eventMessage.getTagInt();
        EnumEventTag eventTag = EnumEventTag.valueOf(tag);
        switch (eventTag) {
            case KYH_ORDER_LIST_REFUND_FLUSH://退款单列表刷新
                // setRefreshing shows the header's refresh state, and the library reports it to
                // onPullDownToRefresh, so the list restarts from page 1.
                listView.setRefreshing();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reload://点击重新加载
                listView.setVisibility(View.VISIBLE);//listview 显示
                ViewUtils.showView(noNetView, false);//没有网的布局 隐藏
                // Reloads with the current page and isRefresh values as they are; neither is reset
                // here.
                loadOrders();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_kyh_order;
    }

    @Override
    protected int getOrderStatus() {
        // The status number the base fragment sends when it loads orders for this tab.
        return 4;
    }
}
