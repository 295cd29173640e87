package com.fentaren.o2o.newo2o.module.home.bean;

import java.io.Serializable;

/**
 * One picture of the full-screen viewer; travels in its Bundle.
 */
public class DetailImg implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
