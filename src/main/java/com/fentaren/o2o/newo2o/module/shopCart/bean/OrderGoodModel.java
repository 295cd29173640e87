/*
 * Serializable record of one goods line in an order: goods, supplier and SKU identifiers and
 * texts, several prices, quantity, cart id, score fields, booking bounds and a VIP discount. The
 * class only stores values. Ids, prices and the quantity are strings, so arithmetic on them needs
 * parsing first, while the score fields and booking limits are ints. OrderSupplierModel keeps a
 * list of these per supplier and hands them out by index.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.io.Serializable;

public class OrderGoodModel implements Serializable{

    /**
     * The ids are strings here, unlike the int ids in HGoodModel.
     */
    private String goodsId;
    private String goodsName;
    private String supplierId;
    private String supplierName;
    private String skuImg;
    private String originPrice;
    private String skuCurrentPrice;
    private String skuBalancePrice;
    /**
     * The quantity is a String while minBookNum and maxBookNum are ints, so comparing them needs a
     * parse; for example, "3" gives 3 through Integer.parseInt, and a non-numeric string throws
     * NumberFormatException.
     */
    private String number;
    private String cartId;
    private String totalPrice;
    private String skuTitle;
    private String skuNumber;
    private int canUseScore;
    /**
     * An int here, while HGoodModel stores a field of the same name as a String.
     */
    private int perHscore;
    private int useScoreFlag;
    /**
     * Unset ints read 0, so 0 here cannot be told apart from a missing value.
     */
    private int minBookNum;
    private int maxBookNum;
    /**
     * 折扣
     */
    private double vipDiscount;
    /**
     * 折扣价
     */
    private String vipDiscountPrice;

    /**
     * vipDiscount and vipDiscountPrice are independent fields; nothing in the class derives the
     * price from the rate.
     */
    public double getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getVipDiscountPrice() {
        return vipDiscountPrice;
    }

    public void setVipDiscountPrice(String vipDiscountPrice) {
        this.vipDiscountPrice = vipDiscountPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSkuImg() {
        return skuImg;
    }

    public void setSkuImg(String skuImg) {
        this.skuImg = skuImg;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getSkuCurrentPrice() {
        return skuCurrentPrice;
    }

    public void setSkuCurrentPrice(String skuCurrentPrice) {
        this.skuCurrentPrice = skuCurrentPrice;
    }

    public String getSkuBalancePrice() {
        return skuBalancePrice;
    }

    public void setSkuBalancePrice(String skuBalancePrice) {
        this.skuBalancePrice = skuBalancePrice;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSkuTitle() {
        return skuTitle;
    }

    public void setSkuTitle(String skuTitle) {
        this.skuTitle = skuTitle;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    public int getCanUseScore() {
        return canUseScore;
    }

    public void setCanUseScore(int canUseScore) {
        this.canUseScore = canUseScore;
    }

    public int getPerHscore() {
        return perHscore;
    }

    public void setPerHscore(int perHscore) {
        this.perHscore = perHscore;
    }

    public int getUseScoreFlag() {
        return useScoreFlag;
    }

    public void setUseScoreFlag(int useScoreFlag) {
        this.useScoreFlag = useScoreFlag;
    }

    public int getMinBookNum() {
        return minBookNum;
    }

    public void setMinBookNum(int minBookNum) {
        this.minBookNum = minBookNum;
    }

    public int getMaxBookNum() {
        return maxBookNum;
    }

    public void setMaxBookNum(int maxBookNum) {
        this.maxBookNum = maxBookNum;
    }
}
