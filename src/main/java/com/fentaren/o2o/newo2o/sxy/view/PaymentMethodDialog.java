/*
 * Lets the user pick one of three payment options and reports the choice. Three icons act as radio
 * buttons: each tap sets selectedMethod, checks that icon, unchecks the other two and relabels the
 * middle button. The middle button sends selectedMethod to the listener. Tapping the blank area
 * asks the listener to dismiss, because outside touches do not cancel the dialog. setData shows
 * the amount with two decimals, and show ignores a BadTokenException.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;

import java.text.DecimalFormat;

/**
 * 选择支付方式对话框
 */

public class PaymentMethodDialog extends Dialog {
    /**
     * 选择支付方式监听器
     */
    public interface OnPaymentSelectListener {
        /**
         * 对话框点击事件
         * @param v btn_middle 按钮
         * @param method 所选支付方式，0：立即支付
         */
        void onDialogButtonClick(PaymentMethodDialog dialog, View v, int method);

        /**
         * This is called when the blank area is tapped. The dialog does not dismiss itself there,
         * so the listener has to.
         */
        void onDialogDismiss(PaymentMethodDialog dialog, View v);
    }

    public PaymentMethodDialog(Context context, OnPaymentSelectListener listener) {
        // Uses the DialogTransparent style instead of the default dialog theme.
        super(context, R.style.DialogTransparent);
        this.listener = listener;
        this.context = context;
        initViews();
    }

    /**
     * A null amount is not a Number, so DecimalFormat.format throws IllegalArgumentException when
     * the text is updated.
     */
    public void setData(Double amount) {
        this.amount = amount;
        updateAmountText();
    }

    private void updateAmountText() {
        // 设置支付金额显示
        DecimalFormat format = new DecimalFormat("0.00");
        // "0.00" always prints two decimals with HALF_EVEN rounding, e.g. 12.5 → "12.50", 3 →
        // "3.00", 0.125 → "0.12".
        String s = format.format(amount);
        moneyView.setText(s);
    }

    @Override
    public void show() {
        // BadTokenException is thrown when the window token is no longer valid, for example while
        // the host activity is finishing. The error is logged and the dialog simply does not
        // appear.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_select_payment_method);
        // Outside touches do not cancel the dialog; closing goes through the blank-area tap and
        // onDialogDismiss.
        setCanceledOnTouchOutside(false);

        Button middleButton = (Button) findViewById(R.id.btn_middle);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedMethod keeps Java's default 0 until an icon is tapped, so the middle
                // button reports 0 even if the user picked nothing.
                switch (v.getId()) {
                    case R.id.btn_middle:
                        // 回调所选支付方式
                        listener.onDialogButtonClick(PaymentMethodDialog.this, v, selectedMethod);
                        break;
                    case R.id.dialog_select_payment_method_img_state_0:
                        // Icon indexes do not match method values: icon 0 sets method 1, icon 1
                        // sets 2 and icon 2 sets 0. Each case checks its own icon and unchecks the
                        // other two, so only one shows as checked.
                        selectedMethod = 1;
                        stateIcon0.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_checked);
                        stateIcon1.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_unchecked);
                        stateIcon2.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_unchecked);
                        middleButton.setText(context.getString(R.string.sxy_class_detail_dialog_payment_method_call_help));
                        break;
                    case R.id.dialog_select_payment_method_img_state_1:
                        selectedMethod = 2;
                        stateIcon0.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_unchecked);
                        stateIcon1.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_checked);
                        stateIcon2.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_unchecked);
                        middleButton.setText(context.getString(R.string.sxy_class_detail_dialog_payment_method_call_help));
                        break;
                    case R.id.dialog_select_payment_method_img_state_2:
                        // 立即支付
                        selectedMethod = 0;
                        stateIcon0.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_unchecked);
                        stateIcon1.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_unchecked);
                        stateIcon2.setImageResource(R.mipmap.ic_cbx_class_detail_hotel_checked);
                        // Only method 0 gets the pay-immediately label; methods 1 and 2 share the
                        // call-help label.
                        middleButton.setText(context.getString(R.string.sxy_class_detail_dialog_pay_immediately));
                        break;
                    case R.id.dialog_select_payment_method_blank_area:
                        listener.onDialogDismiss(PaymentMethodDialog.this, v);
                        break;
                }
            }
        };

        TextView countDownView = (TextView) findViewById(R.id.dialog_select_payment_method_tv_count_down_timer);
        moneyView = (TextView) findViewById(R.id.dialog_select_payment_method_tv_money);
        View blankArea = findViewById(R.id.dialog_select_payment_method_blank_area);
        LinearLayout dialogArea = (LinearLayout) findViewById(R.id.dialog_select_payment_method_dialog_area);
        stateIcon0 = (ImageView) findViewById(R.id.dialog_select_payment_method_img_state_0);
        stateIcon1 = (ImageView) findViewById(R.id.dialog_select_payment_method_img_state_1);
        stateIcon2 = (ImageView) findViewById(R.id.dialog_select_payment_method_img_state_2);

        // 设置点击监听事件
        stateIcon0.setOnClickListener(o);
        stateIcon1.setOnClickListener(o);
        stateIcon2.setOnClickListener(o);
        // dialogArea has no case in the switch, so a tap on it is taken by that view and nothing
        // happens.
        dialogArea.setOnClickListener(o);
        middleButton.setOnClickListener(o);
        blankArea.setOnClickListener(o);

        // 设置倒计时文本
        String timerContent = "2小时内";
        String countDownTimer = context.getString(R.string.sxy_class_detail_dialog_payment_method_count_down_timer_builder, timerContent);
        countDownView.setText(countDownTimer);
        // 调整对话框尺寸与位置
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is the full App.pageSize wide and App.maxCount tall, both used as pixel
            // sizes.
            params.width = (int) (1.0 * App.pageSize);
            params.y = -200;  // 向上偏移 200px
            params.height = (int) (1.0 * App.maxCount);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    private Context context;
    private OnPaymentSelectListener listener;
    private TextView moneyView;
    /**
     * This is a boxed value, set only through setData, and it stays null until then.
     */
    private Double amount;
    /**
     * Holds 0, 1 or 2 as assigned by the icon taps.
     */
    private int selectedMethod;
    private ImageView stateIcon0;
    private ImageView stateIcon1;
    private ImageView stateIcon2;
}
