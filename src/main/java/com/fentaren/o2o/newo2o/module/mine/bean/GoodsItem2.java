/*
 * Holds a card's int id, name and image plus a select flag; the flag starts false and changes only
 * through setSelect. GoodsListResponse carries a list of these.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 可升级的卡
 */
public class GoodsItem2 {

    private int id;
    private String name;
    private String img;
    private boolean select;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
