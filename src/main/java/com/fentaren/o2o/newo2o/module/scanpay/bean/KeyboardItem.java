/*
 * Holds the data for one keypad key: either a text label or an image resource id, chosen by which
 * one-argument constructor is used. The other field stays null or 0.
 */
package com.fentaren.o2o.newo2o.module.scanpay.bean;

public class KeyboardItem {
    private String num;
    private int imageResource;

    public KeyboardItem() {

    }

    public KeyboardItem(String num) {
        this.num = num;
    }

    public KeyboardItem(int image_resour) {
        this.imageResource = image_resour;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getImage_resour() {
        return imageResource;
    }

    public void setImage_resour(int image_resour) {
        this.imageResource = image_resour;
    }

}
