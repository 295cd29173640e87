/*
 * Shows an amount passed in by the caller and a checkbox that toggles whether it is applied, then
 * returns the choice. giftType is read from EXTRA_DIKOU, mirrored onto the checkbox and updated by
 * the checkbox listener. OK returns it under the same key with RESULT_CANCELED, while back
 * finishes with no data.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class GiftActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back) private ImageView backButton;
    @ViewInject(id = R.id.tv_title) private TextView titleView;
    @ViewInject(id = R.id.tv_show) private TextView moneyText;
    @ViewInject(id = R.id.checkbox) private CheckBox giftCheckBox;
    @ViewInject(id = R.id.tv_ok) private TextView okView;

    public final static String EXTRA_DIKOU = "key_dikou";
    public final static String EXTRA_DIKOU_MONEY = "key_dikou_money";

    private int giftType = 0;   // 0 when the box is checked, 1 when it is not

    @Override
    protected int getLayoutId() {
        return R.layout.act_gift;
    }

    @Override
    protected void initViews() {
        titleView.setText(R.string.str_submit_gift);
        // A missing extra defaults to 0, so the box starts checked.
        giftType = getIntent().getIntExtra(EXTRA_DIKOU, 0);
        moneyText.setText(getIntent().getStringExtra(EXTRA_DIKOU_MONEY));

        updateCheck();
        bindListeners();
    }

    private void updateCheck() {
        // Only 1 unchecks the box, and any other value checks it. The listener is attached
        // afterwards, so a value such as 2 stays in giftType and is returned unchanged unless the
        // box is toggled.
        if(giftType == 1){
            giftCheckBox.setChecked(false);
        }else{
            giftCheckBox.setChecked(true);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        giftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    giftType = 0;
                }else{
                    giftType = 1;
                }
            }
        });
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_ok:
                returnResult();
                // returnResult runs before finish so the result is set before the activity closes.
                finish();
                break;

            default:
                break;
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DIKOU, giftType);
        setResult(RESULT_CANCELED, intent);
    }
}
