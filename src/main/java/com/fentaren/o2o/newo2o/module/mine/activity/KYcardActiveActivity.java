/*
 * Lets a signed-in user activate a card, whose id comes from the launching intent, by entering a
 * real name, ID number, mobile number and SMS code and by having a delivery address. initData
 * reads the session account and the intent extra, wires the listeners and requests the default
 * address; a picked address comes back through onActivityResult and sets addressId. Sending a code
 * disables the button and, on success, starts a countdown that re-enables it; after three
 * successful sends a captcha dialog must pass first. Confirm validates the fields in a fixed
 * order, then posts the activation; on success a dialog lists the returned lines, and its OK
 * button posts a sticky refresh event and closes the screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.module.mine.bean.StringListResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.AddressResponse;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields below carry state between the UI callbacks and the asynchronous HTTP callbacks, all of
 * which update views directly from their callback methods.
 */
public class KYcardActiveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key shared by actionStart and readIntentExtras; both must use this same constant or the id
     * is lost.
     */
    private static final String EXTRA_KYCARD_ID = "kycard_id";
    /**
     * Marks "no value": it is the fallback for a present but unreadable card id, and for addressId
     * it means no address is chosen, which validateInput rejects.
     */
    private static final int INVALID_ID = -1;
    /**
     * One-second tick for the resend countdown; onTick divides the remaining milliseconds by 1000,
     * so the label steps down in whole seconds.
     */
    private static final int COUNTDOWN_INTERVAL_MS = 1000;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.et_real_name)
    private EditText realNameInput;
    @ViewInject(id = R.id.iv_real_name_close)
    private ImageView clearRealNameButton;

    @ViewInject(id = R.id.et_idcard)
    private EditText idCardInput;
    @ViewInject(id = R.id.iv_idcard_close)
    private ImageView clearIdCardButton;

    @ViewInject(id = R.id.et_mobile)
    private EditText mobileInput;
    @ViewInject(id = R.id.iv_mobile_close)
    private ImageView clearMobileButton;

    @ViewInject(id = R.id.tv_my_account_mobile)
    private TextView accountMobileText;

    @ViewInject(id = R.id.et_input_code)
    private EditText codeInput;
    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeButton;

    @ViewInject(id = R.id.tv_confirm_active)
    private TextView confirmButton;

    @ViewInject(id = R.id.rl_empty)
    private RelativeLayout emptyLayout;

    @ViewInject(id = R.id.rl_address_content)
    private RelativeLayout addressContentLayout;
    @ViewInject(id = R.id.layout_address)
    private RelativeLayout addressLayout;
    @ViewInject(id = R.id.tv_address_name)
    private TextView addressNameText;
    @ViewInject(id = R.id.tv_address_phone)
    private TextView addressPhoneText;
    @ViewInject(id = R.id.tv_address)
    private TextView addressDetailText;

    /**
     * Set either from the default-address response or from the AddressModel returned by the
     * address picker; showAddress reads it.
     */
    private AddressModel selectedAddress;
    private CodeCountDownTimer countDownTimer;
    /**
     * Counts sends the server accepted with code 10000, not taps; reaching 3 routes the next tap
     * through the captcha dialog.
     */
    private int sendCodeCount;
    private LayoutInflater inflater;
    private String account;
    /**
     * Only filled when the session has a mobile number, because it belongs to that number;
     * sendVerifyCode sends it unless it equals "+86".
     */
    private String telephoneCode;

    /**
     * Stays at Java's default 0 when the intent carries no extra, because readIntentExtras only
     * assigns when the key is present.
     */
    private int kycardId;
    /**
     * These three constants serve two roles: the index that tells an InputWatcher which clear
     * button to toggle, and request codes, 1 for the address picker and 2 for the login screen
     * opened from loadDefaultAddress.
     */
    private final int FIRST_STATE = 1;
    private final int SECOND_STATE = 2;
    private final int STATE_THREE = 3;
    private int addressId = -1;

    /**
     * Filled by validateInput and read by submitActivation, so validation must run before every
     * submit to avoid posting stale values.
     */
    private String userName;
    private String idCardNumber;
    private String mobileNumber;
    private String verifyCode;

    /**
     * Starts this screen with the card id to activate; the id is later sent as "id" in the
     * activation request.
     */
    public static void actionStart(Context context, int kycardId) {
        Intent intent = new Intent(context, KYcardActiveActivity.class);
        intent.putExtra(EXTRA_KYCARD_ID, kycardId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kycard_active;
    }

    @Override
    protected void initData() {
        // Prefers the mobile number as the account the code is sent to and falls back to the
        // account name; both are normalized from null to empty so the equals call in
        // sendVerifyCode and the header text never see null.
        account = UserSessionUtil.getUserInfo().getMobile();
        if (TextUtils.isEmpty(account)) {
            account = UserSessionUtil.getUserInfo().getAccount();
        } else {
            telephoneCode = UserSessionUtil.getUserInfo().getTelephoneCode();
        }
        if (account == null) {
            account = "";
        }
        if (telephoneCode == null) {
            telephoneCode = "";
        }
        // Extras and header come first; showHeaderTexts needs account already set, and the
        // default-address request is fired last, after listeners exist.
        readIntentExtras();
        showHeaderTexts();
        bindListeners();
        loadDefaultAddress();
    }

    private void showHeaderTexts() {
        titleText.setText(R.string.ky_card_active);
        // The header names the account that will receive the code, formatted through
        // PhoneUtils.dealWithPhone.
        accountMobileText.setText(getString(R.string.send_mobile_code_to, PhoneUtils.dealWithPhone(account)));
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_KYCARD_ID)) {
            kycardId = bundle.getInt(EXTRA_KYCARD_ID, INVALID_ID);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        // Each watcher receives the index of its own field so a single watcher class can toggle
        // the matching clear button.
        realNameInput.addTextChangedListener(new InputWatcher(FIRST_STATE));
        idCardInput.addTextChangedListener(new InputWatcher(SECOND_STATE));
        mobileInput.addTextChangedListener(new InputWatcher(STATE_THREE));
        clearRealNameButton.setOnClickListener(this);
        clearIdCardButton.setOnClickListener(this);
        clearMobileButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.layout_address:
                chooseAddress();
                break;
            case R.id.iv_real_name_close:
                realNameInput.setText("");
                break;
            case R.id.iv_idcard_close:
                idCardInput.setText("");
                break;
            case R.id.iv_mobile_close:
                mobileInput.setText("");
                break;
            case R.id.tv_send_code:
                //短信发送次数超过三次需该且验证通过后才能发送
                if (sendCodeCount >= 3) {
                    // Only a passed captcha resets the counter to zero and sends; if it fails
                    // nothing is sent and the button stays enabled for another try.
                    CodeDialogHelper.showCodeDialog(KYcardActiveActivity.this, new BooleanCallback() {
                        @Override
                        public void isTrue(boolean isSuccess) {
                            if (isSuccess) {
                                sendCodeCount = 0;
                                // The button is disabled before the request so a second tap cannot
                                // send twice. It is re-enabled on failure, on an unreadable response,
                                // on a login redirect, on any non-10000 code, or when the countdown ends.
                                sendCodeButton.setEnabled(false);
                                sendVerifyCode();
                            }
                        }
                    });
                } else {
                    sendCodeButton.setEnabled(false);
                    sendVerifyCode();
                }
                break;
            case R.id.tv_confirm_active:
                if (validateInput()) {
                    submitActivation();
                }
                break;
        }
    }

    /**
     * Requests an SMS code of type "9" for the session account, adding the telephone code only
     * when it is not "+86".
     */
    private void sendVerifyCode() {
        MyRequestModel model = new MyRequestModel();
        model.put("type", "9");
        model.put("account", account);
        if (!telephoneCode.equals("+86")) {
            model.put("telephoneCode", telephoneCode);
        }

        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // The progress dialog opened here is closed in onFinish, so it does not stay up on
                // either the success or the failure path.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                sendCodeButton.setEnabled(true);
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.e("发送验证码 :"+responseInfo);
                ResponseModel model = JsonUtil.json2Object(responseInfo, ResponseModel.class);
                if (model != null) {

                    switch (model.getCode()) {
                        case 10000:
                            // The counter rises only on acceptance; the timer runs for
                            // App.requestTimeout milliseconds, and the button stays disabled until
                            // CodeCountDownTimer.onFinish, so a new timer is never started while
                            // one is counting.
                            sendCodeCount++;
                            countDownTimer = new CodeCountDownTimer(App.requestTimeout, COUNTDOWN_INTERVAL_MS);
                            countDownTimer.start();
                            sendCodeButton.setEnabled(false);
                            ToastUtil.showToast(getApplicationContext(), "发送成功");
                            break;
                        case 60005:
                        case 60004:
                            // Codes 60004 and 60005 open the login screen instead of showing the
                            // server message, and the button is re-enabled so a send can be
                            // retried after login.
                            LoginActivity.actionStart(KYcardActiveActivity.this, 1);
                            sendCodeButton.setEnabled(true);
                            break;
                        default:
                            ToastUtil.showToast(getApplicationContext(), model.getMsg());
                            sendCodeButton.setEnabled(true);
                            break;
                    }
                } else {
                    sendCodeButton.setEnabled(true);
                }


            }
        });
    }

    /**
     * Checks, in order, the address, name, ID number, mobile and code, stopping at the first
     * failure with its own toast; only emptiness after trimming is tested, so any non-blank text
     * passes.
     */
    private boolean validateInput() {
        if (addressId == INVALID_ID) {
            ToastUtil.showToast(this, "请选择地址");
            return false;
        }

        userName = realNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, R.string.ky_card_active_name);
            return false;
        }

        idCardNumber = idCardInput.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtil.showToast(this, R.string.ky_card_active_idcard);
            return false;
        }

        mobileNumber = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil.showToast(this, R.string.ky_card_active_mobile);
            return false;
        }

        verifyCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(this, R.string.str_hitin_input_code);
            return false;
        }


        return true;
    }

    /**
     * Posts the values validateInput stored; veriMobile is the session account rather than the
     * typed mobile, matching the account sendVerifyCode sent the code to.
     */
    private void submitActivation() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("addressId", addressId);
        requestModel.put("id", kycardId);
        requestModel.put("idNumber", idCardNumber);
        requestModel.put("mobile", mobileNumber);
        requestModel.put("name", userName);
        requestModel.put("veriCode", verifyCode);
        requestModel.put("veriMobile", account);
        OkhttpUtil.post("/goodsCenter/app/healthcard/v1/active", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.e("康养卡激活 ： "+responseInfo);
                StringListResponse response = JsonUtil.json2Object(responseInfo, StringListResponse.class);
                // An unparsable response ends here silently, with no toast and no change to the
                // screen.
                if (response == null) {
                    return;
                }
                switch (response.getCode()) {
                    case 10000:
                        final List<String> data = response.getData();
                        showSuccessDialog(data);
                        break;
                    case 60004:
                    case 60005:
                        LoginActivity.actionStart(KYcardActiveActivity.this, 1);
                        break;
                    default:
                        ToastUtil.showToast(KYcardActiveActivity.this, response.getMsg());
                        break;
                }

            }
        });
    }

    /**
     * Builds one row per returned string inside ll_content, so the dialog grows with the list; two
     * strings give two rows above the OK button.
     */
    private void showSuccessDialog(List<String> data) {
        final Dialog dialog = new Dialog(KYcardActiveActivity.this, R.style.dialog_style);
        if (inflater == null) {
            inflater = LayoutInflater.from(KYcardActiveActivity.this);
        }
        View contentView = inflater.inflate(R.layout.dialog_active_succ, null);
        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
        for (String text : data) {
            View view = inflater.inflate(R.layout.dialog_active_succ_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_content);
            textView.setText(text);
            contentLayout.addView(view);
        }
        TextView okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Posted as sticky so a subscriber that registers after this screen finishes still
                // receives KYCARD_FLUSH_DATA; it is posted before finish so the event exists when
                // the previous screen resumes.
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYCARD_FLUSH_DATA.ordinal(), null));
                finish();
            }
        });

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width comes from a dimension resource instead of the theme default; the
        // height stays as laid out.
        lp.width = getResources().getDimensionPixelOffset(R.dimen.x524);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void showAddress() {
        // The address id arrives as a string and is parsed here, so any address shown on screen is
        // also the one submitted.
        addressId = Integer.parseInt(selectedAddress.getAddressId());
        addressContentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        addressNameText.setText("收货人:" + selectedAddress.getDeliveryName());
        addressPhoneText.setText(selectedAddress.getMobile());
        addressDetailText.setText("收货地址:" + selectedAddress.getDetailAddress());
    }

    /**
     * Leaves addressId unchanged; the picker branch in onActivityResult resets it to INVALID_ID
     * itself before calling this.
     */
    private void hideAddress() {
        addressContentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void chooseAddress() {
            // Request code 1 makes the picker's result land in the FIRST_STATE branch of
            // onActivityResult.
            AddressManagerActivity.actionStartForResult(this, FIRST_STATE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only when they carry RESULT_CANCELED together with data; any other
        // result code is ignored here.
        if (resultCode == RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case FIRST_STATE:
                    // The "key_address_model_no" flag means the user has no address: the id is
                    // cleared so submit is blocked and the empty layout is shown; otherwise the
                    // serialized AddressModel is displayed.
                    boolean isEmpty = data.getBooleanExtra("key_address_model_no", false);
                    if (isEmpty) {
                        addressId = INVALID_ID;
                        hideAddress();
                    } else {
                        selectedAddress = (AddressModel) data.getSerializableExtra("key_address_model");
                        showAddress();
                    }
                    break;
                case SECOND_STATE:
                    // Request code 2 comes from the login screen opened by loadDefaultAddress, so
                    // the default address is fetched again after the user signs in.
                    loadDefaultAddress();
                    break;
            }
        }
    }

    private void loadDefaultAddress() {
        MyRequestModel requestModel = new MyRequestModel();
        // Asks the server for the session user's default delivery address; it runs on start and
        // again after a login triggered from here.
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/memberGetDefaultDeliveryAddr", requestModel, new OkhttpUtil.ToastCallback() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // On failure the empty layout is shown, while addressId keeps whatever value it
                // had before.
                hideAddress();

                if (e != null && e.getMessage() != null) {
                    if (e.getMessage().equals("no_network")) {

                    }
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                LogUtils.e("获取默认地址:" + responseInfo);
                AddressResponse response = JsonUtil.json2Object(responseInfo, AddressResponse.class);
                if (response != null) {
                    switch (response.getCode()) {
                        case 10000:
                            selectedAddress = response.getData();
                            // An address is shown only when isForeign is "0"; a null address or
                            // any other value leaves the empty layout visible.
                            if (selectedAddress != null && selectedAddress.getIsForeign().equals("0")) {
                                showAddress();
                            } else {
                                hideAddress();
                            }
                            break;
                        case 60005:
                        case 60004:
                            // Passing SECOND_STATE as the request code makes onActivityResult
                            // reload the default address once login returns.
                            LoginActivity.actionStart(KYcardActiveActivity.this, 1, SECOND_STATE);
                            break;
                        default:
                            ToastUtil.showToast(getApplicationContext(), response.getMsg());
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the running countdown so its ticks no longer write to the button after the
        // screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows a field's clear button while the field holds text and hides it when empty; inputIndex
     * selects which button.
     */
    private class InputWatcher implements TextWatcher {
        int inputIndex;

        InputWatcher(int i) {
            this.inputIndex = i;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Text is trimmed first, so a field holding only spaces keeps its clear button hidden.
            String content = charSequence.toString().trim();
            if (content.length() > 0) {
                switch (inputIndex) {
                    case FIRST_STATE:
                        clearRealNameButton.setVisibility(View.VISIBLE);
                        break;
                    case SECOND_STATE:
                        clearIdCardButton.setVisibility(View.VISIBLE);
                        break;
                    case STATE_THREE:
                        clearMobileButton.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                switch (inputIndex) {
                    case FIRST_STATE:
                        clearRealNameButton.setVisibility(View.GONE);
                        break;
                    case SECOND_STATE:
                        clearIdCardButton.setVisibility(View.GONE);
                        break;
                    case STATE_THREE:
                        clearMobileButton.setVisibility(View.GONE);
                        break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Drives the resend label: ticks show the remaining seconds and the end restores the resend
     * text and re-enables the button.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45500 ms left shows "45s".
            sendCodeButton.setText("倒计时 " + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(R.string.reg_code_resend);
            // This is the only place a successful send becomes tappable again, once the full
            // countdown has elapsed.
            sendCodeButton.setEnabled(true);
        }
    }

}
