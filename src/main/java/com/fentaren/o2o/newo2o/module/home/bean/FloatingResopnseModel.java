/*
 * Extends ResponseModel with one DataBean describing the home page floating window (image, type,
 * link, sourceId, title and endTime), all kept as strings.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.model.ResponseModel;

/**
 * 首页浮窗
 */
public class FloatingResopnseModel extends ResponseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String img;
        private String type;
        private String link;
        /**
         * sourceId is text here, while AppHomeColumnListBean keeps it as an int, so code shared
         * between the two must convert it.
         */
        private String sourceId;
        private String title;
        /**
         * endTime is text with no format fixed in this class, so any expiry check has to parse it
         * and decide what null means.
         */
        private String endTime;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
