/*
 * Final registration step. It takes the account, verification code, telephone code ID and invite
 * code from the Intent, lets the user type a password twice and an optional referral code, and
 * posts them with the password's MD5 digest to the register endpoint. Text watchers copy the field
 * text into fields that the click handler validates. The OK button is toggled by the first
 * password field, disabled while a request is in flight and re-enabled in onFinish. A success code
 * with saved auth opens RegisterSucessActivity and closes this screen.
 */
package com.fentaren.o2o.newo2o.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fanwe.library.utils.MD5Util;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.btn_ok)
    private Button okButton;
    @ViewInject(id = R.id.edit_password)
    private EditText passwordEdit;
    @ViewInject(id = R.id.edit_password_again)
    private EditText passwordAgainEdit;
    @ViewInject(id = R.id.edit_yaoqing_code)
    private EditText yaoqingCodeEdit;
    /**
     * Filled from the "phone" extra and sent as the account.
     */
    private String phone;
    /**
     * Filled from the "code" extra and sent unchanged as the verification code.
     */
    private String verifyCode;//验证码
    private String telephoneCodeId;
    /**
     * Replaced in initView by the extra under RegistActivity.yaoqingCodeKey; a non-empty value
     * pre-fills the referral field.
     */
    private String yaoqingCode = "";
    /**
     * Holds the last non-empty text of the first field, because the watcher stores nothing on an
     * empty field. Typing "abc123" and then clearing the field leaves "abc123" here while the
     * button turns disabled.
     */
    private String password = "";
    /**
     * Like password, keeps the last non-empty confirmation text after the field is cleared.
     */
    private String passwordAgain = "";


    @Override
    protected int getLayoutId() {
        return R.layout.act_set_pass_word;
    }

    @Override
    protected void initView() {
        yaoqingCode = getIntent().getStringExtra(RegistActivity.yaoqingCodeKey);
        if (!yaoqingCode.equals(""))
            yaoqingCodeEdit.setText(yaoqingCode);
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("code");
        telephoneCodeId=getIntent().getStringExtra("telephoneCodeId");
        titleText.setText(R.string.str_setting_password);
        backImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Starts disabled until the first password field has text.
        setOkButtonEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s is the whole current text, so a zero length means the field was just emptied.
                if (s.length() == 0) {
                    setOkButtonEnabled(false);
                } else {
                    setOkButtonEnabled(true);
                    password = s.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordAgainEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Stores the confirmation but never touches the button; only the first field
                // drives its enabled state.
                if (s.length() > 0) {
                    passwordAgain = s.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_ok:
                // The button is disabled before posting so a second tap cannot send another
                // request while one is in flight.
                if (isPasswordValid()) {
                    setOkButtonEnabled(false);
                    register();
                }
                break;

        }
    }

    private boolean isPasswordValid() {
        // matchPassword is applied to the confirmation only. The first password passes through the
        // equality check, so both values end up satisfying the same rule.
        boolean matchValid = PhoneUtils2.matchPassword(passwordAgain);
        if (matchValid) {
            if (passwordAgain.equals(password)) {
                return true;
            } else {
                ToastUtil.showToast(this, "两次输入的密码不一致，请重新输入");
                return false;
            }
        } else {
            ToastUtil.showToast(this, "密码必须为6-16位的数字与字母的组合，不能是纯数字或者是纯字母。");
            return false;
        }
    }

    /**
     * Swaps the background as well as the enabled state: a fixed disabled image when off, the
     * selector drawable when on.
     */
    private void setOkButtonEnabled(boolean enable) {
        okButton.setEnabled(enable);
        if (!enable) {
            Drawable dis_drawable = getResources().getDrawable(R.mipmap.btn_confirm_dis);
            okButton.setBackgroundDrawable(dis_drawable);
        } else {
            Drawable regis_selector = getResources().getDrawable(R.drawable.btn_selector);
            okButton.setBackgroundDrawable(regis_selector);
        }
    }

    /**
     * 注册
     */
    private void register() {
        MyRequestModel requestModel = new MyRequestModel();
        // Only the MD5 digest of the stored password is sent, never the typed text.
        requestModel.put("password", MD5Util.MD5(password));
        requestModel.put("account", phone);//手机号
        requestModel.put("code", verifyCode);//验证码
        requestModel.put("devicesType", "android");//设备类型
        // Sends the referral field's current text, which the user may have changed from the
        // pre-filled invite code; an empty field is sent as "".
        String recommendCode = yaoqingCodeEdit.getText().toString();
        if (!recommendCode.equals("")) {
            requestModel.put("recommendCode", recommendCode);//用户推荐码
        } else {
            requestModel.put("recommendCode", "");//用户推荐码
        }
        requestModel.put("devicesId", PhoneUtils2.getSystemModel());//设备id
        // Same fallback as in RegistActivity: without a JPush registration ID, a random Integer
        // from 0 to 9999999 is sent.
        requestModel.put("regid", TextUtils.isEmpty(JPushInterface.getRegistrationID(this)) ?
                Integer.valueOf((int) (Math.random() * 10000000)) : JPushInterface.getRegistrationID(this));
        requestModel.put("telephoneCodeId",telephoneCodeId);
        OkhttpUtil.post("/userCenter/member/v2/register", requestModel, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onFinish() {
                setOkButtonEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("注册 ： " + json);
                AuthResponseModel responseModel = JsonUtil.json2Object(json, AuthResponseModel.class);
                if (null != responseModel) {
                    int code = responseModel.getCode();
                    if (code == 10000) {//注册成功，同时也登入成功
                        boolean isSuccess = UserSessionUtil.saveAuth(responseModel.getData());
                        // Inside this branch the code is 10000, so a failed saveAuth ends in the
                        // toast of the server message.
                        if (isSuccess) {
                            RegisterSucessActivity.actionStart(SetPasswordActivity.this);
                            finish();
                        } else {
                            if (code == 60005 || code == 60004) {
                                LoginActivity.actionStart(SetPasswordActivity.this, 1);
                            } else {
                                ToastUtil.showToast(SetPasswordActivity.this, responseModel.getMsg());
                            }
                        }
                    } else if (code == 60005 || code == 60004) {
                        // Opens the login screen with 1 but leaves this screen open.
                        LoginActivity.actionStart(SetPasswordActivity.this, 1);
                    } else {
                        ToastUtil.showToast(SetPasswordActivity.this, responseModel.getMsg());
                    }
                }
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(SetPasswordActivity.this, "注册失败");
            }
        });
    }
}
