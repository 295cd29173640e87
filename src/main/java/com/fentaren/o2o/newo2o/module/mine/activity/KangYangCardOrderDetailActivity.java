/*
 * Shows one health-card order fetched by id, with a layout chosen by its status, and offers the
 * actions that status allows. initData reads the order id from the launching intent and fires a
 * GET; the success callback stores the parsed OrderDetail in a field and calls bindOrderStatus,
 * which sets the status header and then fills the goods, order and consignee sections. All click
 * handling goes through onClick, which reads that same field to upload a receipt, copy the order
 * number, call the seller, cancel, buy again or comment. Cancelling posts a sticky QXORDER event,
 * and handleEventBus closes the screen on QXORDER or COMMENT_SUCCESS.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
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
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderDetail;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderDetailResponse;
import com.fentaren.o2o.newo2o.module.mine.view.ServicePhoneDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class KangYangCardOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the last argument to LoginActivity.actionStart when the detail request answers
     * with session code 60004 or 60005.
     */
    private final int cardType = 7;

    @ViewInject(id = R.id.title_bar)
    private RelativeLayout rlTitleBar;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView ivBack;
    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(id = R.id.order_detail_top_tv)
    private TextView tvOrderStatus;
    @ViewInject(id = R.id.btn_upload)
    private Button btnUpload;
    @ViewInject(id = R.id.order_detail_top_tv_des)
    private TextView tvDescription;
    @ViewInject(id = R.id.order_detail_top_img)
    private ImageView ivOrderStatus;
    @ViewInject(id = R.id.ll_fail_reason)
    private LinearLayout llFailReason;
    @ViewInject(id = R.id.tv_reason)
    private TextView tvFailReason;
    @ViewInject(id = R.id.ll_card_no)
    private LinearLayout llCardNo;
    @ViewInject(id = R.id.tv_card_no)
    private TextView tvCardNo;
    @ViewInject(id = R.id.rl_yue)
    private RelativeLayout rlYue;
    @ViewInject(id = R.id.tv_yue)
    private TextView tvYue;
    @ViewInject(id = R.id.rl_okdou)
    private RelativeLayout rlOkdou;
    @ViewInject(id = R.id.tv_okdou)
    private TextView tvOkdou;
    @ViewInject(id = R.id.view_seperator_1)
    private View viewSeperator1;
    @ViewInject(id = R.id.view_okdou)
    private View viewOkdou;
    /*
     * 收货人信息
     */
    @ViewInject(id = R.id.order_detail_ll_collect_person_info_tv_name)
    private TextView tvName;
    @ViewInject(id = R.id.order_detail_collect_person_info_tv_phone)
    private TextView tvPhone;
    @ViewInject(id = R.id.order_detail_ll_collect_person_info_tv_address)
    private TextView tvAddress;


    /*
     * 订单信息
     */
    @ViewInject(id = R.id.order_detail_info_tv_order_number)
    private TextView tvOrderNumber;
    @ViewInject(id = R.id.order_detail_info_tv_order_copy)
    private TextView tvOrderCopy;
    @ViewInject(id = R.id.order_detail_info_tv_order_create_time)
    private TextView tvOrderCreateTime;

    /*
     * 商品信息
     */
    @ViewInject(id = R.id.iv_product)
    private ImageView ivProduct;
    @ViewInject(id = R.id.tv_card_name)
    private TextView tvGoodName;
    @ViewInject(id = R.id.tv_sku)
    private TextView tvSku;
    @ViewInject(id = R.id.tv_num)
    private TextView tvNumber;
    @ViewInject(id = R.id.tv_supplier_name)
    private TextView tvSuppliterName;

    /*
     * 按钮
     */
    @ViewInject(id = R.id.rl_bottom)
    private RelativeLayout llBtnsLayout;
    @ViewInject(id = R.id.order_detail_call_seller_tv)
    private TextView tvCallSeller;
    @ViewInject(id = R.id.tv_qxdd)
    private TextView btnOrderCancel;
    @ViewInject(id = R.id.tv_to_comment)
    private TextView tvToComment;
    @ViewInject(id = R.id.tv_buy_again)
    private TextView tvBuyAgain;

    /*
     * 跳转订单详情的订单id
     */
    private int orderId;

    /**
     * Null until the first successful detail response. Every bind method and most onClick cases
     * read it, so they depend on loadOrderDetail having succeeded.
     */
    private OrderDetail orderDetail;


    /**
     * Intent extra keys. The order id key is read as an int, and the return flag is read as a
     * boolean.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_GOOD_ID = "good_id";
    private ConfirmDialog confirmDialog;
    public static final String EXTRA_IS_RETURN_ORDER_CENTER = "isReturnOrderCenter";
    /**
     * Stays false unless the launching intent carries EXTRA_IS_RETURN_ORDER_CENTER. When true, the
     * back button opens the order center before this screen finishes.
     */
    private boolean returnToOrderCenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_kang_yang_card_order_detail;
    }

    /**
     * Same as the three-argument form with the return flag set to false.
     */
    public static void actionStart(Context context, int orderId) {
        actionStart(context, orderId, false);
    }

    /**
     * Puts both extras on an explicit intent for this activity and starts it from the given
     * context.
     */
    public static void actionStart(Context context, int orderId, boolean isReturnToOrderCenter) {
        Intent intent = new Intent(context, KangYangCardOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_IS_RETURN_ORDER_CENTER, isReturnToOrderCenter);
        context.startActivity(intent);
    }

    /**
     * The order matters: parseIntent must set orderId before loadOrderDetail builds the request.
     * Listeners are attached before any data arrives.
     */
    @Override
    protected void initData() {
        parseIntent();
        initTitle();
        setClickListeners();
        loadOrderDetail();
    }

    /**
     * 从网络加载该订单的详情数据，如果获取到数据就调用bindOrderStatus更新界面
     */
    private void loadOrderDetail() {
        // The id is sent as a query parameter. If the extra was missing it is -1, and the request
        // still goes out with that value.
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        OkhttpUtil.get("/tradeCenter/healthCardOrder/v1/orderDetail", params, new OkhttpUtil.OkhttpCallback() {
            // The progress dialog shown here is dismissed in onFinish, so each request pairs one
            // show with one dismiss.
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog(getString(R.string.loading));
            }

            // Only the base behaviour runs on failure, so the user gets no message and the screen
            // keeps its layout defaults.
            @Override
            public void onFail(IOException e) {
                super.onFail(e);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e("康养卡订单详情--" + result);
                // An unparseable body gives null, and the callback returns without any UI change.
                OrderDetailResponse orderDetailResponse = JsonUtil.json2Object(result, OrderDetailResponse.class);
                if (orderDetailResponse == null) {
                    return;
                }
                int code = orderDetailResponse.getCode();
                // 10000 is the success code. 60004 and 60005 send the user to login, and any other
                // code shows the server's msg as a toast.
                if (code == 10000) {
                    if (orderDetailResponse.getData() != null) {
                        orderDetail = orderDetailResponse.getData();
                        // Binding only happens when data is present, so a success code with no
                        // data leaves the screen unchanged.
                        bindOrderStatus();
                    }
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(KangYangCardOrderDetailActivity.this, 1, cardType);
                } else {
                    ToastUtil.showToast(KangYangCardOrderDetailActivity.this, orderDetailResponse.getMsg());
                }
            }
        });
    }

    /**
     * 根据订单的状态来更新界面
     */
    private void bindOrderStatus() {
            // Views here are only switched to VISIBLE and never hidden again. The result therefore
            // relies on the layout's default visibilities, and an unlisted status value keeps
            // those defaults. Statuses -1 and 1 share the cancelled title and the buy-again button
            // and differ only in the description text. Status 4 shows the server remark as the
            // failure reason.
            int status = orderDetail.getOrderStatus();
            switch (status) {
                //订单已取消
                case -1:
                    tvOrderStatus.setText(getString(R.string.order_cancel));
                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescription.setText(getString(R.string.cancel_order));
                    ivOrderStatus.setImageResource(R.mipmap.ddxq_kyk_qxdd_pic);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    llBtnsLayout.setVisibility(View.VISIBLE);
                    tvCallSeller.setVisibility(View.GONE);
                    break;
                case 1:
                    tvOrderStatus.setText(getString(R.string.order_cancel));
                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescription.setText(getString(R.string.close_by_overtime));
                    ivOrderStatus.setImageResource(R.mipmap.ddxq_kyk_qxdd_pic);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    llBtnsLayout.setVisibility(View.VISIBLE);
                    tvCallSeller.setVisibility(View.GONE);
                    break;
                //待上传汇单
                case 2:
                    tvOrderStatus.setText(getString(R.string.wait_to_upload_recipt));
                    btnUpload.setVisibility(View.VISIBLE);
                    btnUpload.setText(getString(R.string.upload_remittance_receipt));
                    ivOrderStatus.setImageResource(R.mipmap.ddxq_kyk_dschz_pic);
                    llBtnsLayout.setVisibility(View.VISIBLE);
                    btnOrderCancel.setVisibility(View.VISIBLE);
                    break;
                //已上传汇单
                case 3:
                    tvOrderStatus.setText(getString(R.string.recipt_uploaded));
                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescription.setText(getString(R.string.recipt_checking));
                    ivOrderStatus.setImageResource(R.mipmap.ddxq_kyk_yschz_pic);
                    // The balance row appears only for a non-empty value that parses to something
                    // other than zero. For example, "12.5" is shown as "¥12.50" because the
                    // pattern forces two decimals, while "0" or "" keep the row hidden. A
                    // non-numeric string makes Float.parseFloat throw.
                    if(!TextUtils.isEmpty(orderDetail.getBalance()) && Float.parseFloat(orderDetail.getBalance()) != 0f){
                        rlYue.setVisibility(View.VISIBLE);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        tvYue.setText("¥" + decimalFormat.format(Float.parseFloat(orderDetail.getBalance())));
                    }
                    if(!TextUtils.isEmpty(orderDetail.getOkBean()) && Float.parseFloat(orderDetail.getOkBean()) != 0f){
                        rlOkdou.setVisibility(View.VISIBLE);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        tvOkdou.setText("¥" + decimalFormat.format(Float.parseFloat(orderDetail.getOkBean())));
                    }
                    // The block above the two amount rows appears if either row is visible. The
                    // separator between them appears only when both are visible.
                    if(rlOkdou.getVisibility() == View.VISIBLE || rlYue.getVisibility() == View.VISIBLE){
                        viewOkdou.setVisibility(View.VISIBLE);
                    }
                    if(rlOkdou.getVisibility() == View.VISIBLE && rlYue.getVisibility() == View.VISIBLE){
                        viewSeperator1.setVisibility(View.VISIBLE);
                    }
                    break;
                //审核失败
                case 4:
                    tvOrderStatus.setText(getString(R.string.check_fail));
                    btnUpload.setVisibility(View.VISIBLE);
                    btnUpload.setText(getString(R.string.upload_remittance_receipt_again));
                    ivOrderStatus.setImageResource(R.mipmap.ddxq_kyk_hdsb_pic);
                    llFailReason.setVisibility(View.VISIBLE);
                    tvFailReason.setText(orderDetail.getRemark());
                    break;
                //审核成功
                case 5:
                    tvOrderStatus.setText(getString(R.string.checked_suc));
                    ivOrderStatus.setImageResource(R.mipmap.ddxq_kyk_hdcg_pic);
                    llBtnsLayout.setVisibility(View.VISIBLE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    // The comment entry appears only when remarkStatus is exactly "0".
                    if (orderDetail.getRemarkStatus().equals("0")) {
                        tvToComment.setVisibility(View.VISIBLE);
                    }
                    // Only the approved state reveals the card number.
                    llCardNo.setVisibility(View.VISIBLE);
                    tvCardNo.setText(orderDetail.getCardNo());
                    if(!TextUtils.isEmpty(orderDetail.getBalance()) && Float.parseFloat(orderDetail.getBalance()) != 0f){
                        rlYue.setVisibility(View.VISIBLE);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        tvYue.setText("¥" + decimalFormat.format(Float.parseFloat(orderDetail.getBalance())));
                    }
                    if(!TextUtils.isEmpty(orderDetail.getOkBean()) && Float.parseFloat(orderDetail.getOkBean()) != 0f){
                        rlOkdou.setVisibility(View.VISIBLE);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        tvOkdou.setText("¥" + decimalFormat.format(Float.parseFloat(orderDetail.getOkBean())));
                    }
                    if(rlOkdou.getVisibility() == View.VISIBLE || rlYue.getVisibility() == View.VISIBLE){
                        viewOkdou.setVisibility(View.VISIBLE);
                    }
                    if(rlOkdou.getVisibility() == View.VISIBLE && rlYue.getVisibility() == View.VISIBLE){
                        viewSeperator1.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        // These run after the switch for every status, including values that matched no case.
        bindGoodsInfo();
        bindOrderInfo();
        bindCollectPerson();
    }

    /**
     * 绑定收货人信息
     */
    private void bindCollectPerson() {
        // Each label comes from a format string that takes the raw field value as its argument.
        tvName.setText(getString(R.string.order_collect_person, orderDetail.getShipName()));
        String mobile = orderDetail.getShipMobile();
        tvPhone.setText(mobile);
        // The region parts are joined with no separator. A null part becomes the text "null"
        // through Java string concatenation.
        String address = orderDetail.getShipProvinceName() + orderDetail.getShipCityName() + orderDetail.getShipAreaName() + orderDetail.getShipAddr();
        tvAddress.setText(getString(R.string.order_collect_address, address));
    }

    /**
     * 绑定订单信息
     */
    private void bindOrderInfo() {
        tvOrderNumber.setText(getString(R.string.order_number, orderDetail.getOrderSn()));
        // addTime must be a numeric string, or Long.parseLong throws. The parsed value goes to
        // TimeUtils along with "-" and ":" as the separators.
        String createTime = TimeUtils.getFormatTime(Long.parseLong(orderDetail.getAddTime()), "-", ":");
        tvOrderCreateTime.setText(getString(R.string.order_create_time, createTime));
    }

    /**
     * 绑定商品信息
     */
    private void bindGoodsInfo() {
        tvGoodName.setText(orderDetail.getGoodsName());
        // Prefixes the SKU title with the localized label and a colon. For example, a count of 2
        // shows as "x2" on the line below.
        tvSku.setText(getString(R.string.sku) + ":  " + orderDetail.getSkuTitle());
        tvNumber.setText("x" + orderDetail.getNumber());
        tvSuppliterName.setText(orderDetail.getSupplierName());
        // Glide ties the image load to this activity's lifecycle.
        Glide.with(this).load(orderDetail.getImg()).into(ivProduct);
    }

    /**
     * 设置控件监听事件
     */
    private void setClickListeners() {
        // The buttons get listeners even while hidden, but a view that is GONE cannot be tapped,
        // so the status in effect decides which actions are reachable.
        ivBack.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        tvOrderCopy.setOnClickListener(this);

        tvCallSeller.setOnClickListener(this);
        btnOrderCancel.setOnClickListener(this);
        tvBuyAgain.setOnClickListener(this);
        tvToComment.setOnClickListener(this);
    }


    /**
     * 初始化标题栏
     */
    private void initTitle() {
        tvTitle.setText(getString(R.string.order_detail));
    }

    /**
     * 解析Intent中的数据，获取订单id
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent.
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, -1);
        Bundle bundle = intent.getExtras();
        // The containsKey check keeps the false default when the extra is absent.
        if (bundle != null && bundle.containsKey(EXTRA_IS_RETURN_ORDER_CENTER)) {
            returnToOrderCenter = bundle.getBoolean(EXTRA_IS_RETURN_ORDER_CENTER);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                // With the flag set, the order center is opened with argument 0 first. This screen
                // is finished in either case.
                if (returnToOrderCenter) {
                    OrderCenterActivity.actionStart(this, 0);
                }
                finish();
                break;
            //上传汇单
            case R.id.btn_upload:
                // Sends the order's id and its total goods price to the upload screen, using 0f
                // when the price string is empty, then finishes. A non-empty non-numeric price
                // would make parseFloat throw.
                UploadChargeRecordActivity.actionStart(this, orderDetail.getId(), TextUtils.isEmpty(orderDetail.getGoodsTotalPrice()) ? 0f : Float.parseFloat(orderDetail.getGoodsTotalPrice()));
                finish();
                break;
            case R.id.order_detail_info_tv_order_copy:
                copyToClipboard(orderDetail.getOrderSn());
                break;
            //联系商家
            case R.id.order_detail_call_seller_tv:
                // A null number or one that is blank after trimming gives a toast instead of the
                // call dialog.
                if (orderDetail.getSupplierMobile() != null && !orderDetail.getSupplierMobile().trim().equals("")) {
                    callSeller(orderDetail.getSupplierMobile());
                } else {
                    ToastUtil.showToast(this, "该商家没有提供联系方式");
                }
                break;
            //取消订单
            case R.id.tv_qxdd:

                // The numeric order id (not the order number) is passed as text for the cancel
                // request.
                showCancelDialog(orderDetail.getId()+"");
                break;
            //再次购买
            case R.id.tv_buy_again:
                ProductDetailsActivity.actionStart(this, orderDetail.getGoodsId());
                break;
            case R.id.tv_to_comment:
                // Logged-in users go straight to the comment screen. goodsItemId must be a decimal
                // integer string for Integer.parseInt. Otherwise login is started for a result
                // with REQUEST_CODE_LOGIN.
                if (UserSessionUtil.checkLoginState()) {
                    CommentActivity.actionStart(this, Integer.parseInt(orderDetail.getGoodsItemId()), orderDetail.getOrderSn(), orderDetail.getSkuNumber(), orderDetail.getGoodsName(), orderDetail.getImg(), 5, false, true, false);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否取消该订单
     */
    private void showCancelDialog(final String orderId) {
        // A new dialog is built on every tap and kept in the field so the listener callbacks can
        // dismiss it.
        confirmDialog = new ConfirmDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText("是否取消该订单?");
        confirmDialog.setCustomView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        confirmDialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                cancelOrder(orderId);
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * The id goes in the POST body under the same key the detail request uses.
     */
    private void cancelOrder(String orderId) {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("orderId", orderId);
        OkhttpUtil.post("/tradeCenter/healthCardOrder/v1/cancelOrder", myRequestModel, new OkhttpUtil.OkhttpCallback() {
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
                LogUtils.e("取消订单 result : " + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {
                        // Posted as sticky, so a subscriber that registers after the post still
                        // receives it. The tag travels as the enum ordinal.
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.QXORDER.ordinal(), null));
                        ToastUtil.showToast(KangYangCardOrderDetailActivity.this, "订单已取消");
                    } else if (code == 60005 || code == 60004) {
                        // Unlike the detail request, this login redirect passes only the argument
                        // 0.
                        LoginActivity.actionStart(KangYangCardOrderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(KangYangCardOrderDetailActivity.this, responseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 调用拨号，拨打联系商家电话
     *
     * @param sellerPhone 商家电话
     */
    private void callSeller(final String sellerPhone) {
        // The anonymous subclass supplies the confirm and cancel actions, and the dialog is
        // dismissed on both paths.
        ServicePhoneDialog dialog = new ServicePhoneDialog(KangYangCardOrderDetailActivity.this, sellerPhone) {
            @SuppressLint("MissingPermission")
            @Override
            protected void onSure() {
                // The call is placed only if the permission check passes. Otherwise the dialog
                // simply closes.
                if (PermissionUtils.callPermissionCheck(KangYangCardOrderDetailActivity.this)) {
                    // ACTION_CALL with a tel: URI dials the number directly rather than opening
                    // the dialer, which is why the permission check guards it.
                    Uri data = Uri.parse("tel:" + sellerPhone);
                    Intent intent = new Intent(Intent.ACTION_CALL, data);
                    KangYangCardOrderDetailActivity.this.startActivity(intent);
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
     * 复制订单编号到剪切板
     */
    private void copyToClipboard(String trim) {
        // Puts the given text on the system clipboard as plain text and confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(trim);
        ToastUtil.showToast(this, "复制成功");
    }

    @Override
    public void handleEventBus(EventMessage eventMessage) {
        super.handleEventBus(eventMessage);

        // Tags are sent as ordinal ints (see cancelOrder), so they are turned back into the enum
        // before switching. Both a successful cancel and a successful comment close this detail
        // screen, because its shown state is then out of date.
        EnumEventTag tag = EnumEventTag.valueOf(eventMessage.getTagInt());
        switch (tag) {
            case QXORDER:
                finish();
                break;

            case COMMENT_SUCCESS:
                finish();
                break;
        }
    }

    /**
     * Request code used when a comment tap requires login first.
     */
    private static final int REQUEST_CODE_LOGIN = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with resultCode 0 and a non-null data intent are considered. A request code
        // of 7 reloads the order through loadOrderDetail.
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                case 7:
                    loadOrderDetail();
                    break;

                default:
                    break;
            }
        }
    }
}
