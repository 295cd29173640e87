/*
 * Shows the account-and-password login screen plus QQ, WeChat and Alipay login, stores the
 * returned auth and then leaves the screen. Static actionStart overloads record how the screen was
 * opened in static fields (startMode, returnToCaller, presetMobile, presetEmail). Those fields
 * later decide where the back key, the code-login link and the phone-binding screen send the user.
 * Password login posts the account with an MD5 of the password, while third-party logins go
 * through ThirdLoginHelper or the Umeng and Alipay SDKs. Each path either saves the auth directly
 * or hands off to ThirdLoginBindPhoneActivity. After a saved auth, finishLoginFlow posts a sticky
 * login event and closes the screen, and loadUserInfo fetches the profile.
 */
package com.fentaren.o2o.newo2o.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.AuthTask;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fanwe.library.utils.MD5Util;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.AssociateTokenizer;
import com.fentaren.o2o.newo2o.customview.MailBoxAssociateView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.act.AuthModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.model.response.UserInfoResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ThirdLoginHelper;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the single click listener for every view registered in initViews; onClick dispatches
 * on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 弱提示layout
     */
    private View loginToastView;
    /**
     * Read from the intent extra in initViews and 0 when the extra is absent; with 0, back goes to
     * MainActivity, while any other value just finishes, possibly setting a result.
     */
    private int startType = 0;
    /**
     * Static, so it is shared by all instances and outlives finish(); the actionStart overloads
     * write values 0 to 4, and startCodeLogin and routeThirdLogin replay the matching overload of
     * the next screen from it.
     */
    private static int startMode = 0;
    public static final int loginRequestCode = 12;

    /**
     * Set to 1 only by the Activity overload when startType is 1; when it is 1, back and a
     * finished login call setResult(RESULT_CANCELED). Only the no-argument actionStart resets it
     * to 0, so a later launch through another overload keeps the earlier value.
     */
    private static int returnToCaller = 0;
    public static final String startTypeKey = "key_start_type";

    /**
     * 待预设手机号（文本）
     */
    public static final String phoneKey = "key_phone";
    /**
     * Set by the phone-number overload and cleared only by the no-argument overload; when
     * non-empty with startType 0, registration is opened with it and finishLoginFlow skips the
     * MainActivity jump.
     */
    private static String presetMobile = null;

    /**
     * 待预设der推荐邮箱
     */
    private static String presetEmail = null;
    /**
     * Prefs file and boolean key read by isCouponDialogShown and written by markCouponDialogShown;
     * the flag reads false until it has been written once.
     */
    public static final String registCouponDialogPrefName = "registCouponDialogShow";
    public static final String showFlagKey = "isShow";

    /**
     * Kept by the two text watchers so the login button is enabled only while both fields are
     * non-empty.
     */
    private boolean hasAccountText;
    private boolean hasPasswordText;
    /**
     * Starts true to match the hidePassword call in initViews; getPasswordState flips it on each
     * tap of the eye icon.
     */
    private boolean passwordHidden = true;
    private static final int bindPhoneRequestType = 2;

    /**
     * Each annotated field names the layout id of its view in act_login.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBarBackImage;
    @ViewInject(id = R.id.tv_regist)
    private TextView registText;
    @ViewInject(id = R.id.tv_code_login)
    private TextView codeLoginText;
    @ViewInject(id = R.id.tv_forget)
    private TextView forgetText;
    @ViewInject(id = R.id.img_hid_or_show)
    private ImageView passwordToggleImage;
    @ViewInject(id = R.id.tv_email_error)
    private TextView emailErrorText;

    @ViewInject(id = R.id.edit_password)
    private EditText passwordEdit;

    @ViewInject(id = R.id.btn_login)
    private Button loginButton;
    @ViewInject(id = R.id.iv_account_clear)
    private ImageView accountClearImage;
    @ViewInject(id = R.id.iv_psw_clear)
    private ImageView passwordClearImage;
    @ViewInject(id = R.id.ll_third_login)
    private LinearLayout thirdLoginLayout;
    @ViewInject(id = R.id.tv_qq_login)
    private TextView qqLoginText;
    @ViewInject(id = R.id.tv_wx_login)
    private TextView wxLoginText;
    @ViewInject(id = R.id.tv_zfb_login)
    private TextView alipayLoginText;
    /**
     * Account field that accepts either a plain account or an email; only text containing '@' is
     * checked with PhoneUtils2.mailCheck.
     */
    @ViewInject(id = R.id.associate_email_input)
    private MailBoxAssociateView emailInputView;

    private LayoutInflater inflater;
    private SharedPreferences couponPrefs;
    /**
     * 第三方登录字段
     */
    private String openId;
    /**
     * These third-party fields are filled by parseAuthInfo and sent by thirdPartyLogin; they keep
     * their values between attempts, so a key missing from a later map leaves the earlier value in
     * place.
     */
    private String accessToken;
    private String headImgUrl;
    private String nickname;
    /**
     * 1 when the platform's gender value equals 男, otherwise 0; stays 0 if no gender key ever
     * arrives.
     */
    private int genderCode;


    /**
     * Plain launch that resets every static launch field, so code login and phone binding later
     * use their no-argument overloads, and with no startType extra back returns to MainActivity.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        startMode = 0;
        returnToCaller = 0;
        presetMobile = null;
        presetEmail = null;
        context.startActivity(intent);
    }


    /**
     * Launch with a start type; only startMode changes, so returnToCaller, presetMobile and
     * presetEmail keep whatever an earlier launch left.
     */
    public static void actionStart(Context context, int startType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.startTypeKey, startType);
        startMode = 1;
        context.startActivity(intent);
    }

    /**
     * Launch for a result from an Activity; startType 1 marks that RESULT_CANCELED is set on back
     * or after login, and returnCode is the request code the caller gets back.
     */
    public static void actionStart(Activity context, int startType, int returnCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.startTypeKey, startType);
        if (startType == 1) {
            returnToCaller = 1;
        }
        startMode = 2;
        context.startActivityForResult(intent, returnCode);

    }


    /**
     * Launch with an email to prefill; onResume writes it into the account field each time the
     * screen comes to the front.
     */
    public static void actionStart(Context context, int startType, String recommendEmail) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.startTypeKey, startType);
        presetEmail = recommendEmail;
        startMode = 3;
        context.startActivity(intent);

    }

    /**
     * Launch with a phone number; no startType extra is added, so startType reads 0 and
     * registration will open with this number.
     */
    public static void actionStart(Context context, String phoneNum) {
        Intent intent = new Intent(context, LoginActivity.class);
        presetMobile = phoneNum;
        startMode = 4;
        context.startActivity(intent);
    }


    /**
     * Same as the start-type overload but adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * the starting context is not an activity.
     */
    public static void actionStartFromNotf(Context context, int startType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LoginActivity.startTypeKey, startType);
        startMode = 1;
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing, such as the one opened before the Alipay
        // sign request, whenever the screen returns to the front.
        ProgressDialogUtil.dismissProgressDialog();
        // Because this runs on every resume, a preset email overwrites whatever the user typed
        // before leaving the screen.
        if (presetEmail != null && !presetEmail.equals("")) {
            emailInputView.setText(presetEmail);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    protected void initViews() {
        // Suggested mail domains feed the drop-down of the account field, with AssociateTokenizer
        // set as its tokenizer.
        String[] mails = getResources().getStringArray(R.array.recommend_mail_box);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.drop_down_layout, mails);
        emailInputView.setAdapter(arrayAdapter);
        emailInputView.setTokenizer(new AssociateTokenizer());
        emailInputView.setOnClickListener(this);
        Intent fromIntent = getIntent();
        // A missing extra gives 0, which is what the no-argument and phone-number launches
        // produce.
        startType = fromIntent.getIntExtra(LoginActivity.startTypeKey, 0);
        titleBarBackImage.setOnClickListener(this);
        accountClearImage.setOnClickListener(this);
        passwordClearImage.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        registText.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
        passwordToggleImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqLoginText.setOnClickListener(this);
        wxLoginText.setOnClickListener(this);
        alipayLoginText.setOnClickListener(this);

        // Start masked with login disabled; the watchers below enable login once both fields hold
        // text.
        hidePassword();
        setLoginEnabled(false);
        emailInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        emailInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty account always disables login, while non-empty enables it only if the
                // password also has text. An '@' turns on email validation: text like 'a@b' shows
                // the error line when mailCheck rejects it, and digits alone hide it. The error
                // line does not change the enabled state; the click handler checks again.
                if (s.length() == 0) {

                    hasAccountText = false;
                    setLoginEnabled(false);
                    accountClearImage.setVisibility(View.GONE);

                } else {

                    hasAccountText = true;
                    if (hasPasswordText) {
                        setLoginEnabled(true);
                    }
                    accountClearImage.setVisibility(View.VISIBLE);
                    if (s.toString().contains("@")) {
                        if (!PhoneUtils2.mailCheck(s.toString().trim())) {
                            emailErrorText.setVisibility(View.VISIBLE);
                        } else {
                            emailErrorText.setVisibility(View.GONE);
                        }
                    } else {
                        emailErrorText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the account watcher; it enables login only when the account also has
                // text and does no format check.
                if (s.length() == 0) {

                    hasPasswordText = false;
                    setLoginEnabled(false);
                    passwordClearImage.setVisibility(View.GONE);

                } else {

                    hasPasswordText = true;
                    if (hasAccountText) {
                        setLoginEnabled(true);
                    }
                    passwordClearImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the last saved account only when it has no '@', so saved email accounts are not
        // restored.
        UserInfoModel oldUserInfo = UserSessionUtil.getUserInfo();
        if (oldUserInfo != null && oldUserInfo.getAccount() != null && !oldUserInfo.getAccount().contains("@")) {
            emailInputView.setText(oldUserInfo.getAccount());
        }
    }

    /**
     * True when the field's text is the empty string.
     */
    public boolean isEditEmpty(EditText edit) {
        if (edit.getText().toString().equals("") || edit.getText().equals(null)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换密码显示/隐藏状态
     */
    private void getPasswordState() {
        if (passwordHidden) {
            showPassword();
        } else {
            hidePassword();
        }
    }

    /**
     * 显示密码
     */
    private void showPassword() {
        passwordHidden = false;
        passwordToggleImage.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_xianshi_icon));
        // HideReturnsTransformationMethod shows the characters as typed, while
        // PasswordTransformationMethod masks them; the icon is swapped to match.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 隐藏密码
     */
    private void hidePassword() {
        passwordHidden = true;
        passwordToggleImage.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_yincang_icon));
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    /**
     * 登陆按钮是否可点击
     */
    private void setLoginEnabled(boolean flag) {
        // The enabled flag and the background image change together, so the look follows
        // clickability.
        loginButton.setEnabled(flag);
        if (!flag) {
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disabled_icon));
        } else {
            loginButton.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selected_icon));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Clearing a field fires its text watcher, which disables login and hides the clear
            // icon.
            case R.id.iv_psw_clear:
                passwordEdit.setText("");
                break;
            case R.id.iv_account_clear:
                emailInputView.setText("");
                break;
            case R.id.tv_forget:
                ForgetPasswordActivity.actionStart(this);
                break;
            case R.id.img_hid_or_show:
                getPasswordState();
                break;
            case R.id.btn_login:
                // An account with '@' must pass mailCheck or the click does nothing, the watcher
                // having already shown the error line; other accounts go straight to doLogin with
                // no format check.
                if (emailInputView.getText().toString().contains("@")) {
                    if (!PhoneUtils2.mailCheck(emailInputView.getText().toString().trim())) {
                        return;
                    } else {
                        doLogin();
                    }
                } else {
                    doLogin();
                }
                break;
            case R.id.tv_regist:
                // With startType 0 and a preset phone, registration opens in mode 1 with that
                // number, otherwise with an empty string; this screen finishes either way.
                if (startType == 0 && !TextUtils.isEmpty(presetMobile)) {
                    RegistActivity.actionStart(this, 1, presetMobile);
                } else {
                    RegistActivity.actionStart(this, "");
                }
                finish();
                break;
            case R.id.tv_code_login:
                startCodeLogin();
                break;
            case R.id.img_title_bar_back:
                // Same routing as the hardware back key in onKeyDown: startType 0 opens
                // MainActivity, and other types finish, setting RESULT_CANCELED only when
                // returnToCaller is 1.
                if (startType == 0) {
                    MainActivity.actionStart(this);
                    finish();
                } else {
                    if (returnToCaller == 1) {
                        setResult(RESULT_CANCELED, new Intent());
                    }
                    finish();
                }
                break;
            case R.id.tv_qq_login:
                // QQ and WeChat go through ThirdLoginHelper, and results come back through
                // thirdLoginListener.
                ThirdLoginHelper.releaseThridLogin(SHARE_MEDIA.QQ, this, 0, thirdLoginListener);
                break;
            case R.id.tv_wx_login:
                ThirdLoginHelper.releaseThridLogin(SHARE_MEDIA.WEIXIN, this, 0, thirdLoginListener);
                break;
            case R.id.tv_zfb_login:
                // Only Alipay opens a progress dialog here; onResume dismisses any that is still
                // showing when the screen returns.
                ProgressDialogUtil.showProgressDialog("登录中...");
                ThirdLoginHelper.getAlipayLoginSign(this, 0, thirdLoginListener);
                break;
        }
    }

    private void startCodeLogin() {
        // startMode only ever holds 0 to 4, one per actionStart overload; the matching
        // CodeLoginActivity overload is started with the same arguments, then this screen
        // finishes.
        switch (startMode) {
            case 0:
                CodeLoginActivity.actionStart(this);
                break;
            case 1:
                CodeLoginActivity.actionStart(this, startType);
                break;
            case 2:
                CodeLoginActivity.actionStart(this, startType, returnToCaller);
                break;
            case 3:
                CodeLoginActivity.actionStart(this, startType, presetEmail);
                break;
            case 4:
                CodeLoginActivity.actionStart(this, presetMobile);
                break;
        }
        finish();
    }

    /**
     * Removes the stored Umeng authorization for the platform and, only once that completes,
     * fetches fresh platform info; errors and cancellations end the flow without any message.
     */
    private void logoutThirdParty(SHARE_MEDIA platform) {
        UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                fetchPlatformInfo(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    private void requestAlipayAuthInfo() {
        // GETs an auth info string from the server and passes it to authAlipay when the code is
        // 10000; the progress dialog is dismissed in onFail and onFinish.
        OkhttpUtil.get("/userCenter/v1/members/loginInfos/thridParties/alipayAppAuthInfos",
                null, new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        StringDataResponseModel model = JsonUtil.json2Object(json, StringDataResponseModel.class);
                        if (model.getCode() == 10000) {
                            String authInfo = model.getData();
                            authAlipay(authInfo);
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        super.onFail(e);
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * 支付宝认证 判断授权状态
     */
    private void authAlipay(final String authInfo) {
        // authV2 blocks while the Alipay SDK runs, so it runs on a new thread, and its result map
        // is posted to alipayHandler with what 2 to be handled on the main thread.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(LoginActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用授权接口
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Like logoutThirdParty but continues only when the completed platform is WeChat, then fetches
     * WeChat info.
     */
    private void clearWechatAuthThenLogin(SHARE_MEDIA platform) {
        UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    fetchPlatformInfo(SHARE_MEDIA.WEIXIN);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 获取第三方平台用户信息
     **/
    private void fetchPlatformInfo(SHARE_MEDIA platform) {

        // The progress dialog opens in onStart and is closed by onError, onCancel or the onFinish
        // of thirdPartyLogin's request; platforms other than QQ and WeChat are parsed but not
        // sent.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

                ProgressDialogUtil.showProgressDialog("登录中。。。");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                parseAuthInfo(map);
                if (share_media == SHARE_MEDIA.QQ) {
                    thirdPartyLogin(SHARE_MEDIA.QQ);
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    thirdPartyLogin(SHARE_MEDIA.WEIXIN);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ProgressDialogUtil.dismissProgressDialog();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ProgressDialogUtil.dismissProgressDialog();

            }
        });
    }

    /**
     * 第三方认证返回回调处理 获取openid accessToken headImgUrl nickname sex
     **/
    private void parseAuthInfo(Map<String, String> data) {
        // Walks every key and keeps only five known ones; e.g. {uid=a1, name=n1, gender=男} sets
        // openId a1, nickname n1 and genderCode 1 and leaves accessToken and headImgUrl as before.
        // A null or empty map changes nothing.
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                if (key.equals("access_token")) {
                    accessToken = data.get(key);
                }
                if (key.equals("iconurl")) {
                    headImgUrl = data.get(key);
                }
                if (key.equals("name")) {
                    nickname = data.get(key);
                }
                if (key.equals("uid")) {
                    openId = data.get(key);
                }
                if (key.equals("gender")) {
                    genderCode = data.get(key).equals("男") ? 1 : 0;
                }
            }
        }
    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(SHARE_MEDIA platform) {

        // Sends the fields set by parseAuthInfo to the WeChat endpoint for WEIXIN and to the QQ
        // endpoint for any other platform.
        RequestModel model = new RequestModel();
        model.put("accessToken", accessToken);
        model.put("headImgUrl", headImgUrl);
        model.put("nickname", nickname);
        model.put("openId", openId);
        model.put("sex", genderCode);
        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        // When no push registration id is known, a random integer from 0 to 9999999 is sent in its
        // place.
        model.put("regid", (TextUtils.isEmpty(App.jpushRegId) ? (int) (Math.random() * 10000000) : App.jpushRegId));

        OkhttpUtil.post(platform.equals(SHARE_MEDIA.WEIXIN) ? "/userCenter/v1/members/loginInfos/thridParties/wechatLoginInfos" :
                        "/userCenter/v1/members/loginInfos/thridParties/qqLoginInfos",
                model, new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);

                        ThirdLoginResponseModel model = JsonUtil.json2Object(json, ThirdLoginResponseModel.class);
                        if (model.getCode() == 10000 && model.getData() != null) {
                            // State '0' saves the auth and leaves the screen; any other state,
                            // null included, opens phone binding with type '0' for WeChat or '1'
                            // for QQ. Another code or empty data only closes the dialog.
                            if (model.getData().getLoginState() != null && model.getData().getLoginState().equals("0")) {
                                saveAuthAndFinish(model.getData().getMemberInfoResponse());
                            } else {
                                ThirdLoginBindPhoneActivity.actionStart(LoginActivity.this, model.getData(),
                                        platform.equals(SHARE_MEDIA.WEIXIN) ? "0" : "1");
                            }
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * Shared success path. finish() inside finishLoginFlow only schedules the close, so
     * loadUserInfo still starts and reads the user id from the auth saved just before. If saving
     * fails, only a toast is shown and the screen stays.
     */
    private void saveAuthAndFinish(AuthModel auth) {
        if (UserSessionUtil.saveAuth(auth)) {
            AppDataRequest.requestClientInformation();
            showLoginToast();
            finishLoginFlow();
            loadUserInfo();
        } else {
            ToastUtil.showToast(this, "授权信息保存失败");
        }
    }

    /*
     * 键盘事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same routing as the title-bar back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (startType == 0) {
                MainActivity.actionStart(LoginActivity.this);
                finish();
            } else {
                if (returnToCaller == 1) {
                    setResult(RESULT_CANCELED, new Intent());
                }
                finish();
            }
        }
        return false;
    }

    private void doLogin() {
        //没有设置regId再次设置
        if (App.jpushRegId == null || App.jpushRegId.equals("")) {
            App.jpushRegId = JPushInterface.getRegistrationID(this);
        }
        // The password is sent as its MD5 hash, while the account is sent as typed and untrimmed,
        // even though email validation used the trimmed text.
        MyRequestModel model = new MyRequestModel();
        model.put("account", emailInputView.getText().toString());
        model.put("password", MD5Util.MD5(passwordEdit.getText().toString()));
        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        model.put("regid", (TextUtils.isEmpty(App.jpushRegId) ? (int) (Math.random() * 10000000)
                                    : App.jpushRegId));
        LogUtil.e("激光推送RegId" + (TextUtils.isEmpty(App.jpushRegId) ? "随机Id" : "有效id"));
        OkhttpUtil.post("/userCenter/member/v1/login", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String t) {
                // A parse exception is caught and leaves model null, which ends in the generic
                // failure toast.
                AuthResponseModel model = null;
                try {
                    model = JsonUtil.json2Object(t, AuthResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (model != null) {
                    int code = model.getCode();
                    // On 10000 the typed account is attached to the auth before saving. 10301
                    // shows the server message alone, and any other code prefixes it with a
                    // failure text.
                    if (code == 10000) {
                        model.getData().setLoginAccount(emailInputView.getText().toString());
                        if (UserSessionUtil.saveAuth(model.getData())) {
                            AppDataRequest.requestClientInformation();
                            showLoginToast();
                            finishLoginFlow();
                            loadUserInfo();
                        } else {
                            ToastUtil.showToast(LoginActivity.this, "授权信息保存失败");
                        }
                    } else if (code == 10301) {
                        ToastUtil.showToast(LoginActivity.this,
                                model.getMsg());
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "登录失败" + model.getMsg());
                    }
                } else {
                    ToastUtil.showToast(LoginActivity.this, "登录失败");
                }
            }
        });
    }


    public void showLoginToast() {
        // Inflates the custom toast view once and reuses it; a new Toast wraps it on each call,
        // centered, for the short duration.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        if (loginToastView == null) {
            loginToastView = inflater.inflate(R.layout.login_in_toast, null);
        }
        Toast loginToast = new Toast(this);
        loginToast.setGravity(Gravity.CENTER, 0, 0);
        loginToast.setView(loginToastView);
        loginToast.setDuration(Toast.LENGTH_SHORT);
        loginToast.show();
    }

    private void finishLoginFlow() {
        // With startType 0, the sticky LOGIN_NORMAL_SUCCESS event and the MainActivity jump happen
        // only when no phone was preset; otherwise the screen just finishes. Any other startType
        // always posts the event and sets RESULT_CANCELED when returnToCaller is 1. Being sticky,
        // the event also reaches subscribers that register later.
        if (startType == 0) {
            if (TextUtils.isEmpty(presetMobile)) {
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
                MainActivity.actionStart(this);
            }
        } else {
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
            if (returnToCaller == 1) {
                setResult(RESULT_CANCELED, new Intent());
            }
        }
        finish();
    }


    private boolean isCouponDialogShown() {
        // Reads the flag from private prefs, false when never written, and caches the prefs object
        // for markCouponDialogShown.
        couponPrefs = getSharedPreferences(registCouponDialogPrefName, Context.MODE_PRIVATE);
        boolean result = couponPrefs.getBoolean(showFlagKey, false);
        return result;
    }


    private void markCouponDialogShown() {
        if (couponPrefs == null) {
            couponPrefs = getSharedPreferences(registCouponDialogPrefName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = couponPrefs.edit();
        editor.putBoolean(showFlagKey, true);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void loadUserInfo() {
        // Needs a saved auth because it reads the user id from UserSessionUtil.getAuth(); each
        // caller here invokes it only after saveAuth returned true. 10000 stores the profile,
        // other codes show the server message, and a null parse is ignored.
        final String url = "/userCenter/member/v2/memberInfo";
        MyRequestModel model = new MyRequestModel();
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post(url, model, new OkhttpUtil.OkhttpCallback() {


            @Override
            public void onSuccess(String t) {
                LogUtil.e("个人信息: " + t);
                UserInfoResponseModel model = JsonUtil.json2Object(t,
                        UserInfoResponseModel.class);
                if (model != null) {
                    if (model.getCode() == 10000) {
                        UserSessionUtil.saveUserInfo(model.getData());
                    } else {
                        ToastUtil.showToast(LoginActivity.this,
                                model.getMsg());
                    }
                }
            }
        });
    }


    /**
     * Receives ThirdLoginHelper results for the QQ, WeChat and Alipay buttons; state '0' runs the
     * same save path as password login, and any other state goes to routeThirdLogin with the
     * platform type. The per-platform auth callbacks are empty.
     */
    private ThirdLoginHelper.LoginListener thirdLoginListener = new ThirdLoginHelper.LoginListener() {
        @Override
        public void onThirdLoginSucc(ThirdLoginResponseModel.ThirdLoginBean model, String loginState, String type) {
            //保存至本地
            if (loginState.equals("0")) {//0 成功
                if (UserSessionUtil.saveAuth(model.getMemberInfoResponse())) {
                    AppDataRequest.requestClientInformation();
                    showLoginToast();
                    finishLoginFlow();
                    loadUserInfo();
                } else {
                    ToastUtil.showToast(LoginActivity.this, "授权信息保存失败");
                }
            } else {//1 需绑定手机号登录
                routeThirdLogin(model, type);
            }
        }

        @Override
        public void onAlipayAuthSucc(String authCode) {

        }

        @Override
        public void onQqAuthSucc(Map<String, String> data) {

        }

        @Override
        public void onWechatAuthSucc(Map<String, String> data) {

        }
    };

    /**
     * Created with the activity on the main thread, so messages from the auth thread are handled
     * there. Only what 2 is handled: status 9000 passes the result string on, 6001, 6002 and 4000
     * show their toasts, and any other status is ignored.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为 9000 时用授权结果登录
                    if (TextUtils.equals(resultStatus, "9000")) {
                        loginWithAlipayResult(resultInfo);
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(LoginActivity.this, "支付宝第三方授权登录取消", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(LoginActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(LoginActivity.this, "支付宝第三方授权登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("LoginActivity  onResume。。。。。。");
        // Releases the Umeng instance tied to this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    private void loginWithAlipayResult(String resultInfo) {
        RequestModel model = new RequestModel();
        // Splits the result on '&' and keeps the value after 'auth_code='; e.g.
        // 'a=1&auth_code=abc' sends code 'abc'. Without an auth_code part the request carries no
        // code.
        String[] resStrArr = resultInfo.split("&");
        for (int i = 0; i < resStrArr.length; i++) {
            String param = resStrArr[i];
            if (param.startsWith("auth_code=")) {
                String subStr = "auth_code=";
                param = param.substring(param.indexOf(subStr) + subStr.length());
                model.put("code", param);
            }

        }
        model.put("deviceType", "android");
        model.put("deviceId", PhoneUtils2.getSystemModel());
        model.put("regid", (TextUtils.isEmpty(App.jpushRegId) ? (int) (Math.random() * 10000000) : App.jpushRegId));
        OkhttpUtil.post("/userCenter/v1/members/loginInfos/thridParties/alipayLoginInfos",
                model,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        ThirdLoginResponseModel model = JsonUtil.json2Object(json, ThirdLoginResponseModel.class);
                        // Same handling as thirdPartyLogin with binding type '2' for Alipay; this
                        // path opens binding directly instead of through routeThirdLogin, so
                        // startMode is not carried over.
                        if (model.getCode() == 10000 && model.getData() != null) {
                            if (model.getData().getLoginState() != null && model.getData().getLoginState().equals("0")) {
                                saveAuthAndFinish(model.getData().getMemberInfoResponse());
                            } else {
                                ThirdLoginBindPhoneActivity.actionStart(LoginActivity.this, model.getData(), "2");
                            }
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    private void routeThirdLogin(ThirdLoginResponseModel.ThirdLoginBean model, String type) {
        // Hands the third-party result to phone binding with the same launch arguments this screen
        // received, chosen by startMode, then finishes this screen.
        switch (startMode) {
            case 0:
                ThirdLoginBindPhoneActivity.actionStart(this, model, type);
                break;
            case 1:
                ThirdLoginBindPhoneActivity.actionStart(this, model, type, startType);
                break;
            case 2:
                ThirdLoginBindPhoneActivity.actionStart(this, model, type, startType, returnToCaller);
                break;
            case 3:
                ThirdLoginBindPhoneActivity.actionStart(this, model, type, startType, presetEmail);
                break;
            case 4:
                ThirdLoginBindPhoneActivity.actionStart(this, model, type, presetMobile);
                break;
        }
        finish();

    }
}
