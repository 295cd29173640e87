/*
 * Mutable bean for one cart line: identifiers, display text, price strings, quantity limits and
 * server-side int flags, plus the checked flag it inherits from CheckedItem. No method here
 * relates one field to another.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

/**
 * 购物车商品
 */
public class CartItem extends CheckedItem {

    /**
     * cartId and id are separate fields; neither is derived from the other here.
     */
    private String cartId;
    private String id;
    private String skuNumber;
    private String goodsTypeId;
    private String name;
    private String img;
    private String pdtDest;
    /**
     * Prices are strings, and totalPrice is stored as given, not recomputed from currentPrice and
     * number.
     */
    private String currentPrice;
    private String totalPrice;
    /**
     * The three quantity ints read 0 until set.
     */
    private int number;
    private int minNumber;
    private int maxNumber;
    private String isGiftroll;
    private String integralUseRatio;
    /**
     * An int taken from the data and independent of the inherited boolean checked; nothing in this
     * class keeps the two in step.
     */
    private int isSelect;
    /**
     * isOnLine and isDelete are plain ints whose values this class never interprets.
     */
    private int isOnLine;
    private int isDelete;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkuNumber() {
        return skuNumber;
    }

    public void setSkuNumber(String skuNumber) {
        this.skuNumber = skuNumber;
    }

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPdtDest() {
        return pdtDest;
    }

    public void setPdtDest(String pdtDest) {
        this.pdtDest = pdtDest;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Stores any value as given; minNumber and maxNumber are not checked here, so a caller
     * changing the quantity must keep number within them itself.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getIsGiftroll() {
        return isGiftroll;
    }

    public void setIsGiftroll(String isGiftroll) {
        this.isGiftroll = isGiftroll;
    }

    public String getIntegralUseRatio() {
        return integralUseRatio;
    }

    public void setIntegralUseRatio(String integralUseRatio) {
        this.integralUseRatio = integralUseRatio;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public int getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(int isOnLine) {
        this.isOnLine = isOnLine;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
