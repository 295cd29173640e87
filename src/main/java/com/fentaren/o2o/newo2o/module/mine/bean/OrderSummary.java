/*
 * Bean pairing an integer id with a total price held as text.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class OrderSummary {

    private int id;
    /**
     * Price is a String, so parse it before any arithmetic; a null or non-numeric value would make
     * parsing throw.
     */
    private String totalPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
