/*
 * One calendar cell, either a day or a month heading, told apart by itemType, with itemState
 * marking its place in a booking range. A new cell starts as a normal day.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import java.io.Serializable;
import java.util.Date;

/** One cell of the booking calendar: a day, or a month heading (item_type_month). */
public class DateBean implements Serializable {
    public static final int item_type_day = 0;
    /**
     * The type values are 0 and 2, with 1 unused, so a month cell must carry 2 for that lookup to
     * find it.
     */
    public static final int item_type_month = 2; // the view type MonthHeaderDecoration looks for

    /**
     * A cell holds one state at a time, since itemState is a single int; a day cannot be both the
     * begin date and selected.
     */
    public static final int ITEM_STATE_NORMAL = 0;
    public static final int ITEM_STATE_BEGIN_DATE = 1;
    public static final int ITEM_STATE_END_DATE = 2;
    public static final int ITEM_STATE_SELECTED = 3;
    public static final int ITEM_STATE_OVERDUE = 4;
    public static final int ITEM_STATE_NO_STOCK = 5;

    private Date date;
    private String day;
    private String week;
    private String monthStr;
    private int itemType = item_type_day;
    private int itemState = ITEM_STATE_NORMAL;
    /**
     * Public and read directly, since there is a setter but no getter.
     */
    public boolean weekend;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }
}
