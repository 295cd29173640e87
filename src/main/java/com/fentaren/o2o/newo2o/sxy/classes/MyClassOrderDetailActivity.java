/*
 * Loads one course order by the id passed in the launch intent, fills the detail screen, and lets
 * the user cancel or pay it. init wires the click handlers and calls requestOrderDetail; on a
 * success code the response data is stored in orderDetail and rendered by showOrderDetail, and the
 * cancel and pay buttons do nothing until orderDetail is set. Cancelling goes through
 * CancelOrderDialog to the close endpoint, then either shows a confirmation dialog or posts a
 * sticky EventBus event and finishes. Paying opens a bottom dialog with three mutually exclusive
 * checkboxes: Alipay runs through PayUtil and messageHandler, and the other two open separate
 * payment activities.
 */
package com.fentaren.o2o.newo2o.sxy.classes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;
import com.fentaren.o2o.newo2o.sxy.dialog.CancelOrderDialog;
import com.fentaren.o2o.newo2o.sxy.dialog.CancelOrderSuccessDialog;
import com.fentaren.o2o.newo2o.sxy.listener.CancelOrderListener;
import com.fentaren.o2o.newo2o.sxy.model.GoodsItem;
import com.fentaren.o2o.newo2o.sxy.model.MyClassDetailModel;
import com.fentaren.o2o.newo2o.sxy.model.MyClassDetailResponse;
import com.fentaren.o2o.newo2o.sxy.model.OrderPay;
import com.fentaren.o2o.newo2o.sxy.pay.PayCodeActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayRemoteActivity;
import com.fentaren.o2o.newo2o.utils.DensityUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PayUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：我的课程，订单详情
 */

