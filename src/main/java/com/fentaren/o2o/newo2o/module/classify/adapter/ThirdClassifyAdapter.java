/*
 * Shows third-level categories as icon-and-name cells, loading each icon URL with Glide. The list
 * is given at construction and only read; a null list shows no cells.
 */
package com.fentaren.o2o.newo2o.module.classify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.classify.bean.SecondClassifyModel;

import java.util.List;

public class ThirdClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<SecondClassifyModel.ClassifyThridBean> items;

    /**
     * The list is stored by reference; SecondClassifyAdapter passes each row's c_list here.
     */
    public ThirdClassifyAdapter(Context context, List<SecondClassifyModel.ClassifyThridBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThirdViewHolder(LayoutInflater.from(context).inflate(R.layout.classify_third_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThirdViewHolder viewHolder = (ThirdViewHolder) holder;
        // Only a non-null, non-empty icon string triggers a load; the placeholder image shows
        // until it finishes.
        if (items.get(position).getIcon() != null && !items.get(position).getIcon().equals("")) {
            RequestOptions options2 = new RequestOptions()
                    .placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
            Glide.with(context).load(items.get(position).getIcon())
                    .apply(options2).into(viewHolder.iconView);
        } else {
            // Clearing first cancels any load still pending for this recycled view, so it cannot
            // later replace the fallback image set next.
            Glide.with(context).clear(viewHolder.iconView);
            viewHolder.iconView.setImageResource(R.mipmap.product1);
        }
        // The text is set regardless of the icon branch, so a recycled cell never keeps an old
        // name.
        viewHolder.nameView.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class ThirdViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        public ThirdViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_third_icon);
            nameView = (TextView) view.findViewById(R.id.tv_third_name);
        }
    }
}
