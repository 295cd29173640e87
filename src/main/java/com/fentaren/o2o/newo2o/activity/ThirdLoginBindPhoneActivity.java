/*
 * Completes a third-party login by binding a phone number or e-mail to the third-party profile. An
 * actionStart overload records how the screen was opened in static fields and passes the profile,
 * its type and an optional start type as extras. initView reads them, embeds a
 * RegistPhoneCodeFragment that collects the account and code, and wires the buttons. Tapping bind
 * validates input, posts account, code, device data and profile to the register endpoint, saves
 * the returned auth and routes onward. Back or cancel reopens LoginActivity through the overload
 * that matches startMode.
 */
package com.fentaren.o2o.newo2o.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.fragment.RegistPhoneCodeFragment;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方登录手机号绑定页面
 */
public class ThirdLoginBindPhoneActivity extends BaseActivity implements View.OnClickListener, RegistPhoneCodeFragment.ButtonStateListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_cancel_bind)
    private TextView cancelText;
    @ViewInject(id = R.id.btn_bind)
    private Button bindButton;
    private RegistPhoneCodeFragment phoneCodeFragment;
    /**
     * Profile read from the intent extra; buildThirdPartyInfo dereferences it, so every launch has
     * to supply it.
     */
    private ThirdLoginResponseModel.ThirdLoginBean thirdLoginBean;
    private String loginType;
    /**
     * Falls back to 0 when the extra is absent, as with the overloads that take no startType;
     * finishLogin branches on it.
     */
    private int startType;
    public static final String KEY_START_TYPE = "key_start_type";

    /**
     * These four fields are static. They are set by actionStart before launch and read by the new
     * instance, and they keep their values across instances until another overload overwrites
     * them. The three-argument overload sets startMode to 0.
     */
    private static int loginFlag;
    private static int startMode;
    /**
     * Lazily created by showBindToast, so repeated toasts reuse one inflated view.
     */
    private LayoutInflater inflater;
    private View toastView;
    private static String pendingCode;
    private static String pendingAccount;

    public static void actionStart(Context context, ThirdLoginResponseModel.ThirdLoginBean thirdLoginBean, String type) {
        Intent intent = new Intent(context, ThirdLoginBindPhoneActivity.class);
        intent.putExtra("thirdLoginBean", thirdLoginBean);
        intent.putExtra("type", type);
        startMode = 0;
        // Clearing pendingAccount stops an account left by an earlier mode-4 launch from
        // suppressing MainActivity in finishLogin.
        pendingAccount = null;
        context.startActivity(intent);
    }

    public static void actionStart(Context context, ThirdLoginResponseModel.ThirdLoginBean thirdLoginBean, String type, int startType) {
        Intent intent = new Intent(context, ThirdLoginBindPhoneActivity.class);
        intent.putExtra("thirdLoginBean", thirdLoginBean);
        intent.putExtra("type", type);
        intent.putExtra(KEY_START_TYPE, startType);
        startMode = 1;
        pendingAccount = null;
        context.startActivity(intent);
    }

    /**
     * Opens for a result with request code flag. loginFlag becomes 1 only when startType is 1, and
     * finishLogin then sets a result. No shown code sets loginFlag back to 0.
     */
    public static void actionStart(Activity activity, ThirdLoginResponseModel.ThirdLoginBean thirdLoginBean, String type, int startType, int flag) {
        Intent intent = new Intent(activity, ThirdLoginBindPhoneActivity.class);
        intent.putExtra("thirdLoginBean", thirdLoginBean);
        intent.putExtra("type", type);
        intent.putExtra(KEY_START_TYPE, startType);
        if (startType == 1) {
            loginFlag = 1;
        }
        startMode = 2;
        pendingAccount = null;
        activity.startActivityForResult(intent, flag);
    }

    public static void actionStart(Context context, ThirdLoginResponseModel.ThirdLoginBean thirdLoginBean, String type, int startType, String pendingCode) {
        Intent intent = new Intent(context, ThirdLoginBindPhoneActivity.class);
        intent.putExtra("thirdLoginBean", thirdLoginBean);
        intent.putExtra("type", type);
        intent.putExtra(KEY_START_TYPE, startType);
        // pendingCode is kept only so that backToLogin can pass it on to LoginActivity.
        ThirdLoginBindPhoneActivity.pendingCode = pendingCode;
        startMode = 3;
        pendingAccount = null;
        context.startActivity(intent);
    }

    /**
     * Only this overload stores an account. When startType is 0, a non-empty value makes
     * finishLogin skip both the success event and MainActivity.
     */
    public static void actionStart(Context context, ThirdLoginResponseModel.ThirdLoginBean thirdLoginBean, String type, String pendingAccount) {
        Intent intent = new Intent(context, ThirdLoginBindPhoneActivity.class);
        intent.putExtra("thirdLoginBean", thirdLoginBean);
        intent.putExtra("type", type);
        ThirdLoginBindPhoneActivity.pendingAccount = pendingAccount;
        startMode = 4;
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_third_login_bind_phone;
    }

    @Override
    protected void initView() {
        readIntentExtras();
        initFragment();
        bindClickListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        thirdLoginBean = (ThirdLoginResponseModel.ThirdLoginBean) intent.getSerializableExtra("thirdLoginBean");
        loginType = intent.getStringExtra("type");
        startType = intent.getIntExtra(KEY_START_TYPE, 0);
    }

    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void initFragment() {
        titleText.setText(R.string.str_third_login_bind);
        phoneCodeFragment = new RegistPhoneCodeFragment();
        phoneCodeFragment.setShowArea(true);
        phoneCodeFragment.setType(2);
        // The commit is asynchronous, so the fragment attaches after initFragment returns.
        // setmListener acts on the instance directly, whenever the transaction runs.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_phone_code, phoneCodeFragment).commit();
        phoneCodeFragment.setmListener(this);
    }

    /**
     * The fragment calls this through ButtonStateListener, and submitBind calls it to block repeat
     * taps while a request is in flight. The background swaps between disabled_icon and
     * selected_icon.
     */
    @Override
    public void setBtnEnable(boolean isEnable) {
        bindButton.setEnabled(isEnable);
        if (!isEnable) {
            bindButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disabled_icon));
        } else {
            bindButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_icon));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                backToLogin();
                break;
            case R.id.tv_cancel_bind:
                backToLogin();
                break;
            case R.id.btn_bind:
                submitBind();
                break;
        }
    }

    /**
     * Each startMode reopens LoginActivity through the overload matching how this screen was
     * launched. An unrecognised mode opens nothing but still finishes.
     */
    private void backToLogin() {
        switch (startMode) {
            case 0:
                LoginActivity.actionStart(this);
                break;
            case 1:
                LoginActivity.actionStart(this, startType);
                break;
            case 2:
                LoginActivity.actionStart(this, startType, loginFlag);
                break;
            case 3:
                LoginActivity.actionStart(this, startType, pendingCode);
                break;
            case 4:
                LoginActivity.actionStart(this, pendingAccount);
                break;
            default:
        }
        finish();
    }

    private void submitBind() {
        // Registration type 0 is by phone number, otherwise by e-mail
        if (phoneCodeFragment.getRegSType() == 0) {
            // A blank input is rejected first. Only the +86 area code gets the local number check;
            // other area codes go straight to the server.
            if (phoneCodeFragment.getmStrPhone() == null || phoneCodeFragment.getmStrPhone().trim().equals("")) {
                ToastUtil.showToast(this, "请输入手机号码");
            } else if (phoneCodeFragment.getShortAreaCode().equals("+86")) {
                if (isPhoneValid()) {
                    // The button is disabled before sending, and the request's onFinish re-enables
                    // it.
                    setBtnEnable(false);
                    requestRegister();
                } else {
                    ToastUtil.showToast(this, "请输入正确的手机号码");
                }
            } else {
                setBtnEnable(false);
                requestRegister();
            }
        } else {
            // In the e-mail branch a blank input is rejected, and otherwise PhoneUtils2.mailCheck
            // must pass before sending.
            if (phoneCodeFragment.getmStrPhone() == null || phoneCodeFragment.getmStrPhone().trim().equals("")) {
                ToastUtil.showToast(this, "请输入邮箱地址");
            } else {
                if (PhoneUtils2.mailCheck(phoneCodeFragment.getmStrPhone())) {
                    setBtnEnable(false);
                    requestRegister();
                } else {
                    ToastUtil.showToast(this, "请输入正确的邮箱地址");
                }
            }

        }
    }

    private void requestRegister() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("account", phoneCodeFragment.getmStrPhone());
        requestModel.put("code", phoneCodeFragment.getSendCode());
        requestModel.put("devicesType", "android");
        // recommendCode is sent empty every time. The fragment's invite value goes only under
        // invite, and only when it is non-empty.
        requestModel.put("recommendCode", "");

        String invite = phoneCodeFragment.getInvite();
        if (invite != null && invite.length() > 0) {
            requestModel.put("invite", invite);
        }
        requestModel.put("devicesId", PhoneUtils2.getSystemModel());
        // When JPush has no registration ID, a random integer below 10,000,000 is sent instead;
        // for example, Math.random() of 0.42 gives 4200000. Otherwise the JPush ID string is sent.
        requestModel.put("regid", TextUtils.isEmpty(JPushInterface.getRegistrationID(this)) ?
                (int) (Math.random() * 10000000) :
                JPushInterface.getRegistrationID(this));
        requestModel.put("telephoneCodeId", phoneCodeFragment.getTelephoneCodeId());
        requestModel.put("userRegistryThridPartyInfo", buildThirdPartyInfo());
        // onFinish re-enables the bind button whatever the outcome of the request.
        OkhttpUtil.post("/userCenter/member/v2/register", requestModel, new OkhttpUtil.ToastCallback() {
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
            public void onSuccess(String result) {
                LogUtils.e("注册 ： " + result);
                AuthResponseModel model = JsonUtil.json2Object(result, AuthResponseModel.class);
                if (model != null) {
                    // The account counts as bound only when the code is 10000 and the auth is
                    // saved. A failed save or any other code shows the server message, and a body
                    // that fails to parse shows nothing.
                    if (model.getCode() == 10000) {
                        if (UserSessionUtil.saveAuth(model.getData())) {
                            showBindToast();
                            finishLogin();
                            AppDataRequest.requestClientInformation();
                        } else {
                            ToastUtil.showToast(ThirdLoginBindPhoneActivity.this, model.getMsg());
                        }
                    } else {
                        ToastUtil.showToast(ThirdLoginBindPhoneActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * These keys form the userRegistryThridPartyInfo object of the request; type comes from the
     * launch extra, not from the bean.
     */
    private JSONObject buildThirdPartyInfo() {
        JSONObject info = new JSONObject();
        info.put("headImgUrl", thirdLoginBean.getHeadImgUrl());
        info.put("nickName", thirdLoginBean.getNickName());
        info.put("openId", thirdLoginBean.getOpenId());
        info.put("sex", thirdLoginBean.getSex());
        info.put("type", loginType);
        return info;
    }

    /**
     * With startType 0, the success event and MainActivity follow only when no pendingAccount was
     * passed; otherwise the screen just closes. Any other startType posts the event without
     * opening MainActivity, and sets result code 0 when loginFlag is 1. The event is sticky, so
     * subscribers registered later still receive it.
     */
    private void finishLogin() {
        if (startType == 0) {
            if (TextUtils.isEmpty(pendingAccount)) {
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
                MainActivity.actionStart(this);
            }
        } else {
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
            if (loginFlag == 1) {
                setResult(0, new Intent());
            }
        }
        finish();
    }

    /**
     * Reuses the cached inflater and view, resetting the text on each call, but builds a new
     * centred short Toast every time.
     */
    public void showBindToast() {
        if (inflater == null) inflater = LayoutInflater.from(this);
        if (toastView == null) {
            toastView = inflater.inflate(R.layout.login_in_toast, null);
        }

        TextView toastText = (TextView) toastView.findViewById(R.id.textView2);
        toastText.setText(R.string.bind_suc);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Reached only for numbers with the +86 area code.
     */
    private boolean isPhoneValid() {
        if (PhoneUtils2.phoneNumCheck(phoneCodeFragment.getmStrPhone())) {
            return true;
        } else {
            return false;
        }
    }
}
