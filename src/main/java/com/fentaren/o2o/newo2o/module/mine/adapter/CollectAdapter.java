/*
 * Shows collected goods as rows with a picture loaded by Glide, a name, a price split into integer
 * and decimal parts, a type label, an optional checkbox and a delete button. Checked state is
 * stored on each CollectedGoods model, not on the view. setAllDataChecked and checkbox taps write
 * to the models, and every bind reads the state back. setCheckableShow shows or hides the
 * checkboxes on all rows at once. Row taps, checkbox taps and delete taps go to
 * OnItemOperationListener with the bound position; the adapter never removes items itself.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods;

import java.util.List;

/**
 * 收藏列表适配器
 */

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.GoodsViewHolder> {

    private Context context;
    private List<CollectedGoods> goodsList;
    private OnItemOperationListener itemOperationListener;
    private LayoutInflater inflater;
    /**
     * Defaults to false, so checkboxes stay hidden until setCheckableShow(true) is called.
     */
    private boolean checkableShown;

    public CollectAdapter(Context context, List<CollectedGoods> models) {
        this.context = context;
        this.goodsList = models;
        inflater = LayoutInflater.from(context);
    }

    public OnItemOperationListener getOnItemOperationListener() {
        return itemOperationListener;
    }

    public void setOnItemOperationListener(OnItemOperationListener listener) {
        this.itemOperationListener = listener;
    }

    public void setCheckableShow(boolean show) {
        this.checkableShown = show;
        notifyDataSetChanged();
    }

    /**
     * Marks every model and then redraws, so rows read the new state on their next bind. The list
     * must be non-null.
     */
    public void setAllDataChecked(boolean checked) {
        for (CollectedGoods cg : goodsList) {
            cg.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CollectAdapter.GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.collect_item, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, final int position) {
        final CollectedGoods goods = goodsList.get(position);

        final RequestOptions options = new RequestOptions();
        // The placeholder shows while the image loads, and stays if the load fails or the image is
        // null.
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context).load(goods.getImg()).apply(options).into(holder.picView);

        holder.nameView.setText(goods.getName());

        // Virtual type 2 hides the whole price area and skips all the price and label logic below.
        if (goods.getVirtualType() == 2) { //金额不显示
            holder.moneyLayout.setVisibility(View.GONE);
        } else {
            holder.moneyLayout.setVisibility(View.VISIBLE);

            String currentPrice = goods.getCurrentPrice();
            // Sale type 1 shows the sale price in place of the current price.
            if (goods.getSaleType() == 1) {
                currentPrice=goods.getSalePrice();
            }
            // The dot is escaped because split takes a regex. For example, "12.50" splits into
            // "12" for priceView and ".50" for dotView.
            if(currentPrice!=null&&currentPrice.contains(".")){
                String[] ss=currentPrice.split("\\.");
                if(ss.length>1){
                    holder.priceView.setText(ss[0]);
                    holder.dotView.setText("."+ss[1]);
                }
            }else{
                // With no dot the whole price goes to priceView, and dotView's text is cleared
                // here.
                holder.priceView.setText(currentPrice == null ? "" : currentPrice);
                holder.dotView.setText("");
            }

            int isHealth = goods.getIsHealth();
            int firstGoodsTypeId = goods.getFirstGoodsTypeId();
            // The health flag is checked before the type id. In both label cases the currency
            // symbol and decimal part are hidden, so only the integer part of the price shows next
            // to the label.
            if (isHealth == 1) {
                holder.symbolView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
                holder.priceTypeView.setVisibility(View.VISIBLE);
                holder.priceTypeView.setText(R.string.hjifen);
            } else {
                //不是健康商品
                if (firstGoodsTypeId == 405) {
                    //积分商品
                    holder.symbolView.setVisibility(View.GONE);
                    holder.dotView.setVisibility(View.GONE);
                    holder.priceTypeView.setVisibility(View.VISIBLE);
                    holder.priceTypeView.setText(R.string.jifen);
                } else {
                    //普通商品
                    holder.symbolView.setVisibility(View.VISIBLE);
                    holder.dotView.setVisibility(View.VISIBLE);
                    holder.priceTypeView.setVisibility(View.GONE);
                    // The label text is cleared as well as hidden, so a recycled row shows no old
                    // label.
                    holder.priceTypeView.setText("");
                }
            }
        }

        if (checkableShown) {
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }
        // Set on every bind from the model, because recycled rows would otherwise keep another
        // item's check state.
        holder.selectBox.setChecked(goods.isChecked());

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOperationListener != null) {
                    itemOperationListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // A click listener is used instead of a checked-change listener, so the setChecked call
        // during binding does not trigger it. By the time onClick runs, the CheckBox has already
        // toggled, so isChecked returns the new value that is copied into the model.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                goods.setChecked(checked);
                if (itemOperationListener != null) {
                    itemOperationListener.onItemSelect(holder.itemView, position, checked);
                }
            }
        });
        // The adapter only reports the delete request. Removing the item and notifying the adapter
        // are left to the listener.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOperationListener != null) {
                    itemOperationListener.onItemDelete(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    public interface OnItemOperationListener {
        void onItemClick(View view, int position);

        void onItemSelect(View view, int position, boolean isSelected);

        void onItemDelete(View view, int position);
    }

    public final class GoodsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout; //整个商品内容
        CheckBox selectBox; //选择框
        ImageView picView;  //商品图片
        TextView nameView;  //商品名字
        LinearLayout moneyLayout;  //价格布局
        TextView jfView;    //积分
        TextView symbolView;    //货币符号
        TextView priceView; //价格
        TextView dotView;    //价格小数部分
        TextView priceTypeView;    //标识
        TextView deleteView;    //删除按钮

        public GoodsViewHolder(View view) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            selectBox = (CheckBox) view.findViewById(R.id.cb_select);
            picView = (ImageView) view.findViewById(R.id.iv_goods_pic);
            nameView = (TextView) view.findViewById(R.id.tv_goods_name);
            moneyLayout = (LinearLayout) view.findViewById(R.id.ll_money);
            jfView = (TextView) view.findViewById(R.id.tv_good_jf);
            symbolView = (TextView) view.findViewById(R.id.tv_money_symbol);
            priceView = (TextView) view.findViewById(R.id.tv_good_price);
            dotView = (TextView) view.findViewById(R.id.tv_good_price_dot);
            priceTypeView = (TextView) view.findViewById(R.id.tv_good_price_type);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

}
