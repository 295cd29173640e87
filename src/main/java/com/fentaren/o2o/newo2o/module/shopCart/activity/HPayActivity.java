/*
 * Shows the outcome of a payment and, on success, moves to the order center after a short
 * countdown. actionStart packs the amount, the pay flag and the order id and number arrays into
 * the intent. initViews shows the first order number and the amount, then picks the error or
 * success panel from the flag. On success, a three-second CountDownTimer updates the seconds label
 * and opens OrderCenterActivity when it ends. The order-center button and onDestroy both cancel
 * the timer so it cannot navigate a second time.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderCenterActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class HPayActivity extends BaseActivity {
    @ViewInject(id = R.id.rl_pay_sucess) RelativeLayout paySuccessLayout;
    @ViewInject(id = R.id.rl_pay_erro) RelativeLayout payErrorLayout;
    @ViewInject(id = R.id.tv_order_id) TextView orderIdText;
    @ViewInject(id = R.id.tv_order_money) TextView orderMoneyText;
    @ViewInject(id = R.id.tv_time) TextView timeText;
    @ViewInject(id = R.id.btn_go_to_order_center) Button orderCenterButton;
    @ViewInject(id = R.id.img_title_bar_back) private ImageView backButton;
    @ViewInject(id = R.id.tv_title) private TextView titleView;

    public static final String EXTRA_HSCORE = "key_hscore";
    public static final String EXTRA_PAY_FLAG = "key_payFlag";
    public static final String EXTRA_ORDER_IDS = "key_orderIds";
    public static final String EXTRA_ORDER_NOS = "key_orderNos";

    private String hScore;
    private int payFlag = 0;
    private String[] orderIds, orderNos;
    private CountDownTimer timer;

    public static void actionStart(Context context, String hScore, int payFlag,String[] orderIds,String[] orderNos){
        Intent intent = new Intent(context, HPayActivity.class);
        intent.putExtra(EXTRA_HSCORE,hScore);
        intent.putExtra(EXTRA_PAY_FLAG,payFlag);
        intent.putExtra(EXTRA_ORDER_IDS,orderIds);
        intent.putExtra(EXTRA_ORDER_NOS,orderNos);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_h_pay;
    }

    @Override
    protected void initViews() {
        titleView.setText(R.string.str_pay_title);
        hScore = getIntent().getStringExtra(EXTRA_HSCORE);
        payFlag = getIntent().getIntExtra(EXTRA_PAY_FLAG,0);
        orderIds = getIntent().getStringArrayExtra(EXTRA_ORDER_IDS);
        orderNos = getIntent().getStringArrayExtra(EXTRA_ORDER_NOS);

        // Only the first order number is shown, even when several were passed. A null or empty
        // array leaves the label as the layout set it.
        if(orderNos!=null && orderNos.length>0)
        orderIdText.setText(orderNos[0]);
        // The amount string is shown as it is, with a unit suffix. A missing extra would show the
        // text "null".
        orderMoneyText.setText(hScore + "健康福豆");
        // A pay flag of 0 means the payment failed
        if(payFlag == 0){
            payErrorLayout.setVisibility(View.VISIBLE);
            paySuccessLayout.setVisibility(View.GONE);
        }else{
            // Any non-zero flag counts as success and starts the countdown.
            payErrorLayout.setVisibility(View.GONE);
            paySuccessLayout.setVisibility(View.VISIBLE);
            startCountdown();
        }

        orderCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the countdown so its onFinish does not open the order center again. This
                // screen stays open underneath.
                if (timer != null) timer.cancel();
                OrderCenterActivity.actionStart(HPayActivity.this,0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void startCountdown() {
        // Integer division truncates the remaining milliseconds to whole seconds, so a tick at
        // 2999 ms shows 2. onFinish sets 0 itself because no tick is guaranteed at zero.
        timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished/1000+"秒");
            }

            @Override
            public void onFinish() {
                timeText.setText(0 + "秒");
                // Finishing after opening the order center means back from there does not return
                // to this result screen.
                OrderCenterActivity.actionStart(HPayActivity.this,0);
                HPayActivity.this.finish();
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before super.onDestroy so a pending onFinish cannot start the order
        // center from a destroyed activity.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
