/*
 * Shows a registration-complete screen with a three-second countdown, after which it opens
 * MainActivity with the isFromRegist extra set to true. The timer is kept in a field so onDestroy
 * can cancel it, which stops onFinish from opening MainActivity once this screen is gone.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class RegisterSucessActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_time)
    private TextView timeText;

    public static final String fromRegistKey = "isFromRegist";

    private CountDownTimer countDownTimer;

    public static void actionStart(Context context){
        Intent intent = new Intent(context,RegisterSucessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_regist_sucess_layout;
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.str_complete_regist);
        initListeners();
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        startCountdown();
    }

    private void startCountdown() {
        // Runs 3000 ms and ticks every 1000 ms. l/1000 is integer division, so 2999 ms remaining
        // shows as "2秒".
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
                timeText.setText(l / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Zero is written here because the ticks only report time still remaining.
                timeText.setText("0秒");
                Intent goHomeIntent = new Intent(RegisterSucessActivity.this, MainActivity.class);
                goHomeIntent.putExtra(fromRegistKey,true);
                // This activity is not finished after MainActivity is opened.
                startActivity(goHomeIntent);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }
}
