/*
 * Holds one flash-sale reminder, with its goods name and image, two prices, the sales amount and
 * the countdown, all stored as strings behind plain accessors.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * 秒杀提醒
 */
public class FlashRemindModel {

    /**
     * The id is a string here, unlike the int ids of several other beans in this package.
     */
    private String id;
    private String goodsName;
    private String goodsImg;
    private String salePrice;
    private String currentPrice;
    private String saleAmount;
    /** Seconds until the sale starts. */
    private String interval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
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

    /**
     * Returns the countdown as text. A timer must parse it and handle null; for example, "90"
     * becomes 90 seconds, shown as 1 minute 30.
     */
    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
