/*
 * Holds a coupon response with its own code and msg fields instead of extending ResponseModel, and
 * its getters never return null: getMsg falls back to an empty string, while getData and
 * getCouponList create and keep an empty object on first read.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.ArrayList;
import java.util.List;

public class CouponResult {
    private int code;
    private String msg;
    private CouponReceiveData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CouponReceiveData getData() {
        // The new object is stored, so later reads return the same instance and changes made to it
        // stick; after setData(null) the next read builds a fresh one.
        if (data == null) {
            data = new CouponReceiveData();
        }
        return data;
    }

    public void setData(CouponReceiveData data) {
        this.data = data;
    }

    public static class CouponReceiveData {
        private int whetherGetCoupon;
        private List<Coupon> couponList;

        public int getWhetherGetCoupon() {
            return whetherGetCoupon;
        }

        public void setWhetherGetCoupon(int whetherGetCoupon) {
            this.whetherGetCoupon = whetherGetCoupon;
        }

        public List<Coupon> getCouponList() {
            // The empty list created here is kept in the field, so callers may add to the returned
            // list and see the additions on the next call.
            if (couponList == null) {
                couponList = new ArrayList<>();
            }
            return couponList;
        }

        public void setCouponList(List<Coupon> couponList) {
            this.couponList = couponList;
        }


    }

}
