/*
 * Holds one flash-sale product and keeps every value as text, prices and counts included, so
 * consumers parse numbers themselves and must handle null or non-numeric strings.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * 秒杀商品
 */
public class FlashGoodsModel {

    private String goodsId;
    private String goodsName;
    private String img;
    private String salePrice;
    /**
     * Both prices are strings, so comparing them needs parsing first: in string order "10" sorts
     * before "9".
     */
    private String currentPrice;
    private String saleAmount;
    /**
     * stock and saleAmount are text too, so "0" and null are distinct states for any sold-out
     * check.
     */
    private String stock;
    /** "1" when the user has set a reminder. */
    private String isReminded;
    /**
     * remindId sits beside isReminded, but nothing in this class keeps the two consistent, so a
     * caller that changes one updates the other itself.
     */
    private String remindId;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getIsReminded() {
        return isReminded;
    }

    public void setIsReminded(String isReminded) {
        this.isReminded = isReminded;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }
}
