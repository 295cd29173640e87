/*
 * Shows the order-note screen by inflating act_leaving_msg through BaseActivity's getLayoutId()
 * hook and, in init(), setting only the title text; it reads no extras and makes no requests.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * 类描述:提交订单的留言
 */

public class LeavingMsgActivity extends BaseActivity {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;//标题

    @Override
    protected int getLayoutId() {
        return R.layout.act_leaving_msg;
    }

    @Override
    protected void init() {
        titleText.setText(R.string.str_submit_leaving_msg);
    }
}
