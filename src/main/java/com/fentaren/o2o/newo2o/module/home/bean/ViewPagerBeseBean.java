/*
 * Interface whose single method supplies the image URL of each implementing item.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

public interface ViewPagerBeseBean {
    public String getImageUrl() ;
}
