/*
 * Shows the detail page for one apartment room. It reads a goods id and optional stay dates from
 * the launching intent, fetches the room detail, then chains requests for recommended rooms and
 * the first page of comments. The price shown is computed locally as the highest per-night cash
 * and bean price over the chosen nights, and picking new dates in the calendar dialog prices the
 * stay again. A scroll observer keeps the four header tabs in step with whichever section is on
 * screen, and tapping a tab scrolls to its section; the shared clickEnabled flag keeps each path
 * from setting off the other. Buying first checks room stock and only then opens the order screen.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.adapter.CommentAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.MixedProductAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.DetailImg;
import com.fentaren.o2o.newo2o.module.home.bean.KYHouseDetailBean;
import com.fentaren.o2o.newo2o.module.home.bean.KYHouseDetailModel;
import com.fentaren.o2o.newo2o.module.home.bean.KYHroomInfo;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductResponse;
import com.fentaren.o2o.newo2o.module.home.bean.RoomStockResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CalendarList;
import com.fentaren.o2o.newo2o.module.home.customView.DateBean;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.Base642;
import com.fentaren.o2o.newo2o.utils.DateUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 康养公寓商品详情
 */

public class KangYangHouseDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnTouchListener, OnLoadMoreListener, OnRefreshListener, ViewPagerClickListener {

