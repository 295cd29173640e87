/*
 * Shows the announcement detail layout and sets up nothing else.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;

/**
 * 公告内容详情
 */

public class NewsDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void initViews() {

    }
}
