/*
 * Bean for one order's receiver and supplier contact details, adding the order number and status
 * to the inherited province, city, area and street address fields. It has no logic: each private
 * field is read and written only through its getter and setter pair.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 订单的收货人和商家
 */
public class OrderShipInfo extends ShipAddress {

    /**
     * Order number kept as text, so it is compared with equals and never parsed as a number.
     */
    private String orderSn;
    /**
     * Status as a bare int code; an instance that never has it set keeps the Java default of 0.
     */
    private int orderStatus;
    /**
     * Receiver's name and phone, separate from the supplier pair below.
     */
    private String shipName;
    private String shipMobile;
    /**
     * Supplier name and phone for the same order; both stay null until set.
     */
    private String supplierName;
    private String supplierMobile;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getShipMobile() {
        return shipMobile;
    }

    public void setShipMobile(String shipMobile) {
        this.shipMobile = shipMobile;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierMobile() {
        return supplierMobile;
    }

    public void setSupplierMobile(String supplierMobile) {
        this.supplierMobile = supplierMobile;
    }
}
