package com.fentaren.o2o.newo2o.module.home.model;

/**
 * 城市; rows of the recent-city table. Two cities are equal when their names are.
 */
public class City {

    private int id;
    private String name;
    /** Pinyin of the name; its first letter files the city under an initial. */
    private String pinyi;

    public City() {
    }

    public City(String name) {
        this.name = name;
    }

    public City(String name, String pinyi) {
        this.name = name;
        this.pinyi = pinyi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyi() {
        return pinyi;
    }

    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && name != null && name.equals(((City) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
