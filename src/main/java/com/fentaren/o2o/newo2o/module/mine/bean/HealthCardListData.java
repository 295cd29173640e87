/*
 * Has no fields or methods of its own; it only encloses the static nested Data page type and its
 * item class.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 康养卡卡项列表
 */
public class HealthCardListData {

    /**
     * 分页数据，卡项的字段同HealthCard
     */
    public static class Data extends ListPage<Data.HealthCardItem> {

        public static class HealthCardItem extends HealthCard {
        }
    }
}
