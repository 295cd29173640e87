/*
 * Response type that fixes its data payload to KangYangCardSubmitOrderBean.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;

public class KangYangCardResponse extends DataResponse<KangYangCardSubmitOrderBean> {
}
