/*
 * Runs the checkout screen that pays one or more orders, or a scan-pay order, through WeChat or
 * Alipay, and then shows a success or failure panel. The static actionStart methods pack the order
 * ids, order numbers, total and flags into the Intent, and initData reads them back and fills in
 * the totals. The radio group sets payType, and the pay button calls startPay, which posts to one
 * of two server endpoints. A response code of 10000 launches Alipay on a worker thread, whose
 * result returns through payHandler, or sends a WeChat PayReq; code 95270 posts a sticky
 * PAY_SUCESS event. handleEventBus turns PAY_SUCESS, PAY_FAIL and PAY_CANCEL events into panel
 * changes and payState, and payState then decides how the back buttons leave.
 */
package com.fentaren.o2o.newo2o.module.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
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
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.mine.activity.ChouJiangActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderDetailActivity;
import com.fentaren.o2o.newo2o.module.pay.model.PayResponse;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;
import com.fentaren.o2o.newo2o.module.scanpay.activity.PayDetailsListActivity;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.SignUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付
 */

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * KEY_IDS and KEY_ORDER_SN hold String arrays of order ids and order numbers. Element 0 of
     * each is used for display, for the detail screen and for scan-pay requests, so the two arrays
     * are read as parallel.
     */
    public static final String KEY_IDS = "key_ids";
    public static final String KEY_ORDER_SN = "key_order_sn";
    public static final String KEY_PAY_TOTAL = "key_pay_total";

    /**
     * When true, startPay uses the offline endpoint, "go to orders" opens the payment list, and
     * the success button gets the pay-list label.
     */
    public static final String KEY_IS_SCAN_PAY = "is_scan_pay";

    /**
     * When true, the screen opens directly in the paid state, and the order number extras are not
     * read for display.
     */
    public static final String KEY_IS_PAY_SUCESS = "is_pay_sucess"; //是否支付成功

    /**
     * Absent means -1; only values above zero make the draw row visible.
     */
    public static final String KEY_GIVE_DRAW_NUMBER = "give_draw_number"; //送抽奖次数

    public static final String KEY_MERCHANT_NAME = "merchant_name "; //商铺名

    public static final String KEY_MERCHANT_ID = "merchant_id"; //商铺id

    public static final String KEY_USE_INTEGRAL = "use_integral"; //使用积分抵现

    private static final String KEY_TOTAL_AMOUNT = "total_amount"; //要支付的总金额

    /**
     * The only message id payHandler handles; it carries the Alipay result map in msg.obj.
     */
    private static final int MSG_ALIPAY_RESULT = 1;

    private static final int MSG_PAY_STATE = 2;

    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView imgTitleBarBack;

    @ViewInject(id = R.id.tv_order_id)
    private TextView tvOrderId;

    @ViewInject(id = R.id.tv_order_money)
    private TextView tvOrderMoney;

    @ViewInject(id = R.id.rg_pay_type)
    private RadioGroup rgPayType;

    @ViewInject(id = R.id.rb_weixin)
    private RadioButton rbWeixin;

    @ViewInject(id = R.id.rb_zhifubao)
    private RadioButton rbZhifubao;

    @ViewInject(id = R.id.rl_pay_sucess)
    private RelativeLayout rlPaySucess;

    @ViewInject(id = R.id.rl_pay_erro)
    private RelativeLayout rlPayError;

    @ViewInject(id = R.id.ll_paytype)
    private RelativeLayout llPayType;

    @ViewInject(id = R.id.ll_ts)
    private LinearLayout llTs;

    @ViewInject(id = R.id.btn_go_to_order_center)
    private Button btnGoToOrderCenter;

    @ViewInject(id = R.id.tv_actual_pay)
    private TextView tvActualPay;

    @ViewInject(id = R.id.btn_to_shopping)
    private Button btnToShopping;

    @ViewInject(id = R.id.tv_need_pay)
    private TextView tvNeedPay;

    @ViewInject(id = R.id.btn_go_to_pay)
    private Button btnGoToPay;

    @ViewInject(id = R.id.btn_to_repay)
    private Button btnToRepay;

    @ViewInject(id = R.id.tv_give_draw_num)
    private TextView tvGiveDrawNum;

    @ViewInject(id = R.id.rl_draw_num)
    private RelativeLayout rlDrawNum;

    //数据

    private String payTotalText;

    /**
     * Must be exactly "wxin" or "alipay" to launch a payment, because the response handlers
     * compare these strings. While it is empty the pay button only shows a toast.
     */
    private String payType = "";//支付类型 alipay,wxin

    private String[] keyIds;

    private String[] keyOrderSns;

    /**
     * Sent to the server through float-to-string conversion, so 12.5f goes out as "12.5", while
     * the screen shows payTotalText as "12.50".
     */
    private float payTotal;     //支付总金额

    private ConfirmDialog exitDialog; //退出弹框

    /**
     * Set just before the Alipay worker starts and cleared when its result reaches payHandler. A
     * second 10000 response in between therefore does not open a second Alipay flow.
     */
    private boolean alipayStarted = false;

    /**
     * The title back button leaves without the dialog for 1 and 2. The hardware back key leaves
     * directly only for 1.
     */
    private int payState = 0; //0为未支付，1为支付成功，2为支付失败

    /**
     * Reset to false at the start of every normal-order request.
     */
    private boolean paymentRequested;// 支付是否已请求,默认未请求

    private boolean isPaySuccess = false;
    /**
     * Overwritten by any response that carries data, so the success panel shows the latest server
     * value.
     */
    private int giveDrawNumber = -1;


    private boolean isScanPay;

    private boolean clickedOrderCenter = false;//是否点击前往我的订单
    /**
     * scanpay 扫码支付跳转
     */
    public static void actionStart(Context context, String[] keyIds, float payTotal, String[] orderSn, boolean isScanPay) {
        // Scan-pay entry; isScanPay true makes startPay call getScanPaySign.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(KEY_PAY_TOTAL,payTotal);
        intent.putExtra(KEY_IDS, keyIds); //订单id
        intent.putExtra(KEY_ORDER_SN, orderSn); //订单号
        intent.putExtra(KEY_PAY_TOTAL, payTotal);
        intent.putExtra(KEY_IS_SCAN_PAY, isScanPay);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String[] keyIds, float payTotal, String[] orderSn) {
        // Normal order entry; KEY_IS_SCAN_PAY is not set, so initIntentData reads it as false.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(KEY_IDS, keyIds); //订单id
        intent.putExtra(KEY_ORDER_SN, orderSn); //订单号
        intent.putExtra(KEY_PAY_TOTAL, payTotal);
        context.startActivity(intent);
    }

    /**
     * 支付成功的跳转
     */
    public static void actionStart(Context context, boolean isPaySuccess, boolean isScanPay) {
        // Paid-state entry without ids. keyIds stays null, so "go to orders" falls back to
        // OrderCenterActivity tab 0 unless this is scan pay.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(KEY_IS_PAY_SUCESS, isPaySuccess);
        intent.putExtra(KEY_IS_SCAN_PAY, isScanPay);
        context.startActivity(intent);
    }

    /**
     * 支付成功的跳转
     */
    public static void actionStart(Context context, boolean isPaySuccess,int giveDrawNumber,String[] keyIds) {
        // Paid-state entry that also carries the draw count and ids. This lets the draw row show
        // and lets "go to orders" open the detail of keyIds[0].
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(KEY_IS_PAY_SUCESS, isPaySuccess);
        intent.putExtra(KEY_GIVE_DRAW_NUMBER, giveDrawNumber);
        intent.putExtra(KEY_IDS,keyIds);
        context.startActivity(intent);
    }

    /**
     * Every extra has a default: a total of 0, false flags and a draw count of -1. Missing arrays
     * stay null. The "0.00" pattern always gives two decimals, e.g. 12.5f becomes "12.50" and 3f
     * becomes "3.00".
     */
    private void initIntentData() {
        Intent intent = getIntent();
        keyIds = intent.getStringArrayExtra(KEY_IDS);

        keyOrderSns = intent.getStringArrayExtra(KEY_ORDER_SN);

        payTotal = intent.getFloatExtra(KEY_PAY_TOTAL, 0.00f);

        isScanPay = intent.getBooleanExtra(KEY_IS_SCAN_PAY,false);

        isPaySuccess = intent.getBooleanExtra(KEY_IS_PAY_SUCESS, false);

        giveDrawNumber = intent.getIntExtra(KEY_GIVE_DRAW_NUMBER,-1);

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        payTotalText = decimalFormat.format(payTotal);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay;
    }

    /**
     * initIntentData must run before the texts are set, because they use payTotalText.
     * initListeners must run before rgPayType.check, so the initial selection reaches the
     * listener.
     */
    @Override
    protected void initData() {
        tvTitle.setText(R.string.str_pay_title);
        btnGoToPay.setOnClickListener(this);
        initIntentData();
        initListeners();
        tvActualPay.setText(getResources().getString(R.string.pay_acutal) + payTotalText);
        tvNeedPay.setText(getResources().getString(R.string.pay_need) + payTotalText);
        // The paid-state entry posts the same sticky PAY_SUCESS event as a live payment, so
        // handleEventBus builds the success panel in one place.
        if (isPaySuccess) {
            LogUtil.e("....。。。。");
            EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.PAY_SUCESS.ordinal(), null));
        } else {
            // Every entry that is not in the paid state needs KEY_ORDER_SN with at least one
            // element; a null or empty array throws here.
            tvOrderId.setText(keyOrderSns[0]);
            tvOrderMoney.setText("¥" + payTotalText);
        }
        // When this call changes the checked button, the listener sets payType to "wxin" and
        // labels the pay button with the WeChat amount.
        rgPayType.check(R.id.rb_weixin);//初始选择微信支付

    }

    private void initListeners() {
        imgTitleBarBack.setOnClickListener(this);
        btnGoToOrderCenter.setOnClickListener(this);
        btnToShopping.setOnClickListener(this);
        btnToRepay.setOnClickListener(this);
        rlDrawNum.setOnClickListener(this);

        // Only the two known ids are mapped; any other id leaves payType and the button text as
        // they were.
        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_weixin) {
                    payType = "wxin";
                    btnGoToPay.setText("微信支付" + payTotalText + "元");
                } else if (checkedId == R.id.rb_zhifubao) {
                    payType = "alipay";
                    btnGoToPay.setText("支付宝支付" + payTotalText + "元");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_to_order_center: //前往我的订单
                clickedOrderCenter = true;
                if (isScanPay) {

                    Intent intent = new Intent(this, PayDetailsListActivity.class);
                    startActivity(intent);
                } else {

                    if (keyIds != null && keyIds[0] != null) {
                        OrderDetailActivity.start(this, keyIds[0]);
                    } else {
                        OrderCenterActivity.actionStart(this, 0);
                    }
                }
                // Each navigation here finishes the pay screen, so it is not left on the back
                // stack behind the target.
                finish();
                break;

            case R.id.btn_to_shopping: // 回到主页
                MainActivity.actionStart(this, true);
                finish();
                break;
            case R.id.rl_draw_num:
                // The lottery screen requires login; without it only a toast shows and the screen
                // stays.
                if (UserSessionUtil.checkLoginState()) {
                    ChouJiangActivity.actionStart(this);
                    finish();
                } else {
                    ToastUtil.showToast(PayActivity.this,"请先登录~");
                }
                break;

            case R.id.btn_to_repay:
                // Restores the payment-selection panels and re-enables the pay button. payState
                // keeps its value, for example 2, so the title back button still leaves without
                // the dialog.
                rlPayError.setVisibility(View.GONE);
                rlPaySucess.setVisibility(View.GONE);
                llTs.setVisibility(View.VISIBLE);
                llPayType.setVisibility(View.VISIBLE);
                btnGoToPay.setEnabled(true);
                break;
            case R.id.btn_go_to_pay: //点击支付
                // When checkLoginState returns false, nothing more happens in this method.
                if (UserSessionUtil.checkLoginState()) {
                    if (!payType.equals("")) {
                        startPay();
                    } else {
                        ToastUtil.showToast(PayActivity.this, "请选择支付方式");
                    }
                }
                break;
            case R.id.img_title_bar_back: // 返回
                // Only the unpaid state (0) asks for confirmation; success (1) and failure (2)
                // leave at once.
                if (payState == 0) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the title button, a failed state (2) also shows the exit dialog here. Only
        // success (1) finishes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payState != 0 && payState != 2) {
                finish();
            } else {
                showExitDialog();
            }
        }
        return false;
    }

    private void showExitDialog() {
        // A new dialog is built on every call and replaces the field, so onDestroy dismisses only
        // the most recent one.
        exitDialog = new ConfirmDialog(this);
        View content = LayoutInflater.from(PayActivity.this).inflate(R.layout.dialog_content_layout, null);
        TextView tvContent = (TextView) content.findViewById(R.id.tv_content);
        TextView tvDialogTitle = (TextView) content.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setVisibility(View.VISIBLE);
        tvDialogTitle.setText("确认要离开收银台?");
        tvContent.setText("超时支付失效后,订单将会被取消,请尽快完成支付");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.setCustomView(content, layoutParams);
        exitDialog.setCancelText("确认离开");
        exitDialog.setConfirmText("继续支付");
        // The cancel side, labelled as leaving, dismisses the dialog, opens the payment list or
        // order center tab 0, and finishes. The confirm side, labelled as continuing, has no
        // action here.
        exitDialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {
                exitDialog.dismiss();
                if (isScanPay) {
                    startActivity(new Intent(PayActivity.this, PayDetailsListActivity.class));
                } else {

                    OrderCenterActivity.actionStart(PayActivity.this, 0);
                }
                finish();
            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {

            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {

            }
        });
        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window is not left attached to the destroyed activity.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    private void startPay() {
        // Both paths read payType at the time of the click and send it with the request.
        if (isScanPay) {

            getScanPaySign();
        } else {

            requestPayOrder();
        }
    }

    private void startAlipay(String payInfo) {
        // The flag is set on the calling thread before the worker exists, so it is already true
        // when the next response is checked.
        alipayStarted = true;
        final String finalPayInfo = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
                // payHandler is created while the activity is constructed on the main thread, so
                // the result map is handled there.
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(finalPayInfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payByWeixin(PayResponse.PayOrderData payOrderData) {
        // When WeChat is missing, only a toast shows, and the pay button keeps the state the
        // request callbacks left it in.
        if (PhoneUtils.isWeixinAvilible(PayActivity.this)) {
            PayReq payReq = new PayReq();
            payReq.appId = payOrderData.getAppid();               //微信支付应用id
            payReq.partnerId = payOrderData.getPartnerid();       //微信支付商户号
            payReq.prepayId = payOrderData.getPrepayid();         //预支付订单id
            payReq.packageValue = "Sign=WXPay";                   //微信支付扩展字段，固定值Sign = WXPay
            payReq.nonceStr = payOrderData.getNoncestr();         //随机字符串
            payReq.timeStamp = payOrderData.getTimestamp();        //时间戳
            payReq.sign = payOrderData.getSign();                 //签名

            // The method returns once the request is sent; nothing in this class waits for the
            // WeChat result.
            App.wxApi.sendReq(payReq);

        } else {
            Toast.makeText(this, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    private String buildSign(RequestModel model) {
        return SignUtil.sign(SignUtil.buildParamMap(model), "appPayJson");
    }

    /**
     * 用","把订单id连接起来
     */
    private String joinOrderIds() {
        // Builds ",a,b" and then drops the leading comma: {"12","34"} gives "12,34", and {"7"}
        // gives "7". An empty array leaves "" and substring(1) throws, so at least one id is
        // required.
        String orderIds = "";
        int length = keyIds.length;
        if (keyIds != null) {
            for (int i = 0; i < length; i++) {
                orderIds = orderIds + "," + keyIds[i];
            }
        }
        return orderIds.substring(1);
    }

    /**
     * 用","把订单号连接起来
     */
    private String joinOrderSns() {
        // Same joining as joinOrderIds: {"SN1","SN2"} gives "SN1,SN2". It needs at least one order
        // number.
        String sns = "";
        int length = keyOrderSns.length;
        if (keyOrderSns != null) {
            for (int i = 0; i < length; i++) {
                sns = sns + "," + keyOrderSns[i];
            }
        }
        return sns.substring(1);
    }

    /**
     * 普通支付
     */
    private void requestPayOrder() {
        // Posts all order ids and numbers joined by commas, with the chosen payType and the total.
        // The body and subject are built only from the first order number.
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("orderId", joinOrderIds());
        model.put("orderNo", joinOrderSns());
        model.put("payType", payType);
        model.put("payPrice", String.valueOf(payTotal));
        model.put("body", "环球大爱" + keyOrderSns[0]);
        model.put("subject", "环球大爱" + keyOrderSns[0]);
        model.put("clientIp", PhoneUtils.getIPAddress(PayActivity.this));

        OkhttpUtil.post("/tradeCenter/order/v1/payOrder", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("跳转中");
                // Cleared on every attempt, so only a 10000 response in this request keeps the
                // button disabled after onFinish.
                paymentRequested = false;
                btnGoToPay.setEnabled(false);
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                // When this request returned code 10000, paymentRequested is true and the button
                // stays disabled. After that, the repay button, a PAY_CANCEL event or an Alipay
                // result enables it.
                if (!paymentRequested) {
                    btnGoToPay.setEnabled(true);
                }
            }

            @Override
            public void onFail(IOException e) {
                // A failure whose message is "no_network" shows that raw message; any other
                // failure shows the generic server-error toast.
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    ToastUtil.showToast(PayActivity.this, e.getMessage());
                } else {
                    ToastUtil.showToast(PayActivity.this, "支付失败，服务器异常");
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getOrderInfo_qy" + result);
                PayResponse response = JsonUtil.json2Object(result, PayResponse.class);
                // A response that fails to parse shows nothing, and onFinish re-enables the button
                // because paymentRequested is still false.
                if (response != null) {
                    int code = response.getCode();
                    if (response.getData() != null) {
                        // The draw count is taken before the code is checked, so a later
                        // PAY_SUCESS event shows the count from this response.
                        giveDrawNumber = response.getData().getGiveDrawNumber();
                    }
                    // Code 10000 launches the chosen channel with the returned data. Code 95270
                    // goes straight to the success state. Any other code shows the server's msg.
                    if (code == 10000) {
                        paymentRequested = true;//支付申请已提交
                        btnGoToPay.setEnabled(false);
                        if (payType.equals("alipay")) {
                            // This branch reads getData() without a null check, so a 10000
                            // response must carry data.
                            if (!alipayStarted) {
                                startAlipay(response.getData().getPaySign());
                            }
                        } else if (payType.equals("wxin")) {

                            payByWeixin(response.getData());
                        }

                    } else if (code == 95270) {
                        postPaySuccess();
                    } else {
                        ToastUtil.showToast(PayActivity.this, response.getMsg());
                    }
                }
            }
        });
    }


    private void postPaySuccess() {
        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.PAY_SUCESS.ordinal(), null));
    }

    /**
     * 扫码支付
     */
    public void getScanPaySign() {
        MyRequestModel model = new MyRequestModel();
        // keyIds[0] must parse as an int, or Integer.parseInt throws NumberFormatException before
        // any request is sent.
        model.put("orderId", Integer.parseInt(keyIds[0]));
        model.put("orderNum", keyOrderSns[0]);
        model.put("payType", payType);
        // String concatenation of the float, giving the same text as String.valueOf, e.g. "12.5".
        model.put("actualPayAmount", payTotal + "");
        model.put("spbillCreateIp", PhoneUtils.getIPAddress(this));
        OkhttpUtil.post("/tradeCenter/order/v1/offlinePayOrder", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("跳转中");
                btnGoToPay.setEnabled(false);
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
                // Unlike requestPayOrder, this path re-enables the pay button after every
                // response, including a 10000 that launched a payment.
                btnGoToPay.setEnabled(true);
            }

            @Override
            public void onFail(IOException e) {
                // The generic toast always shows. The raw message is shown in addition only when
                // it equals the given network-unavailable text.
                ToastUtil.showToast(PayActivity.this, "支付失败，服务器异常");
                if ("网络不可用".equals(e.getMessage())) {
                    ToastUtil.showToast(PayActivity.this, e.getMessage());
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("getScanPaySign" + result.toString());
                PayResponse response = JsonUtil.json2Object(result, PayResponse.class);

                if (response != null) {
                    int code = response.getCode();
                    if (response.getData() != null) {
                        giveDrawNumber = response.getData().getGiveDrawNumber();
                    }
                    // No paymentRequested flag is set here; the alipayStarted guard alone stops a
                    // second Alipay flow.
                    if (code == 10000) {

                        if (payType.equals("alipay")) {
                            if (!alipayStarted) {
                                startAlipay(response.getData().getPaySign());
                            }
                        } else if (payType.equals("wxin")) {

                            payByWeixin(response.getData());
                        }

                    } else if (code == 95270) {
                        postPaySuccess();
                    } else {
                        ToastUtil.showToast(PayActivity.this, response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread so it can touch views. Being sticky, it also receives a PAY_SUCESS
     * posted before registration, such as the one from initData.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventBus(EventMessage eventMessage) {
        switch (EnumEventTag.valueOf(eventMessage.getTagInt())) {
            case PAY_SUCESS:
                // The event is sticky: removed once handled, or every later pay screen would open as paid.
                EventBus.getDefault().removeStickyEvent(eventMessage);
                payState = 1;
                if (rlPayError != null) {
                    rlPayError.setVisibility(View.GONE);
                }
                rlPaySucess.setVisibility(View.VISIBLE);
                // A count of 3 shows the row with the hint formatted with 3. A count of 0 or the
                // default -1 hides the row.
                if (giveDrawNumber > 0) {
                    rlDrawNum.setVisibility(View.VISIBLE);
                    tvGiveDrawNum.setText(getString(R.string.give_draw_num_hint,giveDrawNumber));
                }else{
                    rlDrawNum.setVisibility(View.GONE);
                }
                llPayType.setVisibility(View.GONE);
                llTs.setVisibility(View.GONE);
                // The same button leads to the payment list for scan pay and to the order center
                // otherwise, matching the onClick branches.
                if (isScanPay) {

                    btnGoToOrderCenter.setText(getResources().getString(R.string.go_to_personal_paylist));
                } else {
                    btnGoToOrderCenter.setText(getResources().getString(R.string.to_order_center));
                }
                break;
            case PAY_FAIL:
                // Same panel layout as Alipay status 4000: the error panel shows and both
                // selection panels hide.
                payState = 2;
                Toast.makeText(PayActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                rlPayError.setVisibility(View.VISIBLE);
                rlPaySucess.setVisibility(View.GONE);
                llPayType.setVisibility(View.GONE);
                llTs.setVisibility(View.GONE);
                break;
            case PAY_CANCEL:
                // Re-enables a button left disabled by a 10000 response whose payment did not
                // finish.
                btnGoToPay.setEnabled(true);
                break;
        }
    }

    /**
     * Handles only MSG_ALIPAY_RESULT; every other message id falls through to default.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Reset before the status is read, so after any outcome, including 6001 with
                    // no toast, the user can pay again.
                    alipayStarted = false;
                    btnGoToPay.setEnabled(true);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // Statuses 8000, 5000, 6001, 6002 and 6004 leave payState at 0, so both back
                    // buttons still show the exit dialog.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        postPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(PayActivity.this, "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        Toast.makeText(PayActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // resultStatus 为6001时不做提示

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 判断resultStatus 为6002则代表网络连接出错
                        Toast.makeText(PayActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        Toast.makeText(PayActivity.this, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态",Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // Status 4000 and any unlisted status move to the failed state (2) with
                        // the error panel, the same layout as a PAY_FAIL event.
                        payState = 2;
                        Toast.makeText(PayActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                        rlPayError.setVisibility(View.VISIBLE);
                        rlPaySucess.setVisibility(View.GONE);
                        llPayType.setVisibility(View.GONE);
                        llTs.setVisibility(View.GONE);
                    } else {
                        payState = 2;
                        rlPayError.setVisibility(View.VISIBLE);
                        rlPaySucess.setVisibility(View.GONE);
                        llPayType.setVisibility(View.GONE);
                        llTs.setVisibility(View.GONE);
                        Toast.makeText(PayActivity.this, "其它支付错误", Toast.LENGTH_SHORT).show();
                        // 其他值判断为支付失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
