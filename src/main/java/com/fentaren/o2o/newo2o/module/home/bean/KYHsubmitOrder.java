/*
 * Holds a created order's id, number, creation time and the two totals to pay. It is Serializable,
 * so it can be put whole into a Bundle.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.io.Serializable;

/**
 * 康养房订单 to pay; travels to KYHPayActivity in a Bundle.
 */
public class KYHsubmitOrder implements Serializable {

    /**
     * orderId is an int key and orderNo is text; they are separate identifiers.
     */
    private int orderId;
    private String orderNo;
    /** Epoch milliseconds as text. */
    private String createTime;
    /**
     * Both totals are strings, so arithmetic needs parsing, and values like "12.50" must not be
     * compared as strings.
     */
    private String payTotalPrice;
    private String payTotalBean;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTotalPrice() {
        return payTotalPrice;
    }

    public void setPayTotalPrice(String payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }

    public String getPayTotalBean() {
        return payTotalBean;
    }

    public void setPayTotalBean(String payTotalBean) {
        this.payTotalBean = payTotalBean;
    }
}
