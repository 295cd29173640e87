/*
 * Response type whose data payload holds a goods count and a total price, with plain getters and
 * setters.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;

/**
 * 修改数量后的商品数目和总价
 */
public class CartTotalResponse extends DataResponse<CartTotalResponse.CartTotal> {

    public static class CartTotal {

        /**
         * An int that reads 0 when absent, while the price is text and reads null when absent.
         */
        private int goodsTotalNumber;
        private String goodsTotalPrice;

        public int getGoodsTotalNumber() {
            return goodsTotalNumber;
        }

        public void setGoodsTotalNumber(int goodsTotalNumber) {
            this.goodsTotalNumber = goodsTotalNumber;
        }

        public String getGoodsTotalPrice() {
            return goodsTotalPrice;
        }

        public void setGoodsTotalPrice(String goodsTotalPrice) {
            this.goodsTotalPrice = goodsTotalPrice;
        }
    }
}
