package com.fentaren.o2o.newo2o.sxy.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class MyClassDetailResponse extends ResponseModel {

    private MyClassDetailModel data;

    public MyClassDetailModel getData() {
        return data;
    }

    public void setData(MyClassDetailModel data) {
        this.data = data;
    }
}
