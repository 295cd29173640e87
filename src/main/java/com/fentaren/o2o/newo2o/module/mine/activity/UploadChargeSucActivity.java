/*
 * Shown after a health card (康养卡) entry is paid. It holds the charge order id from actionStart and
 * opens that order's detail page on request. The extra is read into orderId first, then the title
 * is set and the clicks are bound. The detail button passes the id to
 * KangYangCardOrderDetailActivity and closes this screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * 录入康养卡支付成功页面
 */

public class UploadChargeSucActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The key is private, so only actionStart can supply the order id.
     */
    private final static String EXTRA_ORDER_ID = "order_id";
    @ViewInject(id = R.id.title_bar)
    private RelativeLayout titleBar;    // 标题栏
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;    // 返回按钮
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;    // 标题
    @ViewInject(id = R.id.btn_go_to_order_detail)
    private Button detailButton;    // 前往订单详情按钮
    /**
     * Stays 0 when the extra is absent, because getInt is only called once the key is found.
     */
    private int orderId;    // 充值订单id

    public static void actionStart(Context context, int orderId) {
        Intent intent = new Intent(context, UploadChargeSucActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        readIntentExtras();
        setTitleText();
        bindListeners();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With the key present, getInt returns the stored int; the -1 default applies only if
            // the stored value is not an int.
            if (bundle.containsKey(EXTRA_ORDER_ID))
                orderId = bundle.getInt(EXTRA_ORDER_ID, -1);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    private void setTitleText() {
        titleView.setText(getString(R.string.str_submit_order));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:    // 返回按钮
                finish();
                break;
            case R.id.btn_go_to_order_detail:    // 前往订单详情
                // Finishing after opening the detail page means Back from the detail does not
                // return here.
                KangYangCardOrderDetailActivity.actionStart(UploadChargeSucActivity.this, orderId);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_charge_suc;
    }
}
