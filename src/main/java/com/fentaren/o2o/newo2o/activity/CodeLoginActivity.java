/*
 * Logs a user in with an account and a sent verification code, or through QQ, WeChat or Alipay,
 * then stores the session and routes onward. Callers launch it through one of five actionStart
 * overloads. Each overload writes the static startMode, resultFlag and preset fields, and those
 * fields later decide where back, password login, third-party binding and login success lead. A
 * RegistPhoneCodeFragment supplies the account, area code and code, and it toggles the login
 * button through setBtnEnable. A successful login saves the auth, posts a sticky
 * LOGIN_NORMAL_SUCCESS event, finishes, and then fetches member info.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.fragment.RegistPhoneCodeFragment;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.model.response.UserInfoResponseModel;
import com.fentaren.o2o.newo2o.module.mine.view.CustomerClauseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.ThirdLoginHelper;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码登录
 */

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener, RegistPhoneCodeFragment.ButtonStateListener {

    /**
     * Intent extra holding the start type. initView reads it into startType with 0 as the default,
     * and 0 makes back and login success lead to MainActivity.
     */
    public static final String KEY_START_TYPE = "key_start_type";

    //启动方式，对应各个actionStart：0 默认，1 带类型，2 startActivityForResult，3 带账号，4 带手机号
    private static int startMode = 0;
    /**
     * Set to 1 only by the startActivityForResult overload when its type is 1. Back and login
     * success then call setResult with code 0, which equals Activity.RESULT_CANCELED.
     */
    private static int resultFlag = 0;
    private int startType = 0;//启动类型，取自key_start_type，0为默认
    /**
     * These fields are static, so a value lasts across launches until an overload overwrites it;
     * only the no-argument actionStart clears them. presetAccount is set from the phone argument
     * of the startMode 3 overload and is forwarded to LoginActivity and
     * ThirdLoginBindPhoneActivity.
     */
    private static String presetAccount;
    /**
     * Set from the account argument of the startMode 4 overload. With startType 0, a non-empty
     * value makes registration prefill it, and login success then finishes without the event or
     * MainActivity.
     */
    private static String presetPhone;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_regist)
    private TextView registText;

    @ViewInject(id = R.id.tv_psd_login)
    private TextView psdLoginText;

    @ViewInject(id = R.id.btn_login)
    private Button loginButton;

    @ViewInject(id = R.id.ll_third_login)
    private LinearLayout thirdLoginLayout;

    @ViewInject(id = R.id.tv_qq_login)
    private TextView qqLoginText;

    @ViewInject(id = R.id.tv_wx_login)
    private TextView wxLoginText;

    @ViewInject(id = R.id.tv_zfb_login)
    private TextView zfbLoginText;

    @ViewInject(id = R.id.tv_regist_clause)
    private TextView registClauseText;

    private RegistPhoneCodeFragment phoneCodeFragment;

    /**
     * Both are created on the first showLoginToast call and reused for every later toast.
     */
    private LayoutInflater inflater;
    private View toastView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_login;
    }

    /**
     * Resets every static launch field, so password login and third-party binding later use their
     * plain forms.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CodeLoginActivity.class);
        startMode = 0;
        resultFlag = 0;
        presetAccount = null;
        presetPhone = null;
        context.startActivity(intent);
    }

    /**
     * startMode 1 forwards startType onward. resultFlag is cleared, but presetAccount and
     * presetPhone keep any value from an earlier launch.
     */
    public static void actionStart(Context context, int type) {
        Intent intent1 = new Intent(context, CodeLoginActivity.class);
        resultFlag = 0;
        intent1.putExtra(KEY_START_TYPE, type);
        startMode = 1;
        context.startActivity(intent1);
    }

    /**
     * 从Activity启动，需要返回结果
     */
    public static void actionStart(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, CodeLoginActivity.class);
        intent.putExtra(KEY_START_TYPE, type);
        // Cleared first so that a flag left by an earlier launch does not carry over; only type 1
        // asks for a result.
        resultFlag = 0;
        if (type == 1) {
            resultFlag = 1;
        }
        startMode = 2;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The phone argument is stored in presetAccount, which startMode 3 forwards together with the
     * type.
     */
    public static void actionStart(Context context, int type, String phone) {
        Intent intent = new Intent(context, CodeLoginActivity.class);
        intent.putExtra(KEY_START_TYPE, type);
        presetAccount = phone;
        resultFlag = 0;
        startMode = 3;
        context.startActivity(intent);
    }

    /**
     * The account argument is stored in presetPhone. No start type is put on the intent, so
     * startType reads as 0.
     */
    public static void actionStart(Context context, String account) {
        Intent intent = new Intent(context, CodeLoginActivity.class);
        presetPhone = account;
        resultFlag = 0;
        startMode = 4;
        context.startActivity(intent);
    }


    @Override
    protected void initView() {
        // A missing extra gives 0, the default mode. It is read before the fragment and the
        // listeners are set up.
        startType = getIntent().getIntExtra(KEY_START_TYPE, 0);
        initTitleAndFragment();
        initListener();
    }

    private void initListener() {
        backImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registText.setOnClickListener(this);
        psdLoginText.setOnClickListener(this);
        qqLoginText.setOnClickListener(this);
        wxLoginText.setOnClickListener(this);
        zfbLoginText.setOnClickListener(this);
        registClauseText.setOnClickListener(this);
    }

    private void initTitleAndFragment() {
        titleText.setText(R.string.str_login);
        // setType(1) and setShowArea(true) configure the fragment before it is added. Its
        // getRegSType later tells onClick whether to check the account as a phone number (0) or as
        // an email.
        phoneCodeFragment = new RegistPhoneCodeFragment();
        phoneCodeFragment.setShowArea(true);
        phoneCodeFragment.setType(1);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_phone_code, phoneCodeFragment).commit();
        // Registers this activity so the fragment can call setBtnEnable.
        phoneCodeFragment.setmListener(this);
    }

    @Override
    public void setBtnEnable(boolean isEnable) {
        // Called by the fragment through ButtonStateListener and around each login request. The
        // disabled_icon and selected_icon backgrounds follow the enabled state.
        loginButton.setEnabled(isEnable);
        if (!isEnable) {
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disabled_icon));
        } else {
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_icon));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // getRegSType 0 means a phone account. Any other value is checked as an email with
                // PhoneUtils2.mailCheck.
                if (phoneCodeFragment.getRegSType() == 0) {
                    if (phoneCodeFragment.getmStrPhone() != null && !phoneCodeFragment.getmStrPhone().trim().equals("")) {
                        // Only +86 numbers go through PhoneUtils2.phoneNumCheck; a number with any
                        // other area code goes straight to the request.
                        if (phoneCodeFragment.getShortAreaCode().equals("+86")) {
                            if (isPhoneValid()) {
                                // Disabling the button before the request stops repeated taps, and
                                // the request's onFinish enables it again.
                                setBtnEnable(false);
                                //请求登录接口
                                requestLogin();
                            } else {
                                ToastUtil.showToast(this, "请输入正确的手机号码");
                                //不是手机号码
                            }
                        } else {
                            //如果不是中国的号码，不用验证是否是正确的手机号码
                            setBtnEnable(false);
                            //请求登录接口
                            requestLogin();
                        }
                    } else {
                        ToastUtil.showToast(this, "请输入手机号码");
                    }
                } else {
                    //登录方式是邮箱
                    if (phoneCodeFragment.getmStrPhone() != null && !phoneCodeFragment.getmStrPhone().trim().equals("")) {
                        if (PhoneUtils2.mailCheck(phoneCodeFragment.getmStrPhone())) {
                            setBtnEnable(false);
                            //请求登录接口
                            requestLogin();
                        } else {
                            ToastUtil.showToast(this, "请输入正确的邮箱地址");
                        }
                    } else {
                        ToastUtil.showToast(this, "请输入邮箱地址");
                    }

                }
                break;
            case R.id.tv_regist:
                // With a default start and a preset phone, registration opens with type 1 and that
                // phone; otherwise it opens with an empty string. This screen finishes in both
                // cases.
                if (startType == 0 && !TextUtils.isEmpty(presetPhone)) {
                    RegistActivity.actionStart(this, 1, presetPhone);
                } else {
                    RegistActivity.actionStart(this, "");
                }
                finish();
                break;
            case R.id.tv_psd_login:
                goToPasswordLogin();
                break;
            case R.id.tv_regist_clause:
                showAgreementDialog();
                break;
            case R.id.tv_qq_login:
                ThirdLoginHelper.releaseThridLogin(SHARE_MEDIA.QQ, this, 0, thirdLoginCallback);
                break;
            case R.id.tv_wx_login:
                ThirdLoginHelper.releaseThridLogin(SHARE_MEDIA.WEIXIN, this, 0, thirdLoginCallback);
                break;
            case R.id.tv_zfb_login:
                // onResume dismisses this dialog once the activity is back in front.
                ProgressDialogUtil.showProgressDialog("登录中...");
                ThirdLoginHelper.getAlipayLoginSign(this, 0, thirdLoginCallback);
                break;

            case R.id.img_title_bar_back:
                // A default start has no caller screen to return to, so back opens MainActivity.
                // Any other start just finishes, first setting result 0 when resultFlag is 1.
                if (startType == 0) {
                    MainActivity.actionStart(this);
                    finish();
                } else {
                    //以startActivityForResult启动且类型为1时，需要setResult
                    if (resultFlag == 1) {
                        setResult(0, new Intent());
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 前往密码登录
     */
    private void goToPasswordLogin() {
        // Passes the same launch details on to LoginActivity according to startMode, so password
        // login routes the way this screen would have. An unknown mode opens nothing but still
        // finishes.
        switch (startMode) {
            case 0:
                LoginActivity.actionStart(this);
                break;
            case 1:
                LoginActivity.actionStart(this, startType);
                break;
            case 2:
                LoginActivity.actionStart(this, startType, resultFlag);
                break;
            case 3:
                LoginActivity.actionStart(this, startType, presetAccount);
                break;
            case 4:
                LoginActivity.actionStart(this, presetPhone);
                break;
        }
        finish();
    }

    /**
     * 展示用户协议对话框
     */
    private void showAgreementDialog() {

        CustomerClauseDialog dialog = new CustomerClauseDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * 验证手机号码
     *
     * @return
     */
    private boolean isPhoneValid() {
        // Returns the result of PhoneUtils2.phoneNumCheck on the entered number; onClick calls it
        // only for the +86 area code.
        if (PhoneUtils2.phoneNumCheck(phoneCodeFragment.getmStrPhone())) {
            return true;
        } else {
            return false;
        }
    }


    private void requestLogin() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("account", phoneCodeFragment.getmStrPhone());//账号
        requestModel.put("code", phoneCodeFragment.getSendCode());//验证码
        requestModel.put("deviceType", "android");
        requestModel.put("deviceId", PhoneUtils2.getSystemModel());//手机型号
        // When App.jpushRegId is empty, regid gets a random int from 0 to 9999999 instead; a
        // Math.random() of 0.25 gives 2500000.
        requestModel.put("regid", TextUtils.isEmpty(App.jpushRegId) ? (int) (Math.random() * 10000000) : App.jpushRegId);//推送id

        OkhttpUtil.post("/userCenter/member/v1/login", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                //代表登录操作已结束，将按钮设置为可点击
                setBtnEnable(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e(json);
                AuthResponseModel authResponseModel;
                authResponseModel = null;
                try {
                    // A parse failure leaves the model null, and a login failure message is shown.
                    authResponseModel = JsonUtil.json2Object(json, AuthResponseModel.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 10000 is success. Code 10301 shows the server message by itself, and any
                // other code prefixes that message with 登录失败.
                if (authResponseModel != null) {
                    int code = authResponseModel.getCode();
                    if (code == 10000) {
                        // The auth has to be saved first because requestUserInfo reads the user id
                        // back through UserSessionUtil.getAuth.
                        boolean success = UserSessionUtil.saveAuth(authResponseModel.getData());
                        if (success) {
                            AppDataRequest.requestClientInformation();
                            showLoginToast();
                            // onLoginSuccess calls finish, but finish does not stop this method,
                            // so requestUserInfo is still sent afterwards.
                            onLoginSuccess();
                            requestUserInfo();
                        } else {
                            ToastUtil.showToast(CodeLoginActivity.this, "授权信息保存失败");
                        }
                    } else if (code == 10301) {
                        ToastUtil.showToast(CodeLoginActivity.this, authResponseModel.getMsg());
                    } else {
                        ToastUtil.showToast(CodeLoginActivity.this, "登录失败" + authResponseModel.getMsg());
                    }
                } else {
                    ToastUtil.showToast(CodeLoginActivity.this, "登录失败");
                }
            }
        });

    }

    /**
     * 获取个人信息并保存在本地
     */
    private void requestUserInfo() {
        MyRequestModel requestModel = new MyRequestModel();
        // Depends on saveAuth having succeeded earlier in the same flow.
        requestModel.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v2/memberInfo", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("个人信息: " + json);
                // A null parse result is ignored without any message. A code other than 10000
                // shows the server message and leaves the stored user info unchanged.
                UserInfoResponseModel userInfoResponseModel = JsonUtil.json2Object(json, UserInfoResponseModel.class);
                if (userInfoResponseModel != null) {
                    if (userInfoResponseModel.getCode() == 10000) {
                        //获取用户信息成功
                        UserSessionUtil.saveUserInfo(userInfoResponseModel.getData());
                    } else {
                        ToastUtil.showToast(CodeLoginActivity.this, userInfoResponseModel.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 第三方登录回调
     */
    private ThirdLoginHelper.LoginListener thirdLoginCallback = new ThirdLoginHelper.LoginListener() {
        // Only onThirdLoginSucc acts. The three auth callbacks do nothing here, so every outcome
        // this screen handles arrives through that method.
        @Override
        public void onQqAuthSucc(Map<String, String> authMap) {
            //此处不处理
        }

        @Override
        public void onWechatAuthSucc(Map<String, String> authMap) {
            //此处不处理
        }

        @Override
        public void onAlipayAuthSucc(String authCode) {
            //此处不处理
        }

        @Override
        public void onThirdLoginSucc(ThirdLoginResponseModel.ThirdLoginBean loginBean, String code, String rawData) {
            // Code "0" takes the same success path as code login, using the member info from the
            // login bean. Any other code hands the bean and the raw response to the binding
            // screen.
            if (code.equals("0")) {
                //用户已绑定，直接登录
                if (UserSessionUtil.saveAuth(loginBean.getMemberInfoResponse())) {
                    AppDataRequest.requestClientInformation();
                    showLoginToast();
                    onLoginSuccess();
                    requestUserInfo();
                } else {
                    ToastUtil.showToast(CodeLoginActivity.this, "授权信息保存失败");
                }
            } else {
                //用户未绑定，需要绑定手机号
                handleThirdLoginBind(loginBean, rawData);
            }
        }
    };


    public void showLoginToast() {
        // The inflater and the view are made once and then shared by every toast this activity
        // shows.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        if (toastView == null) {
            toastView = inflater.inflate(R.layout.login_in_toast, null);
        }

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void onLoginSuccess() {


        // With startType 0 and a preset phone, the screen finishes quietly with no event and no
        // MainActivity. With startType 0 and no preset phone, it posts the event and opens
        // MainActivity. Any other type posts the event and, when resultFlag is 1, sets result 0.
        if (startType == 0) {
            //默认启动且没有预设手机号时，发送登录成功的粘性事件并回到首页
            if (TextUtils.isEmpty(presetPhone)) {
                // Posted sticky so that a subscriber registering after this activity finishes
                // still receives it. The tag is sent as the enum ordinal, so reordering
                // EnumEventTag changes the number.
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
                MainActivity.actionStart(this);
            }
        } else {
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
            if (resultFlag == 1) {
                setResult(0, new Intent());
            }
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so it can receive what third-party authorization screens
        // return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI state tied to this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * 处理三方登录后需要绑定手机号
     *
     * @param loginBean
     */
    private void handleThirdLoginBind(ThirdLoginResponseModel.ThirdLoginBean loginBean, String rawData) {
        // Mirrors goToPasswordLogin, so the binding screen receives the same launch details.
        // Unlike there, an unknown startMode falls back to the plain form.
        switch (startMode) {
            case 0:
                ThirdLoginBindPhoneActivity.actionStart(this, loginBean, rawData);
                break;
            case 1:
                ThirdLoginBindPhoneActivity.actionStart(this, loginBean, rawData, startType);
                break;
            case 2:
                ThirdLoginBindPhoneActivity.actionStart(this, loginBean, rawData, startType, resultFlag);
                break;
            case 3:
                ThirdLoginBindPhoneActivity.actionStart(this, loginBean, rawData, startType, presetAccount);
                break;
            case 4:
                ThirdLoginBindPhoneActivity.actionStart(this, loginBean, rawData, presetPhone);
                break;
            default:
                ThirdLoginBindPhoneActivity.actionStart(this, loginBean, rawData);
                break;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog left open, such as the one the Alipay button shows, whenever
        // this screen returns to the front.
        ProgressDialogUtil.dismissProgressDialog();
    }
}
