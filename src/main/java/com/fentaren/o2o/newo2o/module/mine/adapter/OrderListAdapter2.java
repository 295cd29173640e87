/*
 * Adapts a list of orders into rows for a list view, each showing the order's goods, its delivery
 * groups, a status label, price and freight, and action buttons whose visibility depends on order
 * type and status. getView reuses row views through a ViewHolder stored as the view tag. On every
 * bind it rebuilds the nested goods and delivery views from OrderGoodsAdapter and
 * DeliveryInfoAdapter, then attaches click listeners that capture that row's order. Actions either
 * open another screen or post to a server endpoint through OkhttpUtil. Successful cancel, receipt
 * and health-card payment requests post a sticky EventBus message instead of editing the list;
 * this adapter never modifies orders, and new data arrives through setmList.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ConfirmDialogBase;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.customview.ConfirmDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.mine.activity.AfterSaleActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ReturnOrderGoodsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.TransportActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.UploadChargeRecordActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.DeliveryInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.bean.RedirectResponse;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.HPayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows map one-to-one onto elements of orders. Every row reports item id 0, so nothing can tell
 * rows apart by id.
 */
public class OrderListAdapter2 extends BaseAdapter {
    /**
     * Several paths cast this to Activity (dialogs, startActivityForResult), so it must be an
     * Activity whenever those buttons can be clicked.
     */
    private Context context;
    /**
     * May be null, in which case getCount reports 0 and getView is not asked for rows. setmList
     * replaces it wholesale.
     */
    private List<Order> orders;
    private PullToRefreshListView listView;
    /**
     * Holds the most recently built confirm dialog. Both dialog methods overwrite it, and their
     * listeners dismiss through this field rather than through the dialog passed to the callback.
     */
    private ConfirmDialog dialog;
    /**
     * Notified when any row's countdown reaches zero; may be null, which the row listener checks
     * before calling.
     */
    OnCountdownOverListener countdownListener;//倒计时结束监听
    private String datePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Payment window for unpaid orders: 15 * 60 * 1000 = 900000 ms, added to the order's add time
     * to get its deadline.
     */
    private long payTimeoutMillis = 15 * 60 * 1000;
    /**
     * Created lazily from datePattern the first time a countdown row is bound, then reused for
     * every later row.
     */
    private SimpleDateFormat dateFormat;

    public OnCountdownOverListener getOnOrderCountdownOver() {
        return countdownListener;
    }

    /**
     * Row listeners read this field when the time runs out, not when they are bound, so a listener
     * set here also applies to rows bound earlier.
     */
    public void setOnOrderCountdownOver(OnCountdownOverListener l) {
        this.countdownListener = l;
    }

    /**
     * The list is kept by reference, not copied, so later changes made by the caller show after
     * the next notifyDataSetChanged.
     */
    public OrderListAdapter2(Context context, List<Order> orders, PullToRefreshListView listView) {
        this.orders = orders;
        this.context = context;
        this.listView = listView;
    }

