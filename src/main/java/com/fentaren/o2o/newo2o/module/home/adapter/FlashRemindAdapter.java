/*
 * Lists goods whose flash sale has not started yet, with a shared countdown above each group. Each
 * model's interval is a number of seconds that was current at flushTime; binding subtracts the
 * time elapsed since then, so a holder bound later still counts down to the same end. Only the
 * first of a run of adjacent items with equal intervals shows the countdown; the rest hide it and
 * show a divider, so grouping depends on equal intervals sitting next to each other. The go button
 * and a finished countdown report the bound position to OnRemindListener. Go taps closer than one
 * second to the last accepted tap are dropped across all items.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.FlashRemindModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;

import java.util.List;
import java.util.Locale;

public class FlashRemindAdapter extends RecyclerView.Adapter<FlashRemindAdapter.FlashRemindViewHolder> {

    /**
     * Applies adapter-wide, since lastClickTime is one field shared by every item's button.
     */
    private static final int CLICK_INTERVAL_MS = 1000;

    private Context context;
    private List<FlashRemindModel> models;

    private LayoutInflater inflater;
    private RequestOptions options;

    //防重复处理
    private long lastClickTime = 0;
    //刷新时间
    private long flushTime;
    //事件监听
    private OnRemindListener listener;

    public FlashRemindAdapter(Context context, List<FlashRemindModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(this.context);
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spxq_zwt_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Elapsed countdown time is measured from this instant, so it marks when the models'
        // intervals were current.
        flushTime = System.currentTimeMillis();
    }

    public long getFlushTime() {
        return flushTime;
    }

    public void setFlushTime(long flushTime) {
        this.flushTime = flushTime;
    }

    public OnRemindListener getOnItemOptionListener() {
        return listener;
    }

    public void setOnItemOptionListener(OnRemindListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FlashRemindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.flash_remind_item, parent, false);
        return new FlashRemindViewHolder(rootView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull final FlashRemindViewHolder holder, final int position) {
        if (models == null || models.size() == 0) {
            return;
        }
        final FlashRemindModel model = models.get(position);
        long currentTime = System.currentTimeMillis();
        //倒计时
        try {
            // Interval "120" bound 30 seconds after flushTime gives 120000 - 30000 = 90000 ms
            // left.
            long leftTime = Long.parseLong(model.getInterval()) * 1000L;
            holder.countdownView.setLeftTime(leftTime - (currentTime - flushTime));
            // The listener reports the position captured at this bind.
            holder.countdownView.setOnTimeOverListener(new CountdownView.OnTimeOverListener() {
                @Override
                public void onTimeOver() {
                    if (listener != null) {
                        listener.onItemTimeOver(position);
                    }
                }
            });


        } catch (NumberFormatException e) {
            // A non-numeric interval resets the countdown the holder last had.
            holder.countdownView.reset();
            e.printStackTrace();
        }


        // Shown by default and hidden only below, so a reused holder never keeps an earlier
        // group's hidden state.
        holder.countdownLayout.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.GONE);
        // The first item always shows its countdown; each later one compares its interval string
        // with the item just above it.
        if (position > 0) {
            if (models.get(position - 1).getInterval().equals(model.getInterval())) {
                // Later items of a group reset and hide their countdown, so the group's time
                // appears once, on its first item.
                holder.countdownView.reset();
                holder.countdownLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        Glide.with(context).load(model.getGoodsImg()).apply(options).into(holder.image);
        holder.nameText.setText(model.getGoodsName());
        holder.stockText.setText("限量" + model.getSaleAmount() + "件");
        try {
            holder.salePriceText.setText(String.format(Locale.CHINA, "%.2f", Float.parseFloat(model.getSalePrice())));
            holder.originalPriceText.setText(context.getString(R.string.flash_money_format, Float.parseFloat(model.getCurrentPrice())));
        } catch (NumberFormatException e) {
            holder.salePriceText.setText("");
            holder.originalPriceText.setText("");
            e.printStackTrace();
        }
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.gotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Taps at t and t + 600 ms: the second is dropped, and lastClickTime moves only on
                // accepted taps, so the next tap at t + 1000 ms goes through.
                if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onRemindClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class FlashRemindViewHolder extends RecyclerView.ViewHolder {
        LinearLayout countdownLayout;
        View divider;
        CountdownView countdownView;
        ImageView image;
        TextView nameText;
        TextView stockText;
        TextView salePriceText;
        TextView originalPriceText;
        TextView gotoText;

        public FlashRemindViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view_divider);
            countdownLayout = itemView.findViewById(R.id.ll_countdown);
            countdownView = itemView.findViewById(R.id.count_down_view);
            image = itemView.findViewById(R.id.iv_img);
            nameText = itemView.findViewById(R.id.tv_name);
            stockText = itemView.findViewById(R.id.tv_stock);
            salePriceText = itemView.findViewById(R.id.tv_sale_price);
            originalPriceText = itemView.findViewById(R.id.tv_original_price);
            gotoText = itemView.findViewById(R.id.tv_goto);
        }
    }

    public interface OnRemindListener {
        void onRemindClick(int position);

        void onItemTimeOver(int position);
    }

}
