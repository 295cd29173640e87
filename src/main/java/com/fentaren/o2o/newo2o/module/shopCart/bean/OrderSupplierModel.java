/*
 * Groups one supplier's share of an order: its goods list, coupon and price figures as strings,
 * the discount terms offered, ship times, a note and three int flags. getChildrenCount and
 * getChildItem expose the goods list by size and by index. Money values are strings, so callers
 * parse them before doing arithmetic.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.io.Serializable;
import java.util.List;

public class OrderSupplierModel implements Serializable {
    /**
     * Two distinct int codes, 0 and 1; no code in this class compares against them.
     */
    public static final int DIKOU_ENABLE = 0;
    public static final int DIKOU_DISABLE = 1;

    private int supplierId;
    private String supplierName;
    /**
     * May be null until set; getChildrenCount and getChildItem use it without a null check.
     */
    private List<OrderGoodModel> cart;
    private int couponTotal;
    private String useCoupon;
    private String totalPrice;
    private String payTotal;
    /**
     * Declared as List, but StoreFavorActivity.actionStart takes an ArrayList, so this list must
     * be an ArrayList or be copied into one before it is passed there.
     */
    private List<DiscountTerm> discountTerms;
    private String lastUseCoupon, maxUseCoupon, saleDiscount, supplierFreight, note;
    private List<String> shipTimeList;
    /**
     * These ints default to 0, so an unset dikouFlag equals DIKOU_ENABLE.
     */
    private int isRealName, dikouFlag, distTime;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public List<OrderGoodModel> getCart() {
        return cart;
    }

    public void setCart(List<OrderGoodModel> cart) {
        this.cart = cart;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public void setCouponTotal(int couponTotal) {
        this.couponTotal = couponTotal;
    }

    public String getUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(String useCoupon) {
        this.useCoupon = useCoupon;
    }

    /**
     * Returns 0 for an empty list and throws NullPointerException when cart is null.
     */
    public int getChildrenCount() {
        return cart.size();
    }

    /**
     * Despite its name, the parameter indexes into cart; valid values run from 0 to
     * getChildrenCount() - 1, and others throw IndexOutOfBoundsException.
     */
    public OrderGoodModel getChildItem(int groupPosition) {
        return cart.get(groupPosition);
    }

    public List<DiscountTerm> getDiscountTerms() {
        return discountTerms;
    }

    public void setDiscountTerms(List<DiscountTerm> discountTerms) {
        this.discountTerms = discountTerms;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    public String getLastUseCoupon() {
        return lastUseCoupon;
    }

    public void setLastUseCoupon(String lastUseCoupon) {
        this.lastUseCoupon = lastUseCoupon;
    }

    public String getMaxUseCoupon() {
        return maxUseCoupon;
    }

    public void setMaxUseCoupon(String maxUseCoupon) {
        this.maxUseCoupon = maxUseCoupon;
    }

    public String getSaleDiscount() {
        return saleDiscount;
    }

    public void setSaleDiscount(String saleDiscount) {
        this.saleDiscount = saleDiscount;
    }

    public List<String> getShipTimeList() {
        return shipTimeList;
    }

    public void setShipTimeList(List<String> shipTimeList) {
        this.shipTimeList = shipTimeList;
    }

    public String getSupplierFreight() {
        return supplierFreight;
    }

    public void setSupplierFreight(String supplierFreight) {
        this.supplierFreight = supplierFreight;
    }

    public int getDikouFlag() {
        return dikouFlag;
    }

    public void setDikouFlag(int dikouFlag) {
        this.dikouFlag = dikouFlag;
    }

    public int getDistTime() {
        return distTime;
    }

    public void setDistTime(int distTime) {
        this.distTime = distTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
