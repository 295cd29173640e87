/*
 * All-orders tab of the hotel order list. It asks the base class for orders of every status and
 * renders them in a pull-to-refresh list. Pulling down reloads page 1 and replaces the shown
 * orders, and pulling up requests the next page and appends it. The base class reports each reply
 * through showOrders, showNoData or showNoNetwork, which switch between the list, empty and
 * no-network layouts. Event bus messages for this list or for a finished comment refresh it again.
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
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单的Fragment
 */
public class KYHallOrderFragment extends KYHbaseOrderFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    private OrderListAdapter orderAdapter;
    private List<HotelOrder> orders = new ArrayList<>();
    /**
     * Tells showOrders whether a reply replaces the list (page 1) or is appended after it; the
     * pull handlers set it before each request.
     */
    private boolean isRefresh = true;

    @Override
    protected void initViews(View view) {

        reloadButton.setOnClickListener(this);

        // BOTH enables pull-down refresh and pull-up loading of the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        orderAdapter = new OrderListAdapter(getActivity(), this.orders, false);
        listView.setAdapter(orderAdapter);
        // 设置 item 的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header row, so the first order sits at position 1 and
                // maps to index 0.
                KYHorderDetailActivity.actionStart(getContext(),
                        orders.get(position - 1).getId(), false);
            }
        });

        // 加载所有订单
        loadOrders();

    }

    @Override
    protected int getOrderStatus() {
        // 0 makes the base class leave orderStatus out of the query, so no status filter is sent.
        return Type.all;
    }

    @Override
    protected void showOrders(List<HotelOrder> orders) {
        if (isRefresh) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            ViewUtils.showView(noNetLayout, false);
            // The reply's list becomes the backing list, and later pages are added to it. With a
            // page size of 5, a first page of 5 and a second page of 3 give 8 rows.
            this.orders = orders;
        } else {
            this.orders.addAll(orders);
        }
        orderAdapter.setmList(this.orders);
        listView.onRefreshComplete();
    }

    @Override
    protected void showNoData() {
        // Also ends the pull indicator, because no orders will arrive to do it through showOrders.
        ToastUtil.showToast(getActivity(), "没有更多数据");
        listView.onRefreshComplete();
        if (currentPage == 1) {  // 第一页没数据， 显示空界面
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        currentPage = 1;
        loadOrders();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        currentPage ++ ;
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
        int eventTag = eventMessage.getTagInt();
        EnumEventTag eventTagEnum = EnumEventTag.valueOf(eventTag);
        switch (eventTagEnum){
            case KYH_ORDER_LIST_ALL_FLUSH:
            case COMMENT_SUCCESS:
                // Puts the list into its refreshing state with the indicator showing, so the
                // reload comes through the refresh listener instead of a direct loadOrders call.
                listView.setRefreshing();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reload:
                // Retries with the current page and isRefresh left as they were, after showing the
                // list again in place of the no-network layout.
                listView.setVisibility(View.VISIBLE);
                ViewUtils.showView(noNetLayout, false);
                loadOrders();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_kyh_order;
    }

}
