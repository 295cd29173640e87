/*
 * Wraps a list of AdsListBean entries; the constructor and setter store the caller's list itself,
 * so later changes to that list show through the getter.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页banner对象
 */
public class AdvsItem  {
    private List<AdsListBean> advsList=new ArrayList<>();
    public AdvsItem(List<AdsListBean> advsList){
        this.advsList=advsList;
    }

    public List<AdsListBean> getAdvsList() {
        return advsList;
    }

    public void setAdvsList(List<AdsListBean> advsList) {
        this.advsList = advsList;
    }
}
