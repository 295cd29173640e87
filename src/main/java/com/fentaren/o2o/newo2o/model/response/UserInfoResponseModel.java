/*
 * Pairs ResponseModel's code and msg with one UserInfoModel read from the reply's data field.
 */
package com.fentaren.o2o.newo2o.model.response;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;

public class UserInfoResponseModel extends ResponseModel {

    private UserInfoModel data;

    public UserInfoModel getData() {
        return data;
    }

    public void setData(UserInfoModel data) {
        this.data = data;
    }
}
