/*
 * Shared loader for the hotel order tabs: each subclass supplies its status code and its views,
 * and this class fetches one page of orders and reports the outcome through the abstract hooks.
 * The subclass sets currentPage before calling loadOrders. A non-empty success goes to showOrders,
 * and any other reply goes to showNoData. A failure whose message is no_network goes to
 * showNoNetwork.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.bean.HotelOrder;
import com.fentaren.o2o.newo2o.module.mine.bean.ListPageResponse;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店订单的Fragment
 */
public abstract class KYHbaseOrderFragment extends BaseFragment {

    /**
     * Status codes returned by getOrderStatus, kept in source only; all (0) means no filter.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type{
        int all = 0;
        int no_pay = 1;
        int no_confirm = 2;
        int no_enter = 3;
        int refund = 4;
    }

    /**
     * Orders per request, the same for every tab.
     */
    private int pageSize = 5;
    /**
     * 1-based page for the next request; subclasses set it before calling loadOrders.
     */
    protected int currentPage = 1;

    protected abstract int getOrderStatus();
    protected abstract void showOrders(List<HotelOrder> orders);
    protected abstract void showNoData();
    protected abstract void showNoNetwork();

    /**
     * 按订单状态请求网络数据
     */
    protected void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        int orderStatus = getOrderStatus();
        // Status 0, the all-orders tab, adds no orderStatus, so that request carries no status
        // filter.
        if (orderStatus != 0) {
            params.put("orderStatus", orderStatus);
        }

        OkhttpUtil.get("/hotelCenter/order/v1/list", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("康养公寓全部订单 result : " + result);
                ListPageResponse response = JsonUtil.json2Object(result, ListPageResponse.class);
                // An unparseable body, missing data or an error code is treated as no data.
                if (response == null) {
                    showNoData();
                    return;
                }
                int code = response.getCode();
                if (code == 10000) {
                    if (response.getData() == null) {
                        showNoData();
                        return;
                    }
                    List<HotelOrder> orders = response.getData().getList();
                    if (orders == null || orders.size() == 0) {
                        showNoData();
                        return;
                    }
                    showOrders(orders);
                } else if (code == 60004
                        || code == 60005) {
                    // Codes 60004 and 60005 open the login screen; showNoData still runs so the
                    // subclass ends its pull indicator.
                    LoginActivity.actionStart(getActivity(), 0);
                    showNoData();
                }
                else {
                    ToastUtil.showToast(getContext(), response.getMsg());
                    showNoData();
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only an IOException whose message is exactly no_network shows the no-network
                // layout; a null message or any other failure counts as no data.
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    showNoNetwork();
                }else showNoData();
            }
        });
    }
}
