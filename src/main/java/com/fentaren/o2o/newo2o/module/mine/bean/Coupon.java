/*
 * Holds the data for one coupon: its name, id, face value or discount, threshold flag and amount,
 * type, two time values, number and whether it has been received. It has only plain fields with
 * getters and setters, and no method checks or relates the values. It implements Serializable, so
 * instances can be written with Java serialization, for example into an Intent extra.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;

/**
 * Every field starts at its Java default until a setter runs: null strings, zero numbers and false
 * for received.
 */
public class Coupon implements Serializable {
    // 代金券名称
    private String localName;
    // 优惠券id
    private int couponId;
    // 优惠券面值（折扣）
    private String discounts;
    // 是否使用门槛
    private int isUseThreshold;
    // 满多少使用
    private float thresholdValue;
    // 优惠劵类型
    private int couponType;
    // 有效时间
    private long effectTime;
    /**
     * A long like effectTime, and nothing here checks that it comes after effectTime.
     */
    private long endTime;
    /**
     * An int that no method in this class reads or checks.
     */
    private int couponUseScop;
    // 优惠券具体信息
    private String detailedInformation;
    // 优惠券号码
    private String couponNumber;
    //是否已领取
    private boolean received;

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    /**
     * The face value is kept as a String, so callers must parse it before doing any arithmetic.
     */
    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    /**
     * The threshold flag is an int, not a boolean, and nothing here ties it to thresholdValue.
     */
    public int getIsUseThreshold() {
        return isUseThreshold;
    }

    public void setIsUseThreshold(int isUseThreshold) {
        this.isUseThreshold = isUseThreshold;
    }

    public float getThresholdValue() {
        return thresholdValue;
    }

    /**
     * A float holds decimal amounts only approximately, for example 0.1 is not stored exactly.
     */
    public void setThresholdValue(float thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCouponUseScop() {
        return couponUseScop;
    }

    public void setCouponUseScop(int couponUseScop) {
        this.couponUseScop = couponUseScop;
    }

    public String getDetailedInformation() {
        return detailedInformation;
    }

    public void setDetailedInformation(String detailedInformation) {
        this.detailedInformation = detailedInformation;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    /**
     * Stays false unless setReceived(true) is called.
     */
    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }
}
