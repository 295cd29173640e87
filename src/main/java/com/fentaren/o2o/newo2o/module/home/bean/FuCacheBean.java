/*
 * Holds a page number and a boolean flag together; the no-argument constructor leaves page at 0
 * and the flag false. The flag's accessors are isToTopShow and setToTopShow.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public class FuCacheBean {
    private int page;
    private boolean isToTopShow;

    public FuCacheBean(int page, boolean isToTopShow) {
        this.page = page;
        this.isToTopShow = isToTopShow;
    }

    public FuCacheBean() {
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isToTopShow() {
        return isToTopShow;
    }

    public void setToTopShow(boolean toTopShow) {
        isToTopShow = toTopShow;
    }
}
