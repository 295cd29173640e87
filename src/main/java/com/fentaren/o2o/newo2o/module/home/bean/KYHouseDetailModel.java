/*
 * Extends ResponseModel with a data field holding one KYHouseDetailBean, exposed through a plain
 * getter and setter.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class KYHouseDetailModel extends ResponseModel {

    private KYHouseDetailBean data;

    public KYHouseDetailBean getData() {
        return data;
    }

    public void setData(KYHouseDetailBean data) {
        this.data = data;
    }

}
