/*
 * Base class carrying one boolean check state, false when created, which toggle inverts in place.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

/**
 * 购物车中可勾选的一项
 */
public class CheckedItem {

    private boolean checked;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }
}
