/*
 * Collects the card holder's name, ID number and phone, a health center, an appointment time and
 * an SMS code, then submits a reservation for the medical card whose id arrives in the intent.
 * initData resolves the account that receives the code, reads the card id, wires the listeners and
 * loads the health center list that the selection dialog shows later. Sending a code starts a
 * countdown that keeps the send button disabled. Confirming runs validateForm, which copies the
 * trimmed inputs into fields that submitReserve then sends. On success the screen posts sticky
 * EventBus messages so the card lists and TJcardActivity's tab counts reload, then it closes.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.module.home.view.ColorDividerDecoration;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrganizationAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCenterBinding;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCenterBindingResponse;
import com.fentaren.o2o.newo2o.module.mine.view.TimeSelectDialog;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.IdCardUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 体检卡预约
 */
public class TJcardReserveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tick interval of the resend countdown, and the divisor that turns the remaining milliseconds
     * into whole seconds.
     */
    private static final int ONE_SECOND_MILLIS = 1000;
    /**
     * Request code passed to LoginActivity when the server reports a login error; onActivityResult
     * checks for it before resubmitting.
     */
    public static final int REQUEST_LOGIN = 1;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.et_real_name)
    private EditText realNameEdit;
    @ViewInject(id = R.id.iv_real_name_close)
    private ImageView realNameClearImage;
    @ViewInject(id = R.id.et_idcard)
    private EditText idCardEdit;
    @ViewInject(id = R.id.iv_idcard_close)
    private ImageView idCardClearImage;
    @ViewInject(id = R.id.et_mobile)
    private EditText mobileEdit;
    @ViewInject(id = R.id.iv_mobile_close)
    private ImageView mobileClearImage;
    @ViewInject(id = R.id.tv_select_organization)
    private TextView organizationText;
    @ViewInject(id = R.id.rl_address)
    private RelativeLayout addressLayout;
    @ViewInject(id = R.id.tv_select_organization_address)
    private TextView addressText;
    @ViewInject(id = R.id.tv_select_time)
    private TextView timeText;
    @ViewInject(id = R.id.tv_my_account_mobile)
    private TextView accountMobileText;
    @ViewInject(id = R.id.et_input_code)
    private EditText codeEdit;
    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeButton;
    @ViewInject(id = R.id.tv_confirm_reserve)
    private TextView confirmButton;

    /**
     * Replaced as a whole by loadCenterList. The organization picker refuses to open while this
     * list is empty.
     */
    List<HealthCenterBinding> organizations = new ArrayList<>();
    private ResendCodeTimer resendTimer;    //重发验证码计时器
    TimeSelectDialog timePicker;
    Dialog organizationDialog;
    private LayoutInflater inflater;
    /**
     * Phone or account name that receives the verification code; it is also sent as "mobile" with
     * the reservation. It is never null after initData.
     */
    private String account;
    private String telephoneCode;//国际区号
    private String verifyCode;//验证码
    private OrganizationAdapter organizationAdapter;
    /**
     * Set as soon as an item is tapped in the dialog, before OK is pressed. validateForm requires
     * it to be non-null.
     */
    private HealthCenterBinding selectedHealthCenter;
    /**
     * Chosen appointment start; submitReserve derives both schedule times from it.
     */
    private Calendar reserveTime;
    private SimpleDateFormat dateFormat;

    private static String EXTRA_MEDICAL_CARD_ID = "medicalCardId";
    /**
     * Filled by validateForm from the trimmed input and read by submitReserve. The matching clear
     * icon resets it to null, and the same holds for holderIdCard and holderTel.
     */
    private String holderName;
    private String holderIdCard;
    private String holderTel;
    /**
     * Stays 0 when the intent carries no medicalCardId extra.
     */
    private int medicalCardId;
    private final int statusUnused = 1;
    private final int statusReserving = 2;
    private final int statusUsed = 3;
    /**
     * Counts sends the server accepted. At 3 or more, the next send first needs CodeDialogHelper's
     * dialog to return true, and that resets the count to 0.
     */
    private int sendCount;  // 发送次数

    public static void actionStart(Context context, int medicalCardId) {
        Intent intent = new Intent(context, TJcardReserveActivity.class);
        intent.putExtra(EXTRA_MEDICAL_CARD_ID, medicalCardId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tjcard_reserve;
    }

    @Override
    protected void initData() {
        // Formats only the date part; the time-of-day text comes from the picker.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        account = UserSessionUtil.getUserInfo().getMobile();
        // Falls back to the account name when no mobile is set. The telephone code is taken only
        // together with a mobile number.
        if (TextUtils.isEmpty(account)) {
            account = UserSessionUtil.getUserInfo().getAccount();
        } else {
            telephoneCode = UserSessionUtil.getUserInfo().getTelephoneCode();
        }
        // Empty strings replace null so that sendVerifyCode can call telephoneCode.equals without
        // a null check. An empty code is not "+86", so it is still sent as telephoneCode.
        if (account == null) {
            account = "";
        }
        if (telephoneCode == null) {
            telephoneCode = "";
        }
        readIntentExtras();
        setupViews();
        bindListeners();
        // Loaded once here. The organization picker works only after this reply has filled
        // organizations.
        loadCenterList();
    }

    private void readIntentExtras() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            return;
        }
        if (intentExtras.containsKey(EXTRA_MEDICAL_CARD_ID)) {
            medicalCardId = intentExtras.getInt(EXTRA_MEDICAL_CARD_ID);
        }
    }

    private void setupViews() {
        titleText.setText(R.string.tj_reserve);
        accountMobileText.setText(getString(R.string.send_mobile_code_to, PhoneUtils.dealWithPhone(account)));
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        // Indexes 1, 2 and 3 tell InputWatcher which clear icon to toggle.
        realNameEdit.addTextChangedListener(new InputWatcher(1));
        idCardEdit.addTextChangedListener(new InputWatcher(2));
        mobileEdit.addTextChangedListener(new InputWatcher(3));
        realNameClearImage.setOnClickListener(this);
        idCardClearImage.setOnClickListener(this);
        mobileClearImage.setOnClickListener(this);
        organizationText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_send_code:
                // Example: after three accepted sends sendCount is 3, so the fourth tap shows the
                // check dialog. Only a true result resets the count and sends.
                if (sendCount >= 3) {
                    CodeDialogHelper.showCodeDialog(this, new BooleanCallback() {
                        @Override
                        public void isTrue(boolean isRtue) {
                            if (isRtue) {
                                sendCount=0;
                                sendCodeButton.setEnabled(false);
                                sendVerifyCode();
                            }
                        }
                    });
                } else {
                    // Disabled before the request so repeated taps cannot start parallel sends.
                    // The failure paths or the countdown's end enable it again.
                    sendCodeButton.setEnabled(false);
                    sendVerifyCode();
                }
                break;
            case R.id.iv_real_name_close:
                realNameEdit.setText("");
                // Clearing also drops the value validateForm stored earlier.
                holderName = null;
                break;
            case R.id.iv_idcard_close:
                idCardEdit.setText("");
                holderIdCard = null;
                break;
            case R.id.iv_mobile_close:
                mobileEdit.setText("");
                holderTel = null;
                break;
            case R.id.tv_select_organization:
                if (organizations.size() == 0) {
                    ToastUtil.showToast(this, "没有检测到体检机构");
                    return;
                }
                // The dialog and its adapter are built once, on first open, around the
                // organizations list current at that moment. Later opens reuse them.
                if (organizationDialog == null) {
                    showOrganizationDialog();
                }
                organizationDialog.show();
                break;
            case R.id.tv_select_time:
                // Created on first use and kept, so the picker and its listener are set up only
                // once.
                if (timePicker == null) {
                    timePicker = new TimeSelectDialog(this);
                    timePicker.setOptionListener(new TimeSelectDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(Calendar time, String timeStr) {
                            LogUtils.e("选中的日期:" + time.getTime().toString());
                            LogUtils.e("选中的时间:" + timeStr);
                            // Stored before formatting, so the time is kept even if formatting or
                            // setting the label throws.
                            reserveTime = time;
                            try {
                                String date = dateFormat.format(reserveTime.getTime());
                                timeText.setText(date + " " + timeStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                timePicker.show();
                break;
            case R.id.tv_confirm_reserve:
                // validateForm must run first because it fills the holder and code fields that
                // submitReserve reads.
                if (validateForm()) {
                    submitReserve();
                }
                break;
        }
    }

    private void loadCenterList() {
        OkhttpUtil.get("/goodsCenter/app/medicalcard/v1/center/list", null, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("获取体检机构数据：" + result);
                HealthCenterBindingResponse response = JsonUtil.json2Object(result, HealthCenterBindingResponse.class);
                // Only code 10000 replaces the list. Other replies leave it as it was, and while
                // it is empty the picker shows the no-center toast.
                if (response.getCode() == 10000) {
                    organizations = response.getData();
                }
            }
        });
    }

    /**
     * Requests an SMS code of type "11" for the session account and, on acceptance, starts the
     * resend countdown.
     */
    private void sendVerifyCode() {
        MyRequestModel params = new MyRequestModel();
        params.put("type", "11");
        params.put("account", account);
        // A "+86" code is left out of the request; any other value, including the empty string, is
        // sent.
        if (!telephoneCode.equals("+86")) {
            params.put("telephoneCode", telephoneCode);
        }
        OkhttpUtil.post("/userCenter/member/v2/sendCode", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            // A network failure enables sending again without counting an attempt.
            @Override
            public void onFail(IOException e) {
                sendCodeButton.setEnabled(true);
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("发送验证码 :" + result);
                ResponseModel response = JsonUtil.json2Object(result, ResponseModel.class);
                if (response != null) {
                    int code = response.getCode();
                    switch (code) {
                        case 10000: {
                            // Only sends the server accepted move sendCount toward the three-send
                            // check.
                            sendCount++;
                            // A new timer replaces the field each time; onDestroy cancels
                            // whichever timer is current.
                            resendTimer = new ResendCodeTimer(App.codeCountDownMillis, ONE_SECOND_MILLIS);
                            resendTimer.start();
                            sendCodeButton.setEnabled(false);
                            ToastUtil.showToast(getApplicationContext(), "发送成功");
                            break;
                        }
                        // Codes 60004 and 60005 open LoginActivity with REQUEST_LOGIN and allow
                        // another send.
                        case 60005:
                        case 60004: {
                            LoginActivity.actionStart(TJcardReserveActivity.this, REQUEST_LOGIN);
                            sendCodeButton.setEnabled(true);
                            break;
                        }
                        default: {
                            ToastUtil.showToast(getApplicationContext(), response.getMsg());
                            sendCodeButton.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks name, ID number, phone, center, time and code in that order and stops at the first
     * failure with a toast. Each text value that passes is stored in its field along the way, so
     * an early failure leaves later fields as they were.
     */
    private boolean validateForm() {
        holderName = realNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(holderName)) {
            ToastUtil.showToast(this, R.string.tj_card_reserve_name);
            return false;
        }
        holderIdCard = idCardEdit.getText().toString().trim();
        // Empty input also fails here through IdCardUtils, so there is no separate empty check.
        if (!IdCardUtils.isValidatedAllIdcard(holderIdCard)) {
            ToastUtil.showToast(this, "请输入正确的身份证号码");
            return false;
        }
        holderTel = mobileEdit.getText().toString().trim();
        // An empty phone gets its own message; a non-empty one goes through PhoneUtils2's format
        // check.
        if (TextUtils.isEmpty(holderTel)) {
            ToastUtil.showToast(this, R.string.tj_card_reserve_mobile);
            return false;
        } else if (!PhoneUtils2.isMobiPhoneNum(holderTel)) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
            return false;
        }
        if (selectedHealthCenter == null) {
            ToastUtil.showToast(this, R.string.tj_card_organization);
            return false;
        }
        if (reserveTime == null) {
            ToastUtil.showToast(this, R.string.tj_card_reserve_time);
            return false;
        }
        verifyCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(this, R.string.str_hitin_input_code);
            return false;
        }
        return true;
    }

    /**
     * Builds the reservation from the fields set by validateForm and by the selection dialog. It
     * dereferences selectedHealthCenter and reserveTime, so both must be non-null when it runs.
     */
    private void submitReserve() {
        MyRequestModel params = new MyRequestModel();
        params.put("code", verifyCode);
        params.put("facilityAddr", selectedHealthCenter.getAddress());
        params.put("facilityId", selectedHealthCenter.getId());
        params.put("facilityName", selectedHealthCenter.getHealthCenter());
        params.put("holderId", holderIdCard);
        params.put("holderName", holderName);
        params.put("holderTel", holderTel);
        params.put("id", medicalCardId);
        params.put("memberAccount", UserSessionUtil.getUserInfo().getAccount());
        params.put("mobile", account);
        // Times are epoch milliseconds, and the end is one hour later. Example: a start of
        // 1,000,000 gives an end of 1,000,000 + 3,600,000 = 4,600,000.
        params.put("scheduleStartTime", reserveTime.getTimeInMillis());
        params.put("scheduleEntTime", reserveTime.getTimeInMillis() + 60 * 60 * 1000);
        // Sends the label as displayed: the yyyy-MM-dd date, a space and the picker's time string.
        params.put("scheduleTime", timeText.getText().toString());
        params.put("supplierId", selectedHealthCenter.getSupplierId());
        params.put("type", "11");
        OkhttpUtil.post("/goodsCenter/app/medicalcard/v1/addAppoint", params, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("申请预约：" + result);
                ResponseModel response = JsonUtil.json2Object(result, ResponseModel.class);
                int code = response.getCode();
                switch (code) {
                    case 10000: {
                        // Sticky posts are kept by EventBus, so subscribers that register later
                        // still receive the latest message. TJcardActivity reloads its tab counts
                        // on TJCARD_STATUC_COUNT.
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.TJCARD_UNUSED_LIST_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.TJCARD_RESERVE_LIST_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.TJCARD_STATUC_COUNT.ordinal(), null));
                        ToastUtil.showToast(TJcardReserveActivity.this, "你已成功预约");
                        // Dismissed here as well, so the progress dialog is closed before the
                        // activity finishes.
                        ProgressDialogUtil.dismissProgressDialog();
                        finish();
                        break;
                    }
                    case 60004:
                    case 60005: {
                        LoginActivity.actionStart(TJcardReserveActivity.this, REQUEST_LOGIN, REQUEST_LOGIN);
                        break;
                    }
                    default: {
                        ToastUtil.showToast(TJcardReserveActivity.this, response.getMsg());
                        break;
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resubmits with the values currently held, but only for REQUEST_LOGIN with a non-null
        // result intent and RESULT_CANCELED.
        if (resultCode == RESULT_CANCELED && data != null && requestCode == REQUEST_LOGIN) {
            submitReserve();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks that would otherwise update sendCodeButton after the
        // activity is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Updates the send button's text once per interval and enables the button again when the full
     * period has elapsed.
     */
    class ResendCodeTimer extends CountDownTimer {

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59,999 ms remaining shows "59s".
            sendCodeButton.setText("倒计时 " + millisUntilFinished / ONE_SECOND_MILLIS + "s");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(R.string.reg_code_resend);
            sendCodeButton.setEnabled(true);
        }
    }

    private class InputWatcher implements TextWatcher {

        /**
         * 1 means real name, 2 ID number and 3 mobile; any other value changes nothing.
         */
        int index;      //来自哪个edittext

        InputWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text made only of whitespace counts as empty, so the clear icon is hidden for it.
            if (s.toString().trim().length() > 0) {
                switch (index) {
                    case 1:
                        realNameClearImage.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        idCardClearImage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mobileClearImage.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                switch (index) {
                    case 1:
                        realNameClearImage.setVisibility(View.GONE);
                        break;
                    case 2:
                        idCardClearImage.setVisibility(View.GONE);
                        break;
                    case 3:
                        mobileClearImage.setVisibility(View.GONE);
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Builds the full-width selection sheet anchored to the bottom of the screen. OK copies the
     * current selection into the center and address labels and shows the address row; Cancel only
     * closes the sheet.
     */
    private void showOrganizationDialog() {
        organizationDialog = new Dialog(this, R.style.dialog_style);
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        final View view = inflater.inflate(R.layout.select_organization, null);
        final TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        RecyclerView organizationRecycler = (RecyclerView) view.findViewById(R.id.rv_organization);

        initOrganizationList(organizationRecycler);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedHealthCenter != null) {
                    organizationText.setText(selectedHealthCenter.getHealthCenter());
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(selectedHealthCenter.getAddress());
                }
                organizationDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organizationDialog.dismiss();
            }
        });

        organizationDialog.setContentView(view);
        Window window = organizationDialog.getWindow();
        // Removing the decor padding, together with the MATCH_PARENT width below, lets the sheet
        // reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Tapping outside does not close the sheet; only OK or Cancel do.
        organizationDialog.setCanceledOnTouchOutside(false);
    }

    private void initOrganizationList(RecyclerView rvOrganization) {
        // The adapter receives the organizations reference itself, so it shows whatever that list
        // held when the dialog was built.
        organizationAdapter = new OrganizationAdapter(this, organizations);
        rvOrganization.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvOrganization.setAdapter(organizationAdapter);
        //添加分割线
        int dividerColor = getResources().getColor(R.color.gray_f2f2f2);
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.x1);
        int dividerPadding = getResources().getDimensionPixelSize(R.dimen.x24);
        // The x24 dimension is passed as both padding values, so the dividers are inset by the
        // same amount on each side.
        rvOrganization.addItemDecoration(new ColorDividerDecoration(dividerPadding, dividerPadding, dividerColor, dividerHeight));

        organizationAdapter.setOptionListener(new OrganizationAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(HealthCenterBinding organization) {
                LogUtils.e("选中的机构：" + organization.getHealthCenter());
                // A tap takes effect at once, and Cancel does not undo it.
                selectedHealthCenter = organization;
            }
        });
    }
}
