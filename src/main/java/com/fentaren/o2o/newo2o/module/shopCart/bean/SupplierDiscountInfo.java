/*
 * Value holder pairing a supplier id and an int discount mode with a text content. It is neither
 * Serializable nor Parcelable, and it is the list element type in DiscountMapResponse.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

public class SupplierDiscountInfo {
    private int supplierId, discountMode;
    private String content;

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public int getDiscountMode() {
        return discountMode;
    }

    public void setDiscountMode(int discountMode) {
        this.discountMode = discountMode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
