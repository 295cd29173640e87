/*
 * Response model whose data field holds the version payload, typed as Version_indexActModel.
 */
package com.fentaren.o2o.newo2o.model;

import com.fentaren.o2o.newo2o.model.act.Version_indexActModel;

public class VersionResponseModel extends ResponseModel {
    private Version_indexActModel data;

    public Version_indexActModel getData() {
        return data;
    }

    public void setData(Version_indexActModel data) {
        this.data = data;
    }
}
