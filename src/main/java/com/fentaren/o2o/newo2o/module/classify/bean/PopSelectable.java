package com.fentaren.o2o.newo2o.module.classify.bean;

/**
 * An option of the filter popup: the text it shows and whether it is ticked.
 */
public abstract class PopSelectable {

    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public abstract String getPopContent();
}