    /**
     * Replaces the backing list and triggers a full rebind of visible rows; passing null empties
     * the list view.
     */
    public void setmList(List<Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (orders != null) {
            return orders.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // position must be within the list; with a null list this returns null instead of
        // throwing.
        if (orders != null) {
            return orders.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout_ attributes on the item root are not
            // applied; the row is sized by the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_layout, null);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
            holder.countdownLayout = (LinearLayout) convertView.findViewById(R.id.ll_countdown);
            holder.countdownView = (CountdownView) convertView.findViewById(R.id.count_down_view);
            holder.goodNumText = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.rl_goods);
            holder.deliveryLayout = (LinearLayout) convertView.findViewById(R.id.rl_goods_delivery);
            holder.buyAgainText = (TextView) convertView.findViewById(R.id.tv_buy_again);
            holder.payText = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.receiveText = (TextView) convertView.findViewById(R.id.tv_sou_huo);
            holder.commentText = (TextView) convertView.findViewById(R.id.tv_to_comment);
            holder.transportText = (TextView) convertView.findViewById(R.id.tv_transport);
            holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.rl_button);
            holder.cancelOrderText = (TextView) convertView.findViewById(R.id.tv_qxdd);
            holder.supplierNameText = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.supplierImage = (ImageView) convertView.findViewById(R.id.img_supplier);
            holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.separatorView = convertView.findViewById(R.id.view_seperator);
            holder.priceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_price);
            holder.uploadReceiptText = (TextView) convertView.findViewById(R.id.tv_upload_recipt);
            // Storing the holder in the tag lets recycled rows skip every findViewById above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row hides its top separator; the else branch restores it on recycled rows
        // that were once row 0.
        if (position == 0) {
            holder.separatorView.setVisibility(View.GONE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
        }

        // No null check here: getView is only reached when getCount is positive, which requires a
        // non-null list.
        final Order order = orders.get(position);
        List<Good> goodsItem = order.getGoodsItem();
        String saleType = order.getSaleType();
        if (goodsItem != null) {
            // The last argument flags health-card orders (orderType 2). The sub-adapter is used
            // only to build views; each is created with a null convertView, so nothing is recycled
            // between binds.
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(context, goodsItem, saleType, order.getOrderType() == 2);
            // Old children are cleared before adding, otherwise a recycled row would keep the
            // previous order's goods and append the new ones after them.
            holder.goodsLayout.removeAllViews();
            int count = goodsItem.size();
            for (int i = 0; i < count; i++) {
                holder.goodsLayout.addView(adapter.getView(i, null, null));
            }
        } else {
            holder.goodsLayout.removeAllViews();
        }

        //隐藏部分布局
        holder.uploadReceiptText.setVisibility(View.GONE);
        // These four buttons are reset before either branch so a recycled row cannot keep buttons
        // from the order it showed before; the branches below turn on only what the status needs.
        holder.buyAgainText.setVisibility(View.GONE);
        holder.commentText.setVisibility(View.GONE);
        holder.cancelOrderText.setVisibility(View.GONE);
        // Health-card branch: countdown, price area, pay, receive and tracking buttons and all
        // delivery views are hidden. The label is cleared first, so a status not matched by the
        // switch shows an empty label.
        if (order.getOrderType() == 2) {//健康卡订单
            holder.countdownLayout.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.GONE);
            holder.payText.setVisibility(View.GONE);
            holder.receiveText.setVisibility(View.GONE);
            holder.transportText.setVisibility(View.GONE);
            holder.deliveryLayout.removeAllViews();
            holder.stateText.setText("");
            holder.supplierNameText.setText(order.getSupplierName());
            // Status -1 and 1 produce the same cancelled label and buy-again button. Statuses 3
            // and anything outside -1 to 5 show no action buttons at all.
            switch (order.getOrderStatus()) {
                case -1:
                    holder.stateText.setText(R.string.order_cancelled);
                    holder.buyAgainText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.stateText.setText(R.string.order_cancelled);
                    holder.buyAgainText.setVisibility(View.VISIBLE);
                    break;
                case 2://待打款
                    holder.stateText.setText(R.string.wait_to_upload_recipt);
                    holder.uploadReceiptText.setVisibility(View.VISIBLE);
                    holder.cancelOrderText.setVisibility(View.VISIBLE);
                    break;
                case 3://待审核
                    holder.stateText.setText(R.string.wait_check);
                    break;
                case 4://商家验证失败
                    holder.stateText.setText(R.string.check_fail);
                    holder.uploadReceiptText.setVisibility(View.VISIBLE);
                    break;
                case 5://商家验证成功
                    // 已完成  再次购买和评价按钮显示
                    holder.stateText.setText(R.string.checked_suc);
                    holder.buyAgainText.setVisibility(View.VISIBLE);
                    // The comment button depends only on the first good, and only when its
                    // evaluateStatus is "0". equals is called on getEvaluateStatus, so that value
                    // must not be null here.
                    if (goodsItem != null && !goodsItem.isEmpty() && goodsItem.get(0) != null && goodsItem.get(0).getEvaluateStatus().equals("0")) {
                        holder.commentText.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            //物流信息
            List<DeliveryInfo> delivery_infos = orders.get(position).getDelivery_info();
            // Delivery groups are rebuilt the same way as goods: cleared, then one view per
            // DeliveryInfo from a fresh adapter.
            if (delivery_infos != null) {
                DeliveryInfoAdapter adapter = new DeliveryInfoAdapter(context, delivery_infos, saleType);
                holder.deliveryLayout.removeAllViews();
                int count = delivery_infos.size();
                for (int i = 0; i < count; i++) {
                    holder.deliveryLayout.addView(adapter.getView(i, null, null));
                }
            } else {
                holder.deliveryLayout.removeAllViews();
            }
            //商家名称
            holder.supplierNameText.setText(order.getSupplierName());
            //商品数量
            holder.goodNumText.setText(order.getGoodsCount() + "");
            //支付金额
            String price = "\u00A5 " + new DecimalFormat("0.00").format(Double.parseDouble(order.getPayPrice()));
            SpannableString string = new SpannableString(price);
            // Styles the last two characters, the decimals. For "¥ 12.50" the length is 7, so the
            // span covers indices 5 to 7, the "50".
            string.setSpan(new TextAppearanceSpan(context, R.style.text_comment), price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // orderSource 2 shows the hCoupon amount with the health-bean unit instead of the
            // money price. Source 3 and every other source show the same styled price.
            if (order.getOrderSource() == 2) {
                holder.totalPriceText.setText(order.gethCoupon() + "健康福豆");
            } else if (order.getOrderSource() == 3) {
                holder.totalPriceText.setText(string);
            } else {
                holder.totalPriceText.setText(string);
            }

            int orderStatus = order.getOrderStatus();
            int refundStatus = order.getRefundStatus();
            // Stays empty for a status not matched below, so the label is cleared on recycled
            // rows.
            String state = "";
            if (orderStatus == 0) {
                state = "未付款";
                //待支付，判断是否应该显示撤销订单和倒计时
                if (saleType != null && saleType.equals("1")) {
                    if (dateFormat == null) {
                        dateFormat = new SimpleDateFormat(datePattern);
                    }
                    try {
                        // Deadline is add time plus 15 minutes. Example: added at 10:00:00 gives a
                        // deadline of 10:15:00; at 10:05:00 the remaining time is 600000 ms, ten
                        // minutes.
                        long expireTimeMillis = dateFormat.parse(order.getAddTime()).getTime() + payTimeoutMillis;
                        long leftTimeMillis = expireTimeMillis - System.currentTimeMillis();
                        // Shown first, then hidden when the deadline has already passed.
                        holder.countdownLayout.setVisibility(View.VISIBLE);

                        // An expired order is only hidden; setLeftTime is not called, so the view
                        // keeps whatever time it held from a previous bind.
                        if (leftTimeMillis < 1L) {
                            holder.countdownLayout.setVisibility(View.GONE);
                        } else {
                            holder.countdownView.setLeftTime(leftTimeMillis);
                        }
                        // Set on every bind, replacing the recycled view's earlier listener. It
                        // forwards to whatever listener is stored in the adapter when the time
                        // runs out.
                        holder.countdownView.setOnTimeOverListener(new CountdownView.OnTimeOverListener() {
                            @Override
                            public void onTimeOver() {
                                if (countdownListener != null) {
                                    countdownListener.onCountdownOver();
                                }
                            }
                        });
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.countdownLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.countdownLayout.setVisibility(View.GONE);
                }

                // Unpaid orders are the only non-health-card status that shows pay and cancel
                // together.
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.VISIBLE);
                holder.cancelOrderText.setVisibility(View.VISIBLE);
                holder.buyAgainText.setVisibility(View.GONE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);

            } else if (orderStatus == 1) {//已超时
                state = "已超时";

                holder.countdownLayout.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.VISIBLE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
            } else if (orderStatus == 2) {//支付中
                state = "支付中";

                holder.countdownLayout.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.GONE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
            } else if (orderStatus == 3) {//已付款
                state = "已付款";
                holder.countdownLayout.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.GONE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
            } else if (orderStatus == 4) {//待收货
                state = "待收货";
                holder.countdownLayout.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
                holder.receiveText.setVisibility(View.VISIBLE);
                holder.transportText.setVisibility(View.GONE);
                if (order.getIsVirtual() != 0) {
                    holder.receiveText.setVisibility(View.GONE);
                    holder.transportText.setVisibility(View.GONE);
                }
                if (order.getOrderSource() == 2) {
                    holder.transportText.setVisibility(View.GONE);
                }
            } else if (orderStatus == 5) {
                state = "已收货";
                holder.countdownLayout.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.VISIBLE);
                if (goodsItem != null && !goodsItem.isEmpty()) {
                    // With several goods the button shows if any good is still unreviewed ("0")
                    // and either has refundStatus 0 or refundType 1. Example: good A has
                    // evaluateStatus "1"; good B has "0", refundStatus 2 and refundType 1. B
                    // qualifies through refundType, so the button is shown.
                    if (goodsItem.size() > 1) {
                        boolean isReviewable = false;
                        for (Good good : goodsItem) {
                            if (good.getEvaluateStatus().equals("0")) {//待评价
                                if (good.getRefundStatus() == 0 || good.getRefundType() == 1) {
                                    isReviewable = true;
                                    break;
                                }
                            }
                        }
                        if (isReviewable) {
                            holder.commentText.setVisibility(View.VISIBLE);
                        } else {
                            holder.commentText.setVisibility(View.GONE);
                        }
                    } else {
                        // A single good uses the same test on that one good.
                        Good good = goodsItem.get(0);
                        if (good.getEvaluateStatus().equals("0")) {//待评价
                            if (good.getRefundStatus() == 0 || good.getRefundType() == 1) {
                                holder.commentText.setVisibility(View.VISIBLE);
                            } else {
                                holder.commentText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.commentText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.commentText.setVisibility(View.GONE);
                }
                order.getIsVirtual();
            } else if (orderStatus == 6) {//已完成
                state = "已完成";
                holder.countdownLayout.setVisibility(View.GONE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.payText.setVisibility(View.GONE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.VISIBLE);
                if (goodsItem != null && !goodsItem.isEmpty()) {
                    if (goodsItem.size() > 1) {
                        boolean isReviewable = false;
                        for (Good good : goodsItem) {
                            if (good.getEvaluateStatus().equals("0")) {//待评价
                                if (good.getRefundStatus() == 0 || good.getRefundType() == 1) {
                                    isReviewable = true;
                                    break;
                                }
                            }
                        }
                        if (isReviewable) {
                            holder.commentText.setVisibility(View.VISIBLE);
                        } else {
                            holder.commentText.setVisibility(View.GONE);
                        }
                    } else {
                        Good good = goodsItem.get(0);
                        if (good.getEvaluateStatus().equals("0")) {//待评价
                            if (good.getRefundStatus() == 0 || good.getRefundType() == 1) {
                                holder.commentText.setVisibility(View.VISIBLE);
                            } else {
                                holder.commentText.setVisibility(View.GONE);
                            }
                        } else {
                            holder.commentText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.commentText.setVisibility(View.GONE);
                }
            } else if (orderStatus == -1) {//已取消，只显示再次购买
                state = "已取消";

                holder.countdownLayout.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.payText.setVisibility(View.GONE);
                holder.buyAgainText.setVisibility(View.VISIBLE);
                holder.receiveText.setVisibility(View.GONE);
                holder.transportText.setVisibility(View.GONE);
                holder.commentText.setVisibility(View.GONE);
            }
            // Set once after the status chain, so every branch above only picks the text.
            holder.stateText.setText(state);
        }


        // Each listener captures this bind's final order; rebinding a recycled row replaces the
        // listener, so clicks always act on the order currently shown.
        holder.buyAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderType 2 goes straight to product details for the first good. Without goods
                // nothing happens.
                if (order.getOrderType() == 2) {//健康卡商品
                    if (order.getGoodsItem() != null && order.getGoodsItem().size() > 0) {
                        ProductDetailsActivity.actionStart(context, Integer.valueOf(order.getGoodsItem().get(0).getGoodsId()));
                    }
                } else {
                    // For orderSource 2 the target is the first good, or else the first good of
                    // the first delivery group. openProductDetails opens details by product id
                    // alone.
                    if (order.getOrderSource() == 2) {
                        if (order.getGoodsItem() != null && order.getGoodsItem().size() > 0) {
                            openProductDetails(Integer.valueOf(order.getId()), Integer.valueOf(order.getGoodsItem().get(0).getGoodsId()));
                        } else {
                            if (order.getDelivery_info() != null && order.getDelivery_info().size() > 0) {
                                openProductDetails(Integer.valueOf(order.getId()), Integer.valueOf(order.getDelivery_info().get(0).getGoods_info().get(0).getGoodsId()));
                            }
                        }
                    } else {
                        // firstGoodsId returns null when the order has no goods anywhere, and then
                        // the click does nothing. Virtual orders open details directly; others ask
                        // the server through buyAgain, which picks cart or details.
                        Integer goodsId = firstGoodsId(order);
                        if (goodsId != null) {
                            if (order.getIsVirtual() == 1) { //如果是虚拟商品 直接跳转到商品详情界面
                                ProductDetailsActivity.actionStart(context, goodsId);
                            } else {
                                buyAgain(Integer.valueOf(order.getId()), goodsId);
                            }
                        }
                    }
                }
            }
        });

        // orderSource 2 pays with health beans after a confirm dialog. Other orders go to
        // PayActivity as a one-order batch, with the id and number wrapped in single-element
        // arrays and payPrice parsed as a float.
        holder.payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.getOrderSource() == 2) {
                    showHealthCardConfirmDialog(order.getOrderSn(), Integer.valueOf(order.getId()), order.gethCoupon());
                } else {
                    String[] orderIds = new String[]{order.getId()};
                    String[] orderSn = new String[]{order.getOrderSn()};
                    float totalPrice = Float.valueOf(order.getPayPrice());
                    payOrder(orderIds, totalPrice, orderSn);
                }
            }

        });

        holder.receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the bound order is in status 4. A non-numeric order id throws
                // NumberFormatException, which is caught and reported with a toast instead of
                // reaching the server.
                if (order.getOrderStatus() == 4) {//待收货/已发货
                    try {
                        confirmReceipt(position, Integer.valueOf(order.getId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "运单号不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, LoginActivity is started for result with request code 12
                // through the Activity cast.
                if (UserSessionUtil.checkLoginState()) {
                    if (goodsItem != null) {
                        Intent intent = null;
                        // The comment button is only made visible when goodsItem is non-empty, so
                        // get(0) below has an element. Several goods open the multi-comment screen
                        // with no extras. One good opens CommentActivity; health-card orders use
                        // the longer overload with extra fixed arguments.
                        if (goodsItem.size() > 1) {
                            intent = new Intent(context, CommentsActivity.class);
                            context.startActivity(intent);
                        } else {
                            Good good = goodsItem.get(0);
                            if (order.getOrderType() == 2) {
                                CommentActivity.actionStart(context, Integer.valueOf(good.getId()), order.getOrderSn(), good.getSkuNumber(), good.getName(), good.getImg(), 5, false, true, false);
                            } else {
                                CommentActivity.actionStart(context, Integer.valueOf(good.getId()), order.getOrderSn(), good.getSkuNumber(), good.getName(), good.getImg());
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivityForResult(intent, 12);
                }
            }
        });

        holder.cancelOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The health-card flag travels to requestCancelOrder, where it selects the cancel
                // endpoint.
                showCancelOrderDialog(order.getId(), order.getOrderType() == 2);
            }
        });

        holder.transportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking screen gets the carrier identifier and the delivery number as
                // extras.
                Intent intent = new Intent(context, TransportActivity.class);
                intent.putExtra("companyCode", order.getIdentify());
                intent.putExtra("postId", order.getDeliverySn());
                context.startActivity(intent);
            }
        });

        holder.uploadReceiptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty total price is sent as 0f; a non-numeric id or total throws on
                // parse.
                UploadChargeRecordActivity.actionStart(context, Integer.parseInt(order.getId()), TextUtils.isEmpty(order.getTotalPrice()) ? 0f : Float.parseFloat(order.getTotalPrice()));
            }
        });

        // Example: freight "10" gives "(含运费¥ 10)". For orderSource 2 the health-bean unit is
        // appended inside the parentheses.
        String fee = order.getOrderSource() == 2 ? "(含运费¥ " + order.getGoodsFreight() + "健康福豆)" : "(含运费¥ " + order.getGoodsFreight() + ")";
        holder.feeText.setText(fee);

        return convertView;
    }

    private void copyToClipboard(String orderSn) {
        // Uses the framework ClipboardManager setText, which stores plain text.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(orderSn);
        ToastUtil.showToast(context, "复制成功");
    }

    /**
     * 显示取消订单对话框
     *
     * @param orderId 订单Id
     */
    private void showCancelOrderDialog(final String orderId, final boolean isHealthCard) {
        // Replaces the shared dialog field; the cast requires an Activity context.
        dialog = new ConfirmDialog((Activity) context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);
        TextView tv_content = (TextView) customView.findViewById(R.id.tv_content);
        tv_content.setText("是否取消该订单?");
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCustomView(customView, p);
        // Cancel and dismiss close the dialog through the field. Confirm only starts the request
        // and leaves closing to the dialog itself.
        dialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View contentView, ConfirmDialog dialog) {//取消取消。
                OrderListAdapter2.this.dialog.dismiss();
            }

            @Override
            public void onClickConfirm(View contentView, ConfirmDialog dialog) {//确认取消
                requestCancelOrder(orderId, isHealthCard);
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                OrderListAdapter2.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 取消订单
     *
     * @param orderId 订单Id
     */
    private void requestCancelOrder(String orderId, final boolean isHealthCard) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("orderId", orderId);
        // Health-card orders use their own cancel endpoint. The progress dialog spans onStart to
        // onFinish.
        OkhttpUtil.post(isHealthCard ? "/tradeCenter/healthCardOrder/v1/cancelOrder" : "/tradeCenter/order/v1/cancelOrder", requestModel, new OkhttpUtil.OkhttpCallback() {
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
                // An unparsable response gives null and is ignored without feedback.
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    // 10000 means success. The event is posted sticky, so subscribers that
                    // register after the post still receive it and can reload. 60004 and 60005
                    // send the user to login; any other code shows the server's message.
                    if (code == 10000) {//操作成功
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.QXORDER.ordinal(), null));
                        ToastUtil.showToast(context, "订单已取消");
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(context, 0);
                    } else {
                        ToastUtil.showToast(context, responseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Implemented by the list's owner to react when any row's payment countdown reaches zero.
     */
    public interface OnCountdownOverListener {
        void onCountdownOver();
    }

    /**
     * 显示支付超时提示
     */
    private void showPayTimeoutTipDialog() {
        // Cancel text is set to null and the dialog can't be dismissed by back or outside touch.
        // Both buttons just dismiss it.
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder();
        builder.setTextCancel(null).setCancelable(false);
        builder.setTextColorCancel(Color.BLACK);
        builder.setTextColorConfirm(Color.BLACK);
        builder.setTextColorTitle(Color.BLACK);
        builder.setTextContent("待支付订单超过24小时，系统会自动返还订单所扣减的消费福豆到个人账户。手动点击取消订单，消费福豆立即返还。").setTextTitle("消费福豆去哪里");
        builder.setmListener(new ConfirmDialogBase.OnDialogListener() {
            @Override
            public void onClickConfirm(View v, ConfirmDialogBase dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(View v, ConfirmDialogBase dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss(ConfirmDialogBase dialog) {
            }
        }).show();
    }

    /**
     * 处理订单售后
     * 根据订单状态的售后，跳转不同界面
     */
    private void handleAfterSale(Order order) {
        // Paid orders (status 3) go to the return screen; every other status goes to the general
        // after-sale screen.
        if (order.getOrderStatus() == 3) {
            ReturnOrderGoodsActivity.actionStart(context, order);
        } else {
            AfterSaleActivity.actionStart(context, order);
        }
    }

    /**
     * Caches the row's child views; one instance lives in each row view's tag for as long as the
     * row is recycled.
     */
    class ViewHolder {
        LinearLayout goodsLayout;
        LinearLayout deliveryLayout;
        RelativeLayout buttonLayout;
        RelativeLayout priceLayout;
        TextView cancelOrderText;
        TextView stateText;
        TextView goodNumText;
        TextView totalPriceText;
        TextView buyAgainText;
        TextView payText;
        TextView receiveText;
        TextView commentText;
        TextView supplierNameText;
        TextView transportText;
        ImageView supplierImage;
        LinearLayout countdownLayout;
        CountdownView countdownView;
        TextView feeText;
        View separatorView;
        TextView uploadReceiptText;
    }

    /**
     * 去付款
     */
    private void payOrder(String[] orderId, float price, String[] orderNo) {
        // Passes the arrays and price straight through; PayActivity handles the payment itself.
        PayActivity.actionStart(context, orderId, price, orderNo);
    }

    /**
     * 再次购买
     */
    private void buyAgain(int orderId, final int productId) {
        // The server decides where to go next. The userId is sent as a string here, and productId
        // is only used when the server does not redirect to the cart.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("orderId", orderId);
        requestModel.put("userId", "" + UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/tradeCenter/order/v1/bookOrderAgain", requestModel, new OkhttpUtil.OkhttpCallback() {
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
                LogUtils.e("再次购买result : " + result);
                RedirectResponse response = JsonUtil.json2Object(result, RedirectResponse.class);
                if (response != null) {
                    int code = response.getCode();
                    if (code == 10000) {//操作成功
                        // redirectCode "2" opens the cart; a null or any other code opens product
                        // details. getData must be non-null for a success code.
                        if (response.getData().getRedirectCode() != null && response.getData().getRedirectCode().equals("2")) {//购物车
                            ShopCartActivity.actionStart(context);
                        } else {//商品详情页
                            ProductDetailsActivity.actionStart(context, productId);
                        }
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(context, 0);
                    } else {
                        ToastUtil.showToast(context, response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(final int position, final int orderId) {
        // On success a sticky SOUHUO event is posted instead of updating the row; subscribers must
        // refresh the list to show the new status.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("orderId", orderId);
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/tradeCenter/order/v1/enterReceiveGoods", requestModel, new OkhttpUtil.OkhttpCallback() {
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
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {//操作成功
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.SOUHUO.ordinal(), null));
                        ToastUtil.showToast(context, "订单已确认收货");
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(context, 0);
                    } else {
                        ToastUtil.showToast(context, responseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Only productId is used; the order id does not affect which screen opens.
     */
    private void openProductDetails(int orderId, final int productId) {
        ProductDetailsActivity.actionStart(context, productId);
    }

    /**
     * Looks first in goodsItem, then in the first delivery group's goods, checking each level for
     * null and emptiness. Example: no goodsItem, and delivery group 0 holds goods with ids "7" and
     * "9", so the result is 7. Returns null when neither source has a good.
     */
    private Integer firstGoodsId(Order order) {
        if (order.getGoodsItem() != null && order.getGoodsItem().size() > 0) {
            return Integer.valueOf(order.getGoodsItem().get(0).getGoodsId());
        }
        if (order.getDelivery_info() != null && order.getDelivery_info().size() > 0
                && order.getDelivery_info().get(0).getGoods_info() != null
                && order.getDelivery_info().get(0).getGoods_info().size() > 0) {
            return Integer.valueOf(order.getDelivery_info().get(0).getGoods_info().get(0).getGoodsId());
        }
        return null;
    }

    /**
     * Same shared-dialog pattern as the cancel dialog, but confirm dismisses the dialog itself
     * before starting payment.
     */
    private void showHealthCardConfirmDialog(final String orderSn, final int orderId, final String hCoupon) {
        dialog = new ConfirmDialog((Activity) context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);
        TextView tv_content = (TextView) customView.findViewById(R.id.tv_content);
        // The amount shown is the raw hCoupon string, not reformatted.
        tv_content.setText("是否确认使用" + hCoupon + "健康福豆购买该件商品？");
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCustomView(customView, p);
        dialog.setmListener(new ConfirmDialog.OnDialogActionListener() {
            @Override
            public void onClickCancel(View contentView, ConfirmDialog dialog) {
                OrderListAdapter2.this.dialog.dismiss();
            }

            @Override
            public void onClickConfirm(View contentView, ConfirmDialog dialog) {//确认支付
                OrderListAdapter2.this.dialog.dismiss();
                payHealthOrder(orderSn, orderId, hCoupon);
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                OrderListAdapter2.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 支付健康卡商品
     *
     * @param orderSN 订单编号
     * @param orderId 订单ID
     * @param hCoupon 健康福豆数量
     */
    private void payHealthOrder(final String orderSN, final int orderId, final String hCoupon) {
        // On success it posts the sticky SOUHUO event, opens HPayActivity with the bean amount, a
        // one-element empty-string id array and the order number, then toasts the server's
        // message. Login codes and other failures are handled as in the other requests.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("orderId", orderId);
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/tradeCenter/order/v1/payHealthOrder", requestModel, new OkhttpUtil.OkhttpCallback() {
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
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {//操作成功
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.SOUHUO.ordinal(), null));
                        HPayActivity.actionStart(context, hCoupon, 1, new String[]{""}, new String[]{orderSN});
                        ToastUtil.showToast(context, responseModel.getMsg());
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(context, 0);
                    } else {
                        ToastUtil.showToast(context, responseModel.getMsg());
                    }
                }
            }
        });
    }

}
