/*
 * Extends ResponseModel with one DataBean that gathers four home page sections: the ads, the
 * AppHomeColumnListBean grid, an ArticleListBean list and one SaleListBean. Each section is read
 * on its own, and any of them is null when never set.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 首页固定区: banners, category grid, news ticker and the flash sale.
 */
public class IndexModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AdsListBean> adsList;
        private List<AppHomeColumnListBean> appHomeColumnList;
        /**
         * Uses the same Parcelable ArticleListBean as NewsModel, so these items can be put into an
         * Intent as they are.
         */
        private List<ArticleListBean> articleList;
        /**
         * sale is a single object, not a list, unlike the other three sections.
         */
        private SaleListBean sale;

        public List<AdsListBean> getAdsList() {
            return adsList;
        }

        public void setAdsList(List<AdsListBean> adsList) {
            this.adsList = adsList;
        }

        public List<AppHomeColumnListBean> getAppHomeColumnList() {
            return appHomeColumnList;
        }

        public void setAppHomeColumnList(List<AppHomeColumnListBean> appHomeColumnList) {
            this.appHomeColumnList = appHomeColumnList;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        public void setArticleList(List<ArticleListBean> articleList) {
            this.articleList = articleList;
        }

        public SaleListBean getSale() {
            return sale;
        }

        public void setSale(SaleListBean sale) {
            this.sale = sale;
        }
    }
}
