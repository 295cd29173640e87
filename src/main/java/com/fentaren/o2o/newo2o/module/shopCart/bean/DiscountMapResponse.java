/*
 * Response wrapper whose data maps string keys to lists of SupplierDiscountInfo; the getter
 * returns the stored map reference, which is null until set.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;
import java.util.Map;

public class DiscountMapResponse extends ResponseModel {
    Map<String, List<SupplierDiscountInfo>> data;

    public Map<String, List<SupplierDiscountInfo>> getData() {
        return data;
    }

    public void setData(Map<String, List<SupplierDiscountInfo>> data) {
        this.data = data;
    }
}
