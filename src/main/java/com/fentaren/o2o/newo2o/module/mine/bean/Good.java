/*
 * Holds one order line item: ids, name, spec text, image, quantity and prices, plus its delivery
 * state, refund state and coupon amounts. Quantity and prices are Strings, while the coupon and
 * refund amounts are doubles and the flags and status values are ints. There are two constructors:
 * an empty one for filling by setters, and one that sets only the name, number, image and spec.
 * Apart from getEvaluateStatus, which turns null into an empty string, every accessor reads or
 * writes its field directly.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;

public class Good implements Serializable {

    private String id;

    private String order_id;

    private String goodsId;

    private String skuNumber;

    /**
     * An int flag, 0 until set, and nothing here gives its values meaning.
     */
    public int getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    private int isRealName;

    /**
     * An int, separate from refundStatus and refundId, and none of the three are checked against
     * each other.
     */
    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    private int refundType;

    public int getRefundId() {
        return refundId;
    }

    public void setRefundId(int refundId) {
        this.refundId = refundId;
    }

    private int refundId;

    private String name;

    private String pdtDest;

    /**
     * Prices are Strings, and nothing checks that total_price equals unitPrice times number.
     */
    private String unitPrice;

    /**
     * The quantity is a String, so it must be parsed before any arithmetic.
     */
    private String number;

    private String total_price;

    private String return_score;

    private String return_money;

    private String delivery_status;

    /**
     * An int, while delivery_status above is a String, so the two are compared in different ways.
     */
    private int refundStatus;

    //是否已退货
    private boolean returned = false;

    private String id_card;

    private String img;

    //使用优惠券金额
    private double useCoupon;
    //实退钱
    private double refund_money;

    //实退优惠券
    private double refund_coupon;

    private String evaluateStatus;

    /**
     * hCoupon is an int, unlike the double coupon amounts above.
     */
    public int gethCoupon() {
        return hCoupon;
    }

    public void sethCoupon(int hCoupon) {
        this.hCoupon = hCoupon;
    }

    private int hCoupon;

    public int getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(int is_virtual) {
        this.is_virtual = is_virtual;
    }

    private int is_virtual;

    /**
     * An unset status returns "", not null, so callers can call equals or isEmpty on the result
     * directly.
     */
    public String getEvaluateStatus() {
        return evaluateStatus == null ? "" :evaluateStatus;
    }

    public void setEvaluateStatus(String evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public int getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(int orderSource) {
        this.orderSource = orderSource;
    }

    private int orderSource;

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    /**
     * Leaves every field at its default: null strings, 0 numbers and returned false.
     */
    public Good(){}

    /**
     * The productDesc argument is stored in pdtDest, and every other field keeps its default.
     */
    public Good(String name, String number, String img, String productDesc){
        this.name = name;
        this.number = number;
        this.img = img;
        this.pdtDest = productDesc;
    }

    /**
     * The accessor names differ from the field: isReturn and setReturn read and write returned.
     */
    public boolean isReturn() {
        return returned;
    }

    public void setReturn(boolean aReturn) {
        returned = aReturn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPdtDest() {
        return pdtDest;
    }

    public void setPdtDest(String pdtDest) {
        this.pdtDest = pdtDest;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getReturn_score() {
        return return_score;
    }

    public void setReturn_score(String return_score) {
        this.return_score = return_score;
    }

    public String getReturn_money() {
        return return_money;
    }

    public void setReturn_money(String return_money) {
        this.return_money = return_money;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * These amounts are binary doubles, so sums such as 0.1 + 0.2 come out as 0.30000000000000004,
     * not exactly 0.3.
     */
    public double getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(double useCoupon) {
        this.useCoupon = useCoupon;
    }

    public double getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(double refund_money) {
        this.refund_money = refund_money;
    }

    public double getRefund_coupon() {
        return refund_coupon;
    }

    public void setRefund_coupon(double refund_coupon) {
        this.refund_coupon = refund_coupon;
    }
}
