/*
 * Not-yet-checked-in tab of the hotel order list. It requests status no_enter through the base
 * loader and renders the pages in a pull-to-refresh list. Pulling down resets to page 1 and
 * replaces the rows, and pulling up adds the next page. The base class's callbacks decide whether
 * the list, the empty layout or the no-network layout is visible. Its event bus message re-enters
 * the list's refreshing state.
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
 * 未入住
 *
 */
public class KYHnoEnterFragment extends KYHbaseOrderFragment implements View.OnClickListener,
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
     * True means the next showOrders replaces the rows; false means it appends them. The pull
     * handlers set it before each load.
     */
    private boolean isRefresh = true;

    @Override
    protected void initViews(View view) {
        reloadButton.setOnClickListener(this);

        // BOTH allows a pull-down to reload and a pull-up to fetch more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        orderAdapter = new OrderListAdapter(getActivity(), this.orders, false);
        listView.setAdapter(orderAdapter);
        // 设置 item 的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the list's header row, so position 1 is orders index 0.
                int index = position - 1;
                KYHorderDetailActivity.actionStart(getContext(),
                        orders.get(index).getId(), false);
            }
        });

        // 加载订单
        loadOrders();

    }

    @Override
    protected int getOrderStatus() {
        // 3 is sent as orderStatus with each request from this tab.
        return Type.no_enter;
    }

    @Override
    protected void showOrders(List<HotelOrder> orders) {
        if (isRefresh) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            ViewUtils.showView(noNetLayout, false);
            // Replacing the field with the reply's list makes it the list later pages append to;
            // with a page size of 5, pages of 5 and 4 leave 9 rows.
            this.orders = orders;
        } else {
            this.orders.addAll(orders);
        }
        orderAdapter.setmList(this.orders);
        listView.onRefreshComplete();
    }

    @Override
    protected void showNoData() {
        ToastUtil.showToast(getActivity(), "没有更多数据");
        listView.onRefreshComplete();
        // Pages after the first keep their rows; only the message and the stopped indicator show.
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
        // The page advances before the request, so the base class fetches the page after the last
        // one shown.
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
            case KYH_ORDER_LIST_NOENTER_FLUSH:
                // Enters the refreshing state with the indicator shown, so the reload goes through
                // the refresh listener rather than calling loadOrders here.
                listView.setRefreshing();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_reload:
                // Retries with whatever page and mode were current, after the list replaces the
                // no-network layout.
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
