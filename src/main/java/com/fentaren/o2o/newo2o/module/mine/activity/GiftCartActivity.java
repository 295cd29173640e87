/*
 * Redeems a gift card serial number behind an on-device image captcha. refreshCaptcha draws a new
 * captcha and stores its code in verifyCode, which isCodeMatch compares with the user's input.
 * When validateInputs passes, only the serial is posted as coupon_sn, so the captcha is checked on
 * the device alone. A success code slides the tip panel down, shows a 3-second countdown and
 * closes the screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.mine.utils.MineRequestUtils;
import com.fentaren.o2o.newo2o.module.mine.utils.JsonResultCallback;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;

import org.json.JSONObject;

/**
 * 礼品卡兑换界面
 */
public class GiftCartActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.img_code)
    private ImageView codeImage;
    /**
     * Holds the gift card serial number, as the "请输入序列号" toast and the coupon_sn field show.
     */
    @ViewInject(id = R.id.edit_phone)
    private EditText phoneEdit;
    @ViewInject(id = R.id.edit_code)
    private EditText codeEdit;
    @ViewInject(id = R.id.btn_next)
    private Button nextButton;
    @ViewInject(id = R.id.ll_parent)
    private LinearLayout contentLayout;
    @ViewInject(id = R.id.rl_tip)
    private RelativeLayout tipLayout;
    @ViewInject(id = R.id.tv_tip_countdowm)
    private TextView countdownText;
    /**
     * Empty until refreshCaptcha runs in initData, and replaced each time the captcha image is
     * tapped.
     */
    private String verifyCode = "";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, GiftCartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_cart_layout;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.str_gift_cart);
        refreshCaptcha();
        bindListeners();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCaptcha();
            }
        });

    }

    /**
     * 刷新验证码
     */
    private void refreshCaptcha() {
        // getCode is read after createBitmap, so verifyCode is taken right after the new image is
        // produced.
        codeImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        verifyCode = CaptchaUtils.getInstance().getCode();
    }

    /**
     * 验证码是否匹配
     * @return 比较结果
     */
    private boolean isCodeMatch() {
        // An exact, case-sensitive match with no trimming. For example, "aB3" typed for "ab3"
        // fails, and so does a trailing space.
        if (verifyCode.equals(codeEdit.getText().toString()))
            return true;
        else return false;
    }

    /**
     * 校验用户输入
     *
     * @return true 验证成功 ， false 验证失败
     */
    private boolean validateInputs() {
        // Checks run in order: empty serial, empty captcha, wrong captcha. The first failure shows
        // its toast and stops the rest.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), "请输入序列号");
            return false;
        }

        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtil.showToast(getApplicationContext(), "请输入验证码");
            return false;
        }

        if (!isCodeMatch()) {
            ToastUtil.showToast(getApplicationContext(), "请输入正确的验证码");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_next:
                if (validateInputs()) submitCoupon();
                break;
            default:
                break;
        }
    }

    /**
     * 提交礼品卡信息
     */
    private void submitCoupon() {
        RequestModel requestModel = new RequestModel(true);
        requestModel.put("coupon_sn", phoneEdit.getText().toString());
        LogUtil.d("test:" + requestModel.toString());
        MineRequestUtils.requestData(this, "/apiTwoPOne/coupon/bind", requestModel, new JsonResultCallback() {
            @Override
            public void onSuccesss(JSONObject jsonObject) {
                // optInt defaults to 1, so a response with no code is treated as a failure.
                if (jsonObject.optInt("code", 1) == 10000)
                    showSuccessTip();
                else
                    ToastUtil.showToast(getApplicationContext(), "修改失败");
            }

            @Override
            public void onFailure(JSONObject jsonObject, String msg) {
                // Prefers the server's msg when a JSON body was parsed, and otherwise falls back
                // to the callback's message.
                ToastUtil.showToast(App.getApplication(), jsonObject != null ? jsonObject.optString("msg") : msg);
            }
        });
    }

    /**
     * 显示成功动画
     */
    private void showSuccessTip() {
        // Moves the tip panel down by its own full height (0 to 1.0 of itself on Y) over 1000 ms,
        // speeding up as it goes.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(1000);
        tipLayout.setAnimation(animation);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The form is hidden as soon as the animation starts, so only the tip panel stays
                // on screen.
                tipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Counts down 3000 ms in 1000 ms ticks. l / 1000 truncates, so a tick at 2999 ms
                // shows "2秒". onFinish writes "0秒" and then closes the activity.
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long l) {
                        countdownText.setText(buildTipText("验证成功 ", l / 1000 + "秒"));
                    }

                    @Override
                    public void onFinish() {
                        countdownText.setText(buildTipText("验证成功 ", "0秒"));
                        finish();
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
        tipLayout.setAnimation(animation);
    }

    /**
     * 构造提示信息
     * @param tip 提示信息
     * @return SpannableStringBuilder 富文本对象
     */

    private SpannableStringBuilder buildTipText(String tip, String countDownText) {
        // The colour span covers only the countdown part. With tip "验证成功 " (5 characters) and
        // "2秒", the span runs from 5 to 7. " 后返回" is appended after setSpan, and the
        // exclusive-exclusive span does not grow to include it.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip + countDownText);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e6212a")), tip.length(),
                stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" 后返回");
        return stringBuilder;
    }
}
