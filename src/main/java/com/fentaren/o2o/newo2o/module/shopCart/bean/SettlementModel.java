/*
 * Serializable checkout summary: totals, freight, coupon and discount amounts, balances, counts,
 * several int flags, a VIP discount rate and the per-supplier OrderSupplierModel groups. Amounts
 * are strings and flags are ints. The class stores them and computes nothing, so any relation
 * between total, payTotal and the discounts comes from whoever fills it.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.io.Serializable;
import java.util.List;

public class SettlementModel implements Serializable{
    private String total;
    /**
     * 可抵扣豆币
     */
    private String canBeUseDiscount;
    /**
     * A string here, while OrderSubmitResult keeps its payTotal as a float, so comparing the two
     * needs a conversion.
     */
    private String payTotal;
    private String goodsFreight;
    private String couponDiscountMoney;
    /**
     * 可使用最大豆币
     */
    private String canMaxUseDiscount;
    private String canUseBalance;
    /**
     * Kept separately from the isRealName flag on each OrderSupplierModel; nothing here ties the
     * two together.
     */
    private int isRealName;
    private String saleDiscount;
    private String userBalance;
    /**
     * saleType, allDiscount and useScoreFlag read 0 until set.
     */
    private int saleType;
    private int allDiscount;
    private int useScoreFlag;

    /**
     * These accessors come before the vipDiscount field, which Java allows because members may be
     * used before their declaration.
     */
    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    /**
     *
     * 折扣
     */
    private double vipDiscount;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCanBeUseDiscount() {
        return canBeUseDiscount;
    }

    public void setCanBeUseDiscount(String canBeUseDiscount) {
        this.canBeUseDiscount = canBeUseDiscount;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public String getGoodsFreight() {
        return goodsFreight;
    }

    public void setGoodsFreight(String goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public String getCouponDiscountMoney() {
        return couponDiscountMoney;
    }

    public void setCouponDiscountMoney(String couponDiscountMoney) {
        this.couponDiscountMoney = couponDiscountMoney;
    }

    public String getCanMaxUseDiscount() {
        return canMaxUseDiscount;
    }

    public void setCanMaxUseDiscount(String canMaxUseDiscount) {
        this.canMaxUseDiscount = canMaxUseDiscount;
    }

    /**
     * count, number and cartList are declared mid-class; their position changes nothing, and they
     * default to 0, 0 and null.
     */
    private int count;
    private int number;
    private List<OrderSupplierModel> cartList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Returns the stored list reference, null until set; each element is one supplier's group of
     * goods.
     */
    public List<OrderSupplierModel> getCartList() {
        return cartList;
    }

    public void setCartList(List<OrderSupplierModel> cartList) {
        this.cartList = cartList;
    }

    public int getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    public int getAllDiscount() {
        return allDiscount;
    }

    public void setAllDiscount(int allDiscount) {
        this.allDiscount = allDiscount;
    }

    public int getUseScoreFlag() {
        return useScoreFlag;
    }

    public void setUseScoreFlag(int useScoreFlag) {
        this.useScoreFlag = useScoreFlag;
    }

    public String getSaleDiscount() {
        return saleDiscount;
    }

    public void setSaleDiscount(String saleDiscount) {
        this.saleDiscount = saleDiscount;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getCanUseBalance() {
        return canUseBalance;
    }

    public void setCanUseBalance(String canUseBalance) {
        this.canUseBalance = canUseBalance;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }


}
