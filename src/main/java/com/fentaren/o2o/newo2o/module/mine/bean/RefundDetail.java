/*
 * Bean holding one refund's order number, apply time, status code, refund price and a set of
 * per-kind amounts. Every amount is a String and the status is a bare int, so callers parse or
 * compare the values themselves.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 康养房间退款详情
 */
public class RefundDetail {

    /**
     * Order number as text; compare it with equals.
     */
    private String orderSn;
    /**
     * Apply time is an unparsed string; this class does not convert it to a date.
     */
    private String applyRefundTime;
    /**
     * Int status code; an instance without it set holds 0.
     */
    private int refundStatus;
    /**
     * Refund price and each amount field below are strings, so add them only after parsing each
     * one; a null value makes parsing throw.
     */
    private String refundPrice;
    /**
     * Balance portion of the refund, stored as text like the price.
     */
    private String balance;
    /**
     * These bean amount fields are independent strings; nothing here checks that they add up to
     * refundPrice.
     */
    private String blessBean;
    private String enjoyBean;
    private String hbean;
    private String studyBean;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getApplyRefundTime() {
        return applyRefundTime;
    }

    public void setApplyRefundTime(String applyRefundTime) {
        this.applyRefundTime = applyRefundTime;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBlessBean() {
        return blessBean;
    }

    public void setBlessBean(String blessBean) {
        this.blessBean = blessBean;
    }

    public String getEnjoyBean() {
        return enjoyBean;
    }

    public void setEnjoyBean(String enjoyBean) {
        this.enjoyBean = enjoyBean;
    }

    public String getHbean() {
        return hbean;
    }

    public void setHbean(String hbean) {
        this.hbean = hbean;
    }

    public String getStudyBean() {
        return studyBean;
    }

    public void setStudyBean(String studyBean) {
        this.studyBean = studyBean;
    }
}
