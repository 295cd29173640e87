/*
 * Serializable bean for one refund order: an int id, the supplier name, an amount string, type and
 * status strings, and a list of RefundGood lines.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 售后单
 */
public class RefundOrder implements Serializable {

    /**
     * Int id; 0 when not set.
     */
    private int id;
    private String supplierName;
    /**
     * Amount kept as text; parse it before arithmetic.
     */
    private String amount;
    private String type;//1为退货并退款
    /**
     * Status is a String code, so compare it with equals rather than ==.
     */
    private String status;
    /**
     * List of goods lines; RefundGood is Serializable too, which keeps the whole object
     * serializable when the list type is too. The list may be null when unset, so check before
     * iterating.
     */
    private List<RefundGood> itemList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<RefundGood> getItemList() {
        return itemList;
    }

    public void setItemList(List<RefundGood> itemList) {
        this.itemList = itemList;
    }
}
