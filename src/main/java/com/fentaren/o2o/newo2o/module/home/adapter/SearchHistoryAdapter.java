/*
 * Lists search history entries as single text rows, showing each bean's content. When a list
 * exists, addAll appends to it and notifies only the inserted range. When none was given, addAll
 * creates a list and redraws everything. clear empties the list in place and redraws.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史纪录的adapter
 *
 *
 */

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<HistoryBean> histories;

    public SearchHistoryAdapter(Context context, List<HistoryBean> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
        viewHolder.contentText.setText(histories.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        if (histories != null)
            return histories.size();
        return 0;
    }

    /**
     * For example, 3 entries plus 2 new ones send an insert notice for positions 3 and 4, while an
     * empty list adds nothing and sends no notice. The list passed to the constructor is the one
     * modified.
     */
    public void addAll(List<HistoryBean> list) {
        if (histories != null) {
            int lastIndex = histories.size();
            if (this.histories.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
        } else {
            histories = new ArrayList<>();
            histories.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when no list was ever set.
     */
    public void clear() {
        if (histories != null) {
            histories.clear();
            notifyDataSetChanged();
        }
    }

    class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;

        public SearchHistoryViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.tv_history);
        }
    }

}
