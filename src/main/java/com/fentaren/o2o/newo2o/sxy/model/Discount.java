/*
 * Holds four float amounts and is Serializable, so it can be passed whole between components.
 * Every field defaults to 0 until its setter is called, and the accessors store and return values
 * unchanged.
 */
package com.fentaren.o2o.newo2o.sxy.model;

import java.io.Serializable;

public class Discount implements Serializable {

    private float coupon;
    private float annuity;
    private float consume;
    private float register_score;

    public float getCoupon() {
        return coupon;
    }

    public void setCoupon(float coupon) {
        this.coupon = coupon;
    }

    public float getAnnuity() {
        return annuity;
    }

    public void setAnnuity(float annuity) {
        this.annuity = annuity;
    }

    public float getConsume() {
        return consume;
    }

    public void setConsume(float consume) {
        this.consume = consume;
    }

    public float getRegister_score() {
        return register_score;
    }

    public void setRegister_score(float register_score) {
        this.register_score = register_score;
    }
}
