/*
 * Lets a user who has forgotten the password enter a verification code sent to an email or phone,
 * plus a new password, and submit both to the server. initData reads the account from the "phone"
 * intent extra, wires the clear, show-password and Next buttons, and starts a countdown whose text
 * is rebuilt inside tv_tips on every tick. Two text watchers share the codeNotEmpty and pwLength
 * flags so that Next is enabled only while both hold. When the countdown ends, a clickable "重新发送"
 * link calls sendCode and restarts the same timer; once sendCount reaches three, a dialog must be
 * confirmed first. Next posts the code and an MD5 hash of the new password through resetPassword,
 * and a successful reply leads back to LoginActivity.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fanwe.library.utils.MD5Util;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;

/**
 * 忘记密码发送验证码
 */
public class ForgetPdSendCodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView img_back;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(id = R.id.btn_next)
    private Button btn_next;

    @ViewInject(id = R.id.edit_code)
    private EditText edit_code;
    @ViewInject(id = R.id.iv_code_clear)
    private ImageView iv_code_clear;

    @ViewInject(id = R.id.et_psw)
    private EditText et_psw;
    @ViewInject(id = R.id.tv_psd_hint)
    private TextView tv_psd_hint;
    @ViewInject(id = R.id.iv_psw_show)
    private ImageView iv_psw_show;
    @ViewInject(id = R.id.iv_psw_clear)
    private ImageView iv_psw_clear;

    /**
     * Account passed in by the caller. It may be an email or a phone number, and it is reused as
     * the account for the resend and reset requests.
     */
    private String phone;
    private String code = "";// 验证码
    /**
     * Written only by the code watcher. Together with pwLength it decides whether Next is enabled,
     * so each watcher checks the other flag before enabling.
     */
    private boolean codeNotEmpty;//验证不为空
    /**
     * True while the password length is within 8 to 20 characters inclusive, as set by the
     * password watcher.
     */
    private boolean pwLength;// 密码正确
    private CountDownTimer countDownTimer;
    private SpannableString countDownText;

    /**
     * 是否显示密码true是不显示密码
     */
    private boolean isSee = true;
    /**
     * Counts successful send replies. It is never decremented, and only a confirmed
     * CodeDialogHelper dialog resets it to zero.
     */
    private int sendCount;
    @Override
    protected int getLayoutId() {
        return R.layout.act_forgetpd_send_code;
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");

        tv_title.setText(R.string.str_forget_password);
        img_back.setOnClickListener(this);

        iv_code_clear.setOnClickListener(this);
        iv_psw_clear.setOnClickListener(this);
        iv_psw_show.setOnClickListener(this);

        // 下一步
        btn_next.setOnClickListener(this);
        // The countdown starts on entry without any send request here; sendCode runs only from the
        // resend link after the timer finishes.
        startCountDown(phone);
        // Next starts disabled because both fields are empty; the watchers enable it later.
        setBtnEnable(false);

        edit_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field only drops codeNotEmpty and hides the clear icon. code keeps
                // its previous value, and the Next click re-reads the field anyway.
                if (s.length() == 0) {
                    setBtnEnable(false);
                    iv_code_clear.setVisibility(View.GONE);
                    codeNotEmpty = false;
                } else {
                    codeNotEmpty = true;
                    if (pwLength)
                        setBtnEnable(true);
                    // Trimmed copy, so " 1234 " is stored as "1234". The emptiness check above
                    // uses the untrimmed length, so a field holding only spaces still counts as
                    // non-empty here.
                    code = s.toString().trim();
                    iv_code_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_psw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    iv_psw_clear.setVisibility(View.GONE);
                } else {
                    iv_psw_clear.setVisibility(View.VISIBLE);
                }
                // Length is counted after the space filter has stripped spaces. For example, 7
                // characters shows the hint and disables Next, while 8 hides the hint and enables
                // Next only if a code was already typed.
                if (s.length() >= 8 && s.length() <= 20) {// 验证密码
                    tv_psd_hint.setVisibility(View.GONE);
                    pwLength = true;// 密码正确
                    if (codeNotEmpty)
                        setBtnEnable(true);// 两者都成功，后，按钮可按
                } else {
                    pwLength = false;
                    setBtnEnable(false);
                    tv_psd_hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 密码框输入不能有空格
        this.setEditTextInhibitInputSpace(et_psw);
    }

    /**
     * 禁止输入控件输入空白信息
     *
     * @param editText
     */
    public void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter sees only the newly inserted text. Returning null accepts it
                // unchanged, while returning a string replaces it, so pasting "ab c" inserts
                // "abc".
                String input = source.subSequence(start, end).toString();
                if (input.contains(" ")) {
                    return input.replace(" ", "");
                }
                return null;
            }
        };
        // The new filter is appended after any existing ones rather than replacing the array, so
        // filters already set on the field keep working.
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = filter;
        editText.setFilters(newFilters);
    }

    private void startCountDown(String accountId) {
        String accShow;
        String accDisplay;
        // Email accounts get the "邮箱" wording and are masked by dealWithEmail; anything else is
        // treated as a phone number and goes through dealWithPhoneForeign.
        if (PhoneUtils2.mailCheck(accountId)) {
            accShow = "邮箱";
            accDisplay = PhoneUtils.dealWithEmail(accountId);
        } else {
            accShow = "手机";
            accDisplay = PhoneUtils.dealWithPhoneForeign(accountId);
        }


        SpannableString spanAccountType = new SpannableString("为了确保您是本人操作,请输入" + accShow);
        spanAccountType.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_333333)), 0, spanAccountType.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 手机号或邮箱
        SpannableString spanPhone = new SpannableString(accDisplay);
        spanPhone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_colors)), 0, spanPhone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString spanTips = new SpannableString("收到验证码完成注册验证:有效时间5分钟");
        spanTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_333333)), 0, spanTips.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spanAccountType).append(spanPhone).append(spanTips);

        // Length of the fixed tip text. Every tick and the finish handler delete everything after
        // this offset before appending, so only one countdown suffix is ever present.
        final int builderLenth = builder.length();
        // Without LinkMovementMethod, taps on the ClickableSpan added in onFinish would not reach
        // its onClick.
        tv_tips.setMovementMethod(LinkMovementMethod.getInstance());
        countDownTimer = new CountDownTimer(App.codeCountDownMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                builder.delete(builderLenth, builder.length());
                // Integer division drops the fraction, so 59400 ms left shows as "59s".
                countDownText = new SpannableString("\n" + "倒计时 " + millisUntilFinished / 1000 + "s");
                countDownText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_999999)), 0, countDownText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(countDownText);
                tv_tips.setText(builder);
            }

            @Override
            public void onFinish() {
                builder.delete(builderLenth, builder.length());
                countDownText = new SpannableString("\n" + "重新发送");
                countDownText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tansfer_code_send)), 0, countDownText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                countDownText.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        // From the fourth resend on (sendCount of 3 or more), the user must pass
                        // the code dialog first; a false result leaves the link in place and sends
                        // nothing.
                        if (sendCount >= 3) {
                            CodeDialogHelper.showCodeDialog(ForgetPdSendCodeActivity.this, new BooleanCallback() {
                                @Override
                                public void isTrue(boolean trueOrFalse) {
                                    if (trueOrFalse) {
                                        sendCount = 0;
                                        sendCode(phone);
                                        // Restarting the same timer runs onTick again, which
                                        // removes the "重新发送" suffix, and with it the clickable
                                        // link, until the next finish.
                                        countDownTimer.start();
                                    }
                                }
                            });
                        } else {
                            sendCode(phone);
                            countDownTimer.start();
                        }

                    }
                }, 0, countDownText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(countDownText);
                tv_tips.setText(builder);
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating tv_tips after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:// 确定修改
                // Re-reads the field instead of trusting the watcher's copy, then checks for
                // emptiness and runs PhoneUtils.checkPassWord on the trimmed password before any
                // request is made.
                code = edit_code.getText().toString().trim();
                if (code.equals("")) {
                    ToastUtil.showToast(ForgetPdSendCodeActivity.this, "验证码不能为空");
                } else if (!PhoneUtils.checkPassWord(et_psw.getText().toString().trim())) {
                    ToastUtil.showToast(ForgetPdSendCodeActivity.this, R.string.input_psw_tips);
                } else {
                    // Disabling the button before the request blocks a second submit; the
                    // request's onFinish callback re-enables it.
                    setBtnEnable(false);
                    resetPassword();
                }
                break;
            case R.id.iv_code_clear://清除验证码
                edit_code.setText("");
                break;
            case R.id.iv_psw_show:
                togglePasswordVisibility();
                break;
            case R.id.iv_psw_clear://清除密码
                et_psw.setText("");
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    //按钮是否可点击
    public void setBtnEnable(boolean isBoolean) {
        // The enabled state and the background drawable are switched together, so the button's
        // look matches whether it accepts clicks.
        btn_next.setEnabled(isBoolean);
        if (!isBoolean)
            btn_next.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disabled_icon));
        else
            btn_next.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_icon));
    }

    /**
     * 开闭显示密码功能
     */
    private void togglePasswordVisibility() {

        // isSee true means the password is currently masked, so a tap reveals it. Each branch
        // flips isSee and swaps the eye icon.
        if (isSee) {
            //显示密码
            showPassword();
        } else {
            //隐藏密码
            hidePassword();
        }

    }

    /**
     * 显示密码
     */

    private void showPassword() {
        isSee = false;
        iv_psw_show.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_xianshi_icon));
        et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 隐藏密码
     */
    private void hidePassword() {
        isSee = true;
        iv_psw_show.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_yincang_icon));
        et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendCode(String phone) {
        // Type "1" and the account are the only fields sent. A failed call shows a toast and
        // leaves sendCount unchanged.
        MyRequestModel model = new MyRequestModel();
        model.put("type", "1");
        model.put("account", phone);
        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException ex) {
                ToastUtil.showToast(ForgetPdSendCodeActivity.this, "验证码发送失败");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("发送验证码 : " + response);
                ResponseModel model = JsonUtil.json2Object(response, ResponseModel.class);
                if (model != null) {
                    // A reply code of 10000 counts as a successful send and increments sendCount.
                    // Codes 60005 and 60004 open LoginActivity with argument 1, and any other code
                    // shows the server message. A reply that does not parse is ignored.
                    int code = model.getCode();
                    if (code == 10000) {
                        sendCount++;
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(ForgetPdSendCodeActivity.this,1);
                    } else {
                        ToastUtil.showToast(ForgetPdSendCodeActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 验证码校验
     */
    private void checkCode() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", "1");
        requestModel.put("mobile", phone);
        requestModel.put("code", code);

        OkhttpUtil.post("/userCenter/member/v1/checkCode", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                setBtnEnable(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("校验验证码: " + json);
                ResponseModel json2Object = JsonUtil.json2Object(json, ResponseModel.class);
                if (json2Object != null) {
                    int code = json2Object.getCode();
                    if (code == 10000) {
                        Intent intent = new Intent(ForgetPdSendCodeActivity.this, ReSetPasswordActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("code", ForgetPdSendCodeActivity.this.code);
                        startActivity(intent);
                        finish();
                    } else if (code == 10320) {
                        ToastUtil.showToast(ForgetPdSendCodeActivity.this, json2Object.getMsg());
                    }else if(code == 60005 || code == 60004){
                        LoginActivity.actionStart(ForgetPdSendCodeActivity.this,1);
                    } else {
                        ToastUtil.showToast(ForgetPdSendCodeActivity.this, json2Object.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        MyRequestModel requestModel = new MyRequestModel();
        // The trimmed new password is sent only as its MD5 hash, alongside the account, the code
        // typed by the user, the platform string and the device model.
        requestModel.put("newPassword", MD5Util.MD5(et_psw.getText().toString().trim()));//MD5加密
        requestModel.put("account", phone);
        requestModel.put("code", code);
        requestModel.put("devicesType", "android");
        requestModel.put("devicesId", PhoneUtils2.getSystemModel());
        OkhttpUtil.post("/userCenter/member/v2/findPass", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                setBtnEnable(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                // 响应中含登录凭证，不写入日志
                LogUtil.e("重置密码");
                AuthResponseModel model = JsonUtil.json2Object(json, AuthResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    // The success branch needs both a data payload and a true result from
                    // UserSessionUtil.saveAuth. A 10000 reply without data shows nothing, and a
                    // failed save shows the server message.
                    if (code == 10000) {// 重置密码成功
                        if (model.getData() != null) {
                            boolean success = UserSessionUtil.saveAuth(model.getData());
                            if (success) {
                                ToastUtil.showToast(ForgetPdSendCodeActivity.this, "密码重置成功");
                                UserSessionUtil.loginOut();
                                Intent intent = new Intent(ForgetPdSendCodeActivity.this,LoginActivity.class);
                            	startActivity(intent);
                            	finish();
                            } else {
                                ToastUtil.showToast(ForgetPdSendCodeActivity.this, model.getMsg());
                            }
                        }
                    }else if(code == 60005 || code == 60004){
                        LoginActivity.actionStart(ForgetPdSendCodeActivity.this,1);
                    } else {
                        ToastUtil.showToast(ForgetPdSendCodeActivity.this, model.getMsg());
                    }
                }
            }
        });
    }
}
