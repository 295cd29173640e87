/*
 * Shows first-level categories as a RecyclerView list with one highlighted row at curPosition.
 * onBindViewHolder styles each row as selected or not; the caller moves the highlight with
 * setCurPosition and must trigger a refresh itself. addAll and clear change the backing list and
 * notify the view.
 */
package com.fentaren.o2o.newo2o.module.classify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.classify.bean.ClassifyModel;

import java.util.List;

public class FirstClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<ClassifyModel.ClassifyItem2> items;
    /**
     * Index of the highlighted row; a value that matches no position, such as -1, leaves every row
     * unhighlighted.
     */
    private int curPosition;

    public FirstClassifyAdapter(Context context, int curPosition, List<ClassifyModel.ClassifyItem2> items) {
        this.context = context;
        this.curPosition = curPosition;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FirstViewHolder(LayoutInflater.from(context).inflate(R.layout.classify_first_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FirstViewHolder viewHolder = (FirstViewHolder) holder;
        viewHolder.nameView.setText(items.get(position).getName());
        // Both branches set every style property and the indicator visibility, because holders are
        // recycled: a row last bound as selected would otherwise keep its bold text and indicator.
        if (position == curPosition) {
            viewHolder.nameView.setBackgroundColor(context.getResources().getColor(R.color.classify_first_bg));
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.base_black_2));
            viewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setBackgroundColor(Color.WHITE);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.base_gray_4));
            viewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.selectView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void addAll(List<ClassifyModel.ClassifyItem2> items) {
        // The backing list is held by reference, so appending or clearing also changes the list
        // the caller passed in.
        if (this.items != null) {
            int size = this.items.size();
            // List.addAll returns false for an empty argument, so no notify happens; with 5 rows
            // and 3 new ones the notify covers positions 5 to 7.
            if (this.items.addAll(items)) {
                notifyItemRangeInserted(size, items.size());
            }
        } else {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    class FirstViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final View selectView;

        public FirstViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_first_classify_name);
            selectView = view.findViewById(R.id.view_select);
        }
    }

    public void setCurPosition(int position) {
        // Only stores the index; rows already on screen keep their old styling until they are
        // rebound.
        this.curPosition = position;
    }
}
