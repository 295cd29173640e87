/*
 * Holds one search-history entry as an id and its text.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * 搜索历史, a row of the local database.
 */
public class HistoryBean {

    private int id;
    private String content;

    public HistoryBean() {
    }

    /**
     * Leaves id at 0, so an entry built from text alone carries no row id until setId is called.
     */
    public HistoryBean(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
