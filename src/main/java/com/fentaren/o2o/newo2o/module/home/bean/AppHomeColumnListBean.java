/*
 * Holds one cell of the home category grid: a title, an icon, a link target and two integer codes,
 * each set and read through plain accessors.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * 首页分类格子
 */
public class AppHomeColumnListBean {

    private String title;
    private String icon;
    private String link;
    private int type;
    private int sourceId;

    public AppHomeColumnListBean() {
    }

    /**
     * Sets only the title, so icon and link stay null and type and sourceId stay 0 until their
     * setters run.
     */
    public AppHomeColumnListBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
