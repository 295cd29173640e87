/*
 * Response type that fixes its data payload to a CartSummary.
 */
package com.fentaren.o2o.newo2o.module.shopCart.bean;

import com.fentaren.o2o.newo2o.module.mine.bean.DataResponse;

public class CartSummaryResponse extends DataResponse<CartSummary> {
}
