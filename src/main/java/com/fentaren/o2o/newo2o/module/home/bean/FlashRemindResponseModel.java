/*
 * Extends ResponseModel with a data field holding one FlashRemindListModel, exposed through a
 * plain getter and setter.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class FlashRemindResponseModel extends ResponseModel {

    private FlashRemindListModel data;

    public FlashRemindListModel getData() {
        return data;
    }

    public void setData(FlashRemindListModel data) {
        this.data = data;
    }

}
