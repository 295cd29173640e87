/*
 * Describes one reservation as a flat bean: who holds it, the facility's name and address, a
 * booked window, a schedule window and when it was added. Every time field is a String even though
 * it carries a timestamp. Callers must parse these values, for example with Long.parseLong, before
 * comparing or formatting them.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 体检预约，时间均为毫秒时间戳
 */
public class FacilityReservation {

    /**
     * type is a primitive int, so an instance whose type was never set reads 0 and falls into the
     * cancellable case; id likewise reads 0.
     */
    private int id;
    private int type;//0为可取消
    /**
     * The holder's name, id and phone are plain Strings, with no format checks here.
     */
    private String holderName;
    private String holderId;
    private String holderTel;
    private String facilityName;
    private String facilityAddr;
    /**
     * startTime/endTime and scheduleBeginTime/scheduleEndTime form two separate ranges; nothing
     * here keeps a start before its end or ties one range to the other.
     */
    private String startTime;
    private String endTime;
    private String scheduleBeginTime;
    private String scheduleEndTime;
    /**
     * addTime is also a String timestamp and needs the same parsing as the other times.
     */
    private String addTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getHolderId() {
        return holderId;
    }

    public void setHolderId(String holderId) {
        this.holderId = holderId;
    }

    public String getHolderTel() {
        return holderTel;
    }

    public void setHolderTel(String holderTel) {
        this.holderTel = holderTel;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getFacilityAddr() {
        return facilityAddr;
    }

    public void setFacilityAddr(String facilityAddr) {
        this.facilityAddr = facilityAddr;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getScheduleBeginTime() {
        return scheduleBeginTime;
    }

    public void setScheduleBeginTime(String scheduleBeginTime) {
        this.scheduleBeginTime = scheduleBeginTime;
    }

    public String getScheduleEndTime() {
        return scheduleEndTime;
    }

    public void setScheduleEndTime(String scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
