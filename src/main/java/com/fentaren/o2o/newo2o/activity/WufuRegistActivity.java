/*
 * Second step of phone registration: checks the SMS code before password setup. initView reads the
 * phone, area-code data and invite code from the intent, starts a 60-second resend countdown and
 * enables next only while the code field has text. Next posts the code to the check endpoint; on
 * success it forwards the data to SetPasswordActivity and finishes. The send link requests a fresh
 * code and restarts the shared countdown, which is cancelled on destroy.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;

/**
 * 注册时校验短信验证码的页面
 */
public class WufuRegistActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.btn_next)
    private Button nextButton;
    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeText;
    @ViewInject(id = R.id.edit_code)
    private EditText codeEdit;

    /**
     * Holds the last non-empty code typed; onClick reads the field again before sending, so the
     * value sent matches what is on screen.
     */
    private String verifyCode = "";
    private String inviteCode = "";
    private String phoneNumber;
    private String telephoneCodeId;
    /**
     * Sent with each new code request; telephoneCodeId, by contrast, is only passed on to
     * SetPasswordActivity.
     */
    private String telephoneCode;
    /**
     * A single timer; startCountDown cancels any running one, so two timers never update the same
     * label.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_wufu_regist;
    }

    @Override
    protected void initView() {
        inviteCode = getIntent().getStringExtra("key_yaoqing_code");
        phoneNumber = getIntent().getStringExtra("phone");
        telephoneCodeId = getIntent().getStringExtra("telephoneCodeId");
        telephoneCode = getIntent().getStringExtra("telephoneCode");
        titleText.setText(R.string.str_wufu_regist);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        // The countdown starts at once, so resending is locked for the first 60 seconds on this
        // screen.
        startCountDown();
        setBtnEnable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text disables next, and verifyCode is updated only when the text is
                // non-empty.
                if (s.length() == 0) {
                    setBtnEnable(false);
                } else {
                    setBtnEnable(true);
                    verifyCode = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                verifyCode = codeEdit.getText().toString();
                if (!verifyCode.equals("")) {
                    setBtnEnable(false);
                    checkVerifyCode();
                } else {
                    ToastUtil.showToast(WufuRegistActivity.this, "验证码不能为空");
                }
                break;
            case R.id.tv_send_code:
                // The link is disabled before the request so that taps cannot stack; every
                // non-success path in sendVerifyCode re-enables it.
                sendCodeText.setEnabled(false);
                sendVerifyCode(phoneNumber);
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    /**
     * 设置按钮是否可以点击
     */
    public void setBtnEnable(boolean enable) {
        nextButton.setEnabled(enable);
        if (!enable) {
            nextButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.btn_confirm_dis));
        } else {
            nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
        }
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 60,000 ms in 1,000 ms ticks. The label shows whole seconds left; for example,
        // 45,800 ms / 1000 gives 45秒.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setEnabled(false);
                // Alpha 100 dims the label while it is locked, and onFinish restores the same
                // colour at full alpha 255.
                sendCodeText.setTextColor(Color.argb(100, 161, 23, 29));
                sendCodeText.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setTextColor(Color.argb(255, 161, 23, 29));
                sendCodeText.setText("发送验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the label after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void sendVerifyCode(String number) {
        MyRequestModel requestModel = new MyRequestModel();
        // The same type 2 is sent to checkCode; the number goes under account here.
        requestModel.put("type", "2");
        requestModel.put("account", number);
        requestModel.put("telephoneCode", telephoneCode);
        OkhttpUtil.post("/userCenter/member/v2/sendCode", requestModel, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("发送验证码 ： " + result);
                ResponseModel model = JsonUtil.json2Object(result, ResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    if (code == 10000) {
                        startCountDown();
                        sendCodeText.setEnabled(false);
                        ToastUtil.showToast(WufuRegistActivity.this, "发送成功");
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(WufuRegistActivity.this, 1);
                        sendCodeText.setEnabled(true);
                    } else {
                        ToastUtil.showToast(WufuRegistActivity.this, model.getMsg());
                        sendCodeText.setEnabled(true);
                    }
                } else {
                    // A body that fails to parse just unlocks resending, without a message.
                    sendCodeText.setEnabled(true);
                }
            }

            @Override
            public void onFail(IOException e) {
                // super.onFail runs the base ToastCallback handling before the local unlock and
                // toast.
                super.onFail(e);
                sendCodeText.setEnabled(true);
                ToastUtil.showToast(WufuRegistActivity.this, "验证码发送失败");
            }
        });
    }

    private void checkVerifyCode() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", "2");
        // The check endpoint takes the number under mobile, whereas sendVerifyCode uses account.
        requestModel.put("mobile", phoneNumber);
        requestModel.put("code", verifyCode);
        OkhttpUtil.post("/userCenter/member/v1/checkCode", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // Re-enables next whatever the result, including after a successful forward.
                setBtnEnable(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("校验验证码 ： " + result);
                ResponseModel model = JsonUtil.json2Object(result, ResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    if (code == 10000) {
                        // Forwards the checked code together with the intent values received in
                        // initView, then finishes so Back skips this step.
                        Intent intent = new Intent(WufuRegistActivity.this, SetPasswordActivity.class);
                        intent.putExtra("phone", phoneNumber);
                        intent.putExtra("code", verifyCode);
                        intent.putExtra("telephoneCodeId", telephoneCodeId);
                        intent.putExtra("key_yaoqing_code", inviteCode);
                        startActivity(intent);
                        finish();
                    } else if (code == 10320) {
                        ToastUtil.showToast(WufuRegistActivity.this, model.getMsg());
                    }else if(code == 60005 || code == 60004){
                        LoginActivity.actionStart(WufuRegistActivity.this, 1);
                    }else {
                        ToastUtil.showToast(WufuRegistActivity.this, "验证码不正确");
                    }
                }
            }
        });
    }
}
