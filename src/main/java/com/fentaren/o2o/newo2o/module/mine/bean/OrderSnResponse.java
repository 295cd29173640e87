/*
 * Response whose data payload is the nested OrderSnData, a holder for a single order number
 * string.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class OrderSnResponse extends DataResponse<OrderSnResponse.OrderSnData> {

    /**
     * Static nested class, so it can be created without an enclosing OrderSnResponse instance.
     */
    public static class OrderSnData {

        private String orderSn;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
