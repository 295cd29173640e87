/*
 * Response type whose data payload reuses every field of OrderSubmitResponse.OrderSubmitResult and
 * adds two more.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;

public class OrderSubmitResponse2 extends DataResponse<OrderSubmitResponse2.OrderSubmitData> {

    public static class OrderSubmitData extends OrderSubmitResponse.OrderSubmitResult {

        private String hscore;//剩余需付的健康福豆
        /**
         * A primitive int, so it reads 0 when never set; its meaning is left to callers.
         */
        private int payFlag;

        public String getHscore() {
            return hscore;
        }

        public void setHscore(String hscore) {
            this.hscore = hscore;
        }

        public int getPayFlag() {
            return payFlag;
        }

        public void setPayFlag(int payFlag) {
            this.payFlag = payFlag;
        }
    }
}
