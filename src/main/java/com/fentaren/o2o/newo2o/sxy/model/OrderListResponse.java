package com.fentaren.o2o.newo2o.sxy.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class OrderListResponse extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<MyOrder> orderList;

        public List<MyOrder> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<MyOrder> orderList) {
            this.orderList = orderList;
        }
    }
}
