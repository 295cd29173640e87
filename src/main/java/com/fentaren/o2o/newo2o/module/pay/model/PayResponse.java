/*
 * Response type whose data payload is PayOrderData, a plain mutable bean of payment parameters
 * with one getter and setter per field and no validation or conversion.
 */
package com.fentaren.o2o.newo2o.module.pay.model;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;

public class PayResponse extends DataResponse<PayResponse.PayOrderData> {

    /**
     * paySign给支付宝，其余给微信
     */
    public static class PayOrderData {

        private String paySign;
        /**
         * A primitive int, so it reads 0 when never set, while every other field here stays null
         * instead.
         */
        private int giveDrawNumber;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as text rather than a number, so no numeric parsing or rounding happens in this
         * class.
         */
        private String timestamp;
        /**
         * Stored and returned independently of paySign; nothing here relates the two.
         */
        private String sign;

        public String getPaySign() {
            return paySign;
        }

        public void setPaySign(String paySign) {
            this.paySign = paySign;
        }

        public int getGiveDrawNumber() {
            return giveDrawNumber;
        }

        public void setGiveDrawNumber(int giveDrawNumber) {
            this.giveDrawNumber = giveDrawNumber;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
