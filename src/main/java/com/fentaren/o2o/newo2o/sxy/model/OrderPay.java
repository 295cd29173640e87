package com.fentaren.o2o.newo2o.sxy.model;

public class OrderPay {

    private String price;
    private String payment_type;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }
}
