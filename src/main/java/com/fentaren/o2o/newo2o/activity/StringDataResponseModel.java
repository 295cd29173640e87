/*
 * Response model whose data payload is a plain String, alongside the fields inherited from
 * ResponseModel.
 */
package com.fentaren.o2o.newo2o.activity;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * 响应参数Data里边是String类型
 */
public class StringDataResponseModel extends ResponseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
