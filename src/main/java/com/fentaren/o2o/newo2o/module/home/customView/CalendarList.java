/*
 * A FrameLayout that shows a six-month, seven-column booking grid and turns taps into a check-in
 * and check-out range. loadDates builds one flat list of month headers, blank placeholder cells
 * and day cells. It marks past, out-of-window and sold-out days using static fields of
 * KangYangHouseDetailsActivity, and CalendarAdapter paints each cell from its item state. Each tap
 * goes through selectDate, which moves beginDate and endDate from empty to begin-only to complete,
 * calls updateDateStates to recompute the blocked days around booked dates, and repaints the list.
 * The helpers find cells with indexOf on adapter.items, so every DateBean passed to them must be
 * an object from that list. The listener hears of a range when the checkout day is tapped and
 * again when the submit button is pressed.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseDetailsActivity;
import com.fentaren.o2o.newo2o.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every constructor calls initView, so all other methods can assume recyclerView, submitButton and
 * adapter are already set.
 */
public class CalendarList extends FrameLayout {

    String logTag = "CalendarList";
    RecyclerView recyclerView;
    CalendarAdapter adapter;
    DateSelectedListener dateSelectedListener;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

/**
 * The current selection is either both null, only beginDate set, or both set; endDate is never set
 * without beginDate. Each one points at a cell inside adapter.items, so its state changes show
 * directly in the grid.
 */
private DateBean beginDate , endDate ;
    private TextView submitButton;
    /**
     * Filled only by loadDates, with the day cells that match sold-out dates. It stays null when
     * none match, which is why updateDateStates checks it before looping.
     */
    private List<DateBean> bookedDates; // 存放已预约的日期

    /**
     * Holds the cells this view has switched to NO_STOCK. updateDateStates restores every entry
     * before it builds the new set, so days blocked for one check-in do not carry over to the
     * next.
     */
    private List<DateBean> unavailableDates = new ArrayList<>(); // 不可入住的日期，包括已预按的日期和已预约日期的后一天

    /**
     * Both counts are computed only when a checkout day is chosen and are not reset when a new
     * selection starts; the submit button only reads them after checking that both dates exist.
     */
    private int weekendNum; // 周末的个数
    private int dayCount;   // 一共住的晚数

    public CalendarList(Context context) {
        super(context);
        initView(context);
    }

    public CalendarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Finds the cells for the given check-in and check-out days and passes them to selectDate in
     * list order, exactly as taps would. When check-in is earlier, the first call sets beginDate
     * and the second sets endDate and fires the listener. A day the user could not tap, such as an
     * overdue or sold-out one, is ignored by selectDate.
     */
    public void setInitDate(DateBean checkInDate, DateBean checkOutDate) {
        boolean isSetInDate = false;
        boolean isSetOutDate = false;
        for (int i = 0; i < adapter.items.size(); i++) {
            // Once both days have been found, the rest of the list is skipped.
            if (isSetInDate && isSetOutDate) {
                continue;
            }
            // Month headers (empty day text) and cells without a date are skipped, so only real
            // day cells are compared.
            if (adapter.items.get(i).getDate()!=null
                    &&!TextUtils.isEmpty(adapter.items.get(i).getDay())) {
                if (!isSetInDate &&isSameDate(checkInDate.getDate(),adapter.items.get(i).getDate())) {
                    // 在列表中找到 入住日期
                    selectDate(adapter.items.get(i));
                    isSetInDate = true;
                }
            }
            if (adapter.items.get(i).getDate()!=null
                    &&!TextUtils.isEmpty(adapter.items.get(i).getDay())) {
                if (!isSetOutDate &&isSameDate(checkOutDate.getDate(),adapter.items.get(i).getDate())) {
                    // 在列表中找到 离店日期
                    selectDate(adapter.items.get(i));
                    isSetOutDate = true;
                }
            }
        }
    }

    /**
     * Compares calendar days in the default time zone, ignoring time of day, by matching both the
     * year and the day-of-year.
     */
    private boolean isSameDate(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
                .get(Calendar.YEAR);
        boolean isSameDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR);

