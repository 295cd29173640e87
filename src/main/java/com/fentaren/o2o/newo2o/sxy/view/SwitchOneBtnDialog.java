/*
 * Shows a class's price and lets a switch offset it with the money value of points, keeping
 * payAmount and discountAmount in line with the switch. On the middle button the class data and
 * both amounts go to the listener. setClassModel stores the data and recomputes the amounts for
 * the current switch state; the switch listener recomputes them on every toggle. Both paths read
 * classData, so setClassModel has to come before any toggle. Tapping the total collapses the
 * dialog into a summary panel, and tapping the title brings the switch panel back.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.sxy.util.SpanStyle;
import com.fentaren.o2o.newo2o.sxy.util.SpanStyle.SpanStyleBuilder;
import com.fentaren.o2o.newo2o.sxy.util.SpanUtils;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;
import com.fentaren.o2o.newo2o.utils.DensityUtils;

import java.text.DecimalFormat;

/**
 * 开关+按钮对话框
 */

public class SwitchOneBtnDialog extends BaseDialog {
    /**
     * 开关对话框按钮监听器
     */
    public interface OnSwitchDialogListener {
        /**
         * 对话框按钮点击事件回调，根据开关状态确定应缴费用
         *
         * @param dialog  对话框本身
         * @param v       被点击的按钮控件
         * @param payAmount 应缴费用
         */
        void onDialogButtonClick(SwitchOneBtnDialog dialog, View v, ClassDetailModel.DataBean classData, float payAmount, float discountAmount);
    }

