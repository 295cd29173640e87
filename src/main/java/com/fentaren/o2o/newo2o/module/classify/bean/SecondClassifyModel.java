/*
 * Reply of the second category level: data is a list of SecondClassifyItem, each with a name and
 * its third-level ClassifyThridBean entries in c_list. The levels nest, so reaching a third-level
 * entry means walking data and then each c_list. Ids here are strings, unlike the int ids of
 * ClassifyModel.
 */
package com.fentaren.o2o.newo2o.module.classify.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 二级分类 of one first-level category, each with its third level.
 */
public class SecondClassifyModel extends ResponseModel {

    private List<SecondClassifyItem> data;

    public List<SecondClassifyItem> getData() {
        return data;
    }

    public void setData(List<SecondClassifyItem> data) {
        this.data = data;
    }

    public static class SecondClassifyItem {
        private String pid;
        private String name;
        private List<ClassifyThridBean> c_list;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ClassifyThridBean> getC_list() {
            return c_list;
        }

        public void setC_list(List<ClassifyThridBean> c_list) {
            this.c_list = c_list;
        }
    }

    /**
     * Holds id, name and icon as plain strings with no logic; nothing here loads the icon.
     */
    public static class ClassifyThridBean {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
