/*
 * Uses a bare list of GoodsItem2 as the data, with no paging fields.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

import java.util.List;

public class GoodsListResponse extends DataResponse<List<GoodsItem2>> {
}