    /**
     * initViews binds views and listeners only; no class data exists until setClassModel.
     */
    public SwitchOneBtnDialog(Context context, OnSwitchDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * pointCost is the money value of the points. initView refreshes every label and both amounts
     * from the new data.
     */
    public void setClassModel(ClassDetailModel.DataBean data, float pointCost) {
        this.classData = data;
        this.pointCost = pointCost;
        initView();
    }

    private void initView() {
        // The grey 16dp style covers offsets 0–3 of the class label, so it depends on the wording
        // of the class builder string.
        SpanStyle spanStyle = new SpanStyleBuilder()
                .setTextColor(Color.parseColor("#8b8e93"))
                .setTextSize(DensityUtils.dip2px(context, 16.0F))
                .create();
        SpannableString className = SpanUtils.spanTextWithEnd(
                context.getString(R.string.sxy_class_detail_dialog_class_builder, classData.getClass_name()),
                0, 3, spanStyle
        );
        titleView.setText(className);
        String point = context.getString(R.string.sxy_class_detail_dialog_point_builder, pointCost);
        pointView.setText(point);
        DecimalFormat format = new DecimalFormat("0.00");
        // current_price arrives as a String; a non-numeric value makes Float.parseFloat throw
        // NumberFormatException, and a null one throws NullPointerException.
        String s = format.format(Float.parseFloat(classData.getCurrent_price()));
        totalMoneyView.setText(s);
        totalMoneyNewView.setText(s);
        // payAmount restarts at the full price here; it is lowered below when the switch is on.
        payAmount = Float.valueOf(classData.getCurrent_price());
        String s1 = format.format(Float.parseFloat(classData.getCurrent_price()));
        classMoneyView.setText(context.getString(R.string.money_builder, s1));
        // The discount and pay amounts follow the switch's current state and are recomputed from
        // the new price and points.
        if (switchButton.isChecked()) {
            // Worked cases: price 50, points 20 gives total 30, discount 20, pay 30. Price 10.8,
            // points 20 gives a negative total, so the discount is truncated to 10 and pay is 0.
            // Price 0.5, points 3 gives discount 1 and pay 0.
            float total = payAmount - pointCost;
            if (total >= 0.0) {
                discountAmount = pointCost;
                payAmount = total;
            } else {
                discountAmount = (payAmount > 0.0 && payAmount < 1.0) ? 1 : (int) payAmount;
                payAmount = 0;
            }
            String t = format.format(payAmount);
            totalMoneyView.setText(t);
            totalMoneyNewView.setText(t);
            // The discount is widened to double, turned into a string and parsed back to float
            // before being formatted to two decimals.
            String z = format.format(Float.parseFloat(String.valueOf(1.0 * discountAmount)));
            discountView.setText(context.getString(R.string.sxy_money_builder_discount_1, z));
        } else {
            // With the switch off only the label is set to "0.00"; discountAmount is not assigned
            // on this path.
            discountView.setText(context.getString(R.string.sxy_money_builder_discount_1, "0.00"));
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_switch_one_btn);

        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_middle:
                        // payAmount and discountAmount keep Java's default 0 until setClassModel
                        // or the switch assigns them.
                        listener.onDialogButtonClick(SwitchOneBtnDialog.this, v, classData, payAmount, discountAmount);
                        break;
                    case R.id.dialog_switch_one_btn_img_total_money_relative_container:
                        // This acts only while the switch panel is showing. The window is resized
                        // because the content changes, and since the same attributes object is
                        // modified, the bottom gravity set at construction is kept.
                        if (switchContainer.getVisibility() == View.VISIBLE) {
                            titleView.setText("应付总额");
                            switchContainer.setVisibility(View.GONE);
                            noSwitchContainer.setVisibility(View.VISIBLE);
                            titleIcon.setVisibility(View.VISIBLE);
                            // 调整对话框宽度适应内容
                            Window window = SwitchOneBtnDialog.this.getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.width = (int) (1.0 * App.pageSize * 0.9);
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(params);
                            }
                        }
                        break;
                    case R.id.dialog_switch_one_btn_submit_tv_title_linear_container:
                        // This acts only from the summary state. The title is rebuilt with its
                        // span because the summary replaced it with plain text.
                        if (switchContainer.getVisibility() == View.GONE && noSwitchContainer.getVisibility() == View.VISIBLE) {
                            SpanStyle spanStyle = new SpanStyleBuilder()
                                    .setTextColor(Color.parseColor("#8b8e93"))
                                    .setTextSize(DensityUtils.dip2px(SwitchOneBtnDialog.this.context, 16.0F))
                                    .create();
                            SpannableString className = SpanUtils.spanTextWithEnd(
                                    SwitchOneBtnDialog.this.context.getString(R.string.sxy_class_detail_dialog_class_builder, classData.getClass_name()),
                                    0, 3, spanStyle
                            );
                            titleView.setText(className);

                            switchContainer.setVisibility(View.VISIBLE);
                            noSwitchContainer.setVisibility(View.GONE);
                            titleIcon.setVisibility(View.GONE);

                            // 调整对话框宽度适应内容
                            Window window = SwitchOneBtnDialog.this.getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.width = (int) (1.0 * App.pageSize * 0.9);
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(params);
                            }
                        }
                        break;
                }
            }
        };

        Button middleButton = (Button) findViewById(R.id.btn_middle);
        RelativeLayout totalMoneyContainer = (RelativeLayout) findViewById(R.id.dialog_switch_one_btn_img_total_money_relative_container);
        switchContainer = (LinearLayout) findViewById(R.id.dialog_switch_one_btn_switch_linear_container);
        noSwitchContainer = (LinearLayout) findViewById(R.id.dialog_switch_one_btn_none_switch_linear_container);
        LinearLayout titleContainer = (LinearLayout) findViewById(R.id.dialog_switch_one_btn_submit_tv_title_linear_container);
        titleView = (TextView) findViewById(R.id.dialog_switch_one_btn_submit_tv_title);
        pointView = (TextView) findViewById(R.id.dialog_switch_one_btn_tv_total_point);
        totalMoneyView = (TextView) findViewById(R.id.dialog_switch_one_btn_tv_total_money);
        classMoneyView = (TextView) findViewById(R.id.dialog_switch_one_btn_tv_class_money);
        discountView = (TextView) findViewById(R.id.dialog_switch_one_btn_tv_register_point_cost_money);
        totalMoneyNewView = (TextView) findViewById(R.id.dialog_switch_one_btn_tv_total_money_new);
        switchButton = (SwitchButton) findViewById(R.id.dialog_switch_one_btn_switch_button);
        titleIcon = (ImageView) findViewById(R.id.dialog_switch_one_btn_submit_img_title);
        ImageView totalMoneyIcon = (ImageView) findViewById(R.id.dialog_switch_one_btn_img_total_money);

        // 绑定事件
        middleButton.setOnClickListener(o);
        // Only these three views get the click handler; the title icon and the total-money icon
        // have none.
        totalMoneyContainer.setOnClickListener(o);
        titleContainer.setOnClickListener(o);
        // 调整对话框宽度适应内容
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (1.0 * App.pageSize * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

        // Each toggle recomputes both amounts from the current price string and pointCost,
        // independently of what initView last set.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // 开关打开：用积分抵扣金额
                    // 实付等于金额减去积分所对应的金额
                    float originalAmount = Float.valueOf(classData.getCurrent_price());
                    // If pointCost is not more than the price, the whole of it is used as the
                    // discount.
                    float total = originalAmount - pointCost;
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (total >= 0.0) {
                        // 抵扣积分没有超过报班所需金额，正常计算
                        discountAmount = pointCost;
                        // payAmount keeps the float difference, while the labels show it rounded,
                        // e.g. price "99.9" minus 20 shows "79.90".
                        String s = String.valueOf(total);
                        String format = df.format(Float.parseFloat(s));
                        totalMoneyView.setText(format);
                        totalMoneyNewView.setText(format);
                        payAmount = Float.valueOf(s);

                        String d = df.format(Float.parseFloat(String.valueOf(discountAmount)));
                        discountView.setText(context.getString(R.string.sxy_money_builder_discount_1, d));
                    } else {
                        // 抵扣积分超过了报班所需金额，优惠金额为原价取整（不足 1 按 1 计），实付金额为 0
                        if (originalAmount > 0.0 && originalAmount < 1.0) {
                            discountAmount = 1;
                        } else {
                            discountAmount = (int) originalAmount;
                        }
                        // 应付 0.0
                        String s = df.format(Float.parseFloat("0"));
                        totalMoneyView.setText(s);
                        totalMoneyNewView.setText(s);
                        payAmount = Float.valueOf("0.00");

                        String d = df.format(Float.parseFloat(String.valueOf(discountAmount)));
                        discountView.setText(context.getString(R.string.sxy_money_builder_discount_1, d));
                    }
                } else {
                    // 开关关闭：不抵扣，恢复原价
                    discountAmount = 0;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String format = df.format(Float.parseFloat(classData.getCurrent_price()));
                    totalMoneyView.setText(format);
                    totalMoneyNewView.setText(format);
                    payAmount = Float.valueOf(classData.getCurrent_price());

                    discountView.setText(context.getString(R.string.sxy_money_builder_discount_1, "0.00"));
                }
            }
        });
    }

    private LinearLayout switchContainer;
    private LinearLayout noSwitchContainer;
    private TextView titleView;
    private TextView pointView;
    private TextView totalMoneyView;
    private TextView classMoneyView;
    private TextView discountView;
    private TextView totalMoneyNewView;
    private SwitchButton switchButton;
    private ImageView titleIcon;
    private Context context;
    /**
     * This is money, not a point count, and it is subtracted directly from the price.
     */
    private float pointCost; // 抵扣积分对应的金额
    private OnSwitchDialogListener listener;
    private ClassDetailModel.DataBean classData;
    /**
     * Holds the amount taken off the price: the whole pointCost, or the truncated price when the
     * points cover it.
     */
    private float discountAmount; // 优惠金额
    /**
     * Sent to the listener as is; it is not rounded to two decimals the way the labels are.
     */
    private float payAmount; // 实付金额
}
