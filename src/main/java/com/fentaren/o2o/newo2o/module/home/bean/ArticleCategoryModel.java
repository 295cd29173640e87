/*
 * Extends ResponseModel with a data field whose nested DataBean wraps the ArticleCategory list, so
 * callers read it as getData().getArticleCateList().
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

public class ArticleCategoryModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ArticleCategory> articleCateList;

        /**
         * Returns null, not an empty list, when the list was never set.
         */
        public List<ArticleCategory> getArticleCateList() {
            return articleCateList;
        }

        public void setArticleCateList(List<ArticleCategory> articleCateList) {
            this.articleCateList = articleCateList;
        }
    }
}
