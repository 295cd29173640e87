/*
 * Bean for a shipping address split into province, city, area and street parts, all strings.
 * OrderShipInfo extends it to add order and contact fields.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 收货地址
 */
public class ShipAddress {

    /**
     * Province, city and area names are stored separately; join them for display in that order,
     * followed by the street address.
     */
    private String shipProvinceName;
    private String shipCityName;
    private String shipAreaName;
    /**
     * Street-level detail; it stays null until set.
     */
    private String shipAddr;

    public String getShipProvinceName() {
        return shipProvinceName;
    }

    public void setShipProvinceName(String shipProvinceName) {
        this.shipProvinceName = shipProvinceName;
    }

    public String getShipCityName() {
        return shipCityName;
    }

    public void setShipCityName(String shipCityName) {
        this.shipCityName = shipCityName;
    }

    public String getShipAreaName() {
        return shipAreaName;
    }

    public void setShipAreaName(String shipAreaName) {
        this.shipAreaName = shipAreaName;
    }

    public String getShipAddr() {
        return shipAddr;
    }

    public void setShipAddr(String shipAddr) {
        this.shipAddr = shipAddr;
    }
}
