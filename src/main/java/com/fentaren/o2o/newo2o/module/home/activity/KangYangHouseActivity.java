/*
 * Shows a paged list of rooms for a chosen city and stay, found by check-in and check-out date.
 * The stay dates, night count and weekend flag start as today and tomorrow. The date dialog
 * replaces them, and the city comes from the saved located city or from the city picker. loadData
 * sends the dates, the city and the page, and appendHouses adds each non-empty page to houses and
 * moves page forward. Paging is driven by the outer scroll view reaching its bottom, and the
 * loading flag keeps requests from overlapping. Search clears the list and reloads from page 1
 * with the city filter on.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.adapter.KangYangHouseAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.KYHouseTopicModel;
import com.fentaren.o2o.newo2o.module.home.bean.KYHuseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CalendarList;
import com.fentaren.o2o.newo2o.module.home.customView.DateBean;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.utils.DateUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 康养公寓专题
 */
public class KangYangHouseActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, OnLoadMoreListener {

    @ViewInject(id = R.id.kangyang_house_title_frame)
    private RelativeLayout titleFrame;
    @ViewInject(id = R.id.rl_location)
    private RelativeLayout locationLayout;
    @ViewInject(id = R.id.rl_time)
    private RelativeLayout timeLayout;
    @ViewInject(id = R.id.ib_options)
    private ImageButton optionsButton;
    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;
    @ViewInject(id = R.id.lrcyc_kangyang_house)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.sl_kangyang)
    private ScrollviewNestedRecyclerview scrollView;
    @ViewInject(id = R.id.tv_select_city)
    private TextView cityText;
    @ViewInject(id = R.id.tv_check_in_date)
    private TextView checkInDateText;
    @ViewInject(id = R.id.tv_check_in_hint)
    private TextView checkInHintText;
    @ViewInject(id = R.id.tv_check_out_date)
    private TextView checkOutDateText;
    @ViewInject(id = R.id.tv_check_out_hint)
    private TextView checkOutHintText;
    @ViewInject(id = R.id.tv_date)
    private TextView dateText;
    @ViewInject(id = R.id.btn_search)
    private Button searchButton;
    @ViewInject(id = R.id.tv_no_more)
    private TextView noMoreText;

    private KangYangHouseAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;

    private CalendarList calendarList;
    private Dialog dialog;

    private List<KYHuseBean> houses = new ArrayList<>();

    /**
     * Next page to request. appendHouses increments it after each non-empty page, and search
     * resets it to 1.
     */
    private int page = 1;
    private final int initialPage = 1;
    /**
     * Passed to the details screen. Set to 1 by initDates for some check-in weekdays and replaced
     * by the date dialog; otherwise it stays 0.
     */
    private int weekendStay;
    /**
     * True while a request is in flight. onLoadMore checks it so that repeated scroll-bottom
     * events start only one request.
     */
    private boolean loading;
    /**
     * Static, so the value is shared with anything that reads KangYangHouseActivity.nights. It
     * starts at 1 and is replaced by the date dialog.
     */
    public static int nights;

    private String city = "广州";
    /**
     * Also serves as the end-of-list test: a page with fewer than pageSize items is taken as the
     * last one.
     */
    private int pageSize = 20;
    private DateBean checkInBean = new DateBean();
    private DateBean checkOutBean = new DateBean();
    /**
     * While true the request sends an empty city. The search button sets it to false, and from
     * then on the city field is sent.
     */
    private boolean anyCity = true;

    private Date nextDay;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat displayDateFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kang_yang_house;
    }

    @Override
    protected void initData() {
        // setupViews must run first, because initDates creates dateFormat and the stay dates that
        // loadData formats.
        setupViews();
        bindClickListeners();
        initRecyclerView();
        loadData(true);
    }

    /**
     * Sends the stay dates as yyyy-MM-dd, the city, the page and pageSize. refresh only controls
     * whether the progress dialog is shown; success and failure handling is the same either way.
     */
    private void loadData(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", dateFormat.format(checkInBean.getDate()));
        params.put("endTime", dateFormat.format(checkOutBean.getDate()));
        params.put("city", anyCity ? "" : city);
        params.put("page", page);
        params.put("pageSize", pageSize);

        loading = true;
        OkhttpUtil.get("/hotelCenter/room/v1/list", params, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                super.onStart();
                if (refresh) {
                    ProgressDialogUtil.showProgressDialog(getString(R.string.loading));
                }
                // Past the first page, the inline footer text shows the loading hint until
                // onSuccess hides it.
                if (page > 1) {
                    noMoreText.setVisibility(View.VISIBLE);
                    noMoreText.setText(getResources().getString(R.string.list_footer_loading));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
                if (refresh) {
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                loading = false;
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e("康养公寓专题列表--" + result);
                // Hidden on every success and shown again below only when the end of the list is
                // reached. A non-10000 code therefore just hides it and changes nothing else.
                noMoreText.setVisibility(View.GONE);
                KYHouseTopicModel model = JsonUtil.json2Object(result, KYHouseTopicModel.class);
                if (model.getCode() == 10000) {
                    if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {//返回来的数据还有数据，刷新
                        recyclerView.refreshComplete(model.getData().getList().size());
                        appendHouses(model.getData().getList());
                        // For example, with pageSize 20 and 45 matching rooms, pages 1 and 2
                        // return 20 each and page 3 returns 5. Since 5 < 20, load-more stops there
                        // and no empty fourth request is made.
                        if (model.getData().getList().size() < pageSize) {
                            //如果加载到现在这个page为止，已经没有更多数据了，就止住
                            recyclerView.setNoMore(true);
                            noMoreText.setVisibility(View.VISIBLE);
                            noMoreText.setText(getResources().getString(R.string.list_footer_nomore));
                        }
                    } else {
                        //没加载到更多的数据
                        if (page > initialPage) {//加载更多，没有更多数据了，停止
                            recyclerView.setNoMore(true);
                            noMoreText.setVisibility(View.VISIBLE);
                            noMoreText.setText(getResources().getString(R.string.list_footer_nomore));
                        }
                    }
                }
            }
        });
    }

    /**
     * The adapter gets the current stay dates on every page, so rooms added later are shown with
     * the dates that were in effect when their page arrived.
     */
    private void appendHouses(List<KYHuseBean> houses) {
        if (this.houses != null) {
            this.houses.addAll(houses);
        } else {
            this.houses = new ArrayList<>();
            this.houses.addAll(houses);
        }
        adapter.setData(this.houses);
        adapter.setDate(checkInBean, checkOutBean);
        // Only a non-empty page moves page forward, so a page that stopped early is not skipped.
        page++;
    }

    private void initRecyclerView() {
        adapter = new KangYangHouseAdapter(this, houses, checkInBean, checkOutBean);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnLoadMoreListener(this);
        // Nested scrolling is off, so the outer scroll view handles scrolling, and its
        // bottom-reached callback triggers load-more instead of the list's own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click uses the adapter's start and end dates, not checkInBean and
                // checkOutBean directly, together with the current weekendStay and nights.
                KangYangHouseDetailsActivity.actionStart(KangYangHouseActivity.this, houses.get(position).getId(), adapter.getStartDate(), adapter.getEndDate(), weekendStay, nights);
            }
        });

        wrapperAdapter.addFooterView(new CommonFooter(this, R.layout.recyclerview_empty_footer));
        recyclerView.setFooterViewHint(getResources().getString(R.string.list_footer_loading),
                getResources().getString(R.string.list_footer_nomore),
                getResources().getString(R.string.list_footer_network_error));
        scrollView.scrollTo(0, 0);

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * initCity and initDates must run before refreshDateViews, which reads the stay beans and
     * displayDateFormat.
     */
    private void setupViews() {
        initCity();
        initDates();

        optionsButton.setVisibility(View.GONE);
        scrollView.setOnScrollChangeListener(this);
        refreshDateViews();
    }

    private void initCity() {
        // A missing preference reads as 3, so the default city stays unless locationProcess was
        // stored as 2 and App.locatedCity is non-empty.
        boolean isGD = getSharedPreferences("map", MODE_APPEND).getInt("locationProcess", 3) == 2;
        if (isGD && !TextUtils.isEmpty(App.locatedCity)) {
            city = App.locatedCity;
        }
        cityText.setText(city);
    }

    /**
     * Check-in reads "今天入住" only when it falls on the current calendar day; otherwise it uses the
     * bean's weekday string. The night count comes from the static nights field.
     */
    private void refreshDateViews() {
        checkInDateText.setText(displayDateFormat.format(checkInBean.getDate()));
        if (isSameDay(checkInBean.getDate(), new Date()))
            checkInHintText.setText("今天入住");
        else
            checkInHintText.setText(checkInBean.getWeek() + "入住");
        checkOutDateText.setText(displayDateFormat.format(checkOutBean.getDate()));
        checkOutHintText.setText(checkOutBean.getWeek() + "离店");
        dateText.setText("共" + nights + "晚");
    }

    /**
     * Compares only year and day-of-year in the default calendar, so time of day is ignored. Two
     * times on day 100 of the same year match, but day 100 of two different years do not.
     */
    private boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) && (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Sets check-in to now and check-out to one calendar day later, so nights starts at 1.
     * Calendar.add rolls the month and year over as needed. The weekday checks test the ending
     * character of CalendarList.getWeekStr's result, and weekendStay is only ever set here, never
     * cleared.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        checkInBean.setDate(date);
        checkInBean.setWeek("周" + CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)));
        checkInBean.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
        if (CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)).endsWith("五") ||
                CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)).endsWith("六")) {
            weekendStay = 1;
        }
        if (CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)).endsWith("六") ||
                CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)).endsWith("日")) {
            checkInBean.setWeekend(true);
        }
        nextDay = DateUtils.getNextDayOfDate(checkInBean.getDate());
        nights = 1;
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        checkOutBean.setDate(date);
        checkOutBean.setWeek("周" + CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)));
        checkOutBean.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
        if (CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)).endsWith("六") ||
                CalendarList.getWeekStr("" + calendar.get(Calendar.DAY_OF_WEEK)).endsWith("日")) {
            checkOutBean.setWeekend(true);
        }

        // The formatters are created last but before any caller uses them, because setupViews runs
        // before loadData and refreshDateViews.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        displayDateFormat = new SimpleDateFormat("MM月dd日");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_location://选择定位城市
                openCitySelection();
                break;
            case R.id.rl_time:
                showDatePicker();
                break;
            case R.id.btn_search:
                // From this point on the selected city is sent instead of an empty one.
                anyCity = false;

                // Resetting page and clearing both the list and the adapter makes the next success
                // start a fresh list under the progress dialog.
                page = 1;
                if (houses != null)
                    houses.clear();
                adapter.clear();
                loadData(true);
                break;
        }
    }

    /**
     * Clears the static selection fields on KangYangHouseDetailsActivity each time before the
     * calendar opens. The dialog is built once and reused after that.
     */
    private void showDatePicker() {
        KangYangHouseDetailsActivity.soldOutDates = null;
        KangYangHouseDetailsActivity.startTime = "";
        KangYangHouseDetailsActivity.endTime = "";
        if (dialog == null) {
            KangYangHouseDetailsActivity.soldOutDates = null;
            dialog = new Dialog(this, R.style.dialog_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_selector, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            calendarList = (CalendarList) view.findViewById(R.id.calendarList);
            calendarList.setOnDateSelected(new CalendarList.DateSelectedListener() {
                @Override
                public void selected(DateBean checkIn, DateBean checkOut, int weekend, int night, boolean restart) {
                    // A new stay is applied only when the calendar reports restart. This updates
                    // the header but does not reload the list, so search is needed to fetch rooms
                    // for the new dates.
                    if (restart) {
                        dialog.dismiss();
                        // The bean references are replaced, not edited, so the adapter keeps the
                        // previous beans until appendHouses passes the new ones.
                        checkInBean = checkIn;
                        checkOutBean = checkOut;
                        weekendStay = weekend;
                        nights = night;
                        nextDay = DateUtils.getNextDayOfDate(checkInBean.getDate());
                        refreshDateViews();
                    }
                }
            });

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(R.style.dialog_anim);    //添加动画
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) this.getResources().getDimension(R.dimen.x720);
            lp.height = (int) this.getResources().getDimension(R.dimen.y1080);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        // Called after show each time, so the reused calendar opens on the stay currently in
        // effect.
        calendarList.setInitDate(checkInBean, checkOutBean);
    }

    private void openCitySelection() {
        CitySelectionActivity.actionStart(this, true);
    }

    @Override
    public void onLoadMore() {
        //加载下页
        if (loading) {
            return;
        }
        // Later pages pass false, so no progress dialog appears; only the footer text shows
        // loading.
        loadData(false);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Fires only when scrollY exactly equals the content height minus the viewport height. For
        // example, with a 3000-pixel child and a 1200-pixel viewport it fires at scrollY 1800.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            //加载下页
            onLoadMore();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with data and request code 1 is handled. The new city updates the
        // label but is sent only once anyCity is false, that is after search is pressed.
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                case 1:
                    city = data.getStringExtra(CitySelectionActivity.KEY_SELECT_CITY);
                    cityText.setText(city);
                    break;
            }
        }
    }
}
