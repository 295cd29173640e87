/*
 * Carries one AccountBinding in data alongside the ResponseModel fields; data stays null until
 * set.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class AccountBindingResponse extends ResponseModel {
    private AccountBinding data;

    public AccountBinding getData() {
        return data;
    }

    public void setData(AccountBinding data) {
        this.data = data;
    }
}
