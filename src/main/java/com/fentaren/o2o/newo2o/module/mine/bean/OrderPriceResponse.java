/*
 * Response type whose data payload is an OrderPriceInfo.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class OrderPriceResponse extends DataResponse<OrderPriceInfo> {
}
