/*
 * Shows one order's time, number and goods for after-sale requests, with each good flagged as
 * returnable or not. The Order arrives as a serializable intent extra, and showOrderDetail renders
 * its goods through OrderGoodsAdapter after markReturnableGoods sets the flags. When a refund or
 * return event arrives on the event bus, refreshRefundDetail redraws the same goods with every
 * flag cleared. The flag helpers change the Good objects in place and return the same list they
 * were given.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderGoodsAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.DeliveryInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.List;

public class AfterSaleActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_ORDER = "key_order";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_time)
    private TextView timeText;

    @ViewInject(id = R.id.tv_code)
    private TextView codeText;

    @ViewInject(id = R.id.rl_goods)
    private LinearLayout goodsContainer;

    @ViewInject(id = R.id.rl_goods_delivery)
    private LinearLayout deliveryContainer;

    private Order order;

    int orderStatus;

    public static void actionStart(Context context, Order order) {
        Intent intent = new Intent(context, AfterSaleActivity.class);
        intent.putExtra(KEY_ORDER, order);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_after_sale_layout;
    }

    @Override
    protected void initViews() {
        // The order extra must be present, because showOrderDetail reads it without a null check.
        order = (Order) getIntent().getSerializableExtra(KEY_ORDER);
        titleText.setText(R.string.str_after_sale);
        bindListeners();
        showOrderDetail();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
    }

    private void showOrderDetail() {
        timeText.setText(order.getAddTime());
        codeText.setText(order.getOrderSn());
        List<Good> goods = order.getGoodsItem();

        if (goods != null) {
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(this, markReturnableGoods(goods));
            adapter.setmOrder(order);
            // Rows are built one by one from the adapter with no parent and added to a plain
            // LinearLayout, so every good gets its own view and none is recycled. Old rows are
            // removed first so that a redraw does not duplicate them.
            goodsContainer.removeAllViews();
            int count = goods.size();
            for (int i = 0; i < count; i++) {
                goodsContainer.addView(adapter.getView(i, null, null));
            }
        } else {
            goodsContainer.removeAllViews();
        }
    }

    /**
     * Same rendering as showOrderDetail, except that after a refund or return every good is shown
     * as not returnable.
     */
    private void refreshRefundDetail() {
        timeText.setText(order.getAddTime());
        codeText.setText(order.getOrderSn());
        List<Good> goods = order.getGoodsItem();

        if (goods != null) {
            OrderGoodsAdapter adapter = new OrderGoodsAdapter(this, clearGoodsReturnFlags(goods));
            adapter.setmOrder(order);
            goodsContainer.removeAllViews();
            int count = goods.size();
            for (int i = 0; i < count; i++) {
                goodsContainer.addView(adapter.getView(i, null, null));
            }
        } else {
            goodsContainer.removeAllViews();
        }
    }

    //    标记可退的商品
    private List<Good> markReturnableGoods(List<Good> goods) {
        // The checks run in order and the first match wins. Refund status 1 to 4 blocks return.
        // Otherwise, a non-virtual order with order status 4 blocks all its goods. Otherwise, a
        // non-virtual order blocks its real-name goods. Anything else is returnable. Example: a
        // good with refund status 0 and real-name 1 in a virtual order (isVirtual 1) is
        // returnable.
        for (int i = 0; i < goods.size(); i++) {
            Good goodsInfo = goods.get(i);
            int refundStatus = goodsInfo.getRefundStatus();
            if (refundStatus == 1 || refundStatus == 2
                    || refundStatus == 3
                    || refundStatus == 4) {
                goods.get(i).setReturn(false);
            } else if (order.getOrderStatus() == 4 && order.getIsVirtual() == 0) {
                goods.get(i).setReturn(false);
            } else if (order.getIsVirtual() == 0 && goodsInfo.getIsRealName() == 1) {
                goods.get(i).setReturn(false);
            } else {
                goods.get(i).setReturn(true);
            }
        }

        return goods;
    }

    /**
     * Applies per-delivery rules to every good of every delivery. Any non-zero refund status
     * blocks return, and delivery status -1 or 0 allows it. Status 1 allows only virtual goods.
     * Status 2 allows non-real-name goods, and for real-name goods only virtual ones. Any other
     * status blocks return. Example: a real-name physical good with status 2 is not returnable.
     */
    private List<DeliveryInfo> markDeliveryReturnable(List<DeliveryInfo> deliveryInfoList) {

        for (int i = 0; i < deliveryInfoList.size(); i++) {
            List<Good> itemList = deliveryInfoList.get(i).getGoods_info();

            for (int j = 0; j < itemList.size(); j++) {
                Good remarkItem = itemList.get(j);
                if (!String.valueOf(remarkItem.getRefundStatus()).equals("0")) {// 不是0,记录为false
                    remarkItem.setReturn(false);
                } else if (String.valueOf(remarkItem.getIsRealName()).equals("0")) { //非实名
                    if (remarkItem.getDelivery_status().equals("-1")) {
                        remarkItem.setReturn(true);
                    } else if (remarkItem.getDelivery_status().equals("0")) {
                        remarkItem.setReturn(true);
                    } else if (remarkItem.getDelivery_status().equals("1")) {
                        if (remarkItem.getIs_virtual() == 0) //实体
                            remarkItem.setReturn(false);
                        else                                //虚拟
                            remarkItem.setReturn(true);
                    } else if (remarkItem.getDelivery_status().equals("2")) {
                        remarkItem.setReturn(true);
                    } else {
                        remarkItem.setReturn(false);
                    }
                } else {  //实名
                    if (remarkItem.getDelivery_status().equals("-1")) {
                        remarkItem.setReturn(true);
                    } else if (remarkItem.getDelivery_status().equals("0")) {
                        remarkItem.setReturn(true);
                    } else if (remarkItem.getDelivery_status().equals("1")) {
                        if (remarkItem.getIs_virtual() == 0) //实体
                            remarkItem.setReturn(false);
                        else                                //虚拟
                            remarkItem.setReturn(true);
                    } else if (remarkItem.getDelivery_status().equals("2")) {
                        if (remarkItem.getIs_virtual() == 0) //实体
                            remarkItem.setReturn(false);
                        else                                //虚拟
                            remarkItem.setReturn(true);
                    } else {
                        remarkItem.setReturn(false);
                    }
                }
            }
        }
        return deliveryInfoList;
    }

    //    清除商品的退货标记
    private List<Good> clearGoodsReturnFlags(List<Good> goods) {
        for (int i = 0; i < goods.size(); i++)
            goods.get(i).setReturn(false);
        return goods;
    }

    /**
     * Sets every good of every delivery to not returnable and returns the same list.
     */
    private List<DeliveryInfo> clearDeliveryReturnFlags(List<DeliveryInfo> deliveryInfoList) {
        for (int i = 0; i < deliveryInfoList.size(); i++) {
            List<Good> itemList = deliveryInfoList.get(i).getGoods_info();
            for (int j = 0; j < itemList.size(); j++) {
                itemList.get(j).setReturn(false);
            }
        }
        return deliveryInfoList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    //    申请退款/退货后刷新
    @Override
    public void handleEventBus(EventMessage message) {
        // The base handler runs first. Then refunds (RETURN_MONEY) and returns (RETURN_GOOD) both
        // redraw the goods with their flags cleared, and other tags are ignored.
        super.handleEventBus(message);
        int messageTag = message.getTagInt();

        switch (EnumEventTag.valueOf(messageTag)) {
            case RETURN_MONEY:
                refreshRefundDetail();
                break;
            case RETURN_GOOD:
                refreshRefundDetail();
                break;
            default:
                break;
        }
    }
}
