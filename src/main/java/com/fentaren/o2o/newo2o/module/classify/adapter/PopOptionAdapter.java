/*
 * Lists PopSelectable options in a RecyclerView, styling each row from its isSelect flag: selected
 * rows get a white background, the base_black_2 text color and a visible icon, others the
 * pop_gray_bg background, another text color and no icon. The list is held by reference and read
 * at bind time, so after changing selection flags the caller must notify the adapter to redraw.
 */
package com.fentaren.o2o.newo2o.module.classify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.classify.bean.PopSelectable;

import java.util.List;

public class PopOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The reference is final; the adapter itself never adds or removes items.
     */
    private final List<? extends PopSelectable> items;

    public PopOptionAdapter(Context context, List<? extends PopSelectable> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopViewHolder(LayoutInflater.from(context).inflate(R.layout.goods_list_pop_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PopViewHolder viewHolder = (PopViewHolder) holder;
        // Background, text color and icon are all set in every bind so recycled rows never keep
        // another row's selection look.
        if (items.get(position).isSelect()) {
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white_color));
            viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.base_black_2));
        } else {
            viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.pop_gray_bg));
            viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.news_text_color));
        }

        viewHolder.contentView.setText(items.get(position).getPopContent());
        viewHolder.selectIcon.setVisibility(items.get(position).isSelect() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class PopViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentView;
        private final ImageView selectIcon;
        private final LinearLayout container;

        public PopViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.tv_name);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            container = (LinearLayout) view.findViewById(R.id.ll_option);
        }
    }
}
