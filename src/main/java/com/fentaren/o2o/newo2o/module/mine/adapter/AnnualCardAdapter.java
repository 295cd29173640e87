/*
 * Binds FacilityReservation records into RecyclerView rows whose layout and fields depend on the
 * type fixed in the constructor. Types 0 and 3 show a validity range, types 1 and 2 show holder,
 * facility and scheduled-slot details, type 2 adds an added time, and type 1 adds a cancel button.
 * Timestamps arrive as millisecond strings and are parsed on each bind; parse failures are logged,
 * not thrown. Reserve and cancel taps go to the ReserveListener set by setListener. A cancel tap
 * first checks the cutoff in isReservable; past it, the adapter marks the card locally and redraws
 * instead of calling the listener.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.FacilityReservation;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AnnualCardAdapter extends RecyclerView.Adapter<AnnualCardAdapter.AnnualCardHolder> {

    private List<FacilityReservation> cards;
    private Context context;
    SimpleDateFormat startDateFormat;
    SimpleDateFormat chineseDateFormat;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life; it picks the row layout in onCreateViewHolder and which fields
     * onBindViewHolder fills, so one adapter never mixes row kinds.
     */
    private final int type;
    /**
     * Reassigned on every onCreateViewHolder call from type; only values 0 to 3 assign a layout.
     */
    int layoutRes;
    ReserveListener listener;
    /**
     * Pixel top margin given only to the first row of types 1 and 2.
     */
    int topMargin;

    public AnnualCardAdapter(Context context, List<FacilityReservation> cards, int type) {
        this.context = context;
        this.cards = cards;
        inflater = LayoutInflater.from(context);
        this.type = type;
        startDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd号");
        topMargin = context.getResources().getDimensionPixelSize(R.dimen.x24);
    }

    /**
     * May be null or set after binding: the click handlers read this field at tap time, so a
     * listener set later still gets taps.
     */
    public void setListener(ReserveListener listener) {
        this.listener = listener;
    }

    @Override
    public AnnualCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the one layout that type selects.
        if (type == 0) {
            layoutRes = R.layout.tjcard_item_unused;
        } else if (type == 1) {
            layoutRes = R.layout.tjcard_item_reserve;
        } else if (type == 2) {
            layoutRes = R.layout.tjcard_item_used;
        } else if (type == 3) {
            layoutRes = R.layout.tjcard_item_overdue;
        }
        View view = inflater.inflate(layoutRes, parent, false);
        return new AnnualCardHolder(view);
    }

    @Override
    public void onBindViewHolder(AnnualCardHolder holder, int position) {
        final FacilityReservation card = cards.get(position);
        holder.nameView.setText("年度体检卡");
        // Types 0 and 3 show the validity range as "yyyy.MM.dd-yyyy.MM.dd". On a parse error the
        // range text is cleared.
        if (type == 0 || type == 3) {
            try {
                String startDay = startDateFormat.format(Long.parseLong(card.getStartTime()));
                String endDay = startDateFormat.format(Long.parseLong(card.getEndTime()));
                holder.timeView.setText(startDay + "-" + endDay);
            } catch (Exception exception) {
                exception.printStackTrace();
                holder.timeView.setText("");
            }
            // Only type 0 rows get a reserve handler; it passes this row's captured card.
            if (type == 0) {
                holder.reserveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.reserve(card);
                        }
                    }
                });
            }
        } else if (type == 1 || type == 2) {
            // The margin is written for every row, 0 after the first, because a recycled view that
            // was once position 0 would otherwise keep the extra space.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = topMargin;
            } else {
                layoutParams.topMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
            holder.reserveNameView.setText(card.getHolderName());
            holder.idCardView.setText(card.getHolderId());
            holder.mobileView.setText(card.getHolderTel());
            holder.organizationView.setText(card.getFacilityName());
            holder.addressView.setText(card.getFacilityAddr());
            // The date and the 上午/下午 label come from the begin time, and only the hour is taken
            // from the end time. Example: begin 14:00 and end 16:00 give the date, 下午, then
            // 14点-16点; an hour of 12 or less gets 上午.
            try {
                Calendar instance1 = Calendar.getInstance();
                instance1.setTimeInMillis(Long.parseLong(card.getScheduleBeginTime()));
                int hour1 = instance1.get(Calendar.HOUR_OF_DAY);
                String date = chineseDateFormat.format(instance1.getTime());
                String amOrPm = hour1 > 12 ? " 下午" : " 上午";
                Calendar instance2 = Calendar.getInstance();
                instance2.setTimeInMillis(Long.parseLong(card.getScheduleEndTime()));
                int hour2 = instance2.get(Calendar.HOUR_OF_DAY);
                holder.reserveTimeView.setText(date + amOrPm + hour1 + "点" + "-" + hour2 + "点");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.reserveTimeView.setText("");
            }
        }
        // Minutes are not zero-padded, so an added time of 09:05 reads as 上午9点5分 after the date.
        if (type == 2) {
            try {
                Calendar instance1 = Calendar.getInstance();
                instance1.setTimeInMillis(Long.parseLong(card.getAddTime()));
                int hour = instance1.get(Calendar.HOUR_OF_DAY);
                int minute = instance1.get(Calendar.MINUTE);
                String amOrPm = hour > 12 ? " 下午" : " 上午";
                String date = chineseDateFormat.format(instance1.getTime());
                holder.confirmTimeView.setText(date + amOrPm + hour + "点" + minute + "分");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Only cards whose own getType() is 0 show the button; the handler is attached either way
        // so a recycled view always holds the current card.
        if (type == 1) {
            if (card.getType() == 0) {
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.cancelButton.setVisibility(View.GONE);
            }
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The begin time is parsed again at tap time, so the cutoff is measured
                        // against the clock at the tap, not at the bind.
                        Calendar instance1 = Calendar.getInstance();
                        instance1.setTimeInMillis(Long.parseLong(card.getScheduleBeginTime()));
                        if (isReservable(instance1)) {
                            if (listener != null) {
                                listener.cancelReserve(card);
                            }
                        } else {
                            // Type 1 makes the next bind hide this card's cancel button, and
                            // notifyDataSetChanged rebinds every row so that happens at once.
                            card.setType(1);
                            ToastUtil.showToast(context, "体检卡取消预约时间已过");
                            AnnualCardAdapter.this.notifyDataSetChanged();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // True if the start of the given day is more than 24 hours away.
    private boolean isReservable(Calendar instance1) {
        // Truncates the given Calendar in place to midnight of its day, leaving the millisecond
        // field as it was. Example: a slot at 10:00 on day D compares D 00:00 with now; at 20:00
        // on D-2 that is 28 hours away, so true; at 08:00 on D-1 it is 16 hours, so false.
        instance1.set(Calendar.HOUR_OF_DAY, 0);
        instance1.set(Calendar.MINUTE, 0);
        instance1.set(Calendar.SECOND, 0);
        return (instance1.getTimeInMillis() - System.currentTimeMillis()) > 24 * 60 * 60 * 1000;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * Looks up the views used by all types, so some fields can be null for a given layout; each
     * bind touches only the fields for its own type.
     */
    public final class AnnualCardHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView reserveButton;
        TextView timeView;
        TextView reserveNameView;
        TextView idCardView;
        TextView mobileView;
        TextView organizationView;
        TextView addressView;
        TextView reserveTimeView;
        TextView cancelButton;
        TextView confirmTimeView;

        public AnnualCardHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            reserveButton = itemView.findViewById(R.id.tv_goto_reserve);
            timeView = itemView.findViewById(R.id.tv_time);
            reserveNameView = itemView.findViewById(R.id.tv_reserve_name);
            idCardView = itemView.findViewById(R.id.tv_reserve_idcard);
            mobileView = itemView.findViewById(R.id.tv_reserve_mobile);
            organizationView = itemView.findViewById(R.id.tv_reserve_organization);
            addressView = itemView.findViewById(R.id.tv_reserve_address);
            reserveTimeView = itemView.findViewById(R.id.tv_reserve_time);
            cancelButton = itemView.findViewById(R.id.tv_cancel_reserve);
            confirmTimeView = itemView.findViewById(R.id.tv_confrim_time);
        }
    }

    /**
     * reserve comes only from type 0 rows; cancelReserve only from type 1 rows whose cutoff has
     * not passed.
     */
    public interface ReserveListener {
        void cancelReserve(FacilityReservation card);
        void reserve(FacilityReservation card);
    }
}
