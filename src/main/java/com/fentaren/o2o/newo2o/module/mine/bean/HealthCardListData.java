package com.fentaren.o2o.newo2o.module.mine.bean;

public class HealthCardListData {

    public static class Data extends ListPage<Data.HealthCardItem> {

        public static class HealthCardItem extends HealthCard {
        }
    }
}
