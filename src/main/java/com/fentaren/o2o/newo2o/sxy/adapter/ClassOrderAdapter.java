/*
 * Shows course orders as cards in a RecyclerView and passes taps on pay, cancel and the card body
 * to an OrderActionListener. onBindViewHolder fills the course title, image, prices, address and
 * time span from the order's goods item when there is one. It then sets the visibility of the
 * status badge, the pay button, the cancel button and the row holding both, using the order's
 * numeric status and its close status string. The list is kept by reference and replaced through
 * setData, which redraws every row. getItemCount reports zero while the list is null.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.listener.OrderActionListener;
import com.fentaren.o2o.newo2o.sxy.model.MyOrder;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.List;

public class ClassOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyOrder> orders;
    /**
     * Click handlers call this directly with no null check, so a listener must be set before any
     * button or card is tapped.
     */
    private OrderActionListener listener;

    public ClassOrderAdapter(Context context, List<MyOrder> orders, OrderActionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every visible row; passing null
     * makes getItemCount return 0.
     */
    public void setData(List<MyOrder> data) {
        this.orders = data;
        notifyDataSetChanged();
    }

    public void addData(List<MyOrder> data) {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.my_class_content_item_layout, null, false);
        return new OrderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, which only builds OrderViewHolder, so this
        // cast always holds.
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        // When the goods item is null, the title, image, badge, prices, address and time views are
        // left as they are.
        if (orders.get(position).getGoodsItem() != null) {
            orderViewHolder.titleView.setText(orders.get(position).getGoodsItem().getCourse_name());
            Glide.with(context).load(orders.get(position).getGoodsItem().getImage()).into(orderViewHolder.classImage);
            // Status 14 makes the badge visible with the layout's own image. Statuses 3, 4
            // and 5 each set their own image. Any other status hides the badge.
            if (orders.get(position).getStatus().getStatus() == 14) {
                // A recycled holder may still show another status image, so status 14 puts back
                // the drawable captured from the layout when the holder was created.
                orderViewHolder.attendedIcon.setImageDrawable(orderViewHolder.attendedDefault);
                orderViewHolder.attendedIcon.setVisibility(View.VISIBLE);
            } else if(orders.get(position).getStatus().getStatus() == 3){
                orderViewHolder.attendedIcon.setImageResource(R.mipmap.yiqux);
                orderViewHolder.attendedIcon.setVisibility(View.VISIBLE);
            } else if(orders.get(position).getStatus().getStatus() == 4){
                orderViewHolder.attendedIcon.setImageResource(R.mipmap.tuikuan);
                orderViewHolder.attendedIcon.setVisibility(View.VISIBLE);
            } else if(orders.get(position).getStatus().getStatus() == 5){
                orderViewHolder.attendedIcon.setImageResource(R.mipmap.yituik);
                orderViewHolder.attendedIcon.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.attendedIcon.setVisibility(View.GONE);
            }
            orderViewHolder.normalPriceView.setText(orders.get(position).getGoodsItem().getOrigin_price());
            // Both the price and its currency sign are struck through, keeping each paint's other
            // flags.
            orderViewHolder.normalPriceView.getPaint().setFlags(orderViewHolder.normalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            orderViewHolder.normalDollarView.getPaint().setFlags(orderViewHolder.normalDollarView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            orderViewHolder.discountPriceView.setText(orders.get(position).getGoodsItem().getUnit_price());
            orderViewHolder.addressView.setText(orders.get(position).getGoodsItem().getClass_address());
            // Begin and end times are whole seconds in a string, multiplied by 1000 to get
            // milliseconds; "1500000000" becomes 1500000000000. A non-numeric value throws
            // NumberFormatException.
            String start = TimeUtils.getYearMonthDayHour(Long.parseLong(orders.get(position).getGoodsItem().getCourse_begin_time()) * 1000);
            String end = TimeUtils.getYearMonthDayHour(Long.parseLong(orders.get(position).getGoodsItem().getCourse_end_time()) * 1000);
            orderViewHolder.timeView.setText(start + "-" + end);
        }

        // Only status 0 shows the pay button.
        if (orders.get(position).getStatus().getStatus() == 0) {
            orderViewHolder.payButton.setVisibility(View.VISIBLE);
        }else {
            orderViewHolder.payButton.setVisibility(View.GONE);
        }

        // The cancel button shows only when the close status is the string "1"; equals is called
        // on that value, so a null close status throws.
        if (orders.get(position).getClose_status().equals("1")) {
            orderViewHolder.cancelButton.setVisibility(View.VISIBLE);
        }else {
            orderViewHolder.cancelButton.setVisibility(View.GONE);
        }

        // The button row is visible exactly when at least one of its two buttons is, so a card
        // with neither has no empty strip.
        if (orders.get(position).getStatus().getStatus() == 0 || orders.get(position).getClose_status().equals("1")) {
            orderViewHolder.payLayout.setVisibility(View.VISIBLE);
        } else {
            orderViewHolder.payLayout.setVisibility(View.GONE);
        }

        // Handlers are set on every bind, replacing those of the row the holder showed before.
        // Each one captures the bind-time position and looks up the order when tapped.
        orderViewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickToPay(orders.get(position));
            }
        });

        orderViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickToCancelOrder(orders.get(position));
            }
        });

        orderViewHolder.classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickToClassDetails(orders.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (orders != null) {
            return orders.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each child view once per inflated row, so binds avoid repeated findViewById calls.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView classImage;
        private final ImageView attendedIcon;
        private final Drawable attendedDefault;
        private final TextView titleView;
        private final TextView discountPriceView;
        private final TextView normalPriceView;
        private final TextView timeView;
        private final TextView addressView;
        private final Button payButton;
        private final Button cancelButton;
        private final LinearLayout classLayout;
        private final RelativeLayout payLayout;
        private final TextView normalDollarView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            classImage = (ImageView) itemView.findViewById(R.id.iv_class_img);
            attendedIcon = (ImageView) itemView.findViewById(R.id.iv_attended);
            // Read before any bind changes the badge, so this is the image the layout declares;
            // status 14 restores it.
            attendedDefault = attendedIcon.getDrawable();
            titleView = (TextView) itemView.findViewById(R.id.tv_class_title);
            discountPriceView = (TextView) itemView.findViewById(R.id.tv_discount_price);
            normalPriceView = (TextView) itemView.findViewById(R.id.tv_normal_price);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            addressView = (TextView) itemView.findViewById(R.id.tv_class_address);
            payButton = (Button) itemView.findViewById(R.id.btn_to_pay);
            cancelButton = (Button) itemView.findViewById(R.id.btn_cancel_order);
            classLayout = (LinearLayout) itemView.findViewById(R.id.ll_class);
            payLayout = (RelativeLayout) itemView.findViewById(R.id.rl_pay);
            normalDollarView = (TextView) itemView.findViewById(R.id.tv_normal_dollar);
        }
    }
}
