/*
 * Wraps one AccountAssets in data on top of the ResponseModel fields; getData returns null until
 * data is set.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class AccountAssetsResponse  extends ResponseModel{
    private AccountAssets data;

    public AccountAssets getData() {
        return data;
    }

    public void setData(AccountAssets data) {
        this.data = data;
    }
}
