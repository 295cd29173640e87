/*
 * Collects a withdrawal request (amount, bank name, account number, holder name and an SMS code)
 * and posts it to the fund apply endpoint. initData picks the account the code goes to and calls
 * loadMemberInfo, which prefills the bank fields and shows the withdrawable balance. InputWatcher
 * instances keep five filled flags that gate the submit button, and validateInput must pass before
 * submitWithdraw runs. tv_send_code asks for a code through sendSmsCode, which starts
 * CodeCountDownTimer on success; after three sends, CodeDialogHelper's dialog comes first.
 * withdrawSucceeded turns a successful withdrawal into RESULT_OK when the user leaves.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 提现页面
 */
public class TixianActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView img_title_bar_back;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.bt_right)
    private TextView bt_right;
    @ViewInject(id = R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(id = R.id.et_money)
    private EditText et_money;
    @ViewInject(id = R.id.et_bank)
    private EditText et_bank;
    @ViewInject(id = R.id.et_bank_num)
    private EditText et_bank_num;
    @ViewInject(id = R.id.et_bank_user)
    private EditText et_bank_user;
    @ViewInject(id = R.id.btn_tixian)
    private Button btn_tixian;
    @ViewInject(id = R.id.tv_my_account_mobile)
    private TextView tv_my_account_mobile;
    @ViewInject(id = R.id.et_input_code)
    private EditText et_input_code;
    @ViewInject(id = R.id.tv_send_code)
    private TextView tv_send_code;

    /**
     * Set and cleared by InputWatcher as each field gains or loses text; btn_tixian is enabled
     * only while all five are true.
     */
    private boolean moneyFilled;
    private boolean bankFilled;
    private boolean bankNumFilled;
    private boolean bankUserFilled;
    private boolean codeFilled;
    /**
     * Withdrawable balance from loadMemberInfo; it is only displayed in tv_total_money and
     * validateInput never compares the amount against it.
     */
    private double balance;
    /**
     * Whole-unit amount parsed in validateInput and posted by submitWithdraw; input with decimals
     * such as 150.5 fails Integer.parseInt and is rejected.
     */
    private int amount;
    /**
     *开户行
     */
    private String bankName;
    /**
     *银行账号
     */
    private String bankAccount;
    /**
     *开户者的真实姓名
     */
    private String bankAccountName;
    /**
     *手机短信验证码
     */
    private String smsCode;
    /**
     * Tick period for the resend countdown; the countdown's total length comes from
     * App.requestTimeout.
     */
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * A new timer is created on every successful send, and onDestroy cancels the one held here.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * code验证次数
     */
    private int sendCount;
    /**
     * 用户填写信息提交之后，电话号码或者邮箱号码
     */
    private String account;
    /**
     * 如果是国外的电话号码，会有电话号码的 地区码
     */
    private String telephoneCode;
    /**
     * Tell each InputWatcher which field it observes, and so which filled flag it updates.
     */
    private final int MONEY_WATCHER_ID = 1;
    private final int BANK_WATCHER_ID = 2;
    private final int BANK_NUM_WATCHER_ID = 3;
    private final int BANK_USER_WATCHER_ID = 4;
    private final int CODE_WATCHER_ID = 5;
    /**
     * Set only after the server accepts a withdrawal; back navigation then reports RESULT_OK to
     * the caller.
     */
    private boolean withdrawSucceeded;

    public static void actionStart(Context context)
    {
        Intent intent = new Intent(context, TixianActivity.class);
        context.startActivity(intent);
    }

    public final static int REQUEST_CODE = 1;

    /**
     * Callers that start the screen this way get RESULT_OK back only if a withdrawal succeeded.
     */
    public static void actionStartForResult(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, TixianActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_tixian;
    }

    @Override
    protected void initData()
    {
        tv_title.setText("提现详情");
        bt_right.setText("提现记录");
        // Prefers the mobile number; an empty mobile falls back to the account, which may be an
        // email, and then telephoneCode is never read.
        account = UserSessionUtil.getUserInfo().getMobile();
        if (TextUtils.isEmpty(account))
        {
            account = UserSessionUtil.getUserInfo().getAccount();
        } else
        {
            // 国际电话的 编码
            telephoneCode = UserSessionUtil.getUserInfo().getTelephoneCode();
        }
        // Both values are turned into empty strings here, so the contains("@") check below and
        // telephoneCode.equals in sendSmsCode never run on null.
        account = account == null ? "" : account;
        telephoneCode = telephoneCode == null ? "" : telephoneCode;
        // 解决空指针
        tv_my_account_mobile.setText(getString(R.string.send_mobile_code_to,
                account.contains("@") ? PhoneUtils.dealWithEmail(account) : PhoneUtils.dealWithPhone(account)));
        bt_right.setVisibility(View.VISIBLE);
        bindListeners();
        // Starts disabled; the watchers enable it once every field has text, and loadMemberInfo's
        // setText calls can fill three of them.
        btn_tixian.setEnabled(false);
        loadMemberInfo();
    }

    private void bindListeners()
    {
        img_title_bar_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
        et_money.addTextChangedListener(new InputWatcher(MONEY_WATCHER_ID));
        et_bank.addTextChangedListener(new InputWatcher(BANK_WATCHER_ID));
        et_bank_num.addTextChangedListener(new InputWatcher(BANK_NUM_WATCHER_ID));
        et_bank_user.addTextChangedListener(new InputWatcher(BANK_USER_WATCHER_ID));
        et_input_code.addTextChangedListener(new InputWatcher(CODE_WATCHER_ID));
        tv_send_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_title_bar_back:
                if (withdrawSucceeded)
                {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.bt_right:
                // Request code 1 matches onActivityResult, which reloads member info when the
                // record screen comes back with RESULT_OK.
                FundApplyRecordActivity.actionStartForResult(this, 1);
                break;
            case R.id.btn_tixian:
                if (validateInput())
                {
                    // Disabled before posting so repeated taps cannot send a second request;
                    // submitWithdraw's onFinish enables it again.
                    btn_tixian.setEnabled(false);
                    submitWithdraw();
                }
                break;
            case R.id.tv_send_code:
                // sendCount counts only replies with code 10000, so the fourth tap after three
                // accepted sends opens CodeDialogHelper's dialog; a true result resets the counter
                // and sends.
                if (sendCount >= 3)
                {
                    CodeDialogHelper.showCodeDialog(this, new BooleanCallback()
                    {
                        @Override
                        public void isTrue(boolean istrue)
                        {
                            if (istrue)
                            {
                                sendCount = 0;
                                tv_send_code.setEnabled(false);
                                sendSmsCode();
                            }
                        }
                    });
                } else
                {
                    // Disabled at once to block repeat taps; sendSmsCode enables it again on
                    // network failure or a non-success code, and the countdown enables it when it
                    // ends.
                    tv_send_code.setEnabled(false);
                    sendSmsCode();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        if (withdrawSucceeded)
        {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        // Stops pending ticks so the timer does not update tv_send_code after the screen is gone.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证用户输入的信息
     */
    private boolean validateInput()
    {
        boolean isOk = false;
        String money = et_money.getText().toString().trim();
        try
        {
            // Any text that is not an integer, such as an empty field, "150.5" or "abc", shows the
            // range tip and returns false before the other fields are read.
            amount = Integer.parseInt(money);
        } catch (NumberFormatException e)
        {
            showTipDialog("100以上可提现，只能提10的整数倍");
            return false;
        }
        // These are copied even when the amount later fails the range check; submitWithdraw reads
        // them from these fields.
        bankName = et_bank.getText().toString().trim();
        bankAccount = et_bank_num.getText().toString().trim();
        bankAccountName = et_bank_user.getText().toString().trim();
        smsCode = et_input_code.getText().toString().trim();
        // Accepts 100 to 10000 in steps of 10. For example, 150 passes, and 90 and 155 show the
        // step tip. 10010 is a multiple of 10 above the cap, so it reaches the cap tip. 10005
        // shows the step tip, not the cap tip.
        if (100 <= amount && amount <= 10000 && amount % 10 == 0)
        {
            isOk = true;
        } else if (amount < 100 || amount % 10 != 0)
        {
            showTipDialog("100以上可提现，只能提10的整数倍");
        } else if (amount > 10000)
        {
            showTipDialog("提现金额不能高于10000");
        }
        return isOk;
    }

    /**
     * 提示对话框
     */
    private void showTipDialog(final String msg)
    {
        // The only close action wired here is the tv_ok button.
        final BaseDialog tipDialog = new BaseDialog(this, false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_msg.setText(msg);
        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(view);
        tipDialog.show();
    }

    /**
     * Posts the values captured by validateInput plus the session user id. onStart and onFinish
     * wrap the request in a progress dialog, and onFinish enables btn_tixian again whatever the
     * reply.
     */
    private void submitWithdraw()
    {
        MyRequestModel model = new MyRequestModel();
        model.put("amount", amount);
        model.put("bankName", bankName);
        model.put("bankAccount", bankAccount);
        model.put("bankAccountName", bankAccountName);
        model.put("smsCode", smsCode);
        model.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/userCenter/fund/member/apply/v1/add", model, new OkhttpUtil.OkhttpCallback()
        {
            @Override
            public void onStart()
            {
                ProgressDialogUtil.showProgressDialog("申请提现中...");
            }

            @Override
            public void onFinish()
            {
                ProgressDialogUtil.dismissProgressDialog();
                btn_tixian.setEnabled(true);
            }

            @Override
            public void onSuccess(String t)
            {
                LogUtils.e("申请提现：" + t);
                ResponseModel responseModel = JsonUtil.json2Object(t, ResponseModel.class);
                int code = responseModel.getCode();
                switch (code)
                {
                    // Success marks the flag, sets RESULT_OK for the caller, opens the record list
                    // and closes this screen.
                    case 10000:
                        withdrawSucceeded = true;
                        setResult(RESULT_OK);
                        FundApplyRecordActivity.actionStart(TixianActivity.this);
                        finish();
                        break;
                    // Codes 60004 and 60005 open login with request code 1; each request in this
                    // class handles the pair this way.
                    case 60005:
                    case 60004:
                        LoginActivity.actionStart(TixianActivity.this, 1);
                        break;
                    default:
                        String msg = responseModel.getMsg();
                        // A server message containing "一次" is replaced by the fixed monthly-limit
                        // tip dialog; any other message is shown as a toast.
                        if (msg.contains("一次"))
                        {
                            showTipDialog("每月只能提现一次");
                        } else
                        {
                            ToastUtil.showToast(TixianActivity.this, msg);
                        }
                        break;

                }
            }
        });
    }

    private void showSuccessDialog()
    {
        // Cannot be dismissed by back or an outside touch. Closing it with its icon reloads member
        // info so the balance is refreshed.
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tixian_succ, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.dialog_iv_close);
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                loadMemberInfo();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 加载用户的账号信息
     */
    private void loadMemberInfo()
    {
        // Called from initData and again when the record screen returns RESULT_OK.
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/fund/member/apply/v1/memberInfo", model, new OkhttpUtil.OkhttpCallback()
        {
            @Override
            public void onStart()
            {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish()
            {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String t)
            {
                LogUtils.e("提现用户信息:" + t);
                try
                {
                    JSONObject obj = new JSONObject(t);
                    int code = obj.optInt("code");
                    switch (code)
                    {
                        case 10000:
                            JSONObject jsonObject = obj.optJSONObject("data");
                            // Putting server values into the EditTexts fires InputWatcher, so
                            // non-empty values mark those fields filled just as typing would.
                            bankName = jsonObject.optString("bankName");
                            et_bank.setText(bankName);
                            bankAccount = jsonObject.optString("bankAccount");
                            et_bank_num.setText(bankAccount);
                            bankAccountName = jsonObject.optString("bankAccountName");
                            et_bank_user.setText(bankAccountName);
                            // abledBalance is shown with two decimals; for example, 1234.5
                            // displays as 1234.50.
                            balance = jsonObject.optDouble("abledBalance");
                            try
                            {
                                DecimalFormat df = new DecimalFormat("0.00");
                                tv_total_money.setText(df.format(balance));
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(TixianActivity.this, 1);
                            break;
                        default:
                            // Other codes show the server message; a malformed reply only ends in
                            // the JSONException catch below.
                            ToastUtil.showToast(getApplicationContext(), obj.getString("msg"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Request code 1 is the one used when the record screen is opened from bt_right.
            case 1:
                if (resultCode == RESULT_OK)
                {
                    loadMemberInfo();
                }
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode()
    {
        MyRequestModel model = new MyRequestModel();
        model.put("type", "16");
        model.put("account", account);
        // The region code is added for every value except "+86", including the empty string left
        // when no code was stored.
        if (!telephoneCode.equals("+86"))
        {
            model.put("telephoneCode", telephoneCode);
        }
        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.OkhttpCallback()
        {
            @Override
            public void onStart()
            {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish()
            {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e)
            {
                // A network failure lets the user tap again without a countdown.
                tv_send_code.setEnabled(true);
                ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
            }

            @Override
            public void onSuccess(String t)
            {
                LogUtils.e("发送验证码 :" + t);
                ResponseModel responseModel = JsonUtil.json2Object(t, ResponseModel.class);
                if (null != responseModel)
                {
                    int code = responseModel.getCode();
                    switch (code)
                    {
                        case 10000:
                            // Feeds the three-send check in onClick.
                            sendCount++;
                            // Counts down from App.requestTimeout milliseconds, ticking once per
                            // second.
                            countDownTimer = new CodeCountDownTimer(App.requestTimeout, TICK_INTERVAL_MS);
                            countDownTimer.start();
                            tv_send_code.setEnabled(false);
                            ToastUtil.showToast(getApplicationContext(), "发送成功");
                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(TixianActivity.this, 1);
                            tv_send_code.setEnabled(true);
                            break;
                        default:
                            ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
                            tv_send_code.setEnabled(true);
                    }

                }
            }
        });
    }

    /**
     * 验证码 CountDownTimer
     */
    class CodeCountDownTimer extends CountDownTimer
    {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Whole seconds left, rounded down: 59400 ms shows 59s.
            tv_send_code.setText("倒计时 " + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish()
        {
            // Restores the resend label and lets the user request another code.
            tv_send_code.setText(R.string.reg_code_resend);
            tv_send_code.setEnabled(true);
        }
    }

    /**
     * EditText 输入监听
     */
    private class InputWatcher implements TextWatcher
    {
        /**
         * One of the five watcher ids, and it chooses which filled flag this watcher sets.
         */
        private int watcherId;

        InputWatcher(int id)
        {
            watcherId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Text is trimmed, so input made only of spaces counts as empty.
            String input = s.toString().trim();
            if (input.length() > 0)
            {
                switch (watcherId)
                {
                    case MONEY_WATCHER_ID:
                        moneyFilled = true;
                        break;
                    case BANK_WATCHER_ID:
                        bankFilled = true;
                        break;
                    case BANK_NUM_WATCHER_ID:
                        bankNumFilled = true;
                        break;
                    case BANK_USER_WATCHER_ID:
                        bankUserFilled = true;
                        break;
                    case CODE_WATCHER_ID:
                        codeFilled = true;
                        break;
                }
                // Submit enables only while each of the five fields has non-empty text.
                if (moneyFilled && bankFilled && bankNumFilled && bankUserFilled && codeFilled)
                {
                    btn_tixian.setEnabled(true);
                }
            } else
            {
                switch (watcherId)
                {
                    case MONEY_WATCHER_ID:
                        moneyFilled = false;
                        break;
                    case BANK_WATCHER_ID:
                        bankFilled = false;
                        break;
                    case BANK_NUM_WATCHER_ID:
                        bankNumFilled = false;
                        break;
                    case BANK_USER_WATCHER_ID:
                        bankUserFilled = false;
                        break;
                    case CODE_WATCHER_ID:
                        codeFilled = false;
                        break;
                }
                // Emptying any one field clears its flag and disables submit at once.
                btn_tixian.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }
}
