/*
 * Row type that DbHelper stores. DbHelper matches rows by key and never sets id, so a new row
 * starts with id 0.
 */
package com.fentaren.o2o.newo2o.db;

/**
 * 以JSON保存的对象：key为对象的类名，value为其JSON（加密保存时为Base64）
 */
public class JsonDbModel {

    private int id;
    private String key;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
