/*
 * Holds two payment totals, payTotalBean and payTotalPrice, as strings with plain getters and
 * setters; no parsing or arithmetic happens here, so callers convert them.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public class PriceForDate {
    private String payTotalBean;
    private String payTotalPrice;

    public String getPayTotalBean() {
        return payTotalBean;
    }

    public void setPayTotalBean(String payTotalBean) {
        this.payTotalBean = payTotalBean;
    }

    public String getPayTotalPrice() {
        return payTotalPrice;
    }

    public void setPayTotalPrice(String payTotalPrice) {
        this.payTotalPrice = payTotalPrice;
    }
}
