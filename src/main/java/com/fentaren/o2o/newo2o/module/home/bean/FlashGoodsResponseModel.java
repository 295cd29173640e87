/*
 * Extends ResponseModel with a data field holding a list of FlashGoodsModel entries, exposed
 * through a plain getter and setter.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class FlashGoodsResponseModel extends ResponseModel {

    private List<FlashGoodsModel> data;

    public List<FlashGoodsModel> getData() {
        return data;
    }

    public void setData(List<FlashGoodsModel> data) {
        this.data = data;
    }

}
