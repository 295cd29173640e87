/*
 * Serializable bean for one goods line in a refund: its id, name, image, a pdtDest text and an int
 * quantity.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;

/**
 * Serializable lets instances go into an Intent or Bundle; any field type added later must also be
 * serializable or writing will fail.
 */
public class RefundGood implements Serializable {

    /**
     * Goods id as a String, not a number.
     */
    private String goodsId;
    private String goodsName;
    private String image;
    /**
     * Kept under its name as it stands; the class does no processing on this text.
     */
    private String pdtDest;
    /**
     * Quantity as an int; left unset, it is 0.
     */
    private int number;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPdtDest() {
        return pdtDest;
    }

    public void setPdtDest(String pdtDest) {
        this.pdtDest = pdtDest;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
