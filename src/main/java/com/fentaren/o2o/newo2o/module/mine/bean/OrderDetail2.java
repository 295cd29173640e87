/*
 * Extends ShipAddress with the fields of one upgrade-record row; OrderListPage pages these rows
 * for OrderListResponse3.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 康养卡升级记录
 */
public class OrderDetail2 extends ShipAddress {

    private int orderId;
    private String content;
    /**
     * status is an int that reads 0 when unset, and no code here gives its values a meaning;
     * totalPrice and createTime remain unparsed Strings.
     */
    private int status;
    private String totalPrice;
    private String createTime;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
