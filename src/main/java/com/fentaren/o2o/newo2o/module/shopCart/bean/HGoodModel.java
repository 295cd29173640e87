/*
 * Serializable record of one goods line: supplier and goods ids, a count, a platform source and
 * strings for names, SKU image, number and title. It holds no logic; each field has a plain getter
 * and setter, and until set the int fields read 0 and the string fields read null.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.io.Serializable;

public class HGoodModel implements Serializable{
    private int supplierId;
    private int goodsId;
    private int number;
    /**
     * perHscore is a String here, while OrderGoodModel keeps a field of the same name as an int,
     * so code copying between the two types must convert it.
     */
    private String perHscore;
    private String goodsName;
    private int platformSource;
    private String skuImg;
    private String skuNumber;
    private String skuTitle;
    private String supplierName;

    /**
     * The ids here are ints, whereas OrderGoodModel keeps goodsId and supplierId as strings.
     */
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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPerHscore() {
        return perHscore;
    }

    public void setPerHscore(String perHscore) {
        this.perHscore = perHscore;
    }

    public String getSkuImg() {
        return skuImg;
    }

    public void setSkuImg(String skuImg) {
        this.skuImg = skuImg;
    }

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    public String getSkuTitle() {
        return skuTitle;
    }

    public void setSkuTitle(String skuTitle) {
        this.skuTitle = skuTitle;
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

    public int getPlatformSource() {
        return platformSource;
    }

    public void setPlatformSource(int platformSource) {
        this.platformSource = platformSource;
    }
}
