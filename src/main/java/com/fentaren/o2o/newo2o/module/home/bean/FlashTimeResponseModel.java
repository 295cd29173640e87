/*
 * Extends ResponseModel with a data field holding a list of FlashTimeModel entries, exposed
 * through a plain getter and setter.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class FlashTimeResponseModel extends ResponseModel {

    private List<FlashTimeModel> data;

    public List<FlashTimeModel> getData() {
        return data;
    }

    public void setData(List<FlashTimeModel> data) {
        this.data = data;
    }

}
