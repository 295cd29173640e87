/*
 * Holds one article category as an id, a typeId and a title; an unset int reads as 0 and an unset
 * title as null.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public class ArticleCategory {

    private int id;
    private int typeId;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
