package com.fentaren.o2o.newo2o.sxy.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;

import java.util.List;

public class SxyBannerModel extends ResponseModel {

    private List<BannerItem> data;

    public List<BannerItem> getData() {
        return data;
    }

    public void setData(List<BannerItem> data) {
        this.data = data;
    }

    /**
     * type 0 opens link, 1 the class target_id.
     */
    public static class BannerItem implements ViewPagerBeseBean {
        private String img;
        private String type;
        private String link;
        private String target_id;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        @Override
        public String getImageUrl() {
            return img;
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

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }
    }
}
