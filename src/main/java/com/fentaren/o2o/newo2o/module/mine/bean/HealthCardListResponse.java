/*
 * Its nested class shares the simple name of the top-level HealthCardListData, so it must name
 * that class by its fully qualified name to extend its Data.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class HealthCardListResponse extends DataResponse<HealthCardListResponse.HealthCardListData> {

    /**
     * 即HealthCardListData.Data，HealthCardListData.HealthCardItem也是同一个类
     */
    public static class HealthCardListData extends com.fentaren.o2o.newo2o.module.mine.bean.HealthCardListData.Data {
    }
}
