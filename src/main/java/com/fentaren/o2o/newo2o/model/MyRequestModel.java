/*
 * Holds request parameters in a map that InterfaceRequester2 turns into the JSON body. The boolean
 * constructor seeds the map with a request id, a timestamp and, when login is needed, the
 * session's account and token; the no-argument constructor seeds nothing. Callers add business
 * fields with put and, where a signature is wanted, call putSign last.
 */
package com.fentaren.o2o.newo2o.model;

import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.SignUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.HashMap;
import java.util.Map;

public class MyRequestModel implements BaseRequestModel {
    /**
     * 是否携带身份验证。如果为true，将携带userAccount和token
     */
    private boolean isNeedLogin = false;
    /**
     * 用于业务参数
     */
    private Map<String, Object> mData = new HashMap<String, Object>();

    public MyRequestModel() {
    }

    public MyRequestModel(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // The account and token are read from the current session at construction, not at send
        // time.
        if (isNeedLogin) {
            put("userAccount", UserSessionUtil.getAuth().getLoginAccount());
            put("token", UserSessionUtil.getAuth().getToken());
        }

        put("requestId", PhoneUtils2.uuid());
        put("timestamp", TimeUtils.timestamp());
    }

    @Override
    public Map<String, Object> getmData() {
        return mData;
    }

    private String sign(Map<String, Object> map) {
        Map<String, Object> json = SignUtil.buildParamMap(map);
        return SignUtil.sign(json, "appPayJson");
    }

    public void putSign() {
        // The signature is computed from the map as it stands, so entries put afterwards are not
        // covered by it.
        put("sign", sign(mData));
    }

    public void put(String key, Object value) {
        mData.put(key, value);
    }

    public Object get(String key) {
        return mData.get(key);
    }


    /**
     * Builds a fixed sample map, signs it and prints true or false depending on whether the result
     * equals a fixed expected value; the no-argument constructor keeps the session out of this
     * check.
     */
    public static void main(String[] args) {
        Map<String, Object> mData1 = new HashMap<String, Object>();
        mData1.put("mobile", "13800000000");
        mData1.put("deliveryName", "测试");
        mData1.put("cityName", "广州市");
        mData1.put("timestamp", "1504605228324");
        mData1.put("provinceCode", "440000");
        mData1.put("cityCode", "440100");
        mData1.put("districtCode", "440103");
        mData1.put("address", "测试");
        mData1.put("addressTag", "");
        mData1.put("addressId", "4228");
        mData1.put("detailAddress", "广东省广州市荔湾区测试");
        mData1.put("provinceName", "广东省");
        mData1.put("districtName", "荔湾区");
        mData1.put("requestId", "NG7s0Vdm1504605228");
        mData1.put("token", "YOUR_TOKEN");
        mData1.put("userId", 15966);
        mData1.put("userAccount", "13800000000");

        String sign = new MyRequestModel().sign(mData1);
        if (sign.equals("8C6970AF3D641BDF7C689706843FBC48")) {
            System.out.print("true");
        } else {
            System.out.print("false");
        }
    }
}
