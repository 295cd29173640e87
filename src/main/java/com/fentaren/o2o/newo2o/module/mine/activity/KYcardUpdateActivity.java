/*
 * Lets the signed-in user upgrade a health card, passed in through the Intent, to one of the
 * options the server offers, confirmed by an SMS code. init resolves the user's mobile and dial
 * code, reads the card, sets up a two-column grid whose adapter reports taps through onSelect, and
 * then loads the upgrade options for the card. The send-code flow matches the giving screen: the
 * button is disabled per request, a ResendCountdown re-enables it, and after three accepted sends
 * a dialog check must pass. Submitting needs a card, a selected option and a code; upgradeCard
 * then creates an order and hands its id and price to the charge upload screen. When the server
 * asks for a new login, the request code given to LoginActivity lets onActivityResult rerun the
 * load or the upgrade.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.module.mine.adapter.BankCardAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsItem2;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsListResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCard;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderSummary;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderSummaryResponse;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 康养卡 升级页面
 */
public class KYcardUpdateActivity extends BaseActivity implements View.OnClickListener, BankCardAdapter.CardOptionListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView titleBackIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_submit)
    private TextView submitButton;
    @ViewInject(id = R.id.recycler_view)
    private RecyclerView cardList;

    @ViewInject(id = R.id.tv_my_account_mobile)
    private TextView mobileText;
    @ViewInject(id = R.id.et_input_code)
    private EditText codeInput;
    @ViewInject(id = R.id.tv_send_code)
    private TextView sendCodeButton;
    /**
     * Card to upgrade, from the Intent extras; when it is null no options load and submit does
     * nothing.
     */
    private HealthCard card;
    private String mobile;
    /**
     * Empty rather than null after init; the profile dial code is read only when a mobile exists.
     */
    private String telephoneCode;
    /**
     * Filled by checkInput from the trimmed code field and posted by upgradeCard.
     */
    private String veriCode;
    /**
     * Accepted sends since the last dialog check; at 3 the next send needs the CodeDialogHelper
     * dialog.
     */
    private int sendCount;
    /**
     * Options shown in the grid; loadUpgradeOptions appends to it and onSelect sets each item's
     * select flag.
     */
    private List<GoodsItem2> upgradeOptions;
    /**
     * Option picked in onSelect; checkInput refuses to submit while it is null.
     */
    private GoodsItem2 selectedOption;
    private BankCardAdapter optionAdapter;
    private ResendCountdown timer;
    /**
     * Request codes given to LoginActivity and matched in onActivityResult to decide which call to
     * repeat after login.
     */
    public static final int REQUEST_LOAD_OPTIONS = 1; //请求升级选项
    public static final int REQUEST_UPGRADE = 2;      //请求升级康养卡
    private static final String EXTRA_CARD = "kycard";
    /**
     * Tick length of the countdown; with integer division in onTick the label drops by one second
     * per tick.
     */
    private static final int TICK_INTERVAL_MS = 1000;

    /**
     * 开启本窗口
     *
     * @param context 上下文
     * @param card    卡实体
     */
    public static void actionStart(Context context, HealthCard card) {
        Intent intent = new Intent(context, KYcardUpdateActivity.class);
        intent.putExtra(EXTRA_CARD, card);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kycard_update;
    }

    @Override
    protected void init() {
        // Mobile first, else the account with no dial code read; both are turned into empty
        // strings when null.
        mobile = UserSessionUtil.getUserInfo().getMobile();
        if (TextUtils.isEmpty(this.mobile)) {
            mobile = UserSessionUtil.getUserInfo().getAccount();
        } else {
            telephoneCode = UserSessionUtil.getUserInfo().getTelephoneCode();
        }
        if (this.mobile == null) {
            this.mobile = "";
        }
        if (this.telephoneCode == null) {
            this.telephoneCode = "";
        }
        // getIntentData must precede loadUpgradeOptions, which skips the request when card is
        // null; setupViews must precede it too, since the response fills upgradeOptions and
        // notifies optionAdapter.
        getIntentData();
        setupViews();
        setListeners();
        loadUpgradeOptions();
    }

    /**
     * 初始化数据
     */
    private void setupViews() {
        //设置标题
        titleText.setText(R.string.ky_card_update);
        mobileText.setText(getString(R.string.send_mobile_code_to, PhoneUtils.dealWithPhone(mobile)));
        //初始化RecyclerView
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        cardList.setLayoutManager(manager);
        //初始化适配器
        upgradeOptions = new ArrayList<>();
        optionAdapter = new BankCardAdapter(this, upgradeOptions);
        //设置点击监听
        optionAdapter.setOptionListener(this);
        cardList.setAdapter(optionAdapter);
    }

    /**
     * 获取传递过来的卡数据
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(EXTRA_CARD)) {
                card = (HealthCard) bundle.getSerializable(EXTRA_CARD);
            }

        }
    }

    private void setListeners() {
        titleBackIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:   //返回
                finish();
                break;
            case R.id.tv_send_code:         //发送短信验证码
                // Below 3 accepted sends the code is requested at once with the button disabled;
                // at 3 or more the dialog must report true, which resets the counter before
                // sending.
                if (sendCount >= 3) {
                    CodeDialogHelper.showCodeDialog(KYcardUpdateActivity.this, new BooleanCallback() {
                        @Override
                        public void isTrue(boolean isCorrect) {
                            if (isCorrect) {
                                sendCount = 0;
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
            case R.id.tv_submit:            //提交
                //检测卡信息是否为空
                if (card == null) {
                    return;
                }
                //检测输入信息是否完善
                if (checkInput()) {
                    upgradeCard();
                }
                break;
        }
    }

    @Override
    public void onSelect(int position) {
        // Keeps a single selection: the tapped item is marked and stored in selectedOption, every
        // other item is unmarked, then the whole grid is redrawn. With three options and position
        // 1, items 0 and 2 end unselected and item 1 selected.
        for (int i = 0; i < upgradeOptions.size(); i++) {
            if (i == position) {
                selectedOption = upgradeOptions.get(i);
                upgradeOptions.get(i).setSelect(true);
            } else {
                upgradeOptions.get(i).setSelect(false);
            }
        }
        optionAdapter.notifyDataSetChanged();
        LogUtils.e("选中的卡名称： " + selectedOption.getName() + " id = " + selectedOption.getId());
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        MyRequestModel model = new MyRequestModel();
        // Same request as on the giving screen except that type is "8".
        model.put("type", "8");
        model.put("account", mobile);
        if (!telephoneCode.equals("+86")) {
            model.put("telephoneCode", telephoneCode);
        }
        OkhttpUtil.post("/userCenter/member/v2/sendCode", model, new OkhttpUtil.OkhttpCallback() {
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
                // Failure re-enables the button; the counter stays as it was.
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
                            // The countdown length comes from App.requestTimeout and ticks every
                            // TICK_INTERVAL_MS; the button stays disabled until
                            // ResendCountdown.onFinish.
                            sendCount++;
                            timer = new ResendCountdown(App.requestTimeout, TICK_INTERVAL_MS);
                            timer.start();
                            sendCodeButton.setEnabled(false);
                            ToastUtil.showToast(getApplicationContext(), "发送成功");
                            break;
                        case 60005:
                        case 60004:
                            // On 60005 or 60004 the login screen opens and the button is enabled
                            // again for a retry.
                            LoginActivity.actionStart(KYcardUpdateActivity.this, 1);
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
     * 检测是否信息选择完善
     */
    private boolean checkInput() {
        // The selection is checked before the code, each failing check showing its own toast; a
        // code of only spaces counts as missing.
        if (selectedOption == null) {
            ToastUtil.showToast(this, R.string.ky_card_update_select);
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
     * 加载卡升级选项
     */
    private void loadUpgradeOptions() {
        // Without a card there is no id to query, so the grid stays empty.
        if (card == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The card id is sent as a parameter of the GET request.
        params.put("id", card.getId());
        OkhttpUtil.get("/goodsCenter/app/healthcard/v1/upgradeableList", params, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("康养卡可升级列表: " + response);
                GoodsListResponse listResponse = JsonUtil.json2Object(response, GoodsListResponse.class);
                if (listResponse == null) {
                    return;
                }
                int code = listResponse.getCode();
                switch (code) {
                    case 10000:
                        List<GoodsItem2> options = listResponse.getData();
                        // A null or empty list leaves the grid unchanged; results are appended to
                        // the items already held.
                        if (options != null && options.size() > 0) {
                            upgradeOptions.addAll(options);
                            optionAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 60004:
                    case 60005:
                        //重新登录
                        LoginActivity.actionStart(KYcardUpdateActivity.this, RESULT_FIRST_USER, REQUEST_LOAD_OPTIONS);
                        break;
                    default:
                        ToastUtil.showToast(KYcardUpdateActivity.this, listResponse.getMsg());
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Repeats the interrupted call only when the result is RESULT_CANCELED and an Intent came
        // back; any other result, or a null Intent, does nothing.
        if ((resultCode == RESULT_CANCELED) && (data != null)) {
            switch (requestCode) {
                case REQUEST_LOAD_OPTIONS:      //加载可升级卡的选择列表
                    loadUpgradeOptions();
                    break;
                case REQUEST_UPGRADE:           //康养卡升级
                    // upgradeCard reuses selectedOption, card and veriCode as they stood at the
                    // first attempt.
                    upgradeCard();
                    break;
            }
        }
    }

    /**
     * 康养卡升级
     */
    private void upgradeCard() {
        // Sends the chosen option as goodsId, the card as healthCardId, the code from checkInput
        // and the mobile it went to; call only after checkInput has passed, since selectedOption
        // must be set.
        MyRequestModel model = new MyRequestModel();
        model.put("goodsId", selectedOption.getId());
        model.put("healthCardId", card.getId());
        model.put("veriCode", veriCode);
        model.put("veriMobile", mobile);
        OkhttpUtil.post("/tradeCenter/healthCardOrder/v1/upgrade", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("康养卡升级 :" + response);
                OrderSummaryResponse summaryResponse = JsonUtil.json2Object(response, OrderSummaryResponse.class);
                if (summaryResponse == null) {
                    return;
                }
                int code = summaryResponse.getCode();
                switch (code) {
                    case 10000:
                        // A success without order data does nothing: no event and no navigation.
                        OrderSummary orderSummary = summaryResponse.getData();
                        if (orderSummary != null) {
                            // The sticky refresh event lets card lists that subscribe later still
                            // refresh. The order id and price then go to
                            // UploadChargeRecordActivity; an empty totalPrice is passed as 0,
                            // otherwise it is parsed as a float, so "199.5" becomes 199.5f.
                            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYCARD_FLUSH_DATA.ordinal(), null));
                            /**
                             * 进入收银台页面
                             */
                            UploadChargeRecordActivity.actionStart(KYcardUpdateActivity.this, orderSummary.getId(), true, TextUtils.isEmpty(orderSummary.getTotalPrice()) ? 0 : Float.parseFloat(orderSummary.getTotalPrice()));
                            // Finishing after the launch keeps Back from returning to the
                            // submitted upgrade form.
                            KYcardUpdateActivity.this.finish();
                        }
                        break;
                    // The login request uses code 2, the value of REQUEST_UPGRADE, so a return
                    // from login reruns upgradeCard.
                    case 60004:
                    case 60005:
                        //重新登录
                        LoginActivity.actionStart(KYcardUpdateActivity.this, RESULT_FIRST_USER, 2);
                        break;
                    default:
                        ToastUtil.showToast(KYcardUpdateActivity.this, summaryResponse.getMsg());
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would touch sendCodeButton after destruction; clearing the
        // field drops the reference.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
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
            // Shows the remaining whole seconds, rounded down by integer division.
            sendCodeButton.setText("倒计时 " + (millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Resets the label and re-enables the button that the send flow disabled.
            sendCodeButton.setText(R.string.reg_code_resend);
            sendCodeButton.setEnabled(true);
        }
    }
}
