/*
 * Fixes DataResponse's data to a CouponListData whose only field is a list of Coupon objects; that
 * list starts null until setCouponList stores the caller's list.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class CouponListModel extends DataResponse<CouponListModel.CouponListData> {

    public static class CouponListData {

        private List<Coupon> couponList;

        public List<Coupon> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<Coupon> couponList) {
            this.couponList = couponList;
        }
    }
}
