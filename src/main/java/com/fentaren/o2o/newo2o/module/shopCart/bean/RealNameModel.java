/*
 * Serializable holder for a real-name record: name, user id, ID card number and end date, front
 * and reverse fields, a year, month and day, and an audit status and reason, all as strings. It
 * has only plain accessors, with no validation or formatting.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.io.Serializable;

public class RealNameModel implements Serializable{
    private String realName;
    private String userId;
    private String idCard;
    private String idCardEndDate;
    private String idCardFront;
    private String idCardReverse;
    /**
     * year, month and day are separate strings with no link to idCardEndDate inside this class, so
     * keeping them consistent is left to the caller.
     */
    private String year;
    private String month;
    private String day;
    /**
     * The audit status is a string, so checks against it need string comparison rather than ==.
     */
    private String realNameAuditStatus;
    private String realNameAuditReason;

    /**
     * Leaves every field null; the explicit super() call only runs Object's constructor.
     */
    public RealNameModel() {
        super();
    }

    /**
     * Sets only realName and idCard; the other nine fields stay null until their setters are
     * called.
     */
    public RealNameModel(String realName, String idCard) {
        super();
        this.realName = realName;
        this.idCard = idCard;
    }

    public String getRealNameAuditReason() {
        return realNameAuditReason;
    }

    public void setRealNameAuditReason(String realNameAuditReason) {
        this.realNameAuditReason = realNameAuditReason;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardEndDate() {
        return idCardEndDate;
    }

    public void setIdCardEndDate(String idCardEndDate) {
        this.idCardEndDate = idCardEndDate;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIdCardFront() {
        return idCardFront;
    }

    public void setIdCardFront(String idCardFront) {
        this.idCardFront = idCardFront;
    }

    public String getIdCardReverse() {
        return idCardReverse;
    }

    public void setIdCardReverse(String idCardReverse) {
        this.idCardReverse = idCardReverse;
    }

    public String getRealNameAuditStatus() {
        return realNameAuditStatus;
    }

    public void setRealNameAuditStatus(String realNameAuditStatus) {
        this.realNameAuditStatus = realNameAuditStatus;
    }
}
