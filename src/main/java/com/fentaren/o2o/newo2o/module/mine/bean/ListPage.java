/*
 * A generic page wrapper that pairs one page's list with a page count and a list count; every
 * paged type in this package extends or wraps it and reaches its items through getList.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

/**
 * 分页列表
 */
public class ListPage<T> {

    /**
     * Both counts are ints that default to 0, and list starts null, so an empty page may show up
     * either way.
     */
    private int pageCount;
    private int listCount;
    private List<T> list;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
