/*
 * Shows flash-sale banner images, each loaded by Glide with a placeholder; tapping any of them
 * opens FlashListActivity, whatever its position. setData only swaps the list reference, so the
 * view shows the new items once the caller notifies the adapter of the change.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.FlashListActivity;
import com.fentaren.o2o.newo2o.module.home.bean.SaleListBean;

import java.util.List;

public class FlashSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<SaleListBean.FlashSaleItemResult> items;

    public FlashSaleAdapter(Context context, List<SaleListBean.FlashSaleItemResult> items) {
        this.context = context;
        this.items = items;
    }

    public void setData( List<SaleListBean.FlashSaleItemResult> items){
        this.items=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlashSaleViewHolder(LayoutInflater.from(context).inflate(R.layout.flash_sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashSaleViewHolder flashSaleViewHolder = (FlashSaleViewHolder) holder;

        // Rebuilt on every bind and holds only the placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        // applyDefaultRequestOptions changes the defaults of the RequestManager for this context,
        // so the placeholder also applies to other loads made through it afterwards.
        Glide.with(context)
                .applyDefaultRequestOptions(options)
                .load(items.get(position).getImg())
                .into(flashSaleViewHolder.image);

        // Every item leads to the same list screen; the position is not passed along.
        flashSaleViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashListActivity.actionStart(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    class FlashSaleViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FlashSaleViewHolder(View itemView) {
            super(itemView);
           image =  itemView.findViewById(R.id.iv_flash_sale);
        }
    }
}