        return isSameYear && isSameDay;
    }

    /**
     * Builds the grid, fills it once from loadDates and wires cell taps to selectDate and the
     * submit button to the listener.
     */
    private void initView(Context context) {

        // The layout is inflated without attaching and then added by hand; after that,
        // findViewById on this view reaches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar, this, false);
        addView(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        adapter = new CalendarAdapter();
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        // A month header takes all 7 spans so each month starts on a new row, and every other cell
        // takes one column. The day 1 cell lands under its weekday only because loadDates pads
        // each month with placeholders.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (DateBean.item_type_month == adapter.items.get(i).getItemType()) {
                    return 7;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The items are added before the first layout pass, so no notify call is needed here.
        adapter.items.addAll(loadDates("", ""));

        final MonthHeaderDecoration headerDecoration = new MonthHeaderDecoration();

        recyclerView.addItemDecoration(headerDecoration);

        // Taps on headers and placeholders also arrive here; selectDate returns early for them.
        adapter.setOnRecyclerviewItemClick(new CalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectDate(adapter.items.get(position));
            }
        });

        //点击提交按钮
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires with isShow true only when both ends of the range exist; before that the
                // tap does nothing.
                if (beginDate != null && endDate != null && dateSelectedListener != null)
                    dateSelectedListener.selected(beginDate, endDate, weekendNum, dayCount, true);
            }
        });


    }

    /**
     * Moves the selection through its stages. A first tap sets check-in. A second tap either sets
     * checkout or moves check-in, and a third tap starts over. All cell states are then recomputed
     * and the whole grid is repainted.
     */
    private void selectDate(DateBean bean) {
        //没有设置入离日期时，只根据日历日期框设置入离日期
        if (bean.getItemType() == DateBean.item_type_month
                || TextUtils.isEmpty(bean.getDay())
                || bean.getItemState() == DateBean.ITEM_STATE_OVERDUE
                || bean.getItemState() == DateBean.ITEM_STATE_NO_STOCK) {
            // Headers, placeholders, overdue days and sold-out days cannot be picked, and the grid
            // is not repainted for them.
            return;
        }

        // First tap: the day becomes check-in, the button turns grey and asks for a checkout day,
        // and the blocked days are recomputed relative to it.
        if (beginDate==null){
            beginDate=bean;
            bean.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
            submitButton.setBackgroundColor(Color.parseColor("#c2c2c2"));
            submitButton.setText("请选择离店时间");
            this.updateDateStates(bean, null);
        }else if (endDate==null){
            // Tapping the check-in day again keeps the selection; only the repaint at the end
            // runs.
            if (beginDate==bean){
                //重复，无处理
            }else {

                // An earlier day replaces check-in instead of forming a backwards range.
                if (bean.getDate().getTime() < beginDate.getDate().getTime()) { // 选择的当前日日要比入住日小
                    // 清空设置的入住房
                    beginDate.setItemState(DateBean.ITEM_STATE_NORMAL);
                    beginDate = bean; // 重新设置入住日
                    beginDate.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
                    submitButton.setBackgroundColor(Color.parseColor("#c2c2c2"));
                    submitButton.setText("请选择离店时间");
                    this.updateDateStates(bean, null);
                }else if (hasNoStockBetween(beginDate, bean)) {
                    // 如果之间存在已满房的房间则设置入住房
                    beginDate.setItemState(DateBean.ITEM_STATE_NORMAL);
                    // Example: with check-in on day 10 and day 13 blocked, tapping day 14 finds
                    // day 13 in between, so day 14 becomes the new check-in.
                    beginDate = bean; // 重新设置入住日
                    beginDate.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
                    submitButton.setBackgroundColor(Color.parseColor("#c2c2c2"));
                    submitButton.setText("请选择离店时间");
                    this.updateDateStates(bean, null);
                }else {  // 正常设置离店日
                    // updateDateStates runs before the checkout and range states are written,
                    // because it resets the states of the cells it touches (a booked checkout day
                    // is set back to NORMAL). Running it afterwards could overwrite END_DATE or
                    // SELECTED.
                    this.updateDateStates(beginDate, bean);
                    endDate = bean;
                    endDate.setItemState(DateBean.ITEM_STATE_END_DATE);
                    this.markRangeSelected();
                    weekendNum = getWeekendNum();
                    // The number of nights is the count of calendar days between the two cells;
                    // check-in on day 10 and checkout on day 13 gives 3, shown on the button.
                    dayCount = CalendarList.differentDays(beginDate.getDate(), endDate.getDate());
                    submitButton.setBackgroundColor(Color.parseColor("#FF3405"));
                    submitButton.setText("确定（共" + dayCount + "晚）");

                    // isShow false tells the listener that the report came from a tap and not from
                    // the submit button.
                    if (dateSelectedListener != null)
                        dateSelectedListener.selected(beginDate, endDate, weekendNum, dayCount, false);

                }
            }
        }else if (beginDate!=null && endDate !=null){
            // This must run while both ends are still set, because clearRangeSelected reads their
            // positions; then the tapped day becomes the new check-in.
            clearRangeSelected(); // 清除入住离店日期中的样式
            // 清空设置的入离日期
            beginDate.setItemState(DateBean.ITEM_STATE_NORMAL);
            beginDate = null;
            endDate.setItemState(DateBean.ITEM_STATE_NORMAL);
            endDate = null;
            beginDate = bean; // 重新设置入住日

            beginDate.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
            submitButton.setBackgroundColor(Color.parseColor("#c2c2c2"));
            submitButton.setText("请选择离店时间");
            this.updateDateStates(bean, null);
        }

        // Every accepted tap, including a repeat tap on check-in, repaints the whole list, because
        // states can change far from the tapped cell.
        adapter.notifyDataSetChanged();
        return;
    }


    /**
     * 重置已预约日期和不可入住日期的数据
     * @param begin 当前选中的入住时间，若选中入住时间，离店时间为空
     * @param end   当前选中的离店时间
     */
    private void updateDateStates(DateBean begin, DateBean end) {
        // 还原上次设置
        if (unavailableDates != null && unavailableDates.size() > 0) {
            // Each cell blocked last time goes back to NORMAL. The exception is the day exactly
            // one day (86400000 ms) after endTime, which loadDates left selectable but which stays
            // OVERDUE once it has been blocked.
            for (int i = 0; i < unavailableDates.size(); i++) {
                DateBean dateBean = unavailableDates.get(i);
                // 可选结束日期的后一天保持过期状态，其余恢复为正常状态
                if (!TextUtils.isEmpty(KangYangHouseDetailsActivity.endTime)
                        && dateBean.getDate().getTime() == Long.parseLong(KangYangHouseDetailsActivity.endTime) + 86400000L) {
                    dateBean.setItemState(DateBean.ITEM_STATE_OVERDUE);
                } else {
                    dateBean.setItemState(DateBean.ITEM_STATE_NORMAL);
                }
            }
            // Cleared so the loop below rebuilds the set from scratch.
            unavailableDates.clear();
        }

        // 设置数据
        if (bookedDates != null && bookedDates.size() > 0) {
            // A booked day stays NO_STOCK when it cannot be the checkout for the current check-in.
            // Otherwise it is made NORMAL and the day after it is blocked, so it can be picked as
            // checkout but no later day can. Example: with check-in on day 10 and only day 12
            // booked, day 12 passes every test and becomes NORMAL, day 13 becomes NO_STOCK, and a
            // later tap on day 14 moves check-in through hasNoStockBetween.
            for (int i = 0; i < bookedDates.size(); i++) {
                DateBean dateBean = bookedDates.get(i);
                // 最后一个时间被预约，其后一天被设置为过期无法选择
                if (!TextUtils.isEmpty(KangYangHouseDetailsActivity.endTime)
                        && dateBean.getDate().getTime() == Long.parseLong(KangYangHouseDetailsActivity.endTime)) {
                    // When the last bookable day (endTime) is itself booked, the day after it is
                    // made OVERDUE instead of being left as a possible checkout.
                    DateBean nextDate = getNextDate(dateBean);
                    if (nextDate != null)
                        nextDate.setItemState(DateBean.ITEM_STATE_OVERDUE);
                }

                // The 1st of the first month has only a header and placeholders before it, so
                // there is no previous day cell to check; it is blocked outright instead of going
                // through the previous-day tests.
                if (dateBean.getDay().equals("1") && adapter.items.get(0).getMonthStr().equals(dateBean.getMonthStr())) {
                    // 第一个月的1号
                    dateBean.setItemState(DateBean.ITEM_STATE_NO_STOCK);
                    unavailableDates.add(dateBean);
                }else if (getNextDate(dateBean) == null){
                    // The last loaded day has no following cell to block, so it is simply left
                    // selectable.
                    dateBean.setItemState(DateBean.ITEM_STATE_NORMAL);
                }else if (isYesterdayNoStock(dateBean) || begin.getDate().getTime() >= dateBean.getDate().getTime()  // 入住日或者入住日之前的日期，若前一天字不可入住，本天被预定
                        || hasBookedBetween(begin, dateBean) // 入住日与当前日之间存在已预约日期
                        || (end != null && isPreviousDayMatch(dateBean, end))) {// 当前日的前一天是离店日
                    // Blocked when the previous day is booked, when the day is on or before
                    // check-in, when another booked day lies between check-in and it, or when the
                    // checkout falls on the day before it.
                    dateBean.setItemState(DateBean.ITEM_STATE_NO_STOCK);
                    unavailableDates.add(dateBean);
                } else {

                    dateBean.setItemState(DateBean.ITEM_STATE_NORMAL);
                    // 已经保存或者为过期日期则不添加
                    if (!unavailableDates.contains(getNextDate(dateBean)) && getNextDate(dateBean).getItemState() != DateBean.ITEM_STATE_OVERDUE) {
                        // The next day is added only once, and never when it is OVERDUE; otherwise
                        // the restore step would later turn an out-of-window day into NORMAL.
                        unavailableDates.add(getNextDate(dateBean));
                        getNextDate(dateBean).setItemState(DateBean.ITEM_STATE_NO_STOCK);
                    }
                }
            }
        }
    }

    // 得到本空的下一天实体
    private DateBean getNextDate(DateBean dateBean) {
        // Uses indexOf, so the bean must be in adapter.items. Placeholders and month headers
        // (empty day) are skipped. Returns null for the last loaded day.
        for (int i = adapter.items.indexOf(dateBean) + 1; i < adapter.items.size(); i++) {
            if (!TextUtils.isEmpty(adapter.items.get(i).getDay())) return adapter.items.get(i);
        }
        return null;
    }

    // 得到本天的前一天实体，跳过占位和月份标题
    private DateBean getPreviousDate(DateBean dateBean) {
        // Like getNextDate, this needs the bean to be in adapter.items. It returns null when only
        // headers or placeholders come before the bean, as for the first day shown.
        for (int i = adapter.items.indexOf(dateBean) - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(adapter.items.get(i).getDay())) return adapter.items.get(i);
        }
        return null;
    }

    // 当前天的前一天与参数日期是否为同一天（此处的前一天并非是数组中的前一位，而是现实中的前一天，所以对每月1号做了不同的处理）
    private boolean isPreviousDayMatch(DateBean dateBean, DateBean endDate) {
        DateBean previousDate = null;
        // The 1st of every month except the first looks back past the header and placeholders
        // to the previous day cell. All other days look one position back. Today's cell shows
        // "今天", not "1", so it always takes the one-step branch.
        if (dateBean.getDay().equals("1") && !adapter.items.get(0).getMonthStr().equals(dateBean.getMonthStr())) {
            previousDate = getPreviousDate(dateBean);
        } else {
            previousDate = adapter.items.get(adapter.items.indexOf(dateBean) - 1);
        }
        return DateUtils.isSameDay(previousDate.getDate(), endDate.getDate());
    }

    // 前一天是否为已预约日期
    public boolean isYesterdayNoStock(DateBean dateBean) {
        // Uses the same previous-day lookup as isPreviousDayMatch, including the step past the
        // header and placeholders for the 1st of a later month.
        DateBean previousDate = null;
        if (dateBean.getDay().equals("1") && !adapter.items.get(0).getMonthStr().equals(dateBean.getMonthStr())) {
            previousDate = getPreviousDate(dateBean);
        } else {
            previousDate = adapter.items.get(adapter.items.indexOf(dateBean) - 1);
        }

        // bookedDates must be non-null here; updateDateStates calls this only while that list has
        // entries.
        return bookedDates.contains(previousDate);
    }

    // 获得天数间周末的个数
    private int getWeekendNum() {
        // Counts weekend-flagged cells from check-in to checkout, both ends included; a Friday
        // check-in with a Sunday checkout counts Saturday and Sunday, giving 2. Headers and
        // placeholders crossed at a month boundary never get setWeekend(true) in loadDates.
        int weekendNum = 0;

        if (endDate != null && beginDate != null) {
            int startPositon = adapter.items.indexOf(beginDate);
            int endPosition = adapter.items.indexOf(endDate);
            for (int i = startPositon; i < endPosition + 1; i++) {
                if (adapter.items.get(i).weekend == true) {
                    weekendNum++;
                }
            }
        }
        return weekendNum;
    }

    //判断开始时间到结束时间有无没库存的房
    private boolean hasNoStockBetween(DateBean beginDate, DateBean endDate) {
        // Only cells strictly between the two ends are checked, so two adjacent days always give
        // false.
        if (endDate != null && beginDate != null) {
            int startPositon = adapter.items.indexOf(beginDate);
            int endPosition = adapter.items.indexOf(endDate);
            for (int i = startPositon + 1; i < endPosition; i++) {
                DateBean dateBean = adapter.items.get(i);
                if (!TextUtils.isEmpty(dateBean.getDay())) {
                    if (dateBean.getItemState() == DateBean.ITEM_STATE_NO_STOCK) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //判断开始时间到结束时间有无已预约的日期
    private boolean hasBookedBetween(DateBean beginDate, DateBean endDate) {
        // Unlike hasNoStockBetween, this tests membership in bookedDates rather than the current
        // state, so it still sees booked days that updateDateStates has just set back to NORMAL
        // earlier in the same loop.
        if (endDate != null && beginDate != null) {
            int startPositon = adapter.items.indexOf(beginDate);
            int endPosition = adapter.items.indexOf(endDate);
            for (int i = startPositon + 1; i < endPosition; i++) {
                DateBean dateBean = adapter.items.get(i);
                if (bookedDates.contains(dateBean)) {
                    return true;
                }
            }
        }
        return false;
    }


    //开始时间到结束时间 全部标记为选中状态
    private void markRangeSelected() {
        // Only the interior day cells are marked; the ends keep BEGIN_DATE and END_DATE, and
        // headers and placeholders in between are left alone.
        if (endDate != null && beginDate != null) {
            int startPositon = adapter.items.indexOf(beginDate);
            int endPosition = adapter.items.indexOf(endDate);
            for (int i = startPositon + 1; i < endPosition; i++) {
                DateBean dateBean = adapter.items.get(i);
                if (!TextUtils.isEmpty(dateBean.getDay())) {
                    dateBean.setItemState(DateBean.ITEM_STATE_SELECTED);
                }
            }
        }
    }

    //清除 开始时间到结束时间 全部标记为选中状态
    private void clearRangeSelected() {
        // Every interior cell, headers and placeholders included, goes back to NORMAL;
        // updateDateStates then recomputes any blocking for the next check-in.
        if (endDate != null && beginDate != null) {
            int startPositon = adapter.items.indexOf(beginDate);
            int endPosition = adapter.items.indexOf(endDate);
            for (int i = startPositon + 1; i < endPosition; i++) {
                DateBean dateBean = adapter.items.get(i);
                dateBean.setItemState(DateBean.ITEM_STATE_NORMAL);
            }
        }
    }

    /**
     * Builds the whole list from the current time, from the 1st of this month through the month
     * five months ahead. Each month is a header, then leading placeholders, one cell per day and
     * trailing placeholders, so its cells fill whole Sunday-first rows of 7. Any exception stops
     * the build and returns whatever was added so far.
     */
    private List<DateBean> loadDates(String startDateStr, String endDateStr) {
        List<DateBean> monthBeans = new ArrayList<>();
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy年MM月");
            Date startDate;
            Date endDate;
            startDate = new Date();
            calendar.setTime(startDate);
            calendar.add(Calendar.MONTH, 5);
            endDate = new Date(calendar.getTimeInMillis());
            Log.d(logTag, "startDate:" + simpleDateFormat.format(startDate) + "----------endDate:" + simpleDateFormat.format(endDate));

            // 去掉时分秒，只保留日期
            endDateStr = simpleDateFormat.format(endDate);
            // Formatting and re-parsing cuts both bounds to local midnight, so the day cells built
            // below compare with them by exact milliseconds.
            endDate = simpleDateFormat.parse(endDateStr);

            startDateStr = simpleDateFormat.format(startDate);
            startDate = simpleDateFormat.parse(startDateStr);

            calendar.setTime(startDate);


            Log.d(logTag, "startDateStr:" + startDateStr + "---------endDate:" + simpleDateFormat.format(endDate));
            Log.d(logTag, "endDateStr:" + endDateStr + "---------endDate:" + simpleDateFormat.format(endDate));
            // Moving to day 1 makes the outer loop step through whole months. With the end on day
            // d of the fifth month ahead, it covers this month and five more before the 1st of the
            // sixth month is past the end.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            Calendar mycal = Calendar.getInstance();
            while (calendar.getTimeInMillis() <= endDate.getTime()) {
                DateBean monthBean = new DateBean();
                monthBean.setDate(calendar.getTime());
                monthBean.setMonthStr(monthDateFormat.format(monthBean.getDate()));
                monthBean.setItemType(DateBean.item_type_month);
                monthBeans.add(monthBean);
                // mycal is reused for each month. It is set to the 1st, moved to the last day to
                // get monthEndDate, and then set back to the 1st to walk the days.
                mycal.setTime(calendar.getTime());
                mycal.set(Calendar.DAY_OF_MONTH, 1);
                Date monthStartDate = calendar.getTime();
                // Adding a month and then taking away a day gives the last day; the 1st of a
                // 30-day month goes to the 1st of the next month, then back to the 30th.
                mycal.add(Calendar.MONTH, 1);
                mycal.add(Calendar.DAY_OF_MONTH, -1);
                Date monthEndDate = mycal.getTime();
                mycal.set(Calendar.DAY_OF_MONTH, 1);
                Log.d(logTag, "月份的开始日期:" + simpleDateFormat.format(monthStartDate) + "---------结束日期:" + simpleDateFormat.format(monthEndDate));

                while (mycal.getTimeInMillis() <= monthEndDate.getTime()) {
                    //获取值为 1，2，3，4，5，6，7
                    if (mycal.get(Calendar.DAY_OF_MONTH) == 1) {
                        // The number of leading placeholders is DAY_OF_WEEK minus 1: Sunday (1)
                        // needs none and Saturday (7) needs six, so day 1 lands in its weekday
                        // column.
                        switch (mycal.get(Calendar.DAY_OF_WEEK)) {
                            case 2:
                                addPlaceholders(monthBeans, 1, monthBean.getMonthStr());
                                break;
                            case 3:
                                addPlaceholders(monthBeans, 2, monthBean.getMonthStr());
                                break;
                            case 4:
                                addPlaceholders(monthBeans, 3, monthBean.getMonthStr());
                                break;
                            case 5:
                                addPlaceholders(monthBeans, 4, monthBean.getMonthStr());
                                break;
                            case 6:
                                addPlaceholders(monthBeans, 5, monthBean.getMonthStr());
                                break;
                            case 7:
                                addPlaceholders(monthBeans, 6, monthBean.getMonthStr());
                                break;
                        }
                    }
                    DateBean dateBean = new DateBean();
                    dateBean.setDate(mycal.getTime());
                    // Today's cell gets a text label in place of its day number.
                    if (DateUtils.isSameDay(dateBean.getDate(), new Date())) {
                        dateBean.setDay("今天");
                    } else {
                        dateBean.setDay(mycal.get(Calendar.DAY_OF_MONTH) + "");
                    }
                    dateBean.setMonthStr(monthBean.getMonthStr());
                    // getWeekStr turns DAY_OF_WEEK into the character shown after 周.
                    dateBean.setWeek("周" + getWeekStr(mycal.get(Calendar.DAY_OF_WEEK) + ""));

                    //周六，周日位true
                    if (mycal.get(Calendar.DAY_OF_WEEK) == 1 || mycal.get(Calendar.DAY_OF_WEEK) == 7) {
                        dateBean.setWeekend(true);
                    }

                    //过去的日期和不可选的日期状态为过期。   dateBean.getDate().getTime()获取毫秒数
                    if (dateBean.getDate().getTime() < startDate.getTime()
                            || (!TextUtils.isEmpty(KangYangHouseDetailsActivity.startTime) && dateBean.getDate().getTime() < Long.parseLong(KangYangHouseDetailsActivity.startTime))
                            || ((!TextUtils.isEmpty(KangYangHouseDetailsActivity.endTime)) && dateBean.getDate().getTime() > Long.parseLong(KangYangHouseDetailsActivity.endTime) + 86400000L)) {
                        // A day is overdue when it is before today's midnight, before startTime,
                        // or more than one day (86400000 ms) after endTime; both times are
                        // millisecond strings. If endTime is a midnight, the next day is exactly
                        // endTime + 86400000, is not greater, and stays selectable, while the day
                        // after that is overdue.
                        dateBean.setItemState(DateBean.ITEM_STATE_OVERDUE);
                    }else if (dateBean.getItemState()!=DateBean.ITEM_STATE_OVERDUE){
                        // Each in-window day is compared with every sold-out date string; a match
                        // becomes NO_STOCK and is recorded in both bookedDates and
                        // unavailableDates.
                        if (KangYangHouseDetailsActivity.soldOutDates != null && KangYangHouseDetailsActivity.soldOutDates.size() > 0) {
                            for (int i = 0; i < KangYangHouseDetailsActivity.soldOutDates.size(); i++) {
                                if (DateUtils.isSameDay(DateUtils.string2Date(KangYangHouseDetailsActivity.soldOutDates.get(i)), dateBean.getDate())) {
                                    dateBean.setItemState(DateBean.ITEM_STATE_NO_STOCK);
                                    if (bookedDates == null)
                                        bookedDates = new ArrayList<DateBean>();
                                    bookedDates.add(dateBean);
                                    unavailableDates.add(dateBean);
                                }
                            }
                        }
                    }

                    monthBeans.add(dateBean);
                    // 本月最后一天，补齐该行剩余的占位
                    if (mycal.getTimeInMillis() == monthEndDate.getTime()) {
                        // The number of trailing placeholders is 7 minus DAY_OF_WEEK, where
                        // Saturday needs none and Sunday needs six, to fill the last row. The
                        // equality test works because both values are at local midnight.
                        switch (mycal.get(Calendar.DAY_OF_WEEK)) {
                            case 2:
                                addPlaceholders(monthBeans, 5, monthBean.getMonthStr());
                                break;
                            case 3:
                                addPlaceholders(monthBeans, 4, monthBean.getMonthStr());
                                break;
                            case 4:
                                addPlaceholders(monthBeans, 3, monthBean.getMonthStr());
                                break;
                            case 5:
                                addPlaceholders(monthBeans, 2, monthBean.getMonthStr());
                                break;
                            case 6:
                                addPlaceholders(monthBeans, 1, monthBean.getMonthStr());
                                break;
                            case 1:
                                addPlaceholders(monthBeans, 6, monthBean.getMonthStr());
                                break;
                        }
                    }
                    mycal.add(Calendar.DAY_OF_MONTH, 1);
                }
                Log.d(logTag, "日期" + simpleDateFormat.format(calendar.getTime()) + "----周几" + getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) + ""));
                // The month cursor stays on the 1st, so each pass starts a new month.
                calendar.add(Calendar.MONTH, 1);

            }
        } catch (Exception e) {
        }
        return monthBeans;
    }

    /**
     * 添加日期占位
     *
     * @param monthBeans 要添加占位的列表
     * @param space      占位的个数
     * @param DateStr    占位所属的月份
     */
    private void addPlaceholders(List<DateBean> monthBeans, int space, String DateStr) {
        // Placeholders get only the month string and no date or day text; that is how selectDate,
        // setInitDate and the range helpers tell them apart from real days.
        for (int i = 0; i < space; i++) {
            DateBean dateBean = new DateBean();
            dateBean.setMonthStr(DateStr);
            monthBeans.add(dateBean);
        }
    }



    /**
     * isShow is false when the range comes from tapping a checkout day and true when it comes from
     * the submit button.
     */
    public interface DateSelectedListener {
        //开始时间，结束时间，周末数，天数
        void selected(DateBean beginDate, DateBean endDate, int weekendNum, int dayCount, boolean isShow);
    }


    /**
     * Renders adapter.items, which CalendarList fills and changes directly; the view type of each
     * cell comes from its bean's item type.
     */
    public static class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnItemClickListener onItemClickListener;

        public OnItemClickListener getOnRecyclerviewItemClick() {
            return onItemClickListener;
        }

        public void setOnRecyclerviewItemClick(OnItemClickListener listener) {
                this.onItemClickListener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(View v, int position);
        }

        /**
         * Shared with CalendarList, which reads and writes it by index; these positions are the
         * ones indexOf returns in the range helpers.
         */
        ArrayList<DateBean> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == DateBean.item_type_day) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
                final DayViewHolder viewHolder=new DayViewHolder(view);
                // Both holder types report taps with their current layout position, which
                // CalendarList uses to look up the bean in items.
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener!=null){
                            onItemClickListener.onItemClick(v,viewHolder.getLayoutPosition());
                        }
                    }
                });
                return viewHolder;
            } else if (viewType == DateBean.item_type_month) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false);
                final MonthViewHolder viewHolder=new MonthViewHolder(view);
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener!=null){
                            onItemClickListener.onItemClick(v,viewHolder.getLayoutPosition());
                        }
                    }
                });
                return viewHolder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MonthViewHolder) {
                MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                monthViewHolder.monthText.setText(items.get(position).getMonthStr());
            } else {
                DayViewHolder dayViewHolder = (DayViewHolder) holder;
                dayViewHolder.dayText.setText(items.get(position).getDay());
                dayViewHolder.checkText.setVisibility(View.GONE);
                DateBean itemDayBean = items.get(position);
                // Holders are recycled, so each bind first hides the check label and clears the
                // paint flags; otherwise a strike-through or label from an earlier cell would
                // stay.
                dayViewHolder.dayText.getPaint().setFlags(0);
                // States are checked in priority order: check-in or checkout, then in-range, then
                // overdue, then sold out (grey and struck through), then plain weekend or weekday
                // colours.
                if (itemDayBean.getItemState() == DateBean.ITEM_STATE_BEGIN_DATE ||
                        itemDayBean.getItemState() == DateBean.ITEM_STATE_END_DATE) {
                    //设置了入离日期 仍旧可能会出现 还未设定离店日期
                    dayViewHolder.itemView.setBackgroundResource(R.drawable.calendar_selected_bg);
                    dayViewHolder.dayText.setTextColor(Color.WHITE);
                    dayViewHolder.checkText.setVisibility(View.VISIBLE);
                    if (itemDayBean.getItemState() == DateBean.ITEM_STATE_END_DATE) {
                        dayViewHolder.checkText.setText("离店");
                    } else {
                        dayViewHolder.checkText.setText("入住");
                    }
                } else if (itemDayBean.getItemState() == DateBean.ITEM_STATE_SELECTED) {
                    dayViewHolder.itemView.setBackgroundColor(Color.parseColor("#EFFBFA"));
                    if (itemDayBean.weekend) {
                        dayViewHolder.dayText.setTextColor(Color.parseColor("#3BD1BC"));
                    } else {
                        dayViewHolder.dayText.setTextColor(Color.parseColor("#333333"));
                    }
                } else if (itemDayBean.getItemState() == DateBean.ITEM_STATE_OVERDUE) {
                    dayViewHolder.itemView.setBackgroundColor(Color.WHITE);
                    dayViewHolder.dayText.setTextColor(Color.parseColor("#999999"));
                } else if (itemDayBean.getItemState() == DateBean.ITEM_STATE_NO_STOCK) {
                    dayViewHolder.itemView.setBackgroundColor(Color.WHITE);
                    dayViewHolder.dayText.setTextColor(Color.parseColor("#999999"));
                    dayViewHolder.dayText.getPaint().setFlags(dayViewHolder.dayText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (itemDayBean.weekend) {
                    dayViewHolder.itemView.setBackgroundColor(Color.WHITE);
                    dayViewHolder.dayText.setTextColor(Color.parseColor("#3BD1BC"));
                } else {
                    dayViewHolder.itemView.setBackgroundColor(Color.WHITE);
                    dayViewHolder.dayText.setTextColor(Color.BLACK);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The item type doubles as the view type, matching the constants that
            // onCreateViewHolder tests.
            return items.get(position).getItemType();
        }

        public class DayViewHolder extends RecyclerView.ViewHolder {

            public TextView dayText, checkText;

            public DayViewHolder(@NonNull View itemView) {
                super(itemView);
                dayText = (TextView) itemView.findViewById(R.id.tv_day);
                checkText = (TextView) itemView.findViewById(R.id.tv_check_in_check_out);
            }
        }

        public class MonthViewHolder extends RecyclerView.ViewHolder {

            public TextView monthText;

            public MonthViewHolder(@NonNull View itemView) {
                super(itemView);
                monthText = (TextView) itemView.findViewById(R.id.tv_month);
            }
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK given as a string, from "1" for Sunday to "7" for Saturday, to the
     * character shown after 周; any other string is returned unchanged.
     */
    public static String getWeekStr(String indexWeek) {
        if ("1".equals(indexWeek)) {
            indexWeek = "天";
        } else if ("2".equals(indexWeek)) {
            indexWeek = "一";
        } else if ("3".equals(indexWeek)) {
            indexWeek = "二";
        } else if ("4".equals(indexWeek)) {
            indexWeek = "三";
        } else if ("5".equals(indexWeek)) {
            indexWeek = "四";
        } else if ("6".equals(indexWeek)) {
            indexWeek = "五";
        } else if ("7".equals(indexWeek)) {
            indexWeek = "六";
        }
        return indexWeek;
    }


    //获取两个时间的时间差
    public static int differentDays(Date date1, Date date2) {
        // Counts calendar days from date1 to date2 using year and day-of-year, ignoring time of
        // day. Within one year the result is day2 - day1; across years it adds 365 or 366 for each
        // year from year1 up to but not including year2. Example: from day 364 of a 365-day year
        // to day 2 of the next year gives 365 + (2 - 364) = 3.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2)   //不同年
        {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)    //闰年
                {
                    timeDistance += 366;
                } else    //不是闰年
                {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else    //同一年
        {
            return day2 - day1;
        }
    }

    /**
     * Only one listener is held, so a new call replaces the old one.
     */
    public void setOnDateSelected(DateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

}
