package com.fentaren.o2o.newo2o.module.home.bean;

/**
 * A Class implement this interface can have multiple RecyclerView.ItemType.
 */
public interface MultiItemEntity {
    int ADVS = 2;
    int TEST = 3;
    int PRODUCT = 4;
    int POPULAR_TEACHER = 5;  // 名师推荐
    int RECOMMAND = 3;
    /**
     * Return one of the constants above so the adapter can pick the row layout.
     */
    int getItemType();
}
