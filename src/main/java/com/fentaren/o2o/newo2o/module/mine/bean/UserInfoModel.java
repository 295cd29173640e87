/*
 * Bean for the signed-in user's profile: ids, account and phone data, nickname, avatar, sex,
 * real-name status, a push flag and four int values. It has no logic; Strings default to null and
 * ints and the boolean to 0 and false when not set.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 用户信息
 */
public class UserInfoModel {

    /**
     * Ids kept as strings; compare them with equals.
     */
    private String uid;
    private String appId;
    /**
     * Account and mobile are separate fields, and telephoneCode is stored apart from the mobile
     * number, so join them when a full number is needed.
     */
    private String account;
    private String mobile;
    private String telephoneCode;
    private String nickName;
    /**
     * Avatar reference as a string; this class does not check or load it.
     */
    private String headerImgUrl;
    /**
     * Sex as a String code, compared as text.
     */
    private String sex;
    private String realNameAuditStatus;//"1"为已认证
    /**
     * Boolean flag read through isPush; false when not set.
     */
    private boolean push;
    /**
     * Four int values that feed per-state badges; each is 0 when unset, so a missing value reads
     * the same as zero.
     */
    private int waitPay;
    private int waitReceive;
    private int waitEvaluate;
    private int saleOrder;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRealNameAuditStatus() {
        return realNameAuditStatus;
    }

    public void setRealNameAuditStatus(String realNameAuditStatus) {
        this.realNameAuditStatus = realNameAuditStatus;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public int getWaitPay() {
        return waitPay;
    }

    public void setWaitPay(int waitPay) {
        this.waitPay = waitPay;
    }

    public int getWaitReceive() {
        return waitReceive;
    }

    public void setWaitReceive(int waitReceive) {
        this.waitReceive = waitReceive;
    }

    public int getWaitEvaluate() {
        return waitEvaluate;
    }

    public void setWaitEvaluate(int waitEvaluate) {
        this.waitEvaluate = waitEvaluate;
    }

    public int getSaleOrder() {
        return saleOrder;
    }

    public void setSaleOrder(int saleOrder) {
        this.saleOrder = saleOrder;
    }
}
