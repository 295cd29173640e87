/*
 * Response type whose data payload reuses OrderSubmitResponse.OrderSubmitResult and adds one int
 * field, which reads 0 when never set.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;

public class PayOrderResponse extends DataResponse<PayOrderResponse.PayOrderData> {

    public static class PayOrderData extends OrderSubmitResponse.OrderSubmitResult {

        private int giveDrawNumber;//赠送的抽奖次数

        public int getGiveDrawNumber() {
            return giveDrawNumber;
        }

        public void setGiveDrawNumber(int giveDrawNumber) {
            this.giveDrawNumber = giveDrawNumber;
        }
    }
}
