/*
 * Response type whose data payload bundles a goods list with three amounts, all kept in a mutable
 * bean.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;
import java.util.List;

public class CartGoodsResponse extends DataResponse<CartGoodsResponse.CartGoodsData> {

    public static class CartGoodsData {

        /**
         * May be null when never set; this class does not substitute an empty list.
         */
        private List<HGoodModel> healthGoodsList;
        /**
         * Freight, balance and hscore are text, so callers must parse them before any arithmetic.
         */
        private String goodsFreight;
        private String accountBalance;
        private String hscore;

        public List<HGoodModel> getHealthGoodsList() {
            return healthGoodsList;
        }

        public void setHealthGoodsList(List<HGoodModel> healthGoodsList) {
            this.healthGoodsList = healthGoodsList;
        }

        public String getGoodsFreight() {
            return goodsFreight;
        }

        public void setGoodsFreight(String goodsFreight) {
            this.goodsFreight = goodsFreight;
        }

        public String getAccountBalance() {
            return accountBalance;
        }

        public void setAccountBalance(String accountBalance) {
            this.accountBalance = accountBalance;
        }

        public String getHscore() {
            return hscore;
        }

        public void setHscore(String hscore) {
            this.hscore = hscore;
        }
    }
}
