/*
 * Extends ResponseModel with a data field holding a single PriceForDate, read and replaced through
 * getData and setData.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class PriceForDateResponseModel extends ResponseModel {
    private PriceForDate data;

    public PriceForDate getData() {
        return data;
    }

    public void setData(PriceForDate data) {
        this.data = data;
    }
}
