/*
 * Wraps a list of ArticleListBean items so it can be passed as one unit. The field starts as an
 * empty ArrayList, but the constructor replaces it with whatever list it is given, including null.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsItem {
    private List<ArticleListBean> newsBeanList =new ArrayList<>();

    public NewsItem(List<ArticleListBean> newsBeanList) {
        this.newsBeanList = newsBeanList;
    }

    public List<ArticleListBean> getNewsBeanList() {
        return newsBeanList;
    }

    public void setNewsBeanList(List<ArticleListBean> newsBeanList) {
        this.newsBeanList = newsBeanList;
    }
}
