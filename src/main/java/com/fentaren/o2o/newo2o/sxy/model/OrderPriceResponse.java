package com.fentaren.o2o.newo2o.sxy.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * The order created for a class, with the sum to pay.
 */
public class OrderPriceResponse extends ResponseModel {

    private OrderPayInfo data;

    public OrderPayInfo getData() {
        return data;
    }

    public void setData(OrderPayInfo data) {
        this.data = data;
    }

    public static class OrderPayInfo {
        private int id;
        private String order_sn;
        private double payTotal;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public double getPayTotal() {
            return payTotal;
        }

        public void setPayTotal(double payTotal) {
            this.payTotal = payTotal;
        }
    }
}
