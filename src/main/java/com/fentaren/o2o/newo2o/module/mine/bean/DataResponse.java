/*
 * Adds one generic data field to ResponseModel; it starts null, and setData stores the reference
 * as given.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * 带data的接口应答，data的类型由子类给出
 */
public class DataResponse<T> extends ResponseModel {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
