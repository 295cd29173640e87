/*
 * Bottom sheet for picking a date and a time slot. The date strip is horizontal, starting tomorrow
 * and running up to one month from now by default. The time list is vertical, with seven fixed
 * hourly slots. The constructor sets the window style, the default range and the layout. onCreate
 * then binds the views and builds both adapters, so setCalendar must be called before the first
 * show if its range is to appear in the strip. The adapters keep the selected indexes and
 * selectedCalendar in the dialog's fields. On OK, the slot index sets the hour on
 * selectedCalendar, and the listener receives that calendar together with the slot's label.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSelectDialog extends Dialog implements View.OnClickListener{

    /**
     * Only the protected constructor changes this; the other constructors leave outside touches
     * unable to cancel.
     */
    private boolean canceledOnTouchOutside = false;

    private TextView cancelText, okText,
            selectDateText, tvSelectTime;
    private RecyclerView rvDate, rvTime;

    private Calendar startCalendar, endCalendar, selectedCalendar;
    private SimpleDateFormat dateFormat;
    private LayoutInflater inflater;
    private int itemWidth;
    /**
     * These indexes drive the highlighting. The date index counts days after startCalendar, and
     * the time index points into timeSlots.
     */
    private int selectedDateIndex = 0, selectedTimeIndex = 0;
    private List<String> timeSlots;
    private String selectedTime;

    private TimeAdapter timeAdapter;
    private DateAdapter dateAdapter;

    public interface OnOkClickListener{
        void onOkClick(Calendar calendar, String time);
    }

    OnOkClickListener optionListener;

    public OnOkClickListener getOptionListener() {
        return optionListener;
    }

    public void setOptionListener(OnOkClickListener optionListener) {
        this.optionListener = optionListener;
    }

    public TimeSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected TimeSelectDialog(@NonNull Context context, boolean canceledOnTouchOutside, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, canceledOnTouchOutside, cancelListener);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        init();
    }

    public TimeSelectDialog(@NonNull Context context) {
        this(context, R.style.dialog_style);
    }

    /**
     * The window style is set before setContentView, so the sheet sits at the bottom at full width
     * with no decor padding. The default range is tomorrow at the current time of day through the
     * same time one month from now.
     */
    private void init(){
        setDialogStyle();
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar = startCalendar;
        endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MONTH, 1);
        inflater = LayoutInflater.from(getContext());
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(R.layout.dialog_tjcard_time);
    }

    public void setDialogStyle(){
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * Selection is reset to the new start. Because onCreate reads startCalendar, this takes effect
     * if called before the dialog is first shown.
     */
    public void setCalendar(Calendar startCalendar, Calendar endCalendar){
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.selectedCalendar = startCalendar;
    }

    public void setTime(List<String> timeArray){
        this.timeSlots = timeArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initDateList();
        initTimeList();
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    private void initViews() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        okText = (TextView) findViewById(R.id.tv_ok);
        selectDateText = (TextView) findViewById(R.id.tv_select_date);
        tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
        rvDate = (RecyclerView) findViewById(R.id.rv_date);
        rvTime = (RecyclerView) findViewById(R.id.rv_time);
        showDate(startCalendar);
    }

    /**
     * The date is shown as yyyy-MM-dd.
     */
    private void showDate(Calendar calendar) {
        try {
            String dateStr = dateFormat.format(calendar.getTime());
            selectDateText.setText(dateStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            // The hour is applied only when a listener exists, and the dialog closes whether or
            // not one is set.
            case R.id.tv_ok:
                //返回选择好的日期和时间
                if (optionListener != null) {
                    applySelectedTime();
                    optionListener.onOkClick(selectedCalendar, selectedTime);
                }
                dismiss();
                break;
        }
    }

    /**
     * Maps the slot position to its starting hour. The slots skip noon, so index 3 gives 13 rather
     * than 12. For example, the default index 0 gives 09 and index 6 gives 16. Only the hour field
     * is set, and any index outside 0 to 6 leaves the calendar unchanged.
     */
    private void applySelectedTime() {
        switch (selectedTimeIndex) {
            case 0:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 9);
                break;
            case 1:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 10);
                break;
            case 2:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 11);
                break;
            case 3:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 13);
                break;
            case 4:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 14);
                break;
            case 5:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 15);
                break;
            case 6:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, 16);
                break;
        }
    }

    private void initDateList(){
        // Seven date cells fit across the screen. For example, a screen 1080 pixels wide gives
        // cells 154 pixels wide.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        itemWidth = width / 7;
        rvDate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dateAdapter = new DateAdapter();
        rvDate.setAdapter(dateAdapter);
    }

    /**
     * The slot list is rebuilt here in onCreate, and the label for the current index is shown
     * right away so the header is never empty.
     */
    private void initTimeList(){
        timeSlots = new ArrayList<>();
        timeSlots.add("上午 09:00-10:00");
        timeSlots.add("上午 10:00-11:00");
        timeSlots.add("上午 11:00-12:00");
        timeSlots.add("下午 13:00-14:00");
        timeSlots.add("下午 14:00-15:00");
        timeSlots.add("下午 15:00-16:00");
        timeSlots.add("下午 16:00-17:00");
        selectedTime = timeSlots.get(selectedTimeIndex);
        tvSelectTime.setText(selectedTime);
        rvTime.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        timeAdapter = new TimeAdapter();
        rvTime.setAdapter(timeAdapter);
    }

    /**
     * Lists the time slots. The selected row is drawn in the darker text colour, and all the
     * others in the lighter grey.
     */
    private class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder>{

        @Override
        public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.select_time, parent, false);
            return new TimeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TimeViewHolder holder, final int position) {
            holder.timeText.setText(timeSlots.get(position));
            if (selectedTimeIndex == position) {
                holder.timeText.setTextColor(getContext().getResources().getColor(R.color.text_333333));
            } else {
                holder.timeText.setTextColor(getContext().getResources().getColor(R.color.text_999999));
            }
            holder.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected does nothing. Otherwise the whole
                    // list is rebound, so the old row turns grey and the new one turns dark.
                    if (position != selectedTimeIndex) {
                        selectedTimeIndex = position;
                        selectedTime = timeSlots.get(position);
                        notifyDataSetChanged();
                        tvSelectTime.setText(selectedTime);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when there is no list, so the RecyclerView shows nothing instead of
            // failing.
            return timeSlots == null ? 0 : timeSlots.size();
        }

        class TimeViewHolder extends RecyclerView.ViewHolder{
            TextView timeText;
            public TimeViewHolder(View itemView) {
                super(itemView);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }

    /**
     * Lists one cell per day, starting at startCalendar. Each cell shows a one-character weekday
     * label and the day of the month.
     */
    private class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder>{

        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.select_date, parent, false);
            // The width set here overrides the layout's own, so every cell is one seventh of the
            // screen.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            view.setLayoutParams(params);
            return new DateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DateViewHolder holder, final int position) {
            // startCalendar is cloned so that startCalendar itself never moves. Position 2, for
            // example, is start plus two days, with month and year rollover handled by Calendar.
            final Calendar calendar = (Calendar) startCalendar.clone();
            calendar.add(Calendar.DAY_OF_MONTH, position);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String weekText = "";
            // Calendar numbers the days from SUNDAY, which is 1, to SATURDAY, which is 7. Each
            // number gets its own label, so every day of the week is covered.
            switch (dayOfWeek) {
                case 1:
                    weekText = "日";
                    break;
                case 2:
                    weekText = "一";
                    break;
                case 3:
                    weekText = "二";
                    break;
                case 4:
                    weekText = "三";
                    break;
                case 5:
                    weekText = "四";
                    break;
                case 6:
                    weekText = "五";
                    break;
                case 7:
                    weekText = "六";
                    break;
            }
            holder.weekText.setText(weekText);
            holder.dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            if (selectedDateIndex == position) {
                holder.weekText.setTextColor(getContext().getResources().getColor(R.color.text_333333));
                holder.dayText.setTextColor(getContext().getResources().getColor(R.color.text_333333));
            } else {
                holder.weekText.setTextColor(getContext().getResources().getColor(R.color.text_999999));
                holder.dayText.setTextColor(getContext().getResources().getColor(R.color.text_999999));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The per-cell clone becomes the selection, so later hour changes on OK alter
                    // only that clone.
                    if (selectedDateIndex != position) {
                        selectedDateIndex = position;
                        selectedCalendar = calendar;
                        showDate(selectedCalendar);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts whole days between start and end, with any remainder dropped. With the
            // default range, from the 11th of a 31-day month to the 10th of the next month at the
            // same time of day, this gives 30 cells, covering the 11th through the 9th.
            long l = (endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) / (24 * 3600 * 1000);
            return (int) l;
        }

        class DateViewHolder extends RecyclerView.ViewHolder {
            TextView weekText, dayText;
            public DateViewHolder(View itemView) {
                super(itemView);
                weekText = (TextView) itemView.findViewById(R.id.tv_week);
                dayText = (TextView) itemView.findViewById(R.id.tv_day);
            }
        }
    }
}
