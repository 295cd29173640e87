/*
 * Adapter that shows draw records as an endless list. While looping it reports Integer.MAX_VALUE
 * items and maps each position back onto the record list with modulo, so the items repeat for as
 * long as a list keeps scrolling.
 */
package com.fentaren.o2o.newo2o.wheel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.LotteryResponse;

import java.util.List;

public class SignInRecordAdapter extends RecyclerView.Adapter<SignInRecordAdapter.SignInRecordViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show up at the next bind.
     */
    private List<LotteryResponse.DrawUser> records;
    LayoutInflater inflater;
    private boolean loop=true;


    public SignInRecordAdapter(Context context, List<LotteryResponse.DrawUser> records) {
        this.records=records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SignInRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sign_in_record_item, parent, false);
        return new SignInRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SignInRecordViewHolder holder, int position) {
        if(records.size()>0){
            // Position wraps around, for example with 3 records position 7 shows record 1; the
            // size check avoids a modulo by zero.
            holder.contentView.setText(records.get(position % records.size()).getContent());
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items in either mode.
        if(null!=records&&records.size()>0){
            // 循环模式下返回极大值以实现无限滚动
            if(loop){
                return Integer.MAX_VALUE;
            }else{
                return records.size();
            }
        }
        return 0;
    }

    public static final class SignInRecordViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public SignInRecordViewHolder(View v) {
            super(v);
            // The record text is shown in the tv_name view of the item layout.
            contentView = (TextView) v.findViewById(R.id.tv_name);
        }
    }
}
