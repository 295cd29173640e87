/*
 * Response model that adds an AuthModel data field to ResponseModel, read and written through
 * getData and setData.
 */
package com.fentaren.o2o.newo2o.model.response;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.model.act.AuthModel;

public class AuthResponseModel extends ResponseModel {

    private AuthModel data;

    public AuthModel getData() {
        return data;
    }

    public void setData(AuthModel data) {
        this.data = data;
    }
}
