/*
 * Lists orders for commenting, each row showing the order number with one child view per order
 * item below it. On each bind a new CommentAdapter is built for that order. Its getView is called
 * for every index with no recycled view and no parent, and each result is added to the row's
 * LinearLayout. showDetail is passed unchanged to every CommentAdapter.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderInfo;

import java.util.List;

/**
 * 评论订单
 */

public class OrderCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderInfo> orderList;
    private Context context;
    private boolean showDetail;

    public OrderCommentAdapter(Context context,List<OrderInfo> orderList,boolean showDetail){
        this.context=context;
        this.orderList=orderList;
        this.showDetail=showDetail;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<OrderInfo> orderlist){
        this.orderList=orderlist;
        notifyDataSetChanged();
    }

    public void addData(List<OrderInfo> orderlist){
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.umcomment_product_layout,parent,false);
        return new OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderViewHolder orderHolder=(OrderViewHolder) holder;
        orderHolder.orderSnView.setText(orderList.get(position).getOrderSn());

        List<OrderInfo.OrderItem> orderItems=orderList.get(position).getOrderItems();
        if(orderItems!=null){
            CommentAdapter adapter=new CommentAdapter(context,orderItems,orderList.get(position),showDetail);
            // The layout is cleared before adding, because recycled rows still hold the previous
            // order's item views, which would otherwise pile up.
            orderHolder.goodsLayout.removeAllViews();
            int len=orderItems.size();
            for(int i=0;i<len;i++){
                orderHolder.goodsLayout.addView(adapter.getView(i,null,null));
            }
        }else{
            // Clearing here too keeps a recycled row from showing items of another order when this
            // order has none.
            orderHolder.goodsLayout.removeAllViews();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(orderList!=null){
            return orderList.size();
        }
        return 0;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private final TextView orderSnView;
        private LinearLayout goodsLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);

            orderSnView=(TextView) itemView.findViewById(R.id.tv_order_sn);
            goodsLayout=(LinearLayout) itemView.findViewById(R.id.rl_goods);
        }
    }

}
