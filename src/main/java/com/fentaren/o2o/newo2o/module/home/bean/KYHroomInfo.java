/*
 * Holds one room selection as a Serializable value: supplier name, room id, image path, name,
 * spec, enter and leave DateBeans, and a night count. It has an empty and an all-fields
 * constructor plus plain accessors, and nothing links the fields to one another.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import com.fentaren.o2o.newo2o.module.home.customView.DateBean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so any DateBean held here must itself be
 * serializable, or writing the object throws NotSerializableException.
 */
public class KYHroomInfo implements Serializable {

    private String supplyName;
    private int roomId;
    private String roomImgPath;
    private String roomName;
    private String roomSpec;
    private DateBean enterTime;
    private DateBean leaveTime;
    /**
     * Kept as a String and never computed from enterTime and leaveTime here, so callers must set
     * it to agree with the dates.
     */
    private String nightNums;

    public KYHroomInfo() {
    }

    /**
     * Stores each argument as given; the DateBean objects are shared with the caller, not copied,
     * so later changes to them show here.
     */
    public KYHroomInfo(String supplyName, int roomId, String roomImgPath, String roomName, String roomSpec, DateBean enterTime, DateBean leaveTime, String nightNums) {
        this.supplyName = supplyName;
        this.roomId = roomId;
        this.roomImgPath = roomImgPath;
        this.roomName = roomName;
        this.roomSpec = roomSpec;
        this.enterTime = enterTime;
        this.leaveTime = leaveTime;
        this.nightNums = nightNums;
    }

    public String getSupplyName() {
        return supplyName;
    }

    public void setSupplyName(String supplyName) {
        this.supplyName = supplyName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomImgPath() {
        return roomImgPath;
    }

    public void setRoomImgPath(String roomImgPath) {
        this.roomImgPath = roomImgPath;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomSpec() {
        return roomSpec;
    }

    public void setRoomSpec(String roomSpec) {
        this.roomSpec = roomSpec;
    }

    public DateBean getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(DateBean enterTime) {
        this.enterTime = enterTime;
    }

    public DateBean getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(DateBean leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getNightNums() {
        return nightNums;
    }

    public void setNightNums(String nightNums) {
        this.nightNums = nightNums;
    }


}
