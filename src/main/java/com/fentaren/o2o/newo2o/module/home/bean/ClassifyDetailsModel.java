/*
 * Extends ResponseModel with a two-level payload. DataBean carries a page title, a list of ad
 * entries that reuses AdvertiseBean's nested AppHomeModulesAdsListBean, and a list of
 * ContentVOListBean groups. Each group pairs a title with its ProductBean list, so a screen walks
 * contentVOList and, inside each group, goodsVOList.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 专区详情: ads on top, then titled groups of goods.
 */
public class ClassifyDetailsModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * Reuses the home page ad type, so any change to
         * AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean also changes what this payload
         * carries.
         */
        private List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsListVOList;
        private List<ContentVOListBean> contentVOList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> getAdsListVOList() {
            return adsListVOList;
        }

        public void setAdsListVOList(List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsListVOList) {
            this.adsListVOList = adsListVOList;
        }

        public List<ContentVOListBean> getContentVOList() {
            return contentVOList;
        }

        public void setContentVOList(List<ContentVOListBean> contentVOList) {
            this.contentVOList = contentVOList;
        }

        /**
         * One titled group; its goods list is null when never set, so callers check it before
         * iterating.
         */
        public static class ContentVOListBean {
            private String title;
            private List<ProductBean> goodsVOList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<ProductBean> getGoodsVOList() {
                return goodsVOList;
            }

            public void setGoodsVOList(List<ProductBean> goodsVOList) {
                this.goodsVOList = goodsVOList;
            }
        }
    }
}
