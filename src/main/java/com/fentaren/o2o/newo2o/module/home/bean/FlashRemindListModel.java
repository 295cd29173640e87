/*
 * Holds one page of flash-sale reminders as a FlashRemindModel list, with pageCount kept as text
 * that callers parse before comparing page numbers.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import java.util.List;

public class FlashRemindListModel {

    private String pageCount;
    private List<FlashRemindModel> list;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public List<FlashRemindModel> getList() {
        return list;
    }

    public void setList(List<FlashRemindModel> list) {
        this.list = list;
    }
}
