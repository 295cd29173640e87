/*
 * Lets the user pick a delivery time slot and shows the freight for the order. initViews reads the
 * freight, the current slot and a health flag from the intent, and updateViews renders them. The
 * radio group listener then keeps distTime in step with the checked button. Confirming returns
 * distTime under EXTRA_DIST_TIME with RESULT_CANCELED, so a caller must read the extra rather than
 * test for RESULT_OK. Back finishes with no data.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class DistributionActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id = R.id.img_title_bar_back) private ImageView backButton;
    @ViewInject(id = R.id.tv_title) private TextView titleView;
    @ViewInject(id = R.id.rg_dist_time) private RadioGroup distTimeGroup;
    @ViewInject(id = R.id.btn_ok) private Button okButton;
    @ViewInject(id = R.id.rb_any_time) private RadioButton anyTimeRadio;
    @ViewInject(id = R.id.tv_freight) private TextView freightView;
    @ViewInject(id = R.id.rb_work_day) private RadioButton workDayRadio;
    @ViewInject(id = R.id.rb_week_end) private RadioButton weekEndRadio;

    public static final String EXTRA_FREIGHT = "key_freight";
    public static final String EXTRA_DIST_TIME = "key_disttime";
    public static final String EXTRA_HEALTH = "key_h";

    private String freight = "0.00";
    /**
     * Slot codes are 0 for any time, 1 for working day and 2 for weekend, matching the three radio
     * buttons.
     */
    private int distTime = 0;
    private boolean health;

    @Override
    protected int getLayoutId() {
        return R.layout.act_distribution;
    }

    @Override
    protected void initViews() {
        titleView.setText(R.string.str_submit_disb);
        // The freight extra must be present, because updateViews calls equals on it.
        freight = getIntent().getStringExtra(EXTRA_FREIGHT);
        distTime = getIntent().getIntExtra(EXTRA_DIST_TIME, 0);
        health = getIntent().getBooleanExtra(EXTRA_HEALTH, false);
        updateViews();
        bindListeners();
    }

    private void updateViews() {
        // Only the exact strings "0" and "0.00" get the fixed no-charge label. A value such as
        // "0.0" is shown as a priced amount.
        if(freight.equals("0") || freight.equals("0.00")){
            freightView.setText("运费：" + "包邮");
        }else{
            // The health flag only adds a unit suffix after the amount.
            if(health){
                freightView.setText("运费：" + "¥ " + freight + "健康福豆");
            }else {
                freightView.setText("运费：" + "¥ " + freight);
            }
        }

        // Any code other than 0 or 1, such as 5, checks the weekend button.
        if(distTime == 0){
            anyTimeRadio.setChecked(true);
        }else if(distTime == 1){
            workDayRadio.setChecked(true);
        }else{
            weekEndRadio.setChecked(true);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        distTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than any-time and weekend, which includes the working-day
                // button, maps to 1.
                if(checkedId == R.id.rb_any_time){ distTime = 0;
                }else if(checkedId == R.id.rb_week_end){ distTime = 2;
                }else{distTime = 1; }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_ok:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DIST_TIME, distTime);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
