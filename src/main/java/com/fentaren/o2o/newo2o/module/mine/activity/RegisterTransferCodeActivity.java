/*
 * Checks the user through a code sent to the account email. The screen shows a hint with the
 * masked email and a link that requests the code, then sends the code for checking once the pin
 * field is full. The hint is one SpannableStringBuilder whose fixed prefix ends at hintLength, and
 * the send link and the countdown label take turns replacing everything after that point. The
 * countdown starts only after a successful send, and a successful check opens
 * DealWithPhoneActivity and closes this screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.PinEntryEditText;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;

public class RegisterTransferCodeActivity extends BaseActivity implements View.OnClickListener, PinEntryEditText.OnPinEnteredListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.tv_tips)
    private TextView tipsView;
    @ViewInject(id = R.id.et_pin)
    private PinEntryEditText pinEntry;
    //是否绑定过手机
    private int bandType;


    /**
     * Masked form of the account email. init sets it before calling showHint, which reads this
     * field rather than its email argument.
     */
    private String maskedEmail;
    /**
     * Created in showHint but started only after a successful send; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    private SpannableString sendCodeText;
    /**
     * Full tip text: the first hintLength characters are fixed, and everything after them is the
     * action label that gets swapped.
     */
    SpannableStringBuilder messageBuilder;
    private int reserved;
    /**
     * Length of the fixed prefix, used as the cut point by each delete before a new label is
     * appended.
     */
    int hintLength;

    @Override
    protected void init() {

        // bandType stays 0 when the intent has no extras or no isBandPhone key, and 0 makes both
        // requests use type "3".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bandType = bundle.getInt("isBandPhone");
        }

        titleView.setText("输入验证码");
        final String email = UserSessionUtil.getUserInfo().getAccount();
        // maskedEmail has to be set before showHint runs, because the hint is built from that
        // field.
        maskedEmail= PhoneUtils.dealWithEmail(email);
        showHint(email);
        bindListeners();

    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        pinEntry.setOnPinEnteredListener(this);
    }

    private void showHint(String email) {
        SpannableString beforeEmail = new SpannableString("为确保是您本人操作，请输入邮箱");
        beforeEmail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_333333)), 0, beforeEmail.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString emailSpan = new SpannableString(maskedEmail);
        emailSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_colors)), 0, emailSpan.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString afterEmail = new SpannableString("邮箱收到的验证码完成注册:有效时间5分钟，\n");
        afterEmail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_333333)), 0, afterEmail.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        messageBuilder = new SpannableStringBuilder();
        messageBuilder.append(beforeEmail).append(emailSpan).append(afterEmail);
        // Taken before any label is appended, so later deletes never cut into the email text.
        hintLength = messageBuilder.length();

        // LinkMovementMethod is what lets the ClickableSpan in the send link receive taps.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        showResendLink();

        // Runs 60 * 2000 + 1000 = 121000 ms, with one tick per second.
        countDownTimer = new CountDownTimer(60 * 2000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The previous label is deleted before the new one is appended, so labels don't
                // pile up. Example: with 45300 ms left the label reads "重新发送(45s)", because
                // integer division drops the remainder. This grey label has no ClickableSpan, so
                // no resend can be started while it shows.
                messageBuilder.delete(hintLength, messageBuilder.length());

                sendCodeText = new SpannableString("重新发送(" + millisUntilFinished / 1000 + "s)");
                sendCodeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_999999)), 0, sendCodeText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                messageBuilder.append(sendCodeText);
                tipsView.setText(messageBuilder);
            }

            @Override
            public void onFinish() {
                // When the time runs out, the clickable send link comes back.
                showResendLink();
            }
        };
    }

    /**
     * Replaces the trailing label with a clickable link that calls sendCode; it is shown at start
     * and again after each countdown.
     */
    private void showResendLink() {
        messageBuilder.delete(hintLength, messageBuilder.length());
        sendCodeText = new SpannableString("发送验证码");
        sendCodeText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tansfer_code_send)), 0, sendCodeText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sendCodeText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                sendCode();
            }
        }, 0, sendCodeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        messageBuilder.append(sendCodeText);
        tipsView.setText(messageBuilder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_transfer_code;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from rewriting tipsView after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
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

    private void sendCode() {
        MyRequestModel requestModel = new MyRequestModel();
        // Type is "3" when bandType is 0 and "4" otherwise; account is empty when no user info is
        // stored.
        requestModel.put("type", bandType == 0 ? "3" : "4");
        requestModel.put("account", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getAccount() : "");

        OkhttpUtil.post("/userCenter/member/v2/sendCode", requestModel, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e("发送验证码 :" + response);
                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    // Same test as code == 10000. Only this branch starts the countdown, so a
                    // failed send leaves the link clickable.
                    if ("10000".equals("" + code)) {
                        countDownTimer.start();
                        ToastUtil.showToast(getApplicationContext(), "发送成功");
                    } else if (60005 == code || 60004 == code) {//重新登录
                        LoginActivity.actionStart(RegisterTransferCodeActivity.this, 1);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
                    }
                }
            }

        });
    }

    @Override
    public void onPinInput(CharSequence str) {
    }

    /**
     * Called when the pin field is full: hides the soft keyboard, then submits the entered code.
     */
    @Override
    public void onPinFinished(CharSequence str) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        verifyCode();
    }

    private void verifyCode() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", bandType == 0 ? "3" : "4");
        // The account is sent under "mobile" here, while sendCode sends it under "account". The
        // type follows the same rule as in sendCode.
        requestModel.put("mobile", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getAccount() : "");
        requestModel.put("code", pinEntry.getText().toString());

        OkhttpUtil.post("/userCenter/member/v1/checkCode", requestModel, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                // e may be null, so the message is logged only when present; the toast shows in
                // every case.
                if (e != null && e.getMessage() != null)
                    LogUtils.e("校验验证码fail : " + e.getMessage());
                ToastUtil.showToast(getApplicationContext(), "校验失败");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e("校验验证码 : " + response);
                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if ("10000".equals("" + code)) {//成功 跳转到绑定手机页面
                        // The next screen gets isBandPhone = 1, and finish() removes this screen
                        // so Back does not return to it.
                        Intent intent = new Intent(RegisterTransferCodeActivity.this, DealWithPhoneActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("isBandPhone", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (60005 == code || 60004 == code) {//重新登录
                        LoginActivity.actionStart(RegisterTransferCodeActivity.this, 1);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
                    }
                }
            }

        });
    }
}
