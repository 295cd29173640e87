/*
 * Shows the result of a completed pay-on-behalf. Course name, course cost and settled points
 * arrive as string extras under the three keys below, which PayRequestActivity writes after a
 * successful submit, and the back button closes the screen.
 */
package com.fentaren.o2o.newo2o.sxy.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * 代付成功
 *
 */
public class PaySuccActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys shared with PayRequestActivity, which fills them from its cached course fields.
     */
    public static final String EXTRA_COURSE = "course";
    public static final String EXTRA_COURSE_COST = "course_cost";
    public static final String EXTRA_JIFEN = "jifen";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    /** 课程 */
    @ViewInject(id = R.id.tv_course)
    private TextView courseView;
    /** 课程费用 */
    @ViewInject(id = R.id.tv_course_cost)
    private TextView courseCostView;
    /** 结算积分 */
    @ViewInject(id = R.id.tv_pay_jf)
    private TextView jifenView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_succ;
    }

    @Override
    protected void init() {
        fillData();

        bindListeners();
    }

    private void fillData() {
        titleView.setText("代付成功");
        String courseName = getIntent().getStringExtra(EXTRA_COURSE);
        String totalPrice = getIntent().getStringExtra(EXTRA_COURSE_COST);
        String payPrice = getIntent().getStringExtra(EXTRA_JIFEN);

        courseView.setText(courseName);
        courseCostView.setText("¥ " + totalPrice);
        // Points arrive already cut to their integer part by the sender, so they are shown as-is.
        jifenView.setText(payPrice);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;

            default:
                break;
        }
    }
}
