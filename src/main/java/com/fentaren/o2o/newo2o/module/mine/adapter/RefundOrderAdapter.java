/*
 * Shows one row per RefundOrder. Each row has the supplier name, the refund amount, a type label,
 * a status label and a nested list of the order's goods. The nested goods are not a scrolling
 * list: each time a row is bound, a new RefundGoodAdapter builds one view per good, and those
 * views are added to a LinearLayout. setmList swaps in a new list of orders and redraws. Tapping
 * the row's detail view opens RefundDetailActivity for that order.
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

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.activity.RefundDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundGood;
import com.fentaren.o2o.newo2o.module.mine.bean.RefundOrder;

import java.util.List;

public class RefundOrderAdapter extends BaseAdapter {

    private List<RefundOrder> orders;
    private Context context;

    class RefundOrderHolder{
        LinearLayout goodsContainer;
        TextView detailView;
        TextView stateView;
        TextView typeView;

        TextView supplierName;
        ImageView supplierImage;

        LinearLayout priceLayout;
        TextView priceView;
    }

    public RefundOrderAdapter(Context context, List<RefundOrder> list){
        this.orders = list;
        this.context = context;
    }

    /**
     * Replaces the list reference, with no copy or merge, then asks the list view to redraw.
     */
    public void setmList(List<RefundOrder> newList){
        this.orders = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so row ids carry no meaning.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RefundOrderHolder holder = null;
        View v = convertView;
        // Inflates and looks up the child views only for a new row, then caches them in the tag
        // for reuse.
        if(convertView == null){
            holder = new RefundOrderHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_refund_order_layout, null);
            holder.goodsContainer = v.findViewById(R.id.rl_goods);
            holder.detailView = v.findViewById(R.id.tv_refund_detail);
            holder.stateView = v.findViewById(R.id.tv_refund_state);
            holder.typeView = v.findViewById(R.id.tv_refund_type);
            holder.supplierName = v.findViewById(R.id.tv_supplier_name);
            holder.supplierImage = v.findViewById(R.id.img_supplier);
            holder.priceLayout = v.findViewById(R.id.ll_good_price);
            holder.priceView = v.findViewById(R.id.tv_good_refund_price);
            v.setTag(holder);
        } else{
            holder = (RefundOrderHolder) v.getTag();
        }

        // Each good gets a freshly inflated view, because convertView is passed as null. The
        // container is cleared first so a reused row keeps none of the previous order's goods. For
        // example, an order with 3 goods ends with exactly 3 child views.
        List<RefundGood> goods = orders.get(position).getItemList();
        if(goods != null){
            RefundGoodAdapter adapter = new RefundGoodAdapter(context,goods);
            holder.goodsContainer.removeAllViews();
            for(int i = 0; i < goods.size();i++){
                View goodsView = adapter.getView(i, null, null);
                holder.goodsContainer.addView(goodsView);
            }
        }else{
            holder.goodsContainer.removeAllViews();
        }

        // Made final so the detail click handler can open this exact order.
        final RefundOrder order = orders.get(position);

        holder.supplierName.setText(order.getSupplierName());
        // The amount is shown after a "¥ " prefix, so an amount of "12.50" shows as "¥ 12.50".
        holder.priceView.setText("¥ " + order.getAmount());

        // Only "1" means return goods and refund; any other type value means refund only. equals
        // is called on getType(), so a null type throws NullPointerException.
        if(order.getType().equals("1")){
            holder.typeView.setText("退货并退款");
        } else{
            holder.typeView.setText("仅退款");
        }

        // Status codes map as follows: "-2" not approved, "-1" cancelled, "0" pending review, "1"
        // processed, and any other value approved. A null status throws NullPointerException here.
        if(order.getStatus().equals("-2")){
            holder.stateView.setText("未通过");
        } else if(order.getStatus().equals("-1")){
            holder.stateView.setText("已取消");
        } else if(order.getStatus().equals("0")){
            holder.stateView.setText("待审核");
        } else if(order.getStatus().equals("1")){
            holder.stateView.setText("已处理");
        } else{
            holder.stateView.setText("通过");
        }

        // Only the detail view responds to taps, not the whole row.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundDetailActivity.actionStart(context, order);
            }
        });
        return v;
    }
}
