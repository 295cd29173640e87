/*
 * Collects an account (a phone number or an email, depending on the embedded
 * RegistPhoneCodeFragment's type), a verification code and an invite code. It validates them and
 * posts them to the register endpoint. On a success code it saves the returned auth and ends the
 * flow according to the launch type. The next button is shared state: the clause checkbox and the
 * fragment (through setBtnEnable) both drive it, and each request disables it before posting and
 * re-enables it in onFinish. A separate send-code path posts the account to the sendCode endpoint
 * and forwards to WufuRegistActivity or PhoneIsRegistedActivity depending on the response code.
 */
package com.fentaren.o2o.newo2o.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.fragment.RegistPhoneCodeFragment;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.model.response.AuthResponseModel;
import com.fentaren.o2o.newo2o.module.mine.view.CustomerClauseDialog;
import com.fentaren.o2o.newo2o.module.mine.view.ServicePhoneDialog;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import org.greenrobot.eventbus.EventBus;

public class RegistActivity extends BaseActivity implements View.OnClickListener,
        RegistPhoneCodeFragment.ButtonStateListener {
    /**
     * Intent extra key for the invite code. SetPasswordActivity reads the same key, and
     * sendSmsCode forwards the value under it to WufuRegistActivity.
     */
    public static final String yaoqingCodeKey = "key_yaoqing_code";
    /**
     * Static, so the value is shared by every instance of this activity rather than carried in the
     * Intent.
     */
    private static String pendingValue;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.btn_next)
    private Button nextButton;
    @ViewInject(id = R.id.cb_clause)
    private CheckBox clauseCheckBox;
    @ViewInject(id = R.id.tv_regist_clause)
    private TextView registClauseText;
    @ViewInject(id = R.id.tv_contact_customer_service)
    private TextView customerServiceText;

    /**
     * Owns the account field, area code, verification codes and invite field; every request value
     * in this activity is read from it.
     */
    private RegistPhoneCodeFragment phoneCodeFragment;

    private LayoutInflater inflater;
    private View toastView;

    /**
     * Mirrors the clause checkbox; initView sets it to true by hand because the listener is
     * attached after the box is checked.
     */
    private boolean clauseAccepted = false;

    /**
     * Replaced in initView by the invite-code extra, which is null when the activity is started
     * through the type-based actionStart, since that launcher puts no such extra.
     */
    private String yaoqingCode = "";

    /**
     * Read from the "type" extra and defaults to 0, so the invite-code launcher always behaves as
     * type 0 in finishRegistFlow.
     */
    private int registType;

    /**
     * The context is cast to Activity for the fade transition, so callers must pass an Activity;
     * any other Context throws ClassCastException after the start request is already made.
     */
    public static void actionStart(Context context, String yaoqingCode) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra(yaoqingCodeKey, yaoqingCode);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Passes the type as an extra but keeps value in the static field, so a later call overwrites
     * it for any instance.
     */
    public static void actionStart(Context context, int type, String value) {
        Intent intent = new Intent(context, RegistActivity.class);
        intent.putExtra("type", type);
        pendingValue = value;
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_regist;
    }

    @Override
    protected void initView() {
        yaoqingCode = getIntent().getStringExtra(yaoqingCodeKey);
        registType = getIntent().getIntExtra("type", 0);
        titleText.setText(R.string.str_regist);
        registClauseText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Colors characters 1 to 4 of the layout's customer-service text (the end index 5 is
        // exclusive), so that text must have at least five characters or setSpan throws.
        SpannableStringBuilder sbBuilder = new SpannableStringBuilder(
                customerServiceText.getText());
        sbBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.kefu_blue)), 1, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customerServiceText.setText(sbBuilder);
        customerServiceText.setOnClickListener(this);
        // Checked before the listener is attached, so the listener does not fire for this initial
        // state; the field and the button are set on the next two lines instead.
        clauseCheckBox.setChecked(true);//默认同意了《服务条款》
        clauseAccepted = true;
        btnEnable(clauseAccepted);
        clauseCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        clauseAccepted = isChecked;
                        btnEnable(clauseAccepted);
                    }
                });

        // The area picker is switched on before the fragment is added; the listener is set on the
        // instance directly, so it does not wait for the asynchronous commit.
        phoneCodeFragment = new RegistPhoneCodeFragment();
        phoneCodeFragment.setShowArea(true);//注册界面显示地区选择
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_phone_code, phoneCodeFragment).commit();
        // Lets the fragment enable or disable the next button through setBtnEnable.
        phoneCodeFragment.setmListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regist_clause://《服务条款》
                showClauseDialog();//服务条款弹框
                break;
            case R.id.tv_contact_customer_service://联系客服弹框
                showCustomerServiceDialog();
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_next:
                // Type 0 is the phone branch; any other value is treated as email. Both branches
                // check for an empty account, then the invite code, then the format, and only then
                // disable the button and call register.
                if (phoneCodeFragment.getRegSType() == 0) {
                    if (phoneCodeFragment.getmStrPhone() == null || phoneCodeFragment.getmStrPhone().trim().equals("")) {
                        ToastUtil.showToast(this, "请输入手机号码");
                        return;
                    }
                    if (!isValidInviteCode(phoneCodeFragment.getInvite())) {
                        ToastUtil.showToast(this, getResources().getString(R.string.yaoqing_code_hint));
                        return;
                    }
                    // Only the +86 area code gets a phoneNumCheck; any other area code skips
                    // format validation and registers directly.
                    if (phoneCodeFragment.getShortAreaCode().equals("+86")) {//国内
                        if (isPhoneValid()) {
                            btnEnable(false);
                            register();
                        } else {
                            ToastUtil.showToast(this, "请输入正确的手机号码");
                        }
                    } else {
                        btnEnable(false);
                        register();
                    }
                } else {
                    if (phoneCodeFragment.getmStrPhone() == null || phoneCodeFragment.getmStrPhone().trim().equals("")) {
                        ToastUtil.showToast(this, "请输入邮箱地址");
                        return;
                    }
                    if (!isValidInviteCode(phoneCodeFragment.getInvite())) {
                        ToastUtil.showToast(this, getResources().getString(R.string.yaoqing_code_hint));
                        return;
                    }
                    if (PhoneUtils2.mailCheck(phoneCodeFragment.getmStrPhone())) {
                        btnEnable(false);
                        register();//邮箱也走这个流程
                    } else {
                        ToastUtil.showToast(this, "请输入正确的邮箱地址");
                    }
                }
                break;
        }

    }

    /**
     * Passes when the code matches any one of three checks: email format, phone format or numeric.
     * For example, "13800000000" passes the numeric check even if it fails the others.
     */
    private boolean isValidInviteCode(String inviteCode) {
        return PhoneUtils2.mailCheck(inviteCode) || PhoneUtils2.phoneNumCheck(inviteCode) ||
                PhoneUtils2.isNumer(inviteCode);
    }

    /**
     * 显示服务条款
     */
    private void showClauseDialog() {
        CustomerClauseDialog clauseDialog = new CustomerClauseDialog(this);
        clauseDialog.setCanceledOnTouchOutside(false);
        clauseDialog.show();
    }

    /**
     * 注册
     */
    private void register() {
        // recommendCode is always sent empty. The fragment's invite value goes out as "invite"
        // only when it is non-empty.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("account", phoneCodeFragment.getmStrPhone());//手机号或邮箱
        requestModel.put("code", phoneCodeFragment.getSendCode());//验证码
        requestModel.put("devicesType", "android");//设备类型
        requestModel.put("recommendCode", "");
        String yaoqingCode = phoneCodeFragment.getInvite();
        if (yaoqingCode != null && yaoqingCode.length() > 0) {
            requestModel.put("invite", yaoqingCode);//邀请码 或者 推荐人
        }
        requestModel.put("devicesId", PhoneUtils2.getSystemModel());//设备id
        // If JPush has no registration ID yet, a random Integer from 0 to 9999999 is sent instead
        // (Math.random() of 0.1234567 gives 1234567), so regid is either a String or an Integer.
        requestModel.put("regid", TextUtils.isEmpty(JPushInterface.getRegistrationID(this)) ?
                Integer.valueOf((int) (Math.random() * 10000000)) : JPushInterface.getRegistrationID(this));
        requestModel.put("telephoneCodeId", phoneCodeFragment.getTelephoneCodeId());
        // The callback shows the progress dialog in onStart and dismisses it in onFinish. The
        // button disabled by onClick is restored there.
        OkhttpUtil.post("/userCenter/member/v2/register", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                // Restores the button from the checkbox rather than to true, so a user who
                // unticked the clause during the request still cannot submit.
                btnEnable(clauseCheckBox.isChecked());
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("注册 ： " + json);
                // If parsing yields null, nothing further happens here; only onFinish runs.
                AuthResponseModel responseModel = JsonUtil.json2Object(json, AuthResponseModel.class);
                if (null != responseModel) {
                    int code = responseModel.getCode();
                    if (code == 10000) {//注册成功，同时也登入成功
                        // The result toast, the end of the flow and the client-information request
                        // all depend on saveAuth returning true. The request runs after
                        // finishRegistFlow because finish() does not stop this method.
                        boolean isSuccess = UserSessionUtil.saveAuth(responseModel.getData());
                        if (isSuccess) {
                            showRegistResult(true);
                            finishRegistFlow();//完成注册流程
                            AppDataRequest.requestClientInformation();
                        } else {
                            ToastUtil.showToast(RegistActivity.this, responseModel.getMsg());
                        }
                    } else if (code == 60005 || code == 60004) {
                        // Opens the login screen with 1 but leaves this activity open.
                        LoginActivity.actionStart(RegistActivity.this, 1);
                    } else {
                        showRegistResult(false);
                        ToastUtil.showToast(RegistActivity.this, responseModel.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }
        });
    }

    /**
     * Type 0 posts the sticky LOGIN_NORMAL_SUCCESS event and opens MainActivity with
     * isGoHomeFragment; type 1 only posts the event; any other type does neither. The activity
     * finishes in all cases. A sticky post is also delivered to subscribers that register later.
     */
    private void finishRegistFlow() {
        if (registType == 0) {
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
            Intent intent2Main = new Intent(RegistActivity.this, MainActivity.class);
            intent2Main.putExtra("isGoHomeFragment", true);
            startActivity(intent2Main);
        } else if (registType == 1) {
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal(), null));
        }
        RegistActivity.this.finish();
    }

    /**
     * 显示注册结果
     *
     * @param hasSuc 是否成功
     */
    private void showRegistResult(boolean hasSuc) {
        // The inflater and toast view are created once and reused. Each call only resets the text
        // and icon and wraps the same view in a new Toast.
        if (inflater == null) {
            inflater = LayoutInflater.from(RegistActivity.this);
        }
        if (toastView == null) {
            toastView = inflater.inflate(R.layout.login_in_toast, null);
        }
        TextView toastTextView = (TextView) toastView.findViewById(R.id.textView2);
        toastTextView.setText(hasSuc ? R.string.reg_suc : R.string.reg_fail);
        ImageView toastImageView = (ImageView) toastView.findViewById(R.id.iv_img);
        toastImageView.setImageResource(hasSuc ? R.mipmap.zccg_icon : R.mipmap.zcsb_icon);
        Toast toast = new Toast(RegistActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * On a mismatch, checkVerifyCode has already regenerated the code, so only the toast and the
     * button re-enable remain here.
     */
    private void verifyCodeThenSend() {
        if (checkVerifyCode()) {
            sendCodeIfPhoneValid();
        } else {
            ToastUtil.showToast(RegistActivity.this, "验证码不正确");
            btnEnable(true);
        }
    }

    /**
     * 服务热线弹框
     */
    private void showCustomerServiceDialog() {
        // onSure places the call only if the permission check passes, and dismisses the dialog
        // either way; onCancel only dismisses.
        ServicePhoneDialog dialog = new ServicePhoneDialog(RegistActivity.this, "400-555-0100") {
            @Override
            protected void onSure() {
                if (PermissionUtils.callPermissionCheck(RegistActivity.this)) {
                    // ACTION_CALL dials without user confirmation and needs the CALL_PHONE
                    // permission, which is why the check precedes it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-555-0100"));
                    startActivity(intent);
                }
                dismiss();
            }

            @Override
            protected void onCancel() {
                dismiss();
            }

        };
        dialog.show();
    }

    /**
     * 如果手机号不为空，发送验证码
     */
    private void sendCodeIfPhoneValid() {
        String phone = phoneCodeFragment.getmStrPhone();
        if (phone == null || phone.equals("")) {
            ToastUtil.showToast(this, "手机号码不能为空");
            return;
        }
        sendSmsCode(phone);// 发送验证码
    }

    private boolean checkVerifyCode() {
        // Compares the fragment's two code values. On a mismatch, creatCode runs before false is
        // returned, so the next attempt is compared against a new value.
        if (phoneCodeFragment.getmCode().equals(phoneCodeFragment.getmStrCode())) {
            return true;
        } else {
            phoneCodeFragment.creatCode();//重置验证码
            return false;
        }
    }

    /**
     * 验证手机号码是否正确输入
     *
     * @return true:合法
     */
    private boolean isPhoneValid() {
        if (PhoneUtils2.phoneNumCheck(phoneCodeFragment.getmStrPhone())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置按钮是否可点击
     *
     * @param enabled true:可以用
     */
    public void btnEnable(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * Called by the fragment. Its request is combined with the checkbox, so a request for true
     * while the clause is unticked still disables the button.
     */
    @Override
    public void setBtnEnable(boolean enabled) {
        btnEnable(enabled && clauseCheckBox.isChecked());
    }

    /**
     * Sends the account with type "2" and the short area code. Codes 10000 and 20004 both open
     * WufuRegistActivity with the account, area values and invite code, then finish; 20004 also
     * toasts the server message. Code 60011 opens PhoneIsRegistedActivity and finishes. Codes
     * 60005 and 60004 open login without finishing. Any other code toasts a send failure.
     */
    private void sendSmsCode(final String phone) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", "2");
        requestModel.put("account", phone);
        requestModel.put("telephoneCode", phoneCodeFragment.getShortAreaCode());
        OkhttpUtil.post("/userCenter/member/v2/sendCode", requestModel, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                // Re-enables the button unconditionally, unlike register's onFinish, which
                // respects the checkbox.
                btnEnable(true);
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("发送验证码:" + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                if (null != responseModel) {
                    int code = responseModel.getCode();
                    if (code == 10000) {//邮箱或者手机号还没有被注册，填写注册界面
                        Intent intent = new Intent(RegistActivity.this, WufuRegistActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("telephoneCodeId", phoneCodeFragment.getTelephoneCodeId());
                        intent.putExtra("telephoneCode", phoneCodeFragment.getShortAreaCode());
                        intent.putExtra(yaoqingCodeKey, yaoqingCode);
                        startActivity(intent);
                        finish();
                    } else if (code == 60011) {
                        //手机号或邮箱已经被注册
                        Intent intent = new Intent(RegistActivity.this, PhoneIsRegistedActivity.class);
                        intent.putExtra("key_phone", phone);
                        startActivity(intent);
                        finish();
                    } else if (code == 20004) {
                        ToastUtil.showToast(RegistActivity.this, responseModel.getMsg());
                        Intent intent = new Intent(RegistActivity.this, WufuRegistActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("telephoneCodeId", phoneCodeFragment.getTelephoneCodeId());
                        intent.putExtra("telephoneCode", phoneCodeFragment.getShortAreaCode());
                        intent.putExtra(yaoqingCodeKey, yaoqingCode);
                        startActivity(intent);
                        finish();
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(RegistActivity.this, 1);
                    } else {
                        ToastUtil.showToast(RegistActivity.this, "验证码发送失败");
                    }
                }
            }

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }
        });
    }
}
