/*
 * Response wrapper carrying one AddressModel, exposed through getData and setData although the
 * field is named address; getData returns null until set.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;

public class AddressResponse extends ResponseModel {
    private AddressModel address;

    public AddressModel getData() {
        return address;
    }

    public void setData(AddressModel address) {
        this.address = address;
    }
}
