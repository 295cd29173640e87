/*
 * Lists score transfer records in one direction fixed at construction. The direction decides the
 * row label and whether the amount is signed with "-" or "+". Each amount is followed by a name
 * chosen from the record's type code. The account is passed through PhoneUtils.dealWithPhone, and
 * the creation time is formatted as a full date and 24-hour time.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.ScoreRecord;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class HandselRecordAdapter extends RecyclerView.Adapter<HandselRecordAdapter.HandselRecordHolder> {

    private Context context;
    private List<ScoreRecord> items;
    private LayoutInflater inflater;
    /**
     * Set once per adapter, so every row shares the same label and sign.
     */
    private final int direction;
    SimpleDateFormat dateFormat;

    public HandselRecordAdapter(Context context, List<ScoreRecord> items, int direction) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.direction = direction;
        // The pattern puts Chinese year, month and day suffixes on the date, followed by hours,
        // minutes and seconds in 24-hour form.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    }

    @Override
    public HandselRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dou_handsel_record_item, parent, false);
        return new HandselRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(HandselRecordHolder holder, int position) {
        ScoreRecord item = items.get(position);
        // direction 2 means transferred out, anything else transferred in
        holder.typeView.setText(direction == 2 ? "转出" : "转入");
        int type = item.getType();
        String name = "";
        // Only type codes 1 through 5 get a name. Any other code leaves the name empty, so only
        // the signed number shows.
        switch (type) {
            case 1:
                name = "消费福豆";
                break;
            case 2:
                name = "健康福豆";
                break;
            case 3:
                name = "康养福豆";
                break;
            case 4:
                name = "学习福豆";
                break;
            case 5:
                name = "ok福豆";
                break;
        }
        // For example, direction 2, score 30 and type 9 give "-30". Direction 1, score 30 and type
        // 2 give "+30" followed by the type-2 name.
        holder.numView.setText((direction == 2 ? "-" : "+") + item.getScore() + name);
        holder.mobileView.setText(PhoneUtils.dealWithPhone(item.getAccount()));
        // createDate must be epoch milliseconds as a decimal string. If it is not numeric, the
        // exception is logged and the time view is cleared.
        try {
            holder.timeView.setText(dateFormat.format(Long.parseLong(item.getCreateDate())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.timeView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final class HandselRecordHolder extends RecyclerView.ViewHolder {

        TextView typeView;
        TextView numView;
        TextView mobileView;
        TextView timeView;

        public HandselRecordHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            mobileView = (TextView) itemView.findViewById(R.id.tv_mobile);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
