/*
 * Bean for one prize record: the draw day, the draw record id, the prize name and the prize time,
 * all held as strings.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 百日签到奖品
 */
public class PrizeRecord {

    /**
     * Draw day and prize time are plain strings; this class does no date parsing or formatting.
     */
    private String drawDay;
    /**
     * Record id kept as a String, so compare it with equals, not ==.
     */
    private String drawRecordId;
    /**
     * Name of the prize as text; it stays null until set.
     */
    private String hundredPrizeName;
    private String prizeTime;

    public String getDrawDay() {
        return drawDay;
    }

    public void setDrawDay(String drawDay) {
        this.drawDay = drawDay;
    }

    public String getDrawRecordId() {
        return drawRecordId;
    }

    public void setDrawRecordId(String drawRecordId) {
        this.drawRecordId = drawRecordId;
    }

    public String getHundredPrizeName() {
        return hundredPrizeName;
    }

    public void setHundredPrizeName(String hundredPrizeName) {
        this.hundredPrizeName = hundredPrizeName;
    }

    public String getPrizeTime() {
        return prizeTime;
    }

    public void setPrizeTime(String prizeTime) {
        this.prizeTime = prizeTime;
    }
}
