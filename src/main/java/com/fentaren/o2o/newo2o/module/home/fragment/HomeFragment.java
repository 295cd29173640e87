/*
 * Builds the home screen: a title bar that restyles itself as the list scrolls, and a two-column
 * LRecyclerView with two header views and a paged grid of items. A pull-to-refresh sets pageIndex
 * to 1 and fires requestHomeData, which starts requestAdvModules, whose success starts
 * requestProductModules; load-more calls requestProductModules for the next page. Responses are
 * kept in static fields on App so other screens and later views can reuse them, and header data
 * and header ads are also written to DbHelper for offline reads. Sticky EventBus messages let
 * loads finished elsewhere reach the header, and the screen can pop up a register-coupon dialog, a
 * once-per-day advertisement dialog and a floating link button.
 */
package com.fentaren.o2o.newo2o.module.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fanwe.library.common.ActivityStackManager;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.ErrorActivity;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.db.DbHelper;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.http.InterfaceRequester;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.home.HomeHeaderBinder;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.activity.MessageActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.SearchActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VipTopicActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.HomeMultiAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.FloatingResopnseModel;
import com.fentaren.o2o.newo2o.module.home.bean.HotKeyResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.IndexModel;
import com.fentaren.o2o.newo2o.module.home.bean.MultiItemEntity;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductListModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.mine.bean.BannerListResponse;
import com.fentaren.o2o.newo2o.scan.MyCaptureActivity;
import com.fentaren.o2o.newo2o.service.AppUpgradeService;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页界面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,  OnItemClickListener,
        OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener, LRecyclerView.LScrollListener {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerAdapter;
    private ProductListModel productListModel;
    /**
     * Badge drawn on the message entry; its count is read from App.pageIndex both at setup and on
     * each HAS_UNREAD_MESSAGE event.
     */
    private MyBadgeView unreadBadge;
    // Data source
    private List<MultiItemEntity> productList;
    private HomeMultiAdapter homeAdapter;
    // Header view components
    private HomeHeaderBinder homeHeader;
    private RelativeLayout titleFrame;
    private ImageView searchIcon;
    private TextView cityText;
    private TextView messageText;
    private TextView hotKeyText;
    private RelativeLayout searchBar;
    private ImageButton headerButton;
    private ImageButton toTopButton;
    private ImageView scanIcon;
    @ViewInject(id = R.id.ib_link)
    private ImageButton floatingButton;
    /**
     * Last floating-window response; onFloatingButtonClick reads its data, which the button only
     * becomes visible for when the response had code 10000, data and an image.
     */
    private FloatingResopnseModel floatingWindow;

    // Pagination
    private int pageIndex = 2;
    private int scrollOffset;

    // Flags
    private boolean startedFromApp = false;
    /**
     * Overwritten by loadPrefs from the stored isFirstEntry value; it decides whether initViews
     * runs the coupon check or goes straight to the daily ad popup check.
     */
    private boolean firstEntry = true;
    /**
     * Set once requestProductModules has run; after that a HOME_ADV2_LOAD_SUCUSSES event no longer
     * appends ad products, so a page this fragment already loaded is not added twice.
     */
    private boolean productLoadStarted = false;
    /**
     * These three flags pair with the sticky load events. While a flag is false an arriving event
     * only sets it and initRecyclerView later binds App data; once initRecyclerView has set all
     * three to true, each event rebinds the header directly.
     */
    private boolean homeDataLoaded;
    private boolean homeAdvLoaded;
    private boolean homeAdv2Loaded;
    private boolean hasPendingLoad;
    // SharedPreferences
    private SharedPreferences prefs;
    /**
     * Editor of the HomeFragment preferences, used only to clear isFirstEntry once a register
     * coupon has been shown.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Order matters here: loadCachedProducts fills productList before initRecyclerView hands it to
     * the adapter, initTitleBar finds the views that the scroll callbacks restyle, and loadPrefs
     * must run before firstEntry is tested. On first entry the ad popup check waits for the coupon
     * request's onFinish; otherwise it runs straight away. The floating button is requested on
     * every path.
     */
    @Override
    protected void initViews(View view) {
        loadCachedProducts();
        initTitleBar(view);
        initRecyclerView(view);
        loadPrefs();
        if (firstEntry) {
            requestRegisterCoupon();
        } else {
            // popTime is when an ad popup was last shown, -1 when none has been; the popup data is
            // only fetched when that time is not on today's date.
            mainAdvPopPrefs = getActivity().getSharedPreferences("MainAdvPop", Context.MODE_PRIVATE);
            mainAdvPopEditor = mainAdvPopPrefs.edit();
            Long popTime = mainAdvPopPrefs.getLong("popTime", -1);
            if (!TimeUtils.isSameDay(System.currentTimeMillis(), popTime)) {
                LogUtil.e("请求首页广告弹窗数据");
                requestSignInAdv();
            }
        }
        loadFloatingWindow();
    }

    /**
     * Hides the button before each request, so after a refresh it only reappears when the new
     * response has code 10000 and an image; the click listener is attached only in that case.
     */
    private void loadFloatingWindow() {
        floatingButton.setVisibility(View.GONE);
        OkhttpUtil.post("/userCenter/site/floatingWindow/v1/currentFloatingWindow", new MyRequestModel(), new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                LogUtil.e("悬浮窗" + body);
                floatingWindow = JsonUtil.json2Object(body, FloatingResopnseModel.class);
                if (floatingWindow.getCode() == 10000){
                    if (floatingWindow.getData()!=null&&floatingWindow.getData().getImg()!=null){
                        floatingButton.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(floatingWindow.getData().getImg()).into(floatingButton);
                        floatingButton.setOnClickListener(HomeFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AppDataRequest.requestHasUnreadNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreHeaderData();
    }

    /**
     * Wires the grid, its two headers and the listeners. The click listener set here casts every
     * clicked item to ProductBean and opens details through ProductDetailsActivity.actionStart.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.lrecyc_home);
        // Set up multi-item adapter
        homeAdapter = new HomeMultiAdapter(getActivity());
        homeAdapter.setDataList(productList);
        recyclerAdapter = new LRecyclerViewAdapter(homeAdapter);
        recyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductBean item = (ProductBean) homeAdapter.getDataList().get(position);
                ProductDetailsActivity.actionStart(getContext(), item.getId());
            }
        });
        // Grid layout for recycler view
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Add item decoration
        GridItemDecoration decoration = new GridItemDecoration.Builder(getContext())
                .setHorizontal(R.dimen.seperator_size_x6)
                .setColorResource(R.color.home_frag_bg)
                .build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);
        // Add header view (home header layout container)
        CommonHeader headerView = new CommonHeader(getActivity(), R.layout.home_recycler_head_view);
        homeHeader = new HomeHeaderBinder();
        homeHeader.init(headerView, getActivity());
        homeHeader.setTimerOverListener(new CountdownView.OnTimeOverListener() {
            @Override
            public void onTimeOver() {
                recyclerView.refresh();
            }
        });
        // Bind header data from cache if available
        homeHeader.bindData(getCachedIndexData());
        homeHeader.bindAdvData(getCacheAdvs1Data());
        recyclerAdapter.addHeaderView(headerView);
        // Second header is only given a white background here; nothing in this class binds data to
        // it.
        CommonHeader secondHeader = new CommonHeader(getActivity(), R.layout.home_recycler_advs2_head_view);
        secondHeader.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
        recyclerAdapter.addHeaderView(secondHeader);
        // Set adapter to recycler view
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLoadMoreEnabled(true);
        // Attach listeners
        recyclerView.setLScrollListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // A true flag here means either the matching sticky event arrived before this view was
        // built or this method already ran for an earlier view; in both cases App.homeData is
        // newer than the cached binding above.
        if (homeDataLoaded) {
            if (homeHeader.hasBindData()) {
                homeHeader.refreshData(App.homeData);
            } else {
                homeHeader.bindData(App.homeData);
            }
        }
        // Each branch checks the full chain homeAdvert1, data and list before binding, since any
        // part can be null when the last response was incomplete.
        if (homeAdvLoaded) {
            if (homeHeader.hasBindAdvsData()) {
                if (App.homeAdvert1 != null && App.homeAdvert1.getData() != null && App.homeAdvert1.getData().getList() != null) {
                    homeHeader.refreshAdvItem(App.homeAdvert1.getData().getList());
                }
            } else {
                if (App.homeAdvert1 != null && App.homeAdvert1.getData() != null && App.homeAdvert1.getData().getList() != null) {
                    homeHeader.bindAdvData(App.homeAdvert1.getData().getList());
                }
            }
        }
        // Rebuilds the grid from App.advProducts, which also sets pageIndex to 2 when that data is
        // present.
        if (homeAdv2Loaded) {
            refreshProductList();
        }
        // From here on every sticky load event binds directly instead of only recording that it
        // happened.
        homeDataLoaded = true;
        homeAdvLoaded = true;
        homeAdv2Loaded = true;
    }

    private void initTitleBar(View rootView) {
        // Hot key view lives outside titleFrame, the other title widgets are looked up inside it.
        hotKeyText = rootView.findViewById(R.id.tv_hot_key);
        titleFrame = rootView.findViewById(R.id.title_frame);
        // 搜索框
        searchBar = titleFrame.findViewById(R.id.rl_search);
        // 当前城市
        cityText = titleFrame.findViewById(R.id.tv_current_city);
        messageText = titleFrame.findViewById(R.id.iv_main_message);
        searchIcon = titleFrame.findViewById(R.id.iv_search_icon);
        unreadBadge = new MyBadgeView(getContext());
        unreadBadge.setTargetView(messageText);
        // Count comes from App.pageIndex, the same source handleEventBus uses when an
        // unread-message event arrives.
        unreadBadge.setBadgeCount(App.pageIndex, 8);
        scanIcon = titleFrame.findViewById(R.id.iv_scan);

        // Set city name
        if (App.currentCity != null) {
            // Both branches use size 10; when no city is known yet a placeholder text is shown
            // until CITY_CHANGE calls refreshCityText.
            cityText.setTextSize(10);
            cityText.setText(App.currentCity);
        } else {
            cityText.setTextSize(10);
            cityText.setText("定位中");
        }
        toTopButton = rootView.findViewById(R.id.ib_to_top);
        toTopButton.setVisibility(View.GONE);
        toTopButton.setOnClickListener(this);
        cityText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        // Shows the first hot word saved by requestHotKeys on an earlier run, or the default
        // prompt when none was saved.
        prefs = getActivity().getSharedPreferences("hot_key", Context.MODE_PRIVATE);
        hotKeyText.setText(prefs.getString("hot_key_fist", "输入关键词查找"));
    }

    /**
     * Reads the database whatever the network state; it locks on the DbHelper singleton like the
     * other cache reads in this class.
     */
    private IndexModel.DataBean getCachedIndexData() {
        synchronized (DbHelper.getInstance()) {
            return (IndexModel.DataBean) DbHelper.getInstance().queryJsonDbModel(IndexModel.DataBean.class, false);
        }
    }

    /**
     * Offline it falls back to the database; online it returns App.homeData only, so before the
     * first home response it returns null and never consults the cache.
     */
    private IndexModel.DataBean getIndexData() {
        if (!TANetWorkUtil.isNetworkAvailable(getActivity())) {
            synchronized (DbHelper.getInstance()) {
                return (IndexModel.DataBean) DbHelper.getInstance().queryJsonDbModel(IndexModel.DataBean.class, false);
            }
        } else {
            if (App.homeData != null) {
                return App.homeData;
            }
            return null;
        }
    }

    /**
     * Same rule as getIndexData for the first ad module: database when offline, otherwise
     * App.homeAdvert1 or null.
     */
    private AdvertiseBean getAdvertiseData() {
        if (!TANetWorkUtil.isNetworkAvailable(getActivity())) {
            synchronized (DbHelper.getInstance()) {
                return (AdvertiseBean) DbHelper.getInstance().queryJsonDbModel(AdvertiseBean.class, false);
            }
        } else {
            if (App.homeAdvert1 != null) {
                return App.homeAdvert1;
            }
            return null;
        }
    }

    /**
     * Offline, cached products are added to whatever productList already holds. Online,
     * productList is only created when it is still null and App holds a loaded ad response with a
     * non-null first product; otherwise it stays null and the adapter starts without a list.
     */
    private void loadCachedProducts() {
        if (!TANetWorkUtil.isNetworkAvailable(getActivity())) {
            ProductListModel cached;
            synchronized (DbHelper.getInstance()) {
                cached = (ProductListModel) DbHelper.getInstance().queryJsonDbModel(ProductListModel.class, false);
            }
            if (cached != null) {
                List<ProductBean> items = cached.getData();
                if (items != null) {
                    if (productList == null) {
                        productList = new ArrayList<MultiItemEntity>();
                    }
                    productList.addAll(items);
                }
            }
        } else {
            if (App.homeAdvert2 != null && App.advProducts != null && App.advProducts.getData() != null && App.advProducts.getData().size() > 0) {
                if (App.advProducts.getData().get(0) != null) {
                    if (App.advProducts.getData() != null && productList == null) {
                        productList = new ArrayList<MultiItemEntity>();
                        productList.addAll(App.advProducts.getData());
                    }
                }
            }
        }
    }

    @Override
    public void onScrollDown() {
    }

    /**
     * Upward scroll shows the back-to-top button; onScrolled hides it again once the offset
     * returns to 0.
     */
    @Override
    public void onScrollUp() {
        if (toTopButton.getVisibility() != View.VISIBLE) {
            toTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dy is treated as the distance from the top: it drives the title style, and 0 hides the
     * to-top button.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        scrollOffset = dy;
        updateTitleStyle(dy);
        if (dy == 0 && toTopButton.getVisibility() != View.GONE) {
            toTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
    }

    /**
     * Text and icons switch at 96: below it the light set, from 96 up the dark set. The background
     * is the gradient at 0, white with alpha scrollY/136*255 from 1 to 135 (e.g. 68 gives 127.5,
     * cast to 127), and opaque white from 136 up; a negative value also lands in the opaque
     * branch. Between 96 and 135 the dark set sits on a partly transparent white.
     */
    private void updateTitleStyle(int scrollY) {
        if (scrollY < 96) {
            applyLightStyle();
        } else {
            applyDarkStyle();
        }
        if (scrollY == 0) {
            titleFrame.setBackgroundResource(R.drawable.home_gradient_bg);
        } else if (scrollY < 136 && scrollY > 0) {
            // setBackgroundColor installs a fresh color drawable first, so the alpha set below
            // applies to that white and not to the gradient.
            titleFrame.setBackgroundColor(getResources().getColor(R.color.white_color));
            float alpha = scrollY / (float) 136 * 255;
            titleFrame.getBackground().setAlpha((int) alpha);
        } else {
            titleFrame.setBackgroundColor(getResources().getColor(R.color.white_color));
            titleFrame.getBackground().setAlpha(255);
        }
    }

    /**
     * Dark set for the white background; the scan and search icons and hot key color are the same
     * in both sets, only city, message and search bar change.
     */
    private void applyDarkStyle() {
        cityText.setTextColor(getResources().getColor(R.color.product_dex_text_color));
        cityText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.dignwei_black_icon), null, null);
        messageText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.message_black_icon), null, null);
        messageText.setTextColor(getResources().getColor(R.color.product_dex_text_color));
        searchBar.setBackgroundResource(R.drawable.search_bg);
        scanIcon.setImageResource(R.mipmap.saoyisao_icon);
        searchIcon.setImageResource(R.mipmap.search_icon);
        hotKeyText.setTextColor(getResources().getColor(R.color.main_search_color));
    }

    private void applyLightStyle() {
        cityText.setTextColor(getResources().getColor(R.color.main_city_color));
        cityText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.dingwei_white_icon), null, null);
        messageText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.message_white_icon), null, null);
        messageText.setTextColor(getResources().getColor(R.color.main_city_color));
        scanIcon.setImageResource(R.mipmap.saoyisao_icon);
        searchIcon.setImageResource(R.mipmap.search_icon);
        searchBar.setBackgroundResource(R.drawable.main_search_bg);
        hotKeyText.setTextColor(getResources().getColor(R.color.main_search_color));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    /**
     * Routes clicks of every view this fragment registered. Messages need a logged-in user,
     * otherwise the login screen opens; the scan screen only opens here when the camera check
     * passes, and otherwise only from onRequestPermissionsResult for request code 101.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_to_top:
                scrollToTop();
                break;
            case R.id.rl_search:
                startActivityOfClass(SearchActivity.class);
                break;
            case R.id.iv_main_message:
                if (UserSessionUtil.checkLoginState()) {
                    startActivityOfClass(MessageActivity.class);
                } else {
                    LoginActivity.actionStart(getContext(), 1);
                }
                break;
            case R.id.tv_current_city:
                startActivityOfClass(CitySelectionActivity.class);
                break;
            case R.id.ib_link:
                onFloatingButtonClick();
                break;
            case R.id.iv_scan:
                if (PermissionUtils.cameraPermissionCheck(getContext())) {
                    startActivityOfClass(MyCaptureActivity.class);
                }
                break;
        }
    }

    /**
     * endTime is parsed as epoch milliseconds, so a non-numeric value throws
     * NumberFormatException. While the window is live the type code picks the target and an
     * unlisted type does nothing; once expired the button is hidden and the error screen opened.
     */
    private void onFloatingButtonClick() {
        if (Long.parseLong(floatingWindow.getData().getEndTime()) > System.currentTimeMillis()) {
            if (floatingWindow.getData().getType().equals("1")) {
                //1跳转链接
                IntentUtil.startToLink(getContext(), floatingWindow.getData().getLink());
            } else if (floatingWindow.getData().getType().equals("3")) {
                //3跳转商品详情
                IntentUtil.startToProductDetails(getContext(), floatingWindow.getData().getSourceId() + "");
            } else if (floatingWindow.getData().getType().equals("2")) {
                //2跳转分类详情
                openClassifyDetails(Integer.parseInt(floatingWindow.getData().getSourceId()), floatingWindow.getData().getTitle());
            } else if (floatingWindow.getData().getType().equals("4")) {
                //4跳转商品列表
                IntentUtil.startToGoodsList(getContext(), floatingWindow.getData().getSourceId() + "");
            } else if (floatingWindow.getData().getType().equals("5")) {
                //信用卡
                CreditCardActivity.actionStart(getContext(), floatingWindow.getData().getLink());
            } else if (floatingWindow.getData().getType().equals("6")) {
                //跳转康养卡
                Intent intent = new Intent(getContext(), KangYangCardActivity.class);
                getContext().startActivity(intent);
            } else if (floatingWindow.getData().getType().equals("7")) {
                //跳转康养房
                Intent intent = new Intent(getContext(), KangYangHouseActivity.class);
                getContext().startActivity(intent);
            } else if (floatingWindow.getData().getType().equals("8")) {
                //跳转专属会员专区
                Intent intent = new Intent(getContext(), VipTopicActivity.class);
                intent.putExtra("id", floatingWindow.getData().getSourceId());
                intent.putExtra("title", floatingWindow.getData().getTitle());
                getContext().startActivity(intent);
            }
        } else {
            floatingButton.setVisibility(View.GONE);
            startActivity(new Intent(getContext(), ErrorActivity.class));
        }
    }

    private void openClassifyDetails(int targetId, String title) {
        // The id extra is put as an int here, which is what openClassifyDetails callers pass.
        Intent intent = new Intent(getContext(), ClassifyDetailsActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("title", title);
        getContext().startActivity(intent);
    }

    private void startActivityOfClass(Class cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is the only request code handled; results for other codes are ignored.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED) {
                    startActivityOfClass(MyCaptureActivity.class);

                } else {
                    Toast.makeText(getContext(), "摄像头权限被拒绝，无法进行扫描", Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * pageIndex must be 1 before requestHomeData, because the chain it starts ends in
     * requestProductModules, which then replaces the grid instead of appending. Hot words and the
     * floating button are requested alongside.
     */
    @Override
    public void onRefresh() {
        // Reload home module, advertisements and products
        pageIndex = 1;
        requestHomeData(true);
        requestHotKeys();
        loadFloatingWindow();
    }

    /**
     * Header, cart and ad module requests start at the same time; requestAdvModules does not wait
     * for the header response. A failure whose message is no_network posts a sticky
     * NETWORK_INVALIABLE, which handleEventBus turns into a toast.
     */
    private void requestHomeData(boolean isRefresh) {
        OkhttpUtil.post("/userCenter/member/v1/appHomeFixedSectionList", new MyRequestModel(), new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                if (e!=null&&"no_network".equals(e.getMessage())){
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.NETWORK_INVALIABLE.ordinal(), null));
                }
            }

            @Override
            public void onSuccess(String body) {
                LogUtil.e(body.toString());
                IndexModel index = JsonUtil.json2Object(body, IndexModel.class);
                // 10000 is the success code checked by every response here. On success the data
                // goes to App.homeData for other screens and to the database for offline reads
                // through getIndexData.
                if (index.getCode() == 10000) {
                    if (homeHeader.hasBindData()) {
                        App.homeData = index.getData();
                        homeHeader.refreshData(App.homeData);
                    } else {
                        App.homeData = index.getData();
                        homeHeader.bindData(App.homeData);
                    }
                    DbHelper.getInstance().insertOrUpdateJsonDbModel(index.getData(), false);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.reload_hint), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Refresh shopping cart data
        AppDataRequest.requestShopCartData();
        if (isRefresh) {
            requestAdvModules();
        }
    }

    /**
     * Fetches product pages from another endpoint with the same page rules as
     * requestProductModules: null data marks the list as finished, page 1 replaces the grid and
     * later pages append.
     */
    private void requestProductList() {
        RequestModel request = new RequestModel(false);
        request.put("page", pageIndex);
        RequestCallBack<String> callback = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e(responseInfo.result.toString());
                App.advProducts = JsonUtil.json2Object(responseInfo.result, ProductListModel.class);
                if (App.advProducts.getCode() == 10000) {
                    if (App.advProducts.getData() == null) {
                        recyclerView.setNoMore(true);
                    } else {
                        if (pageIndex == 1) {
                            refreshProductList();
                        } else {
                            appendProductList();
                        }
                        recyclerView.refreshComplete(App.advProducts.getData().size());
                    }
                    if (pageIndex == 1) {
                        DbHelper.getInstance().insertOrUpdateJsonDbModel(App.advProducts, false);
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.reload_hint), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // 判断网络
                if (s.equals("网络不可用")) {
                    if (pageIndex == 1) {
                        recyclerView.refreshComplete(0);
                        Toast.makeText(getActivity(), "网络不可用，请设置网络~", Toast.LENGTH_LONG).show();
                    } else {
                        recyclerView.setOnNetWorkErrorListener(HomeFragment.this);
                    }
                } else {
                    recyclerView.refreshComplete(0);
                    Toast.makeText(getContext(), getResources().getString(R.string.reload_hint), Toast.LENGTH_SHORT).show();
                }
            }
        };
        InterfaceRequester.getInstance().requestInterface("/apiTwoPOne/home/home-new-goods", request, callback);
    }

    /**
     * Appends the latest page to the adapter only, not to productList, and moves pageIndex on,
     * e.g. after page 2 it becomes 3.
     */
    private void appendProductList() {
        if (App.advProducts != null) {
            if (App.advProducts.getData() != null) {
                List<MultiItemEntity> newList = new ArrayList<MultiItemEntity>();
                newList.addAll(App.advProducts.getData());
                homeAdapter.addAll(newList);
                pageIndex++;
            }
        }
    }

    /**
     * Adds the second ad module list straight to the adapter; App.homeAdvert2 itself must be
     * non-null before this runs.
     */
    private void appendAdvItems() {
        if (App.homeAdvert2.getData() != null) {
            List<MultiItemEntity> newList = new ArrayList<MultiItemEntity>();
            newList.addAll(App.homeAdvert2.getData().getList());
            homeAdapter.addAll(newList);
            pageIndex++;
        }
    }

    /**
     * Replaces both productList and the adapter contents with the current App.advProducts page and
     * sets pageIndex to 2, so the next load-more asks for page 2. With no data it changes nothing,
     * pageIndex included.
     */
    private void refreshProductList() {
        if (App.advProducts != null) {
            if (App.advProducts.getData() != null) {
                if (productList != null) {
                    productList.clear();
                } else {
                    productList = new ArrayList<MultiItemEntity>();
                }
                productList.addAll(App.advProducts.getData());
                if (homeAdapter != null) {
                    List<MultiItemEntity> data = new ArrayList<MultiItemEntity>();
                    data.addAll(App.advProducts.getData());
                    homeAdapter.setDataList(data);
                    homeAdapter.notifyDataSetChanged();
                }
                pageIndex = 2;
            }
        }
    }

    @Override
    public void onLoadMore() {
        requestProductModules();
    }

    /**
     * Requests the header ad modules (type 0). On success they are bound or refreshed, stored in
     * the database and followed by the product request; on a failed call or a non-10000 code the
     * pull-to-refresh is ended with 0 items.
     */
    private void requestAdvModules() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", 0);
        requestModel.put("releasePlatform",1);
        OkhttpUtil.post("/userCenter/member/v1/appHomeModulesList", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                recyclerView.refreshComplete(0);
            }

            @Override
            public void onSuccess(String body) {
                LogUtil.e("App 。。。。首页广告组件1" + body.toString());
                App.homeAdvert1 = JsonUtil.json2Object(body, AdvertiseBean.class);
                if (App.homeAdvert1.getCode() == 10000) {
                    if (homeHeader.hasBindAdvsData()) {
                        homeHeader.refreshAdvItem(App.homeAdvert1.getData().getList());
                    } else {
                        homeHeader.bindAdvData(App.homeAdvert1.getData().getList());
                    }
                    DbHelper.getInstance().insertOrUpdateJsonDbModel(App.homeAdvert1, false);
                    requestProductModules();
                } else {
                    ToastUtil.showToast(getContext(), App.homeAdvert1.getMsg());
                    recyclerView.refreshComplete(0);
                }
                // Posted after every parsed response, even one with an error code; this fragment
                // receives it too and rebinds the header from App.homeAdvert1 when that list is
                // non-empty.
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HOME_ADV1_LOAD_SUCUSSES.ordinal(), null));
            }
        });
    }

    /**
     * Requests product modules (type 1) for pageIndex, falling back to page 1 when no products are
     * loaded yet. A no_network failure registers this fragment as the network-error listener; any
     * other failure ends the load with 0 items.
     */
    private void requestProductModules() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("type", 1);
        if (App.advProducts == null || App.advProducts.getData() == null || App.advProducts.getData().size() == 0) {
            pageIndex = 1;
        }
        productLoadStarted = true;
        requestModel.put("page", pageIndex);
        requestModel.put("releasePlatform",1);
        OkhttpUtil.post("/userCenter/member/v1/appHomeModulesList", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (e!=null&&"no_network".equals(e.getMessage())){
                    recyclerView.setOnNetWorkErrorListener(HomeFragment.this);
                }else {
                    recyclerView.refreshComplete(0);
                }
            }

            @Override
            public void onSuccess(String body) {
                LogUtil.e("App 。。。。首页广告组件2" + body.toString());
                App.homeAdvert2 = JsonUtil.json2Object(body, AdvertiseBean.class);
                // The ad response is converted into a ProductListModel so the same refresh and
                // append paths serve both product sources.
                App.advProducts = PhoneUtils.changeAdvs2product(App.homeAdvert2);
                if (App.advProducts.getCode() == 10000) {
                    if (App.advProducts != null && App.advProducts.getData() != null && App.advProducts.getData().size() != 0) {
                        if (pageIndex == 1) {
                            refreshProductList();
                        } else {
                            appendProductList();
                        }
                        recyclerView.refreshComplete(App.advProducts.getData().size());
                    } else {
                        if (pageIndex == 1) {
                            recyclerView.refreshComplete(0);
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    }
                    if (pageIndex == 1) {
                        DbHelper.getInstance().insertOrUpdateJsonDbModel(App.advProducts, false);
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.reload_hint), Toast.LENGTH_SHORT).show();
                    recyclerView.refreshComplete(0);
                }
            }
        });
    }

    /**
     * Opens product details with a goods_id extra, unlike the item listener set in
     * initRecyclerView, which goes through ProductDetailsActivity.actionStart.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
        intent.putExtra("goods_id", ((ProductBean) homeAdapter.getDataList().get(position)).getId());
        startActivity(intent);
    }

    /**
     * Sticky main-thread subscriber, so the last event of each kind can arrive even if it was
     * posted before this fragment subscribed; the base class handles the message first.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventBus(EventMessage e) {
        super.handleEventBus(e);
        switch (EnumEventTag.valueOf(e.getTagInt())) {
            case HOME_LOAD_SUCUSSES:
                if (!homeDataLoaded) {
                    homeDataLoaded = true;
                } else {
                    if (homeHeader.hasBindData()) {
                        homeHeader.refreshData(App.homeData);
                    } else {
                        homeHeader.bindData(App.homeData);
                    }
                }
                break;
            case HOME_ADV1_LOAD_SUCUSSES:
                if (!homeAdvLoaded) {
                    homeAdvLoaded = true;
                } else {
                    if (App.homeAdvert1 != null && App.homeAdvert1.getData() != null && App.homeAdvert1.getData()
                            .getList() != null && App.homeAdvert1.getData().getList().size() > 0) {
                        if (homeHeader.hasBindAdvsData()) {
                            homeHeader.refreshAdvItem(App.homeAdvert1.getData().getList());
                        } else {
                            homeHeader.bindAdvData(App.homeAdvert1.getData().getList());
                        }
                    }
                }
                break;
            case HOME_ADV2_LOAD_SUCUSSES:
                // Ad products from a load started elsewhere are appended only while this fragment
                // has not started its own product request.
                if (!homeAdv2Loaded) {
                    homeAdv2Loaded = true;
                } else {
                    if (!productLoadStarted) {
                        appendAdvProducts();
                    }
                }
                break;
            case NETWORK_INVALIABLE:
                Toast.makeText(getActivity(), getResources().getString(R.string.no_net_hint), Toast.LENGTH_LONG).show();
                break;
            case START_FROM_APP:
                startedFromApp = true;
                break;
            case CITY_CHANGE:
                refreshCityText();
                break;
            case HAS_UNREAD_MESSAGE:
                if (unreadBadge != null) {
                    unreadBadge.setBadgeCount(App.pageIndex, 8);
                }
                break;
        }
    }

    /**
     * Adds the second ad module list to productList and, as a separate copy, to the adapter, then
     * sets pageIndex to 2. It needs productList to exist and the list to be non-empty with a
     * non-null first item.
     */
    private void appendAdvProducts() {
        if (productList != null && App.homeAdvert2 != null && App.homeAdvert2.getData() != null
                && App.homeAdvert2.getData().getList() != null && App.homeAdvert2.getData().getList().size() > 0) {
            if (App.homeAdvert2.getData().getList().get(0) != null) {
                productList.addAll(App.homeAdvert2.getData().getList());
                if (homeAdapter != null) {
                    homeAdapter.setFirst(true);
                    List<MultiItemEntity> append = new ArrayList<MultiItemEntity>();
                    append.addAll(App.homeAdvert2.getData().getList());
                    homeAdapter.addAll(append);
                }
                pageIndex = 2;
            }
        }
    }

    /**
     * Replaces productList with the first ad module list and hands that same list object to the
     * adapter, unlike refreshProductList, which passes a copy.
     */
    private void refreshAdvList() {
        if (App.homeAdvert1 != null) {
            if (App.homeAdvert1.getData() != null) {
                if (productList == null) {
                    productList = new ArrayList<MultiItemEntity>();
                } else {
                    productList.clear();
                }
                productList.addAll(App.homeAdvert1.getData().getList());
                if (homeAdapter != null) {
                    homeAdapter.setDataList(productList);
                    homeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Skips the update while cityText has not been looked up yet; unlike initTitleBar it shows no
     * placeholder when App.currentCity is null.
     */
    private void refreshCityText() {
        if (cityText != null) {
            cityText.setTextSize(10);
            cityText.setText(App.currentCity);
        }
    }

    /**
     * Only acts when productList is still null; it then creates it and, if App.advProducts has
     * data, fills it and gives it to the adapter.
     */
    private void initProductList() {
        if (productList == null) {
            productList = new ArrayList<MultiItemEntity>();
            if (App.advProducts != null) {
                List<ProductBean> items = App.advProducts.getData();
                if (items != null) {
                    productList.addAll(items);
                    if (homeAdapter != null) {
                        homeAdapter.setDataList(productList);
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void restoreHeaderData() {
        if (homeHeader != null && !homeHeader.hasBindData()) {
            homeHeader.bindData(getIndexData());
        }
        if (homeHeader != null && !homeHeader.hasBindAdvsData()) {
            // getAdvertiseData is evaluated up to six times here, so when offline each call reads
            // the database again.
            if (getAdvertiseData() != null&&getAdvertiseData().getData()!=null&&getAdvertiseData().getData().getList()!=null&&getAdvertiseData().getData().getList().size()>0) {
                homeHeader.bindAdvData(getAdvertiseData().getData().getList());
            }
        }
    }

    /**
     * Maps text length to a size: 0 to 2 characters give 14, 3 give 13, anything longer 10; e.g. a
     * four-character city name gets 10. A null string throws.
     */
    private float getTextSizeForLength(String text) {
        int len = text.length();
        float size = 10;
        switch (len) {
            case 0:
            case 1:
            case 2:
                size = 14;
                break;
            case 3:
                size = 13;
                break;
        }
        return size;
    }

    @Override
    public void reload() {
        if (App.homeAdvert2 == null) {
            pageIndex = 1;
        }
        requestProductModules();
    }

    /**
     * Saves the first hot word under hot_key_fist with a synchronous commit and shows it;
     * initTitleBar reads the same key on the next start. An empty or missing list leaves the
     * current text unchanged.
     */
    private void requestHotKeys() {
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String body) {
                LogUtil.e("搜索热词-" + body);
                HotKeyResponseModel hotKeyResponseModel = JsonUtil.json2Object(body, HotKeyResponseModel.class);
                if (hotKeyResponseModel == null) {
                    return;
                }
                if(hotKeyResponseModel.getData()==null){
                    return;
                }
                List<HotKeyResponseModel.DataBean> list = hotKeyResponseModel.getData();
                if (list != null && list.size() > 0) {
                    SharedPreferences hotKeyPrefs = getActivity().getSharedPreferences("hot_key", Context.MODE_PRIVATE);
                    hotKeyPrefs.edit().putString("hot_key_fist", list.get(0).getKey()).commit();
                    hotKeyText.setText(hotKeyPrefs.getString("hot_key_fist", "输入关键词查找"));
                }
            }
        };
        OkhttpUtil.get(UrlConfig.getHostURL(), "/userCenter/member/v1/searcHotWords", null, callback);
    }

    /**
     * isFirstEntry defaults to true, so every launch keeps going through the coupon check until a
     * coupon dialog has actually been shown.
     */
    private void loadPrefs() {
        prefs = getContext().getSharedPreferences("HomeFragment", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        firstEntry = prefs.getBoolean("isFirstEntry", true);
    }

    private Dialog registCouponDialog;
    /**
     * Set when the server reports a coupon is available; onFinish only requests the ad popup while
     * it is false.
     */
    private boolean couponReceived;

    /**
     * Parses the reply with fastjson. Only code 10000 with whetherRegisterGetCoupon equal to 1
     * shows the coupon dialog and stores isFirstEntry as false; any other outcome leaves the flag
     * true, so the check repeats on the next initViews. A non-10000 code shows the server message.
     */
    private void requestRegisterCoupon() {
        OkhttpUtil.post("/marketing/appApi/v1/whetherRegisterGetCoupon",new MyRequestModel(), new OkhttpUtil.ToastCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (!couponReceived) {
                    mainAdvPopPrefs = getActivity().getSharedPreferences("MainAdvPop", Context.MODE_PRIVATE);
                    mainAdvPopEditor = mainAdvPopPrefs.edit();
                    Long popTime = mainAdvPopPrefs.getLong("popTime", -1);
                    if (!TimeUtils.isSameDay(System.currentTimeMillis(), popTime)) {
                        LogUtil.e("请求首页广告弹窗数据");
                        requestSignInAdv();
                    }
                    couponReceived = false;
                }
            }

            @Override
            public void onSuccess(String body) {
                LogUtil.e("注册后的优惠券 : " + body);
                JSONObject responseModel = JSON.parseObject(body);
                if (responseModel.getIntValue("code") == 10000) {
                    JSONObject data = responseModel.getJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    int whetherRegisterGetCoupon = data.getIntValue("whetherRegisterGetCoupon");
                    float totalDiscounts = data.getFloatValue("totalDiscounts");
                    // whetherRegisterGetCoupon 1表示能接受优惠券
                    if (whetherRegisterGetCoupon == 1) {
                        couponReceived = true;
                        showCouponDialog(totalDiscounts);
                        // 第一次请求成功后就写入 false
                        prefsEditor.putBoolean("isFirstEntry", false);
                        prefsEditor.commit();
                    }
                } else {
                    ToastUtil.showToast(getContext(), responseModel.getString("msg"));
                }
            }
        });
    }

    /**
     * The dialog is owned by the last activity on the app's stack. The amount is cast to int, so
     * 29.9 is shown as 29. The confirm button opens login, the close icon only dismisses, and
     * outside touches do not close it.
     */
    private void showCouponDialog(float coupon) {
        registCouponDialog = new Dialog(ActivityStackManager.getInstance().getLastActivity(), R.style.Activity_Dialog);
        registCouponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_regist_coupon, null);
        registCouponDialog.setContentView(view);
        TextView couponMoneyText = (TextView) view.findViewById(R.id.tv_coupon_money);
        couponMoneyText.setText(String.valueOf((int) coupon));
        TextView statusText = (TextView) view.findViewById(R.id.tv_ok);
        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registCouponDialog.dismiss();
                LoginActivity.actionStart(getContext(), 0);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registCouponDialog.dismiss();
            }
        });
        Window dialogWindow = registCouponDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        registCouponDialog.setCanceledOnTouchOutside(false);
        registCouponDialog.show();
    }

    /**
     * Returns null when nothing is cached or the cached ad response has no data.
     */
    public List<AdvertiseBean.DataBean.ListBean> getCacheAdvs1Data() {
        synchronized (DbHelper.getInstance()) {
            AdvertiseBean advertisement = (AdvertiseBean) DbHelper.getInstance().queryJsonDbModel(AdvertiseBean.class, false);
            if (advertisement == null || advertisement.getData() == null) {
                return null;
            }
            return advertisement.getData().getList();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the header countdown and dismisses a showing ad dialog; the dismiss listener then
        // cancels the ad timer.
        super.onDestroy();
        if (homeHeader != null && homeHeader.getCountdown() != null) {
            homeHeader.getCountdown().reset();
        }
        if (signInAdvDialog != null && signInAdvDialog.isShowing()) {
            signInAdvDialog.dismiss();
        }
    }

    // Home advertisement popup
    private SharedPreferences mainAdvPopPrefs;
    /**
     * Editor for the MainAdvPop file, where popTime records when an ad popup was last shown.
     */
    private SharedPreferences.Editor mainAdvPopEditor;
    private BaseDialog signInAdvDialog;
    /**
     * Set when the ad dialog is built; the timer callbacks write the remaining seconds into it.
     */
    TextView countdownText;
    private CountDownTimer countDownTimer;
    /**
     * The ad dialog counts down 4000 ms in 1000 ms steps; each tick shows whole seconds by integer
     * division, e.g. 2500 ms left shows 2s.
     */
    private long countDownDurationMs = 4000;
    private long tickIntervalMs = 1000;
    /**
     * First banner with position 1 from the last popup response; the poster click passes this
     * field to handleAdvClick.
     */
    private BannerListResponse.Banner signInAdvItem;

    /**
     * A new timer is made for each dialog and only started once the dialog is on screen. When it
     * finishes it shows 0s and dismisses a second later; any dismiss cancels the timer and clears
     * it.
     */
    private void showSignInAdvDialog(BannerListResponse.Banner banner) {
        countDownTimer = new CountDownTimer(countDownDurationMs, tickIntervalMs) {
            @Override
            public void onTick(long l) {
                LogUtils.e("倒计时 " + l);
                countdownText.setText((l / tickIntervalMs) + "s");
            }

            @Override
            public void onFinish() {
                countdownText.setText("0s");
                // Waiting one second lets 0s stay visible before the dialog closes.
                countdownText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        signInAdvDialog.dismiss();
                    }
                }, 1000);
            }
        };
        signInAdvDialog = new BaseDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.signin_adv_layout, null);
        signInAdvDialog.setContentView(view);
        final RoundCornerImageView posterImage = (RoundCornerImageView) view.findViewById(R.id.iv_img);
        posterImage.setRadius(getResources().getDimensionPixelSize(R.dimen.x26));

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Only the first image is loaded, center-cropped and cached on disk; with no image list
        // the poster keeps its layout default.
        if (banner.getImages() != null && banner.getImages().get(0) != null) {
            Glide.with(this)
                    .load((String) banner.getImages().get(0))
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            posterImage.setImageDrawable(resource);
                        }
                    });
        }
        countdownText = (TextView) view.findViewById(R.id.tv_countdown);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the signInAdvItem field rather than the banner argument; requestSignInAdv
                // passes the same object.
                handleAdvClick(signInAdvItem);
                signInAdvDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInAdvDialog.dismiss();
            }
        });
        signInAdvDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                posterImage.invalidate();
                countDownTimer.start();
            }
        });

        signInAdvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });

        signInAdvDialog.show();
    }

    /**
     * Nothing is shown if the banner is null or a popup was already shown today. Mechanism 1 shows
     * at most once a day. Mechanism 2 shows only while now is strictly between begin and end and
     * popTime lies outside that window, so once per window: with begin 1000, end 5000 and now
     * 3000, a popTime of 2000 blocks it and -1 allows it. Showing stores the current time as
     * popTime.
     */
    private void showAdvPopupIfAllowed(BannerListResponse.Banner model) {
        mainAdvPopPrefs = getActivity().getSharedPreferences("MainAdvPop", Context.MODE_PRIVATE);
        mainAdvPopEditor = mainAdvPopPrefs.edit();
        Long popTime = mainAdvPopPrefs.getLong("popTime", -1);
        if (model == null || TimeUtils.isSameDay(System.currentTimeMillis(), popTime)) {
            return;
        }
        // 开始进行判断
        if (model.getPopUpMechanism().equals("1") && !TimeUtils.isSameDay(System.currentTimeMillis(), popTime)) {
            showSignInAdvDialog(model);
            mainAdvPopEditor.putLong("popTime", System.currentTimeMillis());
            mainAdvPopEditor.commit();
        } else if (model.getPopUpMechanism().equals("2")) {
            if (System.currentTimeMillis() > model.getPopUpBeginTime() && System.currentTimeMillis() < model.getPopUpEndTime()) {
                if (popTime < model.getPopUpBeginTime() || popTime > model.getPopUpEndTime()) {
                    showSignInAdvDialog(model);
                    mainAdvPopEditor.putLong("popTime", System.currentTimeMillis());
                    mainAdvPopEditor.commit();
                }
            }
        }
    }

    /**
     * Same type codes as the floating button, but the target comes from targetId; unlisted types
     * and a null banner do nothing.
     */
    private void handleAdvClick(BannerListResponse.Banner model) {
        if (model == null) {
            return;
        }
        switch (model.getType()) {
            case "1":
                IntentUtil.startToLink(getContext(), model.getLink());
                break;
            case "2":
                Intent intent = new Intent(getContext(), ClassifyDetailsActivity.class);
                intent.putExtra("id", model.getTargetId());
                intent.putExtra("title", model.getTitle());
                startActivity(intent);
                break;
            case "3":
                IntentUtil.startToProductDetails(getContext(), model.getTargetId() + "");
                break;
            case "4":
                IntentUtil.startToGoodsList(getContext(), model.getTargetId() + "");
                break;
            case "5":
                CreditCardActivity.actionStart(getContext(), model.getLink());
                break;
            case "6":
                startActivity(new Intent(getContext(), KangYangCardActivity.class));
                break;
            case "7":
                startActivity(new Intent(getContext(), KangYangHouseActivity.class));
                break;
            case "8":
                Intent intent8 = new Intent(getContext(), VipTopicActivity.class);
                intent8.putExtra("id", model.getTargetId());
                intent8.putExtra("title", model.getTitle());
                startActivity(intent8);
                break;
        }
    }

    /**
     * Asks for popup ads for channel 1 and position tag 1, picks the first banner whose position
     * is 1, and passes it on only when no coupon, upgrade or download dialog is showing.
     * signInAdvItem is not cleared first, so an earlier match stays when this reply has none.
     */
    private void requestSignInAdv() {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", 1);
        params.put("positionTag", 1);
        OkhttpUtil.get("/userCenter/site/advertisement/v1/appAdvertisement", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                LogUtil.e("首页广告弹窗数据：" + body);
                BannerListResponse response = JsonUtil.json2Object(body, BannerListResponse.class);
                if (response.getCode() == 10000) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // The scan only runs when the first entry is non-null; null entries later
                        // in the list are skipped.
                        if (response.getData().get(0) != null) {
                            for (int i = 0; i < response.getData().size(); i++) {
                                if (response.getData().get(i) != null) {
                                    BannerListResponse.Banner banner = (BannerListResponse.Banner) response.getData().get(i);
                                    if (banner.getPosition().equals("1")) {
                                        signInAdvItem = banner;
                                        break;
                                    }
                                }
                            }
                            if (signInAdvItem != null && (registCouponDialog == null || !registCouponDialog.isShowing()) &&
                                    (AppUpgradeService.upgradeDialog == null || !AppUpgradeService.upgradeDialog.isShowing()) &&
                                    (AppUpgradeService.downloadDialog == null || !AppUpgradeService.downloadDialog.isShowing())) {
                                showAdvPopupIfAllowed(signInAdvItem);
                            }
                        }
                    }
                }
            }
        });
    }
}
