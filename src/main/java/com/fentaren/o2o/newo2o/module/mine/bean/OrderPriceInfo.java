/*
 * Holds a subtotal, its description and a coupon-scope description, all Strings that start null;
 * there is no logic, and nothing here links the subtotal to its description text.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class OrderPriceInfo {

    private String subTotal;
    private String subTotalDesc;
    private String couponScopeDesc;

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getSubTotalDesc() {
        return subTotalDesc;
    }

    public void setSubTotalDesc(String subTotalDesc) {
        this.subTotalDesc = subTotalDesc;
    }

    public String getCouponScopeDesc() {
        return couponScopeDesc;
    }

    public void setCouponScopeDesc(String couponScopeDesc) {
        this.couponScopeDesc = couponScopeDesc;
    }
}
