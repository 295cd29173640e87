/*
 * Lets the signed-in user give a health card, passed in through the Intent, to another account
 * after confirming with an SMS code. init reads the user's mobile (or account) and dial code from
 * UserSessionUtil, loads the card from the extras, shows the card picture, the spaced card number
 * and the processed mobile, then wires the click and text listeners. Tapping send calls
 * sendVerifyCode, which keeps the button disabled until a ResendCountdown finishes; after three
 * accepted sends a dialog check must pass first. Confirm runs checkInput, which stores the trimmed
 * account and code in fields that handselCard then posts to the server.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCard;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 康养卡转赠页面
 */
public class KYcardHandselActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to ClearIconWatcher as its mode, where it selects the account field's clear icon, and
     * passed to LoginActivity.actionStart when the server answers with a login code.
     */
    private final int fromType = 1;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBackIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.iv_card)
    private RoundCornerImageView cardImage;
    @ViewInject(id = R.id.tv_cardno)
    private TextView cardNoText;
    @ViewInject(id = R.id.et_receive_handsel_account)
    private EditText accountInput;
    @ViewInject(id = R.id.iv_receive_account_close)
    private ImageView accountClearIcon;
    @ViewInject(id = R.id.tv_my_account_mobile)
    private TextView mobileText;
    @ViewInject(id = R.id.et_input_code)
    private EditText codeInput;
    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeButton;
    @ViewInject(id = R.id.tv_confirm_handsel)
    private TextView confirmButton;
    /**
     * Card to give, read from the Intent extras; it stays null when the extra is absent, which
     * checkInput reports with a toast.
     */
    private HealthCard card;
    /**
     * account and veriCode are filled by checkInput from the trimmed inputs and read by
     * handselCard, so they are only current right after a passing check.
     */
    private String account;
    private String veriCode;
    /**
     * Number the code is sent to and later posted as veriMobile; never null after init.
     */
    private String mobile;
    private String telephoneCode;
    /**
     * Counts sends the server accepted with code 10000; once it reaches 3 the next tap needs the
     * dialog check, which resets it to 0.
     */
    private int sendCount;
    /**
     * Latest countdown; each accepted send replaces it, and onDestroy cancels the current one.
     */
    private ResendCountdown timer;
    /**
     * Extra key shared by actionStart and getIntentData; the card goes in through putExtra and is
     * read back with getSerializable and a cast.
     */
    private static final String EXTRA_CARD = "kycard";

    /**
     * 开启窗口
     *
     * @param context 上下文
     * @param card    卡实体
     */
    public static void actionStart(Context context, HealthCard card) {
        Intent intent = new Intent(context, KYcardHandselActivity.class);
        intent.putExtra(EXTRA_CARD, card);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kycard_handsel;
    }

    @Override
    protected void init() {
        // Prefer the profile's mobile; if it is empty fall back to the account name, and in that
        // case the dial code is not read and ends up empty.
        mobile = UserSessionUtil.getUserInfo().getMobile();
        if (TextUtils.isEmpty(this.mobile)) {
            mobile = UserSessionUtil.getUserInfo().getAccount();
        } else {
            telephoneCode = UserSessionUtil.getUserInfo().getTelephoneCode();
        }
        // Both values are turned into empty strings when null, so the display in setPageData and
        // the equals call in sendVerifyCode do not meet null.
        if (this.mobile == null) {
            this.mobile = "";
        }
        if (this.telephoneCode == null) {
            this.telephoneCode = "";
        }
        // Order matters: setPageData reads card, so getIntentData must run before it.
        getIntentData();
        setPageData();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep changing
        // sendCodeButton after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取传递过来的卡数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_CARD))
                card = (HealthCard) bundle.getSerializable(EXTRA_CARD);
        }
    }

    /**
     * 设置页面数据
     */
    private void setPageData() {
        //设置标题
        titleText.setText(R.string.handsel_card);
        //设置内容信息
        String cardName = card.getName();
        // Card art is picked by comparing the card name with the string resource of each card
        // tier; a name that matches none keeps the default card_fu image.
        int cardsrc = R.mipmap.card_fu;
        if (cardName.equals(getString(R.string.fu_card))) {
            cardsrc = R.mipmap.card_fu;
        } else if (cardName.equals(getString(R.string.fu_lu_card))) {
            cardsrc = R.mipmap.card_fulu;
        } else if (cardName.equals(getString(R.string.fu_lu_shou_card))) {
            cardsrc = R.mipmap.card_fulushou;
        } else if (cardName.equals(getString(R.string.fu_lu_shou_xi_card))) {
            cardsrc = R.mipmap.card_fulushouxi;
        } else if (cardName.equals(getString(R.string.fu_lu_shou_xi_cai_card))) {
            cardsrc = R.mipmap.card_fulushouxicai;
        } else if (cardName.equals(getString(R.string.vip_card))) {
            cardsrc = R.mipmap.card_vip;
        }
        cardImage.setImageResource(cardsrc);
        String no = formatCardNo(card.getCardNo());
        cardNoText.setText(no);
        // The mobile is passed through PhoneUtils.dealWithPhone before being placed into the
        // send_mobile_code_to string.
        mobileText.setText(getString(R.string.send_mobile_code_to, PhoneUtils.dealWithPhone(mobile)));
    }

    /**
     * 长度超过4位的卡号，在每个字符后插入一个空格显示
     *
     * @param cardNo 卡号原始号码
     * @return 格式化后的卡号
     */
    private String formatCardNo(String cardNo) {
        // A null number is returned as is, and numbers of four characters or fewer come back
        // unchanged.
        if (cardNo != null) {
            if (cardNo.length() > 4) {
                String front = cardNo.substring(0, 4);
                String after = cardNo.substring(4);
                // Every character of both halves is followed by a space, the last one included:
                // 123456 becomes "1 2 3 4 5 6 ".
                cardNo = front.replaceAll("(.{1})", "$1 ") + after.replaceAll("(.{1})", "$1 ");
            }
        }
        return cardNo;
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        titleBackIcon.setOnClickListener(this);
        // The watcher shows or hides accountClearIcon as the account text changes; tapping the
        // icon clears the field in onClick.
        accountInput.addTextChangedListener(new ClearIconWatcher(fromType));
        accountClearIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back://返回
                finish();
                break;
            case R.id.tv_confirm_handsel://确认转赠
                if (checkInput()) { //验证处理
                    handselCard();   //申请转给处理
                }
                break;
            case R.id.tv_send_code://获取验证码
                // Below 3 accepted sends the button is disabled and the code requested at once;
                // otherwise the CodeDialogHelper dialog must report true first, and a false result
                // leaves both the button and the counter untouched.
                if (sendCount >= 3) {
                    //弹出验证对话框，验证通过后再发送
                    CodeDialogHelper.showCodeDialog(KYcardHandselActivity.this, new BooleanCallback() {
                        @Override
                        public void isTrue(boolean isCorrect) {
                            if (isCorrect) {
                                sendCount = 0;//验证成功
                                sendCodeButton.setEnabled(false);
                                sendVerifyCode();
                            }
                        }
                    });
                } else {
                    // Disabling before the request blocks repeat taps while it is in flight;
                    // sendVerifyCode re-enables it on every outcome except success.
                    sendCodeButton.setEnabled(false);
                    sendVerifyCode();
                }
                break;
            case R.id.iv_receive_account_close://清除内容
                accountInput.setText("");
                break;
        }
    }

    /**
     * 校验输入信息是否有效
     */
    private boolean checkInput() {
        // Checks run in this order and stop at the first failure with a toast: card present,
        // receiving account non-empty, code non-empty; input of only spaces counts as empty.
        if (card == null) {
            ToastUtil.showToast(this, R.string.ky_card_error_info);
            return false;
        }
        account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, R.string.ky_card_handsel_account);
            return false;
        }
        veriCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(veriCode)) {
            ToastUtil.showToast(this, R.string.str_hitin_input_code);
            return false;
        }

        return true;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // type is fixed at "10" for this screen, and account is the mobile resolved in init.
        MyRequestModel model = new MyRequestModel();
        model.put("type", "10");
        model.put("account", mobile);
        // The dial code is added only when it is not +86.
        if (!telephoneCode.equals("+86")) {
            model.put("telephoneCode", telephoneCode);
        }
        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // The progress dialog shown here is dismissed in onFinish.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                // A network failure re-enables the button so the user can try again; sendCount is
                // not changed.
                sendCodeButton.setEnabled(true);
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e("发送验证码 :" + response);
                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    switch (code) {
                        case 10000://获取成功
                            // Only accepted sends count toward the three-send limit. The 120 *
                            // 1000 ms countdown with 1000 ms ticks keeps the button disabled for
                            // 120 seconds until ResendCountdown.onFinish re-enables it.
                            sendCount++;
                            timer = new ResendCountdown(120 * 1000, 1000);
                            timer.start();
                            sendCodeButton.setEnabled(false);
                            ToastUtil.showToast(getApplicationContext(), "发送成功");
                            break;
                        // Codes 60005 and 60004 open the login screen with fromType and re-enable
                        // the button so the send can be retried afterwards.
                        case 60005:
                        case 60004:
                            //重新登录
                            LoginActivity.actionStart(KYcardHandselActivity.this, fromType);
                            sendCodeButton.setEnabled(true);
                            break;
                        default:
                            // Any other code shows the server's message and re-enables the button.
                            ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
                            sendCodeButton.setEnabled(true);
                            break;
                    }
                }
            }
        });

    }

    /**
     * 康养卡转给他人
     */
    private void handselCard() {
        // Posts the values checkInput just stored, plus the card id and the mobile the code was
        // sent to as veriMobile; call it only after checkInput has passed.
        MyRequestModel model = new MyRequestModel();
        model.put("account", account);
        model.put("id", card.getId());
        model.put("veriCode", veriCode);
        model.put("veriMobile", mobile);
        OkhttpUtil.post("/goodsCenter/app/healthcard/v1/give", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("康养卡转赠 ： " + response);
                ResponseModel responseModel = JsonUtil.json2Object(response, ResponseModel.class);
                if (responseModel == null) {
                    return;
                }
                int code = responseModel.getCode();
                switch (code) {
                    // On code 10000: toast, post a sticky KYCARD_FLUSH_DATA event so a card list
                    // that subscribes later still receives it and refreshes, open the history
                    // page, then finish.
                    case 10000:
                        ToastUtil.showToast(KYcardHandselActivity.this, R.string.ky_card_handsel_succ);
                        //发送数据使列表刷新
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYCARD_FLUSH_DATA.ordinal(), null));
                        /**
                         * 转赠成功，进入 转赠历史记录页面
                         */
                        KYcardsHistoryActivity.actionStart(KYcardHandselActivity.this);
                        // Finishing after starting the history page removes this screen from the
                        // back stack, so Back does not return to the giving form.
                        KYcardHandselActivity.this.finish();
                        break;
                    case 60005:
                    case 60004:
                        // On 60005 or 60004 the login screen opens; the give request is not sent
                        // again by itself.
                        LoginActivity.actionStart(KYcardHandselActivity.this, fromType);
                        break;
                    default:
                        ToastUtil.showToast(KYcardHandselActivity.this, responseModel.getMsg());
                        break;
                }
            }
        });
    }

    /**
     * 自定义 发送验证码倒计时
     */
    class ResendCountdown extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时 总时长(ms)
         * @param countDownInterval 时间间隔(ms)
         */
        public ResendCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: with 119600 ms remaining the label reads
            // "倒计时 119s".
            sendCodeButton.setText("倒计时 " + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // At the end the label switches to the resend text and the button is enabled again,
            // closing the disable started in onClick.
            sendCodeButton.setText(R.string.reg_code_resend);
            sendCodeButton.setEnabled(true);
        }
    }

    /**
     * 输入框内容监听，控制清除图标的显示
     */
    private class ClearIconWatcher implements TextWatcher {
        /**
         * Selects which field this watcher serves; only fromType is handled, so any other value
         * leaves the icon unchanged.
         */
        int mode;

        ClearIconWatcher(int mode) {
            this.mode = mode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Visibility follows the trimmed text: any non-space character shows the clear icon,
            // while empty or spaces-only text hides it with GONE.
            if (s.toString().trim().length() > 0) {
                if (mode == fromType) {
                    accountClearIcon.setVisibility(View.VISIBLE);
                }

            } else {
                if (mode == fromType) {
                    accountClearIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
