/*
 * Hosts the shopping cart: when the user is logged in it places a new ShopCartFragment in
 * fl_content and passes along an optional coupon id; otherwise it opens the login screen and
 * closes itself.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.module.shopCart.fragment.ShopCartFragment;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

/**
 * 类描述: 购物车页面
 */

public class ShopCartActivity extends BaseActivity {

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ShopCartActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, int couponId) {
        Intent intent = new Intent(context, ShopCartActivity.class);
        intent.putExtra("coupon_id", couponId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_shop_cart;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Stays 0 when the extra is absent, as with the one-argument actionStart().
        int couponId = 0;
        if (bundle != null && bundle.containsKey("coupon_id")) {
            couponId = bundle.getInt("coupon_id");
        }

        if (UserSessionUtil.checkLoginState()) {//检查登录状态
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            BaseFragment shopCartFragment = new ShopCartFragment();
            Bundle bundleData = new Bundle();
            // The fragment gets key_pager_state, fixed at 1, and the coupon id through its
            // argument Bundle.
            bundleData.putInt("key_pager_state", 1);
            bundleData.putInt("coupon_id", couponId);
            shopCartFragment.setArguments(bundleData);
            fragmentTransaction.replace(R.id.fl_content,
                    shopCartFragment);
            fragmentTransaction.commit();
        } else {
            // When not logged in, no cart is shown and this activity finishes, so returning from
            // login does not land on an empty cart screen.
            startActivity(new Intent(this, LoginActivity.class));//跳转到登录界面
            finish();
        }
    }
}
