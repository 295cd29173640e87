package com.fentaren.o2o.newo2o.module.home.model;

/**
 * 地区：省、市、区县，pid为上级地区的areaCode，省的pid为"000000"
 */
public class Region_confModel {

    private int id;
    private String areaCode;
    private String areaName;
    private String pid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
