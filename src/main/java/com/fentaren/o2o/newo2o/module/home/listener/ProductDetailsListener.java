package com.fentaren.o2o.newo2o.module.home.listener;

/**
 * 商品详情页的回调，与ViewPagerClickListener相同
 */
public interface ProductDetailsListener extends ViewPagerClickListener {
}
