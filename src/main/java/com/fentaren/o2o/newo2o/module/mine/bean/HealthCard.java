/*
 * Holds one card: its number, name, image, colour string and description, its holder's id, name
 * and phone, several time strings, a status and a highest-level flag, and a contract name and URL.
 * There are only getters and setters, with no checks and no links between fields. Times are
 * Strings that nothing here parses. It implements Serializable, so it can be written with Java
 * serialization, for example into an Intent extra.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;

public class HealthCard implements Serializable {

    /**
     * The time fields are Strings in whatever format they are given. Nothing in this class orders
     * or compares them.
     */
    private String activeTime;
    private String cardNo;
    private String createTime;
    private String endTime;
    /**
     * An int here, while Good keeps goodsId as a String, so matching a card to a Good needs a
     * conversion.
     */
    private int goodsId;
    /**
     * An int flag that is 0 until set.
     */
    private int isHighest;
    /**
     * The holder id is a String, while userId below is an int.
     */
    private String holderId;
    private String holderName;
    private String holderTel;
    private int id;
    private String img;
    private String name;
    private String startTime;
    /**
     * An int that nothing here gives a meaning to.
     */
    private int status;
    private int userId;
    /**
     * Stored exactly as given, and nothing here checks its format.
     */
    private String rgb;

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    /**
     * Placed after its accessors, but it behaves like the other fields.
     */
    private String cardDesc;

    public String getContractUrl() {
        return contractUrl;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setContractUrl(String contractUrl) {
        this.contractUrl = contractUrl;
    }

    /**
     * The contract name and URL are stored separately, and nothing ties one to the other.
     */
    private String contractName;
    private String contractUrl;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getIsHighest() {
        return isHighest;
    }

    public void setIsHighest(int isHighest) {
        this.isHighest = isHighest;
    }

    public String getHolderId() {
        return holderId;
    }

    public void setHolderId(String holderId) {
        this.holderId = holderId;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getHolderTel() {
        return holderTel;
    }

    public void setHolderTel(String holderTel) {
        this.holderTel = holderTel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
