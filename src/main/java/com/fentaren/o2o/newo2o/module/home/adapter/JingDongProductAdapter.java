/*
 * Backs a RecyclerView of JingDongProductBean items, each shown in a jingdong_list_item row given
 * a white background at creation. The product list may start null; addAll grows it and clear
 * empties it, and each notifies the RecyclerView so it redraws.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.JingDongProductBean;

import java.util.ArrayList;
import java.util.List;

public class JingDongProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<JingDongProductBean> products;

    /**
     * Appending to an existing list reports only the new range: with 10 items, adding 5 notifies
     * insertion at 10 for 5 items. List.addAll returns false for an empty input, so nothing is
     * notified then. A null list is replaced by a new ArrayList and fully refreshed.
     */
    public void addAll(List<JingDongProductBean> products){
        if(this.products != null){
            int count = this.products.size();
            if(this.products.addAll(products)){
                notifyItemRangeInserted(count, products.size());
            }
        }else {
            this.products = new ArrayList<>();
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is left alone and nothing is notified.
     */
    public void clear(){
        if(products != null){
            products.clear();
            notifyDataSetChanged();
        }
    }

    public JingDongProductAdapter(Context context, List<JingDongProductBean> data) {
        this.context = context;
        // Keeps the caller's list reference without copying, so addAll and clear change that same
        // list.
        products = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jingdong_list_item, parent, false);
        view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        return new JingDongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if(products != null){
            return products.size();
        }else {
            return 0;
        }
    }

    class JingDongViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView originalPrice;
        private final TextView discountPrice;
        private final ImageView image;
        private final TextView couponNum;
        private final TextView soldCount;

        public JingDongViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            soldCount = (TextView) itemView.findViewById(R.id.tv_sold_count);
            couponNum = (TextView) itemView.findViewById(R.id.tv_coupon_num);
            discountPrice = (TextView) itemView.findViewById(R.id.tv_discount_price);
            originalPrice = (TextView) itemView.findViewById(R.id.tv_original_price);
        }
    }
}
