/*
 * Response wrapper that adds a single NewsItem payload to the fields ResponseModel supplies.
 */
package com.fentaren.o2o.newo2o.sxy.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;

public class NewsResponse extends ResponseModel {
    private NewsItem data;

    public NewsItem getData() {
        return data;
    }

    public void setData(NewsItem data) {
        this.data = data;
    }
}
