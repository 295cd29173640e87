/*
 * Extends ResponseModel with a data list of RecommandProductBean; the field has no initializer, so
 * it is null until set and callers should handle that.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class RecommandProductResponse extends ResponseModel {
    private List<RecommandProductBean> data;

    public List<RecommandProductBean> getData() {
        return data;
    }

    public void setData(List<RecommandProductBean> data) {
        this.data = data;
    }
}
