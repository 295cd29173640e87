package com.fentaren.o2o.newo2o.module.mine.bean;

/**
 * 中奖记录
 */
public class GoodsListResponse2 extends DataResponse<ListPage<LotteryPrizeRecord>> {
}
