/*
 * Wraps a list of BalanceDetail entries; the list stays null until setDetails is called, and the
 * setter keeps the caller's list reference as given.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class BalanceDetails {

    private List<BalanceDetail> details;

    public List<BalanceDetail> getDetails() {
        return details;
    }

    public void setDetails(List<BalanceDetail> details) {
        this.details = details;
    }
}
