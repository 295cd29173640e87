/*
 * Holds the reply to the order-creation request in ScanPayActivity.submitOrder. That method reads
 * getCode and getMsg from ResponseModel and the order fields from ScanPayOrderData.
 */
package com.fentaren.o2o.newo2o.module.scanpay.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class ScanPayResponse extends ResponseModel {


    private ScanPayOrderData data;

    public ScanPayOrderData getData() {
        return data;
    }

    public void setData(ScanPayOrderData data) {
        this.data = data;
    }

    public static class ScanPayOrderData {

        private String orderId;
        private String orderNum;
        private String payAmount;
        /**
         * submitOrder compares this to "0" to pick the PayActivity variant. Any other value uses
         * orderId, orderNum and payAmount, and payAmount must then parse as a float.
         */
        private String isPayCash;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getIsPayCash() {
            return isPayCash;
        }

        public void setIsPayCash(String isPayCash) {
            this.isPayCash = isPayCash;
        }
    }
}
