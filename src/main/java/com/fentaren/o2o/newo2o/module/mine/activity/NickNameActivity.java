/*
 * Screen titled with the nickname string whose only behaviour is the back icon, which closes it.
 * It inflates act_gift_cart_layout and reads no extras.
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

public class NickNameActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    public static void actionStart(Context context){
        context.startActivity(new Intent(context, NickNameActivity.class));
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.str_nick_name);
        setListeners();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    /**
     * This layout must contain img_title_bar_back and tv_title for the injected fields.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_gift_cart_layout;
    }
}
