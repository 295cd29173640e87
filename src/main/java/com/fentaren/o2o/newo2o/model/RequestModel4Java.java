/*
 * A bare parameter map with put and get; unlike the other request models, its constructor adds no
 * session, timestamp, id or token entries.
 */
package com.fentaren.o2o.newo2o.model;

import java.util.HashMap;
import java.util.Map;

public class RequestModel4Java implements BaseRequestModel {

    /**
     * 用于业务参数
     */
    private Map<String, Object> mData;

    public RequestModel4Java() {
        mData = new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getmData() {
        return mData;
    }
    public void put(String key, Object value) {
        mData.put(key, value);
    }

    public Object get(String key) {
        return mData.get(key);
    }
}