    /**
     * Shown while the detail, the first comment page or the description web page loads, and hidden
     * by the matching finish callback.
     */
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.rl_noresult)
    private LinearLayout noResultLayout;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout containerLayout;


    private ImageButton optionsButton;

    /**
     * Set by loadDescriptionWeb to the H5 page that renders the rich-text description.
     */
    private String htmlUrl = "";
    /**
     * Stays null until a detail with a non-empty description arrives. The scroll observer measures
     * this view when it exists and measures containerLayout otherwise.
     */
    private WuFuWebView webView;

    @ViewInject(id = R.id.ll_cb)
    private RadioGroup tabGroup;
    @ViewInject(id = R.id.cb_product)
    private RadioButton productTab;
    @ViewInject(id = R.id.cb_description)
    private RadioButton descriptionTab;

    @ViewInject(id = R.id.cb_comments)
    private RadioButton commentsTab;
    @ViewInject(id = R.id.fl_comments_container)
    private LinearLayout commentsContainer;

    @ViewInject(id = R.id.tv_goodpercent)
    private TextView goodPercentText;
    @ViewInject(id = R.id.tv_goodpercent_hint)
    private TextView goodPercentHintText;
    @ViewInject(id = R.id.rl_good_percent)
    private RelativeLayout goodPercentLayout;
    @ViewInject(id = R.id.fl_comment_title)
    private FlowRadioGroup commentTitleGroup;
    @ViewInject(id = R.id.recyc_news_content)
    private LRecyclerView contentRecyclerView;

    @ViewInject(id = R.id.cb_to_collect_1)
    private CheckBox collectCheckBox1;
    @ViewInject(id = R.id.fl_shoucang)
    private RelativeLayout collectLayout;
    @ViewInject(id = R.id.fl_facilities)
    private FlowRadioGroup facilitiesGroup;

    private ViewpagerManager viewPagerManager;

    private KYHouseDetailModel detailModel;

    /**
     * Set to false just before a tab is checked from code, so the tab listener skips its
     * scroll-to-section step. The listener sets it back to true after every callback, so each
     * false value covers exactly one check.
     */
    private boolean clickEnabled = true;
    /**
     * Image entries from the latest detail. They feed the view pager and are turned into the
     * full-screen image list in onViewPagerClick.
     */
    private ArrayList<ViewPagerBeseBean> viewPagerItems;
    private UMWeb shareContent;
    private String shareUrl = "https://www.baidu.com/";

    private int goodsId;
    /**
     * Position of the selected comment filter button among the buttons that exist. Only filters
     * with a nonzero count get a button, so the same index can stand for different levels after a
     * rebuild.
     */
    private int commentIndex = 0;
    /**
     * Next comment page to request, counted from 1. bindComments raises it after each non-empty
     * page, and a filter change resets it to 1.
     */
    private int commentPage = 1;
    private boolean hasMore = true;
    private int commentLevel = 0;
    /**
     * Page size sent to the comment endpoint. A page shorter than this marks the end of the list.
     */
    private int pageSize = 5;
    private MixedProductAdapter recommandAdapter;
    /**
     * Becomes true after the first comment response finishes, so later comment pages and filter
     * changes do not show the full-screen loading layout.
     */
    private boolean commentsLoaded = false;
    private int stockIndex;
    private int weekendNum;
    /**
     * Built in initCheckDates with the pattern yyyy-MM-dd for the stock query parameters.
     * monthDayFormat below feeds the date labels, so both must exist before refreshDateText or
     * queryStock runs.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat monthDayFormat;
    /**
     * Created on the first call to showDatePicker and reused afterwards, together with its
     * CalendarList.
     */
    private Dialog dateDialog;
    private CalendarList calendarList;
    private Date nextDay;
    /**
     * Running maxima set by calculatePrice: the highest cash and bean price found across the
     * nights of the stay.
     */
    private double cashPrice;
    private double beanPrice;
    /**
     * Set once in initData. reportLeaveIfQuick compares the stop time against it to decide whether
     * a quick exit is reported.
     */
    private long pageOpenTime;
    private long pageCloseTime;
    private PopupWindow optionsPopup;
    private View qrcodeView;
    private Bitmap qrcodeBitmap;
    private CommentAdapter commentAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * While false, comment requests send evaluateType 0; when true they send 1.
     */
    private boolean evaluateAll = false;
    private List<String> installations = new ArrayList<>();

    /**
     * Public stay state. readIntentExtras overwrites it from the extras, and the date dialog
     * replaces it when a selection is confirmed. A null checkInDate makes initCheckDates fall back
     * to tonight.
     */
    public int dayNum;
    public DateBean checkInDate = new DateBean();
    public DateBean checkOutDate = new DateBean();

    /**
     * Passes null dates, weekendNum 0 and dayNum 1, so the page defaults to today and tomorrow.
     */
    public static void actionStart(Context context, int goodsId) {
        actionStart(context, goodsId, null, null, 0, 1);
    }

    /**
     * The dates travel as serializable extras. dataNum is stored under the key dayNum, which is
     * the key readIntentExtras reads back.
     */
    public static void actionStart(Context context, int goodsId,
            DateBean checkInDate, DateBean checkOutDate, int weekendNum, int dataNum) {
        Intent mIntent = new Intent(context, KangYangHouseDetailsActivity.class);
        mIntent.putExtra("goods_id", goodsId);
        mIntent.putExtra("startDate", checkInDate);
        mIntent.putExtra("endDate", checkOutDate);
        mIntent.putExtra("weekendNum", weekendNum);
        mIntent.putExtra("dayNum", dataNum);
        context.startActivity(mIntent);
    }

    /**
     * Launch variant that passes a sale type id and the overdue-display flag. When isFromPush is
     * true it adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called
     * from a context that is not an activity.
     */
    public static void actionStart(Context context, int goodsId, int typeId,
            boolean overdue, boolean isFromPush) {
        Intent mIntent = new Intent(context, KangYangHouseDetailsActivity.class);
        mIntent.putExtra("goods_id", goodsId);
        mIntent.putExtra("sale_id", typeId);
        mIntent.putExtra("is_overdue_goods_show", overdue);
        if (isFromPush) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kang_yang_house_details;
    }

    @Override
    protected void initData() {
        // Starts the clock for the quick-leave check in reportLeaveIfQuick.
        pageOpenTime = System.currentTimeMillis();
        // Extras must be read before setupViews, which falls back to today and tomorrow only when
        // no check-in date came in.
        readIntentExtras();
        // The views and the comment list must be set up before loadDetail, because its callbacks
        // write into them.
        setupViews();
        initRecyclerView();
        loadDetail(goodsId);
    }


    /**
     * Splits the detail's installation string on commas, drops empty pieces and adds one
     * icon-styled radio button per facility. For example, "A,,B" gives the two buttons A and B. It
     * needs detailModel and its installation string to be non-null.
     */
    private void initInstallations() {
        // Both the views and the backing list are cleared first, so a second bind after
        // onNewIntent or a reload does not duplicate the facilities.
        facilitiesGroup.removeAllViews();
        installations.clear();
        String installation = detailModel.getData().getInstallation();
        String[] sis = installation.split(",");
        for (int i = 0; i < sis.length; i++) {
            if (!TextUtils.isEmpty(sis[i]))
                installations.add(sis[i]);
        }

        if (installations.size() > 0) {
            for (int i = 0; i < installations.size(); i++) {
                RadioButton rb = new RadioButton(this);
                rb.setHeight((int) getResources().getDimension(R.dimen.y46));
                rb.setText(installations.get(i));
                rb.setTextSize(12);
                rb.setTextColor(getResources().getColor(R.color.product_tag_details_text_color));
                // The facility icon replaces the radio circle. The left padding keeps the label
                // off the icon, and the bottom margin spaces the rows when the flow group wraps.
                rb.setButtonDrawable(getResources().getDrawable(R.mipmap.kygy_sheshi_icon));
                rb.setPadding(getResources().getDimensionPixelSize(R.dimen.x4), 0, 0, 0);
                RadioGroup.LayoutParams lps = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                lps.setMargins(getResources().getDimensionPixelSize(R.dimen.x36), 0,
                        getResources().getDimensionPixelSize(R.dimen.x2), getResources().getDimensionPixelSize(R.dimen.y26));
                facilitiesGroup.addView(rb, lps);
            }
        }
    }

    /**
     * Sets up the comment list inside the outer scroll view. The comment adapter is wrapped in
     * LRecyclerViewAdapter so a footer and load-more hints can be attached. Nested scrolling is
     * off, so the outer scroll view moves the content, and onScrollChange calls onLoadMore when
     * the bottom is reached.
     */
    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        contentRecyclerView.setLayoutManager(linearLayoutManager);
        commentAdapter = new CommentAdapter(this);
        contentRecyclerView.setNestedScrollingEnabled(false);
        contentRecyclerView.setHasFixedSize(true);
        LRecyclerViewAdapter comtAdapter = new LRecyclerViewAdapter(commentAdapter);
        GridItemDecoration divider = new GridItemDecoration.Builder(this)
                .setVertical(R.dimen.seperator_size_y20)
                .setColorResource(R.color.home_frag_bg)
                .build();
        CommonFooter footer = new CommonFooter(this, R.layout.recyclerview_empty_footer);
        comtAdapter.addFooterView(footer);
        contentRecyclerView.addItemDecoration(divider);
        contentRecyclerView.setAdapter(comtAdapter);

        contentRecyclerView.setOnLoadMoreListener(this);
        contentRecyclerView.setOnRefreshListener(this);

        // Footer texts for three states: loading, no more data and network error.
        contentRecyclerView.setFooterViewHint(getResources().getString(R.string.list_footer_loading),
                getResources().getString(R.string.list_footer_nomore),
                getResources().getString(R.string.list_footer_network_error));
    }

    /**
     * setIntent must come before readIntentExtras so the new extras are read and not the old ones.
     * The dates are then rebuilt, with a default only if the new intent has no check-in date, and
     * the detail is fetched again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        initCheckDates();
        refreshDateText();
        loadDetail(goodsId);
    }

    /**
     * Defaults are goods id 0, one night and weekendNum 0. A missing startDate or endDate leaves
     * that field null; a null check-in makes initCheckDates build today and tomorrow.
     */
    private void readIntentExtras() {
        goodsId = getIntent().getIntExtra("goods_id", 0);
        dayNum = getIntent().getIntExtra("dayNum", 1);
        weekendNum = getIntent().getIntExtra("weekendNum", 0);
        checkInDate = (DateBean) getIntent().getSerializableExtra("startDate");
        checkOutDate = (DateBean) getIntent().getSerializableExtra("endDate");
        isOverdueShow = getIntent().getBooleanExtra("is_overdue_goods_show", false);
    }

    @ViewInject(id = R.id.view_title)
    private View titleView;
    @ViewInject(id = R.id.btn_to_buy)
    private Button buyButton;
    @ViewInject(id = R.id.lrcyc_recommand)
    private LRecyclerView recommandRecyclerView;
    @ViewInject(id = R.id.ll_product_recommand)
    private LinearLayout productRecommandLayout;
    @ViewInject(id = R.id.cb_recommand)
    private RadioButton recommandTab;
    @ViewInject(id = R.id.iv_back)
    private ImageView backIcon;
    @ViewInject(id = R.id.btn_go_home)
    private Button goHomeButton;

    /**
     * Wires the click handlers, the scroll and tab listeners and the date labels. initCheckDates
     * must run before refreshDateText because it creates the formatters that refreshDateText uses.
     */
    private void setupViews() {
        initCheckDates();
        refreshDateText();

        timeLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        productTab.setText(getResources().getString(R.string.house));
        descriptionTab.setText(getResources().getString(R.string.details));
        backIcon.setOnClickListener(this);
        goHomeButton.setOnClickListener(this);
        // The back and options buttons are found inside the title frame rather than injected, so
        // this lookup must happen before any listener or onScrollChange touches them.
        backButton = (ImageButton) productDetailsTitleFrame.findViewById(R.id.ib_back);
        optionsButton = (ImageButton) productDetailsTitleFrame.findViewById(R.id.ib_options);
        backButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        reloadButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);

        productViewPager.setFocusable(true);
        productViewPager.setFocusableInTouchMode(true);
        productViewPager.requestFocus();

        toTopButton.setOnClickListener(this);

        // The observer below syncs tabs only while scrollStopped is true. Tab taps set it to false
        // so the programmatic scroll is ignored. It becomes true again in onScrollChange once a
        // step moves less than 2 px, or right away in scrollToProduct.
        scrollView.setScrollStoped(true);
        scrollView.setOnScrollChangeListener(this);
        // Checks the sections from the bottom up: comments, then the description, then
        // recommendations, with the product tab as the fallback. A section wins when part of it is
        // visible in the scroll view and its top on screen is above the half_full_screen
        // dimension. For example, if comments start at y 300 and that dimension is 640, the
        // comments tab is checked.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!scrollView.scrollStopped) {
                    return;
                }
                Rect scrollRect = new Rect();
                scrollView.getHitRect(scrollRect);

                int[] commentLocations = new int[2];
                int[] containerLocations = new int[2];
                int[] reLocations = new int[2];
                commentsContainer.getLocationOnScreen(commentLocations);
                productRecommandLayout.getLocationOnScreen(reLocations);
                if (webView != null) {
                    webView.getLocationOnScreen(containerLocations);
                } else {
                    containerLayout.getLocationOnScreen(containerLocations);
                }
                if (commentsContainer.getLocalVisibleRect(scrollRect)) {
                    if (commentLocations[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                        if (tabGroup.getCheckedRadioButtonId() != R.id.cb_comments) {
                            // The flag is cleared before setChecked so the tab listener does not
                            // scroll back to the section. The getCheckedRadioButtonId test
                            // guarantees that the check really changes, so the listener fires and
                            // restores the flag.
                            clickEnabled = false;
                            commentsTab.setChecked(true);
                            updateTabStyles(false, false, true, false);
                            LogUtil.e("。。。。。评论可见，mIsClick=" + clickEnabled + "cb_comments.setChecked(true);");
                        }
                    } else {
                        updateTabByScroll(scrollRect, containerLocations, reLocations);
                    }
                } else {
                    updateTabByScroll(scrollRect, containerLocations, reLocations);
                }
            }
        });

        // Scrolls to the chosen section only for user taps. An id of -1 comes from clearing the
        // group and is ignored. clickEnabled is reset to true whether or not it scrolled.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i != -1 && clickEnabled) {
                    // Turns off scroll-driven tab syncing so the observer cannot flip tabs while
                    // the section scroll runs.
                    scrollView.setScrollStoped(false);
                    switch (i) {
                        case R.id.cb_product:
                            scrollToProduct();
                            LogUtil.e("。。。。。toProduct();");
                            break;
                        case R.id.cb_recommand:
                            scrollToRecommand();
                            LogUtil.e("。。。。。toRecommand();");
                            break;
                        case R.id.cb_description:
                            scrollToDescription();
                            LogUtil.e("。。。。。toDescription();");
                            break;
                        case R.id.cb_comments:
                            scrollToComments();
                            LogUtil.e("。。。。。toComments();");
                            break;
                    }
                }
                clickEnabled = true;
            }
        });
    }

    /**
     * When there is no check-in date, builds tonight's stay: today as check-in and tomorrow as
     * check-out, with labels from CalendarList.getWeekStr, and dayNum is forced to 1. It then
     * recomputes nextDay and rebuilds both formatters in every case, so it needs a non-null
     * checkInDate.
     */
    private void initCheckDates(){
        if(checkInDate == null){
            checkInDate = new DateBean();
            Calendar calendar = Calendar.getInstance();
            Date now = new Date();
            calendar.setTime(now);
            checkInDate.setDate(now);
            checkInDate.setWeek("周"+CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+""));
            checkInDate.setDay(calendar.get(Calendar.DAY_OF_MONTH)+"");
            // weekendNum becomes 1 when today's label ends in 五 or 六. The isWeekend flag below is
            // set for labels ending in 六 or 日, so the two tests cover different days.
            if(CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+"").endsWith("五") ||
                    CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+"").endsWith("六")){
                weekendNum = 1;
            }
            if(CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+"").endsWith("六") ||
                    CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+"").endsWith("日")){
                checkInDate.setWeekend(true);
            }

            dayNum = 1;
            checkOutDate = new DateBean();
            // Calendar.add carries into the next month or year, so a check-in on 31 January gives
            // a check-out on 1 February.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Date day = calendar.getTime();
            checkOutDate.setDate(day);
            checkOutDate.setWeek("周"+CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+""));
            checkOutDate.setDay(calendar.get(Calendar.DAY_OF_MONTH)+"");
            if(CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+"").endsWith("六") ||
                    CalendarList.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK)+"").endsWith("日")){
                checkOutDate.setWeekend(true);
            }
        }

        nextDay = DateUtils.getNextDayOfDate(checkInDate.getDate());

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        monthDayFormat = new SimpleDateFormat("MM月dd日");
    }

    /**
     * The check-in hint reads 今天入住 when the check-in falls on today's calendar date, and the
     * weekday label otherwise. The night count comes from dayNum, so dayNum must be updated before
     * this runs.
     */
    private void refreshDateText(){
        checkInDateText.setText(monthDayFormat.format(checkInDate.getDate()));
        if(isSameDay(checkInDate.getDate(), new Date())){
            checkInHintText.setText("今天入住");
        }else{
            checkInHintText.setText(checkInDate.getWeek()+"入住");
        }

        checkOutDateText.setText(monthDayFormat.format(checkOutDate.getDate()));
        checkOutHintText.setText(checkOutDate.getWeek()+"离店");
        dayCountText.setText("共"+dayNum+"晚");
    }

    /**
     * Compares only the year and the day of the year in the default time zone, so 00:05 and 23:50
     * on the same date give true, while 23:59 and 00:01 the next day give false.
     */
    private boolean isSameDay(Date date1, Date date2){
        boolean sameDay = false;
        Calendar calender1 = Calendar.getInstance();
        Calendar calender2 = Calendar.getInstance();
        calender1.setTime(date1);
        calender2.setTime(date2);
        sameDay = calender1.get(Calendar.YEAR) == calender2.get(Calendar.YEAR)
                && calender1.get(Calendar.DAY_OF_YEAR) == calender2.get(Calendar.DAY_OF_YEAR);
        return sameDay;
    }

    /**
     * Second step of the scroll sync: checks the description when the web view (or its fallback)
     * is visible and its top is above the half-screen line. Otherwise it hands over to the
     * recommendation check.
     */
    private void updateTabByScroll(Rect scrollRect, int[] containerLocations, int[] reLocations) {
        if ((webView == null ? commentsContainer : webView).getLocalVisibleRect(scrollRect)) {
            if (containerLocations[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                if (tabGroup.getCheckedRadioButtonId() != R.id.cb_description) {
                    clickEnabled = false;
                    descriptionTab.setChecked(true);
                    updateTabStyles(false, true, false, false);
                    LogUtil.e("。。。。。描述可见，mIsClick=" + clickEnabled + "cb_description.setChecked(true);");
                }
            } else {
                updateRecommandTab(scrollRect, reLocations);
            }
        } else {
            updateRecommandTab(scrollRect, reLocations);
        }
    }

    /**
     * Last step of the scroll sync. It checks the recommendation tab when that section is visible
     * with its top above the half-screen line; in every other case it falls back to the product
     * tab. Each branch clears clickEnabled only when the checked tab really changes.
     */
    private void updateRecommandTab(Rect scrollRect, int[] locations) {
        if (productRecommandLayout.getLocalVisibleRect(scrollRect)) {
            if (locations[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                if (tabGroup.getCheckedRadioButtonId() != R.id.cb_recommand) {
                    clickEnabled = false;
                    recommandTab.setChecked(true);
                    updateTabStyles(false, false, false, true);
                    LogUtil.e("。。。。。推荐可见，mIsClick=" + clickEnabled + "cb_recommand.setChecked(true);");
                }
            } else {
                if (tabGroup.getCheckedRadioButtonId() != R.id.cb_product) {
                    clickEnabled = false;
                    productTab.setChecked(true);
                    updateTabStyles(true, false, false, false);
                    LogUtil.e("。。。。。商品可见，mIsClick=" + clickEnabled + "cb_product.setChecked(true);");
                }
            }
        } else {
            if (tabGroup.getCheckedRadioButtonId() != R.id.cb_product) {
                clickEnabled = false;
                productTab.setChecked(true);
                updateTabStyles(true, false, false, false);
                LogUtil.e("。。。。。商品可见，mIsClick=" + clickEnabled + "cb_product.setChecked(true);");
            }
        }
    }

    /**
     * Measures with UNSPECIFIED specs on both axes, so the result is the view's natural full
     * height whatever its parent allows. The scroll-to methods add these heights together as
     * scroll offsets.
     */
    public int getMeasureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }


    /**
     * Fetches the room detail. onStart shows the loading layout and hides the page. A failure
     * whose message is "no_network" shows the panel with the reload button, and any other failure
     * shows the no-result layout. A response with code 10000 and data is bound, and then the
     * recommendations and comments are requested.
     */
    private void loadDetail(int goodsId) {
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ViewUtils.showView(loadingLayout, true);
                setDetailVisible(false);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    setNoNetVisible(true);
                    setDetailVisible(false);
                } else {
                    ViewUtils.showView(noResultLayout, true);
                    setDetailVisible(false);
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.e("康养公寓详情" + data.toString());
                // The field is replaced by every response, including ones with a non-10000 code,
                // before the code is checked.
                detailModel = JsonUtil.json2Object(data, KYHouseDetailModel.class);
                if (detailModel.getCode() == 10000 && detailModel.getData() != null) {
                    setDetailVisible(true);
                    if (detailModel != null && detailModel.getData() != null) {
                        bindDetail(detailModel);
                        detailModel.getData();
                        // Reads the goodsId field instead of the parameter; every caller here
                        // passes that same field.
                        loadRecommand(KangYangHouseDetailsActivity.this.goodsId);
                        // Level 0 matches the 全部 filter that bindCommentFilter creates, and the
                        // page comes from commentPage.
                        loadComments(KangYangHouseDetailsActivity.this.goodsId, 0);
                    }
                } else {
                    ViewUtils.showView(noResultLayout, true);
                }
            }
        };

        Map<String, Object> params = new HashMap<>();
        params.put("id", goodsId);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/hotelCenter/room/v1/detail", params, callback);
    }

    /**
     * Shows recommendations only for a code of 10000 with a non-empty list whose first item is
     * non-null. In any other case it toasts the server message.
     */
    private void loadRecommand(int goodsId) {

        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtil.e("推荐商品：" + data);
                RecommandProductResponse response = JsonUtil.json2Object(data, RecommandProductResponse.class);
                if (response.getCode() == 10000 &&
                        response.getData() != null && response.getData().size() > 0 && response.getData().get(0) != null) {
                    bindRecommand(response.getData());
                } else {
                    ToastUtil.showToast(KangYangHouseDetailsActivity.this, response.getMsg());
                }
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("id", goodsId);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/hotelCenter/room/v1/getRecommendList", params, callback);
    }



    /**
     * Requests one page of comments. The page number is taken from commentPage, so callers must
     * set that field first. level is 0 for all comments, or 5 down to 1 for the rating filters.
     */
    private void loadComments(int goodsId, final int level) {


        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("level", level);
        params.put("page", commentPage);
        params.put("pageSize", pageSize);
        params.put("evaluateType", evaluateAll ? 1 : 0);

        OkhttpUtil.get(UrlConfig.getHostURL(), "/hotelCenter/evaluation/v1/goodsEvaluationList", params, new OkhttpUtil.ToastCallback() {

            @Override
            public void onStart() {
                // The full-screen loading layout appears only for the first comment request of the
                // page's lifetime.
                if (!commentsLoaded) {
                    ViewUtils.showView(loadingLayout, true);
                }

            }

            @Override
            public void onFinish() {
                commentsLoaded = true;
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.e(data);
                ProductDetailsCommentListModel comment = JsonUtil.json2Object(data, ProductDetailsCommentListModel.class);
                // A non-empty page is bound and reported to the list. Fewer items than pageSize
                // means the end: with pageSize 5 and three items back, no further page is
                // requested.
                if (comment != null && comment.getCode() == 10000 &&
                        comment.getData() != null && comment.getData().getList() != null && comment.getData().getList().size() > 0) {

                    bindComments(comment.getData());
                    contentRecyclerView.refreshComplete(comment.getData().getList().size());
                    if (comment.getData().getList().size() < pageSize) {
                        contentRecyclerView.setNoMore(true);
                        noMoreText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty first page on the 全部 level means the room has no comments, so the
                    // filter buttons and the rating widgets are hidden. Empty data in any other
                    // case just marks the end of the list.
                    if (commentPage == 1 && level == 0) {
                        noMoreText.setVisibility(View.VISIBLE);
                        commentTitleGroup.setVisibility(View.GONE);
                        goodPercentText.setVisibility(View.GONE);
                        goodPercentHintText.setVisibility(View.GONE);
                        goodPercentLayout.setVisibility(View.GONE);

                    } else {
                        contentRecyclerView.setNoMore(true);
                        noMoreText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Updates the good-rating percentage and rebuilds the filter buttons on every non-empty
     * response. Page 1 replaces the adapter data and later pages are appended. commentPage goes up
     * only after a non-empty list, so after the first page it is 2 and onLoadMore will ask for
     * page 2.
     */
    private void bindComments(ProductDetailsCommentListModel.DataBean data) {
        if (data.getEvaluationCountVO() != null) {
            goodPercentText.setText(data.getEvaluationCountVO().getFeedbackRatio() + "%");
            bindCommentFilter(data.getEvaluationCountVO());
        }

        if (data.getList() == null || data.getList().size() == 0) {
            return;
        }

        List<ProductDetailsCommentListModel.DataBean.CommmentBean> list = data.getList();
        // The adapter receives a new list holding the same items, not the model's own list.
        List<ProductDetailsCommentListModel.DataBean.CommmentBean> dataList = new ArrayList<>();
        dataList.addAll(list);
        if (commentPage == 1) {
            commentAdapter.setData(dataList);
        } else {
            commentAdapter.addData(dataList);
        }
        commentPage++;
    }

    private boolean isOverdueShow;

    /**
     * Rebuilds the filter row with one button for each nonzero count, in the order 全部 (level 0)
     * then 5 down to 1, with each level stored as the button's tag. Because the buttons are
     * recreated, syncCommentTabChecked afterwards checks the button at commentIndex again.
     */
    private void bindCommentFilter(ProductDetailsCommentListModel.DataBean.EvaluationCountVOBean bean) {
        commentTitleGroup.removeAllViews();
        commentTitleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                int checkId = i;
                LogUtil.e("requestCommets checkId=" + checkId + "/selectCommentIndex="
                        + commentIndex);
                // The index comparison stops the re-check done by syncCommentTabChecked from
                // sending a request, because that check lands on the index already stored. A real
                // change clears the list, goes back to page 1, resets the load-more state and
                // requests the new level.
                if (checkId != -1 && commentIndex != commentTitleGroup.getCheckedRadioButtonIndex()) {
                    noMoreText.setVisibility(View.GONE);
                    commentLevel = 0;
                    commentIndex = commentTitleGroup.getCheckedRadioButtonIndex();
                    RadioButton rb = (RadioButton) commentTitleGroup.getChildAt(commentIndex);

                    commentAdapter.clearData();
                    commentPage = 1;
                    contentRecyclerView.setReset();
                    // The tag was stored as an Integer by setTag(level), and the cast unboxes it.
                    loadComments(goodsId, (int) rb.getTag());
                    LogUtil.e("requestCommets(3715,(int)rb.getTag());" + rb.getTag());
                }
            }
        });

        if (bean != null) {
            if (bean.getTotalEvaluationNumber() != 0) {
                addCommentFilter(bean.getTotalEvaluationNumber(), "全部", 0);
            }
            if (bean.getGreatSatisfactionNumber() != 0) {
                addCommentFilter(bean.getGreatSatisfactionNumber(), "非常满意", 5);
            }
            if (bean.getSatisfactionNumber() != 0) {
                addCommentFilter(bean.getSatisfactionNumber(), "满意", 4);
            }
            if (bean.getGeneralNumber() != 0) {
                addCommentFilter(bean.getGeneralNumber(), "一般", 3);
            }
            if (bean.getDisSatisfactedNumber() != 0) {
                addCommentFilter(bean.getDisSatisfactedNumber(), "不满意", 2);
            }
            if (bean.getGreateUnsatisfactionNumber() != 0) {
                addCommentFilter(bean.getGreateUnsatisfactionNumber(), "非常不满意", 1);
            }

            if (commentTitleGroup.getChildCount() != 0) {
                syncCommentTabChecked();
            }
        }
    }

    /**
     * 同步评论tab选中状态
     */
    private void syncCommentTabChecked() {
        // Checks only the button at commentIndex and unchecks the rest. If the index is past the
        // last button, every button ends up unchecked.
        for (int i = 0; i < commentTitleGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) commentTitleGroup.getChildAt(i);
            if (i == commentIndex) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    /**
     * Builds one filter chip labelled with its title, two spaces and the count, for example "满意
     * 12". The rating level is kept in the tag for loadComments. The layout params are applied
     * after addView, replacing the group's default ones.
     */
    private void addCommentFilter(int count, String titile, int level) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setMaxEms(15);
        radioButton.setText(titile + "  " + count);
        radioButton.setTextSize(12);
        radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
        radioButton.setTextColor(getResources().getColorStateList(R.color.comment_rb_text));
        // 隐藏 RadioButton 自带的图标
        radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        // 背景选择器
        radioButton.setBackgroundResource(R.drawable.product_comment_bg);
        radioButton.setPadding((int) getResources().getDimension(R.dimen.x20), 0, (int) getResources().getDimension(R.dimen.x20), 0);
        commentTitleGroup.addView(radioButton);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        radioButton.setHeight((int) getResources().getDimension(R.dimen.y56));
        radioButton.setGravity(Gravity.CENTER);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x16), (int) getResources().getDimension(R.dimen.y26));
        radioButton.setLayoutParams(params);
        radioButton.setTag(level);
    }

    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview scrollView;


    /**
     * Also jumps back to the top, so each load or reload starts at the product section.
     */
    private void setDetailVisible(boolean visible) {
        scrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
        scrollView.scrollTo(0, 0);
    }

    @ViewInject(id = R.id.product_details_title_frame)
    private RelativeLayout productDetailsTitleFrame;
    private ImageButton backButton;


    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;

    @ViewInject(id = R.id.ll_circle_container)
    private LinearLayout circleLayout;

    @ViewInject(id = R.id.tv_product_name)
    private TextView productNameText;

    @ViewInject(id = R.id.tv_product_des)
    private TextView productDesText;

    @ViewInject(id = R.id.tv_cost_free_discprition)
    private TextView costFreeText;

    @ViewInject(id = R.id.rl_time)
    private RelativeLayout timeLayout;

    @ViewInject(id = R.id.tv_check_in_date)
    private TextView checkInDateText;

    @ViewInject(id = R.id.tv_check_in_hint)
    private TextView checkInHintText;

    @ViewInject(id = R.id.tv_check_out_date)
    private TextView checkOutDateText;

    @ViewInject(id = R.id.tv_check_out_hint)
    private TextView checkOutHintText;

    @ViewInject(id = R.id.tv_date)
    private TextView dayCountText;

    @ViewInject(id = R.id.tv_xiangdou_price)
    private TextView beanPriceText;

    @ViewInject(id = R.id.tv_cash_price)
    private TextView cashPriceText;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    /**
     * Static, so every instance of this activity shares it, and each detail bind clears and
     * refills the same list.
     */
    public static List<String> soldOutDates;

    /**
     * Fills the header, facilities, prices, image carousel, description and collect state from one
     * detail response. calculatePrice must run before the price labels are set, and it needs the
     * dates prepared in initCheckDates.
     */
    private void bindDetail(KYHouseDetailModel data) {
        locationText.setText(data.getData().getAddress());
        productNameText.setText(data.getData().getRoomType());
        productDesText.setText(data.getData().getIntroduction());
        // Bed types 1, 2 and 3 map to their own labels, and any other value shows 加大双人床. For
        // example, 2 beds, 3 people and type 3 read "2床   宜住3人：标准双人床".
        costFreeText.setText(data.getData().getBedAmount() + "床   宜住" +
                data.getData().getPeopleNumber() + "人："+
                (data.getData().getBedType() == 1 ? "标准单人床" :
                        (data.getData().getBedType() == 2 ? "加大单人床" :
                                (data.getData().getBedType() == 3 ? "标准双人床" :
                                        "加大双人床"))));

        initInstallations();

        calculatePrice();
        loadSoldOutDates();
        // Static copies of the room's start and end times, set on every detail bind.
        startTime = data.getData().getStartTime();
        endTime = data.getData().getEndTime();

        // The cash price is cut to an int for display, so 299.9 shows as 现金价¥299. The bean price
        // keeps two decimals, so 12.5 shows as 12.50.
        cashPriceText.setText("现金价¥"+(int)cashPrice);
        beanPriceText.setText(new DecimalFormat("0.00").format(beanPrice)+"");
        List<KYHouseDetailBean.PicsBean> pics = data.getData().getPics();
        // Pictures with empty URLs are skipped. The first bind creates the carousel manager, and
        // later binds reuse it through refreshViewPager.
        if (pics != null && pics.size() > 0) {
            viewPagerItems = new ArrayList<ViewPagerBeseBean>();
            for (int i = 0; i < pics.size(); i++) {
                if (!TextUtils.isEmpty(pics.get(i).getUrl())) {
                    final String imageUrl = pics.get(i).getUrl();
                    // Each entry captures its URL in a final local so the anonymous bean can
                    // return it.
                    viewPagerItems.add(new ViewPagerBeseBean() {
                        @Override
                        public String getImageUrl() {
                            return imageUrl;
                        }
                    });
                }
            }
            if (viewPagerManager != null) {
                refreshViewPager(productViewPager, circleLayout, viewPagerItems);
            } else {
                bindViewPagerItem(productViewPager, circleLayout, viewPagerItems);
            }
        }

        // The web description is built only for a non-empty description. Otherwise the container
        // is left as it was.
        if (detailModel.getData().getDescription() != null && !detailModel.getData().getDescription().equals("")) {
            ViewUtils.showView(loadingLayout, true);
            loadDescriptionWeb();
        }

        // Any nonzero isCollection value shows the room as already collected.
        boolean isCollection = detailModel.getData().getIsCollection() != 0 ? true : false;
        collectCheckBox1.setChecked(isCollection);
    }

    public static String startTime;
    public static String endTime;
    @ViewInject(id = R.id.tv_des)
    private TextView desText;
    @ViewInject(id = R.id.ll_product)
    private LinearLayout productLayout;
    @ViewInject(id = R.id.rl_address)
    private RelativeLayout addressLayout;
    @ViewInject(id = R.id.tv_location)
    private TextView locationText;


    /**
     * Rebuilds the shared list of sold-out days: a day counts as sold out when its reserved count
     * reaches its total stock, for example 5 reserved of 5. Only the first stock entry is checked
     * for null before the loop.
     */
    private void loadSoldOutDates(){
        if(soldOutDates !=  null){
            soldOutDates.clear();
        }else{
            soldOutDates = new ArrayList<>();
        }

        List<KYHouseDetailBean.StockBean> possDates = detailModel.getData().getStocks();
        if(possDates != null && possDates.size() > 0 && possDates.get(0) != null){
            for(int i = 0;i<possDates.size();i++){
                if(possDates.get(i).getReserved() >= possDates.get(i).getTotalStock()){
                    soldOutDates.add(possDates.get(i).getTime());
                }
            }
        }
    }

    /**
     * 计算价格，取高
     */
    private void calculatePrice(){
        List<KYHouseDetailBean.PricesBean> possPricePeriods = detailModel.getData().getPrices();

        // Both maxima are reset so a new date range does not keep a higher price from the previous
        // range.
        cashPrice = 0;
        beanPrice = 0;

        // 周末：周五和周六
        long checkIn = checkInDate.getDate().getTime();
        long checkOut = checkOutDate.getDate().getTime();
        // One pass per night, stepping from the check-in timestamp by 24 hours in milliseconds.
        // With dayNum 3 the check-in day and the next two days are priced.
        for (int j = 0;j<dayNum;j++) {
            long i = checkIn + j*24L*60*60*1000;
            try {

                // Any exception while pricing a night, such as an unparseable weekend price, is
                // printed, and that night adds nothing to the maxima.
                int dayValue = DateUtils.dayForWeek(DateUtils.getYmdBytimestamp(i));
                boolean isCalculated = false;
                if(possPricePeriods != null && possPricePeriods.size() > 0 && possPricePeriods.get(0) != null){
                    for (KYHouseDetailBean.PricesBean tempBean : possPricePeriods){
                        long start = tempBean.getStartTime();
                        long end = tempBean.getEndTime();
                        // A period matches when the night's timestamp lies within its start and
                        // end, both ends included. isCalculated becomes true only when the
                        // period's bean value reaches the running bean maximum. When that happens,
                        // the weekend and common fallbacks below are skipped for the night.
                        if (i >= start && i <= end) {
                            if (tempBean.getPrice() > cashPrice || tempBean.getPrice() == cashPrice) {
                                cashPrice = tempBean.getPrice();
                            }
                            if (tempBean.getBean() > beanPrice || tempBean.getBean() == beanPrice) {
                                beanPrice = tempBean.getBean();
                                isCalculated = true;
                            }
                        }
                    }
                }

                // Weekend prices are used only when both weekend strings are non-empty and
                // dayValue is 5 or 6; otherwise the common prices apply. For example, with a
                // common price of 200 and a weekend price of "260", a night with dayValue 4 raises
                // cashPrice to 200 and a night with dayValue 5 raises it to 260.
                if(!isCalculated){
                    // 处理周末
                    if(!detailModel.getData().getWeekendPrice().equals("") && !detailModel.getData().getWeekendBean().equals("")
                            && ( dayValue == 5 || dayValue == 6)){
                        if (Double.parseDouble(detailModel.getData().getWeekendPrice()) > cashPrice || Double.parseDouble(detailModel.getData().getWeekendPrice()) == cashPrice) {
                            cashPrice = Double.parseDouble(detailModel.getData().getWeekendPrice());
                        }
                        if (Double.parseDouble(detailModel.getData().getWeekendBean()) > beanPrice || Double.parseDouble(detailModel.getData().getWeekendBean()) == beanPrice) {
                            beanPrice = Double.parseDouble(detailModel.getData().getWeekendBean());
                        }
                    }else{
                        if (detailModel.getData().getCommonPrice() > cashPrice) {
                            cashPrice = detailModel.getData().getCommonPrice();
                        }
                        if (detailModel.getData().getCommonBean() > beanPrice) {
                            beanPrice = detailModel.getData().getCommonBean();
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows recommendations in a three-column grid with a new adapter on each bind. A Boolean tag
     * on the list marks that the spacing decoration was already added, so a re-bind does not stack
     * another one. A tap opens another instance of this activity with the overdue-display flag
     * set. Pull-to-refresh and load-more are both turned off.
     */
    private void bindRecommand(final List<RecommandProductBean> products) {
        if (products != null && products.size() > 0) {
            productRecommandLayout.setVisibility(View.VISIBLE);
            recommandAdapter = new MixedProductAdapter(this, products, 2);
            LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(recommandAdapter);
            recommandRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

            if (recommandRecyclerView.getTag() == null || !(Boolean) recommandRecyclerView.getTag()) {
                GridItemDecoration divider = new GridItemDecoration.Builder(this)
                        .setVertical(R.dimen.seperator_size_x6)
                        .setColorResource(R.color.white)
                        .build();
                recommandRecyclerView.addItemDecoration(divider);
            }
            recommandRecyclerView.setTag(true);
            recommandRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    RecommandProductBean product = products.get(position);
                    Intent intent = new Intent(KangYangHouseDetailsActivity.this, KangYangHouseDetailsActivity.class);
                    intent.putExtra("goods_id", product.getId());
                    intent.putExtra("is_overdue_goods_show", true);
                    startActivity(intent);
                }
            });
            recommandRecyclerView.setLoadMoreEnabled(false);
            recommandRecyclerView.setPullRefreshEnabled(false);
        }
    }


    @ViewInject(id = R.id.ib_share)
    private ImageButton shareButton;

    /**
     * The callbacks only log the share outcome. The dialog is not affected by them.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功后回调
            LogUtil.d("share sucess platplatform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败回调
            if (t != null) {
                Log.e("share error throw", "throw:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消回调
            Log.e("share cancel", "platform" + platform);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Loads the H5 description template into a web view built fresh for this load. The page asks
     * for content by navigating to the wufu product_detail scheme. That navigation is caught and
     * answered by calling the page's show function with the description bytes encoded by Base642.
     */
    private void loadDescriptionWeb() {

        ViewUtils.showView(loadingLayout, true);
        htmlUrl = UrlConfig.h5BaseUrl + "html/product_detail.html";

        // A fresh web view is built on each description load; the previous one is removed from
        // the container and destroyed before the new one is added.
        if (webView != null) {
            containerLayout.removeView(webView);
            webView.destroy();
        }
        webView = new WuFuWebView(getApplicationContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);

        // A new web view has no parent yet, so the container is emptied and left holding only this
        // view.
        if (webView.getParent() == null) {
            containerLayout.removeAllViews();
            containerLayout.addView(webView);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                // The default WebViewClient handler cancels the load. After that the activity
                // shows a message dialog, built on the activity because dialogs need an activity
                // window.
                super.onReceivedSslError(view, handler, error);
                final AlertDialog.Builder builder = new AlertDialog.Builder(KangYangHouseDetailsActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating to the custom URL. Any other
                // URL goes to the default handling.
                if (url.startsWith("wufu://webview/product_detail")) {
                    webView.loadUrl("javascript: show('" + Base642.encode(detailModel.getData().getDescription().getBytes()) + "')");
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ViewUtils.showView(loadingLayout, false);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(htmlUrl);

    }

    /**
     * Creates the carousel manager on the shared handler, sets the first page and registers this
     * activity for taps and touches. The first automatic advance comes 3000 ms later.
     */
    public void bindViewPagerItem(ViewPager viewPager, LinearLayout numberViews, ArrayList<ViewPagerBeseBean> viewPagerItems) {
        viewPagerManager = new ViewpagerManager(this, viewPagerItems, viewPager, handler);
        viewPagerManager.initImageViews(false);
        viewPagerManager.initCircleViews(numberViews, ViewpagerManager.numberStyle);
        viewPagerManager.setViewPagerClickListener(this);
        viewPagerManager.setAdapter();
        viewPagerManager.addOnPageChangeListener();
        viewPagerManager.setCurrentItem(0);
        productViewPager.setOnTouchListener(this);
        handler.postDelayed(autoSwitchRunnable, 3000);
    }

    /**
     * The pending auto-advance is removed before a new one is posted, so only one 3-second cycle
     * runs after a refresh.
     */
    private void refreshViewPager(ViewPager viewPager, LinearLayout numberViews, ArrayList<ViewPagerBeseBean> viewPagerItems) {
        if (viewPagerManager != null) {
            handler.removeCallbacks(autoSwitchRunnable);
            viewPagerManager.initImageViews(false);
            viewPagerManager.initCircleViews(numberViews, ViewpagerManager.numberStyle);
            viewPagerManager.refreshAdapter();
            viewPagerManager.notifyDataChange();
            handler.postDelayed(autoSwitchRunnable, 3000);
        } else {
            bindViewPagerItem(viewPager, numberViews, viewPagerItems);
        }
    }

    /**
     * Drives the carousel. Message 3 cancels the pending advance. Message 4 moves the pager and
     * posts the next advance, so the cycle repeats every 3000 ms until it is cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: // 停止自动轮播
                    handler.removeCallbacks(autoSwitchRunnable);
                    break;

                case 4: // 切换到下一张并继续轮播
                    // With a single child page the pager stays on page 0; otherwise it moves
                    // forward by one from the current item.
                    if (productViewPager.getChildCount() == 1) {
                        productViewPager.setCurrentItem(0);
                    } else {
                        int current = productViewPager.getCurrentItem();
                        productViewPager.setCurrentItem(current + 1);
                    }
                    handler.postDelayed(autoSwitchRunnable, 3000);
                    break;
            }
        }
    };

    /**
     * 图片自动切换
     */
    Runnable autoSwitchRunnable = new Runnable() {
        // Goes through message 4 so that every carousel move and the reposting happen in
        // handleMessage.
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * A finger down stops the auto-advance, and lifting it or a cancelled gesture restarts it with
     * a full 3000 ms delay. Returning false lets the pager still receive the touch so swiping
     * works.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(autoSwitchRunnable);
                handler.postDelayed(autoSwitchRunnable, 3000);
                break;
            case MotionEvent.ACTION_DOWN:
                //停止滑动
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                //重新开始切换
                handler.removeCallbacks(autoSwitchRunnable);
                handler.postDelayed(autoSwitchRunnable, 3000);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_time:
                showDatePicker();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_to_top:
                scrollView.fullScroll(View.FOCUS_UP);
                // The flag is cleared before checking the product tab so the tab listener does not
                // start a second scroll on top of fullScroll.
                clickEnabled = false;
                tabGroup.check(R.id.cb_product);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_address://商家地址
                CodeDialogHelper.selectMapDialog(this, detailModel.getData().getAddress(),
                        detailModel.getData().getLatitude(), detailModel.getData().getLongitude());
                break;
            case R.id.fl_shoucang:
            case R.id.rl_to_collect:
                // Collecting and buying both need a logged-in user; without one the login screen
                // is opened.
                if (UserSessionUtil.checkLoginState()) {
                    toggleCollect();
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                break;
            case R.id.btn_to_buy:
                if (UserSessionUtil.checkLoginState()) {
                    queryStock();
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                break;
            case R.id.rl_to_shopcart:
                ShopCartActivity.actionStart(this);
                break;
            case R.id.tv_detail_pop_home:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                MainActivity.actionStart(this, true);
                break;
            case R.id.tv_detail_pop_search:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_detail_pop_history:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                // The quick-leave check runs now, and then skipJumpCheck is set so that the onStop
                // that follows leaving for history does not check again.
                reportLeaveIfQuick();
                skipJumpCheck = true;
                if (UserSessionUtil.checkLoginState()) {
                    startActivity(new Intent(this, BrowseHistoryActivity.class));
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                LogUtil.e("pop goto history ..........");
                break;
            case R.id.btn_go_home:
                MainActivity.actionStart(this, true);
                finish();
                break;
            // Hides the no-network panel and runs the whole detail load again.
            case R.id.btn_reload:
                setNoNetVisible(false);
                loadDetail(goodsId);
                break;
            case R.id.ib_options:
                showOptionsPopup();
                break;
            case R.id.ib_share:

                // Sharing needs the loaded detail, because prepareShare and the QR view read from
                // it.
                if (detailModel == null) {
                    ToastUtil.showToast(this, "商品数据未加载完成");
                    return;
                }
                prepareShare(shareUrl);
                // On Android M and later the dialog is shown from onRequestPermissionsResult after
                // every permission in the list is granted. Older versions show it straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                } else {
                    showShareDialog();
                }

                break;

        }
    }

    /**
     * Checks stock for the room over the chosen yyyy-MM-dd range. hasStock starts as true and is
     * cleared only by a code 10000 response whose available count is 0 or less. onFinish then
     * decides between the order screen and a reload. If onSuccess never clears the flag, onFinish
     * goes on to the order.
     */
    private void queryStock(){
        Map<String , Object> params = new HashMap<>();
        params.put("roomId",detailModel.getData().getId());
        params.put("startTime",dateFormat.format(checkInDate.getDate()));
        params.put("endTime",dateFormat.format(checkOutDate.getDate()));
        OkhttpUtil.get("/hotelCenter/room/v1/stock/get", params, new OkhttpUtil.ToastCallback(){

            boolean hasStock = true;
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在请求...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
                if(!hasStock){
                    ToastUtil.showToast(KangYangHouseDetailsActivity.this, "房间库存不足，请重新选择日期~");
                    // Reloading the detail refreshes the stock, the sold-out days and the prices
                    // before the user picks new dates.
                    loadDetail(goodsId);
                }else{
                    goToOrder();
                }
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.e("房间库存信息: " + data);
                RoomStockResponseModel model = JsonUtil.json2Object(data, RoomStockResponseModel.class);
                if(model.getCode() == 10000){
                    if(model.getData() != null){
                        hasStock = model.getData().getAvailable() > 0;
                    }

                }
            }
        });
    }

    /**
     * Hands the room summary, for example "宜住2人   1张床", the two dates and the night count as a
     * string to the order screen, then closes this page.
     */
    private void goToOrder(){
        KYHorderSubmitActivity.actionStart(this,
                new KYHroomInfo(detailModel.getData().getSupplierName(), detailModel.getData().getId(), detailModel.getData().getRoomPic(),
                        detailModel.getData().getRoomType(), "宜住"+detailModel.getData().getPeopleNumber()+"人   "+detailModel.getData().getBedAmount()+"张床", checkInDate, checkOutDate, dayNum+""));
        finish();
    }

    /**
     * The dialog and its listener are built once. Each showing resets the calendar to the current
     * dates. A confirmed selection replaces the dates, weekendNum and dayNum, refreshes the labels
     * and runs calculatePrice again. The price labels are then rewritten in the same formats
     * bindDetail uses.
     */
    private void showDatePicker() {
        if (dateDialog == null) {
            dateDialog = new Dialog(this, R.style.dialog_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_time_selector, null);
            dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dateDialog.setContentView(view);
            calendarList = (CalendarList) view.findViewById(R.id.calendarList);

            int initNum = 0;
            if (soldOutDates != null) {
                initNum = soldOutDates.size();
            }
            calendarList.setOnDateSelected(new CalendarList.DateSelectedListener() {
                @Override
                public void selected(DateBean checkIn, DateBean checkOut, int weekend, int day, boolean isConfirmed) {
                    if (isConfirmed) {
                        dateDialog.dismiss();
                        checkInDate = checkIn;
                        checkOutDate = checkOut;
                        weekendNum = weekend;
                        dayNum = day;
                        nextDay = DateUtils.getNextDayOfDate(checkInDate.getDate());
                        refreshDateText();

                        calculatePrice();

                        cashPriceText.setText("现金价¥"+(int)cashPrice);
                        beanPriceText.setText(new DecimalFormat("0.00").format(beanPrice)+"");
                    }
                }
            });

            Window dialogWindow = dateDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            // 设置窗口弹出动画
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            // 获取对话框当前的参数值
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The size comes from dimension resources, and the dialog sits at the bottom of the
            // screen with no decor padding.
            params.width = (int) getResources().getDimension(R.dimen.x720); // 宽度
            params.height = (int) getResources().getDimension(R.dimen.y1080); // 高度
            params.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(params);
            dateDialog.setCanceledOnTouchOutside(false);
        }
        dateDialog.show();
        calendarList.setInitDate(checkInDate, checkOutDate);
    }

    /**
     * Builds the options popup once and reuses it. It is measured with zero (UNSPECIFIED) specs to
     * get its natural width. The x offset is minus that width plus four fifths of the button
     * width, so a 300 px popup under a 100 px button starts 220 px left of the button and ends 80
     * px into it.
     */
    private void showOptionsPopup() {
        if (optionsPopup == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.details_pop_options, null);
            TextView fromHomeText = (TextView) popView.findViewById(R.id.tv_detail_pop_home);
            TextView searchText = (TextView) popView.findViewById(R.id.tv_detail_pop_search);
            TextView historyText = (TextView) popView.findViewById(R.id.tv_detail_pop_history);

            fromHomeText.setOnClickListener(this);
            searchText.setOnClickListener(this);
            historyText.setOnClickListener(this);

            optionsPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionsPopup.setContentView(popView);
            optionsPopup.setFocusable(true);
            optionsPopup.setOutsideTouchable(true);
            // A background drawable is set so outside touches can dismiss the popup on older
            // Android versions.
            optionsPopup.setBackgroundDrawable(new ColorDrawable());
        }
        optionsPopup.getContentView().measure(0, 0);
        int width = optionsPopup.getContentView().getMeasuredWidth();
        optionsPopup.showAsDropDown(optionsButton, -width + optionsButton.getWidth() * 4 / 5, 0);
    }

    /**
     * Sends type 0 when the box is currently checked and 1 when it is not. The box is flipped only
     * after a code 10000 reply, and the toast text is chosen from the state before the flip. Codes
     * 60004 and 60005 open the login screen.
     */
    private void toggleCollect() {
        MyRequestModel model = new MyRequestModel();
        model.put("roomId", detailModel.getData().getId());
        model.put("type", collectCheckBox1.isChecked() ? 0 : 1);
        // Called only after the login check in onClick, so the user info is expected to be
        // present.
        model.put("userId", UserSessionUtil.getUserInfo().getUid());
        OkhttpUtil.post("/userCenter/member/v1/collect/switchOnCollection", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("加载中...");
            }
            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtil.e("收藏商品：" + data);
                ResponseModel respModel = JsonUtil.json2Object(data, ResponseModel.class);
                if (respModel.getCode() == 10000) {
                    ToastUtil.showToast(KangYangHouseDetailsActivity.this, collectCheckBox1.isChecked() ?
                            "取消收藏成功" : "收藏成功");
                    collectCheckBox1.setChecked(!collectCheckBox1.isChecked());
                } else if (respModel.getCode() == 60004 || respModel.getCode() == 60005) {
                    LoginActivity.actionStart(KangYangHouseDetailsActivity.this, 1, 1);
                } else {
                    ToastUtil.showToast(KangYangHouseDetailsActivity.this, collectCheckBox1.isChecked() ? "取消收藏失败" : "收藏失败");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the request code used for sharing. If any permission is denied, nothing is
        // shown.
        if(requestCode == 123 && (grantResults.length > 0)){
            boolean flag = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                showShareDialog();
            }
        }


    }
    ShareDialog shareDialog;

    /**
     * The share link is the H5 goods URL with the room id appended, or an empty string when there
     * is no H5 URL. The thumbnail is the first picture, or the app icon when there are no
     * pictures.
     */
    private void prepareShare(String url) {
        shareContent = new UMWeb((detailModel.getData().getH5GoodsUrl() != null) ? detailModel.getData().getH5GoodsUrl() + detailModel.getData().getId() : "");
        shareContent.setTitle(detailModel.getData().getRoomType());
        shareContent.setDescription("我在环球大爱商城发现了一个不错的商品，赶快来看看吧！");
        if (detailModel.getData() != null && detailModel.getData().getPics() != null && detailModel.getData().getPics().size() > 0 &&
                detailModel.getData().getPics().get(0) != null) {
            shareContent.setThumb(new UMImage(this, detailModel.getData().getPics().get(0).getUrl()));
        } else {
            shareContent.setThumb(new UMImage(this, R.mipmap.icon));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is Activity.RESULT_CANCELED. Only a result with request code 1 that also
        // carries data reloads the detail.
        if (resultCode == 0 && data != null && requestCode == 1) {
            loadDetail(goodsId);
        }
    }


    private void showShareDialog() {

        // The dialog is built on the first share, using the share content and QR view present at
        // that moment, and is reused afterwards.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, shareContent, shareListener, createShareView());
            Window dialogWindow = shareDialog.getWindow();
            // 设置窗口弹出动画
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            // 获取对话框当前的参数值
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // 宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            shareDialog.onWindowAttributesChanged(params);
            shareDialog.setCanceledOnTouchOutside(true);
        }
        shareDialog.show();
    }

    /**
     * Inflates the QR card once, filling in the preview image, the name from the header text, the
     * common price and a QR bitmap for the same URL the share uses. The save button hides itself
     * while the drawing cache is captured, so the saved image leaves it out. The file is named
     * with the current millisecond time.
     */
    private View createShareView() {
        if (qrcodeView == null) {
            qrcodeView = getLayoutInflater().inflate(R.layout.product_qrcode, null);
            RoundCornerImageView previewView = (RoundCornerImageView) qrcodeView.findViewById(R.id.iv_preview);
            previewView.setRadius(getResources().getDimensionPixelSize(R.dimen.x20), true);
            if (detailModel.getData() != null && detailModel.getData().getPics() != null && detailModel.getData().getPics().size() > 0 &&
                    detailModel.getData().getPics().get(0) != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load(detailModel.getData().getPics().get(0).getUrl()).apply(options).into(previewView);
            } else {
                previewView.setImageResource(R.mipmap.icon);
            }

            TextView nameText = (TextView) qrcodeView.findViewById(R.id.tv_name);
            nameText.setText(productNameText.getText());
            TextView priceText = (TextView) qrcodeView.findViewById(R.id.tv_price);
            priceText.setText(detailModel.getData() != null ? (detailModel.getData().getCommonPrice()+"") : "0.00");
            ImageView qrcodeImage = (ImageView) qrcodeView.findViewById(R.id.iv_qrcode);
            if (detailModel.getData() != null && detailModel.getData().getH5GoodsUrl() != null) {
                String url = detailModel.getData().getH5GoodsUrl() + detailModel.getData().getId();
                int size = getResources().getDimensionPixelSize(R.dimen.x131);
                qrcodeBitmap = PhoneUtils2.generateBitmap(url, size, size, false);
                final LinearLayout saveButton = (LinearLayout) qrcodeView.findViewById(R.id.ll_save_img);
                if (qrcodeBitmap != null) {
                    qrcodeImage.setImageBitmap(qrcodeBitmap);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveButton.setVisibility(View.INVISIBLE);
                            String name = System.currentTimeMillis() + ".jpg";
                            qrcodeView.setDrawingCacheEnabled(true);
                            qrcodeView.buildDrawingCache();
                            Bitmap bitmap = Bitmap.createBitmap(qrcodeView.getDrawingCache(true));
                            PhoneUtils2.saveImageToGallery(KangYangHouseDetailsActivity.this, bitmap, name);
                            ToastUtil.showToast(KangYangHouseDetailsActivity.this, R.string.save_img_succ);
                            shareDialog.dismiss();
                            qrcodeView.destroyDrawingCache();
                            qrcodeView.setDrawingCacheEnabled(false);
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            // Also shows the toast when the detail has no H5 URL, because then no bitmap is made.
            if (qrcodeBitmap == null) {
                ToastUtil.showToast(this, R.string.qrcode_gen_error);
            }
        }
        return qrcodeView;
    }

    /**
     * Adds 0.5 before the int cast so the result rounds to the nearest pixel: 10 dp at density
     * 2.75 gives 28.
     */
    private int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void setNoNetVisible(boolean visible) {
        if (visible) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending auto-advance and message, so the carousel stops once
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The web view is blanked, its history cleared and it is detached from its parent
            // before destroy, all before super.onDestroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    private boolean navTransparent = true;

    private int lastScrollY;

    /**
     * Past 128 px of scroll the title bar turns white with dark icons and shows the tabs; below
     * 128 px it returns to transparent. At exactly 128 px nothing changes, and the flag stops the
     * swap from repeating on every scroll event. Reaching the bottom loads more comments, and a
     * step under 2 px re-enables the scroll-driven tab sync.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int nowScrollY = v.getScrollY();
        if (nowScrollY > 128 && navTransparent) {
            navTransparent = false;
            backButton.setImageResource(R.mipmap.spxq_nav_black_back_icon);
            optionsButton.setImageResource(R.mipmap.spxq_nav_black_more_icon);
            shareButton.setImageResource(R.mipmap.spxq_nav_black_share_icon);
            productDetailsTitleFrame.setBackgroundColor(Color.WHITE);
            tabGroup.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else if (nowScrollY < 128 && !navTransparent) {
            navTransparent = true;
            backButton.setImageResource(R.mipmap.spxq_nav_white_back_icon);
            optionsButton.setImageResource(R.mipmap.spxq_nav_white_more_icon);
            shareButton.setImageResource(R.mipmap.spxq_nav_white_share_icon);
            productDetailsTitleFrame.setBackgroundColor(Color.TRANSPARENT);
            tabGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }

        if (nowScrollY > getResources().getDimension(R.dimen.full_screen2)) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }

        View contentView = v.getChildAt(0);
        // The bottom is reached when scrollY equals the content height minus the viewport height.
        if (scrollY == (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {
            onLoadMore();
        }

        if(Math.abs(lastScrollY - nowScrollY) < 2)
            scrollView.setScrollStoped(true);

        lastScrollY = nowScrollY;
    }

    @ViewInject(id = R.id.ib_to_top)
    private ImageButton toTopButton;



    /**
     * Opens the full-screen viewer at the tapped position with every carousel image. skipJumpCheck
     * stops leaving for the viewer from being reported as a quick exit.
     */
    @Override
    public void onViewPagerClick(int position) {
        ArrayList<DetailImg> imgList = new ArrayList<>();
        if (viewPagerItems != null) {
            for (int i = 0; i < viewPagerItems.size(); i++) {
                DetailImg imgBean = new DetailImg();
                imgBean.setUrl(viewPagerItems.get(i).getImageUrl());
                imgList.add(imgBean);
            }
        }
        skipJumpCheck = true;
        ImgDetailsActivity.actionStart(this, position, imgList);
    }


    /**
     * After 200 ms, scrolls past the natural heights of the product, recommendation and
     * description sections plus the title bar height. The tab styling changes right away, without
     * waiting for the delay.
     */
    private void scrollToComments(){
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, getMeasureHeight(productLayout) + getMeasureHeight(productRecommandLayout)+getMeasureHeight(containerLayout)+
                        (int)getResources().getDimension(R.dimen.title_bar_height));
            }
        }, 200);
        updateTabStyles(false, false, true, false);
    }

    /**
     * After 200 ms, scrolls to the end of the product section less the tab dimension, so the
     * recommendations appear just below the tab row.
     */
    private void scrollToRecommand(){
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, getMeasureHeight(productLayout)-
                        (int)getResources().getDimension(R.dimen.tab_dimen1));
            }
        }, 200);
        updateTabStyles(false, false, false, true);
    }

    /**
     * After 200 ms, scrolls past the product and recommendation sections less the tab dimension,
     * which brings the description under the tab row.
     */
    private void scrollToDescription(){
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, getMeasureHeight(productLayout) + getMeasureHeight(productRecommandLayout)-
                        (int)getResources().getDimension(R.dimen.tab_dimen1));
            }
        }, 200);
        updateTabStyles(false, true, false, false);
    }

    /**
     * Scrolls at once, so scroll-driven tab syncing can turn back on right away.
     */
    private void scrollToProduct(){
        scrollView.scrollTo(0,0);
        scrollView.setScrollStoped(true);
        updateTabStyles(true, false, false, false);
    }

    /**
     * The selected tab is bold at 15 sp and the others are regular at 14 sp.
     */
    private void updateTabStyles(boolean product, boolean description, boolean comment, boolean recommand){
        productTab.setTypeface(product ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        productTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, product ? 15 : 14);
        descriptionTab.setTypeface(description ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        descriptionTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, description ? 15 : 14);
        commentsTab.setTypeface(comment ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        commentsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, comment ? 15 : 14);
        recommandTab.setTypeface(recommand ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        recommandTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, recommand ? 15 : 14);
    }

    @ViewInject(id = R.id.tv_no_more)
    private TextView noMoreText;

    @Override
    public void onRefresh() {

    }

    /**
     * Does nothing when no filter button exists. It loads the next page for the selected filter's
     * level only once commentPage has passed 1, so page 1 comes from loadDetail or a filter
     * change.
     */
    @Override
    public void onLoadMore() {
        RadioButton rb = (RadioButton) commentTitleGroup.getChildAt(commentIndex);
        if (rb == null) {
            return;
        }
        if (commentPage == 1) {//当前评论第一页并且没有评论
        } else {
            loadComments(goodsId, (int) rb.getTag());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Consumes a pending skip once and returns. Otherwise the stop is compared with the time the
     * page opened, and a gap of 3000 ms or less is reported. For example, stopping 2500 ms after
     * opening sends the record. pageOpenTime is not reset, so later stops are measured from the
     * first open.
     */
    private void reportLeaveIfQuick(){
        if(skipJumpCheck){
            skipJumpCheck = false;
            return;
        }
        pageCloseTime = System.currentTimeMillis();
        if(pageCloseTime - pageOpenTime <= jumpThreshold){
            saveGoodsOutRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportLeaveIfQuick();
    }

    /**
     * Threshold in milliseconds for counting a stop as a quick exit.
     */
    private long jumpThreshold = 3000;
    private boolean skipJumpCheck = false;

    /**
     * Posts a leave record for this goods id. The responses are only logged.
     */
    private void saveGoodsOutRecord(){
        MyRequestModel model = new MyRequestModel();
        model.put("goodsId", goodsId);
        OkhttpUtil.post("/goodsCenter/app/goods/v1/saveGoodsOutRecord", model, new OkhttpUtil.ToastCallback(){
            @Override
            public void onSuccess(String data) {
                LogUtil.e("商品跳出 ： " + data);
                super.onSuccess(data);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                LogUtil.e("跳出 请求失败了");
            }
        });

    }

}
