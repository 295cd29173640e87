/*
 * Shows the error_hint string in the tv_no_goods text view and finishes when the ib_back button is
 * pressed. It has no launch helper and reads no extras, so it looks the same on every start.
 */
package com.fentaren.o2o.newo2o.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class ErrorActivity extends BaseActivity {

    @ViewInject(id = R.id.tv_no_goods)
    private TextView noGoodsText;

    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error;
    }


    @Override
    protected void initView() {
        noGoodsText.setText(getResources().getString(R.string.error_hint));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.ib_back) {
                    finish();
                }
            }
        });
    }
}
