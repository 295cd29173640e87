/*
 * RecyclerView adapter for income records of one unit kind chosen by a type code, with paging
 * through addAll and reset through clear. Each row shows the record's type name, an amount in red
 * with a + prefix for income type "0" or in plain gray otherwise, and a creation time parsed from
 * a millisecond string. getTypeLabel maps the same code to a unit label from resources.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.IncomeRecordResponse;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RefundRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<IncomeRecordResponse.IncomeRecordPage.IncomeRecord> items;
    /**
     * Unit code, 1 to 5, read by getTypeLabel.
     */
    private int type;

    public RefundRecordAdapter(Context context, List<IncomeRecordResponse.IncomeRecordPage.IncomeRecord> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    private String getTypeLabel() {
        // Codes outside 1 to 5 leave the label empty.
        String typeLabel = "";
        switch (type) {
            case 1:
                typeLabel = context.getString(R.string.yuan);
                break;
            case 2:
                typeLabel = context.getString(R.string.jifen);
                break;
            case 3:
                typeLabel = context.getString(R.string.hjifen);
                break;
            case 4:
                typeLabel = context.getString(R.string.xiang_dou);
                break;
            case 5:
                typeLabel = context.getString(R.string.study_dou_1);
                break;
        }
        return typeLabel;
    }

    public void addAll(List<IncomeRecordResponse.IncomeRecordPage.IncomeRecord> newItems) {
        if (items != null) {
            // The size before appending is where the new rows start: 10 existing plus 5 new gives
            // notifyItemRangeInserted(10, 5). An empty newItems makes addAll return false, so
            // nothing is notified.
            int originalSize = items.size();
            if (items.addAll(newItems)) {
                notifyItemRangeInserted(originalSize, newItems.size());
            }
        } else {
            // With no list yet, a new one is made and the whole view refreshed, since there is no
            // earlier range to extend.
            items = new ArrayList<>();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            // Empties the list in place rather than replacing it; a null list is left alone.
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.refund_record_list_item, parent, false);
        return new RefundRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RefundRecordHolder recordHolder = (RefundRecordHolder) holder;
        recordHolder.nameView.setText(items.get(position).getIncomeTypeName());
        // getIncomeType() must not be null. The color is set in both branches because a recycled
        // holder keeps its last color.
        if (items.get(position).getIncomeType().equals("0")) {
            recordHolder.moneyView.setText("+" + items.get(position).getAmount());
            recordHolder.moneyView.setTextColor(context.getResources().getColor(R.color.base_red_0));
        } else {
            recordHolder.moneyView.setText("" + items.get(position).getAmount());
            recordHolder.moneyView.setTextColor(context.getResources().getColor(R.color.gray_333333));
        }
        // createTime must be a numeric millisecond string; anything else throws
        // NumberFormatException here, which is not caught.
        recordHolder.timeView.setText(TimeUtils.getYearMonthDayHour2(Long.parseLong(items.get(position).getCreateTime())));
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    class RefundRecordHolder extends RecyclerView.ViewHolder{
        private TextView timeView;
        private TextView nameView;
        private TextView moneyView;
        private View separatorView;

        public RefundRecordHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            nameView = itemView.findViewById(R.id.tv_name);
            moneyView = itemView.findViewById(R.id.tv_money);
            separatorView = itemView.findViewById(R.id.view_seperator);
        }
    }
}
