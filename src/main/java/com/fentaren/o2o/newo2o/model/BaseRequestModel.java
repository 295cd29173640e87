/*
 * Contract for request models exposing their parameters as a map.
 */
package com.fentaren.o2o.newo2o.model;

import java.util.Map;

public interface BaseRequestModel {
    /**
     * 获得请求数据
     */
    Map<String, Object> getmData();
}
