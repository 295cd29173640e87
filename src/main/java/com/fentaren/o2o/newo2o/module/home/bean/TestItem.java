/*
 * A list entry with just a title; getItemType always answers TEST, inherited from MultiItemEntity.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public class TestItem implements MultiItemEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return TEST;
    }
}
