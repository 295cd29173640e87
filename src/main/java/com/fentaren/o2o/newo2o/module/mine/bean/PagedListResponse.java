/*
 * Response whose data payload is a ListPage of GoodsSummary items.
 */
package com.fentaren.o2o.newo2o.module.mine.bean;

public class PagedListResponse extends DataResponse<ListPage<GoodsSummary>> {
}
