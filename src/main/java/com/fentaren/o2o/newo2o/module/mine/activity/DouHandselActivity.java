/*
 * Runs the screen for giving a chosen kind of bean to another account. It loads the user's phone
 * or account, fetches per-type commission rates and the transferable balance, and shows a live fee
 * as the amount is typed. Sending a verification code checks the amount against the balance, posts
 * to the send-code endpoint and starts a countdown that keeps the button disabled; after three
 * successful sends a verification dialog must pass first. Confirm validates the inputs into shared
 * fields (amount, receiveAccount, code, selectedType) that transfer posts. Login-expired replies
 * open the login screen, and onActivityResult reruns the interrupted request.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.callback.VerifyResultListener;
import com.fentaren.o2o.newo2o.module.mine.adapter.TypeSelectAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转赠福豆
 * The type Dou handsel activity.
 */
public class DouHandselActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The constant TIMER_INTERVAL.
     */
    private static final int TIMER_INTERVAL = 1000;

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * The Iv back.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView ivBack;

    /**
     * The Tv title.
     */
    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;

    /**
     * The Tv right.
     */
    @ViewInject(id = R.id.bt_right)
    private TextView tvRight;

    /**
     * The Tv select type.
     */
    @ViewInject(id = R.id.tv_select_type)
    private TextView tvSelectType;

    /**
     * The Et number.
     */
    @ViewInject(id = R.id.et_number)
    private EditText etNumber;

    /**
     * The Iv number close.
     */
    @ViewInject(id = R.id.iv_number_close)
    private ImageView ivNumberClose;

    /**
     * The Tv num type.
     */
    @ViewInject(id = R.id.tv_num_type)
    private TextView tvNumType;

    /**
     * The Tv usable num.
     */
    @ViewInject(id = R.id.tv_usable_num)
    private TextView tvUsableNum;

    /**
     * The Et receive account.
     */
    @ViewInject(id = R.id.et_receive_account)
    private EditText etReceiveAccount;

    /**
     * The Iv receive account close.
     */
    @ViewInject(id = R.id.iv_receive_account_close)
    private ImageView ivReceiveAccountClose;

    /**
     * The Tv my account mobile.
     */
    @ViewInject(id = R.id.tv_my_account_mobile)
    private TextView tvMyAccountMobile;

    /**
     * The Et input code.
     */
    @ViewInject(id = R.id.et_input_code)
    private EditText etInputCode;

    /**
     * The Tv send code.
     */
    @ViewInject(id = R.id.tv_send_code)
    private TextView tvSendCode;

    /**
     * The Tv confirm handsel.
     */
    @ViewInject(id = R.id.tv_confirm_handsel)
    private TextView tvConfirmHandsel;

    /**
     * The Tv shouxufei.
     */
    @ViewInject(id = R.id.tv_shouxufei)
    private TextView tvShouxufei;

    /**
     * The Code timer.
     */
    private CodeCountDownTimer codeTimer;

    /**
     * The Telephone code.
     */
    private String telephoneCode;

    /**
     * The Account.
     */
    private String account;

    /**
     * The Code.
     */
    private String code;

    /**
     * The Usable amount.
     */
    private float usableAmount;

    /**
     * The Receive account.
     */
    private String receiveAccount;

    /**
     * The Amount.
     */
    private String amount;

    /**
     * The User id.
     */
    private String userId;

    /**
     * The Hbean commission per.
     */
    private float hbeanCommissionPer;

    /**
     * The Bless bean commission per.
     */
    private float blessBeanCommissionPer;

    /**
     * The Rbean commission per.
     */
    private float rbeanCommissionPer;

    /**
     * The Type names.
     */
    private List<String> typeNames;

    /**
     * The Inflater.
     */
    private LayoutInflater inflater;

    /**
     * The Type dialog.
     */
    private Dialog typeDialog;

    /**
     * The Send count.
     */
    private int sendCount;

    /**
     * The Ok bean commission per.
     */
    private float okBeanCommissionPer;

    /**
     * The Study bean commission per.
     */
    private float studyBeanCommissionPer;

    /**
     * The Type one.
     */
    private final int typeOne = 1;

    /**
     * The Type two.
     */
    private final int typeTwo = 2;

    /**
     * The Selected type.
     */
    private int selectedType = typeOne; // 默认为1 消费福豆 类型


    /**
     * Action start.
     *
     * @param context the context
     */
    public static void actionStart(Context context) {
        // Takes no extras; the account comes from the user session and the balances and rates from
        // network calls started in initData.
        Intent intent = new Intent(context, DouHandselActivity.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: loadUserInfo fills typeNames and account, which setupViews reads straight
     * away, and the listeners exist before any network reply can touch the views.
     */
    @Override
    protected void initData() {
        loadUserInfo();
        setupViews();
        bindListeners();
        loadAccountInfo();
    }

    /**
     * Load user info.
     */
    private void loadUserInfo() {
        // Prefers the mobile number as the account and takes telephoneCode only in that case; when
        // the mobile is empty it falls back to the account name and leaves telephoneCode unset.
        // Both are then turned from null into empty strings, since setupViews formats account and
        // sendCode calls telephoneCode.equals.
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

        // transfer sends this userId, while the balance and account-info loads read the id from
        // the auth session instead.
        userId = UserSessionUtil.getUserInfo().getUid();

        // The order of these names is the type code: selectedType is position + 1, so index
        // selectedType - 1 gives the name, and the same number picks the rate in updateFee and is
        // sent as type to the server. A name added here needs a matching case in updateFee.
        typeNames = new ArrayList<>();
        typeNames.add("消费福豆");
        typeNames.add("健康福豆");
        typeNames.add("康养福豆");
        typeNames.add("学习福豆");
        typeNames.add("ok福豆");
    }

    /**
     * Init views.
     */
    private void setupViews() {
        tvTitle.setText(R.string.dou_handsel);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.mingxi);
        // Index 0 matches the default selectedType of 1.
        tvSelectType.setText(typeNames.get(0));
        tvMyAccountMobile.setText(getString(R.string.send_mobile_code_to, PhoneUtils.dealWithPhone(account)));
    }

    /**
     * Bind listeners.
     */
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        // The int picks which clear icon the watcher toggles: 1 for the amount field, which also
        // refreshes the fee, 2 for the receiving account.
        etNumber.addTextChangedListener(new ClearTextWatcher(1));
        ivNumberClose.setOnClickListener(this);
        etReceiveAccount.addTextChangedListener(new ClearTextWatcher(2));
        ivReceiveAccountClose.setOnClickListener(this);

        tvSelectType.setOnClickListener(this);

        tvSendCode.setOnClickListener(this);
        tvConfirmHandsel.setOnClickListener(this);
    }

    /**
     * Update fee.
     *
     * @param snum the num
     */
    private void updateFee(String snum) {
        // Multiplies the typed amount by the commission rate of selectedType and writes the result
        // with the type name into tvShouxufei. Empty or unparseable input shows "0.00", and so
        // does any amount while the rates are still 0 because loadAccountInfo has not answered.
        // Example: 100 at rate 0.05 gives 5.0, shown as "5.00".
        float fee = 0;
        String ss = "0.00";
        if (!TextUtils.isEmpty(snum)) {
            float num;
            try {
                num = Float.parseFloat(snum);
            } catch (NumberFormatException e) {
                num = 0;
            }
            // Cases 1 to 5 follow the order of typeNames; any other value leaves fee at 0.
            switch (selectedType) {
                case 1:
                    fee = num * blessBeanCommissionPer;
                    break;
                case 2:
                    fee = num * hbeanCommissionPer;
                    break;
                case 3:
                    fee = num * rbeanCommissionPer;
                    break;
                case 4:
                    fee = num * studyBeanCommissionPer;
                    break;
                case 5:
                    fee = num * okBeanCommissionPer;
                    break;
            }
            // A positive fee is never shown as zero, because formatFee lifts values below 0.01.
            if (fee > 0) {
                // Float.toString keeps the short decimal form (0.1f stays "0.1") instead of the
                // long binary expansion the float constructor would give. Scale 2 with DOWN
                // truncates, so an amount of 1 at rate 0.005 yields "0.00" here before formatFee
                // turns it into "0.01".
                String sfee = new BigDecimal(Float.toString(fee)).setScale(2, RoundingMode.DOWN).toPlainString();
                sfee = formatFee(sfee);
                ss = sfee;
            }
        }
        // The type name is read at selectedType - 1, so selectedType must stay between 1 and 5 or
        // get throws.
        tvShouxufei.setText(getString(R.string.dou_handsel_shouxufei, ss + typeNames.get(selectedType - 1)));
    }

    /**
     * Format fee string.
     *
     * @param fee the fee
     * @return the string
     */
    private static String formatFee(String fee) {
        if (!fee.contains(".")) {
            fee = fee + ".01";
        } else {
            // Pads with zeros and cuts to two decimals, e.g. "1.5" becomes "1.5000" and then
            // "1.50"; a result below 0.01 becomes "0.01".
            fee = fee + "000";
            int index = fee.indexOf(".");
            fee = fee.substring(0, index + 3);
            if (Float.parseFloat(fee) < 0.01) {
                fee = "0.01";
            }
        }
        return fee;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                DouHandselRecordActivity.actionStart(this);
                break;
            case R.id.tv_select_type:
                // The picker is built on the first tap and reused afterwards; typeDialog must be
                // non-null by the next line.
                if (typeDialog == null) {
                    showTypeDialog();
                }

                typeDialog.show();
                break;
            case R.id.iv_number_close:
                etNumber.setText("");
                break;
            case R.id.iv_receive_account_close:
                etReceiveAccount.setText("");
                break;
            case R.id.tv_send_code:
                // The amount is stored in the field because checkAmount parses the field, not a
                // parameter. An empty field fails the parse and shows the same balance tip.
                amount = etNumber.getText().toString().trim();
                boolean validate = checkAmount();
                if (!validate) {
                    // The tip shows the current type name and the last loaded balance.
                    showTips("可用" + typeNames.get(selectedType - 1) + "为: " + usableAmount);
                    return;
                }
                // sendCount counts successful sends. From the third one on, the verification
                // dialog must pass, and passing resets the count so that three more plain sends
                // are allowed.
                if (sendCount >= 3) {
                    CodeDialogHelper.showCodeDialog(this, new VerifyResultListener() {
                        @Override
                        public void isTrue(boolean isTrue) {
                            if (isTrue) {
                                sendCount = 0;
                                tvSendCode.setEnabled(false);
                                sendCode();
                            }
                        }
                    });
                    return;
                }
                // Disabled before the request so that repeated taps don't send twice. sendCode
                // enables it again on failure; otherwise the countdown's onFinish does.
                tvSendCode.setEnabled(false);
                sendCode();
                break;
            case R.id.tv_confirm_handsel:
                // validateInput also stores amount, receiveAccount and code, which transfer reads.
                boolean validateInput = validateInput();
                if (validateInput) {
                    transfer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Show type dialog.
     */
    private void showTypeDialog() {
        // Builds the type picker but does not show it; onClick shows it.
        typeDialog = new Dialog(this, R.style.dialog_style);
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        RecyclerView typeView = (RecyclerView) inflater.inflate(R.layout.dialog_dou_type, null);
        typeView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        TypeSelectAdapter adapter = new TypeSelectAdapter(this, typeNames);
        adapter.setOptionListener(new TypeSelectAdapter.OptionListener() {
            @Override
            public void onSelect(int position) {
                tvSelectType.setText(typeNames.get(position));
                selectedType = (position + 1);
                loadTransferableAmount();
                String strNum = etNumber.getText().toString().trim();
                updateFee(strNum);
                typeDialog.dismiss();
            }
        });
        typeView.setAdapter(adapter);
        typeDialog.setContentView(typeView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success screen is started with request code 1. Its close icon returns RESULT_OK, so
        // this screen closes too; its back icon gives RESULT_CANCELED, which leaves this screen
        // open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }

        // Codes 2 and 3 are the last argument passed to LoginActivity.actionStart in
        // loadTransferableAmount and transfer. On a cancelled result the balance is reloaded, or
        // the transfer is sent again with the fields saved by validateInput.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 2) {
            loadTransferableAmount();
        }
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 3) {
            transfer();
        }
    }

    /**
     * Check amount boolean.
     *
     * @return the boolean
     */
    private boolean checkAmount() {
        // Reads the amount field set by the caller and returns false when it is not a number or
        // exceeds usableAmount. An amount equal to the balance passes, e.g. 50 with 50 available.
        // The comparison is done on floats.
        float amount2;
        try {
            amount2 = (float) Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        if (amount2 > usableAmount) {

            return false;
        }
        return true;
    }

    /**
     * Show tips.
     *
     * @param tips the tips
     */
    private void showTips(String tips) {
        // Shows a one-button dialog with the message; its OK button only dismisses it.
        final BaseDialog dialog = new BaseDialog(this, false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(tips);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        MyRequestModel myRequestModel = new MyRequestModel();
        // Sends type "5" and the account for the code request. telephoneCode is left out only for
        // "+86"; any other value is sent, including the empty string set in loadUserInfo.
        myRequestModel.put("type", "5");
        myRequestModel.put("account", account);
        if (!telephoneCode.equals("+86")) {
            myRequestModel.put("telephoneCode", telephoneCode);
        }
        String url = "/userCenter/member/v2/sendCode";
        OkhttpUtil.post(url, myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                tvSendCode.setEnabled(true);
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.e("发送验证码 :" + data);
                ResponseModel responseModel = JsonUtil.json2Object(data, ResponseModel.class);
                if (responseModel == null) {
                    return;
                }
                int code = responseModel.getCode();
                // 10000 is the success code checked by all four requests on this screen, and 60004
                // and 60005 lead to the login screen.
                if (code == 10000) {
                    // Only successful sends count toward the verification threshold in onClick.
                    // The countdown runs App.requestTimeout milliseconds in one-second ticks and
                    // enables the button again when it ends.
                    sendCount++;
                    codeTimer = new CodeCountDownTimer(App.requestTimeout, TIMER_INTERVAL);
                    codeTimer.start();
                    tvSendCode.setEnabled(false);
                    ToastUtil.showToast(getApplicationContext(), "发送成功");
                } else if (code == 60005 || code == 60004) {
                    // The button is enabled again so that a code can be requested after signing
                    // in.
                    LoginActivity.actionStart(DouHandselActivity.this, 1);
                    tvSendCode.setEnabled(true);
                } else {
                    ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
                    tvSendCode.setEnabled(true);
                }
            }
        });
    }

    /**
     * Validate input boolean.
     *
     * @return the boolean
     */
    private boolean validateInput() {
        // Checks, in order, that an amount is present, that it is within the balance, that a
        // receiving account is given and that a code is entered, and stops at the first failure.
        // Each passing value is kept in its field for transfer and for the rerun in
        // onActivityResult.
        amount = etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showToast(this, R.string.hint_dou_handsel_num);
            return false;
        }
        if (!checkAmount()) {
            showTips("可用" + typeNames.get(selectedType - 1) + "为: " + usableAmount);
            return false;
        }

        receiveAccount = etReceiveAccount.getText().toString().trim();
        if (TextUtils.isEmpty(receiveAccount)) {
            ToastUtil.showToast(this, R.string.hint_dou_receive_account);
            return false;
        }

        code = etInputCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, R.string.str_hitin_input_code);
            return false;
        }

        return true;
    }

    /**
     * Load account info.
     */
    private void loadAccountInfo() {
        // On success it first asks for the transferable balance of the current type and then
        // stores the five commission rates, which stay 0 until this reply arrives.
        MyRequestModel model = new MyRequestModel();
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        String url = "/userCenter/member/v1/getMemberAccountInfo";
        OkhttpUtil.post(url, model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在加载...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.e("豆豆转赠 个人账户金额:" + data);
                AccountAssetsResponse responseModel = JsonUtil.json2Object(data, AccountAssetsResponse.class);
                if (responseModel == null) {
                    return;
                }
                if (responseModel.getCode() == 10000) {
                    loadTransferableAmount();
                    AccountAssets userInfo = responseModel.getData();
                    blessBeanCommissionPer = userInfo.getBlessBeanCommissionPer();
                    hbeanCommissionPer = userInfo.getHbeanCommissionPer();
                    rbeanCommissionPer = userInfo.getRbeanCommissionPer();
                    studyBeanCommissionPer = userInfo.getStudyBeanCommissionPer();
                    okBeanCommissionPer = userInfo.getOkBeanCommissionPer();
                } else {
                    ToastUtil.showToast(DouHandselActivity.this, responseModel.getMsg());
                }
            }
        });
    }

    /**
     * 获取对应可转账福豆
     */
    private void loadTransferableAmount() {
        // Asks for the balance of selectedType. It runs after account info loads, on each type
        // change, and after a cancelled login with request code 2.
        MyRequestModel model = new MyRequestModel();
        model.put("type", selectedType);
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        String url = "/userCenter/member/v2/fund/transfer/able/amount";
        OkhttpUtil.post(url, model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在加载...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.e("获取对应可转账福豆：" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");
                    if (code == 10000) {
                        JSONObject jsonDate = object.optJSONObject("data");
                        // checkAmount compares against usableAmount, and the tips show it.
                        usableAmount = (float) jsonDate.optDouble("amount");
                        // The labels are refreshed only here, so the displayed type and balance
                        // change when the reply arrives, not when the type is picked.
                        tvNumType.setText(typeNames.get(selectedType - 1));
                        tvUsableNum.setText("" + usableAmount);
                    } else if (code == 60005 || code == 60004) {
                        // Request code 2 makes onActivityResult call this method again.
                        LoginActivity.actionStart(DouHandselActivity.this, 1, 2);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Transfer.
     */
    private void transfer() {
        // Posts the fields stored by validateInput together with selectedType. The same stored
        // values are reused when onActivityResult reruns this after a login with request code 3.
        MyRequestModel model = new MyRequestModel();
        model.put("account", receiveAccount);
        model.put("amount", amount);
        model.put("code", code);
        model.put("type", selectedType);
        model.put("userId", userId);
        String url = "/userCenter/member/v2/fund/transfer";
        OkhttpUtil.post(url, model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在加载...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.e("豆转赠结果:" + data);
                ResponseModel responseModel = JsonUtil.json2Object(data, ResponseModel.class);
                if (responseModel == null) {
                    return;
                }
                int code = responseModel.getCode();
                if (code == 10000) {
                    // Opens the success screen with request code 1; its close result finishes this
                    // activity in onActivityResult.
                    DouHandselSuccActivity.actionStart(DouHandselActivity.this, 1, amount, receiveAccount, typeNames.get
                            (selectedType - 1));
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(DouHandselActivity.this, 1, 3);
                } else {
                    ToastUtil.showToast(DouHandselActivity.this, responseModel.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls that would write to tvSendCode after
        // the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dou_handsel;
    }


    /**
     * The type Clear text watcher.
     */
    private class ClearTextWatcher implements TextWatcher {
        /**
         * The Type.
         */
        private int type;

        /**
         * Instantiates a new Clear text watcher.
         *
         * @param type the type
         */
        ClearTextWatcher(int type) {
            // type 1 is the amount field and type 2 the receiving account; other values toggle
            // nothing.
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon shows only when the trimmed text is non-empty, so spaces alone keep
            // it hidden.
            boolean pwd = s.toString().trim().length() > 0;
            if (pwd) {
                switch (type) {
                    case 1:
                        ivNumberClose.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ivReceiveAccountClose.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                switch (type) {
                    case 1:
                        ivNumberClose.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivReceiveAccountClose.setVisibility(View.GONE);
                        break;
                }
            }
            // Only the amount field drives the fee, which is recomputed on every edit.
            if (1 == type) {
                String snum = s.toString().trim();
                updateFee(snum);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The type Code count down timer.
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * Instantiates a new Code count down timer.
         *
         * @param millisInFuture    the millis in future
         * @param countDownInterval the count down interval
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds; for example, 59500 ms remaining reads "59s".
            tvSendCode.setText("倒计时 " + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvSendCode.setText(R.string.reg_code_resend);
            tvSendCode.setEnabled(true);
        }
    }
}
