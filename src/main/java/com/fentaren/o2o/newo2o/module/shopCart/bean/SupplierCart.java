/*
 * Groups one supplier's cart lines and discount entries under the group's own check state, and
 * offers group-and-child accessors over the line list.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import java.util.List;

/**
 * 购物车中一个商家的商品
 */
public class SupplierCart extends CheckedItem {

    private String supplierId;
    private String supplierName;
    private List<CartItem> cart;
    private List<SupplierDiscountInfo> discountInfos;

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public List<CartItem> getCart() {
        return cart;
    }

    public void setCart(List<CartItem> cart) {
        this.cart = cart;
    }

    public List<SupplierDiscountInfo> getDiscountInfos() {
        return discountInfos;
    }

    public void setDiscountInfos(List<SupplierDiscountInfo> discountInfos) {
        this.discountInfos = discountInfos;
    }

    public int getChildrenCount() {
        // Returns 0 instead of throwing when the list was never set.
        return cart == null ? 0 : cart.size();
    }

    public CartItem getChildItem(int position) {
        // No null or range check, so it is valid only for positions 0 through getChildrenCount()
        // minus 1; any other position makes the list access throw.
        return cart.get(position);
    }
}
