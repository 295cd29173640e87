/*
 * Shows the detail of one apartment booking order and runs the actions allowed for its state.
 * actionStart puts an order id and a from-refund flag into the intent. initView reads them, builds
 * the date formatters, wires every click to onClick and fetches the detail over HTTP. On success
 * the response fills orderDetail and submitOrder, which the click handlers read, and
 * fillOrderDetail renders the fields, picks the visible action buttons from the order and refund
 * status, and shows the payment rows. The cancel-order and cancel-refund requests post sticky
 * EventBus messages on success so the order lists refresh, then close the screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.ConfirmDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.KYHPayActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.bean.KYHsubmitOrder;
import com.fentaren.o2o.newo2o.module.mine.bean.KYHReturnGoddsModel;
import com.fentaren.o2o.newo2o.module.mine.bean.RedirectResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.RoomOrder;
import com.fentaren.o2o.newo2o.module.mine.bean.RoomOrderResponse;
import com.fentaren.o2o.newo2o.module.mine.view.ServicePhoneDialog;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 康养公寓订单详情
 */
public class KYHorderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; actionStart writes them and parseIntent reads them back, so both sides
     * must use these same constants.
     */
    private static final String EXTRA_ORDER_ID = "order_id";
    private static final String EXTRA_FROM_REFUND = "from_refund";
    /**
     * Server id of the order, left at 0 if the extra is missing; it is the id parameter for the
     * detail, cancel-order and cancel-refund requests.
     */
    private int orderId;
    /**
     * 是否从退款进入
     */
    private boolean fromRefund;
    /**
     * Null until requestOrderDetail succeeds with data; the fill and show methods read it without
     * checks, while several click cases test it first.
     */
    private RoomOrder orderDetail;

    /**
     * Room summary views, filled by fillOrderDetail from the room type, the live and leave dates,
     * and the nights and rooms counts.
     */
    @ViewInject(id = R.id.tv_room_name)
    private TextView roomNameView;
    @ViewInject(id = R.id.tv_room_time)
    private TextView roomTimeView;
    @ViewInject(id = R.id.tv_room_num)
    private TextView roomNumView;
    /**
     * Set by showPayInfo to the bean amount when payType is 1, otherwise to the price amount.
     */
    @ViewInject(id = R.id.tv_total_price)
    private TextView totalPriceView;    // 总价
    /**
     * Payable-amount row, shown by showPayInfo only for order status 0, -1 or 1.
     */
    @ViewInject(id = R.id.rl_pay_price)
    private RelativeLayout payPriceLayout;
    @ViewInject(id = R.id.tv_pay_price)
    private TextView payPriceView;
    /**
     * First payment row; it names the single payment method, or the balance part of a combined
     * payment.
     */
    @ViewInject(id = R.id.rl_pay_type_self)
    private RelativeLayout payTypeSelfLayout;
    @ViewInject(id = R.id.tv_pay_type_self)
    private TextView payTypeSelfView;
    @ViewInject(id = R.id.tv_pay_type_self_money)
    private TextView payTypeSelfMoneyView;
    /**
     * Second payment row; after showPayInfo it can stay visible only for payType 5 and 6, where it
     * shows the online part of a combined payment.
     */
    @ViewInject(id = R.id.rl_pay_type_third)
    private RelativeLayout payTypeThirdLayout;
    @ViewInject(id = R.id.tv_pay_type_third)
    private TextView payTypeThirdView;
    @ViewInject(id = R.id.tv_pay_type_third_money)
    private TextView payTypeThirdMoneyView;
    /**
     * Order number line, plus the copy link that puts getOrderSn on the clipboard.
     */
    @ViewInject(id = R.id.tv_order_no)
    private TextView orderNoView;
    @ViewInject(id = R.id.tv_copy)
    private TextView copyView;
    @ViewInject(id = R.id.tv_order_create_time)
    private TextView orderCreateTimeView;
    /**
     * Pay time row, hidden when the order has no pay time.
     */
    @ViewInject(id = R.id.tv_order_pay_time)
    private TextView orderPayTimeView;
    /**
     * Contact-seller button; no show method changes its visibility, so it keeps the layout's
     * setting in every state.
     */
    @ViewInject(id = R.id.tv_call_seller)
    private TextView callSellerView;
    /**
     * Each show method sets the visibility of all seven buttons from cancelOrderView to
     * refundDetailsView, so a change to one state must keep setting every one of them.
     */
    @ViewInject(id = R.id.tv_cancel_order)
    private TextView cancelOrderView;
    @ViewInject(id = R.id.tv_buy_again)
    private TextView buyAgainView;
    @ViewInject(id = R.id.tv_comment)
    private TextView commentView;
    @ViewInject(id = R.id.tv_pay)
    private TextView payView;
    @ViewInject(id = R.id.tv_apply_refund)
    private TextView applyRefundView;
    @ViewInject(id = R.id.tv_cancel_refund)
    /** 取消退款 */
    private TextView cancelRefundView;
    @ViewInject(id = R.id.tv_refund_details)
    /** 退款详情 */
    private TextView refundDetailsView;

    /**
     * Both this row and addressView open the map choice dialog with the order's address and
     * coordinates.
     */
    @ViewInject(id = R.id.ll_address)
    private LinearLayout addressLayout;
    @ViewInject(id = R.id.tv_address)
    private TextView addressView;

    /**
     * 打开界面
     */
    public static void actionStart(Context activity, int orderId, boolean fromRefund) {
        // Starts the screen from any Context; the two extras are what parseIntent looks for.
        Intent intent = new Intent(activity, KYHorderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_FROM_REFUND, fromRefund);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kyhorder_detail;
    }

    /**
     * Built in initView from datePattern and dateTimePattern; fillOrderDetail uses them to turn
     * millisecond timestamp strings into readable text.
     */
    SimpleDateFormat dateFormat;
    SimpleDateFormat dateTimeFormat;


    @Override
    protected void initView() {
        // Extras must be read first: requestOrderDetail sends orderId, and showOrderStatus later
        // reads fromRefund.
        parseIntent();

        // The pattern fields get their values from initializers at construction, so they are set
        // here even though they are declared further down.
        dateFormat = new SimpleDateFormat(datePattern);
        dateTimeFormat = new SimpleDateFormat(dateTimePattern);

        titleView.setText(R.string.order_detail);
        initListeners();
        // The detail arrives asynchronously; until its callback runs, orderDetail and submitOrder
        // are null and the views keep their layout values.
        requestOrderDetail();
    }

    private void parseIntent() {
        Bundle extras = getIntent().getExtras();
        // Each extra is read only when present, so a missing id leaves orderId at 0 and a missing
        // flag leaves fromRefund false.
        if (extras != null && extras.containsKey(EXTRA_ORDER_ID)) {
            orderId = extras.getInt(EXTRA_ORDER_ID);
        }
        if (extras != null && extras.containsKey(EXTRA_FROM_REFUND)) {
            fromRefund = extras.getBoolean(EXTRA_FROM_REFUND);
        }
    }

    private void initListeners() {
        // Every listener is this activity, and onClick switches on the view id, so a view added
        // here needs a matching case there.
        backButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        roomInfoLayout.setOnClickListener(this);
        copyView.setOnClickListener(this);
        callSellerView.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        buyAgainView.setOnClickListener(this);
        payView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        cancelRefundView.setOnClickListener(this);
        applyRefundView.setOnClickListener(this);
        refundDetailsView.setOnClickListener(this);

        // The address row and addressView share one map action in onClick.
        addressLayout.setOnClickListener(this);
    }

    /**
     * Title bar and status header views, used by initView and by the show methods.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.iv_order_status)
    private ImageView statusIcon;
    @ViewInject(id = R.id.tv_status)
    private TextView statusView;
    @ViewInject(id = R.id.tv_status_desc)
    private TextView statusDescView;

    /**
     * Progress strip with four steps (submit, confirm, check-in, leave), shown and coloured by
     * showRoomProgress.
     */
    @ViewInject(id = R.id.ll_room_status)
    private LinearLayout roomStatusLayout;
    @ViewInject(id = R.id.iv_submit)
    private ImageView submitIcon;
    @ViewInject(id = R.id.iv_submit_line)
    private ImageView submitLineIcon;
    @ViewInject(id = R.id.iv_confirm)
    private ImageView confirmIcon;
    @ViewInject(id = R.id.iv_confirm_line)
    private ImageView confirmLineIcon;
    @ViewInject(id = R.id.iv_enter)
    private ImageView enterIcon;
    @ViewInject(id = R.id.iv_enter_line)
    private ImageView enterLineIcon;
    @ViewInject(id = R.id.iv_leave)
    private ImageView leaveIcon;
    @ViewInject(id = R.id.tv_submit)
    private TextView submitTextView;
    @ViewInject(id = R.id.tv_confirm)
    private TextView confirmTextView;
    @ViewInject(id = R.id.tv_enter)
    private TextView enterTextView;
    @ViewInject(id = R.id.tv_leave)
    private TextView leaveTextView;

    /**
     * Guest name, contact phone and supplier name, filled by fillOrderDetail.
     */
    @ViewInject(id = R.id.tv_room_person_name)
    private TextView roomPersonNameView;
    @ViewInject(id = R.id.tv_room_contract_phone)
    private TextView roomContractPhoneView;
    @ViewInject(id = R.id.tv_supplier_name)
    private TextView supplierNameView;

    /**
     * Room card; a tap opens the room detail page for the order's room id.
     */
    @ViewInject(id = R.id.rl_room_info)
    private RelativeLayout roomInfoLayout;
    @ViewInject(id = R.id.iv_room)
    private ImageView roomImageView;


    @Override
    public void onClick(View view) {
        // Each case matches a listener set in initListeners; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.tv_address:       // 跳转到地图
                // The coordinates come from the loaded detail, so a tap before it arrives does
                // nothing.
                if (orderDetail != null) {
                    CodeDialogHelper.selectMapDialog(this, orderDetail.getAddress(), orderDetail.getLatitude(), orderDetail.getLongitude());
                }
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_pay:           // 立即支付
                // submitOrder is built from the detail response, and the screen closes after
                // handing it to the pay screen.
                if (submitOrder != null) {
                    KYHPayActivity.actionStart(this, submitOrder);
                    finish();
                }
                break;
            case R.id.tv_apply_refund:  // 申请退款
                applyRefund();
                break;
            case R.id.tv_cancel_refund:  // 取消退款
                cancelRefund();
                break;
            case R.id.tv_refund_details:  // 退款详情
                // Uses orderId from the intent, not the loaded detail.
                KYHrefundDetailActivity.actionStart(this, orderId);
                finish();
                break;
            case R.id.tv_copy:   // 复制订单号文本
                if (orderDetail != null && orderDetail.getOrderSn() != null) {
                    copyText(orderDetail.getOrderSn());
                }
                break;
            case R.id.tv_comment:
                // remarkStatus 1 means a follow-up review, matching the label showLeft sets:
                // remarkStatus 0 gives isAdditional false, 1 gives true. The image URL joins
                // mainUrl and roomPic as fillOrderDetail does.
                boolean isAdditional = orderDetail.getRemarkStatus() == 1;


                CommentActivity.actionStart(this, orderDetail.getId(), orderDetail.getOrderSn(), orderDetail.getRoomType(),
                        orderDetail.getMainUrl() + orderDetail.getRoomPic(), isAdditional , true);
                finish();
                break;
            case R.id.tv_buy_again:
                // Buy again opens the same room's detail page and closes this screen, while the
                // room card case below keeps it open.
                KangYangHouseDetailsActivity.actionStart(KYHorderDetailActivity.this, orderDetail.getRoomId());
                finish();
                break;
            case R.id.rl_room_info:             // 跳转到房间详情
                if (orderDetail != null) {
                    KangYangHouseDetailsActivity.actionStart(KYHorderDetailActivity.this, orderDetail.getRoomId());
                }
                break;
            case R.id.ll_address:
                if (orderDetail != null) {
                    CodeDialogHelper.selectMapDialog(this, orderDetail.getAddress(), orderDetail.getLatitude(), orderDetail.getLongitude());
                }
                break;
            case R.id.tv_cancel_order:  // 取消订单
                // Only shows the confirm dialog; the request is sent from the dialog's confirm
                // callback.
                showCancelDialog(orderId);
                break;

            case R.id.tv_call_seller:   // 联系卖家
                // Only a null mobile gets the toast; an empty string still goes on to callPhone.
                if (orderDetail == null || orderDetail.getSupplierMobile() == null) {
                    ToastUtil.showToast(this, "该商家没有提供联系方式");
                } else {
                    callPhone(orderDetail.getSupplierMobile());
                }
                break;

        }
    }

    /**
     * 申请退款
     */
    private void applyRefund() {
        MyRequestModel params = new MyRequestModel();
        // Sends the id from the loaded detail; the button is made visible only by showWaitConfirm
        // and showWaitCheckIn, which run after the detail has loaded.
        params.put("id", orderDetail.getId());
        // The server first checks whether the order is still inside its refund period; the refund
        // form opens only on code 10000.
        OkhttpUtil.post("/hotelCenter/order/v1/refund/apply/check", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("是否在退款期间：" + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                int code = responseModel.getCode();
                if (code == 10000) {        // 已经保存以前的订单详情，退款时直接用
                    // Constructor arguments in order: amount price, days, order id, full image URL
                    // (mainUrl plus roomPic), room type.
                    KYHReturnGoddsModel model = new KYHReturnGoddsModel(
                            orderDetail.getAmountPrice(), orderDetail.getDays(), orderDetail.getId(),
                            orderDetail.getMainUrl() + orderDetail.getRoomPic(), orderDetail.getRoomType());

                    // 跳转到申请页面，并传递数据
                    ReturnGoodsActivity.actionStart(KYHorderDetailActivity.this, model, true);
                } else if (code == 99999) {
                    // 99999 is handled as the refund period having passed; the button is hidden so
                    // the check is not repeated from this screen.
                    ToastUtil.showToast(KYHorderDetailActivity.this, "已超过退款时间");
                    applyRefundView.setVisibility(View.GONE);
                } else if (code == 60005 || code == 60004) {
                    // 60005 and 60004 send the user to login, as in the other requests here; any
                    // other code gets no handling in this callback.
                    LoginActivity.actionStart(KYHorderDetailActivity.this, 0);
                }
            }
        });
    }


    /**
     * Kept as a field so the success callback in cancelOrder can dismiss it; each showCancelDialog
     * call replaces it with a new dialog.
     */
    private ConfirmDialog cancelDialog;

    private void showCancelDialog(int orderId) {
        cancelDialog = new ConfirmDialog(KYHorderDetailActivity.this);
        // Inflated with a null parent, so the LayoutParams below give its size: -1 is MATCH_PARENT
        // width and -2 is WRAP_CONTENT height.
        View dialogView = LayoutInflater.from(KYHorderDetailActivity.this).inflate(R.layout.dialog_content_layout, null);
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText("是否取消该订单?");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        cancelDialog.setCustomView(dialogView, params);

        cancelDialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View view, ConfirmDialog dialog) {
                cancelDialog.dismiss();
            }

            @Override
            public void onClickConfirm(View view, ConfirmDialog dialog) {
                // The dialog stays open while the request runs; cancelOrder dismisses it only on
                // success code 10000.
                cancelOrder(orderId);
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final int orderId) {
        // The progress dialog is shown in onStart and removed in onFinish, around the request.
        MyRequestModel params = new MyRequestModel();
        params.put("id", orderId);
        OkhttpUtil.post("/hotelCenter/order/v1/cancel", params, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("康养公寓取消订单 result : " + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    // On success the screen closes first, then sticky events are posted, which
                    // EventBus keeps so list screens that subscribe later still receive the latest
                    // one.
                    if (code == 10000) {
                        cancelDialog.dismiss();
                        finish();

                        // 取消成功后：分别刷新全部－待付款列表
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOPAY_FLUSH.ordinal(), null));

                        ToastUtil.showToast(KYHorderDetailActivity.this, "订单已取消");
                    }else if(code == 60005 || code == 60004){
                        LoginActivity.actionStart(KYHorderDetailActivity.this, 0);
                    } else {
                        // Any other code shows the server message; a null parse result does
                        // nothing.
                        ToastUtil.showToast(KYHorderDetailActivity.this, responseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 打电话
     *
     * @param phone 手机号
     */
    private void callPhone(final String phone) {

        // Anonymous subclass of the phone dialog; confirm places the call only if PermissionUtils
        // reports the call permission, and closes the dialog either way.
        ServicePhoneDialog dialog = new ServicePhoneDialog(this, phone) {
            @Override
            @SuppressLint("MissingPermission")
            protected void onSure() {
                if (PermissionUtils.callPermissionCheck(KYHorderDetailActivity.this)) {
                    // ACTION_CALL dials at once instead of opening the dialer, which is why the
                    // permission check guards it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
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
     * 复制文本到剪切板
     *
     * @param text 文本
     */
    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                CLIPBOARD_SERVICE); //得到ClipboardManager实例
        // setText replaces whatever the clipboard held with the given text.
        clipboard.setText(text);

        ToastUtil.showToast(this, "复制成功");
    }

    /**
     * 取消退款
     */
    private void cancelRefund() {
        // Sends orderId from the intent; the reply is parsed as RedirectResponse, but only its
        // code and message are read here.
        MyRequestModel params = new MyRequestModel();
        params.put("id", orderId);
        OkhttpUtil.post("/hotelCenter/order/v1/refund/cancel", params, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("康养公寓取消退款 : " + result);
                RedirectResponse responseModel = JsonUtil.json2Object(result, RedirectResponse.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {

                        // 取消成功后：分别刷新全部－退款列表
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_REFUND_FLUSH.ordinal(), null));

                        ToastUtil.showToast(KYHorderDetailActivity.this, "已取消退款");
                        // Here the screen closes after the events and toast, while cancelOrder
                        // closes before posting.
                        finish();
                    }else if(code == 60005 || code == 60004){
                        LoginActivity.actionStart(KYHorderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(KYHorderDetailActivity.this, responseModel.getMsg());
                    }

                }
            }
        });
    }


    /**
     * Instance initializers run before initView, so the formatters built there get these patterns:
     * the first gives a date only, the second adds hours, minutes and seconds.
     */
    private String datePattern = "yyyy-MM-dd";
    private String dateTimePattern = "yyyy-MM-dd HH:mm:ss";


    /**
     * 获取康养订单详情
     */
    private void requestOrderDetail() {
        // Unlike the POST requests, this is a GET with a plain map holding the id.
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        OkhttpUtil.get("/hotelCenter/order/v1/detail", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("康养公寓订单详情 result : " + result);
                RoomOrderResponse responseModel = JsonUtil.json2Object(result, RoomOrderResponse.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {

                        // Replaces any earlier detail; null data leaves the views unfilled and
                        // submitOrder as it was.
                        orderDetail = responseModel.getData();

                        if (orderDetail != null) {

                            // 支付
                            submitOrder = new KYHsubmitOrder();
                            submitOrder.setOrderId(orderDetail.getId());
                            submitOrder.setCreateTime(orderDetail.getCreateTime());
                            submitOrder.setOrderNo(orderDetail.getOrderSn());
                            submitOrder.setPayTotalBean(orderDetail.getAmountBean());
                            submitOrder.setPayTotalPrice(orderDetail.getAmountPrice());

                            // Filling runs only with non-null data, so the show methods can read
                            // orderDetail directly.
                            fillOrderDetail();
                        }
                    } else if (code == 60004 || code == 60005) {
                        // Same login redirect for 60004 and 60005 as the other requests here.
                        LoginActivity.actionStart(KYHorderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(KYHorderDetailActivity.this, responseModel.getMsg());
                    }

                }
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillOrderDetail() {

        // The status sets the buttons first; showPayInfo reads the same status again later to pick
        // payable or paid rows.
        int orderStatus = orderDetail.getOrderStatus();

        showOrderStatus(orderStatus);

        // 入住人
        roomPersonNameView.setText(orderDetail.getLiveName());
        roomContractPhoneView.setText(orderDetail.getUserPhone());

        // 供应商名称
        supplierNameView.setText(orderDetail.getSupplierName());

        // 房间
        String mainUrl = orderDetail.getMainUrl();
        String roomPic = orderDetail.getRoomPic();
        if (!TextUtils.isEmpty(mainUrl) && !TextUtils.isEmpty(roomPic)) {
            // The image loads only when both URL parts are non-empty; otherwise the image view
            // keeps what it had.
            Glide.with(this).load(mainUrl + roomPic).into(roomImageView);
        }
        roomNameView.setText(orderDetail.getRoomType());

        // 入住时间
        try {
            // Live and leave dates are millisecond timestamps held as strings; Long.parseLong
            // throws NumberFormatException on null or non-numeric text, and then the whole date
            // line stays unset.
            String date1 = dateFormat.format(new Date(Long.parseLong(orderDetail.getLiveDate())));
            String date2 = dateFormat.format(new Date(Long.parseLong(orderDetail.getLeaveDate())));
            roomTimeView.setText(date1 + "至" + date2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: days 3 and rooms 2 give "3晚 2间".
        roomNumView.setText(orderDetail.getDays() + "晚 " + orderDetail.getRooms() + "间");

        addressView.setText(orderDetail.getAddress());

        // 订单号
        orderNoView.setText(getString(R.string.order_number, orderDetail.getOrderSn()));
        // 创建时间
        String createTimeStr = "";
        // createTimeStr stays empty when the time is missing or does not parse, so the label still
        // shows, with a blank value.
        String createTime = orderDetail.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            try {
                createTimeStr = dateTimeFormat.format(new Date(Long.parseLong(createTime)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        orderCreateTimeView.setText(getString(R.string.order_create_time, createTimeStr));

        // Runs after showOrderStatus, so for status 0 it sets the total and payable texts again,
        // over the raw amounts showWaitPay wrote, this time with the price prefix.
        showPayInfo();

        // 支付时间
        String strPayTime = orderDetail.getPayTime();
        // The pay time row is shown only when the value is present and parses; on a parse failure
        // its visibility is left as it was.
        if (!TextUtils.isEmpty(strPayTime)) {
            try {
                String payTime = dateTimeFormat.format(new Date(Long.parseLong(strPayTime)));
                orderPayTimeView.setVisibility(View.VISIBLE);
                orderPayTimeView.setText(getString(R.string.order_pay_time, payTime));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else {
            orderPayTimeView.setVisibility(View.GONE);
        }

        addressView.setText(orderDetail.getAddress());
    }

    /**
     * 根据状态展示对应的界面
     *
     * @param orderStatus 订单状态：-1关闭交易，0待付款，1已关闭，2待确认，3待入住，4已入住，5已离店
     */
    private void showOrderStatus(int orderStatus) {
        // Refund display is used only when the order has a refund status and the screen was opened
        // from a refund entry. Example: refundStatus 1 with fromRefund false goes to the order
        // status switch, so status 2 still shows the waiting-for-confirmation layout.
        int refundStatus = orderDetail.getRefundStatus();
        if (refundStatus != 0 && fromRefund) {
            showRefundStatus(refundStatus);
        } else {
            // A status with no case here sets no texts or buttons, so the layout values stay.
            switch (orderStatus) {
                case 0:     // 待付款
                    showWaitPay();
                    break;
                case 1:     // 已关闭
                    showClosed();
                    break;
                case 2:     // 待确认
                    showWaitConfirm();
                    break;
                case 3:     // 待入住
                    showWaitCheckIn();
                    break;
                case 4:     // 已入住
                    showCheckedIn();
                    break;
                case 5:     // 已离店
                    showLeft();
                    break;

                case -1:    // 关闭交易
                    showTradeClosed();
                    break;
            }
            // The progress strip is drawn only on this branch; the refund branch leaves it as the
            // layout has it.
            showRoomProgress(orderStatus);
        }

    }

    /**
     * 退款申请
     *
     * @param refundStatus 退款状态
     */
    private void showRefundStatus(int refundStatus) {
        // All four cases set the same icon and hide the five order actions; they differ only in
        // the refund buttons. Case 1 shows cancel-refund and refund details, 2 and 3 show refund
        // details only, 4 shows neither. Any other value changes nothing.
        switch (refundStatus) {
            case 1:     // 退款申请中
                statusView.setText("退款申请中");
                statusIcon.setImageResource(R.mipmap.ddxq_sqsh_pic);

                cancelRefundView.setVisibility(View.VISIBLE);
                refundDetailsView.setVisibility(View.VISIBLE);

                buyAgainView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                cancelOrderView.setVisibility(View.GONE);
                payView.setVisibility(View.GONE);
                applyRefundView.setVisibility(View.GONE);
                break;

            case 2:     // 已退款
                statusView.setText("已退款");
                statusIcon.setImageResource(R.mipmap.ddxq_sqsh_pic);

                cancelRefundView.setVisibility(View.GONE);
                refundDetailsView.setVisibility(View.VISIBLE);

                buyAgainView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                cancelOrderView.setVisibility(View.GONE);
                payView.setVisibility(View.GONE);
                applyRefundView.setVisibility(View.GONE);
                break;
            case 3:     // 退款拒绝
                statusView.setText("退款拒绝");
                statusIcon.setImageResource(R.mipmap.ddxq_sqsh_pic);

                cancelRefundView.setVisibility(View.GONE);
                refundDetailsView.setVisibility(View.VISIBLE);

                buyAgainView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                cancelOrderView.setVisibility(View.GONE);
                payView.setVisibility(View.GONE);
                applyRefundView.setVisibility(View.GONE);
                break;
            case 4:     // 退款取消
                statusView.setText("退款取消");
                statusIcon.setImageResource(R.mipmap.ddxq_sqsh_pic);

                cancelRefundView.setVisibility(View.GONE);
                refundDetailsView.setVisibility(View.GONE);

                buyAgainView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                cancelOrderView.setVisibility(View.GONE);
                payView.setVisibility(View.GONE);
                applyRefundView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 已关闭订单
     */
    private void showClosed() {
        statusView.setText("已关闭");
        statusIcon.setImageResource(R.mipmap.ddxq_ddmjfk_pic);

        // A closed order offers buy again and nothing else.
        buyAgainView.setVisibility(View.VISIBLE);

        commentView.setVisibility(View.GONE);
        cancelOrderView.setVisibility(View.GONE);
        payView.setVisibility(View.GONE);
        applyRefundView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }

    /**
     * 已离店
     */
    private void showLeft() {
        statusView.setText("已离店");
        statusIcon.setImageResource(R.mipmap.ddxq_ddmjfk_pic);
        // remarkStatus 0 offers a first review and 1 a follow-up review; any other value hides the
        // button. The same value decides isAdditional in onClick.
        if (orderDetail.getRemarkStatus() == 0 || orderDetail.getRemarkStatus() == 1) {
            if (orderDetail.getRemarkStatus() == 1) {
                commentView.setText("追加评价");
            } else {
                commentView.setText("去评价");
            }
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }
        buyAgainView.setVisibility(View.VISIBLE);

        cancelOrderView.setVisibility(View.GONE);
        payView.setVisibility(View.GONE);
        applyRefundView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }


    /**
     * 已入住
     */
    private void showCheckedIn() {
        // Once checked in, all seven action buttons are hidden.
        statusView.setText("已入住");
        statusIcon.setImageResource(R.mipmap.ddxq_ddmjfk_pic);

        cancelOrderView.setVisibility(View.GONE);
        payView.setVisibility(View.GONE);

        buyAgainView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        applyRefundView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }

    /**
     * 待入住
     */
    private void showWaitCheckIn() {
        statusView.setText("待入住");
        statusIcon.setImageResource(R.mipmap.ddxq_ddmjfk_pic);

        // Refund is offered only when payType is not 1 and getIsApply is 0, while showWaitConfirm
        // tests getRefundStatus instead of getIsApply.
        if (orderDetail.getPayType() != 1 && orderDetail.getIsApply() == 0) {
            applyRefundView.setVisibility(View.VISIBLE);
        } else {
            applyRefundView.setVisibility(View.GONE);
        }

        cancelOrderView.setVisibility(View.GONE);
        payView.setVisibility(View.GONE);

        buyAgainView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }

    /**
     * 待付款
     */
    private void showWaitPay() {
        statusView.setText("等待买家付款");
        statusIcon.setImageResource(R.mipmap.ddxq_ddmjfk_pic);
        // Raw amount text; showPayInfo runs afterwards and sets both views again with the price
        // prefix.
        totalPriceView.setText(orderDetail.getAmountPrice());
        payPriceView.setVisibility(View.VISIBLE);
        payPriceView.setText(orderDetail.getAmountPrice());
        cancelOrderView.setVisibility(View.VISIBLE);
        payView.setVisibility(View.VISIBLE);

        buyAgainView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        applyRefundView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }

    /**
     * 关闭交易
     */
    private void showTradeClosed() {
        statusView.setText("关闭交易");
        // Only this state turns on the status description line; the other show methods leave its
        // visibility alone.
        statusDescView.setVisibility(View.VISIBLE);
        statusDescView.setText("取消订单");
        statusIcon.setImageResource(R.mipmap.ddxq_gbjy_pic);

        buyAgainView.setVisibility(View.VISIBLE);
        cancelOrderView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        payView.setVisibility(View.GONE);
        applyRefundView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }

    /**
     * 待确认
     */
    private void showWaitConfirm() {
        statusView.setText("待确认");
        statusIcon.setImageResource(R.mipmap.ddxq_mjyfk_pic);

        // 康养福豆支付或已有退款时， 不显示申请退款
        if (orderDetail.getPayType() != 1 && orderDetail.getRefundStatus() == 0) {
            applyRefundView.setVisibility(View.VISIBLE);
        } else {
            applyRefundView.setVisibility(View.GONE);
        }

        cancelOrderView.setVisibility(View.GONE);
        payView.setVisibility(View.GONE);
        buyAgainView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        refundDetailsView.setVisibility(View.GONE);
    }

    /**
     * 展示金额与支付方式
     */
    private void showPayInfo() {
        // Chooses the amount text and which payment rows appear from the order status and the pay
        // type.
        int statusCode = orderDetail.getOrderStatus();
        int payType = orderDetail.getPayType();


        if (payType == 1) {     // 康养福豆（特殊）
            // Example: payType 1 shows getAmountBean, and payType 2 to 6 show getAmountPrice; both
            // go through the price_prefix format string.
            totalPriceView.setText(getString(R.string.price_prefix, orderDetail.getAmountBean()));
        } else {
            totalPriceView.setText(getString(R.string.price_prefix, orderDetail.getAmountPrice()));
        }

        // 在这些状态时，显示应付款
        if (statusCode == 0 || statusCode == -1 || statusCode == 1) {
            payPriceLayout.setVisibility(View.VISIBLE);
            payPriceView.setVisibility(View.VISIBLE);
            payPriceView.setText(getString(R.string.price_prefix, orderDetail.getAmountPrice()));

            // Both paid-method rows are hidden while nothing has been paid, though the switch
            // below still fills their texts.
            payTypeSelfLayout.setVisibility(View.GONE);
            payTypeThirdLayout.setVisibility(View.GONE);
        } else {  // 展示实付款
            // 不展示应付款
            payPriceLayout.setVisibility(View.GONE);

            // 展示对应的付款方式
            payTypeSelfLayout.setVisibility(View.VISIBLE);
            payTypeThirdLayout.setVisibility(View.VISIBLE);
        }

        // After this switch, payType 1 to 4 keep only the first row, and 5 and 6 keep both only if
        // the else branch above showed them; any other value leaves the rows as the branch above
        // set them.
        switch (payType) {
            case 1:     // 康养福豆支付
                payTypeSelfView.setText("康养福豆支付");
                // The bean payment shows getEnjoyBean without the price prefix, unlike every other
                // type.
                payTypeSelfMoneyView.setText(orderDetail.getEnjoyBean());

                payTypeThirdLayout.setVisibility(View.GONE);
                break;

            case 2:     // 余额支付
                payTypeSelfView.setText("余额支付");
                payTypeSelfMoneyView.setText(getString(R.string.price_prefix, orderDetail.getBalance()));

                payTypeThirdLayout.setVisibility(View.GONE);
                break;

            case 3:     // 支付宝支付
                payTypeSelfView.setText("支付宝支付");
                payTypeSelfMoneyView.setText(getString(R.string.price_prefix, orderDetail.getPayPrice()));

                payTypeThirdLayout.setVisibility(View.GONE);
                break;

            case 4:     // 微信支付
                payTypeSelfView.setText("微信支付");
                payTypeSelfMoneyView.setText(getString(R.string.price_prefix, orderDetail.getPayPrice()));

                payTypeThirdLayout.setVisibility(View.GONE);
                break;

            // Combined payments put the balance part in the first row and the online part, from
            // getPayPrice, in the second.
            case 5:     // 余额+支付宝
                payTypeSelfView.setText("余额支付");
                payTypeSelfMoneyView.setText(getString(R.string.price_prefix, orderDetail.getBalance()));

                payTypeThirdView.setText("支付宝支付");
                payTypeThirdMoneyView.setText(getString(R.string.price_prefix, orderDetail.getPayPrice()));
                break;

            case 6:     // 余额+微信
                payTypeSelfView.setText("余额支付");
                payTypeSelfMoneyView.setText(getString(R.string.price_prefix, orderDetail.getBalance()));

                payTypeThirdView.setText("微信支付");
                payTypeThirdMoneyView.setText(getString(R.string.price_prefix, orderDetail.getPayPrice()));
                break;
        }
    }

    /**
     * 入住进度：状态 2 到 5 依次点亮 提交、商家确认、入住、离店
     */
    private void showRoomProgress(int status) {
        // Statuses outside 2 to 5 leave the strip untouched. Each higher status gives the previous
        // step the green circle and green line, and gives the next step the jingdutiao image and
        // green text. Status 4 ends with submit and confirm green and check-in holding that image.
        if (status >= 2 && status <= 5) {

            roomStatusLayout.setVisibility(View.VISIBLE);
            submitIcon.setImageResource(R.mipmap.kygy_ddxq_jingdutiao_pic);
            submitTextView.setTextColor(getResources().getColor(R.color.green_4bc477));

            if (status >= 3) {
                submitIcon.setImageResource(R.drawable.kyh_order_status_circle_green);
                submitLineIcon.setImageResource(R.drawable.kyh_order_status_line_green);
                confirmIcon.setImageResource(R.mipmap.kygy_ddxq_jingdutiao_pic);
                confirmTextView.setTextColor(getResources().getColor(R.color.green_4bc477));
            }
            if (status >= 4) {
                confirmIcon.setImageResource(R.drawable.kyh_order_status_circle_green);
                confirmLineIcon.setImageResource(R.drawable.kyh_order_status_line_green);
                enterIcon.setImageResource(R.mipmap.kygy_ddxq_jingdutiao_pic);
                enterTextView.setTextColor(getResources().getColor(R.color.green_4bc477));
            }
            if (status >= 5) {
                enterIcon.setImageResource(R.drawable.kyh_order_status_circle_green);
                enterLineIcon.setImageResource(R.drawable.kyh_order_status_line_green);
                leaveIcon.setImageResource(R.mipmap.kygy_ddxq_jingdutiao_pic);
                leaveTextView.setTextColor(getResources().getColor(R.color.green_4bc477));
            }
        }

    }

    /**
     * Payment data built in requestOrderDetail; it is null until the detail loads, so the pay
     * button does nothing before then.
     */
    private KYHsubmitOrder submitOrder;
}
