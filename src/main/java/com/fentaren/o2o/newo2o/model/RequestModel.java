/*
 * Request parameter model whose session-aware constructor fills the map with auth fields and a
 * generated token, and which carries a JSON payment payload beside the map rather than in it.
 */
package com.fentaren.o2o.newo2o.model;

import com.fentaren.o2o.newo2o.module.pay.model.PayRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.TokenUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求数据模型
 */

public class RequestModel implements BaseRequestModel {
    /**
     * 是否携带身份验证。如果为true，将携带access_token
     */
    private boolean needAccessToken = false;

    /**
     * 支付请求参数
     * json化的支付请求
     */
    private String mPayParm;

    /**
     * 用于业务参数
     */
    private Map<String, Object> mData;

    public RequestModel() {
        mData = new HashMap<String, Object>();
    }

    public RequestModel(boolean needAccessToken) {
        mData = new HashMap<String, Object>();
        this.needAccessToken = needAccessToken;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Only the flagged constructor adds access_token and user_account, but user_id is added
        // whenever the session is logged in; for example, user id 15966 is stored as the string
        // "15966".
        if (needAccessToken) {
            put("access_token", UserSessionUtil.getAuth().getToken());
            put("user_account", UserSessionUtil.getAuth().getLoginAccount());
        }
        if (UserSessionUtil.checkLoginState()) {
            put("user_id", UserSessionUtil.getAuth().getUserId() + "");
        }

        // Every model built with the boolean constructor gets a token from TokenUtil; the
        // no-argument constructor skips init and adds none of these keys.
        put("token", TokenUtil.token());

    }

    public void setPayRequestModel(PayRequest pPayRequest) {
        // Replaces any earlier payload; mPayParm is kept outside mData, so getmData() does not
        // include it.
        mPayParm = JsonUtil.object2Json(pPayRequest);
    }

    public void put(String key, Object value) {
        mData.put(key, value);
    }

    public Object get(String key) {
        return mData.get(key);
    }


    public String getmPayParm() {
        return mPayParm;
    }

    public void setmPayParm(String mPayParm) {
        this.mPayParm = mPayParm;
    }

    @Override
    public String toString() {
        return "RequestModel{" +
                "needAccessToken=" + needAccessToken +
                ", mPayParm='" + mPayParm + '\'' +
                ", mData=" + mData +
                '}';
    }

    @Override
    public Map<String, Object> getmData() {
        return mData;
    }
}
