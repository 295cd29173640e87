/*
 * Shows withdrawal records as rows with the amount, the apply time formatted by
 * TimeUtils.getHourMinuteSecond, and a status name colored by status code. addAll appends with a
 * ranged insert notification, or creates the list when none exists. clear empties the list with a
 * full refresh, and getItemCount reports 0 for a null list.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.WithdrawRecord;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FundApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WithdrawRecord> items;
    private Context context;

    public FundApplyAdapter(Context context, List<WithdrawRecord> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The start index is read before appending, so the inserted range begins at the old size. For
     * example, 10 existing records plus 5 new ones gives notifyItemRangeInserted(10, 5). If addAll
     * reports no change, no notification is sent.
     */
    public void addAll(List<WithdrawRecord> items) {

        if (this.items != null) {
            int start = this.items.size();
            if (this.items.addAll(items)) {
                notifyItemRangeInserted(start, items.size());
            }
        } else {
            // A null list is replaced by a fresh ArrayList and followed by a full refresh, because
            // there is no prior range to insert into.
            this.items = new ArrayList<>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the list is null.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fund_apply_record_layout, parent, false);

        return new FundApplyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FundApplyHolder.
        FundApplyHolder holder1 = (FundApplyHolder) holder;
        holder1.moneyView.setText(items.get(position).getAmount() + "");
        holder1.timeView.setText(TimeUtils.getHourMinuteSecond(items.get(position).getApplyTime()));
        holder1.stateView.setText(items.get(position).getStatusName());
        // Status "1" uses the appling color and "2" uses text_999999. Any other code, including
        // unknown ones, falls through to apply_sucess.
        if (items.get(position).getStatus().equals("1")) {
            holder1.stateView.setTextColor(context.getResources().getColor(R.color.appling));
        } else if (items.get(position).getStatus().equals("2")) {
            holder1.stateView.setTextColor(context.getResources().getColor(R.color.text_999999));
        } else {
            holder1.stateView.setTextColor(context.getResources().getColor(R.color.apply_sucess));
        }

    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    class FundApplyHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView moneyView;
        private TextView stateView;

        public FundApplyHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
