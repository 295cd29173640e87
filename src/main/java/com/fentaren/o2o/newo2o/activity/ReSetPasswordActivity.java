/*
 * Lets a user set a new password after verification. The phone number and code arrive as intent
 * extras, and two text watchers copy the fields into password and passwordAgain. Confirm validates
 * both values, then posts the MD5 of the password to the findPass endpoint. The confirm button
 * follows whether the first field is empty, is turned off while the request runs, and is turned
 * back on in onFinish. On success the activity saves the returned auth, logs out and opens the
 * login screen.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.MD5Util;
import com.lidroid.xutils.util.LogUtils;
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

/**
 * 重置密码
 */

public class ReSetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both start as "" so checkInputs never calls equals on null before anything is typed.
     */
    private String password = "";
    private String passwordAgain = "";
    private String phone;
    private String code;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.btn_ok)
    private Button okButton;
    @ViewInject(id = R.id.edit_password)
    private EditText passwordInput;
    @ViewInject(id = R.id.edit_password_again)
    private EditText passwordAgainInput;

    @Override
    protected int getLayoutId() {
        return R.layout.act_reset_pass_word;
    }

    @Override
    protected void initViews() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        titleText.setText(R.string.str_resetting_password);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setConfirmEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first field controls whether confirm is enabled; the second field's
                // content never changes it.
                if (s.length() == 0) {
                    setConfirmEnabled(false);
                } else {
                    setConfirmEnabled(true);
                    password = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordAgainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passwordAgain = s.toString();
                } else {
                    passwordAgain = "";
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
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_ok:
                if (checkInputs()) {
                    // Turning the button off blocks a second submit while the request runs; the
                    // callback's onFinish turns it back on.
                    setConfirmEnabled(false);
                    resetPassword();
                }
                break;
        }
    }

    // 检查输入的密码格式是否正确且两次输入一致
    private boolean checkInputs() {
        boolean isValid = true;
        // Only passwordAgain's format is checked, but equality is then required, so password meets
        // it too. Example: "abc123" twice passes; "123456" fails the format toast; "abc123" then
        // "abc124" fails the mismatch toast.
        if (PhoneUtils2.matchPassword(passwordAgain)) {
            if (passwordAgain.equals(password)) {
                isValid = true;
            } else {
                ToastUtil.showToast(this, "两次输入的密码不一致，请重新输入");
                isValid = false;
            }
        } else {
            ToastUtil.showToast(this, "密码必须为6-16位的数字与字母的组合，不能是纯数字或者是纯字母。");
            isValid = false;
        }
        return isValid;
    }

    private void setConfirmEnabled(boolean isEnable) {
        okButton.setEnabled(isEnable);
        if (!isEnable) {
            // The disabled look uses the btn_confirm_dis mipmap, and the enabled look uses the
            // btn_selector drawable.
            okButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.btn_confirm_dis));
        } else {
            okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
        }
    }

    private void resetPassword() {
        MyRequestModel requestModel = new MyRequestModel();
        // The password is sent as its MD5 hash, with the phone as account, the verification code,
        // a fixed "android" device type and the system model as devicesId.
        requestModel.put("newPassword", MD5Util.MD5(password));
        requestModel.put("account", phone);
        requestModel.put("code", code);
        requestModel.put("devicesType", "android");
        requestModel.put("devicesId", PhoneUtils2.getSystemModel());
        OkhttpUtil.post("/userCenter/member/v2/findPass", requestModel, new OkhttpUtil.ToastCallback() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                setConfirmEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException ex) {
                ToastUtil.showToast(ReSetPasswordActivity.this, "密码重置失败");
            }

            @Override
            public void onSuccess(String responseJson) {
                LogUtils.e("重置密码 : " + responseJson);
                AuthResponseModel authResponseModel = JsonUtil.json2Object(responseJson, AuthResponseModel.class);
                // If the response cannot be parsed into a model, nothing is shown beyond
                // onFinish's cleanup.
                if (authResponseModel != null) {
                    int code = authResponseModel.getCode();
                    if (code == 10000) {
                        if (authResponseModel.getData() != null) {
                            // Only a 10000 response with data reaches here. The returned auth is
                            // saved first, then the session is logged out, so the user has to sign
                            // in with the new password. A failed save toasts the server message
                            // instead.
                            boolean isSaved = UserSessionUtil.saveAuth(authResponseModel.getData());
                            if (isSaved) {
                                ToastUtil.showToast(ReSetPasswordActivity.this, "密码重置成功");
                                UserSessionUtil.loginOut();
                                // 跳转到登录页
                                Intent intent = new Intent(ReSetPasswordActivity.this, LoginActivity.class);
                                startActivity(intent);
                                ReSetPasswordActivity.this.finish();
                            } else {
                                ToastUtil.showToast(ReSetPasswordActivity.this, authResponseModel.getMsg());
                            }
                        }
                    } else if (code == 60005 || code == 60004) {
                        // Codes 60005 and 60004 open LoginActivity with 1 without finishing this
                        // activity; any other code toasts a generic failure.
                        LoginActivity.actionStart(ReSetPasswordActivity.this, 1);
                    } else {
                        ToastUtil.showToast(ReSetPasswordActivity.this, "密码重置失败");
                    }
                }

            }
        });
    }
}
