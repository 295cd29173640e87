/*
 * Product details screen that supplies only its layout resource; initViews sets up nothing else.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;

/**
 * 京东商品详情
 */
public class JiongDongProductDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiong_dong_product_details;
    }

    @Override
    protected void initViews() {

    }
}