public class MyClassOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        CheckBox.OnCheckedChangeListener, CancelOrderListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout noMessageLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    @ViewInject(id = R.id.img_state)
    private ImageView stateImage;
    @ViewInject(id = R.id.img_img)
    private ImageView classImage;
    @ViewInject(id = R.id.tv_class_name)
    private TextView classNameText;
    @ViewInject(id = R.id.tv_user_name)
    private TextView userNameText;
    @ViewInject(id = R.id.tv_user_phone)
    private TextView userPhoneText;
    @ViewInject(id = R.id.tv_card_id)
    private TextView cardIdText;

    @ViewInject(id = R.id.tv_new_price)
    private TextView newPriceText;
    @ViewInject(id = R.id.tv_old_price)
    private TextView oldPriceText;
    @ViewInject(id = R.id.user_state)
    private TextView userStateText;
    @ViewInject(id = R.id.time_start)
    private TextView startTimeText;
    @ViewInject(id = R.id.time_end)
    private TextView endTimeText;
    @ViewInject(id = R.id.order_num)
    private TextView orderNumText;
    @ViewInject(id = R.id.tv_order_time)
    private TextView orderTimeText;
    @ViewInject(id = R.id.tv_bd_address)
    private TextView campusAddressText;
    @ViewInject(id = R.id.tv_sk_adress)
    private TextView classAddressText;
    @ViewInject(id = R.id.tv_rz_hotal)
    private TextView hotelText;
    @ViewInject(id = R.id.tv_order_bz)
    private TextView noticeText;
    @ViewInject(id = R.id.tv_pay_type)
    private TextView payTypeText;

    @ViewInject(id = R.id.tv_class_money)
    private TextView classMoneyText;
    @ViewInject(id = R.id.tv_jf_dk)
    private TextView pointsDiscountText;
    @ViewInject(id = R.id.tv_dfjf)
    private TextView pointsDeductText;

    @ViewInject(id = R.id.tv_total_price)
    private TextView totalPriceText;
    @ViewInject(id = R.id.cancel)
    private TextView cancelText;
    @ViewInject(id = R.id.pay)
    private TextView payText;
    @ViewInject(id = R.id.bottom)
    private RelativeLayout bottomLayout;
    @ViewInject(id = R.id.rl_yfze)
    private RelativeLayout paidAmountLayout;

    /**
     * Intent extra holding the order id string; requestOrderDetail reads it again on every load,
     * including reloads.
     */
    public static final String KEY_ID = "key_id";

    /**
     * Null until the first successful load; onClick checks it before opening either dialog because
     * both dialogs read its fields.
     */
    private MyClassDetailModel orderDetail;
    private CancelOrderDialog cancelOrderDialog;
    private CancelOrderSuccessDialog submitOrderDialog;

    /**
     * Reassigned each time showPayDialog inflates a new layout, so onCheckedChanged and the to-pay
     * click always act on the checkboxes of the most recent pay dialog.
     */
    private CheckBox alipayCheckBox, scanPayCheckBox, remotePayCheckBox;
    private Button toPayButton;
    private Dialog payDialog;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities above
     * it are closed and it receives the new order id.
     */
    public static void actionStart(Context context, String idStr) {
        Intent intent = new Intent(context, MyClassOrderDetailActivity.class);
        intent.putExtra(KEY_ID, idStr);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_myclass_orderdetail_layout;
    }

    @Override
    protected void init() {
        titleText.setText(R.string.str_order_detail);

        backImage.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        payText.setOnClickListener(this);

        // The detail is fetched on every creation; nothing is restored from saved state.
        requestOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel:   //取消订单
                // Both the cancel and pay branches return early while the detail has not loaded,
                // so taps before the response arrives are ignored.
                if (orderDetail == null) {
                    return;
                }
                showCancelDialog();
                break;
            case R.id.pay:  //去支付
                if (orderDetail == null) {
                    return;
                }
                showPayDialog();
                break;

            case R.id.img_title_bar_back:       //退出
                finish();
                break;
            // The to-pay button lives inside the pay dialog; showPayDialog registers this activity
            // as its listener, which routes the click here.
            case R.id.btn_to_pay:   //点击去支付
                if (alipayCheckBox.isChecked()) {
                    //跳转支付页面
                    payDialog.dismiss();
                    // The dialog is dismissed first, then PayUtil receives single-element arrays
                    // with the order id and order number, the goods item's total price parsed as a
                    // float, and messageHandler, which receives the Alipay result. The parse
                    // throws if total_price is not numeric.
                    PayUtil.toPay(new String[]{orderDetail.getId()},
                            new String[]{orderDetail.getOrder_sn()},
                            Float.parseFloat(orderDetail.getGoodsItem().getTotal_price()),
                            "alipay", messageHandler, this);
                } else if (scanPayCheckBox.isChecked()) {
                    // Scan-code payment passes the order id and the total price as a string, then
                    // closes the dialog after starting the activity.
                    Intent intent = new Intent(this, PayCodeActivity.class);
                    intent.putExtra("order_id", orderDetail.getId());
                    intent.putExtra("pay_total", orderDetail.getGoodsItem().getTotal_price());
                    startActivity(intent);
                    payDialog.dismiss();
                } else if (remotePayCheckBox.isChecked()) {
                    // Remote payment passes both the goods total price and the order's pay_price,
                    // along with the course name.
                    Intent intent = new Intent(this, PayRemoteActivity.class);
                    intent.putExtra("order_id", orderDetail.getId());
                    intent.putExtra("course", orderDetail.getGoodsItem().getCourse_name());
                    intent.putExtra("total_price", orderDetail.getGoodsItem().getTotal_price());
                    intent.putExtra("pay_price", orderDetail.getPay_price());
                    startActivity(intent);
                    payDialog.dismiss();
                } else {
                    // With no box checked the dialog stays open and only a prompt is shown.
                    Toast.makeText(MyClassOrderDetailActivity.this, "请选择支付方式", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_reload:   //重新加载
                // The no-network layout is hidden before retrying; onFail shows it again if the
                // retry also reports no network.
                ViewUtils.showView(noNetLayout, false);
                requestOrderDetail();
                break;

        }

    }

    //展示订单详情
    private void showOrderDetail(MyClassDetailModel detail) {

        // class_status 9, 10, 11 and 0 each select a state image; any other value leaves the image
        // as it is in the layout.
        GoodsItem item = detail.getGoodsItem();
        switch (item.getClass_status()) {
            case 9:
                stateImage.setImageDrawable(getResources().getDrawable(R.mipmap.weikais));
                break;
            case 10:
                stateImage.setImageDrawable(getResources().getDrawable(R.mipmap.jinxz));
                break;
            case 11:
                stateImage.setImageDrawable(getResources().getDrawable(R.mipmap.jies));
                break;
            case 0:
                stateImage.setImageDrawable(getResources().getDrawable(R.mipmap.daifuk));
                break;
        }
        // The pay button is hidden when a status object exists and its status is non-zero. Nothing
        // in this activity shows it again once it is hidden.
        if (detail.getStatus() != null && detail.getStatus().getStatus() != 0) {
            payText.setVisibility(View.GONE);
        }
        //是否显示底部（取消、支付）
        if (detail.getClose_status() == 0) {
            // close_status 0 hides the whole bottom bar, so neither cancel nor pay is available.
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        Glide.with(this).load(item.getImage()).into(classImage);
        classNameText.setText(item.getCourse_name());
        newPriceText.setText("¥ " + detail.getTotal_price());
        String attend_status = item.getAttend_status();
        // A null attend_status or "0" hides the attendance label; any other value shows it.
        if (attend_status==null || attend_status.equals("0")) {
            userStateText.setVisibility(View.GONE);
        }else {
           userStateText.setVisibility(View.VISIBLE);
        }

        String etime = item.getCourse_begin_time();
        // Course times arrive as seconds since the epoch in string form and are multiplied by 1000
        // for milliseconds; for example "1500000000" becomes 1500000000000. Long.parseLong throws
        // on null or non-numeric text, and nothing here catches it.
        etime = TimeUtils.getYearMonthDayHour(Long.parseLong(etime) * 1000);
        startTimeText.setText(etime + "—");
        etime = item.getCourse_end_time();
        etime = TimeUtils.getYearMonthDayHour(Long.parseLong(etime) * 1000);
        endTimeText.setText(etime);

        orderNumText.setText(detail.getOrder_sn());
        // add_time is parsed as yyyy-MM-dd HH:mm:ss and re-formatted without the seconds. Both
        // formats use the default time zone, so the wall-clock value is kept. On a ParseException
        // the order-time text keeps its layout value.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(detail.getAdd_time());
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = simpleDateFormat1.format(date);
            orderTimeText.setText(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        campusAddressText.setText(item.getCourse_address());
        classAddressText.setText(item.getClass_address());
        // Hotel, ID card and payment records may be absent; an empty string is shown in their
        // place.
        hotelText.setText(item.getHotel() != null ? item.getHotel().getHotel_name() : "");
        noticeText.setText(detail.getNotice());
        payTypeText.setText(detail.getOrderPay() != null ? detail.getOrderPay().getPayment_type() : "");

        userNameText.setText(item.getIdCard() != null ? item.getIdCard().getId_name() : "");
        userPhoneText.setText(detail.getMobile());
        cardIdText.setText(item.getIdCard() != null ? item.getIdCard().getId_number() : "");

        //课程支出
        classMoneyText.setText("¥" + item.getUnit_price());
        // The fractional part is cut off, not rounded: "12.50" becomes "12" and is shown as "-12".
        String discountPrice = detail.getDiscount_price();
        if (discountPrice != null && discountPrice.contains(".")) {
            String str = discountPrice.split("\\.")[0];
            discountPrice = str;
        }
        pointsDiscountText.setText("-" + discountPrice);
        // Without a payment record the deduction text is left at its layout value.
        OrderPay orderPay = detail.getOrderPay();
        if (orderPay != null) {
            String price = orderPay.getPrice();
            if (price != null && price.contains(".")) {
                String str = price.split("\\.")[0];
                price = str;
            }
            pointsDeductText.setText("-" + price);
        }
        // pay_type 4 hides the paid-amount row and leaves the total text untouched, pay_type 3
        // shows zero, and every other type shows pay_price.
        int pay_type = detail.getPay_type();
        if (pay_type == 4) {
            paidAmountLayout.setVisibility(View.GONE);
        } else if (pay_type == 3) {
            totalPriceText.setText("¥0.00");
        } else {
            totalPriceText.setText("¥" + detail.getPay_price());
        }
    }

    //数据请求
    private void requestOrderDetail() {
        // The id comes from the launch intent on each call, so a reload repeats the same order.
        String orderId = getIntent().getStringExtra(KEY_ID);
        RequestModel model = new RequestModel(true);
        model.put("order_id", orderId);
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // The progress dialog is shown in onStart and dismissed in onFinish, bracketing
                // the whole request.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e(json);
                // An unparseable body gives a null response and is ignored without any message.
                MyClassDetailResponse response = JsonUtil.json2Object(json, MyClassDetailResponse.class);
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                // 10000 is the success code; 60005 and 60004 open LoginActivity with argument 1;
                // any other code shows the server's message.
                if (code == 10000) {
                    orderDetail = response.getData();
                    // Null data returns before rendering, so orderDetail stays null and the cancel
                    // and pay buttons stay inert.
                    if (orderDetail == null) {
                        return;
                    }
                    showOrderDetail(orderDetail);
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(MyClassOrderDetailActivity.this, 1);
                } else {
                    String msg = response.getMsg();
                    Toast.makeText(MyClassOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(IOException e) {
                // super.onFail keeps the base ToastCallback handling; the no-network layout, whose
                // reload button retries, appears only when the message is exactly "no_network".
                super.onFail(e);
                if ("no_network".equals(e.getMessage())) {
                    ViewUtils.showView(noNetLayout, true);
                }
            }
        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(),
                "/apiTwoPOne/my-order/view", model, callback);
    }

    //点击取消弹出框
    private void showCancelDialog() {
        // The activity serves as both the context and the CancelOrderListener, so the dialog's
        // buttons call onCancel and onCancelOrderSubmit below.
        cancelOrderDialog = new CancelOrderDialog(this, this);
        // The hint is hidden under the same condition (status missing or 0) that makes
        // requestCancelOrder finish directly instead of showing the confirmation dialog.
        if (orderDetail.getStatus() == null || orderDetail.getStatus().getStatus() == 0) {
            cancelOrderDialog.hideHint();
        }
        Window dialogWindow = cancelOrderDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialogWindow.setGravity(Gravity.CENTER);
        //去除白色余留内边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // The width and height are set on the window's attribute object before show(), so the
        // dialog wraps its content.
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        cancelOrderDialog.onWindowAttributesChanged(layoutParams);
        // Tapping outside closes the dialog without cancelling the order.
        cancelOrderDialog.setCanceledOnTouchOutside(true);
        cancelOrderDialog.show();
    }

    @Override
    public void onCancel() {
        cancelOrderDialog.dismiss();
    }

    @Override
    public void onCancelOrderSubmit() {
        // The dialog is closed before the network call so the progress dialog is not drawn behind
        // it.
        cancelOrderDialog.dismiss();
        requestCancelOrder();
    }

    @Override
    public void onToClassDetail() {
    }

    //点击确定弹出框
    @Override
    public void onSubmit() {
        // submitOrderDialog is only created in showSubmitDialog, so this callback relies on that
        // dialog having been shown.
        submitOrderDialog.dismiss();
        finish();
    }

    //确认取消订单
    private void requestCancelOrder() {
        RequestModel model = new RequestModel(true);
        // Cancellation is keyed by the goods item id, not the order id used to load the detail.
        model.put("order_item_id", orderDetail.getGoodsItem().getId());
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e(json.toString());
                ResponseModel model = JsonUtil.json2Object(json, ResponseModel.class);
                // A non-10000 code or an unparseable body both produce the same failure message.
                if (model != null && model.getCode() == 10000) {
                    // With a non-zero status the confirmation dialog is shown and the activity
                    // stays open until onSubmit; no event is posted on this path.
                    if (orderDetail.getStatus() != null && orderDetail.getStatus().getStatus() != 0) {
                        showSubmitDialog();
                    } else {
                        //刷新课程列表
                        EventBus.getDefault().postSticky(new EventMessage(
                                EnumEventTag.CANCEL_ORDER_SUCCESS.ordinal(), null));
                        // The event is sticky, so a subscriber that registers later still receives
                        // it. The toast still shows after finish because it is queued
                        // independently of the activity's window.
                        finish();
                        Toast.makeText(MyClassOrderDetailActivity.this, "订单取消成功", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MyClassOrderDetailActivity.this, "订单取消失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(),
                "/apiTwoPOne/my-order/close", model, callback);
    }

    //取消完成,确认弹出框
    private void showSubmitDialog() {

        // Uses the same centered, unpadded, wrap-content window setup as the cancel dialog.
        submitOrderDialog = new CancelOrderSuccessDialog(this, this);
        Window dialogWindow = submitOrderDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialogWindow.setGravity(Gravity.CENTER);
        //去除白色余留内边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        submitOrderDialog.onWindowAttributesChanged(layoutParams);
        submitOrderDialog.setCanceledOnTouchOutside(true);
        submitOrderDialog.show();
    }

    //显示去支付的弹框
    private void showPayDialog() {
        //去支付的布局
        View view = LayoutInflater.from(this).inflate(R.layout.myclass_to_pay_layout, null);
        TextView payTotalText = (TextView) view.findViewById(R.id.tv_pay_total);
        // The dialog shows the order's pay_price as the amount due.
        payTotalText.setText(orderDetail.getPay_price());
        // A fresh layout is inflated on every call, so earlier checkbox selections are not carried
        // over to a new dialog.
        alipayCheckBox = (CheckBox) view.findViewById(R.id.cb_alipay_select);
        alipayCheckBox = (CheckBox) view.findViewById(R.id.cb_alipay_select);
        scanPayCheckBox = (CheckBox) view.findViewById(R.id.cb_scan_pay_select);
        remotePayCheckBox = (CheckBox) view.findViewById(R.id.cb_remote_pay_select);
        alipayCheckBox.setOnCheckedChangeListener(this);
        scanPayCheckBox.setOnCheckedChangeListener(this);
        remotePayCheckBox.setOnCheckedChangeListener(this);
        toPayButton = (Button) view.findViewById(R.id.btn_to_pay);
        // The button click reaches onClick, which decides the payment route from whichever
        // checkbox is checked.
        toPayButton.setOnClickListener(this);

        // A new Dialog is built on each call and assigned to payDialog, which the onClick branches
        // dismiss.
        payDialog = new Dialog(this, R.style.dialog_style);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = payDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        // The dialog sits at the bottom at full width, inset 17dp on each side and 30dp from the
        // bottom by the decor padding.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(DensityUtils.dip2px(this, 17.0F), 0,
                DensityUtils.dip2px(this, 17.0F), DensityUtils.dip2px(this, 30.0F));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDialog.onWindowAttributesChanged(layoutParams);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    //选择支付方式改变事件
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking a box is handled. Unchecking the other two fires this callback again with
        // false, which is ignored and so does not loop. Tapping a checked box unchecks it and
        // leaves none selected, which onClick answers with its prompt.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_alipay_select:
                    remotePayCheckBox.setChecked(false);
                    scanPayCheckBox.setChecked(false);
                    // Alipay sets the button to the plain pay label; the scan and remote options
                    // use the paid-by-other label.
                    toPayButton.setText(getResources().getString(R.string.to_pay));
                    break;
                case R.id.cb_scan_pay_select:
                    remotePayCheckBox.setChecked(false);
                    alipayCheckBox.setChecked(false);
                    toPayButton.setText(getResources().getString(R.string.paid_by_other));
                    break;
                case R.id.cb_remote_pay_select:
                    alipayCheckBox.setChecked(false);
                    scanPayCheckBox.setChecked(false);
                    toPayButton.setText(getResources().getString(R.string.paid_by_other));
                    break;
            }
        }
    }

    /**
     * Created on the main thread without a Looper argument, so messages are handled on the main
     * looper and can update the UI.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { //支付宝支付
                    // msg.obj must be a Map<String, String> for this unchecked cast to succeed.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only "9000" counts as paid; PayUtil.paySucess receives the order id and
                        // this same handler.
                        PayUtil.paySucess(new String[]{orderDetail.getId()}, messageHandler);
                    } else {
                        // Every other status code maps to its own toast, except "6001", which
                        // shows nothing.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyClassOrderDetailActivity.this, "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.equals(resultStatus, "5000")) {

                                Toast.makeText(MyClassOrderDetailActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                // 6001 不提示
                            } else if (TextUtils.equals(resultStatus, "6002")) {

                                Toast.makeText(MyClassOrderDetailActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6004")) {
                                Toast.makeText(MyClassOrderDetailActivity.this, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                Toast.makeText(MyClassOrderDetailActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyClassOrderDetailActivity.this, "其它支付错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    break;
                }

                // A JSON string posted with what 5 finishes the activity on code 10000 and calls
                // onOrderChanged for any other code; an unparseable body does nothing.
                case 5: {
                    String json = (String) msg.obj;
                    LogUtils.e(json.toString());
                    ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                    if (responseModel != null) {
                        if (responseModel.getCode() == 10000) {
                            finish();
                        } else {
                            onOrderChanged();
                        }
                    }
                    break;
                }

                default: {
                }
            }
        }
    };

    private void onOrderChanged() {

    }
}
