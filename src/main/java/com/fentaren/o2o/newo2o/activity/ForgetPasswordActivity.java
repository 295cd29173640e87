/*
 * Starts password recovery: the user enters a phone number and a code in a PhoneCodeFragment, and
 * the next button asks the server to send a code to that number. verifyCode compares the
 * fragment's getmCode and getmStrCode values, and calls creatCode when they differ. Only after a
 * match does submitPhone require a non-empty number, disable the button and call sendCode. The
 * server code then decides whether ForgetPdSendCodeActivity opens with the phone as an extra,
 * LoginActivity opens, or a message is shown.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.fragment.PhoneCodeFragment;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, PhoneCodeFragment.ButtonEnableListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.btn_next)
    private Button nextButton;

    private PhoneCodeFragment phoneCodeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.act_forget_password;
    }

    /**
     * 启动忘记密码页面
     *
     * @param context
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.str_forget_password);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneCodeFragment = new PhoneCodeFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_phone_code, phoneCodeFragment).commit();
        // Lets the fragment toggle the next button through setBtnEnable.
        phoneCodeFragment.setmListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_next:
                // The code check runs before the phone check, so a wrong code brings a new code
                // and this toast even when the phone is empty.
                if (verifyCode()) {
                    submitPhone();
                } else {
                    ToastUtil.showToast(this, "验证码不正确");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交手机号
     */
    private void submitPhone() {
        String phone = phoneCodeFragment.getmStrPhone();
        // A null or empty number only shows a toast and sends nothing; the number's format is not
        // checked on this path.
        if (phone != null && !phone.equals("")) {
            setBtnEnable(false);
            sendCode(phone);
        } else {
            ToastUtil.showToast(this, "手机号码不能为空");
        }
    }

    private boolean verifyCode() {
        // The comparison is exact and case-sensitive. Any mismatch calls creatCode, so the next
        // attempt is checked against a new code.
        if (phoneCodeFragment.getmCode().equals(phoneCodeFragment.getmStrCode())) {
            return true;
        } else {
            phoneCodeFragment.creatCode();
            return false;
        }
    }


    /**
     * 验证手机号码
     *
     * @return
     */
    private boolean isPhoneValid() {
        if (PhoneUtils2.phoneNumCheck(phoneCodeFragment.getmStrPhone())) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void setBtnEnable(boolean isEnable) {
        nextButton.setEnabled(isEnable);
        if (!isEnable) {
            nextButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disabled_icon));
        } else {
            nextButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_icon));
        }
    }


    private void sendCode(final String phone) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", "1");
        requestModel.put("account", phone);
        OkhttpUtil.post("/userCenter/member/v2/sendCode", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the button disabled in submitPhone is enabled
                // again.
                setBtnEnable(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(ForgetPasswordActivity.this, "验证码发送失败");
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("发送验证码:" + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                // A null parse result shows nothing, and only the cleanup in onFinish runs.
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    // Codes 10000 and 20004 both open ForgetPdSendCodeActivity with the phone and
                    // finish this screen; 20004 shows the server message first.
                    if (code == 10000) {
                        //发送成功
                        Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPdSendCodeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    } else if (code == 20004) {
                        //提示信息后仍进入下一步
                        ToastUtil.showToast(ForgetPasswordActivity.this, responseModel.getMsg());
                        Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPdSendCodeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    } else if (code == 60005 || code == 60004) {
                        // Codes 60004 and 60005 open LoginActivity with type 1 and leave this
                        // screen open underneath.
                        LoginActivity.actionStart(ForgetPasswordActivity.this,1);
                    } else {
                        //验证码发送失败
                        ToastUtil.showToast(ForgetPasswordActivity.this, responseModel.getMsg());
                    }
                }
            }
        });
    }

}
