/*
 * Wraps a list of AppHomeColumnListBean entries. The constructor and setter keep the caller's list
 * reference rather than a copy, and the getter hands back that same list.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类对象
 */

public class ClassifyItem  {

    private List<AppHomeColumnListBean> classifyBeanList=new ArrayList<>();

    public ClassifyItem(List<AppHomeColumnListBean> adsListBeanList) {
        this.classifyBeanList = adsListBeanList;
    }

    public List<AppHomeColumnListBean> getClassifyBeanList() {
        return classifyBeanList;
    }

    public void setClassifyBeanList(List<AppHomeColumnListBean> classifyBeanList) {
        this.classifyBeanList = classifyBeanList;
    }
}
