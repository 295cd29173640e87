/*
 * Extends OrderShipInfo with the fields of a single-item order detail: goods ids and name, the
 * chosen SKU, quantity, money fields, a card number and remark fields. Like the other flat beans
 * here it holds no logic, and OrderDetailResponse carries it as data. A nested class in
 * OrderDetailResponse2 also uses the name OrderDetail. Inside that class, the simple name refers
 * to the nested class, not this one.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 康养卡订单详情
 */
public class OrderDetail extends OrderShipInfo {

    /**
     * id and goodsId are ints while goodsItemId is a String, so comparisons across them need
     * conversion.
     */
    private int id;
    /**
     * addTime is a String here, unlike the long addTime in OrderDetailResponse2.OrderDetail.
     */
    private String addTime;
    private int goodsId;
    private String goodsItemId;
    private String goodsName;
    private String img;
    private String skuNumber;
    private String skuTitle;
    /**
     * number is an int quantity that defaults to 0; goodsTotalPrice is not derived from it here.
     */
    private int number;
    private String goodsTotalPrice;
    /**
     * balance and okBean are Strings kept apart from goodsTotalPrice; nothing here sums them.
     */
    private String balance;
    private String okBean;
    private String cardNo;
    /**
     * remark and remarkStatus are set independently, and remarkStatus is a String rather than an
     * int code.
     */
    private String remark;
    private String remarkStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsItemId() {
        return goodsItemId;
    }

    public void setGoodsItemId(String goodsItemId) {
        this.goodsItemId = goodsItemId;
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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(String goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getOkBean() {
        return okBean;
    }

    public void setOkBean(String okBean) {
        this.okBean = okBean;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkStatus() {
        return remarkStatus;
    }

    public void setRemarkStatus(String remarkStatus) {
        this.remarkStatus = remarkStatus;
    }
}
