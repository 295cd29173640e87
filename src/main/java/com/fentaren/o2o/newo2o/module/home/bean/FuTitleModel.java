/*
 * Extends ResponseModel with a DataBean that wraps a FuTitleBean list, read as
 * getData().getList(); either level is null when never set.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class FuTitleModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<FuTitleBean> list;

        public List<FuTitleBean> getList() {
            return list;
        }

        public void setList(List<FuTitleBean> list) {
            this.list = list;
        }
    }
}
