/*
 * Holds one recommendation entry as plain fields with getters and setters, covering both a product
 * (goodsId, goodsName, goodsImg) and a room (roomType, roomPic) in one shape. No field marks which
 * kind an entry is, so a reader can tell only from which fields are filled.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * 推荐: a product, or a room of the apartments (roomType, roomPic).
 */
public class RecommandProductBean {

    private int id;
    /**
     * id and goodsId are separate numbers, and both read 0 until set.
     */
    private int goodsId;
    private String goodsName;
    private String goodsImg;
    private String roomType;
    private String roomPic;
    private String tagName;
    private String tagUrl;
    /**
     * commonPrice is text while currentPrice and salePrice are doubles, so comparing them needs a
     * parse of commonPrice first, which throws on null or non-numeric text.
     */
    private String commonPrice;
    private double currentPrice;
    /**
     * Stays 0.0 until set. saleType below is a String here but an int in ProductBean, so the two
     * beans need different tests: "1".equals versus == 1.
     */
    private double salePrice;
    /** "1" on sale: salePrice applies. */
    private String saleType;
    private int isHealth;
    private int firstGoodsTypeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public String getCommonPrice() {
        return commonPrice;
    }

    public void setCommonPrice(String commonPrice) {
        this.commonPrice = commonPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public int getIsHealth() {
        return isHealth;
    }

    public void setIsHealth(int isHealth) {
        this.isHealth = isHealth;
    }

    public int getFirstGoodsTypeId() {
        return firstGoodsTypeId;
    }

    public void setFirstGoodsTypeId(int firstGoodsTypeId) {
        this.firstGoodsTypeId = firstGoodsTypeId;
    }
}
