/*
 * Response whose data payload is the nested RateConfig, which carries two rates as strings, each
 * with an int status beside it.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class RateConfigResponse extends DataResponse<RateConfigResponse.RateConfig> {

    /**
     * Static nested class, so it can be built without an outer instance.
     */
    public static class RateConfig {

        /**
         * Int status for the balance rate; left unset, it stays 0.
         */
        private int balanceStatus;
        /**
         * Rate kept as text; parse it before multiplying, since parsing null or a non-numeric
         * value throws.
         */
        private String balanceRate;
        /**
         * Status and rate pair for the second rate, handled the same way as the balance pair.
         */
        private int okBeanStatus;
        private String okBeanRate;

        public int getBalanceStatus() {
            return balanceStatus;
        }

        public void setBalanceStatus(int balanceStatus) {
            this.balanceStatus = balanceStatus;
        }

        public String getBalanceRate() {
            return balanceRate;
        }

        public void setBalanceRate(String balanceRate) {
            this.balanceRate = balanceRate;
        }

        public int getOkBeanStatus() {
            return okBeanStatus;
        }

        public void setOkBeanStatus(int okBeanStatus) {
            this.okBeanStatus = okBeanStatus;
        }

        public String getOkBeanRate() {
            return okBeanRate;
        }

        public void setOkBeanRate(String okBeanRate) {
            this.okBeanRate = okBeanRate;
        }
    }
}
