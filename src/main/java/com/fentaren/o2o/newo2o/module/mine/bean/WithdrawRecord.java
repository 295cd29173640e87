/*
 * Bean for one withdrawal request: an amount string, a long apply time, a status code and its
 * display name.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 提现申请记录
 */
public class WithdrawRecord {

    /**
     * Amount as text; parse it before arithmetic.
     */
    private String amount;
    /**
     * Apply time as a long, unlike the string times in the other beans, so it can go straight into
     * a Date constructor; it is 0 when unset.
     */
    private long applyTime;
    /**
     * Raw status code alongside a ready-made name, so display code can use statusName without
     * mapping the code itself.
     */
    private String status;
    private String statusName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
