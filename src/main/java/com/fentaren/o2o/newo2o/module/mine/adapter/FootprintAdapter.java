/*
 * Binds a list of browsed goods into RecyclerView rows, each showing a date header, a picture, a
 * name and, unless hidden, a price. Whether an item has a non-zero room id decides which picture,
 * name and price fields are used. For other items the price comes from the first available sku, or
 * the item's own current price if none qualifies. setCheckableShow switches every row's checkbox
 * on or off, and setAllDataChecked writes the checked flag into every item. Row clicks, checkbox
 * clicks and delete clicks are forwarded with the bound position to an optional OperationListener.
 * Today's date is captured once in the constructor, and one shared Calendar is overwritten on each
 * bind.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods;
import com.fentaren.o2o.newo2o.module.mine.bean.BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods.BrowseSku;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FootprintAdapter extends RecyclerView.Adapter<FootprintAdapter.FootprintHolder> {

    /**
     * Stays null until setOnItemOperationListener is called, and every click handler checks for
     * null before forwarding.
     */
    private OperationListener operationListener;
    /**
     * Holds the caller's list reference, not a copy; it must not be null because getItemCount and
     * setAllDataChecked dereference it directly.
     */
    List<BrowseGoods> items;
    private boolean checkable;
    private LayoutInflater inflater;
    private Context context;
    private SimpleDateFormat dateFormat;
    /**
     * Reused by every bind to split a browse time into year, month and day, so its fields only
     * hold the last parsed value.
     */
    private Calendar calendar;
    /**
     * Together with the next two fields, this is fixed at construction, so the "today" label is
     * judged against the day the adapter was created, not the day a row is bound.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;


    public OperationListener getOnItemOperationListener() {
        return operationListener;
    }

    public void setOnItemOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public FootprintAdapter(Context context, List<BrowseGoods> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Formats any browse time that is not today as year.month.day separated by dots, in the
        // device's default time zone.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A full rebind is needed so every visible row re-reads the flag and shows or hides its
     * checkbox.
     */
    public void setCheckableShow(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    /**
     * The flag is stored on the items themselves, so the bind step restores it on each row even
     * after views are recycled.
     */
    public void setAllDataChecked(boolean check){
        for (BrowseGoods item : items){
            item.setChecked(check);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public FootprintHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.footprint_item, parent, false);
        return new FootprintHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FootprintHolder holder, final int position) {
        final BrowseGoods item = items.get(position);
        long times = 0;
        // the date header is shown only on the first item of each browse time
        if(position != 0){
            BrowseGoods items_last = items.get(position - 1);
            // Only an exact string match hides the header, so the grouping depends on equal items
            // carrying identical browse-time strings.
            if(item.getBrowseTime().equals(items_last.getBrowseTime())){
                holder.timeView.setVisibility(View.GONE);
            }else{
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.timeView.setVisibility(View.VISIBLE);
        }

        try {
            // The browse time must be epoch milliseconds as a decimal string. Otherwise the parse
            // throws, the exception is printed, and the header text is not set during this bind.
            times = Long.parseLong(item.getBrowseTime());
            calendar.setTimeInMillis(times);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String randDate = null;
            // All three of year, month and day must match the captured current date to show the
            // today label. Any other time is formatted by dateFormat.
            if (year == currentYear && month == currentMonth && day == currentDay) {
                randDate = "今天";
            } else {
                randDate = dateFormat.format(times);
            }
            holder.timeView.setText(randDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);


        Glide.with(context)
                .load(item.getRoomId() != 0 ? item.getRoomPic() : item.getImg())
                .apply(options)
                .into(holder.goodsPic);

        holder.goodsName.setText(item.getRoomId() != 0 ? item.getRoomType() : item.getName());
        // A virtual type of 2 hides the whole price block. Every other value shows it and runs the
        // price selection below.
        if(item.getVirtualType() == 2) {
            holder.moneyLayout.setVisibility(View.GONE);
        }else {
            holder.moneyLayout.setVisibility(View.VISIBLE);
            // This is the fallback, kept when no sku passes the availability test or the sku list
            // is empty.
            String price = item.getCurrentPrice();
            String saleType = item.getSaleType();
            List<BrowseSku> skuList = item.getSku();

            // take the price of the first sku that is still available
            if(skuList != null && skuList.size() > 0 && skuList.get(0) != null) {
                for (int i = 0; i < skuList.size(); i++) {
                    // For sale type "1", a sku is available when saleInventory is above 0, and its
                    // salePrice is used. Otherwise bought is parsed as an int and must be above 0,
                    // and the sku's currentPrice is used. Example: sale type "1" with inventories
                    // 0 and 3 picks the second sku's salePrice.
                    if(saleType.equals("1") ? skuList.get(i).getSaleInventory() > 0 : Integer.parseInt(skuList.get(i).getBought()) > 0) {
                        if(saleType.equals("1")) {
                            price = skuList.get(i).getSalePrice() + "";
                        }else {
                            price = skuList.get(i).getCurrentPrice();
                        }
                        break;
                    }
                }
            }
            // Room items always take commonPrice, overriding whatever the sku loop chose.
            if(item.getRoomId() != 0){
                price = item.getCommonPrice();
            }


            // Splits the price at the dot into integer and fractional parts. For example, "12.50"
            // puts "12" in priceView and ".50" in priceDot, while "12" puts "12" in priceView and
            // empties priceDot.
            if(price != null && price.contains(".")){
                String[] strs = price.split("\\.");
                if(strs.length > 1){
                    holder.priceView.setText(strs[0]);
                    holder.priceDot.setText("." + strs[1]);
                }
            }else{
                holder.priceView.setText(price + "");
                holder.priceDot.setText("");
            }

            String isHealth = item.getIsHealth();
            String goodsTypeId = item.getFirstGoodsTypeId();

            // An isHealth value of "1" is checked first and wins over a first goods type id of
            // "405". Both branches hide the currency symbol and the decimal part, so "12.50" is
            // shown as "12" followed by the type label.
            if (isHealth.equals("1")) {
                holder.moneySymbol.setVisibility(View.GONE);
                holder.priceDot.setVisibility(View.GONE);
                holder.priceType.setVisibility(View.VISIBLE);
                holder.priceType.setText(R.string.hjifen);
            } else if (goodsTypeId.equals("405")) {
                holder.moneySymbol.setVisibility(View.GONE);
                holder.priceDot.setVisibility(View.GONE);
                holder.priceType.setVisibility(View.VISIBLE);
                holder.priceType.setText(R.string.jifen);
            } else {
                holder.moneySymbol.setVisibility(View.VISIBLE);
                holder.priceDot.setVisibility(View.VISIBLE);
                holder.priceType.setVisibility(View.GONE);
                holder.priceType.setText("");
            }
        }

        // Visibility follows the adapter-wide flag. The checked state is re-applied from the item
        // on every bind because the CheckBox may be recycled from another row.
        if(checkable){
            holder.selectBox.setVisibility(View.VISIBLE);
        }else {
            holder.selectBox.setVisibility(View.GONE);
        }
        holder.selectBox.setChecked(item.isChecked());

        // The listeners are rebuilt on each bind and capture this bind's item and position.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operationListener != null)
                operationListener.onItemClick(holder.itemView, position);
            }
        });
        holder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click, the CheckBox has already toggled, so its new state is copied into the
                // item before the listener is told.
                boolean checked = ((CheckBox)v).isChecked();
                item.setChecked(checked);
                if(operationListener != null)
                    operationListener.onItemSelect(holder.itemView, position, checked);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operationListener != null)
                    operationListener.onItemDelete(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the row view and the adapter position for content taps, delete taps and checkbox
     * changes.
     */
    public interface OperationListener{
        void onItemClick(View view, int position);
        void onItemDelete(View view, int position);
        void onItemSelect(View view, int position, boolean select);
    }

    public final class FootprintHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        CheckBox selectBox;
        ImageView goodsPic;
        TextView goodsName;
        TextView goodsJf;
        LinearLayout moneyLayout;
        TextView moneySymbol;
        TextView priceView;
        TextView priceDot;
        TextView priceType;
        TextView deleteView;
        TextView timeView;

        public FootprintHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            selectBox = itemView.findViewById(R.id.cb_select);
            goodsPic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            goodsName = itemView.findViewById(R.id.tv_goods_name);
            goodsJf = itemView.findViewById(R.id.tv_good_jf);
            moneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_money);
            moneySymbol = (TextView) itemView.findViewById(R.id.tv_money_symbol);
            priceView = (TextView) itemView.findViewById(R.id.tv_good_price);
            priceDot = (TextView) itemView.findViewById(R.id.tv_good_price_dot);
            priceType = (TextView) itemView.findViewById(R.id.tv_good_price_type);
            deleteView = itemView.findViewById(R.id.tv_delete);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
