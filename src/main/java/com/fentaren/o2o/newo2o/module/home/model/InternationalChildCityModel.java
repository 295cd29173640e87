package com.fentaren.o2o.newo2o.module.home.model;

/**
 * 国际区号: one country or region, stored in the local table under its group.
 */
public class InternationalChildCityModel {

    private String id;
    private String nameZh;
    private String nameEn;
    /** Dialling code such as +86. */
    private String shortAreaCode;
    private String groupName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getShortAreaCode() {
        return shortAreaCode;
    }

    public void setShortAreaCode(String shortAreaCode) {
        this.shortAreaCode = shortAreaCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
