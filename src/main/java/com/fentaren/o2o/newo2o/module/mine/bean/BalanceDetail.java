/*
 * Holds one status code paired with an integer amount, as a plain bean with a getter and setter
 * per field; both fields are 0 until set.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 某状态下的数量
 */
public class BalanceDetail {

    private int status;
    private int amount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
