/*
 * Feeds a ListView with the items of one order for the comment screens. Each row shows the product
 * image and name, the order's date, and a tip about coupon rewards. Its buttons open the comment,
 * comment-details or product-details screens. The finished flag, set at construction, decides for
 * the whole list whether rows offer a first comment or offer viewing and appending. setData swaps
 * the item list and the shared OrderInfo together, because every row reads its date and order
 * number from that one order.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentSucessActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderInfo.OrderItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<OrderItem> items;
    private OrderInfo order;// 订单对象
    /**
     * When true, every row hides the comment button, shows the view button and uses "earned /
     * about to earn" wording. When false, every row shows only the comment button and conditional
     * wording.
     */
    private boolean finished;
    /**
     * Fixed pattern set in the constructor; getView builds a SimpleDateFormat from it to render
     * the order's add time.
     */
    private String dateFormat;

    public CommentAdapter(Context context, List<OrderItem> items, OrderInfo order, boolean finished) {
        this.context = context;
        this.items = items;
        this.order = order;
        this.finished = finished;
        dateFormat = "yyyy-MM-dd";
    }

    /**
     * Replaces the items and the order together, then notifies the ListView to rebuild its rows. A
     * null list is allowed; getCount then returns 0.
     */
    public void setData(List<OrderItem> items, OrderInfo order) {
        this.items = items;
        this.order = order;
        this.notifyDataSetChanged();
    }

    public void addData(List<OrderItem> newItems, OrderInfo order) {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Inflating with a null root drops the layout root's own layout parameters. The holder is
        // stored as the view's tag so recycled rows skip the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, null);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // 提示文字
        double annuityCoupon = items.get(position).getAnnuityCoupon();// 健康福豆
        double consumeCoupon = items.get(position).getConsumeCoupon();// 消费福豆
        // This local is read from getOrderStatus and only feeds the comparison with 6 below. The
        // append-button choice reads getEvaluateStatus instead.
        int evaluateStatus = items.get(position).getOrderStatus();
        StringBuilder tips = new StringBuilder();
        if (finished) {
            // A tip is built only when at least one reward is positive. Example: consume 10.0,
            // annuity 0, status 6 gives "已获得10.0消费福豆 ", because double concatenation keeps the
            // ".0".
            if (consumeCoupon > 0 || annuityCoupon > 0) {
                tips.append(evaluateStatus == 6 ? "已获得" : "即将获得");
                tips.append(consumeCoupon > 0 ? consumeCoupon + "消费福豆 " : "");
                tips.append(annuityCoupon > 0 ? annuityCoupon + "健康福豆" : "");
            }
            holder.commentButton.setVisibility(View.GONE);
            holder.showCommentButton.setVisibility(View.VISIBLE);
            // An evaluate status of 2 hides the append button; any other value shows it.
            if (items.get(position).getEvaluateStatus() == 2) {// 是否可以追评
                holder.appendCommentButton.setVisibility(View.GONE);
            } else {
                holder.appendCommentButton.setVisibility(View.VISIBLE);
            }
        } else {
            // In the unfinished list, the tip states what a comment plus order completion would
            // earn, with the same number formatting as above.
            if (consumeCoupon > 0 || annuityCoupon > 0) {
                tips.append("评价+订单完成 可获得");
                tips.append(consumeCoupon > 0 ? consumeCoupon + "消费福豆 " : "");
                tips.append(annuityCoupon > 0 ? annuityCoupon + "健康福豆" : "");
            }
            holder.commentButton.setVisibility(View.VISIBLE);
            holder.showCommentButton.setVisibility(View.GONE);
            holder.appendCommentButton.setVisibility(View.GONE);
        }
        // Always set, even to an empty string, so a recycled row never keeps the previous item's
        // tip.
        holder.tipsText.setText(tips.toString());
        // 图片
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context)
                .load(items.get(position).getImg())
                .apply(options)
                .into(holder.productImage);
        holder.productName.setMaxLines(2);
        holder.productName.setText(items.get(position).getName());
        // getAddTime is treated as seconds, and the 1000L literal keeps the product in long
        // arithmetic as milliseconds for Date. For example, 1500000000 becomes 1500000000000.
        holder.orderTime.setText(new SimpleDateFormat(dateFormat).format(new Date(order.getAddTime() * 1000L)));
        // 点击发表评论
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first comment passes a fixed level of 5 and false as the append flag; the next
                // flag is true only when the evaluate type is 1.
                CommentActivity.actionStart(context,
                        items.get(position).getItemId(),// 商品ID
                        order.getOrderSn(),// 订单ID
                        items.get(position).getSkuNumber(),// sku编号
                        items.get(position).getName(),// 商品名字
                        items.get(position).getImg(),// 图片
                        5, false,
                        items.get(position).getEvaluateType() == 1,
                        false);
                // When the host is CommentSucessActivity, that screen finishes right after
                // launching the comment screen.
                if (context instanceof CommentSucessActivity) {
                    ((CommentSucessActivity)context).finish();
                }
            }
        });
        // 点击查看评论
        holder.showCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details are opened by item id and the evaluate-type flag only, without the order
                // number.
                CommentDetailsActivity.actionStart(context,
                        items.get(position).getItemId(),
                        items.get(position).getEvaluateType() == 1);
            }
        });
        // 追加评论
        holder.appendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An append passes the item's stored level instead of 5, and true as the append
                // flag.
                CommentActivity.actionStart(context,
                        items.get(position).getItemId(),// 商品ID
                        order.getOrderSn(),// 订单ID
                        items.get(position).getSkuNumber(),// sku编号
                        items.get(position).getName(),// 商品名字
                        items.get(position).getImg(),// 图片
                        items.get(position).getLevel(),// 评价水平
                        true, items.get(position).getEvaluateType() == 1, false);
            }
        });
        // 跳转商品详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere else on the row opens product details by goods id, not the item
                // id used for comments.
                ProductDetailsActivity.actionStart(context, items.get(position).getGoodsId());
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views once per inflated layout so getView only sets text, visibility and
     * listeners.
     */
    private class CommentViewHolder {
        private final ImageView productImage;
        private final TextView productName;
        private final TextView orderTime;
        private final TextView commentButton;
        private TextView showCommentButton;
        private TextView appendCommentButton;
        private TextView tipsText;

        private CommentViewHolder(View itemView) {
            productImage = itemView.findViewById(R.id.iv_img);
            productName = itemView.findViewById(R.id.tv_product);
            orderTime = itemView.findViewById(R.id.tv_order_time);
            commentButton = itemView.findViewById(R.id.tv_comment_product);
            showCommentButton = itemView.findViewById(R.id.tv_comment_show);
            appendCommentButton = itemView.findViewById(R.id.tv_comment_append);
            tipsText = itemView.findViewById(R.id.tv_tips);
        }
    }
}
