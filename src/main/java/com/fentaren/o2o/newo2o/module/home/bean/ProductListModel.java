/*
 * A response whose data is a list of ProductBean entries; the list is stored and returned by
 * reference and is null until set.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class ProductListModel extends ResponseModel {

    private List<ProductBean> data;

    public List<ProductBean> getData() {
        return data;
    }

    public void setData(List<ProductBean> data) {
        this.data = data;
    }
}
