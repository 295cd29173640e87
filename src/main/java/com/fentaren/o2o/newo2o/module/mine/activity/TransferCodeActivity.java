/*
 * Shows the screen where the user types the SMS code that confirms a transfer of 消费福豆 (consumption
 * beans), then submits the transfer. actionStart packs the amount, the area-code id, the short
 * area code and the phone number into extras, and initView copies them into fields. Those fields
 * feed both network requests and the success page. initView starts a two-minute countdown in the
 * tip text, and the resend link appears only when it ends. PinEntryEditText callbacks gate the
 * confirm button: it is enabled only after a full code is entered, and tapping it posts the
 * transfer.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

/**
 * 输入转账验证码页面
 */

public class TransferCodeActivity extends BaseActivity implements View.OnClickListener,
        PinEntryEditText.OnPinEnteredListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;    // 返回按钮
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;    // 标题
    @ViewInject(id = R.id.tv_tips)
    private TextView tipsView;    // 提示信息
    @ViewInject(id = R.id.et_pin)
    private PinEntryEditText pinEntry;    // 验证码输入框
    @ViewInject(id = R.id.btn_confirm)
    private Button confirmButton;    // 确认按钮
    /**
     * Sent unchanged in both the send-code and the transfer requests, and passed on to
     * TransferSuccActivity.
     */
    private String amount;    // 消费福豆数量
    private String telephoneCodeId;    // 手机区号ID
    private String phone;    // 手机号
    private String shortAreaCode;    // 手机区号
    private CountDownTimer countDownTimer;    // 倒计时
    private SpannableString resendSpan;    // 重新发送提示
    /**
     * Set only in onPinFinished; submitTransfer sends whatever value was stored last.
     */
    private String pinCode;    // 输入的验证码
    private int pinLength = 6;    // 验证码输入框位数

    /**
     * The extra keys here must match the ones read in initView, or those fields stay null.
     */
    public static void actionStart(Context context, String amount, String telephoneCodeId,
                                   String shortAreaCode, String phone) {
        Intent intent = new Intent(context, TransferCodeActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("telephoneCodeId", telephoneCodeId);
        intent.putExtra("phone", phone);
        intent.putExtra("shortAreaCode", shortAreaCode);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // 获取intent中的信息
        Bundle bundle = getIntent().getExtras();
        // Without extras, amount, telephoneCodeId, phone and shortAreaCode stay null and are sent
        // that way in both requests.
        if (bundle != null) {
            amount = bundle.getString("amount");
            telephoneCodeId = bundle.getString("telephoneCodeId");
            phone = bundle.getString("phone");
            shortAreaCode = bundle.getString("shortAreaCode");
        }
        titleView.setText("输入验证码");
        // The tip text shows the logged-in user's own mobile number and code from the session, not
        // the phone extra passed to this screen.
        String phoneStar = PhoneUtils.dealWithPhone(UserSessionUtil.getUserInfo().getMobile());
        showTipsWithCountdown(UserSessionUtil.getUserInfo().getTelephoneCode() + " " + phoneStar);
        // The button stays disabled until onPinFinished reports a complete code.
        confirmButton.setEnabled(false);
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pinEntry.setOnPinEnteredListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:    // 返回
                finish();
                break;
            case R.id.btn_confirm:    // 确定
                submitTransfer();
                break;
            default:
                break;
        }
    }

    /**
     * 带倒计时的提示信息
     */
    private void showTipsWithCountdown(String phoneStar) {
        // The fixed prefix of the tip is built once from three coloured pieces; only the text
        // after it changes while the timer runs.
        SpannableString phoneSpan = new SpannableString("手机号码");
        phoneSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_333333)), 0, phoneSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString phoneStarSpan = new SpannableString(phoneStar);
        phoneStarSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_colors)), 0, phoneStarSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString endSpan = new SpannableString("会收到短信验证码，有效期5分钟，请输入验证码后，点击确认转账，没有收到验证码吗？");
        endSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_333333)), 0, endSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(phoneSpan).append(phoneStarSpan).append(endSpan);
        // index marks where the fixed text ends. Each timer callback deletes from index to the
        // end, so only the previous resend label is replaced. For example, if the prefix is N
        // chars long and the label reads 重新发送(120s), delete(N, N+10) removes just that label
        // before the next one is appended.
        final int index = builder.length();

        // LinkMovementMethod is needed for the ClickableSpan added in onFinish to receive taps;
        // without it the resend label would not respond.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        // 121000 ms with a 1000 ms tick. The first tick fires at about 120999 ms left, so the
        // label starts at 120s and counts down each second until onFinish swaps in the clickable
        // label.
        countDownTimer = new CountDownTimer(121000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 删除上次的resendSpan，并添加最新的resendSpan
                builder.delete(index, builder.length());
                // Integer division truncates, so for example 59800 ms left shows 59s.
                resendSpan = new SpannableString("重新发送(" + millisUntilFinished / 1000 + "s" + ")");
                resendSpan.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(R.color.text_999999)),
                        0, resendSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(resendSpan);

                tipsView.setText(builder);
            }

            @Override
            public void onFinish() {
                // 删除上次的resendSpan，并添加可点击的resendSpan
                builder.delete(index, builder.length());
                resendSpan = new SpannableString("重新发送");
                resendSpan.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(R.color.tansfer_code_send)),
                        0, resendSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The click sends a new code and restarts the same timer. Its first tick replaces
                // this clickable label with the grey countdown, so the link cannot be tapped again
                // until the countdown ends.
                resendSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        sendVerifyCode();
                        countDownTimer.start();
                    }
                }, 0, resendSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                builder.append(resendSpan);
                tipsView.setText(builder);
            }
        };

        // The timer starts as soon as the screen opens, so the resend link is not offered during
        // the first countdown. sendVerifyCode is called only from that link.
        countDownTimer.start();
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        MyRequestModel request = new MyRequestModel();
        request.put("amount", amount);
        request.put("mobile", phone);
        request.put("telephoneCodeId", telephoneCodeId);
        request.put("myTelephoneCode", UserSessionUtil.getUserInfo().getTelephoneCode());
        // type "1" is also sent with the transfer itself.
        request.put("type", "1");
        request.put("userId", UserSessionUtil.getUserInfo().getUid());

        OkhttpUtil.post("/userCenter/member/v1/fund/transfer/send/code", request, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("发送消费福豆转账验证码 ： " + result);
                final ResponseModel response = JsonUtil.json2Object(result, ResponseModel.class);

                // A response that fails to parse is ignored, with no toast.
                if (response != null) {
                    final int code = response.getCode();
                    switch (code) {
                        // 10000 needs no further action; 60005 and 60004 open LoginActivity with
                        // argument 1; any other code shows the server message.
                        case 10000:
                            break;
                        case 60005:
                        case 60004:
                            LoginActivity.actionStart(TransferCodeActivity.this, 1);
                            break;
                        default:
                            ToastUtil.showToast(TransferCodeActivity.this, response.getMsg());
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onPinFinished(CharSequence pinCode) {
        // Once every digit is filled, the soft keyboard is hidden through the decor view's window
        // token, whichever view has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        this.pinCode = pinCode.toString();
        confirmButton.setEnabled(true);
    }

    @Override
    public void onPinInput(CharSequence pinCode) {
        // Called on input from PinEntryEditText; it disables confirm again so an incomplete code
        // cannot be submitted, even though pinCode still holds the last complete value.
        confirmButton.setEnabled(false);
    }

    /**
     * 提交转账
     */
    private void submitTransfer() {
        // Carries the typed code together with the same amount, phone, type and area-code id used
        // when the code was sent.
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("amount", amount);
        myRequestModel.put("code", pinCode);
        myRequestModel.put("mobile", phone);
        myRequestModel.put("type", "1");
        myRequestModel.put("telephoneCodeId", telephoneCodeId);
        myRequestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/fund/transfer", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("转账：" + result);
                ResponseModel response = JsonUtil.json2Object(result, ResponseModel.class);
                if (response == null) {
                    return;
                }
                // On 10000 the success page opens with the amount, short area code and phone, and
                // this screen finishes so Back does not return to the code entry.
                if (response.getCode() == 10000) {
                    ProgressDialogUtil.dismissProgressDialog();
                    // 跳转转账成功页面
                    TransferSuccActivity.actionStart(TransferCodeActivity.this, amount, shortAreaCode, phone);
                    TransferCodeActivity.this.finish();
                } else {
                    // Every other code, including 60004 and 60005, only shows the server message
                    // here.
                    ToastUtil.showToast(TransferCodeActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating the tip view after the activity is destroyed;
        // the null check covers destruction before initView ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_code;
    }
}
