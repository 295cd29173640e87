/*
 * Reply of the first-level categories, with data as the list itself. Each ClassifyItem2 has an int
 * id, a name that also serves as its popup label, and the ad pictures shown with that category.
 * AdsBean keeps image, type and link exactly as received.
 */
package com.fentaren.o2o.newo2o.module.classify.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 一级分类
 */
public class ClassifyModel extends ResponseModel {

    private List<ClassifyItem2> data;

    public List<ClassifyItem2> getData() {
        return data;
    }

    public void setData(List<ClassifyItem2> data) {
        this.data = data;
    }

    /**
     * PopSelectable so that a first-level category can be listed and ticked in the filter popup.
     */
    public static class ClassifyItem2 extends PopSelectable {
        private int id;
        private String name;
        /**
         * One category can carry several pictures, kept in reply order.
         */
        private List<AdsBean> adsList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AdsBean> getAdsList() {
            return adsList;
        }

        public void setAdsList(List<AdsBean> adsList) {
            this.adsList = adsList;
        }

        @Override
        public String getPopContent() {
            return name;
        }
    }

    /**
     * The picture above a category's sub-categories; type tells what a tap opens.
     */
    public static class AdsBean {
        private String image;
        /**
         * Only stored here; nothing in this class maps a value to what a tap opens.
         */
        private int type;
        private String link;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
