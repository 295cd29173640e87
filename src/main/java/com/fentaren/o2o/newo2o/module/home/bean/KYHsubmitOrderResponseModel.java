package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * Response wrapper. data stays null until set, so callers must check it first.
 */
public class KYHsubmitOrderResponseModel extends ResponseModel {

    private KYHsubmitOrder data;

    public KYHsubmitOrder getData() {
        return data;
    }

    public void setData(KYHsubmitOrder data) {
        this.data = data;
    }


}
