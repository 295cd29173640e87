/*
 * Holds one room entry: a price string, a number of days, an id, a picture and a room type. There
 * is an empty constructor for filling by setters and one that sets all five fields. It has no
 * logic beyond plain getters and setters.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.io.Serializable;

public class KYHReturnGoddsModel implements Serializable {
    /**
     * The price is a String, so it must be parsed before any arithmetic.
     */
    private String amountPrice;
    private int days;
    private int id;
    private String roomPic;
    private String roomType;

    /**
     * Leaves the strings null and days and id at 0 until setters run.
     */
    public KYHReturnGoddsModel(){

    }

    /**
     * Arguments are assigned in the order the fields are declared, with no checks, so a negative
     * days value is stored as given.
     */
    public KYHReturnGoddsModel(String amountPrice, int days, int id, String roomPic, String roomType) {
        this.amountPrice = amountPrice;
        this.days = days;
        this.id = id;
        this.roomPic = roomPic;
        this.roomType = roomType;
    }

    public String getAmountPrice() {
        return amountPrice;
    }

    public void setAmountPrice(String amountPrice) {
        this.amountPrice = amountPrice;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }
}
