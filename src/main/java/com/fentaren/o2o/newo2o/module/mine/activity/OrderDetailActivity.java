/*
 * Shows one order's details, loaded by the id passed in the Intent, and offers actions that depend
 * on the order's status. initView reads the id, starts requestOrderDetail and sets up the delivery
 * list. When the response succeeds, the payload is stored in orderData and copied into the shared
 * Order. showOrderDetail then renders it, and only after that does setListeners attach the button
 * handlers, so the buttons do nothing until data has loaded. onClick sends each button to a
 * dialog, another screen or a POST request (cancel, buy again, pay with points, confirm receipt),
 * and several of these post sticky EventBus tags that handleEventBus answers by finishing. The
 * payment countdown sets isTimeOut, which later blocks both pay and cancel.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.ConfirmDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.view.ColorDividerDecoration;
import com.fentaren.o2o.newo2o.module.mine.adapter.DeliveryAdapter;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderGoodsAdapter2;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.bean.DeliveryInfo2;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderDetailResponse2;
import com.fentaren.o2o.newo2o.module.mine.bean.RedirectResponse;
import com.fentaren.o2o.newo2o.module.mine.view.ServicePhoneDialog;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.HPayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also implements the delivery adapter's item listener, so tapping a row in the delivery list
 * comes back to onItemClick, which opens the tracking screen for that record.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,
        DeliveryAdapter.OnDeliveryItemClickListener {

    /**
     * start() writes the order id under this key and initView() reads it back, so both must use
     * the same constant.
     */
    private static final String EXTRA_ORDER_ID = "ORDER_ID";
    @ViewInject(id = R.id.order_detail_delivery_info_tv_des)
    private TextView deliveryInfoDesText;
    @ViewInject(id = R.id.order_detail_delivery_info_tv_state)
    private TextView deliveryInfoStateText;
    @ViewInject(id = R.id.order_detail_ll_delivery_info_tv_month_day)
    private TextView deliveryMonthDayText;
    @ViewInject(id = R.id.order_detail_ll_delivery_info_tv_hour_min)
    private TextView deliveryHourMinText;
    @ViewInject(id = R.id.order_detail_ll_collect_person_info_tv_name)
    private TextView collectPersonNameText;
    @ViewInject(id = R.id.order_detail_collect_person_info_tv_phone)
    private TextView collectPersonPhoneText;
    @ViewInject(id = R.id.order_detail_ll_collect_person_info_tv_address)
    private TextView collectPersonAddressText;
    @ViewInject(id = R.id.order_detail_seller_info_img_name)
    private ImageView sellerImage;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.order_detail_top_img)
    private ImageView topStatusImage;
    @ViewInject(id = R.id.order_detail_rl_goods)
    private LinearLayout goodsContainer;
    @ViewInject(id = R.id.order_detail_ll_delivery_info)
    private LinearLayout deliveryInfoLayout;
    @ViewInject(id = R.id.order_detail_collect_person_info_img)
    private ImageView collectPersonImage;
    @ViewInject(id = R.id.order_detail_info_tv_shop_discount)
    private TextView shopDiscountText;
    @ViewInject(id = R.id.rl_shop_discount)
    private RelativeLayout shopDiscountLayout;
    @ViewInject(id = R.id.order_detail_info_tv_balance_pay)
    private TextView balancePayText;
    @ViewInject(id = R.id.rl_balance_pay)
    private RelativeLayout balancePayLayout;
    @ViewInject(id = R.id.count_down_view)
    private CountdownView countdownView;
    /**
     * Holds the most recent dialog from either showCancelOrderDialog or showHealthCouponDialog;
     * each call replaces it, and the listeners dismiss through this field rather than the dialog
     * argument they receive.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Starts false and is set only by the countdown's time-over listener. Orders that never start
     * a countdown therefore never block the pay or cancel buttons.
     */
    private boolean isTimeOut;
    @ViewInject(id = R.id.rv_delivery)
    private RecyclerView deliveryRecyclerView;
    private DeliveryAdapter deliveryAdapter;
    /**
     * This is the same list instance the DeliveryAdapter was built with. showOrderDetail appends
     * into it and onItemClick indexes it by adapter position, so the list must be changed in place
     * and never reassigned.
     */
    List<DeliveryInfo2> deliveryInfos;
    @ViewInject(id = R.id.ll_idcard)
    private LinearLayout idCardLayout;
    @ViewInject(id = R.id.tv_collect_person)
    private TextView collectPersonText;
    @ViewInject(id = R.id.tv_idcard)
    private TextView idCardText;
    @ViewInject(id = R.id.tv_mobile)
    private TextView mobileText;
    /**
     * Filled from the last key of the ID-card JSON for virtual orders; until then it is null and
     * is formatted that way into idCardText.
     */
    private String idCardName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @ViewInject(id = R.id.order_detail_info_rl_order_pay_time)
    private RelativeLayout payTimeLayout;

    @ViewInject(id = R.id.tv_qxdd)
    private TextView cancelOrderText;
    @ViewInject(id = R.id.divider_order_detail_delivery)
    private View deliveryDivider;
    @ViewInject(id = R.id.tv_buy_again)
    private TextView buyAgainText;
    @ViewInject(id = R.id.tv_pay)
    private TextView payText;
    @ViewInject(id = R.id.tv_shou_huo)
    private TextView receiveGoodsText;
    @ViewInject(id = R.id.tv_to_comment)
    private TextView commentText;
    @ViewInject(id = R.id.tv_return_goods)
    private TextView returnGoodsText;
    @ViewInject(id = R.id.tv_return_goods_details)
    private TextView returnGoodsDetailsText;
    @ViewInject(id = R.id.order_detail_call_seller_tv)
    private TextView callSellerText;
    @ViewInject(id = R.id.order_detail_info_tv_product_total_price)
    private TextView productTotalText;
    @ViewInject(id = R.id.order_detail_info_tv_delivery_price)
    private TextView deliveryPriceText;
    @ViewInject(id = R.id.order_detail_info_tv_discounts_price)
    private TextView discountsPriceText;
    @ViewInject(id = R.id.order_detail_info_tv_order_actual_pay)
    private TextView actualPayText;
    @ViewInject(id = R.id.order_detail_info_tv_order_number) //订单号
    private TextView orderNumberText;
    @ViewInject(id = R.id.order_detail_info_tv_order_copy)
    private TextView copyOrderText;
    @ViewInject(id = R.id.order_detail_info_tv_order_create_time)
    private TextView createTimeText;
    @ViewInject(id = R.id.order_detail_info_tv_order_pay_time)
    private TextView payTimeText;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.order_detail_top_tv)
    private TextView topStatusText;
    @ViewInject(id = R.id.order_detail_top_tv_des)
    private TextView topStatusDesText;
    @ViewInject(id = R.id.order_detail_seller_info_tv_name)
    private TextView sellerNameText;
    /**
     * Kept as the raw string from the Intent; click paths later parse it with Integer.valueOf via
     * order.getId().
     */
    private String orderId;
    /**
     * Null until the detail request returns its success code; showOrderDetail reads it without a
     * check, so it must only run after assignment.
     */
    private OrderDetailResponse2.OrderDetail orderData;
    @ViewInject(id = R.id.ll_countdown)
    LinearLayout countdownLayout;
    /**
     * Flattened copy of the response that the click handlers read. Numeric fields are stored as
     * strings and parsed back when used, and only the confirm-receipt path catches a
     * NumberFormatException.
     */
    private Order order = new Order();

    /**
     * Points to the same list as orderData.getOrderItems(). Several branches read index 0
     * directly, which assumes the order has at least one item.
     */
    private List<Good> goodsList;

    private SimpleDateFormat dateFormat;

    private String dateFormatPattern = "yyyy-MM-dd hh:mm:ss";

    /**
     * Only the order id is passed; everything else on the screen is fetched from the server by
     * initView.
     */
    public static void start(Context act, String orderId) {
        Intent intent = new Intent(act, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        act.startActivity(intent);
    }

    /**
     * The pay window: 900 * 1000 = 900,000 ms, i.e. 15 minutes counted from the order's add time.
     */
    private long payTimeoutMillis = 900 * 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Sets the title and the back button, then starts the detail request only when an id was
     * supplied; an empty id only shows a toast and leaves the screen blank.
     */
    @Override
    protected void initView() {
        titleText.setText(R.string.order_detail);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        backButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(orderId)) {
            requestOrderDetail();
        } else {
            ToastUtil.showToast(this, "订单数据有误");
        }

        // The adapter is built over the field list, which is still empty here; delivery records
        // are appended later by showOrderDetail.
        deliveryInfos = new ArrayList<>();
        deliveryAdapter = new DeliveryAdapter(this, deliveryInfos);
        deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        deliveryRecyclerView.setAdapter(deliveryAdapter);
        deliveryAdapter.setOperationListener(this);
        // The divider uses the gray color, a height from dimen x1, and an x24 inset on both the
        // left and right sides.
        int color = getResources().getColor(R.color.gray_eeeeee);
        int dividerHeight = (int) getResources().getDimension(R.dimen.x1);
        int dividerPadding = (int) getResources().getDimension(R.dimen.x24);
        deliveryRecyclerView.addItemDecoration(new ColorDividerDecoration(dividerPadding, dividerPadding, color, dividerHeight));
    }

    /**
     * Renders orderData in a fixed order: copy it into order, fill the delivery list, set header
     * and button visibility by status, inflate one row per item, then fill receiver, price, order
     * number and create time. It runs once per successful load.
     */
    private void showOrderDetail() {
        // Numbers are turned into strings with + "" because Order stores them as strings; the
        // click handlers parse them back with Integer.valueOf or Float.valueOf.
        order.setSupplierId(orderData.getSupplierId() + "");
        order.setSupplierMobile(orderData.getSupplierMobile());
        order.setOrderStatus(orderData.getOrderStatus());
        order.setOrderSource(orderData.getOrderSource());
        order.setId(orderId);
        order.setOrderSn(orderData.getOrderSn());
        order.sethCoupon(orderData.getHscore());

        order.setIsVirtual(orderData.getIsVirtual());
        order.setGoodsItem(orderData.getOrderItems());

        order.setPayPrice(orderData.getPayPrice() + "");
        order.setGoodsFreight(orderData.getShipPrice() + "");
        order.setRefundStatus(orderData.getRefundStatus());
        order.setAddTime(orderData.getAddTime() + "");

        order.setSaleType(orderData.getSaleType() + "");

        goodsList = orderData.getOrderItems();
        //物流
        List<DeliveryInfo2> deliveryInfos = orderData.getDeliveryInfos();
        // Records are appended, not replaced, so a second call would list each delivery twice; a
        // null or empty list leaves the recycler empty.
        if (deliveryInfos != null && deliveryInfos.size() > 0) {
            this.deliveryInfos.addAll(deliveryInfos);
            deliveryAdapter.notifyDataSetChanged();
        }
        // saleType 1 sets the flag passed to the goods adapter. At status 0 the same value,
        // compared as the string "1", enables the pay countdown.
        boolean isOrderFlash = orderData.getSaleType() == 1;
        // True unless some item has refund status 1; see isNoRefundInProgress.
        boolean isNoRefundInProgress = isNoRefundInProgress(true);
        // The adapter is used only as a view factory: getView is called once per index further
        // down, and the rows are added to a LinearLayout, not a list view.
        OrderGoodsAdapter2 adapter = new OrderGoodsAdapter2(this, goodsList,
                order.getOrderStatus(), order.getIsVirtual(), order.getOrderSource(),
                isNoRefundInProgress, isOrderFlash);
        adapter.setOrder(order);
        int orderStatus = order.getOrderStatus();
        // Virtual orders hide the address block and show the ID-card block. The other branch
        // re-shows only the image and the address, so the name and phone rows keep their layout
        // visibility.
        if (order.getIsVirtual() == 1) {
            collectPersonImage.setVisibility(View.GONE);
            collectPersonAddressText.setVisibility(View.GONE);

            collectPersonNameText.setVisibility(View.GONE);
            collectPersonPhoneText.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.VISIBLE);
        } else {
            collectPersonImage.setVisibility(View.VISIBLE);
            collectPersonAddressText.setVisibility(View.VISIBLE);
        }
        // Return, refund-detail and countdown views are reset to hidden first, so each status
        // branch only needs to turn on what applies to it.
        returnGoodsText.setVisibility(View.GONE);
        returnGoodsDetailsText.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
        // Status 0 shows pay and cancel and hides the delivery section. Only saleType "1" gets a
        // countdown.
        if (orderStatus == 0) {
            if (order.getSaleType().equals("1")) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat(dateFormatPattern);
                }
                // addTime is in seconds, so it is scaled to ms. Example: an order placed 5 minutes
                // ago gives 900,000 - 300,000 = 600,000 ms, a 10-minute countdown. One placed 20
                // minutes ago gives a negative value, so no countdown is shown and isTimeOut stays
                // false.
                long addTime = Long.parseLong(order.getAddTime()) * 1000;
                long leftTime = addTime + payTimeoutMillis - System.currentTimeMillis();
                if (leftTime > 0) {
                    countdownLayout.setVisibility(View.VISIBLE);
                    // Day and hour fields are hidden because the window never exceeds 15 minutes.
                    countdownView.isShowDayAndHour(false);
                    countdownView.setLeftTime(leftTime);
                    // When the countdown ends only the flag changes; the pay and cancel buttons
                    // stay visible and are refused in onClick instead.
                    countdownView.setOnTimeOverListener(new CountdownView.OnTimeOverListener() {
                        @Override
                        public void onTimeOver() {
                            isTimeOut = true;
                        }
                    });
                }
            }
            topStatusImage.setImageResource(R.mipmap.ddxq_ddmjfk_pic);
            topStatusText.setText("等待买家付款");
            payText.setVisibility(View.VISIBLE);
            cancelOrderText.setVisibility(View.VISIBLE);
            buyAgainText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            deliveryInfoLayout.setVisibility(View.GONE);
            deliveryDivider.setVisibility(View.GONE);
        } else if (orderStatus == 1) {
            topStatusImage.setImageResource(R.mipmap.ddxq_gbjy_pic);
            topStatusDesText.setVisibility(View.VISIBLE);
            topStatusDesText.setText("超时关闭");
            topStatusText.setText("关闭交易");
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            buyAgainText.setVisibility(View.VISIBLE);
            receiveGoodsText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            deliveryInfoLayout.setVisibility(View.GONE);
            deliveryDivider.setVisibility(View.GONE);
        } else if (orderStatus == 2) {
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            buyAgainText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            deliveryInfoLayout.setVisibility(View.GONE);
            deliveryDivider.setVisibility(View.GONE);
        } else if (orderStatus == 3) {
            topStatusImage.setImageResource(R.mipmap.ddxq_mjyfk_pic);
            topStatusText.setText("买家已付款");
            // Multiplying by 1000L makes the product a long, so a seconds value scaled to ms
            // cannot overflow int range (about 2,147,483 seconds would already exceed it).
            String payTime = TimeUtils.getFormatTime(orderData.getPayTime() * 1000L, "-", ":");
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setText(getString(R.string.order_pay_time, payTime));
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            buyAgainText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            deliveryInfoLayout.setVisibility(View.GONE);
            deliveryDivider.setVisibility(View.GONE);

            returnGoodsText.setVisibility(View.GONE);
            returnGoodsDetailsText.setVisibility(View.GONE);

            // Only the first item is considered. A non-zero order refund status offers refund
            // details for that item; otherwise the return button starts a return for it together
            // with the order.
            if (order.getIsVirtual() == 0) {
                if (order.getRefundStatus() != 0) {
                    bindRefundDetailButton(goodsList.get(0));
                } else {
                    returnGoodsText.setVisibility(View.VISIBLE);
                    returnGoodsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openReturnGoods(goodsList.get(0), order);
                        }
                    });
                }
            } else {
                returnGoodsText.setVisibility(View.GONE);
            }
            // Checked after the branch above, so source 2 hides both buttons whatever was decided
            // there.
            if (order.getOrderSource() == 2) {
                returnGoodsText.setVisibility(View.GONE);
                returnGoodsDetailsText.setVisibility(View.GONE);
            }
        } else if (orderStatus == 4) {
            topStatusImage.setImageResource(R.mipmap.ddxq_mjyfh_pic);
            topStatusText.setText("卖家已发货");
            String payTime = TimeUtils.getFormatTime(orderData.getPayTime() * 1000L, "-", ":");
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setText(getString(R.string.order_pay_time, payTime));
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            buyAgainText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.VISIBLE);
            if (order.getOrderSource() == 2 || order.getIsVirtual() == 1) {
                deliveryInfoLayout.setVisibility(View.GONE);
                deliveryDivider.setVisibility(View.GONE);
            } else {
                deliveryInfoLayout.setVisibility(View.GONE);
                deliveryRecyclerView.setVisibility(View.VISIBLE);
                deliveryDivider.setVisibility(View.VISIBLE);
            }
            // A virtual order cancels the receive button that was turned on above.
            if (order.getIsVirtual() != 0) {
                receiveGoodsText.setVisibility(View.GONE);
            }
        } else if (orderStatus == 5) {
            topStatusImage.setImageResource(R.mipmap.ddxq_jywc_pic);
            topStatusText.setText("买家已收货");
            String payTime = TimeUtils.getFormatTime(orderData.getPayTime() * 1000L, "-", ":");
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setText(getString(R.string.order_pay_time, payTime));
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.GONE);
            if (order.getOrderSource() == 2 || order.getIsVirtual() == 1) {
                deliveryInfoLayout.setVisibility(View.GONE);
                deliveryDivider.setVisibility(View.GONE);
            } else {
                deliveryInfoLayout.setVisibility(View.GONE);
                deliveryRecyclerView.setVisibility(View.VISIBLE);
                deliveryDivider.setVisibility(View.VISIBLE);
            }
            buyAgainText.setVisibility(View.VISIBLE);
            // Example: two items, the first with evaluateStatus "1" and the second with "0",
            // refundStatus 2 and refundType 1. The second qualifies, so comment is shown. The
            // single-item branch runs the same test on index 0.
            if (goodsList.size() > 1) {
                boolean contain = false;
                for (Good good : goodsList) {
                    if (good.getEvaluateStatus().equals("0")&&(good.getRefundStatus()==0 || good.getRefundType() == 1)) {
                        contain = true;
                        break;
                    }
                }
                if (contain) {
                    commentText.setVisibility(View.VISIBLE);
                } else {
                    commentText.setVisibility(View.GONE);
                }
            } else {
                Good good = goodsList.get(0);
                if (good.getEvaluateStatus().equals("0")&&(good.getRefundStatus()==0 || good.getRefundType() == 1)) {
                    commentText.setVisibility(View.VISIBLE);
                } else {
                    commentText.setVisibility(View.GONE);
                }
            }
        } else if (orderStatus == 6) {
            topStatusImage.setImageResource(R.mipmap.ddxq_jywc_pic);
            topStatusText.setText("交易完成");
            String payTime = TimeUtils.getFormatTime(orderData.getPayTime() * 1000L, "-", ":");
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeText.setText(getString(R.string.order_pay_time, payTime));
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.GONE);
            if (order.getOrderSource() == 2 || order.getIsVirtual() == 1) {
                deliveryInfoLayout.setVisibility(View.GONE);
                deliveryDivider.setVisibility(View.GONE);
            } else {
                if (orderData.getDeliveryInfos() != null && orderData.getDeliveryInfos().size() > 0) {
                    deliveryInfoLayout.setVisibility(View.GONE);
                    deliveryRecyclerView.setVisibility(View.VISIBLE);
                    deliveryDivider.setVisibility(View.VISIBLE);
                } else {
                    deliveryInfoLayout.setVisibility(View.GONE);
                    deliveryDivider.setVisibility(View.GONE);
                }
            }
            buyAgainText.setVisibility(View.VISIBLE);
            if (goodsList.size() > 1) {
                boolean contain = false;
                for (Good good : goodsList) {
                    if (good.getEvaluateStatus().equals("0")&&(good.getRefundStatus()==0 || good.getRefundType() == 1)) {
                        contain = true;
                        break;
                    }
                }
                if (contain) {
                    commentText.setVisibility(View.VISIBLE);
                } else {
                    commentText.setVisibility(View.GONE);
                }
            } else {
                Good good = goodsList.get(0);
                if (good.getEvaluateStatus().equals("0")&&(good.getRefundStatus()==0 || good.getRefundType() == 1)) {
                    commentText.setVisibility(View.VISIBLE);
                } else {
                    commentText.setVisibility(View.GONE);
                }
            }
        } else if (orderStatus == -1) {
            topStatusImage.setImageResource(R.mipmap.ddxq_gbjy_pic);
            topStatusDesText.setVisibility(View.VISIBLE);
            topStatusDesText.setText("取消订单");
            topStatusText.setText("关闭交易");
            cancelOrderText.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
            receiveGoodsText.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            deliveryInfoLayout.setVisibility(View.GONE);
            deliveryDivider.setVisibility(View.GONE);
            buyAgainText.setVisibility(View.VISIBLE);
        }
        // Old rows are cleared first, then one view per item is inflated with no recycled view and
        // no parent.
        goodsContainer.removeAllViews();
        for (int i = 0; i < goodsList.size(); i++) {
            goodsContainer.addView(adapter.getView(i, null, null));
        }
        String name = orderData.getSupplierName();
        sellerNameText.setText(name);
        // Starts from the ship name. For a virtual order with a non-empty ID-card JSON, each key
        // becomes idCardName and its value becomes the name, and with several keys the last one
        // iterated wins. Example: {"K":"V"} gives idCardName "K" and name "V".
        String recivierName = orderData.getShipName();
        if (order.getIsVirtual() == 1) {
            if (orderData.getIdCard() != null && !orderData.getIdCard().equals("")) {
                JSONObject jsonObject = (JSONObject) JSON.parse(orderData.getIdCard());
                for (Iterator<String> iterator = jsonObject.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    idCardName = key;
                    recivierName = (String) jsonObject.get(key);
                }
            }
            collectPersonText.setText(getString(R.string.order_collect_person,recivierName));
            idCardText.setText(getString(R.string.idcard,idCardName));
            mobileText.setText(getString(R.string.contact_mobile,orderData.getShipMobile()));
        }
        // Also set for virtual orders, where this row is hidden and the separate collect-person
        // text shows the name instead.
        collectPersonNameText.setText(getString(R.string.order_collect_person, recivierName));
        String phone = orderData.getShipMobile();
        collectPersonPhoneText.setText(phone);
        // Province, city, area and street are joined with no separator.
        String address = orderData.getShipProvinceName() + orderData.getShipCityName() + orderData.getShipAreaName() + orderData.getShipAddr();
        collectPersonAddressText.setText(getString(R.string.order_collect_address, address));
        // Both optional rows start hidden and are shown only for a non-zero amount, and only
        // outside source 2.
        balancePayLayout.setVisibility(View.GONE);
        shopDiscountLayout.setVisibility(View.GONE);
        // Source 2 labels amounts with the points unit string. The discount row shows hscore, the
        // actual pay is fixed to "0", and only the goods total goes through "0.00" formatting
        // (12.5 -> "12.50").
        if (order.getOrderSource() == 2) {
            //健康权益商城
            DecimalFormat df = new DecimalFormat("0.00");
            String productPrice = df.format(orderData.getGoodsTotalPrice());
            productTotalText.setText(productPrice + "健康福豆");
            deliveryPriceText.setText(orderData.getShipPrice() + "健康福豆");
            discountsPriceText.setText(orderData.getHscore() + "健康福豆");
            actualPayText.setText("0" + "健康福豆");
        } else {
            // Other sources format every amount with "0.00" (3 -> "3.00"). Most go through the
            // money_builder string, but the delivery price is given a literal "¥" prefix.
            String productPrice = new DecimalFormat("0.00").format(orderData.getGoodsTotalPrice());
            productTotalText.setText(getString(R.string.money_builder, productPrice));
            String deliveryPrice = "¥" + new DecimalFormat("0.00").format(orderData.getShipPrice());
            deliveryPriceText.setText(deliveryPrice);
            String discountPrice = new DecimalFormat("0.00").format(orderData.getDiscountTotalPrice());
            discountsPriceText.setText(getString(R.string.money_builder, discountPrice));
            String actualPayPrice = new DecimalFormat("0.00").format(orderData.getPayPrice());
            actualPayText.setText(getString(R.string.money_builder, actualPayPrice));
            if (orderData.getSaleDiscountMoney() != 0) {
                shopDiscountLayout.setVisibility(View.VISIBLE);
                String shopDiscont = new DecimalFormat("0.00").format(orderData.getSaleDiscountMoney());
                shopDiscountText.setText(getString(R.string.money_builder, shopDiscont));
            }
            if (orderData.getBalance() != 0) {
                balancePayLayout.setVisibility(View.VISIBLE);
                String balancePay = new DecimalFormat("0.00").format(orderData.getBalance());
                balancePayText.setText(getString(R.string.money_builder, balancePay));
            }
        }

        // The order number and create time are filled for every status; the create time is scaled
        // from seconds like the pay time.
        String orderSn = orderData.getOrderSn();
        orderNumberText.setText(getString(R.string.order_number, orderSn));
        String createTime = TimeUtils.getFormatTime(orderData.getAddTime() * 1000L, "-", ":");
        createTimeText.setText(getString(R.string.order_create_time, createTime));



    }

    /**
     * The listener captures the given item, so the refund-detail screen opens with that item's
     * refund id even if goodsList changes later.
     */
    private void bindRefundDetailButton(final Good good) {
        returnGoodsDetailsText.setVisibility(View.VISIBLE);
        returnGoodsDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRefundDetail(good.getRefundId());
            }
        });
    }

    private void openRefundDetail(int refundId) {
        RefundDetailActivity.actionStart(this, refundId);
    }

    /**
     * Passes both the item and the whole Order, so the return screen gets the status, source and
     * price fields copied in showOrderDetail.
     */
    private void openReturnGoods(Good good, Order order) {
        ReturnGoodsActivity.actionStart(this, good, order);
    }

    /**
     * Walks the items, setting the flag true on each one until an item has refund status 1, which
     * sets it false and stops. For an empty list the argument is returned unchanged, so the call
     * with true yields true.
     */
    private boolean isNoRefundInProgress(boolean isNoRefundInProgress) {
        for (Good good : goodsList) {
            if (good.getRefundStatus() == 1) {
                isNoRefundInProgress = false;
                break;
            } else {
                isNoRefundInProgress = true;
            }
        }
        return isNoRefundInProgress;
    }

    /**
     * Called only after a successful load, because every handler reads order or goodsList. The
     * back button is wired earlier in initView so it works before the data arrives.
     */
    private void setListeners() {
        callSellerText.setOnClickListener(this);
        copyOrderText.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        buyAgainText.setOnClickListener(this);
        payText.setOnClickListener(this);
        receiveGoodsText.setOnClickListener(this);
        commentText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_call_seller_tv:
                // A null or whitespace-only supplier phone shows a toast instead of opening the
                // call dialog.
                if (order.getSupplierMobile() == null || order.getSupplierMobile().trim().equals("")) {
                    ToastUtil.showToast(this, "该商家没有提供联系方式");
                } else {
                    showCallSellerDialog(order.getSupplierMobile());
                }
                break;
            case R.id.order_detail_info_tv_order_copy:
                copyToClipboard(order.getOrderSn());
                break;
            case R.id.tv_qxdd:
                // Once the pay countdown has run out, cancelling is refused locally with no
                // request.
                if (isTimeOut) {
                    ToastUtil.showToast(this, "订单已超时");
                } else {
                    showCancelOrderDialog(order.getId());
                }
                break;
            // Source 2 opens the first item's product page, guarded for an empty list. Virtual
            // orders open it directly, and any other order asks the server through buyAgain.
            // openProductDetails uses only the goods id.
            case R.id.tv_buy_again:
                if (order.getOrderSource() == 2) {
                    if (order.getGoodsItem() != null && order.getGoodsItem().size() > 0) {
                        openProductDetails(Integer.valueOf(order.getId()), Integer.valueOf(order.getGoodsItem().get(0).getGoodsId()));
                    }
                } else if (order.getIsVirtual() == 1) {
                    ProductDetailsActivity.actionStart(OrderDetailActivity.this, Integer.valueOf(order.getGoodsItem().get(0).getGoodsId()));
                } else {
                    buyAgain(Integer.valueOf(order.getId()), Integer.valueOf(order.getGoodsItem().get(0).getGoodsId()));
                }
                break;
            // After the timeout check, source 2 pays in points through a confirm dialog. Other
            // sources open the payment screen with one-element id and sn arrays and the price
            // parsed as float, e.g. "99.9" -> 99.9f.
            case R.id.tv_pay:
                if (isTimeOut) {
                    ToastUtil.showToast(this, "订单已超时");
                } else {
                    if (order.getOrderSource() == 2) {
                        showHealthCouponDialog(order.getOrderSn(), Integer.valueOf(order.getId()), order.gethCoupon());
                    } else {
                        String[] orderIds = new String[]{order.getId()};
                        String[] sn = new String[]{order.getOrderSn()};
                        openPayPage(orderIds, Float.valueOf(order.getPayPrice()), sn);
                    }
                }

                break;
            // Acts only at status 4. A non-numeric order id is caught and shown as a toast instead
            // of sending the request.
            case R.id.tv_shou_huo:
                if (order.getOrderStatus() == 4) {
                    try {
                        int orderId = Integer.valueOf(order.getId());
                        confirmReceipt(orderId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "运单号不存在", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // Logged-in users with several items go to the comment list screen with no extras; a
            // single item opens the comment editor with that item's id, SKU, name and image.
            // Logged-out users are sent to login with request code 12.
            case R.id.tv_to_comment:
                if (UserSessionUtil.checkLoginState()) {
                    if (goodsList != null) {
                        if (goodsList.size() > 1) {//多商品时先弹出评论列表选择页
                            startActivity(new Intent(this, CommentsActivity.class));
                        } else {
                            Good good = goodsList.get(0);
                            CommentActivity.actionStart(this, Integer.valueOf(good.getId()), order.getOrderSn(),
                                    good.getSkuNumber(), good.getName(), good.getImg());
                        }
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 12);
                }
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Confirm places the call directly with ACTION_CALL only if the permission check passes. The
     * dialog is dismissed whether or not the call happened.
     */
    private void showCallSellerDialog(final String phone) {
        new ServicePhoneDialog(OrderDetailActivity.this, phone) {
            @SuppressLint("MissingPermission")
            @Override
            protected void onSure() {
                if (PermissionUtils.callPermissionCheck(OrderDetailActivity.this)) {
                    Intent phoneIntent = new Intent(
                            "android.intent.action.CALL", Uri.parse("tel:" + phone)
                    );
                    OrderDetailActivity.this.startActivity(phoneIntent);
                }
                dismiss();
            }

            @Override
            protected void onCancel() {
                dismiss();
            }
        }.show();
    }
    /**
     * The tracking screen reads the company code and waybill number from these two extras.
     */
    private void openTransportPage(String code, String postId) {
        Intent intent = new Intent(this, TransportActivity.class);
        intent.putExtra("companyCode", code);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }

    /**
     * Copies the order number as plain text and always reports success.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
        clip.setText(text); // 复制
        ToastUtil.showToast(this, "复制成功");
    }

    /**
     * GETs the detail by orderId with a progress dialog around the call. The success code triggers
     * rendering and then listener setup. Codes 60004 and 60005 log out, exit the app, open login,
     * post a sticky LOGOUT event and finish. Any other code shows the server message, and an
     * unparseable body shows the network toast.
     */
    private void requestOrderDetail() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/order/v2/orderDetail", params, new OkhttpUtil.ToastCallback() {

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
                LogUtils.e("订单详情:" + result);

                OrderDetailResponse2 response = JsonUtil.json2Object(result, OrderDetailResponse2.class);
                if (response != null) {
                    int code = response.getCode();
                    if (code == 10000) {
                        orderData = response.getData();
                        showOrderDetail();
                        setListeners();
                    } else if (code == 60005 || code == 60004) {
                        UserSessionUtil.loginOut();
                        App.getApplication().exitApp(true);
                        LoginActivity.actionStart(OrderDetailActivity.this, 0);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                        OrderDetailActivity.this.finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), response.getMsg());
                    }
                } else {
                    ToastUtil.showToast(App.getApplication(), "网络不给力");
                }

            }
        });
    }

    /**
     * The order id comes from order.getId(); confirming sends cancelOrder, and cancel or dismiss
     * close the dialog through the field.
     */
    private void showCancelOrderDialog(final String orderId) {
        confirmDialog = new ConfirmDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_content);
        tvTitle.setText("是否取消该订单?");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.setCustomView(view, layoutParams);
        confirmDialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View cancel, ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }

            @Override
            public void onClickConfirm(View confirm, ConfirmDialog dialog) {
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
     * On the success code a sticky cancel-order event is posted, and handleEventBus finishes the
     * screen on that tag. Codes 60004 and 60005 only open login, without the logout done in
     * requestOrderDetail, and an unparseable response is ignored.
     */
    private void cancelOrder(String orderId) {
        MyRequestModel params = new MyRequestModel();
        params.put("orderId", orderId);
        OkhttpUtil.post("/tradeCenter/order/v1/cancelOrder", params, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("取消订单" + " result : " + result);
                ResponseModel model = JsonUtil.json2Object(result, ResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    if (code == 10000) {

                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.QXORDER.ordinal(), null));
                        ToastUtil.showToast(OrderDetailActivity.this, "订单已取消");
                    } else if (code == 60004 || code == 60005) {
                        LoginActivity.actionStart(OrderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(OrderDetailActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Any of these six tags, such as refund, return, receipt, payment, cancel or comment success,
     * closes the screen, so a changed order is not shown stale. Other tags are ignored.
     */
    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);
        EnumEventTag tag = EnumEventTag.valueOf(message.getTagInt());
        switch (tag) {
            case RETURN_MONEY:
                finish();
                break;
            case RETURN_GOOD:
                finish();
                break;
            case SOUHUO:
                finish();
                break;
            case PAY_SUCESS:
                finish();
                break;
            case QXORDER:
                finish();
                break;
            case COMMENT_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }


    private void openProductDetails(int orderid, int goodsid) {
        ProductDetailsActivity.actionStart(this, goodsid);
    }

    /**
     * Sends the order id and the user id as a string. A redirect code of "2" opens the shopping
     * cart; any other code opens the product page of the first item's goods id passed in.
     */
    private void buyAgain(final int orderId, final int goodsId) {
        MyRequestModel params = new MyRequestModel();
        params.put("orderId", orderId);
        params.put("userId", UserSessionUtil.getAuth().getUserId() + "");
        OkhttpUtil.post("/tradeCenter/order/v1/bookOrderAgain", params, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("再次购买" + "result : " + result);
                RedirectResponse response = JsonUtil.json2Object(result, RedirectResponse.class);
                if (response != null) {
                    int code = response.getCode();
                    if (code == 10000) {
                        if (response.getData().getRedirectCode().equals("2")) {
                            ShopCartActivity.actionStart(OrderDetailActivity.this);
                        } else {
                            ProductDetailsActivity.actionStart(OrderDetailActivity.this, goodsId);
                        }
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(OrderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(OrderDetailActivity.this, response.getMsg());
                    }
                }
            }
        });
    }


    /**
     * The dialog text includes the points amount. Confirm dismisses first and then sends the
     * payment request.
     */
    private void showHealthCouponDialog(final String orderSn, final int orderId, final String hCoupon) {
        confirmDialog = new ConfirmDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_content);
        tvTitle.setText("是否确认使用" + hCoupon + "健康福豆购买该件商品？");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.setCustomView(view, layoutParams);
        confirmDialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View cancel, ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }

            @Override
            public void onClickConfirm(View confirm, ConfirmDialog dialog) {
                confirmDialog.dismiss();
                payWithHealthCoupon(orderSn, orderId, hCoupon);
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the order id and the user id. On success it posts a sticky receipt event, opens the
     * points-payment screen with the amount, 1, an empty-string id array and the order number, and
     * shows the server message.
     */
    private void payWithHealthCoupon(final String orderSn, final int orderId, final String hCoupon) {
        MyRequestModel params = new MyRequestModel();
        params.put("orderId", orderId);
        params.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/tradeCenter/order/v1/payHealthOrder", params, new OkhttpUtil.ToastCallback() {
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
                ResponseModel model = JsonUtil.json2Object(result, ResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    if (code == 10000) {
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.SOUHUO.ordinal(), null));
                        HPayActivity.actionStart(OrderDetailActivity.this, hCoupon, 1, new String[]{""}, new String[]{orderSn});
                        ToastUtil.showToast(OrderDetailActivity.this, model.getMsg());
                    } else if (code == 60004 || code == 60005) {
                        LoginActivity.actionStart(OrderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(OrderDetailActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Thin wrapper so both payment paths open the payment screen with parallel id and sn arrays.
     */
    private void openPayPage(String[] orderIds, float payTotal, String[] sns) {
        PayActivity.actionStart(this, orderIds, payTotal, sns);
    }

    /**
     * Sends the numeric order id and user id. On success it posts a sticky receipt event, which
     * handleEventBus also answers by finishing, and shows a confirmation toast.
     */
    private void confirmReceipt(final int orderId) {
        MyRequestModel params = new MyRequestModel();
        params.put("orderId", orderId);
        params.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/tradeCenter/order/v1/enterReceiveGoods", params, new OkhttpUtil.ToastCallback() {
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
                LogUtils.e("确认收货 result : " + result);
                ResponseModel model = JsonUtil.json2Object(result, ResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    if (code == 10000) {
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.SOUHUO.ordinal(), null));
                        ToastUtil.showToast(OrderDetailActivity.this, "订单已确认收货");
                    } else if (code == 60004 || code == 60005) {
                        LoginActivity.actionStart(OrderDetailActivity.this, 0);
                    } else {
                        ToastUtil.showToast(OrderDetailActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Resets the countdown when the screen goes away; the null check covers a view that was never
     * bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownView != null) {
            countdownView.reset();
        }
    }

    /**
     * The position indexes the same list the adapter shows. The record's identify value becomes
     * the company code and its delivery sn becomes the post id.
     */
    @Override
    public void onItemClick(int position) {
        DeliveryInfo2 deliveryInfo = deliveryInfos.get(position);
        openTransportPage(deliveryInfo.getIdentify(), deliveryInfo.getDeliverySn());
    }
}
