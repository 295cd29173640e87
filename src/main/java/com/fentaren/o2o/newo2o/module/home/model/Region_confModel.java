package com.fentaren.o2o.newo2o.module.home.model;

/**
 * 地区: one province, city or district of the address picker.
 */
public class Region_confModel {

    private String areaCode;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
