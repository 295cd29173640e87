/*
 * Describes one flash-sale session with an id, a status, a begin time and an interval. It is
 * Serializable, so the whole object fits in a Bundle.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.io.Serializable;

/**
 * 秒杀场次; handed to its fragment in the arguments Bundle.
 */
public class FlashTimeModel implements Serializable {

    /**
     * Status values are strings, so compare them with equals against TYPE_BUY or TYPE_WAIT rather
     * than parsing them to an int.
     */
    public static final String TYPE_BUY = "1";
    public static final String TYPE_WAIT = "0";

    private String id;
    /** TYPE_BUY while the sale runs, TYPE_WAIT before it starts. */
    private String status;
    private String beginTime;
    private String interval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
