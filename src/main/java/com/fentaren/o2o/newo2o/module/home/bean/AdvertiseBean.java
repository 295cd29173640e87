/*
 * Reply of the home screen modules: data.list holds ListBean entries, each a titled module with a
 * list of ad images and a list of goods. Every ListBean reports ADVS from getItemType whatever its
 * type field holds. A BaseRecyclerAdapter over these therefore uses one layout for all of them,
 * and the choice between goods and ads has to come from getType while binding. The ad entries
 * expose img through ViewPagerBeseBean just as AdsListBean does.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 首页模块(广告位与商品楼层)
 */
public class AdvertiseBean extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * MultiItemEntity lets a ListBean be the item of a BaseRecyclerAdapter.
         */
        public static class ListBean implements MultiItemEntity {
            private String title;
            /** 0 shows the goods floor, otherwise the ad images. */
            private int type;
            /**
             * A module's ad images in reply order, each usable wherever a ViewPagerBeseBean is
             * expected.
             */
            private List<AppHomeModulesAdsListBean> appHomeModulesAdsList;
            /**
             * A floor's goods, the same ProductBean type as in ProductListModel2.
             */
            private List<ProductBean> goodsDataList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<AppHomeModulesAdsListBean> getAppHomeModulesAdsList() {
                return appHomeModulesAdsList;
            }

            public void setAppHomeModulesAdsList(List<AppHomeModulesAdsListBean> appHomeModulesAdsList) {
                this.appHomeModulesAdsList = appHomeModulesAdsList;
            }

            public List<ProductBean> getGoodsDataList() {
                return goodsDataList;
            }

            public void setGoodsDataList(List<ProductBean> goodsDataList) {
                this.goodsDataList = goodsDataList;
            }

            @Override
            public int getItemType() {
                return ADVS;
            }

            /**
             * Keeps only img, link and type, without the title, target id or end time that
             * AdsListBean has.
             */
            public static class AppHomeModulesAdsListBean implements ViewPagerBeseBean {
                private String img;
                private String link;
                private int type;

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getLink() {
                    return link;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                @Override
                public String getImageUrl() {
                    return img;
                }
            }
        }
    }
}
