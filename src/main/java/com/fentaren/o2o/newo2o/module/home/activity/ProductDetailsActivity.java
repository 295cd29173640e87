package com.fentaren.o2o.newo2o.module.home.activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fanwe.library.h.e;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.m;
import com.umeng.socialize.utils.c;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.ShoppingSelectView;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.adapter.MixedProductAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.CommentAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        OnLoadMoreListener, OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener {


    private WuFuWebView webView;

    @ViewInject(id = R.id.product_details_title_frame)
    private RelativeLayout titleFrame;
    @ViewInject(id = R.id.view_title)
    private View titleBarView;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;//加载中界面
    @ViewInject(id = R.id.rl_noresult)
    private LinearLayout noResultLayout;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout container;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview goodsScrollView;

    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;//商品图片展示

    @ViewInject(id = R.id.iv_back)
    private ImageView backImage;//标题栏返回按钮

    @ViewInject(id = R.id.tv_price)
    private TextView priceView;//价格
    @ViewInject(id = R.id.tv_price_icon)
    private TextView priceIconText2;//价格符号
    @ViewInject(id = R.id.tv_original_price)
    private TextView originalPriceText;//原价
    @ViewInject(id = R.id.ll_price)
    private LinearLayout priceLayout;
    @ViewInject(id = R.id.tv_jifen)
    private TextView jifenText;
    @ViewInject(id = R.id.tv_hjifen)
    private TextView hJifenText;
    @ViewInject(id = R.id.tv_use_jifen)
    private TextView useJifenText;
    @ViewInject(id = R.id.tv_sold_count)
    private TextView soldCountText;

    @ViewInject(id = R.id.tv_privilige_refrence)
    private TextView privilegeReferenceText;
    @ViewInject(id = R.id.tv_privilige_refrence_price)
    private TextView privilegeReferencePriceText;
    @ViewInject(id = R.id.tv_factory_guaid)
    private TextView factoryGuideText;
    @ViewInject(id = R.id.tv_factory_guaid_price)
    private TextView factoryGuidePriceText;
    @ViewInject(id = R.id.tv_factory_guaid_below)
    private TextView factoryGuideBelowText;
    @ViewInject(id = R.id.tv_factory_guaid_price_below)
    private TextView factoryGuidePriceBelowText;

    @ViewInject(id = R.id.rl_youhui)
    private RelativeLayout discountLayout;
    @ViewInject(id = R.id.tv_coupon_tips)
    private TextView couponTipsText;


    @ViewInject(id = R.id.tv_select)
    private TextView selectText;// 选择属性
    @ViewInject(id = R.id.tv_num_select)
    private TextView numSelectText;//选择数量
    @ViewInject(id = R.id.ll_circle_container)
    private LinearLayout circleContainer;//选中小圆点
    @ViewInject(id = R.id.rl_property)
    private RelativeLayout propertyLayout;//属性

    private ProductDetailsModel productDetails;
    @ViewInject(id = R.id.tv_product_name)
    private TextView productNameText;// 商品名称
    @ViewInject(id = R.id.tv_des)
    private TextView descText;// 商品描述
    @ViewInject(id = R.id.tv_hint_content)
    private TextView hintContentText;
    @ViewInject(id = R.id.tv_product_hint)
    private TextView productHintText;

    @ViewInject(id = R.id.ll_product)
    private LinearLayout productLayout;//商品
    @ViewInject(id = R.id.lrcyc_recommand)
    private LRecyclerView recommendList;
    @ViewInject(id = R.id.ll_product_recommand)
    private LinearLayout recommendLayout;

    @ViewInject(id = R.id.tv_limited_count)
    private TextView limitedCountText;//商品限量
    @ViewInject(id = R.id.tv_stock)
    private TextView stockView;//库存
    @ViewInject(id = R.id.tv_min_num)
    private TextView minNumText;//起购件数
    @ViewInject(id = R.id.tv_min_num_hint)
    private TextView minNumHintText;
    private TextView skuNumberView;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;//重新加载

    @ViewInject(id = R.id.btn_add_shopcart)
    private Button addCartButton;//购物车

    @ViewInject(id = R.id.rl_coupon)
    private RelativeLayout couponLayout;
    @ViewInject(id = R.id.tv_coupon)
    private TextView couponText;
    @ViewInject(id = R.id.rl_promotion)
    private RelativeLayout promotionLayout;

    @ViewInject(id = R.id.ll_cb)
    private RadioGroup checkGroup;
    @ViewInject(id = R.id.cb_product)
    private RadioButton productTab;
    @ViewInject(id = R.id.cb_description)
    private RadioButton descriptionTab;
    @ViewInject(id = R.id.cb_comments)
    private RadioButton commentsTab;
    @ViewInject(id = R.id.cb_recommand)
    private RadioButton recommendTab;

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
    @ViewInject(id = R.id.tv_no_more)
    private TextView noMoreText;

    private FlowRadioGroup optionGroup;


    @ViewInject(id = R.id.recyc_news_content)
    private LRecyclerView commentListView;
    @ViewInject(id = R.id.rl_to_shopcart)
    private RelativeLayout toCartLayout;
    @ViewInject(id = R.id.tv_to_shopcart)
    private ImageView toCartImage;
    private MyBadgeView cartBadge;
    @ViewInject(id = R.id.rl_to_collect)
    private RelativeLayout collectLayout;
    @ViewInject(id = R.id.rl_distribution)
    private RelativeLayout distributionLayout;

    @ViewInject(id = R.id.cb_to_collect)
    private CheckBox collectCheckBox;

    @ViewInject(id = R.id.cb_to_collect_1)
    private CheckBox collectCheckBoxAlt;
    @ViewInject(id = R.id.tv_shipping_fee)
    private TextView shippingFeeText;

    @ViewInject(id = R.id.fl_shoucang)
    private RelativeLayout collectFrame;

    @ViewInject(id = R.id.ll_btn_to_buy)
    private LinearLayout buyButtonLayout;
    @ViewInject(id = R.id.btn_to_buy)
    private Button buyButton;
    @ViewInject(id = R.id.btn_to_buy_now)
    private Button buyNowButton;

    @ViewInject(id = R.id.ll_shopcart)
    private LinearLayout shopcartLayout;
    @ViewInject(id = R.id.ib_to_top)
    private ImageButton toTopButton;//回到顶部开关

    @ViewInject(id = R.id.btn_no_stock)
    private Button noStockButton;//无货

    @ViewInject(id = R.id.rl_promise)
    private RelativeLayout promiseLayout;
    @ViewInject(id = R.id.ib_share)
    private ImageButton shareButton;

    @ViewInject(id = R.id.btn_go_home)
    private Button goHomeButton;//回到首页

    @ViewInject(id = R.id.btn_overdue)
    private Button overdueButton;//已过期
    @ViewInject(id = R.id.btn_flash_sale)
    private Button flashSaleButton;//秒杀
    @ViewInject(id = R.id.ll_flash_sale_price)
    private LinearLayout flashSalePriceLayout;//秒杀价
    @ViewInject(id = R.id.tv_sale_price)
    private TextView salePriceText;
    @ViewInject(id = R.id.tv_sale_original_price)
    private TextView saleOriginalPriceText;
    @ViewInject(id = R.id.tv_sale_use_jifen)
    private TextView saleJifenText;
    @ViewInject(id = R.id.countdown_hint)
    private TextView countdownHintText;
    @ViewInject(id = R.id.countdown)
    private CountdownView countdownView;

    @ViewInject(id = R.id.rl_manzhe)
    private RelativeLayout discountRateLayout;
    @ViewInject(id = R.id.rl_manjian)
    private RelativeLayout fullReductionLayout;
    @ViewInject(id = R.id.tv_manjian_hint)
    private TextView fullReductionHintText;
    @ViewInject(id = R.id.tv_manzhe_hint)
    private TextView discountRateHintText;
    /**
     * -1 until a sale status is set.
     */
    private int saleStatus = -1;
    /**
     * 换购
     */
    @ViewInject(id = R.id.rl_cost_free)
    private RelativeLayout costFreeLayout;
    @ViewInject(id = R.id.tv_cost_free_discprition)
    private TextView costFreeDescText;


    private HashMap<String, String> paramsMap;
    private boolean hasSkuModels;
    private boolean hasMore;
    private LayoutInflater inflater;
    private LayoutInflater dialogInflater;


    private ShoppingSelectView skuSelectView;//属性选择
    private View headerView;
    private int headerHeight;


    private View popupView;
    private int popupHeight;
    private PopupWindow optionsPopup;
    private Button addButton;
    private TextView titleText;

    private TextView boughtView;
    private TextView priceView2;
    private TextView priceIconText;
    private Button actionButton;
    private TextView dialogHealthIcon;


    private Dialog skuDialog;
    private ImageButton menuButton;
    private ImageButton closeButton;
    private ImageButton closeButton2;
    private Dialog buyDialog;
    private m shareImage;
    private int promotionType;

    private Dialog promiseDialog;
    private ImageView headerImage;

    private TextView genuineDescView;
    private TextView customerServiceDescView;
    private TextView businessCertiDescView;
    ShareDialog customDialog;
    private Dialog promotionDialog;
    private List<Coupon> couponList;

    private DecimalFormat priceFormat;
    private ArrayList<ViewPagerBeseBean> viewPagerItems;

    private MixedProductAdapter recommendAdapter;
    private boolean vipFlag;
    /**
     * 商品id
     */
    private int goodsId;

    /**
     * -1 means no sale id was passed, which is the default from actionStart and readIntentExtras.
     */
    private int saleId = -1;
    /**
     * 是否秒杀已过期的商品
     */
    private boolean allowNonLive;

    //商品url
    private String productUrl = "";
    private String defaultUrl = "https://www.baidu.com/";

    private int minBuyCount;
    private int maxBuyCount;

    /**
     * Product type codes: 1 for a normal item, 2 for a flash-sale item.
     */
    private final int typeNormal = 1;
    private final int typeFlashSale = 2;
    private boolean isFlashSale;
    private boolean isFlashSaleReminded;
    private boolean isBuyNowClicked = false;

    private ProductBean.SkuBean selectedSku;
    private int buyMin;
    private int buyMax;
    private boolean isAutoScroll = true;
    private int currentPageNum = 0;
    private int pageCount;

    private CommentAdapter commentAdapter;
    /**
     * Comment paging starts at page 1 with 5 comments per page and offset 0.
     */
    private int commentPage = 1;
    private LinearLayoutManager layoutManager;
    /**
     * Starts true, so the first load-more request is allowed before any page has come back.
     */
    private boolean hasNextPage = true;
    private int commentOffset = 0;
    private int commentPageSize = 5;
    private boolean commentLoaded = false;

    private String manjianText = "";
    private String manzheText = "";
    private boolean priceHidden = false;

    /**
     * Built with no Looper during field setup, so it posts to the thread that created the
     * activity. The carousel page changes therefore run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i;
            switch (msg.what) {
                case 3:
                    // Message 3 stops the carousel by dropping a pending autoPlayTask. A message 4
                    // already in the queue still runs once and re-posts the task, so a stop sent
                    // just before a tick does not hold.
                    handler.removeCallbacks(autoPlayTask);
                    break;
                case 4:
                    /*
                     * 轮播切换
                     */
                    if (productViewPager.getChildCount() == 1) {
                        productViewPager.setCurrentItem(0);
                    } else {
                        i = productViewPager.getCurrentItem();
                        // This only steps one page forward. Whether the last page wraps to the
                        // first is left to the pager's adapter.
                        productViewPager.setCurrentItem(i + 1);
                    }
                    // Posting autoPlayTask here closes the carousel loop: the task sends message 4
                    // again, which advances the page and re-posts itself, so a page change comes
                    // every 3000 ms until message 3 removes the pending task. The delay is this
                    // literal value, and autoPlayInterval is not read here.
                    handler.postDelayed(autoPlayTask, 3000);
                    break;
                default:
                    break;
            }
        }

    };
    private TextView titleView;
    private ViewpagerManager viewPagerManager;
    private long startTimeMillis;

    /**
     * This only sends message 4, so each carousel step runs inside handleMessage rather than in
     * the posted runnable.
     */
    Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };

    private boolean isAutoPlay = true;
    private ImageButton favoriteButton;
    private ImageButton backButton;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            e.d("share sucess platplatform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable can be null, so the message is logged only when one is present.
            if (t != null) {
                c.e("share error throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            c.e("share cancel", "platform" + platform);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
    /**
     * The purchase quantity starts at 1.
     */
    private int quantity = 1;

    private Bitmap qrcodeBitmap;
    private long autoPlayInterval = 3000;
    /**
     * Tracks whether homeKeyReceiver is registered, so it is registered and unregistered only
     * once.
     */
    private boolean isReceiverRegistered = false;

    /**
     * 系统对话框关闭广播（Home键、最近任务）
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKey = "homekey";
        String recentAppsKey = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CLOSE_SYSTEM_DIALOGS is handled. The "reason" extra tells the Home key
            // ("homekey") apart from recent apps ("recentapps").
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(reasonKey);
                if (!TextUtils.equals(reason, homeKey)) {
                    TextUtils.equals(reason, recentAppsKey);
                }
            }
        }
    };

    private int selectedSkuIndex;
    private List<Integer> selectedIds;
    private int selectedSkuIndex2;
    private int lastScrollY;
    private long endTimeMillis;

    /**
     * Shorter overloads fill in sale id -1, overdue goods not shown, no new task, and no VIP
     * display.
     */
    public static void actionStart(Context context, int goods_id) {
        actionStart(context, goods_id, -1, false);
    }

    public static void actionStart(Context context, int goods_id, boolean isOverdueGoodsShow) {
        actionStart(context, goods_id, -1, isOverdueGoodsShow);
    }

    public static void actionStart(Context context, int goods_id, int saleId, boolean isOverdueGoodsShow) {
        actionStart(context, goods_id, saleId, isOverdueGoodsShow, false, false);
    }

    public static void actionStart(Context context, int goods_id, int saleId, boolean isOverdueGoodsShow, boolean isMerge) {
        actionStart(context, goods_id, saleId, isOverdueGoodsShow, isMerge, false);
    }

    /**
     * The extra keys written here must match those read in readIntentExtras. A key changed on one
     * side only falls back to its default there.
     */
    public static void actionStart(Context context, int goods_id, int saleId, boolean isOverdueGoodsShow, boolean isMerge, boolean isVip) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("sale_id", saleId);
        intent.putExtra("is_overdue_goods_show", isOverdueGoodsShow);
        intent.putExtra("is_show_vip", isVip);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        // Android requires it in that case, and without it startActivity throws.
        if (isMerge) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // The start time is taken before any loading, so later timing covers the whole load.
        startTimeMillis = System.currentTimeMillis();
        // Extras are read before loadDetails because it needs goodsId. The list is set up before
        // loading so results have an adapter to fill.
        readIntentExtras();
        setupListeners();
        setupRecyclerView();
        loadDetails(goodsId);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        commentListView.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter(this);
        // Nested scrolling is turned off, so this list does not pass its scrolls on to parent
        // views.
        commentListView.setNestedScrollingEnabled(false);
        // Fixed size means the list's own size does not change as comments are added.
        commentListView.setHasFixedSize(true);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(commentAdapter);
        GridItemDecoration decoration = new GridItemDecoration.Builder(this).setVertical(R.dimen.seperator_size_y20).setColorResource(R.color.home_frag_bg).build();

        // The footer is added to the wrapping adapter, not to commentAdapter. Comment items and
        // the footer therefore stay apart.
        lRecyclerViewAdapter.addFooterView(new CommonFooter(this, R.layout.recyclerview_empty_footer));
        commentListView.addItemDecoration(decoration);
        commentListView.setAdapter(lRecyclerViewAdapter);
        commentListView.setOnLoadMoreListener(this);
        commentListView.setOnRefreshListener(this);

        // Hints are given in the order loading, no more, and network error.
        commentListView.setFooterViewHint(getResources().getString(R.string.list_footer_loading), getResources().getString(R.string.list_footer_nomore),
                getResources().getString(R.string.list_footer_network_error));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before readIntentExtras. Without it, getIntent still returns the
        // first intent and the old goods id would be loaded again.
        setIntent(intent);
        readIntentExtras();
        // A new intent for a running instance reloads details for the new goods id. Fields set by
        // an earlier load are not reset here.
        loadDetails(goodsId);
    }

    /**
     * 读取intent中传进来的参数
     */
    private void readIntentExtras() {
        // Missing extras fall back to goods id 0, sale id -1, and false for both flags. These
        // match the defaults the shorter actionStart overloads pass.
        goodsId = getIntent().getIntExtra("goods_id", 0);
        saleId = getIntent().getIntExtra("sale_id", -1);
        allowNonLive = getIntent().getBooleanExtra("is_overdue_goods_show", false);
        vipFlag = getIntent().getBooleanExtra("is_show_vip", false);
    }
}
