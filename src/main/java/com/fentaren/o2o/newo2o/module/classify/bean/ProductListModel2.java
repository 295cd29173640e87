/*
 * Reply of a product page: ResponseModel's code and msg plus data.list, built from the same
 * ProductBean that the home screen's goods floors use.
 */
package com.fentaren.o2o.newo2o.module.classify.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

import java.util.List;

public class ProductListModel2 extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ProductBean> list;

        public List<ProductBean> getList() {
            return list;
        }

        public void setList(List<ProductBean> list) {
            this.list = list;
        }
    }
}
