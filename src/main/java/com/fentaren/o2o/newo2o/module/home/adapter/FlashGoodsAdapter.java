/*
 * Binds flash-sale goods into list items whose layout depends on the flashType fixed at
 * construction. For FlashTimeModel.TYPE_BUY each item shows a sold-progress bar, the remaining
 * stock and a buy button that is enabled only while stock is above zero. For any other type it
 * shows the limited quantity and either a remind or a cancel-remind control, chosen by the item's
 * isReminded value. Clicks are not handled here; they pass the bound position to the
 * OnItemOptionListener, and do nothing while no listener is set. Prices arrive as strings and are
 * shown with two decimals, the original one struck through.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.FlashGoodsModel;
import com.fentaren.o2o.newo2o.module.home.bean.FlashTimeModel;

import java.util.List;
import java.util.Locale;

/**
 * 限时抢购商品列表
 */
public class FlashGoodsAdapter extends RecyclerView.Adapter<FlashGoodsAdapter.FlashGoodsViewHolder> {
    private Context context;
    private List<FlashGoodsModel> flashGoods;
    private LayoutInflater inflater;
    private RequestOptions options;
    /**
     * Compared against FlashTimeModel.TYPE_BUY on each bind; null or any other value selects the
     * remind layout.
     */
    private String flashType;
    private OnItemOptionListener listener;

    public FlashGoodsAdapter(Context context, List<FlashGoodsModel> flashGoods, String flashType) {
        this.context = context;
        this.flashGoods = flashGoods;
        this.flashType = flashType;
        this.inflater = LayoutInflater.from(this.context);
        // Built once and shared by every bind: center crop, a placeholder, and disk caching of
        // both source and resized images.
        options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spxq_zwt_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public OnItemOptionListener getOnItemOptionListener() {
        return listener;
    }

    public void setOnItemOptionListener(OnItemOptionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FlashGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.flash_list_item, parent, false);
        return new FlashGoodsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final FlashGoodsViewHolder holder, final int position) {
        if (flashGoods == null || flashGoods.size() == 0) {
            return;
        }
        final FlashGoodsModel good = flashGoods.get(position);
        Glide.with(context).load(good.getImg()).apply(options).into(holder.image);
        holder.nameText.setText(good.getGoodsName());
        // If either price is not a number, parsing stops there and the remaining price text stays
        // empty.
        holder.salePriceText.setText("");
        holder.originalPriceText.setText("");
        try {
            //秒杀价格
            holder.salePriceText.setText(String.format(Locale.CHINA, "%.2f", Float.parseFloat(good.getSalePrice())));
            //原价
            holder.originalPriceText.setText(context.getString(R.string.flash_money_format, Float.parseFloat(good.getCurrentPrice())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // setFlags replaces the paint's flags rather than adding to them, leaving only
        // strike-through and anti-aliasing set on this view's paint.
        holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if ((flashType != null && flashType.equals(FlashTimeModel.TYPE_BUY))) {
            // Every toggled view is set in both branches, so a reused holder shows none of the
            // other layout's controls.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.stockText.setVisibility(View.VISIBLE);
            holder.gotoBuyLayout.setVisibility(View.VISIBLE);
            holder.totalText.setVisibility(View.GONE);
            holder.cancelRemindText.setVisibility(View.GONE);
            holder.remindLayout.setVisibility(View.GONE);
            try {
                // Sale amount is the total on offer and stock is what is left; a non-numeric value
                // in either jumps to the catch below.
                int total = Integer.parseInt(good.getSaleAmount());
                int stock = Integer.parseInt(good.getStock());
                int percent;
                // With nothing on offer the bar is drawn full, as max 1 and progress 1.
                if (total == 0) {
                    holder.progressBar.setMax(1);
                    holder.progressBar.setProgress(1);
                } else {
                    if (stock == total) {
                        percent = 0;
                    } else {
                        // Progress is the sold share, floored at 7 whenever anything has sold:
                        // total 200 and stock 150 give 50 of 200, so 25; stock 195 gives 2, raised
                        // to 7. Stock above total gives a negative share, which is also raised to
                        // 7.
                        percent = calcPercent(total - stock, total);
                        if (percent <= 7) {
                            percent = 7;
                        }
                    }
                    holder.progressBar.setMax(100);
                    holder.progressBar.setProgress(percent);
                }
                holder.stockText.setText("仅剩" + stock + "件");
                // Zero or negative stock disables the button and shows the sale-over text instead
                // of the buy text.
                if (stock > 0) {
                    holder.gotoBuyLayout.setEnabled(true);
                    holder.gotoBuyText.setText(R.string.flash_goto_buy);
                    holder.gotoBuyIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.gotoBuyLayout.setEnabled(false);
                    holder.gotoBuyText.setText(R.string.flash_sale_over);
                    holder.gotoBuyIcon.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.progressBar.setProgress(0);
                holder.stockText.setText("");
                holder.gotoBuyLayout.setEnabled(false);
                holder.gotoBuyText.setText(R.string.flash_sale_over);
                holder.gotoBuyIcon.setVisibility(View.GONE);
            }
            holder.gotoBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position this holder was bound at, not the item's current
                        // adapter position.
                        listener.onGotoBuy(position);
                    }
                }
            });
        } else {
            holder.totalText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.stockText.setVisibility(View.GONE);
            holder.gotoBuyLayout.setVisibility(View.GONE);
            // The quantity is shown as the raw string, with no parsing, so this branch cannot fail
            // on bad numbers.
            holder.totalText.setText("限量" + good.getSaleAmount() + "件");
            String isRemind = good.getIsReminded();
            // Only the string "1" counts as already reminded and shows cancel-remind; null or any
            // other value shows the remind control.
            if (isRemind != null && isRemind.equals("1")) {
                holder.cancelRemindText.setVisibility(View.VISIBLE);
                holder.remindLayout.setVisibility(View.GONE);
                holder.cancelRemindText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancelRemind(position);
                        }
                    }
                });
            } else {
                holder.cancelRemindText.setVisibility(View.GONE);
                holder.remindLayout.setVisibility(View.VISIBLE);
                holder.remindLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRemind(position);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return flashGoods.size();
    }

    class FlashGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        ProgressBar progressBar;
        TextView stockText;
        TextView totalText;
        TextView salePriceText;
        TextView originalPriceText;
        LinearLayout gotoBuyLayout;
        TextView gotoBuyText;
        ImageView gotoBuyIcon;
        LinearLayout remindLayout;
        TextView cancelRemindText;

        public FlashGoodsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            nameText = itemView.findViewById(R.id.tv_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            stockText = itemView.findViewById(R.id.tv_stock);
            totalText = itemView.findViewById(R.id.tv_total);
            salePriceText = itemView.findViewById(R.id.tv_sale_price);
            originalPriceText = itemView.findViewById(R.id.tv_original_price);

            gotoBuyLayout = itemView.findViewById(R.id.ll_goto_buy);
            gotoBuyText = itemView.findViewById(R.id.tv_goto_buy);
            gotoBuyIcon = itemView.findViewById(R.id.iv_goto_buy);

            remindLayout = itemView.findViewById(R.id.ll_remind_me);
            cancelRemindText = itemView.findViewById(R.id.tv_cancel_remind);
        }
    }

    /**
     * Float division truncated to int: a = 1 and b = 3 give 33.33, returned as 33.
     */
    private int calcPercent(int a, int b) {
        return (int) ((a * 100f) / b);
    }

    public interface OnItemOptionListener {
        void onGotoBuy(int position);

        void onRemind(int position);

        void onCancelRemind(int position);
    }
}
