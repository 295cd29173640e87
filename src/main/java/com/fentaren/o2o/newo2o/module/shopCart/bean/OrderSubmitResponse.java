/*
 * Response wrapper whose data accessors carry an OrderSubmitResult with a code, a message, arrays
 * of order ids and order numbers, and a float pay total. getData returns null until setData is
 * called.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class OrderSubmitResponse extends ResponseModel {
    private OrderSubmitResult result;

    public OrderSubmitResult getData() {
        return result;
    }

    public void setData(OrderSubmitResult result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without an enclosing response. Either array may be null,
     * and nothing here checks that the two arrays have equal lengths.
     */
    public static class OrderSubmitResult {
        private int code;
        private String msg;
        private String[] orderIds;
        private String[] orderNos;
        private float payTotal;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String[] getOrderIds() {
            return orderIds;
        }

        public void setOrderIds(String[] orderIds) {
            this.orderIds = orderIds;
        }

        public String[] getOrderNos() {
            return orderNos;
        }

        public void setOrderNos(String[] orderNos) {
            this.orderNos = orderNos;
        }

        public float getPayTotal() {
            return payTotal;
        }

        public void setPayTotal(float payTotal) {
            this.payTotal = payTotal;
        }
    }
}
