/*
 * Provides the shared paged request behind the order-list fragments. Subclasses keep the list and
 * views, set page before calling loadOrders, and receive the outcome through the abstract hooks.
 * loadOrders sends the user id, page, a fixed page size and the subclass's status string to the
 * order-center endpoint. A non-empty list goes to onOrdersLoaded, an empty or null list to
 * showNoMoreData, a no_network failure to showNoNetwork, and codes 60004 and 60005 open the login
 * screen. The subclass layout needs a pull-to-refresh view with id frag_ptrsv, which onFinish
 * looks up.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderListResponse;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单有关的Fragment基类
 * 只要是含有orderCenterList接口的view都可继承实现
 */

public abstract class BaseOrderFragment extends BaseFragment {


    /**
     * Five orders per page, so page n covers orders 5n-4 through 5n.
     */
    private int pageSize = 5;
    /**
     * Protected so that subclasses can reset it to 1 or step it forward before each loadOrders
     * call.
     */
    protected int page = 1;//当前是第几页

    /**
     * 加载订单，在initView中调用即可，可进行刷新。
     */
    protected void loadOrders() {
        // The map is built on every call, so the page value sent is the one current at request
        // time.
        Map<String, Object> params = new HashMap<>();
        // The user id is sent as a string by concatenating it onto an empty string.
        params.put("userId", "" + UserSessionUtil.getAuth().getUserId());
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("status", getOrderStatus());

        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/order/v1/orderCenterList", params, new OkhttpUtil.ToastCallback() {

            @Override
            public void onFinish() {
                // Every answer ends the pull-to-refresh state, also one that reaches neither
                // onOrdersLoaded nor showNoMoreData.
                if (getView() != null) {
                    ((PullToRefreshBase<?>) getView().findViewById(R.id.frag_ptrsv)).onRefreshComplete();
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only an IOException whose message is exactly "no_network" switches the view;
                // other failures are handled by super alone.
                if (e.getMessage() != null && e.getMessage().equals("no_network"))
                    showNoNetwork();
            }

            @Override
            public void onSuccess(String result) {

                LogUtils.e("全部订单 result : " + result);
                // If parsing gives null, no hook runs and only onFinish reacts.
                OrderListResponse orderListResponse = JsonUtil.json2Object(result, OrderListResponse.class);

                if (orderListResponse != null) {
                    int code = orderListResponse.getCode();
                    // Only this code reads the list; when data is null no hook is called at all.
                    // Example: a list of 3 goes to onOrdersLoaded, while an empty list goes to
                    // showNoMoreData.
                    if (code == 10000) {
                        if (orderListResponse.getData() != null) {
                            List<Order> orders = orderListResponse.getData().getList();
                            if (orders == null || orders.size() == 0)
                                showNoMoreData();
                            else
                                onOrdersLoaded(orders);
                        }
                    } else if (code == 60004 || code == 60005) {
                        // The fragment itself stays open after the login screen is started.
                        LoginActivity.actionStart(getActivity(), 0);
                    } else {
                        // Any other code shows the message text from the response.
                        ToastUtil.showToast(getContext(), orderListResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 网络请求返回订单数据时回调
     */
    protected abstract void onOrdersLoaded(List<Order> orders);


    /**
     * 请求无更多数据时回调
     */
    protected abstract void showNoMoreData();

    /**
     * 返回订单列表的种类
     */
    protected abstract String getOrderStatus();

    /**
     * Called only for the no_network failure in loadOrders.
     */
    protected abstract void showNoNetwork();


    /**
     * 订单类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
        /**
         * These strings are sent as the status parameter. Fields of an annotation type are
         * implicitly public static final, and SOURCE retention keeps the annotation itself out of
         * the compiled class.
         */
        String all = "ALL";
        String finish = "FINISH";
        String no_pay = "NOT_YET_PAY";
        String wait_goods = "WAITING_SEND";
        String sent_all = "SENT_ALL";
    }
}
