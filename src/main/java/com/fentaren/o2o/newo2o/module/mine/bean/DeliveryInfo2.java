/*
 * Pairs a courier code with a delivery number as two Strings that both start null;
 * OrderDetailResponse2.OrderDetail keeps a list of these.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 物流单
 */
public class DeliveryInfo2 {

    private String identify;//快递公司编码
    private String deliverySn;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getDeliverySn() {
        return deliverySn;
    }

    public void setDeliverySn(String deliverySn) {
        this.deliverySn = deliverySn;
    }
}
