/*
 * Gives mine-module screens empty implementations of every ActionDelagate callback, so a subclass
 * overrides only the server actions it needs and inherits no-ops for the rest.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.utils.ActionDelagate;

public abstract class BaseMineActivity extends BaseActivity implements ActionDelagate {
    @Override
    public void getDataFromServer(String index) {

    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void commitDataToServer() {

    }

    @Override
    public void getCodeFromServer() {

    }

    @Override
    public void checkCode() {

    }
}
