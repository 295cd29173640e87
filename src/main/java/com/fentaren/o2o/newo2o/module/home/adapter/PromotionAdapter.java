/*
 * Shows one row per discount-info entry of a product. Each row has an icon chosen by discount
 * mode, the entry's content text, and a divider that is hidden only on the last row. addAll
 * appends with a range notification, or creates a list when there was none, and clear empties the
 * list in place.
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
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list may start null. getItemCount reports 0 until addAll creates it.
     */
    private List<ProductBean.GoodsDiscountInfosVo> discountInfos;
    private final Context context;

    public PromotionAdapter(Context context, List<ProductBean.GoodsDiscountInfosVo> discountInfos) {
        this.context = context;
        this.discountInfos = discountInfos;
    }

    /**
     * With an existing list, only the new range is announced; for example, 2 entries plus 3 gives
     * notifyItemRangeInserted(2, 3). With no list, a new one is built and the whole adapter
     * refreshes.
     */
    public void addAll(List<ProductBean.GoodsDiscountInfosVo> list) {
        if (discountInfos != null) {
            int startPosition = discountInfos.size();
            if (discountInfos.addAll(list)) {
                notifyItemRangeInserted(startPosition, list.size());
            }
        } else {
            discountInfos = new ArrayList<>();
            discountInfos.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place and redraws every row, and with no list it sends no notification.
     */
    public void clear() {
        if (discountInfos != null) {
            discountInfos.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_promotion_item, parent, false);
        PromotionViewHolder holder = new PromotionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionViewHolder viewHolder = (PromotionViewHolder) holder;
        ProductBean.GoodsDiscountInfosVo item = discountInfos.get(position);
        // The mode is compared with the string "1", and any other value, such as "2", gets the
        // manjian icon.
        if (item.getDiscountMode().equals("1")) {
            //1是折扣
            viewHolder.iconView.setImageResource(R.mipmap.manzhe_icon);
        } else {
            viewHolder.iconView.setImageResource(R.mipmap.manjian_icon);
        }
        viewHolder.contentView.setText(item.getContent());
        //最后一个item 没有线
        if (position == discountInfos.size() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            // The divider is set visible explicitly because a recycled holder may have been the
            // last row earlier and still has it hidden.
            viewHolder.dividerView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        if (discountInfos != null) {
            return discountInfos.size();
        }
        return 0;
    }

    class PromotionViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentView;
        private final ImageView iconView;
        private final View dividerView;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_manjian_hint);
            iconView = (ImageView) itemView.findViewById(R.id.iv_manjian);
            dividerView = itemView.findViewById(R.id.view_seperater);
        }
    }
}
