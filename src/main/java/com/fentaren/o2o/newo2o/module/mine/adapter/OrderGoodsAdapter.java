/*
 * ListView adapter for the goods in an order. Row views are reused by storing a GoodHolder in each
 * view's tag. In order mode, a row shows a number badge and the spec and hides the price block.
 * Otherwise, a row shows a price whose text depends on the order source, plus the spec and
 * quantity, and then either the price block or a return entry. Tapping the return entry opens
 * ReturnGoodsActivity with the good and whatever order setmOrder last stored. If setmOrder was
 * never called, that order is null.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.activity.ReturnGoodsActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.view.EllipsizingTextView;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

    private List<Good> goods;
    private Context context;
    private String type;
    private RequestOptions imageOptions;
    private boolean orderMode;
    private Order order;

    {
        orderMode = false;
    }

    public OrderGoodsAdapter(Context context, List<Good> goods, String type) {
        this.goods = goods;
        this.context = context;
        this.type = type;
        // Images are center-cropped, show a placeholder while loading, and use Glide's ALL disk
        // cache strategy.
        this.imageOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spxq_zwt_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public OrderGoodsAdapter(Context context, List<Good> goods, String type, boolean orderMode) {
        this.goods = goods;
        this.context = context;
        this.type = type;
        this.orderMode = orderMode;
        this.imageOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spxq_zwt_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Passes a null type, so the flash tag stays hidden on every row.
     */
    public OrderGoodsAdapter(Context context, List<Good> goods) {
        this(context, goods, null);
    }

    @Override
    public int getCount() {
        if (goods != null) {
            return goods.size();
        } else {
            return 0;
        }
    }

    public void setmOrder(Order mOrder) {
        this.order = mOrder;
    }

    @Override
    public Object getItem(int position) {
        if (goods != null) {
            return goods.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which is harmless only as long as the list does not rely on
        // stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodHolder holder = null;
        // A fresh view gets its child views looked up once and cached in the tag. A recycled view
        // reads them back from the tag.
        if (null == convertView) {
            holder = new GoodHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_good_layout, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.nameView = (EllipsizingTextView) convertView.findViewById(R.id.tv_good_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.specView = (TextView) convertView.findViewById(R.id.tv_good_spec);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.returnLayout = (LinearLayout) convertView.findViewById(R.id.ll_return_goods);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_good_price);
            holder.orderTag = (TextView) convertView.findViewById(R.id.img_h_order);
            holder.flashView = (TextView) convertView.findViewById(R.id.tv_type_flash);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (GoodHolder) convertView.getTag();
        }

        final Good good = goods.get(position);
        Glide.with(context).load(good.getImg()).apply(imageOptions).into(holder.iconView);
        holder.nameView.setMaxLines(2);
        holder.nameView.setText(good.getName());
        // Only a type of exactly "1" shows the flash tag. A null type hides it.
        if (type != null && type.equals("1")) {
            holder.flashView.setVisibility(View.VISIBLE);
        } else {
            holder.flashView.setVisibility(View.GONE);
        }
        // These two are reset on every bind because a recycled row may still show the state from
        // its previous good.
        holder.numView.setVisibility(View.GONE);
        holder.specView.setVisibility(View.VISIBLE);

        if (orderMode) {
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(good.getNumber());
            holder.specView.setText(good.getPdtDest());
            holder.priceLayout.setVisibility(View.GONE);
        } else {
            // Order source 2 shows the order tag and prices in hCoupon followed by a text suffix.
            // Source 3 and all other values show the unit price after a yen sign and hide the tag.
            if (good.getOrderSource() == 2) {
                holder.orderTag.setVisibility(View.VISIBLE);
                holder.priceView.setText(good.gethCoupon() + "健康福豆");
            } else if (good.getOrderSource() == 3) {
                holder.orderTag.setVisibility(View.GONE);
                holder.priceView.setText("¥ " + good.getUnitPrice());
            } else {
                holder.orderTag.setVisibility(View.GONE);
                holder.priceView.setText("¥ " + good.getUnitPrice());
            }
            holder.specView.setText(good.getPdtDest());
            holder.quantityView.setText("x" + good.getNumber());
            // A returnable good swaps the price block for the return entry, whose click listener
            // is bound to this row's good.
            if (good.isReturn()) {
                holder.priceLayout.setVisibility(View.GONE);
                holder.returnLayout.setVisibility(View.VISIBLE);
                holder.returnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnGoods(good);
                    }
                });
            } else {
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.returnLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Passes the order field, which only setmOrder sets.
     */
    private void returnGoods(Good good) {
        ReturnGoodsActivity.actionStart(context, good, order);
    }

    class GoodHolder {
        ImageView iconView;
        EllipsizingTextView nameView;
        TextView priceView;
        TextView specView;
        TextView quantityView;
        LinearLayout returnLayout;
        LinearLayout priceLayout;
        TextView orderTag;
        TextView flashView;
        TextView numView;
    }
}
