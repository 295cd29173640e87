package com.fentaren.o2o.newo2o.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.api.ApiPaths;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局数据请求：客户端信息、未读消息数（App.pageIndex）、购物车商品数（App.retryCount）
 */
public class AppDataRequest {

    private static final int SUCCESS = 10000;

    /**
     * 上报本机的设备和推送信息
     */
    public static void requestClientInformation() {
        MyRequestModel model = new MyRequestModel();
        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        model.put("clientId", PhoneUtils2.getSystemVersion());
        model.put("regid", App.jpushRegId);
        if (UserSessionUtil.checkLoginState()) {
            model.put("userId", UserSessionUtil.getAuth().getUserId());
        }
        OkhttpUtil.post(ApiPaths.clientCommonGet, model, new OkhttpUtil.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("客户端信息：" + json);
            }
        });
    }

    /**
     * 查询未读消息数，结果放在App.pageIndex并发送HAS_UNREAD_MESSAGE
     */
    public static void requestHasUnreadNews() {
        if (!UserSessionUtil.checkLoginState()) {
            App.pageIndex = 0;
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HAS_UNREAD_MESSAGE.ordinal(), null));
            return;
        }
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post(ApiPaths.checkExistUnReadNews, model, new OkhttpUtil.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject response = JSON.parseObject(json);
                if (response != null && response.getIntValue("code") == SUCCESS) {
                    App.pageIndex = response.getIntValue("data");
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HAS_UNREAD_MESSAGE.ordinal(), null));
                }
            }
        });
    }

    /**
     * 查询购物车商品条数，结果放在App.retryCount并发送CART_NUMBER_CHANGE
     */
    public static void requestShopCartData() {
        if (!UserSessionUtil.checkLoginState()) {
            App.retryCount = 0;
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CART_NUMBER_CHANGE.ordinal(), null));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.get(ApiPaths.selectShoppingCart, params, new OkhttpUtil.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject response = JSON.parseObject(json);
                if (response == null || response.getIntValue("code") != SUCCESS) {
                    return;
                }
                int count = 0;
                JSONObject data = response.getJSONObject("data");
                JSONArray suppliers = data == null ? null : data.getJSONArray("cartList");
                for (int i = 0; suppliers != null && i < suppliers.size(); i++) {
                    JSONArray items = suppliers.getJSONObject(i).getJSONArray("cart");
                    count += items == null ? 0 : items.size();
                }
                App.retryCount = count;
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CART_NUMBER_CHANGE.ordinal(), null));
            }
        });
    }
}
