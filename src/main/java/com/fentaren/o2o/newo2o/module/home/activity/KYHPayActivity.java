/*
 * Runs the checkout screen for a KYH order: it reads the submitted order from the launching
 * intent, fetches the member's balance and fudou score, and lets the user pay by fudou alone,
 * balance alone, Alipay or WeChat alone, or balance plus one of those channels. Click handlers and
 * a debounced balance check set four use-flags, and updatePayState turns them into paymentType,
 * payType and payAmount, which submitPay sends to the server. Once the server accepts the request,
 * the code starts Alipay on a worker thread, starts WeChat, or treats the order as paid. Success
 * comes back as a sticky EventBus event that handleEventBus turns into the success layout, and
 * payState decides whether leaving asks for confirmation.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.ConfirmDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.KYHsubmitOrder;
import com.fentaren.o2o.newo2o.module.mine.activity.KYHorderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.module.pay.model.PayResponse;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The payment-method state lives in the use-flags and float totals declared lower down. The
 * activity reads and writes them only from click handlers, the debounce task, the network
 * callbacks and the two Handlers.
 */
public class KYHPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key is written by actionStart and read back by loadOrderInfo, so the two must stay
     * in step.
     */
    private static final String ORDER_INFO_KEY = "order_info";

    /***********
     * 标题
     **************/
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    /***********
     * 主布局
     **************/
    @ViewInject(id = R.id.rl_pay_sucess)
    private RelativeLayout paySuccessLayout;
    @ViewInject(id = R.id.rl_pay_erro)
    private RelativeLayout payErrorLayout;
    @ViewInject(id = R.id.ll_paytype)
    private RelativeLayout payTypeLayout;
    @ViewInject(id = R.id.ll_ts)
    private LinearLayout tipsLayout;

    /**
     * A new dialog is built on every back attempt, and this field keeps the latest one so the
     * cancel callback can dismiss it.
     */
    private ConfirmDialog exitDialog;
    /**
     * Set to true once the server accepts a pay request, so that the request's onFinish does not
     * re-enable the pay button while an outside channel is open. Only resumePayButton clears it.
     */
    private boolean payInProgress;

    /**
     * Passing the order here is the only way the screen gets its data: loadOrderInfo reads this
     * extra, and every later step uses the order and the totals parsed from it.
     */
    public static void actionStart(Context context, KYHsubmitOrder order) {
        Intent it = new Intent(context, KYHPayActivity.class);
        it.putExtra(ORDER_INFO_KEY, order);
        context.startActivity(it);
    }

    /**
     * Parses the bean and price totals once. All later comparisons use these floats rather than
     * the order's strings: the fudou check, the balance cap and the payAmount arithmetic. If the
     * extra is absent, order and both totals keep their defaults.
     */
    private void loadOrderInfo() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(ORDER_INFO_KEY)) {
            order = (KYHsubmitOrder) bundle.getSerializable(ORDER_INFO_KEY);

            beanTotal = Float.parseFloat(order.getPayTotalBean());
            priceTotal = Float.parseFloat(order.getPayTotalPrice());
        }
    }

    /**
     * The create time is read as epoch milliseconds. If parsing fails, the exception is caught and
     * the time field stays empty while the rest of the setup continues. loadAccountInfo is started
     * last because its callback picks the default pay method, and that choice needs the order
     * fields.
     */
    private void showOrderInfo() {
        titleText.setText("付款结算");
        orderNoText.setText(order.getOrderNo());
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(new Date(Long.parseLong(order.getCreateTime())));
            orderTimeText.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadAccountInfo();
    }

    /**
     * The text watcher on the balance input is what drives the delayed balance check. Every
     * programmatic setText on that field therefore also triggers a check and an updatePayState one
     * second later.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        balanceInput.addTextChangedListener(new AmountTextWatcher());
        fudouIcon.setOnClickListener(this);
        balanceIcon.setOnClickListener(this);

        weixinIcon.setOnClickListener(this);
        alipayIcon.setOnClickListener(this);

        payButton.setOnClickListener(this);
        orderCenterButton.setOnClickListener(this);
        shoppingButton.setOnClickListener(this);
        repayButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // payState is 0 until a success or failure is recorded. Only an unpaid order warns before
        // leaving, and after success or failure the screen just closes.
        if (payState == 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch that changes a pay method updates the use-flags, the icon selection and the
        // visible input together. It then calls updatePayState directly, or does so through the
        // debounced check when it sets the input text.
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_go_to_order_center:
                KYHorderCenterActivity.actionStart(this, 0);
                finish();
                break;

            case R.id.btn_to_shopping:
                MainActivity.actionStart(KYHPayActivity.this, true);
                finish();
                break;

            case R.id.btn_to_repay:
                // Returns from the failure view to the method picker and enables the pay button
                // directly. payInProgress and the chosen flags are left unchanged, so the previous
                // selection is paid again.
                payErrorLayout.setVisibility(View.GONE);
                paySuccessLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                payTypeLayout.setVisibility(View.VISIBLE);
                payButton.setEnabled(true);
                break;

            case R.id.img_title_bar_back:
                if (payState == 0) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tv_pay:
                submitPay();
                break;
            case R.id.iv_fudou:
                // 使用福豆
                useFudou = true;
                useBalance = false;
                useWeixin = false;
                useAlipay = false;
                balanceInput.setVisibility(View.GONE);
                fudouIcon.setSelected(true);
                balanceIcon.setSelected(false);
                weixinIcon.setSelected(false);
                alipayIcon.setSelected(false);
                tipsText.setText(fudouNote);
                orderMoneyText.setText(order.getPayTotalBean() + "康养福豆");
                updatePayState(0f);
                break;
            case R.id.iv_yue:
                // 使用余额
                useFudou = false;
                // Balance toggles on each tap. Turning it on fills the input with the smaller of
                // balance and priceTotal: for balance 30 and price 100 that is 30.0. The watcher
                // then runs the check, which calls updatePayState(30), so no direct call is needed
                // here.
                useBalance = !useBalance;
                fudouIcon.setSelected(false);
                balanceIcon.setSelected(useBalance);
                balanceInput.setVisibility(useBalance ? View.VISIBLE : View.GONE);
                tipsText.setText(cashNote);
                orderMoneyText.setText(getString(R.string.price_prefix, order.getPayTotalPrice()));
                if (useBalance) {
                    float balanceVal = balance >= priceTotal ? priceTotal : balance;
                    balanceInput.setText(balanceVal + "");
                } else {
                    // With balance off and no channel chosen, updatePayState falls to the default
                    // case and disables the button.
                    updatePayState(0f);
                }
                break;
            case R.id.iv_weixin_select: {
                // 使用微信
                float inputValue = getInputAmount();

                // 如果余额足够，那么取消使用现金抵扣
                if (inputValue >= priceTotal && useBalance) {
                    useBalance = false;
                    balanceIcon.setSelected(false);
                    balanceInput.setVisibility(View.GONE);
                }

                // 选中微信之后亦不可选中福豆
                useFudou = false;
                // Tapping WeChat again unselects it. Alipay is always cleared, so at most one
                // outside channel is flagged at a time.
                useWeixin = !useWeixin;
                useAlipay = false;
                fudouIcon.setSelected(false);
                weixinIcon.setSelected(useWeixin);
                alipayIcon.setSelected(false);

                updatePayState(inputValue);
                break;
            }
            case R.id.iv_zhifubao_select: {
                // 使用支付宝

                float inputValue = getInputAmount();
                // 如果余额足够，那么取消使用现金抵扣
                if (inputValue >= priceTotal && useBalance) {
                    useBalance = false;
                    balanceIcon.setSelected(false);
                    balanceInput.setVisibility(View.GONE);
                }

                // 选中支付宝之后亦不可选中福豆
                useFudou = false;
                // Toggles Alipay and always clears WeChat, so updatePayState never sees both
                // channels set at once.
                useAlipay = !useAlipay;
                useWeixin = false;
                fudouIcon.setSelected(false);
                weixinIcon.setSelected(false);
                alipayIcon.setSelected(useAlipay);
                updatePayState(inputValue);
                break;
            }
        }
    }

    /**
     * Returns the trimmed input as a float, or 0f when the field is empty or not a number ("12.5"
     * gives 12.5, "abc" gives 0). Callers therefore treat bad text the same as no balance.
     */
    private float getInputAmount() {
        String balanceInputVal = balanceInput.getText().toString().trim();
        if (!TextUtils.isEmpty(balanceInputVal)) {
            try {
                return Float.parseFloat(balanceInputVal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0f;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by the interface.
     */
    class AmountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 用户修改输入框的值根据选中的支付方式进行相应检查
            debounceHandler.removeCallbacks(balanceCheckTask);
            debounceHandler.postDelayed(balanceCheckTask, 1000);
        }
    }

    /**
     * Runs on the main thread through debounceHandler, so it may touch views and the flags
     * directly.
     */
    Runnable balanceCheckTask = new Runnable() {
        @Override
        public void run() {
            float inputValue = getInputAmount();
            // 余额与支付金额比较
            if (inputValue > balance || inputValue > priceTotal) {
                // 无效的输入值
                balanceInput.setText("0");
                ToastUtil.showToast(KYHPayActivity.this, "输入的余额值不符");
                return;
            } else if (inputValue >= priceTotal) {
                useWeixin = false;
                weixinIcon.setSelected(false);
                useAlipay = false;
                alipayIcon.setSelected(false);
            }

            updatePayState(inputValue);
        }
    };

    /**
     * Turns the four flags into paymentType and payType, then sets payAmount and the button state
     * for submitPay. The later checks override the earlier ones, so a combined
     * balance-plus-channel choice ends as type 5 or 6 only when a positive balance amount is
     * entered. For example, balance plus Alipay with input 0 gives type 3.
     */
    private void updatePayState(float inputValue) {
        // 更新支付方式
        if (useFudou) {
            paymentType = 1; // 福豆支付
            // Fudou and balance both send the same payType string, so the server tells them apart
            // only by the numeric payment field.
            payType = "wufuPay";
        } else {
            // Reset to 0 first, so that with no flag set the switch below reaches the default case
            // and disables the button.
            paymentType = 0;
            if (useBalance) {
                paymentType = 2; // 余额
                payType = "wufuPay";
            }

            if (useAlipay) {
                paymentType = 3; // 支付宝
                payType = "alipay";
            }

            if (useWeixin) {
                paymentType = 4; // 微信
                payType = "wxin";
            }

            // Both combined checks run after the single-channel checks so that they can replace
            // the single-channel type with 5 or 6.
            if (useBalance && useAlipay) {
                if (inputValue > 0f) {
                    paymentType = 5; // 余额 + 支付宝
                } else {
                    paymentType = 3;
                }
                payType = "alipay";
            }

            if (useBalance && useWeixin) {
                if (inputValue > 0f) {
                    paymentType = 6; // 余额 + 微信
                } else {
                    paymentType = 4;
                }
                payType = "wxin";
            }
        }

        // If no flag is set, paymentType stays 0 and the pay button is disabled. payAmount is the
        // part charged through an outside channel. It is "0" for fudou and balance, and the full
        // price for a channel alone.
        switch (paymentType) {
            case 1:
                payAmount = "0";
                if (fudouScore >= beanTotal) {
                    payButton.setEnabled(true);
                    payButton.setText("确认支付");
                } else {
                    payButton.setEnabled(false);
                    payButton.setText("康养福豆不足");
                }
                break;
            // Balance alone needs the entered amount to cover the whole price. With input 30 and
            // price 100 the button shows the insufficient-balance text and stays disabled.
            case 2:
                payAmount = "0";
                if (inputValue >= priceTotal) {
                    payButton.setEnabled(true);
                    payButton.setText("确认支付");
                } else {
                    payButton.setEnabled(false);
                    payButton.setText("余额不足");
                }
                break;
            // A channel alone is charged the full price. payAmount is the float's string form,
            // such as "100.0".
            case 3:
                payButton.setEnabled(true);
                payAmount = priceTotal + "";
                payButton.setText("确认支付");
                break;
            case 4:
                payButton.setEnabled(true);
                payAmount = priceTotal + "";
                payButton.setText("确认支付");
                break;
            // Float.toString before BigDecimal keeps the short decimal form of each float. For
            // price 100 and input 30.5, 100.0 minus 30.5 gives 69.5, and after scaling to two
            // places with half-up rounding it gives "69.50".
            case 5:
                payButton.setEnabled(true);
                BigDecimal big = new BigDecimal(Float.toString(priceTotal));
                payAmount = big.subtract(new BigDecimal(Float.toString(inputValue))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                payButton.setText("确认支付");
                break;
            case 6:
                payButton.setEnabled(true);
                // big is already in scope here because Java switch cases share one block, but it
                // was only initialized in case 5. That is why this case assigns it again rather
                // than declaring it.
                big = new BigDecimal(Float.toString(priceTotal));
                payAmount = big.subtract(new BigDecimal(Float.toString(inputValue))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                payButton.setText("确认支付");
                break;
            default:
                payButton.setEnabled(false);
                break;
        }
    }

    /**
     * 退出弹框
     */
    private void showExitDialog() {
        // The cancel button is labelled as leaving and the confirm button as continuing, so only
        // onClickCancel has an action. onClickConfirm and onDismiss are left empty.
        exitDialog = new ConfirmDialog(KYHPayActivity.this);

        View customView = LayoutInflater.from(KYHPayActivity.this).inflate(R.layout.dialog_content_layout, null);

        TextView customContent = (TextView) customView.findViewById(R.id.tv_content);
        TextView tv_dialog_title = (TextView) customView.findViewById(R.id.tv_dialog_title);

        tv_dialog_title.setVisibility(View.VISIBLE);

        tv_dialog_title.setText("确认要离开收银台?");
        customContent.setText("超时支付失效后,订单将会被取消,请尽快完成支付");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.setCustomView(customView, layoutParams);

        exitDialog.setCancelText("确认离开");
        exitDialog.setConfirmText("继续支付");

        exitDialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onDismiss(ConfirmDialog dialog) {

            }

            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {
                // Before the screen closes, it opens the order center and posts sticky refresh
                // events for the all-orders and unpaid lists, so list screens can pick up the
                // still-unpaid order.
                exitDialog.dismiss();
                // 跳转到订单中心
                KYHorderCenterActivity.actionStart(KYHPayActivity.this, 0);
                EventBus.getDefault().postSticky(
                        new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                EventBus.getDefault().postSticky(
                        new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOPAY_FLUSH.ordinal(), null));
                finish();
            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {

            }
        });

        exitDialog.show();
    }

    /**
     * Fetches the member's balance and fudou score, then picks the default pay method. Until this
     * returns, balance and fudouScore are 0, so the fudou and balance checks fail if run earlier.
     */
    private void loadAccountInfo() {
        MyRequestModel model = new MyRequestModel();
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/getMemberAccountInfo", model,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(String string) {
                        LogUtils.e("个人账户金额:" + string);
                        AccountAssetsResponse assets = JsonUtil.json2Object(string,
                                AccountAssetsResponse.class);
                        // A null parse result or a code other than 10000 leaves the flags
                        // untouched. For a non-10000 code, only the server's message is shown.
                        if (assets != null) {
                            if (assets.getCode() == 10000) {
                                AccountAssets model = assets.getData();
                                balance = Float.parseFloat(model.getBalance());
                                fudouScore = model.getRetirementScore();

                                String formatScore = String.format("%.2f", fudouScore);

                                fudouMoneyText.setText("(" + formatScore + ")");
                                balanceMoneyText.setText("(余额" + model.getBalance() + ")");

                                // Defaults to fudou when the score covers the bean total. The
                                // button text set here is replaced at once by updatePayState(0f),
                                // which sets case 1's confirm text.
                                if (fudouScore >= beanTotal) {
                                    orderMoneyText.setText(order.getPayTotalBean() + "康养福豆");
                                    useFudou = true;
                                    useBalance = false;
                                    useWeixin = false;
                                    useAlipay = false;

                                    fudouIcon.setSelected(useFudou);
                                    balanceIcon.setSelected(useBalance);
                                    weixinIcon.setSelected(useWeixin);
                                    alipayIcon.setSelected(useAlipay);
                                    tipsText.setText(fudouNote);
                                    payButton.setEnabled(true);
                                    payButton.setText("康养福豆支付" + beanTotal);

                                    updatePayState(0f);
                                } else {
                                    orderMoneyText.setText(getString(R.string.price_prefix, order.getPayTotalPrice()));
                                    balanceInput.setVisibility(View.VISIBLE);
                                    // Otherwise the code defaults to balance, capped at the price.
                                    // With balance 30 and price 100 the input becomes "30.0", and
                                    // the watcher's delayed check then calls updatePayState(30),
                                    // which ends in case 2 with the button disabled until a
                                    // channel is added.
                                    float balanceVal = balance >= priceTotal ? priceTotal : balance;

                                    useFudou = false;
                                    useBalance = true;
                                    fudouIcon.setSelected(useFudou);
                                    balanceIcon.setSelected(useBalance);
                                    tipsText.setText(cashNote);

                                    // 默认使用余额
                                    balanceInput.setText(balanceVal + "");
                                }
                            } else {
                                ToastUtil.showToast(KYHPayActivity.this, assets.getMsg());
                            }
                        }
                    }
                });
    }

    @ViewInject(id = R.id.et_input_yue)
    private EditText balanceInput;
    @ViewInject(id = R.id.tv_tips)
    private TextView tipsText;

    @ViewInject(id = R.id.btn_go_to_order_center)
    private Button orderCenterButton;
    @ViewInject(id = R.id.btn_to_shopping)
    private Button shoppingButton;
    @ViewInject(id = R.id.tv_actual_pay)
    private TextView actualPayText;
    @ViewInject(id = R.id.tv_need_pay)
    private TextView needPayText;
    @ViewInject(id = R.id.btn_to_repay)
    private Button repayButton;

    @ViewInject(id = R.id.tv_order_no)
    private TextView orderNoText;
    @ViewInject(id = R.id.tv_order_time)
    private TextView orderTimeText;
    @ViewInject(id = R.id.tv_order_money)
    private TextView orderMoneyText;
    @ViewInject(id = R.id.tv_fudou_money)
    private TextView fudouMoneyText;
    @ViewInject(id = R.id.tv_yue_money)
    private TextView balanceMoneyText;
    @ViewInject(id = R.id.iv_fudou)
    private ImageView fudouIcon;
    @ViewInject(id = R.id.iv_yue)
    private ImageView balanceIcon;

    @ViewInject(id = R.id.tv_pay)
    private TextView payButton;

    @ViewInject(id = R.id.ll_pay_wx_ali)
    private LinearLayout payChannelLayout;
    @ViewInject(id = R.id.iv_weixin_select)
    private ImageView weixinIcon;
    @ViewInject(id = R.id.iv_zhifubao_select)
    private ImageView alipayIcon;

    private KYHsubmitOrder order;

    /**
     * Account values filled by loadAccountInfo, and order totals filled by loadOrderInfo. All
     * later comparisons use these floats.
     */
    private float fudouScore;
    private float balance;
    private float priceTotal;
    private float beanTotal;

    /**
     * At most one of useWeixin and useAlipay is true after any click, and useFudou excludes the
     * others. updatePayState relies on this.
     */
    private boolean useFudou;
    private boolean useBalance;
    private boolean useWeixin;
    private boolean useAlipay;

    /**
     * The channel name sent as payType, which the onSuccess callback in submitPay also uses to
     * pick the Alipay, WeChat or direct-success path.
     */
    private String payType;
    /**
     * Holds 0 when no method is chosen, 1 fudou, 2 balance, 3 Alipay, 4 WeChat, 5 balance plus
     * Alipay and 6 balance plus WeChat. It is sent as payment, and handleEventBus uses it to show
     * beans or money.
     */
    private int paymentType;
    /**
     * The amount left for the outside channel as a string. It is "0" for fudou or balance, so
     * submitPay leaves it out of the request.
     */
    private String payAmount;

    private String fudouNote = "*康养福豆支付,不可退款";
    private String cashNote = "*现金支付,退款需要扣除10%的退款手续费";

    /**
     * 当前支付状态：0=未付款，1=已付款，2=付款失败
     */
    private int payState = 0;

    /**
     * Created when the activity object is constructed, so both the debounce task and the Alipay
     * results run on the main thread.
     */
    private Handler debounceHandler = new Handler();

    /**
     * The only message type payResultHandler handles. Any other what value is ignored.
     */
    private static final int MSG_PAY_RESULT = 1;

    /****
     * 支付宝支付结果
     ****/
    private Handler payResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // msg.obj is the map returned by payV2 on the worker thread in startAlipay,
                    // which is why the unchecked cast holds.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功

                        onPaySuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For this status and for the repeat-request status, only a toast is
                            // shown. payInProgress stays true and the pay button stays disabled.
                            Toast.makeText(KYHPayActivity.this, "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态", Toast.LENGTH_SHORT)
                                    .show();

                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            Toast.makeText(KYHPayActivity.this, "重复请求", Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 6001 用户取消，可重新支付
                            resumePayButton();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // 网络连接出错
                            Toast.makeText(KYHPayActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                            resumePayButton();

                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            Toast.makeText(KYHPayActivity.this, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态", Toast.LENGTH_SHORT)
                                    .show();
                            resumePayButton();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            // An explicit failure moves to payState 2. Later back presses then
                            // close without the exit dialog, and the repay button is the way back
                            // to the picker.
                            payState = 2;
                            Toast.makeText(KYHPayActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                            payErrorLayout.setVisibility(View.VISIBLE);
                            paySuccessLayout.setVisibility(View.GONE);
                            payTypeLayout.setVisibility(View.GONE);
                            tipsLayout.setVisibility(View.GONE);
                        } else {
                            // 其他支付错误
                            payState = 2;
                            payErrorLayout.setVisibility(View.VISIBLE);
                            paySuccessLayout.setVisibility(View.GONE);
                            payTypeLayout.setVisibility(View.GONE);
                            tipsLayout.setVisibility(View.GONE);
                            Toast.makeText(KYHPayActivity.this, "其它支付错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }
    };

    /**
     * The user can retry: the flag is cleared so the next onFinish will not block the button, and
     * the button is enabled right away.
     */
    private void resumePayButton() {
        payInProgress = false;
        payButton.setEnabled(true);
    }

    /**
     * Sends the chosen method to the server. The result decides whether a channel is opened or the
     * order is marked paid directly.
     */
    private void submitPay() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("callbackType", "1");
        requestModel.put("id", order.getOrderId());
        requestModel.put("orderSn", order.getOrderNo());
        try{
            // Only a positive outside amount is sent. For fudou or balance alone ("0"), the
            // payAmount key is omitted.
            if(Float.parseFloat(payAmount)>0){
                requestModel.put("payAmount", payAmount);
            }
        }catch (NumberFormatException e ){
            e.printStackTrace();
        }
        requestModel.put("payType", payType);
        requestModel.put("payment", paymentType);
        requestModel.put("body", "环球大爱" + order.getOrderNo());
        requestModel.put("subject", "环球大爱" + order.getOrderNo());
        requestModel.put("spbillCreateIp", PhoneUtils.getIPAddress(this));

        OkhttpUtil.post("/hotelCenter/order/v1/payOrder", requestModel,
                new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("跳转中");
                        payButton.setEnabled(false);

                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                        // If onSuccess has already set payInProgress, the button stays disabled
                        // while Alipay or WeChat is open. Otherwise a failed or rejected request
                        // lets the user press it again.
                        if (!payInProgress){
                            payButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        if (e.getMessage() != null
                                && e.getMessage().equals("no_network")) {
                            ToastUtil.showToast(KYHPayActivity.this, e.getMessage());

                        } else {
                            ToastUtil.showToast(KYHPayActivity.this, "支付失败，服务器异常");

                        }
                    }

                    @Override
                    public void onSuccess(String string) {
                        LogUtil.e("康养公寓支付:" + string);

                        PayResponse model = JsonUtil.json2Object(string,
                                PayResponse.class);
                        if (model != null) {
                            int code = model.getCode();
                            // On 10000 the button is locked, and payType chooses the path. Fudou
                            // and balance (wufuPay) are treated as paid at once, so payInProgress
                            // remains true. A code of 95270 also goes straight to onPaySuccess.
                            if (code == 10000) {
                                payInProgress = true;
                                payButton.setEnabled(false);
                                // 支付宝支付
                                if (payType.equals("alipay")) {
                                    startAlipay(model.getData().getPaySign());
                                }
                                // 微信支付
                                else if (payType.equals("wxin")) {
                                    // WeChat needs the full signing data object, whereas Alipay
                                    // needs only the sign string.
                                    startWeixinPay(model.getData());
                                } else {
                                    onPaySuccess();
                                }

                            } else if(code==95270){
                                onPaySuccess();
                            }else {
                                ToastUtil.showToast(KYHPayActivity.this, model.getMsg());
                            }
                        }
                    }

                });
    }


    /**
     * 支付成功
     */
    private void onPaySuccess() {
        EventBus.getDefault().postSticky(
                new EventMessage(EnumEventTag.PAY_SUCESS.ordinal(), null));
    }

    /**
     * 支付结果事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void handleEventBus(EventMessage event) {
        // Tags are posted as ordinals and turned back into enum values here. This class itself
        // posts only PAY_SUCESS and the order-list refresh tags.
        switch (EnumEventTag.valueOf(event.getTagInt())) {
            case PAY_SUCESS:
                // payState 1 makes back and the title back button close the screen without the
                // exit dialog.
                payState = 1;
                if (payErrorLayout != null) {
                    payErrorLayout.setVisibility(View.GONE);
                }
                paySuccessLayout.setVisibility(View.VISIBLE);
                payTypeLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);

                orderCenterButton.setText(getResources().getString(R.string.to_order_center));

                // The amount shown is the full order total in beans or money, not payAmount, so a
                // combined payment still shows the whole price.
                if (paymentType == 1) {
                    actualPayText.setText("实付 " + beanTotal + "康养福豆");
                } else {
                    actualPayText.setText("实付 ¥" + priceTotal);
                }

                // 刷新订单
                EventBus.getDefault().postSticky(
                        new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                EventBus.getDefault().postSticky(
                        new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOPAY_FLUSH.ordinal(), null));
                EventBus.getDefault().postSticky(
                        new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOCONFIRM_FLUSH.ordinal(), null));
                break;

            case PAY_FAIL:
                payState = 2;
                Toast.makeText(KYHPayActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                payErrorLayout.setVisibility(View.VISIBLE);
                paySuccessLayout.setVisibility(View.GONE);
                payTypeLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                if (paymentType == 1) {
                    needPayText.setText("待支付 " + beanTotal + "康养福豆");
                } else {
                    needPayText.setText("待支付 ¥" + priceTotal);
                }
                break;

            case PAY_CANCEL:
                // A cancelled payment only re-enables the button. payInProgress and payState are
                // left as they were.
                payButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /***** 支付宝支付 ****/
    private void startAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread. The result map
        // is passed back through payResultHandler so the views are updated on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(KYHPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 微信支付---------------------------------
    private void startWeixinPay(PayResponse.PayOrderData orderData) {
        // Without WeChat installed, the button is released so that the user can pick another
        // method. Otherwise the request is sent, and its outcome comes back through the event bus
        // rather than through this method.
        if (!PhoneUtils.isWeixinAvilible(this)) {
            Toast.makeText(this, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
            resumePayButton();
        } else {
            PayReq request = new PayReq();

            request.appId = orderData.getAppid();
            request.partnerId = orderData.getPartnerid();
            request.prepayId = orderData.getPrepayid();
            // Fixed package value set beside the server-supplied fields. All the other request
            // fields are copied from the order data returned by payOrder.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = orderData.getNoncestr();
            request.timeStamp = orderData.getTimestamp();
            request.sign = orderData.getSign();

            App.wxApi.sendReq(request);
        }

    }

    @Override
    protected void init() {
        // The order must be loaded before showOrderInfo, which reads its number and time and
        // starts the account request whose callback reads order totals.
        loadOrderInfo();
        showOrderInfo();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kyhorder_pay;
    }
}
