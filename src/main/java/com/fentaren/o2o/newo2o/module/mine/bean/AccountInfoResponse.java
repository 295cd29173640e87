/*
 * Response type whose data payload is one AccountInfo: a mutable bean of an order number, a time,
 * several amounts and two status codes. Each value is read and set only through its plain
 * accessors.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 退款详情
 */
public class AccountInfoResponse extends DataResponse<AccountInfoResponse.AccountInfo> {

    public static class AccountInfo {

        private String orderSn;
        private long dateline;//秒
        /**
         * amount, coupon, annuity and consume stay text, unlike balance. Any arithmetic on them
         * needs parsing first and must cope with null or non-numeric values.
         */
        private String amount;
        private String coupon;
        private String annuity;
        private String consume;
        private double balance; // 退回余额，元
        /**
         * status and supplierStatus are separate ints, and each reads 0 when never set.
         */
        private int status;
        private int supplierStatus;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        /**
         * The value is in seconds, so multiply it by 1000 before building a java.util.Date; 1,700
         * seconds becomes 1,700,000 milliseconds.
         */
        public long getDateline() {
            return dateline;
        }

        public void setDateline(long dateline) {
            this.dateline = dateline;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getAnnuity() {
            return annuity;
        }

        public void setAnnuity(String annuity) {
            this.annuity = annuity;
        }

        public String getConsume() {
            return consume;
        }

        public void setConsume(String consume) {
            this.consume = consume;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSupplierStatus() {
            return supplierStatus;
        }

        public void setSupplierStatus(int supplierStatus) {
            this.supplierStatus = supplierStatus;
        }
    }
}
