/*
 * Screen titled with the already-returned-goods string; it inflates the gift cart layout and
 * offers only a back arrow that closes it.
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

public class AlreadReturnGoodsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;


    @Override
    protected int getLayoutId() {
        return R.layout.act_gift_cart_layout;
    }

    /**
     * Launches with no extras, so the screen shows only its title and back arrow.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AlreadReturnGoodsActivity.class));
    }

    @Override
    protected void initViews() {
        titleText.setText(R.string.str_already_return_goods);
        bindListeners();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }
}
