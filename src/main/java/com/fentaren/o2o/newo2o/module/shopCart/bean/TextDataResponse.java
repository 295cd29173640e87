/*
 * Response wrapper whose only payload is one string, null until set.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class TextDataResponse extends ResponseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
