/*
 * Drives a phone-or-email account form used to register, log in or bind, depending on type, with a
 * locally drawn picture captcha and a verification code sent by the server. Text watchers and
 * focus listeners copy the input into string fields, toggle hint and clear-icon visibility, and
 * start server checks. updateButtonState then works out the host's button state from those fields
 * and from the visibility of the two hint views, which serve as error flags. The radio group flips
 * regType between phone and mail and wipes every input. Sending a code runs through sendCode,
 * requestSendCode and postSendCode, and a successful send starts a countdown on the send label;
 * the host must supply a ButtonStateListener before the view is built.
 */
package com.fentaren.o2o.newo2o.fragment;

import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.AssociateTokenizer;
import com.fentaren.o2o.newo2o.customview.MailBoxAssociateView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;

/**
 * 注册
 */

public class RegistPhoneCodeFragment extends BaseFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * When true, initView sets codeId to "43"; this field is read only in initView, so it must be
     * set before the view is created to have any effect.
     */
    private boolean showArea;
    public static final String CHINA_AREA_CODE = "+86";

    /**
     * Holds the typed account in both modes: the phone and email watchers both write here, and
     * sendCode and getmStrPhone copy the email text in when regType is 1.
     */
    private String phoneNumber = "";
    private String verifyCode = "";
    private String password = "";
    private String imageCode = "";
    private String captchaCode = "";

    private ButtonStateListener buttonListener;
    private CountDownTimer countDownTimer;
    /**
     * codeId and shortAreaCode are replaced together by the CITY_CHANGE_INTERNATIONAL event;
     * shortAreaCode starts at +86, which turns on the strict phone-format check.
     */
    private String codeId = "";
    private String shortAreaCode = CHINA_AREA_CODE;
    /**
     * regType is 0 for phone and 1 for mail and is set by the radio group; sendCount counts
     * successful sends since the last confirmed code dialog.
     */
    private int regType = 0, sendCount;
    /**
     * 0 uses the register texts and the availability check; 1 uses the login texts and skips
     * checkCode; any other value uses the bind texts; every non-zero value hides the invite row.
     */
    private int type = 0;//默认注册

    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reg_frag_phone_code;
    }

    /**
     * Filled from the layout by ViewInject; the mode switch keeps only one of phoneEdit and
     * emailInput visible at a time.
     */
    @ViewInject(id = R.id.edit_phone)
    private EditText phoneEdit;
    @ViewInject(id = R.id.edit_code)
    private EditText imageCodeEdit;
    @ViewInject(id = R.id.edit_yanzheng_code)
    private EditText verifyCodeEdit;
    @ViewInject(id = R.id.img_code)
    private ImageView codeImage;
    @ViewInject(id = R.id.rg_reg)
    private RadioGroup regRadioGroup;
    @ViewInject(id = R.id.tv_area)
    private TextView areaText;
    @ViewInject(id = R.id.rb_phone_reg)
    private RadioButton phoneRadio;
    @ViewInject(id = R.id.rb_mail_reg)
    private RadioButton mailRadio;
    @ViewInject(id = R.id.associate_email_input)
    private MailBoxAssociateView emailInput;
    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeText;
    @ViewInject(id = R.id.edit_reg_invite)
    private EditText inviteEdit;
    @ViewInject(id = R.id.iv_phone_num_clear)
    private ImageView phoneClearIcon;
    @ViewInject(id = R.id.iv_send_code_clear)
    private ImageView verifyClearIcon;
    /**
     * Its visibility doubles as the account error flag that isAccountValid reads.
     */
    @ViewInject(id = R.id.tv_account_hint)
    private TextView accountHint;
    /**
     * Its visibility doubles as the verification-code error flag that isVerifyCodeFilled reads.
     */
    @ViewInject(id = R.id.tv_send_code_hint)
    private TextView sendCodeHint;
    @ViewInject(id = R.id.rl_yaoqingren)
    private RelativeLayout inviteLayout;

    @Override
    protected void initView(View view) {
        if (showArea) {
            codeId = "43";
        }
        if (type != 0) {
            inviteLayout.setVisibility(View.GONE);
        }

        phoneRadio.setText(type == 0 ? getResources().getString(R.string.phone_register) :
                (type == 1 ? getResources().getString(R.string.phone_login) : getResources().getString(R.string.phone_bind)));
        mailRadio.setText(type == 0 ? getResources().getString(R.string.mail_register) :
                (type == 1 ? getResources().getString(R.string.mail_login) : getResources().getString(R.string.mail_bind)));

        // A captcha is drawn at start and redrawn on each tap of the image, and each draw replaces
        // captchaCode with the new answer.
        creatCode();
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatCode();
            }
        });
        // This dereferences buttonListener directly, so setmListener must be called before
        // initView runs.
        buttonListener.setBtnEnable(false);
        bindListeners();
        bindClickListeners();
        String[] recommendMailbox = getResources().getStringArray(R.array
                .recommend_mail_box);
        // The recommended mailbox list supplies the email field's drop-down suggestions.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.drop_down_layout, recommendMailbox);
        emailInput.setAdapter(adapter);
        emailInput.setTokenizer(new AssociateTokenizer());
        emailInput.setOnClickListener(this);
    }

    private void bindListeners() {
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text is recorded into phoneNumber only once a ButtonStateListener is set.
                // Emptying the field hides the clear icon and empties phoneNumber.
                if (buttonListener != null) {

                    if (s.length() == 0) {
                        phoneClearIcon.setVisibility(View.GONE);
                        phoneNumber = "";
                    } else {
                        phoneNumber = s.toString();
                        phoneClearIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        // When focus leaves a non-empty field, a bad address shows the mail error hint, which also
        // disables the button through isAccountValid; a good address hides the hint and, in
        // register mode only, asks the server whether the account is taken.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateButtonState();
                if (!hasFocus && emailInput.getText() != null && !emailInput.getText().toString().equals("")) {
                    if (PhoneUtils2.mailCheck(emailInput.getText().toString())) {
                        accountHint.setVisibility(View.GONE);
                        if (type == 0) {
                            checkAccountAvailable();
                        }
                    } else {
                        accountHint.setVisibility(View.VISIBLE);
                        accountHint.setText(getContext().getString(R.string.account_wrong_mail));
                    }
                }
            }
        });

        // Mirrors the email watcher, so both fields share phoneNumber and the same clear icon.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (buttonListener != null) {

                    if (s.length() == 0) {
                        phoneClearIcon.setVisibility(View.GONE);
                        phoneNumber = "";
                    } else {
                        phoneClearIcon.setVisibility(View.VISIBLE);
                        phoneNumber = s.toString();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateButtonState();
                if (!hasFocus && phoneEdit.getText() != null && !phoneEdit.getText().toString().equals("")) {
                    // The format is checked only for the +86 area code; any other area code goes
                    // straight on to the availability check.
                    if (CHINA_AREA_CODE.equals(shortAreaCode) && !PhoneUtils2.phoneNumCheck(phoneEdit.getText().toString())) {
                        accountHint.setVisibility(View.VISIBLE);
                        accountHint.setText(getContext().getString(R.string.account_wrong_phone));
                    } else {
                        accountHint.setVisibility(View.GONE);
                        if (type == 0) {
                            checkAccountAvailable();
                        }
                    }
                }
            }
        });
        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateButtonState();
                // Skipped while the fragment is not resumed, and never run in login mode (type 1).
                if (!hasFocus && isResumed() && verifyCodeEdit.getText() != null && !verifyCodeEdit.getText().toString().equals("")) {
                    if (type != 1) {
                        checkCode();
                    }
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    verifyCode = "";
                    verifyClearIcon.setVisibility(View.GONE);
                } else {
                    verifyCode = s.toString();
                    verifyClearIcon.setVisibility(View.VISIBLE);
                }
                // From the sixth character on, every further edit sends another checkCode, but
                // only while the account passes isAccountValid; for example, typing a six-digit
                // code after a valid phone fires one check on the sixth digit.
                if (s.length() > 5 && isAccountValid() && type != 1) {
                    checkCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        imageCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field also clears imageCode.
                if (s.length() > 0) {
                    imageCode = s.toString();
                } else {
                    imageCode = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public boolean isEditEmpty(EditText edit) {
        return edit.getText().toString().equals("") || edit.getText().equals(null);
    }

    /**
     * Asks the server to validate the typed code against the account of the current mode; type is
     * sent as 14 in login mode and 2 otherwise, the same as in postSendCode.
     */
    private void checkCode() {
        MyRequestModel model = new MyRequestModel();
        model.put("type", type == 1 ? 14 : 2);
        model.put("mobile", (regType == 0 ? phoneEdit.getText().toString() : emailInput.getText().toString()));
        model.put("code", verifyCodeEdit.getText().toString());
        OkhttpUtil.post("/userCenter/member/v1/checkCode", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                if (e != null) {
                    if (e.getMessage() != null) {
                        LogUtil.e("校验验证码fail : " + e.getMessage());
                    }
                }
                // A failure only shows a toast; sendCodeHint is left as it was, so the button
                // state does not change.
                ToastUtil.showToast(getActivity(), "校验失败");
            }

            @Override
            public void onSuccess(String resp) {
                LogUtil.e("校验验证码 : " + resp);
                ResponseModel model = JsonUtil.json2Object(resp, ResponseModel.class);
                if (model != null) {
                    // Any reply code other than 10000 shows sendCodeHint, which isVerifyCodeFilled
                    // reads as an error, so the button is disabled; 10000 hides the hint and shows
                    // the server message.
                    if (model.getCode() != 10000) {
                        sendCodeHint.setVisibility(View.VISIBLE);
                        updateButtonState();
                    } else {
                        sendCodeHint.setVisibility(View.GONE);
                        updateButtonState();
                        ToastUtil.showToast(getActivity(), model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Runs only in register mode; the account goes under the key mobile even when it is an email.
     */
    private void checkAccountAvailable() {
        MyRequestModel model = new MyRequestModel();
        model.put("mobile", (regType == 0 ? phoneEdit.getText().toString() : emailInput.getText().toString()));
        OkhttpUtil.post("/userCenter/member/v1/checkAccount", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String resp) {
                LogUtil.e("验证账号是否可用 ： " + resp);
                ResponseModel model = JsonUtil.json2Object(resp, ResponseModel.class);
                if (model != null) {
                    // A reply code other than 10000 marks the account as taken by showing
                    // accountHint, which isAccountValid then reads as invalid.
                    if (model.getCode() != 10000) {
                        accountHint.setVisibility(View.VISIBLE);
                        accountHint.setText("账号已注册");
                        updateButtonState();
                    } else {
                        accountHint.setVisibility(View.GONE);
                        updateButtonState();
                        ToastUtil.showToast(getActivity(), model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Both checks read hint visibility, so format checks and server replies reach the button only
     * by showing or hiding those hints.
     */
    private void updateButtonState() {
        if (isAccountValid() && isVerifyCodeFilled()) {
            buttonListener.setBtnEnable(true);
        } else {
            buttonListener.setBtnEnable(false);
        }
    }

    /**
     * Valid means the field of the current mode is non-empty and accountHint is hidden; a regType
     * other than 0 or 1 always gives false.
     */
    private boolean isAccountValid() {
        if (regType == 0 && phoneEdit.getText() != null && !phoneEdit.getText().toString().equals("") && accountHint.getVisibility() != View.VISIBLE) {
            return true;
        } else if (regType == 1 && emailInput.getText() != null && !emailInput.getText().toString().equals("") && accountHint.getVisibility() != View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Filled means the code field is non-empty and sendCodeHint is hidden.
     */
    private boolean isVerifyCodeFilled() {
        return verifyCodeEdit.getText() != null && !verifyCodeEdit.getText().toString().equals("") && sendCodeHint.getVisibility() != View.VISIBLE;
    }

    public void creatCode() {
        //调用CaptchaUtils创建验证码的方法实现验证码生成
        codeImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        //调用CaptchaUtils中的getCode()方法取出生成的验证码用于验证对比
        captchaCode = CaptchaUtils.getInstance().getCode();
    }


    //图片验证码
    public String getmStrCode() {
        // This is the user's entry, while getmCode returns captchaCode, the answer for the drawn
        // image; no comparison between the two happens in this fragment.
        return imageCode;
    }

    //国际版手机号区号
    public String getTelephoneCodeId() {
        return codeId;
    }

    //国际版手机号短区号
    public String getShortAreaCode() {
        return shortAreaCode;
    }

    /**
     * In mail mode a non-empty email field overwrites phoneNumber first, so the email is returned;
     * otherwise the value last stored by the watchers is returned.
     */
    public String getmStrPhone() {
        if (regType == 1 && !TextUtils.isEmpty(emailInput.getText()))
            phoneNumber = emailInput.getText().toString();
        return phoneNumber;
    }

    //  邀请人
    public String getInvite() {
        // Trimmed, so leading and trailing spaces are dropped.
        return inviteEdit.getText().toString().trim();
    }

    //图片验证码
    public String getmCode() {
        return captchaCode;
    }

    //验证码
    public String getSendCode() {
        return verifyCode;
    }

    //密码
    public String getStrPwd() {
        return password;
    }

    //注册类型
    public int getRegSType() {
        return regType;
    }

    public void setmListener(ButtonStateListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send_code_clear:
                verifyCodeEdit.setText("");
                sendCodeHint.setVisibility(View.GONE);
                updateButtonState();
                break;
            // Clears both account fields because either may hold text; the watchers then empty
            // phoneNumber and hide the icon.
            case R.id.iv_phone_num_clear:
                emailInput.setText("");
                phoneEdit.setText("");
                accountHint.setVisibility(View.GONE);
                updateButtonState();
                break;
            // The picker opens only in phone mode; the chosen area comes back as an event handled
            // in handleEventBus.
            case R.id.tv_area:
                if (regType == 0) {
                    CitySelectionInternationalActivity.start(getContext());
                }
                break;
            case R.id.tv_send_code:
                sendCode();
                break;
            default:
                break;
        }
    }

    /**
     * 请求发送验证码
     */
    private void sendCode() {
        // For example, with area +86 an input that fails phoneNumCheck only shows a toast, while
        // with any other area code the same input is sent unchecked.
        if (regType == 0) {
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                ToastUtil.showToast(getActivity(), "请输入手机号码");
                return;
            }

            if (getShortAreaCode().equals(CHINA_AREA_CODE)) {
                if (isPhoneValid(phoneNumber)) {
                    requestSendCode(phoneNumber);
                } else {
                    ToastUtil.showToast(getActivity(), "请输入正确的手机号码");
                }
            } else {
                requestSendCode(phoneNumber);
            }

        } else {
            // Mail mode first refreshes phoneNumber from the email field, then validates it with
            // mailCheck.
            if (!TextUtils.isEmpty(emailInput.getText()))
                phoneNumber = emailInput.getText().toString();
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                ToastUtil.showToast(getActivity(), "请输入邮箱地址");
                return;
            }
            if (PhoneUtils2.mailCheck(phoneNumber)) {
                requestSendCode(phoneNumber);
            } else {
                ToastUtil.showToast(getActivity(), "请输入正确的邮箱地址");
            }
        }
    }

    /**
     * 检验用户输入的手机号码是否正确
     */
    private boolean isPhoneValid(String phone) {
        if (PhoneUtils2.phoneNumCheck(phone)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The mode switch runs before regType changes, so its updateButtonState still sees the old
        // regType; resetInputs has already emptied both account fields, so the button ends
        // disabled either way.
        switch (checkedId) {
            case R.id.rb_phone_reg:
                switchToPhoneMode();
                regType = 0;
                phoneRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mailRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case R.id.rb_mail_reg:
                switchToMailMode();
                regType = 1;
                phoneRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mailRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                break;
        }
    }

    /**
     * Shows the email label without the drop-down arrow, swaps the phone field for the email
     * field, then wipes all inputs.
     */
    private void switchToMailMode() {
        areaText.setText(getResources().getString(R.string.email));
        areaText.setCompoundDrawables(null, null, null, null);
        phoneEdit.setVisibility(View.GONE);
        emailInput.setVisibility(View.VISIBLE);
        emailInput.setFocusable(true);
        emailInput.setFocusableInTouchMode(true);
        emailInput.requestFocus();
        phoneEdit.setHint(getResources().getString(R.string.str_hitin_input_mail));
        resetInputs();
        updateButtonState();
    }

    /**
     * Puts the current shortAreaCode back on the label with its arrow, so an area picked earlier
     * survives mode switches.
     */
    private void switchToPhoneMode() {
        areaText.setText(shortAreaCode);
        areaText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.mipmap.coupon_zhankai_icon), null);
        areaText.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.x13));
        phoneEdit.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.GONE);
        phoneEdit.setHint(getResources().getString(R.string.str_hitin_input_phone_num));
        resetInputs();
        updateButtonState();
    }

    /**
     * Clearing the fields fires the text watchers, which empty verifyCode and imageCode, and
     * phoneNumber too while a listener is set; the countdown is cancelled and the send label
     * restored so a new code can be requested at once, while sendCount is kept.
     */
    private void resetInputs() {
        emailInput.setText("");
        phoneEdit.setText("");
        imageCodeEdit.setText("");
        verifyCodeEdit.setText("");
        inviteEdit.setText("");
        phoneEdit.requestFocus();
        if (countDownTimer != null)
            countDownTimer.cancel();
        sendCodeText.setEnabled(true);
        sendCodeText.setTextColor(getResources().getColor(R.color.base_red_0));
        sendCodeText.setText("发送验证码");
        accountHint.setVisibility(View.GONE);
        sendCodeHint.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        areaText.setOnClickListener(this);
        regRadioGroup.setOnCheckedChangeListener(this);
        phoneClearIcon.setOnClickListener(this);
        verifyClearIcon.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    /**
     * A false dialog result sends nothing and keeps sendCount, so the next tap shows the dialog
     * again; for example, three successful sends leave sendCount at 3, the fourth tap shows the
     * dialog, and confirming it resets the count to 0 before posting.
     */
    private void requestSendCode(final String account) {
        // after three sends the code dialog has to be confirmed before sending again
        if (sendCount >= 3) {
            CodeDialogHelper.showCodeDialog(getActivity(), new BooleanCallback() {
                @Override
                public void isTrue(boolean result) {
                    if (result) {
                        sendCount = 0;
                        postSendCode(account);
                    }
                }
            });
        } else {
            postSendCode(account);
        }
    }

    /**
     * The area code is attached only for phone accounts; in mail mode the email alone is sent as
     * account.
     */
    private void postSendCode(final String account) {
        MyRequestModel model = new MyRequestModel();
        model.put("type", type == 1 ? 14 : 2);
        model.put("account", account);
        if (regType == 0) {
            model.put("telephoneCode", getShortAreaCode());
        }
        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // The progress dialog stays up from the start of the request until it finishes,
                // whatever the outcome.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A network failure enables the send label again so the user can retry.
                sendCodeText.setEnabled(true);
            }

            @Override
            public void onSuccess(String resp) {
                LogUtil.e("发送验证码 ： " + resp);
                ResponseModel model = JsonUtil.json2Object(resp, ResponseModel.class);
                if (model != null) {
                    switch (model.getCode()) {
                        case 10000:
                            // Only a 10000 reply counts toward sendCount and starts the countdown.
                            sendCount++;
                            startCountDown();
                            sendCodeText.setEnabled(false);
                            ToastUtil.showToast(getActivity(), "发送成功");
                            break;
                        case 60005:
                        case 60004:
                            // Reply codes 60004 and 60005 open LoginActivity with argument 1 and
                            // do not count as a send.
                            LoginActivity.actionStart(getContext(), 1);
                            sendCodeText.setEnabled(true);
                            break;
                        default:
                            ToastUtil.showToast(getActivity(), model.getMsg());
                            sendCodeText.setEnabled(true);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Runs for App.requestTimeout milliseconds and ticks every second; if that were 60000, the
     * first tick near 60000 ms would show 60s, and integer division drops the fraction, so 59990
     * ms shows 59s.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(App.requestTimeout, 1000) {

            public void onTick(long millisUntilFinished) {
                // Disabled again on every tick, so the label stays unclickable for the whole
                // countdown.
                sendCodeText.setEnabled(false);
                sendCodeText.setTextColor(getResources().getColor(R.color.base_gray_6));
                sendCodeText.setText(getResources().getString(
                        R.string.reg_code_resend)
                        + "(" + millisUntilFinished / 1000 + "s)");

            }

            // Restores the clickable red label once time runs out.
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setTextColor(getResources().getColor(R.color.base_red_0));
                sendCodeText.setText("发送验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * Implemented by the host to toggle its submit button; updateButtonState calls it after every
     * relevant change.
     */
    public interface ButtonStateListener {
        void setBtnEnable(boolean enable);

    }

    /**
     * Only CITY_CHANGE_INTERNATIONAL carrying an InternationalChildCityModel is acted on; the
     * label, codeId and shortAreaCode take the picked city's values, and the new short code
     * decides whether sendCode applies the strict +86 check.
     */
    @Override
    public void handleEventBus(EventMessage event) {
        super.handleEventBus(event);
        switch (EnumEventTag.valueOf(event.getTagInt())) {
            case CITY_CHANGE_INTERNATIONAL:
                Object dataObject = event.getData();
                if (dataObject != null && dataObject instanceof InternationalChildCityModel) {
                    InternationalChildCityModel model = (InternationalChildCityModel) dataObject;
                    areaText.setText(model.getShortAreaCode());
                    try {
                        codeId = model.getId();
                        shortAreaCode = model.getShortAreaCode();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
