/*
 * Shows second-level categories, each row a title above a nested three-column grid of its
 * third-level items. Each bind builds a fresh ThirdClassifyAdapter, wraps it in an
 * LRecyclerViewAdapter with an empty footer, turns off pull-to-refresh and load-more, and opens
 * GoodsListActivity when a third-level item is tapped. setData swaps the list without notifying;
 * addAll and clear change it and notify the view.
 */
package com.fentaren.o2o.newo2o.module.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.module.classify.activity.GoodsListActivity;
import com.fentaren.o2o.newo2o.module.classify.bean.SecondClassifyModel;

import java.util.ArrayList;
import java.util.List;

public class SecondClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<SecondClassifyModel.SecondClassifyItem> items;
    private int position;

    public SecondClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SecondClassifyModel.SecondClassifyItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecondViewHolder(LayoutInflater.from(context).inflate(R.layout.classify_second_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.position = position;
        SecondViewHolder viewHolder = (SecondViewHolder) holder;
        // A null name is shown as empty text so a recycled row does not keep the previous row's
        // title.
        if (items.get(position).getName() != null) {
            viewHolder.titleView.setText(items.get(position).getName());
        } else {
            viewHolder.titleView.setText("");
        }

        final List<SecondClassifyModel.ClassifyThridBean> thirdItems = items.get(position).getC_list();
        // A new adapter and GridLayoutManager are made on every bind, so each recycled row's grid
        // shows only the current item's c_list.
        ThirdClassifyAdapter thirdAdapter = new ThirdClassifyAdapter(context, thirdItems);
        viewHolder.thirdList.setLayoutManager(new GridLayoutManager(context, 3));
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(thirdAdapter);
        adapter.addFooterView(new CommonFooter(context, R.layout.recyclerview_empty_footer));
        viewHolder.thirdList.setAdapter(adapter);
        viewHolder.thirdList.setLoadMoreEnabled(false);
        viewHolder.thirdList.setPullRefreshEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, GoodsListActivity.class);
                intent.putExtra("type", 0);
                // The extras are type 0 and the item id parsed as an int; the id must be a decimal
                // string, for example "12" gives 12, or parseInt throws NumberFormatException.
                intent.putExtra("goods_list", Integer.parseInt(thirdItems.get(position).getId()));
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void addAll(List<SecondClassifyModel.SecondClassifyItem> items) {
        if (this.items != null) {
            // With an existing list, a non-null argument is appended and only the new range is
            // notified: 4 rows plus 2 gives notifyItemRangeInserted(4, 2); a null argument changes
            // nothing.
            int size = this.items.size();
            if (items != null) {
                this.items.addAll(items);
                notifyItemRangeInserted(size, items.size());
            }
        } else {
            // With no list yet, a new ArrayList copies the argument, so unlike setData the
            // caller's list is not shared; the view refreshes even when the argument is null.
            this.items = new ArrayList<>();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the list in place, which also empties a list handed in through setData.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    class SecondViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final LRecyclerView thirdList;

        public SecondViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_second_title);
            thirdList = (LRecyclerView) view.findViewById(R.id.recyc_third_classify);
        }
    }
}
