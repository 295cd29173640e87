/*
 * Feeds a ListView where each row is one delivery holding a vertical set of goods views. getView
 * builds an OrderGoodsAdapter over that delivery's goods and passes it the order number and the
 * order set through setmOrder. It then adds every view that adapter produces into the row's
 * LinearLayout. Call setmOrder before the list draws, so the inner adapters receive the order.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.DeliveryInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;

import java.util.List;

public class DeliveryInfoAdapter extends BaseAdapter{

    private Context context;
    private List<DeliveryInfo> deliveries;
    private Order order;
    private String orderSn;


    public DeliveryInfoAdapter(Context context, List<DeliveryInfo> dotInfo) {
        // Passes a null order number on to every OrderGoodsAdapter this adapter creates.
        this(context, dotInfo, null);
    }

    public DeliveryInfoAdapter(Context context, List<DeliveryInfo> dotInfo, String orderSn) {
        this.deliveries = dotInfo;
        this.context = context;
        this.orderSn = orderSn;
    }

    @Override
    public int getCount() {
        if(deliveries!=null){
            return deliveries.size();
        }
        return 0;
    }

    /**
     * Stored for later getView calls; rows already drawn keep the order they were built with until
     * the ListView redraws them.
     */
    public void setmOrder(Order mOrder) {
        this.order = mOrder;
    }
    @Override
    public Object getItem(int position) {
        if(deliveries!=null){
            return deliveries.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryInfoViewHolder viewHolder;
        // Only the container layout is cached; its children are rebuilt on every getView.
        if(convertView==null){
            viewHolder=new DeliveryInfoViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_delivery_info_layout,null);
            viewHolder.deliveryInfoLayout=(LinearLayout)convertView.findViewById(R.id.ll_delivery_info);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(DeliveryInfoViewHolder)convertView.getTag();
        }
        List<Good> goodsInfoList = deliveries.get(position).getGoods_info();
        if(goodsInfoList!=null){
            OrderGoodsAdapter myAdapter=new OrderGoodsAdapter(context, goodsInfoList, orderSn);
            myAdapter.setmOrder(order);
            // Cleared before refilling, so a recycled row does not keep goods views from the
            // delivery it showed before.
            viewHolder.deliveryInfoLayout.removeAllViews();
            for(int i=0,size=goodsInfoList.size();i<size;i++){
                // Each goods view is requested with null convertView and parent, so every one is
                // newly produced. A delivery with 3 goods ends up with 3 child views.
                viewHolder.deliveryInfoLayout.addView(myAdapter.getView(i,null,null));
            }
        }else{
            // A delivery with no goods list shows an empty container.
            viewHolder.deliveryInfoLayout.removeAllViews();
        }
        return convertView;
    }


    class DeliveryInfoViewHolder{
        LinearLayout deliveryInfoLayout;
    }
}
