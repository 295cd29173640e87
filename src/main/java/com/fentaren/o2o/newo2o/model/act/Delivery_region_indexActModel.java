/*
 * Response model whose data field holds a list of Region_confModel entries; data stays null until
 * setData is called.
 */
package com.fentaren.o2o.newo2o.model.act;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.model.Region_confModel;

import java.util.List;

public class Delivery_region_indexActModel extends ResponseModel {
    private List<Region_confModel> data;

    public List<Region_confModel> getData() {
        return data;
    }

    public void setData(List<Region_confModel> data) {
        this.data = data;
    }
}
