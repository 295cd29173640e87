/*
 * Bean for a supplier's name, address and mobile. The snake_case field names are kept as they
 * stand, because a name-based parser looks for keys that match them.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class SupplierDetailModel {

    private String name;
    /**
     * Renaming this or the mobile field would change the key a field-name parser expects.
     */
    private String supplier_address;
    private String supplier_mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSupplier_address() {
        return supplier_address;
    }

    public void setSupplier_address(String supplier_address) {
        this.supplier_address = supplier_address;
    }

    public String getSupplier_mobile() {
        return supplier_mobile;
    }

    public void setSupplier_mobile(String supplier_mobile) {
        this.supplier_mobile = supplier_mobile;
    }
}
