/*
 * Screen opened through actionStart that shows the change-phone title and closes when the
 * title-bar back icon is tapped; that icon is the only view given a listener.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView img_title_bar_back;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    // 跳转入口
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_gift_cart_layout;
    }

    @Override
    protected void initViews() {
        //标题
        tv_title.setText(R.string.str_change_phone);
        //绑定监听事件
        bindListeners();
    }

    private void bindListeners() {
        img_title_bar_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered in bindListeners, so it is the only case handled here.
        switch (v.getId()) {
            case R.id.img_title_bar_back://返回
                finish();
                break;
        }
    }
}
