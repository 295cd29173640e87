package com.fentaren.o2o.newo2o.module.home.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 国际区号 grouped by initial.
 */
public class InternationalCityModel extends ResponseModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String groupName;
        private List<InternationalChildCityModel> listCode;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<InternationalChildCityModel> getListCode() {
            return listCode;
        }

        public void setListCode(List<InternationalChildCityModel> listCode) {
            this.listCode = listCode;
        }
    }
}
