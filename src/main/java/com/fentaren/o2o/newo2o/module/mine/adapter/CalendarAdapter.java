/*
 * Renders sign-in history entries as calendar cells. Each cell shows the day number cut from the
 * end of its date string, a status icon, and optionally a bean count or a make-up label. Today's
 * year, month and day are captured once in the constructor, and each bind compares the entry's
 * parsed yyyy-MM-dd date against them. A cell that is today and not yet signed in ("0") calls the
 * TodayListener with its holder. Every seventh cell gets draw-related icons, and clicks pass the
 * position, the today flag and that seventh-cell flag to OnItemClickListener2.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.SignInHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到日历列表适配器
 */

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    private List<SignInHistory> signInList;
    private LayoutInflater inflater;
    /**
     * Holds the holder most recently made by onCreateViewHolder, so getItemHeight has a row to
     * measure.
     */
    private CalendarViewHolder lastHolder;
    private OnItemClickListener2 onItemClickListener;
    private TodayListener todayListener;

    /**
     * Captured only once, so if the adapter stays alive past midnight, "today" still means the
     * construction day. The month is 0-based, as returned by Calendar.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    public CalendarAdapter(Context context, List<SignInHistory> signInList) {

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        this.signInList = signInList;
        this.inflater = LayoutInflater.from(context);
    }

    public TodayListener getOnItemIsToday() {
        return todayListener;
    }

    public void setOnItemIsToday(TodayListener todayListener) {
        this.todayListener = todayListener;
    }

    public OnItemClickListener2 getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.calendar_item, parent, false);
        lastHolder = new CalendarViewHolder(v);
        return lastHolder;
    }

    /**
     * Returns 0 until a holder exists. The value is the view's last measured height, so it stays 0
     * until that row has been laid out.
     */
    public int getItemHeight() {
        if (lastHolder != null) {
            View v = lastHolder.itemView;
            return v.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    /**
     * 判断签到的日期是否是当天
     *
     * @param time 签到日期
     * @return true是当天，false不是当天
     */
    private boolean isSignDateToday(String time) {
        boolean isToday = false;
        // The format uses the default locale and time zone. On a ParseException, isToday keeps its
        // initial false, so an unreadable date is never treated as today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(time);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int signYear = c.get(Calendar.YEAR);
            int signMonth = c.get(Calendar.MONTH);
            int signDay = c.get(Calendar.DAY_OF_MONTH);
            if (currentYear == signYear && currentMonth == signMonth && currentDay == signDay) {
                isToday = true;
            } else {
                isToday = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isToday;
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarViewHolder holder, int position) {

        SignInHistory signInHistory = signInList.get(position);
        String day;

        String time = signInHistory.getSignInTime();
        final boolean isToday = isSignDateToday(time);
        try {
            // Takes everything after the last '-'. A string ending in "-07" gives "07", with the
            // leading zero kept. With no '-', lastIndexOf returns -1 and the whole string is used.
            // Any exception falls back to showing "0".
            day = time.substring(time.lastIndexOf("-") + 1);
            //设置日期
            holder.dayView.setText(day);
        } catch (Exception e) {
            e.printStackTrace();
            holder.dayView.setText("0");
        }

        String doutext = "";
        String douNum = signInHistory.getScore();
        try {
            // The score is parsed as a double and then truncated, so "12.9" becomes 12 and shows
            // "+12". A zero or negative score, or an unparseable one, leaves the text empty.
            int dou = (int) Double.parseDouble(douNum);
            if (dou > 0) {
                doutext = "+" + dou;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String drawType = signInHistory.getDrawType();
        String signInType = signInHistory.getSignInType();

        //根据是否签到不同显示 日历上不同的icon
        final boolean isWeekEnd = (position + 1) % 7 == 0;
        // An unsigned today cell takes priority over every other branch, including the
        // seventh-cell icons.
        if (isToday && signInType.equals("0")) {
            //今天未签到
            if (todayListener != null) {
                todayListener.isToday(holder, position);
            }
            // Every branch sets the visibility of all three views, because holders are recycled. A
            // branch that skipped one would show leftover state from an earlier cell.
            holder.iconView.setImageResource(R.mipmap.jinriqaindao_icon);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.douNumView.setVisibility(View.GONE);
            holder.buqianView.setVisibility(View.GONE);
        } else {
            if (isWeekEnd) {
                // On seventh cells, signInType "3" wins over drawType. Otherwise drawType "0"
                // falls back to the sign-in icons, "1" shows the draw icon, and any other value
                // shows the drawn icon.
                if (signInType.equals("3")) {
                    holder.iconView.setImageResource(R.mipmap.choujian_buqian_icon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.douNumView.setVisibility(View.GONE);
                    holder.buqianView.setVisibility(View.GONE);
                } else {
                    if (drawType.equals("0")) {
                        // Only "1" shows the bean text and only "2" shows the make-up label. Any
                        // other sign-in type gets a separate icon with both texts hidden.
                        if (signInType.equals("1")) {
                            holder.iconView.setImageResource(R.mipmap.yiqiandao_icon);
                            holder.douNumView.setText(doutext);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.douNumView.setVisibility(View.VISIBLE);
                            holder.buqianView.setVisibility(View.GONE);
                        } else if (signInType.equals("2")) {
                            holder.iconView.setImageResource(R.mipmap.yiqiandao_icon);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.douNumView.setVisibility(View.GONE);
                            holder.buqianView.setVisibility(View.VISIBLE);
                        } else {
                            holder.iconView.setImageResource(R.mipmap.wdcjsj_icon);
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.douNumView.setVisibility(View.GONE);
                            holder.buqianView.setVisibility(View.GONE);
                        }
                    } else if (drawType.equals("1")) {
                        //有抽奖机会
                        holder.iconView.setImageResource(R.mipmap.choujiang_iocn);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.douNumView.setVisibility(View.GONE);
                        holder.buqianView.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setImageResource(R.mipmap.yichoujiang_iocn);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.douNumView.setVisibility(View.GONE);
                        holder.buqianView.setVisibility(View.GONE);
                    }
                }
            } else {
                // On ordinary cells the sign-in type alone picks the icon, and any unknown value
                // is drawn the same way as "0".
                if (signInType.equals("0")) {
                    holder.iconView.setImageResource(R.mipmap.weiqiandao_icon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.douNumView.setVisibility(View.GONE);
                    holder.buqianView.setVisibility(View.GONE);
                } else if (signInType.equals("1")) {
                    holder.iconView.setImageResource(R.mipmap.yiqiandao_icon);
                    holder.douNumView.setText(doutext);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.douNumView.setVisibility(View.VISIBLE);
                    holder.buqianView.setVisibility(View.GONE);
                } else if (signInType.equals("2")) {
                    holder.iconView.setImageResource(R.mipmap.yiqiandao_icon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.douNumView.setVisibility(View.GONE);
                    holder.buqianView.setVisibility(View.VISIBLE);
                } else if (signInType.equals("3")) {
                    holder.iconView.setImageResource(R.mipmap.buqian_icon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.douNumView.setVisibility(View.GONE);
                    holder.buqianView.setVisibility(View.GONE);
                } else {
                    holder.iconView.setImageResource(R.mipmap.weiqiandao_icon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.douNumView.setVisibility(View.GONE);
                    holder.buqianView.setVisibility(View.GONE);
                }
            }
        }

        // The listener keeps the position and both flags computed at bind time. It does nothing
        // when no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, isToday, isWeekEnd);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the other list adapters here, this count does not guard against a null list.
        return signInList.size();
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;   //签到状态icon
        TextView douNumView;    //金豆数
        TextView buqianView;   //补签
        TextView dayView;       //日期

        public CalendarViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_img);
            douNumView = (TextView) view.findViewById(R.id.tv_dou_num);
            buqianView = (TextView) view.findViewById(R.id.tv_yi_buqian);
            dayView = (TextView) view.findViewById(R.id.tv_day);
        }
    }

    public interface OnItemClickListener2 {
        /**
         * The third argument receives the seventh-cell flag computed in onBindViewHolder.
         */
        void onItemClick(int position, boolean isToday, boolean isHomeDay);
    }

    public interface TodayListener {
        /**
         * Called from onBindViewHolder, so it fires again each time the unsigned today cell is
         * rebound, not just once.
         */
        void isToday(RecyclerView.ViewHolder vh, int position);
    }

}
