package com.fentaren.o2o.newo2o.module.mine.bean;

public class HealthCardListResponse extends DataResponse<HealthCardListResponse.HealthCardListData> {

    public static class HealthCardListData extends com.fentaren.o2o.newo2o.module.mine.bean.HealthCardListData.Data {
    }
}
