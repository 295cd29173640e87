/*
 * Represents one order in a list as a flat Serializable bean of ids, status codes, prices, courier
 * fields and two nested lists. Status and source codes are ints, while ids, prices and times stay
 * Strings, so any numeric work on them needs parsing. Because it implements Serializable, it can
 * go through Java serialization. That succeeds only when the Good and DeliveryInfo elements in its
 * lists are serializable too.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    /**
     * id and orderSn are both Strings; nothing here relates them.
     */
    private String id;
    private String orderSn;
    /**
     * orderType, orderStatus and refundStatus are independent ints; an unset orderType reads 0,
     * not the card-order value 2.
     */
    private int orderType;//2为康养卡订单
    private int orderStatus;
    private int refundStatus;
    /**
     * orderSource reads 0 when unset, which differs from the value 2 noted beside it.
     */
    private int orderSource;//2为健康福豆订单
    /**
     * isVirtual is an int flag rather than a boolean; this class gives none of its values a
     * meaning.
     */
    private int isVirtual;
    private String saleType;
    private String addTime;
    private String supplierId;
    private String supplierName;
    private String supplierMobile;
    private int goodsCount;
    /**
     * Freight, paid and total prices are separate Strings; nothing here checks that they add up.
     */
    private String goodsFreight;
    private String payPrice;
    private String totalPrice;
    /**
     * The accessors for hCoupon keep the lower-case h, as gethCoupon and sethCoupon.
     */
    private String hCoupon;
    /**
     * identify and deliverySn hold a single courier record at order level, in addition to the
     * delivery_info list.
     */
    private String identify;//快递公司编码
    private String deliverySn;
    private List<Good> goodsItem;
    /**
     * delivery_info keeps its underscore in both the field and the accessor names, unlike the
     * other fields.
     */
    private List<DeliveryInfo> delivery_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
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

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String gethCoupon() {
        return hCoupon;
    }

    public void sethCoupon(String hCoupon) {
        this.hCoupon = hCoupon;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getDeliverySn() {
        return deliverySn;
    }

    public void setDeliverySn(String deliverySn) {
        this.deliverySn = deliverySn;
    }

    public List<Good> getGoodsItem() {
        return goodsItem;
    }

    public void setGoodsItem(List<Good> goodsItem) {
        this.goodsItem = goodsItem;
    }

    public List<DeliveryInfo> getDelivery_info() {
        return delivery_info;
    }

    public void setDelivery_info(List<DeliveryInfo> delivery_info) {
        this.delivery_info = delivery_info;
    }
}
