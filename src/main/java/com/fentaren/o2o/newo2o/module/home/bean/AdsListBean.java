/*
 * Banner entry whose getImageUrl returns img, so code written against ViewPagerBeseBean can take
 * it the same way as AppHomeModulesAdsListBean. link, targetId, title, type and endTime are kept
 * as received, with no logic.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * 首页banner
 */
public class AdsListBean implements ViewPagerBeseBean {

    private String img;
    private String link;
    private int targetId;
    private String title;
    private int type;
    /** Seconds; the banner opens its target only before this. */
    private long endTime;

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

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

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

    /**
     * A comparison with the current time has to use seconds too, e.g. System.currentTimeMillis() /
     * 1000.
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getImageUrl() {
        return img;
    }
}
