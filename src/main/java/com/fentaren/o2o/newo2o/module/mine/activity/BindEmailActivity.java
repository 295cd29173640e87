/*
 * Lets the user bind a new email address by requesting a verification code for it and then
 * submitting the address together with that code. initData fills the address box with suggestions
 * from a string array and wires the listeners, and onClick sends each tap to back, clear,
 * send-code or bind. sendCode posts the address and counts each successful send. It also starts a
 * countdown that keeps the send button disabled until the countdown finishes, and after three
 * successful sends a dialog must return true before another send. bindEmail issues a PUT with code
 * and address and, on success, returns the address to the caller and finishes. The email and code
 * fields are filled from the inputs at tap time, and the requests read those fields.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.AssociateTokenizer;
import com.fentaren.o2o.newo2o.customview.MailBoxAssociateView;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;

/**
 * 绑定新邮箱
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which the bound address is put into the RESULT_OK Intent that bindEmail returns to
     * the caller.
     */
    public static final String EXTRA_EMAIL = "email";

    /**
     * Tick interval for the countdown; onTick divides the remaining milliseconds by 1000, so one
     * tick per second gives one new label per second.
     */
    private static final int COUNTDOWN_INTERVAL_MS = 1000;

    @ViewInject(id = R.id.img_title_bar_back)//返回按钮
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)//标题
    private TextView titleView;

    @ViewInject(id = R.id.et_email)//邮箱
    private MailBoxAssociateView emailInput;
    @ViewInject(id = R.id.iv_email_clear)//清除邮箱
    private ImageView clearEmailButton;
    @ViewInject(id = R.id.tv_email_error)//邮箱错误提示
    private TextView emailErrorView;

    @ViewInject(id = R.id.et_input_code)//验证码
    private EditText codeInput;
    @ViewInject(id = R.id.tv_send_code)//发送验证码
    private TextView sendCodeView;
    @ViewInject(id = R.id.tv_bind)//绑定按钮
    private TextView bindButton;

    /**
     * Trimmed address read when send or bind is tapped; sendCode and bindEmail read this field,
     * not the live input, so later edits do not change an in-flight request.
     */
    private String email;//邮箱
    /**
     * Filled only by checkInput, after both email checks have passed, just before bindEmail reads
     * it.
     */
    private String code;//验证码
    /**
     * Rises by one for each response with code 10000 and returns to 0 only when the dialog reports
     * success, so the dialog gate opens at the fourth send.
     */
    private int sendCount;//发送次数
    /**
     * Replaced with a new timer on each successful send; onDestroy cancels the current one so no
     * tick or finish callback runs against views after the activity is destroyed.
     */
    private SendCodeCountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.bind_email);
        String[] mailBox = getResources().getStringArray(R.array.recommend_mail_box);
        // The suggestion list comes from the recommend_mail_box array, and the tokenizer set next
        // decides which part of the typed text is matched against it.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.drop_down_layout, mailBox);
        emailInput.setAdapter(adapter);
        emailInput.setTokenizer(new AssociateTokenizer());

        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        emailInput.addTextChangedListener(new EmailInputWatcher());
        // The same watcher class is attached to both inputs because the bind button's state
        // depends on both fields, so either field changing must recompute it.
        codeInput.addTextChangedListener(new EmailInputWatcher());//同时监听验证码是否为空
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back://返回
                finish();
                break;
            case R.id.tv_send_code://获取验证码
                email = emailInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(this, R.string.input_email);
                } else {
                    if (PhoneUtils.checkEmailFormat(email)) {
                        // Disabled just before each request so repeated taps cannot send twice. The
                        // failure branches in sendCode turn it back on, and after a success only
                        // the countdown does.
                        // After three successful sends, another code needs the dialog. Only a true
                        // result resets the count and sends.
                        if (sendCount >= 3) {
                            CodeDialogHelper.showCodeDialog(this, new BooleanCallback() {
                                @Override
                                public void isTrue(boolean success) {
                                    if (success) {
                                        sendCount = 0;
                                        sendCodeView.setEnabled(false);
                                        sendCode();
                                    }
                                }
                            });
                        } else {
                            sendCodeView.setEnabled(false);
                            sendCode();//发送验证码
                        }
                    } else {
                        ToastUtil.showToast(this, R.string.email_format_tip);
                    }
                }
                break;
            case R.id.iv_email_clear://清空邮箱
                // Clearing the text makes the watcher hide the clear button and disable bind, but
                // the watcher leaves the error view alone for empty text, so it is hidden here.
                emailInput.setText("");
                emailErrorView.setVisibility(View.GONE);
                break;
            case R.id.tv_bind://绑定邮箱
                // The bind button is enabled only when both fields are non-empty, yet the email
                // format is checked only here, so validation is still needed before the request.
                if (checkInput()) {
                    bindEmail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no send has succeeded yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 检验输入框里是否都有值
     */
    private boolean checkInput() {
        // Checks run in order (empty email, email format, empty code); the first failure shows its
        // toast and returns false, so only one message appears per tap.
        email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(this, R.string.input_email);
            return false;
        }

        if (!PhoneUtils.checkEmailFormat(email)) {
            ToastUtil.showToast(this, R.string.email_format_tip);
            return false;
        }
        code = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, R.string.str_hitin_input_code);
            return false;
        }
        return true;
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        MyRequestModel model = new MyRequestModel();
        // The same "type" value "13" is also sent by bindEmail's request.
        model.put("type", "13");
        model.put("account", email);
        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.ToastCallback() {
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
                // A transport failure starts no countdown, so the button is re-enabled here to
                // allow a retry.
                sendCodeView.setEnabled(true);
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.e("发送验证码 :" + s);
                ResponseModel responseModel = JsonUtil.json2Object(s, ResponseModel.class);
                if (null != responseModel) {
                    int code = responseModel.getCode();
                    // Code 10000 is the success code that bindEmail also checks.
                    if (code == 10000) {//成功
                        sendCount++;
                        // The countdown runs for App.requestTimeout milliseconds, and the button
                        // stays disabled until the timer's onFinish re-enables it.
                        countDownTimer = new SendCodeCountDownTimer(App.requestTimeout,
                                COUNTDOWN_INTERVAL_MS);
                        countDownTimer.start();
                        sendCodeView.setEnabled(false);
                        ToastUtil.showToast(getApplicationContext(), "发送成功");
                    } else if (code == 60005 || code == 60004) {//失败 掉登录界面
                        LoginActivity.actionStart(BindEmailActivity.this, 1);
                        sendCodeView.setEnabled(true);
                    } else {//失败
                        ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
                        sendCodeView.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail() {
        MyRequestModel model = new MyRequestModel();
        model.put("code", code);//验证码
        model.put("email", email);//邮箱
        model.put("type", "13");
        // Sends the verified code, the address and the same type value as sendCode as a PUT to the
        // members endpoint.
        OkhttpUtil.putMethod("/userCenter/app/users/v1/members", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.e("绑定邮箱:" + s);
                ResponseModel responseModel = JsonUtil.json2Object(s, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {
                    // On success the caller receives the new address under EXTRA_EMAIL with
                    // RESULT_OK, and this screen closes.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_EMAIL, email);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(BindEmailActivity.this, 1);
                } else {
                    // Any other code shows the server's message and leaves the screen open so the
                    // user can correct the input.
                    String msg = responseModel.getMsg();
                    ToastUtil.showToast(BindEmailActivity.this, msg);
                }
            }
        });
    }

    /**
     * 倒计时
     */
    class SendCodeCountDownTimer extends CountDownTimer {
        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds by integer division, e.g. 59999 ms left becomes "倒计时
            // 59s".
            sendCodeView.setText("倒计时 " + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Restores the resend label and re-enables sending; this is the only place a
            // successful send turns the button back on.
            sendCodeView.setText(R.string.reg_code_resend);
            sendCodeView.setEnabled(true);
        }
    }

    /**
     * 邮箱输入框的监听器
     */
    private class EmailInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String email = emailInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();

            // Bind is enabled only when both trimmed values are non-empty; e.g. an address with
            // the code "  " keeps it disabled.
            if (email.length() > 0 && code.length() > 0) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }
            if (emailInput.getText().toString().trim().length() > 0) {//clear user input
                clearEmailButton.setVisibility(View.VISIBLE);
                // The error line appears only once the text contains "@" and PhoneUtils2.mailCheck
                // rejects it, so typing the name part is not flagged; send and bind validate with
                // PhoneUtils.checkEmailFormat instead.
                if (email.contains("@") && !(PhoneUtils2.mailCheck(email))) {
                    emailErrorView.setVisibility(View.VISIBLE);
                } else {
                    emailErrorView.setVisibility(View.GONE);
                }
            } else {
                clearEmailButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
