/*
 * A flat bean with two int ids and two Strings for a center's name and address;
 * HealthCenterBindingResponse returns a bare list of these.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 体检机构
 */
public class HealthCenterBinding {

    /**
     * id and supplierId are separate ints, each 0 when unset; nothing here links one to the other.
     */
    private int id;
    private int supplierId;
    private String healthCenter;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getHealthCenter() {
        return healthCenter;
    }

    public void setHealthCenter(String healthCenter) {
        this.healthCenter = healthCenter;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
