/*
 * Mutable bean pairing the per-supplier cart groups with one discount amount held as text.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.util.List;

public class CartSummary {

    /**
     * Null until set, so callers iterating it must check first.
     */
    private List<SupplierCart> cartList;
    private String saleDiscountPrice;

    public List<SupplierCart> getCartList() {
        return cartList;
    }

    public void setCartList(List<SupplierCart> cartList) {
        this.cartList = cartList;
    }

    public String getSaleDiscountPrice() {
        return saleDiscountPrice;
    }

    public void setSaleDiscountPrice(String saleDiscountPrice) {
        this.saleDiscountPrice = saleDiscountPrice;
    }
}
