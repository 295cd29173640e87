/*
 * Holds one flash-sale block: a title, three times kept as text, and the goods as
 * FlashSaleItemResult entries that each carry only an image. It has only getters and setters, so
 * any countdown from currentTime to beginTime or endTime has to parse these Strings first.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.List;

/**
 * 首页秒杀 and its goods.
 */
public class SaleListBean {

    private String title;
    /**
     * Text, like beginTime and endTime; comparing them as times needs a parse, which fails on null
     * or badly formed text.
     */
    private String currentTime;
    private String beginTime;
    private String endTime;
    private List<FlashSaleItemResult> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<FlashSaleItemResult> getItems() {
        return items;
    }

    public void setItems(List<FlashSaleItemResult> items) {
        this.items = items;
    }

    public static class FlashSaleItemResult {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
