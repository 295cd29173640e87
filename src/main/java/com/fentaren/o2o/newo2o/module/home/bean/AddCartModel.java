/*
 * Reply of an add-to-cart call: ResponseModel's code and msg plus a DataBean holding a single int
 * total.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class AddCartModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** Goods count in the cart after the add. */
        private int totalNumber;

        /**
         * 0 when the value was never set, since an int field defaults to 0.
         */
        public int getTotalNumber() {
            return totalNumber;
        }

        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }
    }
}
