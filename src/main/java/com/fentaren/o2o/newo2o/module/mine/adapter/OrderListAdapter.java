/*
 * Binds a list of hotel orders to list rows and wires each row's action buttons to other screens
 * or server calls. getView fills a recycled row from one HotelOrder: the supplier, the room image,
 * the stay dates, the nights and rooms, and the price as either a cash amount split at the decimal
 * point or a bean amount. It picks the state label and the visible buttons from the order status,
 * and when showRefundStatus is set it then lets the refund status override them. Button taps open
 * other activities or call private methods that post to endpoints through OkhttpUtil. Successful
 * cancel and refund calls post sticky EventBus messages so order lists reload, and codes 60004 or
 * 60005 open LoginActivity.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.customview.ConfirmDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.KYHPayActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.bean.KYHsubmitOrder;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYHrefundDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ReturnGoodsActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.HotelOrder;
import com.fentaren.o2o.newo2o.module.mine.bean.KYHReturnGoddsModel;
import com.fentaren.o2o.newo2o.module.mine.bean.RedirectResponse;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows are recycled through a ViewHolder kept in the view tag. This is why each status branch in
 * getView sets the visibility of every action button it handles, not only the buttons it shows.
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Holds the latest cancel-order dialog. showCancelOrderDialog replaces it on each call, and
     * that dialog's listener dismisses through this field.
     */
    private ConfirmDialog dialog;
    /**
     * One Glide options instance shared by all rows. The constructor gives it the placeholder
     * shown while a room image loads.
     */
    RequestOptions requestOptions = new RequestOptions();
    /**
     * 日期的格式显示
     */
    private String dateFormatPattern = "yyyy-MM-dd";
    /**
     * 15 * 60 * 1000 = 900000 milliseconds, which is fifteen minutes.
     */
    private long refreshIntervalMillis = 15 * 60 * 1000;
    /**
     * The adapter keeps the list reference it is given and does not copy it. getCount, getItem and
     * getView read it on each call. checkRefundEligibility changes orders inside it in place.
     */
    private List<HotelOrder> orders;
    private Context context;
    /**
     * When true, getView runs a second switch on the refund status after the order-status switch,
     * overwriting its label and buttons.
     */
    private boolean showRefundStatus;
    /**
     * Built once in the constructor from dateFormatPattern, so reassigning the pattern field later
     * does not change how dates are formatted.
     */
    SimpleDateFormat dateFormat;

    /**
     * The context inflates rows, loads images, starts activities and shows toasts.
     * showCancelOrderDialog also casts it to Activity, so it must be an Activity for the cancel
     * button to work.
     */
    public OrderListAdapter(Context context, List<HotelOrder> orders, boolean showRefundStatus) {
        this.orders = orders;
        this.context = context;
        // Sets the image each row's room picture shows before Glide finishes loading it.
        requestOptions.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        dateFormat = new SimpleDateFormat(dateFormatPattern);
        this.showRefundStatus = showRefundStatus;
    }

    /**
     * Replaces the whole list and asks the list view to rebind. Passing null makes getCount return
     * 0, so the list shows empty.
     */
    public void setmList(List<HotelOrder> mList) {
        this.orders = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        if (orders != null) return orders.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null only when the list itself is null. An index outside a non-null list throws
        // from List.get.
        if (orders != null) return orders.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; no id is taken from the order.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // On first use a row inflates kyh_order_item and caches all child lookups in a new holder.
        // Recycled rows take the cached holder from the tag and skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the list.
            view = LayoutInflater.from(context).inflate(R.layout.kyh_order_item, null);
            holder.viewSeparator = view.findViewById(R.id.view_seperator);
            holder.tvSupplierName = view.findViewById(R.id.tv_supplier_name);
            holder.tvState = view.findViewById(R.id.tv_state);
            holder.ivRoom = view.findViewById(R.id.iv_room);
            holder.tvRoomName = view.findViewById(R.id.tv_room_name);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvNum = view.findViewById(R.id.tv_num);
            holder.llPriceCash = view.findViewById(R.id.ll_price_cash);
            holder.tvTotalCash = view.findViewById(R.id.tv_total_cash);
            holder.tvTotalCashDot = view.findViewById(R.id.tv_total_cash_dot);
            holder.llPriceFudou = view.findViewById(R.id.ll_price_fudou);
            holder.tvTotalFudou = view.findViewById(R.id.tv_total_fudou);
            holder.tvCancelOrder = view.findViewById(R.id.tv_cancel_order);
            holder.tvBuyAgain = view.findViewById(R.id.tv_buy_again);
            holder.tvApplyRefund = view.findViewById(R.id.tv_apply_refund);
            holder.tvCancelRefund = view.findViewById(R.id.tv_cancel_refund);
            holder.tvRefundDetail = view.findViewById(R.id.tv_refund_detail);
            holder.tvPay = view.findViewById(R.id.tv_pay);
            holder.tvComment = view.findViewById(R.id.tv_comment);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first row hides its separator, so the lines appear between rows and not above
        // the top one.
        if (i == 0) {
            holder.viewSeparator.setVisibility(View.GONE);
        } else
            holder.viewSeparator.setVisibility(View.VISIBLE);
        // Declared final so that each click listener installed below captures this row's order.
        // Rebinding a recycled row installs new listeners that replace the ones tied to its
        // previous order.
        final HotelOrder order = orders.get(i);
        holder.tvSupplierName.setText(order.getSupplierName());
        // The image address is plain string concatenation of getMainUrl and getRoomPic with no
        // separator inserted. The same joined value is passed to the refund form and the comment
        // screen.
        Glide.with(context)
                .load(order.getMainUrl() + order.getRoomPic())
                .apply(requestOptions)
                .into(holder.ivRoom);
        holder.tvRoomName.setText(order.getRoomType());
        // Live and leave dates arrive as millisecond timestamps in string form. A null or
        // non-numeric value throws, is caught here, and clears the time text.
        try {
            String liveDateText = dateFormat.format(new Date(Long.parseLong(order.getLiveDate())));
            String leaveDateText = dateFormat.format(new Date(Long.parseLong(order.getLeaveDate())));
            holder.tvTime.setText(liveDateText + "至" + leaveDateText);
        } catch (Exception e) {
            holder.tvTime.setText("");
            e.printStackTrace();
        }
        // For example, 2 days and 1 room gives "2晚 1间".
        holder.tvNum.setText(order.getDays() + "晚 " + order.getRooms() + "间");

        // payType 1 shows the bean total in place of cash. It also keeps the apply-refund button
        // hidden in statuses 2 and 3 below.
        int payType = order.getPayType();
        if (payType == 1) {
            holder.llPriceCash.setVisibility(View.GONE);
            holder.llPriceFudou.setVisibility(View.VISIBLE);
            holder.tvTotalFudou.setText(order.getAmountBean());
        } else {
            holder.llPriceCash.setVisibility(View.VISIBLE);
            holder.llPriceFudou.setVisibility(View.GONE);
            String amountPrice = order.getAmountPrice();
            // The cash total is split at the first dot. For "128.50", split gives ["128", "50"],
            // so the main text is "128" and the small text is ".50". For "1.2.3", only "1" and
            // ".2" are shown. A null value or one with no dot goes whole into the main text, and
            // the decimal text is cleared.
            if (amountPrice != null && amountPrice.contains(".")) {
                String[] split = amountPrice.split("\\.");
                if (split.length > 1) {
                    holder.tvTotalCash.setText(split[0]);
                    holder.tvTotalCashDot.setText("." + split[1]);
                }
            } else {
                holder.tvTotalCash.setText(amountPrice);
                holder.tvTotalCashDot.setText("");
            }

        }

        //订单状态;-1:已取消;0:待支付;1:已关闭;2:商家待确认;3:待入住;4:已入住;5:已离店
        switch (order.getOrderStatus()) {
            // Cancelled orders offer only buy-again.
            case -1:
                holder.tvState.setText("已取消");
                holder.tvBuyAgain.setVisibility(View.VISIBLE);
                holder.tvCancelOrder.setVisibility(View.GONE);
                holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
                break;
            // Unpaid orders offer cancel and pay; these are the only two buttons that lead to
            // cancelOrder and KYHPayActivity.
            case 0:
                holder.tvState.setText("待付款");
                holder.tvCancelOrder.setVisibility(View.VISIBLE);
                holder.tvPay.setVisibility(View.VISIBLE);
                holder.tvBuyAgain.setVisibility(View.GONE);
                holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
                break;
            // Closed orders offer only buy-again, the same buttons as cancelled ones.
            case 1:
                holder.tvState.setText("已关闭");
                holder.tvBuyAgain.setVisibility(View.VISIBLE);
                holder.tvCancelOrder.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
                holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
                break;
            case 2:
                // The refund override below can still replace this label and these buttons when
                // showRefundStatus is set.
                holder.tvState.setText("商家待确认");
                //福豆支付的不展示申请退款，有退款申请的不展示，
                if (payType != 1 && order.getRefundStatus() == 0)
                    holder.tvApplyRefund.setVisibility(View.VISIBLE);
                else
                    holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvBuyAgain.setVisibility(View.GONE);
                holder.tvCancelOrder.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
                break;
            case 3:
                holder.tvState.setText("待入住");
                // Same test as status 2, plus isApply must not be 1. checkRefundEligibility sets
                // isApply to 1 when the server returns 99999, so on rebind this branch hides the
                // button without reloading the list.
                if (payType != 1 && order.getRefundStatus() == 0 && order.getIsApply() != 1)
                    holder.tvApplyRefund.setVisibility(View.VISIBLE);
                else
                    holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvBuyAgain.setVisibility(View.GONE);
                holder.tvCancelOrder.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
                break;
            case 4:
                // A checked-in order shows only its label; every action button is hidden.
                holder.tvState.setText("已入住");
                holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvBuyAgain.setVisibility(View.GONE);
                holder.tvCancelOrder.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
                break;
            case 5:
                // Orders past check-out offer buy-again and, depending on remarkStatus, the
                // comment button.
                holder.tvState.setText("已离店");
                holder.tvBuyAgain.setVisibility(View.VISIBLE);

                //remarkStatus描述 0未评价，1追加评价
                if (order.getRemarkStatus() == 0 || order.getRemarkStatus() == 1)
                    holder.tvComment.setVisibility(View.VISIBLE);
                else holder.tvComment.setVisibility(View.GONE);

                holder.tvApplyRefund.setVisibility(View.GONE);
                holder.tvCancelOrder.setVisibility(View.GONE);
                holder.tvPay.setVisibility(View.GONE);
                holder.tvCancelRefund.setVisibility(View.GONE);
                holder.tvRefundDetail.setVisibility(View.GONE);
                break;
        }
        //退款状态 0：无退款 1：退款中，2：退款成功，3：退款拒绝，4：退款取消
        if (showRefundStatus) {//需要替换显示退款状态
            // Refund statuses 1 to 4 overwrite the label and buttons just chosen, while 0 or any
            // other value leaves them as set. For example, status 3 with refund status 1 shows
            // "退款中" with cancel-refund and refund-detail in place of apply-refund.
            switch (order.getRefundStatus()) {
                case 1:
                    holder.tvState.setText("退款中");
                    // While a refund is in progress, the row offers both withdrawing the refund
                    // and viewing its details.
                    holder.tvCancelRefund.setVisibility(View.VISIBLE);
                    holder.tvRefundDetail.setVisibility(View.VISIBLE);
                    holder.tvCancelOrder.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvBuyAgain.setVisibility(View.GONE);
                    holder.tvApplyRefund.setVisibility(View.GONE);
                    holder.tvComment.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tvState.setText("已退款");
                    holder.tvBuyAgain.setVisibility(View.GONE);
                    holder.tvRefundDetail.setVisibility(View.VISIBLE);
                    holder.tvCancelOrder.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvApplyRefund.setVisibility(View.GONE);
                    holder.tvCancelRefund.setVisibility(View.GONE);
                    holder.tvComment.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tvState.setText("退款拒绝");
                    holder.tvRefundDetail.setVisibility(View.VISIBLE);
                    holder.tvApplyRefund.setVisibility(View.GONE);
                    holder.tvBuyAgain.setVisibility(View.GONE);
                    holder.tvCancelOrder.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvCancelRefund.setVisibility(View.GONE);
                    holder.tvComment.setVisibility(View.GONE);
                    break;
                case 4:
                    // A cancelled refund leaves the row with only its label and no action buttons,
                    // refund detail included.
                    holder.tvState.setText("退款取消");
                    holder.tvRefundDetail.setVisibility(View.GONE);
                    holder.tvApplyRefund.setVisibility(View.GONE);
                    holder.tvBuyAgain.setVisibility(View.GONE);
                    holder.tvCancelOrder.setVisibility(View.GONE);
                    holder.tvPay.setVisibility(View.GONE);
                    holder.tvCancelRefund.setVisibility(View.GONE);
                    holder.tvComment.setVisibility(View.GONE);
                    break;
            }
        }

        // Listeners are attached to every button whatever its visibility; the status switches
        // above decide which ones can be tapped.
        holder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelOrderDialog(order.getId());

            }
        });
        holder.tvBuyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy-again reopens the room's detail screen by room id and does not copy the old
                // order.
                KangYangHouseDetailsActivity.actionStart(context, order.getRoomId());
            }
        });
        holder.tvApplyRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply-refund asks the server first whether a refund is still allowed, rather
                // than opening the refund form directly.
                checkRefundEligibility(order);
            }
        });
        holder.tvCancelRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdraws the refund straight away, with no confirmation dialog.
                cancelRefund(order.getId());
            }
        });
        holder.tvRefundDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KYHrefundDetailActivity.actionStart(context, order.getId());
            }
        });
        holder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the order's id, creation time, order number and both totals into a
                // KYHsubmitOrder, so the pay screen can resume this unpaid order.
                KYHsubmitOrder kyHsubmitOrder = new KYHsubmitOrder();
                kyHsubmitOrder.setOrderId(order.getId());
                kyHsubmitOrder.setCreateTime(order.getCreateTime());
                kyHsubmitOrder.setOrderNo(order.getOrderSn());
                kyHsubmitOrder.setPayTotalBean(order.getAmountBean());
                kyHsubmitOrder.setPayTotalPrice(order.getAmountPrice());
                KYHPayActivity.actionStart(context, kyHsubmitOrder);
            }
        });
        // remarkStatus 1 labels the button as a follow-up comment. The click handler below derives
        // addComment from the same value, so the label and the screen mode match.
        if (order.getRemarkStatus() == 1)
            holder.tvComment.setText("追加评价");
        else
            holder.tvComment.setText("去评价");
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean addComment = false;
                if (order.getRemarkStatus() == 1) {
                    addComment = true;
                }
                // addComment is true only for remarkStatus 1. The image path is joined the same
                // way as for the row image.
                CommentActivity.actionStart(context, order.getId(), order.getOrderSn(), order.getRoomType(), order.getMainUrl() + order.getRoomPic(), addComment, true);
            }
        });
        return view;
    }

    /**
     * @param copyStr 复制内容至剪切板
     */
    private void copyToClipboard(String copyStr) {
        // Writes the text through the android.content ClipboardManager, then confirms with a
        // toast.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(copyStr);
        ToastUtil.showToast(context, "复制成功");
    }

    /***
     * 检查是否还能申请退款，可以则进入申请退款页面
     */
    private void checkRefundEligibility(final HotelOrder order) {
        // Posts only the order id. The reply's code alone decides whether the refund form opens,
        // the order is marked ineligible, or the login screen opens.
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("id", order.getId());
        OkhttpUtil.post("/hotelCenter/order/v1/refund/apply/check", myRequestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("是否在退款期间：" + result);
                // A reply that does not parse into a ResponseModel ends the handler with no
                // message and no change.
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel == null) return;
                int code = responseModel.getCode();
                if (code == 10000) {//可以申请
                    // The refund form is prefilled with the full cash total as the refund amount,
                    // plus the nights, order id, joined image path and room type.
                    KYHReturnGoddsModel kyhReturnGoddsModel = new KYHReturnGoddsModel(
                            order.getAmountPrice(), //申请退款金额，=总金额
                            order.getDays(),//住宿天数
                            order.getId(),//订单id
                            order.getMainUrl() + order.getRoomPic(),//酒店图片
                            order.getRoomType());
                    ReturnGoodsActivity.actionStart(context, kyhReturnGoddsModel, true);
                } else if (code == 99999) {//已经超过退款时间，不能申请
                    ToastUtil.showToast(context, "已超过退款时间");
                    // Marking the order locally and rebinding hides the apply-refund button for a
                    // status 3 row at once. The change is made on the object held in the adapter's
                    // list.
                    order.setIsApply(1);
                    notifyDataSetChanged();
                } else if (code == 60005 || code == 60004) {
                    // Codes 60005 and 60004 open the login screen. Any other code besides 10000
                    // and 99999 gets no handling in this method.
                    LoginActivity.actionStart(context, 0);
                }
            }
        });


    }

    /***
     * 取消订单dialog
     */
    private void showCancelOrderDialog(final int orderId) {
        // A context that is not an Activity throws ClassCastException here, before the dialog is
        // built.
        dialog = new ConfirmDialog((Activity) context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText("是否取消该订单?");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCustomView(view, layoutParams);
        // Cancel and dismissal both close the dialog through the field. Confirm passes the
        // captured order id on to cancelOrder.
        dialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {
                // The parameter named dialog hides the field, so the field is reached through
                // OrderListAdapter.this.
                OrderListAdapter.this.dialog.dismiss();
            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                cancelOrder(orderId);
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                OrderListAdapter.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     *取消订单
     */
    private void cancelOrder(int id) {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("id", id);
        // The progress dialog opens in onStart and closes in onFinish around the request.
        OkhttpUtil.post("/hotelCenter/order/v1/cancel", myRequestModel, new OkhttpUtil.ToastCallback() {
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
                if (responseModel == null) return;
                int code = responseModel.getCode();
                if (code == 10000) {
                    // Posted as sticky events, so the all-orders and unpaid lists still receive
                    // the refresh if they subscribe after this point. The adapter's own list is
                    // not changed here.
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_NOPAY_FLUSH.ordinal(), null));
                    ToastUtil.showToast(context, "订单已取消");
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(context, 0);
                } else {
                    // Any other code shows the server's message as a toast.
                    ToastUtil.showToast(context, responseModel.getMsg());
                }
            }
        });
    }

    /**
     * 支付
     *
     * @param goodIds      商品ids
     * @param totalPrice   总金额
     * @param productNames
     */
    private void startPay(String[] goodIds, float totalPrice, String[] productNames) {
        // Forwards the ids, total and product names to PayActivity without changing them.
        PayActivity.actionStart(context, goodIds, totalPrice, productNames);
    }

    /**
     * 申请退款
     */
    private void applyRefund(int id) {
        // Sends the order id with an empty notice text.
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("id", id);
        myRequestModel.put("notice", "");
        OkhttpUtil.post("/hotelCenter/order/v1/refund/apply", myRequestModel, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("康养公寓申请退款 : " + result);
                // The reply is read as a RedirectResponse, but only its code and message are used.
                RedirectResponse redirectResponse = JsonUtil.json2Object(result, RedirectResponse.class);
                if (redirectResponse == null) return;
                int code = redirectResponse.getCode();
                if (code == 10000) {
                    // Success refreshes the all-orders and refund lists, and not the unpaid list
                    // as cancelOrder does.
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_REFUND_FLUSH.ordinal(), null));
                    ToastUtil.showToast(context, "已申请退款");
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(context, 0);
                } else {
                    ToastUtil.showToast(context, redirectResponse.getMsg());
                }
            }
        });
    }

    /***
     *  取消退款
     * @param orderId
     */
    private void cancelRefund(int orderId) {
        // Same progress and result handling as applyRefund, but posted to the refund cancel
        // endpoint.
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("id", orderId);
        OkhttpUtil.post("/hotelCenter/order/v1/refund/cancel", myRequestModel, new OkhttpUtil.ToastCallback() {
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
                RedirectResponse redirectResponse = JsonUtil.json2Object(result, RedirectResponse.class);
                if (redirectResponse == null) return;
                int code = redirectResponse.getCode();
                if (code == 10000) {
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_ALL_FLUSH.ordinal(), null));
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYH_ORDER_LIST_REFUND_FLUSH.ordinal(), null));
                    ToastUtil.showToast(context, "已取消退款");
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(context, 0);
                } else {
                    ToastUtil.showToast(context, redirectResponse.getMsg());
                }
            }
        });
    }

    /**
     * One holder per inflated row, kept in the row's tag and reused whenever the row is recycled.
     */
    class ViewHolder {
        View viewSeparator;
        TextView tvSupplierName;//商家名称
        TextView tvState;//订单状态
        ImageView ivRoom;//房间图片
        TextView tvRoomName;//房间名称
        TextView tvTime;//住宿时间
        TextView tvNum;//住了几天共几间房
        /**
         * Cash price container, hidden when payType is 1.
         */
        LinearLayout llPriceCash;
        TextView tvTotalCash;//实际付款的现金
        TextView tvTotalCashDot;//实际付款现金的小数部分
        /**
         * Bean price container, shown only when payType is 1.
         */
        LinearLayout llPriceFudou;
        TextView tvTotalFudou;//实际付款的福豆
        TextView tvCancelOrder;//取消订单
        TextView tvBuyAgain;//再次购买
        TextView tvApplyRefund;//申请退款
        TextView tvCancelRefund;//取消退款
        TextView tvRefundDetail;//退款详情
        TextView tvPay;//去支付
        TextView tvComment;//去评价
    }

}
