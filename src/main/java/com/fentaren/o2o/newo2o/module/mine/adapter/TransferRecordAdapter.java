/*
 * Shows score transfer records in a RecyclerView, every row labeled with the one typeLabel given
 * to the constructor. That label also sets the sign of each amount, and each row adds the dialing
 * code and account plus a formatted creation time.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransferRecordAdapter extends RecyclerView.Adapter<TransferRecordAdapter.TransferRecordHolder> {

    private List<ScoreRecord> records;
    private LayoutInflater inflater;
    /**
     * Shown on every row; exactly "转入" makes amounts positive, and any other value, null included,
     * makes them negative.
     */
    private String typeLabel;

    public TransferRecordAdapter(Context context, List<ScoreRecord> records, String typeLabel) {
        this.records = records;
        this.typeLabel = typeLabel;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TransferRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.transfer_record_item, parent, false);
        return new TransferRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(TransferRecordHolder holder, int position) {
        ScoreRecord record = records.get(position);
        holder.typeView.setText(typeLabel);
        String direction = "";
        // Example: label "转入" with score 50 shows +50; any other label shows -50.
        if (typeLabel != null && typeLabel.equals("转入")) {
            direction = "+";
        } else {
            direction = "-";
        }
        holder.numView.setText(direction + record.getScore());
        // Dialing code and account joined by one space.
        holder.phoneView.setText(record.getTelephoneCode() + " " + record.getAccount());
        try {
            // Uses a fixed CHINA locale, the default time zone and a 24-hour clock. On a parse
            // error the time text is cleared.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
            // A new formatter is built on each bind; createDate is read as epoch milliseconds, and
            // a non-numeric value lands in the catch below.
            String dateString = formatter.format(new Date(Long.parseLong(record.getCreateDate())));
            holder.timeView.setText(dateString);
        } catch (NumberFormatException e) {
            holder.timeView.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // records must not be null.
        return records.size();
    }

    public class TransferRecordHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView numView;
        TextView phoneView;
        TextView timeView;

        public TransferRecordHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_type);
            numView = itemView.findViewById(R.id.tv_num);
            phoneView = itemView.findViewById(R.id.tv_phone);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
