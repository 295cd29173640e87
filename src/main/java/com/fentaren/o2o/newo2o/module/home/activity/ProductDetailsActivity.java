/*
 * Shows one product fetched by goods id, caches it in the local database and drives every purchase
 * action from the single parsed ProductDetailsModel. loadDetails stores the response in
 * productDetails, then bindProductData renders prices, stock, purchase limits, freight, the image
 * banner and the HTML description, and starts the recommendation and paged comment requests. The
 * bottom SKU dialog from showPropertyDialog shares quantity, selectedSku, paramsMap, buyMin/buyMax
 * and its own views with the page, and both selection callbacks rewrite page and dialog views
 * together. The dialog's confirm button routes to cart, flash order, health order, virtual order
 * or card order, chosen by sale, isHealth, priceHidden, isDelivery and isBuyNowClicked. A Handler
 * loop autoplays the banner, and scroll callbacks keep the four section tabs matched to what is on
 * screen.
 */
package com.fentaren.o2o.newo2o.module.home.activity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.span.text.SpanBuilder;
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
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.CustomDialog;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.FlowLayout;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.ShoppingGroup;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.ShoppingSelectView;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.adapter.CommentAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.CouponAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.MixedProductAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.PromotionAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.AddCartModel;
import com.fentaren.o2o.newo2o.module.home.bean.DetailImg;
import com.fentaren.o2o.newo2o.module.home.bean.KangYangCardBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductResponse;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ProductDetailsListener;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.module.mine.bean.CouponListModel;
import com.fentaren.o2o.newo2o.module.shopCart.activity.HSubmitOrderActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.KangYangCardSubmitOrderActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.SubmitOrderActivity;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.Base642;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.LoginHelper;
import com.fentaren.o2o.newo2o.utils.NetworkUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import org.greenrobot.eventbus.EventBus;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 * 商品详情页面
 * Product detail screen. It shows the image pager, prices, the SKU and quantity dialog, the
 * flash-sale state and an HTML description in a WebView, and routes taps to cart, order, reminder
 * or share.
 * Product detail screen. It handles its own clicks, scrolling, SKU selection and countdown end,
 * and builds the bottom SKU dialog used both for adding to the cart and for buying directly.
 * Product detail screen. The activity itself is the listener for scrolling, clicks, touches, SKU
 * radio changes, list paging, SKU selection, countdown end and pager image clicks.
 */
public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener,
        OnLoadMoreListener, OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener, ProductDetailsListener {


    /**
     * Built anew by initWebView each time a product with a description is bound; while it is null,
     * the tab-sync code uses containerLayout's position instead.
     */
    private WuFuWebView webView;

    @ViewInject(id = R.id.product_details_title_frame)
    private RelativeLayout titleFrame;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;//加载中界面
    @ViewInject(id = R.id.rl_noresult)
    private LinearLayout noResultLayout;

    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;//商品图片展示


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

    @ViewInject(id = R.id.tv_factory_guaid)
    private TextView factoryGuideText;
    @ViewInject(id = R.id.tv_factory_guaid_price)
    private TextView factoryGuidePriceText;
    @ViewInject(id = R.id.tv_factory_guaid_below)
    private TextView factoryGuideBelowText;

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

    /**
     * Last parsed details response; almost every binder and click handler reads it, so those paths
     * expect loadDetails to have succeeded at least once.
     */
    private ProductDetailsModel productDetails;
    @ViewInject(id = R.id.tv_des)
    private TextView descText;// 商品描述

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
    /**
     * Set only once a SKU dialog has been built; the order and cart paths test it for null to
     * choose between reading the sku number from the dialog and taking it from the model.
     */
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

    /**
     * Single-list sku radio group inside the dialog, used when the product has no sku model
     * groups; its checked index becomes selectedSkuIndex in onCheckedChanged.
     */
    private FlowRadioGroup optionGroup;


    @ViewInject(id = R.id.recyc_news_content)
    private LRecyclerView commentListView;
    @ViewInject(id = R.id.rl_to_shopcart)
    private RelativeLayout toCartLayout;
    /**
     * Badge on the cart icon; its count comes from App.retryCount, which addToCart sets to the
     * cart total, and handleEventBus refreshes it on CART_NUMBER_CHANGE.
     */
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
     * Flash-sale phase copied from the server sale status: 0 before start, 1 running, and any
     * other value treated as ended; -1 when no sale has been read. onTimeOver advances it locally
     * from 0 to 1 and from 1 to -1.
     */
    private int saleStatus = -1;


    /**
     * Maps a sku model group id, as a string, to the model number key chosen in that group;
     * buildSkuMap seeds it and onSelected updates it, and findSelectedSku concatenates its values
     * to locate the sku.
     */
    private HashMap<String, String> paramsMap;
    /**
     * Set every time the dialog opens: true when the product has sku model groups, which makes the
     * order paths resolve the sku through findSelectedSku rather than taking the first sku.
     */
    private boolean hasSkuModels;
    /**
     * Set when the first goods type id is 405; prices then show only their integer part and the
     * jifen label replaces the currency sign.
     */
    private boolean hasMore;
    private LayoutInflater inflater;
    private LayoutInflater dialogInflater;


    private ShoppingSelectView skuSelectView;//属性选择
    /**
     * Inflated once by showLimitHint and reused as the custom view of every limit toast.
     */
    private View headerView;
    private int headerHeight;


    /**
     * Share card with the QR code, built once by createQrcodeView and reused by later share
     * dialogs.
     */
    private View popupView;
    private int popupHeight;
    private PopupWindow optionsPopup;
    private Button addButton;
    private TextView titleText;

    private TextView boughtView;
    private TextView priceIconText;
    /**
     * Confirm button of the most recently built sku dialog; null until the first dialog opens,
     * which is why updateFlashSaleButton checks it before use.
     */
    private Button actionButton;
    private TextView dialogHealthIcon;


    /**
     * Rebuilt on every showPropertyDialog call; its isShowing state decides whether flash-sale,
     * reminder and countdown changes also update actionButton.
     */
    private Dialog skuDialog;
    private ImageButton menuButton;
    private ImageButton closeButton;
    private ImageButton closeButton2;
    /**
     * Coupon list dialog, created on the first tap on the coupon row and reused afterwards.
     */
    private Dialog buyDialog;
    /**
     * Share payload rebuilt by prepareShareMedia before each share attempt.
     */
    private UMWeb shareImage;
    /**
     * Sent as sale_type to the order screens: bindProductData sets 2 when discount info exists and
     * 1 for sale type 1, and the sale-type check runs last so 1 wins when both apply.
     */
    private int promotionType;

    private Dialog promiseDialog;
    private ImageView headerImage;

    private TextView genuineDescView;
    private TextView customerServiceDescView;
    private TextView businessCertiDescView;
    /**
     * Share dialog built on the first share; later shares show the same instance.
     */
    ShareDialog customDialog;
    private Dialog promotionDialog;

    private DecimalFormat priceFormat;
    /**
     * Banner items of the current sku; rebuilt on bind and on every sku change, and read by
     * onViewPagerClick to build the full-screen image list.
     */
    private ArrayList<ViewPagerBeseBean> viewPagerItems;

    private MixedProductAdapter recommendAdapter;
    /**
     * From the is_show_vip extra; VIP pricing applies only while it is set and the first sku has a
     * nonzero VIP discount.
     */
    private boolean vipFlag;
    /**
     * 商品id
     */
    private int goodsId;

    /**
     * -1 means no flash-sale id; only other values are sent with the details and recommendation
     * requests.
     */
    private int saleId = -1;
    /**
     * 是否秒杀已过期的商品
     */
    private boolean allowNonLive;

    //商品url
    private String productUrl = "";
    private String defaultUrl = "https://www.baidu.com/";

    /**
     * Minimum quantity of the current sku; updateSubtractButton, the subtract handler and
     * showLimitCount read it.
     */
    private int minBuyCount;
    /**
     * Maximum quantity of the current sku; showLimitCount uses it to cap buyMax.
     */
    private int maxBuyCount;

    private final int typeNormal = 1;
    private final int typeFlashSale = 2;
    /**
     * True when showLimitCount finds the user's remaining quota below the sku minimum or used up;
     * the buy, cart and flash buttons then show a limit hint instead of opening the dialog.
     */
    private boolean isFlashSale;
    private boolean isFlashSaleReminded;
    /**
     * Set by the buy-now button before the dialog opens and cleared when that dialog is dismissed;
     * for isDelivery 0 goods it turns the dialog button into an immediate order instead of
     * add-to-cart.
     */
    private boolean isBuyNowClicked = false;

    /**
     * Sku whose prices and stock are on screen; the flash-sale button and onTimeOver read its sale
     * inventory.
     */
    private ProductBean.SkuBean selectedSku;
    /**
     * Inclusive quantity range enforced by isQuantityInRange; only showLimitCount sets it, and
     * only for a logged-in user.
     */
    private int buyMin;
    private int buyMax;
    /**
     * False while code checks a tab itself, so the checkGroup listener skips scrolling for that
     * change; the listener sets it back to true after every change.
     */
    private boolean isAutoScroll = true;
    /**
     * Remaining purchase quota, the product maximum minus what the user already bought, computed
     * in showLimitCount.
     */
    private int pageCount;

    private CommentAdapter commentAdapter;
    private LinearLayoutManager layoutManager;
    private boolean hasNextPage = true;
    private int commentOffset = 0;
    private boolean commentLoaded = false;

    private String manjianText = "";
    private String manzheText = "";
    /**
     * Set when virtualType is "2"; hides every price view, limits quantity to one and sends the
     * dialog button to submitKangYangCardOrder.
     */
    private boolean priceHidden = false;

    /**
     * Message 3 cancels the pending autoplay step; message 4 moves the pager one page forward and
     * schedules the next step 3000 ms later, so this handler and autoPlayTask form a loop that
     * runs until message 3 or removeCallbacks stops it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i;
            switch (msg.what) {
                case 3:
                    handler.removeCallbacks(autoPlayTask);
                    break;
                case 4:
                    /*
                     * 轮播切换
                     */
                    if (productViewPager.getChildCount() == 1) {
                        // With a single page there is nothing to advance to, so the pager stays on
                        // page 0.
                        productViewPager.setCurrentItem(0);
                    } else {
                        i = productViewPager.getCurrentItem();
                        productViewPager.setCurrentItem(i + 1);
                    }
                    // Re-arms the loop; each step posts exactly one follow-up.
                    handler.postDelayed(autoPlayTask, 3000);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Null until the first banner bind; once set, later binds refresh this manager instead of
     * creating a new one.
     */
    private ViewpagerManager viewPagerManager;

    /**
     * Posted with a 3000 ms delay; each run sends message 4, which advances the pager and posts
     * this task again.
     */
    Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * Tracks the title bar state in onScrollChange: true while the bar is transparent with white
     * icons, false once it has turned white with black icons and visible tabs.
     */
    private boolean isAutoPlay = true;
    private ImageButton favoriteButton;
    private ImageButton backButton;

    /**
     * Share callbacks that only log the result, error or cancellation.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.d("share sucess platplatform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.e("share error throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share cancel", "platform" + platform);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Purchase quantity shared by the page and the dialog; reset to the sku minimum on each bind
     * and raised to the minimum when a sku with a higher minimum is chosen.
     */
    private int quantity = 1;

    /**
     * QR bitmap of the product link, generated once inside createQrcodeView.
     */
    private Bitmap qrcodeBitmap;
    /**
     * Besides the banner delay value, checkLeaveRecord uses it as the dwell threshold: leaving
     * within 3000 ms of initData records a bounce.
     */
    private long autoPlayInterval = 3000;
    /**
     * Set when the image viewer opens so that the next checkLeaveRecord call, from onStop, is
     * skipped once and the flag cleared.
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
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(reasonKey);
                if (!TextUtils.equals(reason, homeKey)) {
                    TextUtils.equals(reason, recentAppsKey);
                }
            }
        }
    };

    /**
     * Index into the sku list chosen through optionGroup; the quantity handlers read the sku
     * minimum through it.
     */
    private int selectedSkuIndex;
    private List<Integer> selectedIds;
    private int selectedSkuIndex2;
    /**
     * Scroll offset from the previous onScrollChange call, used to detect that scrolling has
     * settled.
     */
    private int lastScrollY;
    private long endTimeMillis;

    /**
     * Opens details with no sale id, overdue goods not shown and no VIP pricing.
     */
    public static void actionStart(Context context, int goods_id) {
        actionStart(context, goods_id, -1, false);
    }

    public static void actionStart(Context context, int goods_id, boolean isOverdueGoodsShow) {
        actionStart(context, goods_id, -1, isOverdueGoodsShow);
    }

    /**
     * Sale id -1 means no flash sale; isOverdueGoodsShow lets a non-live product be displayed
     * instead of showing the no-result screen.
     */
    public static void actionStart(Context context, int goods_id, int saleId, boolean isOverdueGoodsShow) {
        actionStart(context, goods_id, saleId, isOverdueGoodsShow, false, false);
    }

    public static void actionStart(Context context, int goods_id, int saleId, boolean isOverdueGoodsShow, boolean isMerge) {
        actionStart(context, goods_id, saleId, isOverdueGoodsShow, isMerge, false);
    }

    /**
     * Every overload ends here; the extras written below are the ones readIntentExtras reads back.
     */
    public static void actionStart(Context context, int goods_id, int saleId, boolean isOverdueGoodsShow, boolean isMerge, boolean isVip) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("sale_id", saleId);
        intent.putExtra("is_overdue_goods_show", isOverdueGoodsShow);
        intent.putExtra("is_show_vip", isVip);
        // Callers pass isMerge true to add FLAG_ACTIVITY_NEW_TASK, which Android requires when the
        // context is not an activity.
        if (isMerge) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Start time for the dwell check in checkLeaveRecord; only initData sets it, not
        // onNewIntent.
        leaveTimeMillis = System.currentTimeMillis();
        // Extras must be read before loadDetails, since goodsId, saleId, vipFlag and allowNonLive
        // all shape the request and the rendering.
        readIntentExtras();
        bindListeners();
        // The comment adapter has to exist before loadDetails, whose success path requests
        // comments and binds them into it.
        setupRecyclerView();
        loadDetails(goodsId);
    }

    private void setupRecyclerView() {
        // The comment list is created once per activity; filter changes and reloads only clear and
        // refill its adapter.
        layoutManager = new LinearLayoutManager(this);
        commentListView.setLayoutManager(layoutManager);
        commentAdapter = new CommentAdapter(this);
        // The list sits inside the outer scroll view, whose bottom reach calls onLoadMore, so its
        // own nested scrolling is switched off.
        commentListView.setNestedScrollingEnabled(false);
        commentListView.setHasFixedSize(true);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(commentAdapter);
        GridItemDecoration decoration = new GridItemDecoration.Builder(this).setVertical(R.dimen.seperator_size_y20).setColorResource(R.color.home_frag_bg).build();

        // A plain footer under the comments; the no-more state is also shown through tvNoMore.
        lRecyclerViewAdapter.addFooterView(new CommonFooter(this, R.layout.recyclerview_empty_footer));
        commentListView.addItemDecoration(decoration);
        commentListView.setAdapter(lRecyclerViewAdapter);
        commentListView.setOnLoadMoreListener(this);
        commentListView.setOnRefreshListener(this);

        // Footer texts for loading, no more data and network error, taken from string resources.
        commentListView.setFooterViewHint(getResources().getString(R.string.list_footer_loading), getResources().getString(R.string.list_footer_nomore),
                getResources().getString(R.string.list_footer_network_error));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent first so that readIntentExtras sees the new goods id and
        // flags, then reloads the page for them.
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        loadDetails(goodsId);
    }

    /**
     * 读取intent中传进来的参数
     */
    private void readIntentExtras() {
        // A missing goods id becomes 0 and a missing sale id -1, matching the no-sale default used
        // elsewhere.
        goodsId = getIntent().getIntExtra("goods_id", 0);
        saleId = getIntent().getIntExtra("sale_id", -1);
        allowNonLive = getIntent().getBooleanExtra("is_overdue_goods_show", false);
        vipFlag = getIntent().getBooleanExtra("is_show_vip", false);
    }

    @ViewInject(id = R.id.iv_back)
    private ImageView imageView_back;


    @ViewInject(id = R.id.tv_hjifen)
    private TextView hPointsText;
    @ViewInject(id = R.id.tv_to_shopcart)
    private ImageView toShopcartImage;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview scrollView;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout containerLayout;
    /**
     * Delivery mode from the details; 0 shows the cart row and lets the dialog add to cart, any
     * other value shows a direct buy button.
     */
    private int isDelivery;

    /**
     * Wires the activity as click listener for every button and row, sets up the cart badge and
     * installs the two scroll-to-tab listeners; runs once from initData.
     */
    private void bindListeners() {
        imageView_back.setOnClickListener(this);
        goHomeButton.setOnClickListener(this);
        overdueButton.setOnClickListener(this);
        flashSaleButton.setOnClickListener(this);
        if (countdownView != null) {
            countdownView.setOnTimeOverListener(this);
        }
        buyButton.setOnClickListener(this);
        toCartLayout.setOnClickListener(this);
        titleText = (TextView) titleFrame.findViewById(R.id.tv_title);
        propertyLayout.setOnClickListener(this);
        backButton = (ImageButton) titleFrame.findViewById(R.id.ib_back);
        favoriteButton = (ImageButton) titleFrame.findViewById(R.id.ib_options);
        // The badge hangs on the cart image with margins from dimension resources; its count
        // starts from App.retryCount.
        cartBadge = new MyBadgeView(this);
        cartBadge.setBadgeMargin(0, (int) getResources().getDimension(R.dimen.y4), (int) getResources().getDimension(R.dimen.x15), 0);
        cartBadge.setTargetView(toShopcartImage);
        cartBadge.setBadgeCount(App.retryCount, 8);
        backButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        collectFrame.setOnClickListener(this);
        noStockButton.setOnClickListener(this);
        // Gives the pager focus so the outer scroll view starts at the top instead of jumping to a
        // focused child lower down.
        productViewPager.setFocusable(true);
        productViewPager.setFocusableInTouchMode(true);
        productViewPager.requestFocus();
        promiseLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        distributionLayout.setOnClickListener(this);
        toTopButton.setOnClickListener(this);
        // Starts with scrolling marked settled so the tab sync below works from the first user
        // scroll.
        scrollView.setScrollStoped(true);
        scrollView.setOnScrollChangeListener(this);
        // Fires on every scroll frame but acts only while scrollStopped is true, which
        // onScrollChange sets when movement drops under 2 px and the tab listener clears before a
        // programmatic jump, so tabs are not rechecked mid-jump.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!scrollView.scrollStopped) {
                    return;
                }
                // The scroll view's hit rect is the probe passed to getLocalVisibleRect for each
                // section.
                Rect rect = new Rect();
                scrollView.getHitRect(rect);
                int[] wPosition = {0, 0};
                int[] wvPosition = {0, 0};
                int[] wRecommandPosition = {0, 0};

                // Only index 1 of each position array, the screen y of the section top, is
                // compared below.
                commentsContainer.getLocationOnScreen(wPosition);
                recommendLayout.getLocationOnScreen(wRecommandPosition);
                if (webView != null) {
                    webView.getLocationOnScreen(wvPosition);
                } else {
                    containerLayout.getLocationOnScreen(wvPosition);
                }

                // Priority order is comments, then description, then recommendations, else
                // product. A section wins when part of it is visible and its top is above
                // half_full_screen; e.g. with that dimension at 960 px a comments top at y 700
                // selects the comments tab.
                if (commentsContainer.getLocalVisibleRect(rect)) {
                    if (wPosition[1] < getResources().getDimension(R.dimen.half_full_screen)) {//评论可见
                        if (checkGroup.getCheckedRadioButtonId() != R.id.cb_comments) {
                            // Cleared before setChecked so the checkGroup listener does not scroll
                            // again for this change.
                            isAutoScroll = false;
                            commentsTab.setChecked(true);
                            setTabStyles(false, false, true, false);
                            LogUtil.e("。。。。。评论可见，mIsClick=" + isAutoScroll + "cb_comments.setChecked(true);");
                        }
                    } else {
                        syncTabWithScroll(rect, wvPosition, wRecommandPosition);
                    }
                } else {
                    syncTabWithScroll(rect, wvPosition, wRecommandPosition);
                }
            }
        });
        // Tab taps scroll the page; scrolling is marked unsettled first so the scroll listener
        // leaves the tabs alone during the jump.
        checkGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId != -1) {
                    if (isAutoScroll) {
                        scrollView.setScrollStoped(false);
                        switch (checkedId) {
                            case R.id.cb_product:
                                scrollToTop();
                                LogUtil.e("。。。。。toProduct();");
                                break;
                            // The recommend tab uses scrollToProduct, which scrolls to the end of
                            // the product block.
                            case R.id.cb_recommand:
                                scrollToProduct();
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

                }
                // Reset after every change, including the programmatic ones that cleared it.
                isAutoScroll = true;
            }
        });
    }

    /**
     * Second step of the tab priority: picks the description tab when the web view (or, without
     * one, the comments container) is visible with its top above half the screen; otherwise it
     * defers to syncRecommendTab.
     */
    private void syncTabWithScroll(Rect rect, int[] wvPosition, int[] wRecommandPosition) {
        if (webView == null ? commentsContainer.getLocalVisibleRect(rect) : webView.getLocalVisibleRect(rect))
        {//描述可见
            if (wvPosition[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                if (checkGroup.getCheckedRadioButtonId() != R.id.cb_description)
                {
                    // Cleared so the checkGroup listener treats this check as programmatic.
                    isAutoScroll = false;
                    descriptionTab.setChecked(true);
                    setTabStyles(false, true, false, false);
                    LogUtil.e("。。。。。描述可见，mIsClick=" + isAutoScroll + "cb_description.setChecked(true);");
                }
            } else {
                syncRecommendTab(rect, wRecommandPosition);
            }
        } else {
            syncRecommendTab(rect, wRecommandPosition);
        }
    }

    /**
     * Last step of the tab priority: the recommend tab when the recommendation block is visible
     * with its top above half the screen, the product tab in every other case.
     */
    private void syncRecommendTab(Rect rect, int[] wRecommandPosition) {
        if (recommendLayout.getLocalVisibleRect(rect)) {//推荐可见
            if (wRecommandPosition[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                if (checkGroup.getCheckedRadioButtonId() != R.id.cb_recommand) {
                    isAutoScroll = false;
                    recommendTab.setChecked(true);
                    setTabStyles(false, false, false, true);
                    LogUtil.e("。。。。。推荐可见，mIsClick=" + isAutoScroll + "cb_recommand.setChecked(true);");
                }
            } else {
                // Recommendations visible but still low on screen means the reader is above them,
                // so the product tab is chosen.
                if (checkGroup.getCheckedRadioButtonId() != R.id.cb_product) {
                    isAutoScroll = false;
                    productTab.setChecked(true);
                    setTabStyles(true, false, false, false);
                    LogUtil.e("。。。。。商品可见，mIsClick=" + isAutoScroll + "cb_product.setChecked(true);");
                }
            }
        } else {
            if (checkGroup.getCheckedRadioButtonId() != R.id.cb_product) {
                isAutoScroll = false;
                productTab.setChecked(true);
                setTabStyles(true, false, false, false);
                LogUtil.e("。。。。。商品可见，mIsClick=" + isAutoScroll + "cb_product.setChecked(true);");
            }
        }
    }

    /**
     * 测量View的高度
     */
    public int getMeasureHeight(View view) {
        // UNSPECIFIED specs give the view's natural content height rather than its laid-out
        // height; the tab scroll targets are sums of these values.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * 获取商品详情
     *
     * @param goodsId 商品ID
     */
    private void loadDetails(int goodsId) {
        // Drives the whole page lifecycle: the loading overlay, the no-network and no-result
        // screens, the local cache and the first bind.
        OkhttpUtil.OkhttpCallback okhttpCallback = new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // Hides the content while loading; setScrollViewVisible also resets the scroll
                // position to the top.
                ViewUtils.showView(loadingLayout, true);
                setScrollViewVisible(false);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                // The HTTP helper reports missing connectivity as an IOException with the message
                // no_network; that case gets the reload screen, any other failure the empty-result
                // screen.
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    setNoNetVisible(true);
                    setScrollViewVisible(false);
                } else {
                    ViewUtils.showView(noResultLayout, true);
                    setScrollViewVisible(false);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(response.toString());
                // A response is shown only with code 10000 and at least one sku, and only when the
                // product is live ("1") or the caller allowed non-live goods through
                // is_overdue_goods_show; anything else shows the no-result layout.
                productDetails = JsonUtil.json2Object(response, ProductDetailsModel.class);
                //data不为空
                if (productDetails.getCode() == 10000 &&
                        productDetails.getData() != null &&
                        productDetails.getData().getSku() != null &&
                        productDetails.getData().getSku().size() > 0 &&
                        (productDetails.getData().getIsOnlive().equals("1") || (!productDetails.getData().getIsOnlive().equals("1") && allowNonLive)))
                {
                    // Read first because the button rows below depend on it.
                    isDelivery = productDetails.getData().getIsDelivery();
                    // Virtual type "2" hides all prices; the branch below then shows only the buy
                    // button row.
                    if (!TextUtils.isEmpty(productDetails.getData().getVirtualType()) && productDetails.getData().getVirtualType().equals("2")) {
                        priceHidden = true;
                    }
                    if (priceHidden) {
                        flashSalePriceLayout.setVisibility(View.GONE);
                        flashSaleButton.setVisibility(View.GONE);
                        couponLayout.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.GONE);
                        discountLayout.setVisibility(View.GONE);
                        buyButtonLayout.setVisibility(View.VISIBLE);
                        shopcartLayout.setVisibility(View.GONE);
                    } else {
                        // A sale object switches the price area to the flash-sale block and hides
                        // coupons and the normal price row.
                        if (productDetails.getData().getSale() != null) {
                            couponLayout.setVisibility(View.GONE);
                            flashSalePriceLayout.setVisibility(View.VISIBLE);
                            flashSaleButton.setVisibility(View.VISIBLE);
                            priceLayout.setVisibility(View.GONE);
                            discountLayout.setVisibility(View.GONE);
                        } else {
                            flashSalePriceLayout.setVisibility(View.GONE);
                            flashSaleButton.setVisibility(View.GONE);
                            priceLayout.setVisibility(View.VISIBLE);
                            discountLayout.setVisibility(View.VISIBLE);
                            // Health goods always buy directly, show the points icon instead of
                            // the currency sign and never offer coupons.
                            if (productDetails.getData().getIsHealth() == 1) {
                                buyButtonLayout.setVisibility(View.VISIBLE);
                                shopcartLayout.setVisibility(View.GONE);
                                priceIconText2.setVisibility(View.GONE);
                                hPointsText.setVisibility(View.VISIBLE);
                                couponLayout.setVisibility(View.GONE);
                            } else {
                                couponLayout.setVisibility(View.VISIBLE);
                                // isDelivery 0 shows the cart row, any other value the direct buy
                                // row.
                                buyButtonLayout.setVisibility(isDelivery == 0 ? View.GONE : View.VISIBLE);
                                shopcartLayout.setVisibility(isDelivery == 0 ? View.VISIBLE : View.GONE);
                                if (productDetails.getData().getFirstGoodsTypeId() == 405) {
                                    hasMore = true;
                                    priceIconText2.setVisibility(View.GONE);
                                    jifenText.setVisibility(View.VISIBLE);
                                }
                            }
                            // VIP pricing overrides the icon choices above and shows the currency
                            // sign again.
                            if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                                priceIconText2.setVisibility(View.VISIBLE);
                                hPointsText.setVisibility(View.GONE);
                                jifenText.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The overdue button appears only for a product with isOnlive "0" opened with
                    // non-live goods allowed.
                    if (productDetails.getData().getIsOnlive().equals("0") && allowNonLive) {
                        overdueButton.setVisibility(View.VISIBLE);
                    } else {
                        overdueButton.setVisibility(View.GONE);
                    }
                    ProductBean data = productDetails.getData();
                    // A database failure is only printed; the page still renders from the
                    // response.
                    try {
                        // keep at most 20 cached products, dropping the oldest one
                        if (DbManager.getDbUtils().count(ProductBean.class) == 20L) {
                            // Evicts the row with the smallest dbTimeStamp, which is the stamp
                            // written below on each save.
                            DbManager.getDbUtils().execNonQuery("delete from " +
                                    TableUtils.getTableName(ProductBean.class) +
                                    " where id = " + "(select id from " + TableUtils.getTableName(ProductBean.class) + " order by dbTimeStamp asc limit 1)");
                        }
                        // This stamp orders the eviction query, so every visit moves the product
                        // to the newest position.
                        data.setDbTimeStamp(System.currentTimeMillis());
                        // The cached row carries the first sku's ratio.
                        if (data.getSku() != null && data.getSku().get(0) != null) {
                            data.setIntegralUseHratio(data.getSku().get(0).getIntegralUseHratio());
                        }
                        DbManager.getDbUtils().saveOrUpdate(data);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Content becomes visible before binding, so bindProductData writes into shown
                    // views.
                    setScrollViewVisible(true);
                    if (productDetails.getData() != null) {
                        bindProductData(productDetails);
                        ProductBean productData = productDetails.getData();
                        // Coupons are fetched only for ordinary priced goods: not health, no flash
                        // sale and price not hidden.
                        if (productDetails.getData().getIsHealth() != 1 && productDetails.getData().getSale() == null && !priceHidden) {
                            loadCoupons(productData);
                        }
                        requestRecommendProducts(goodsId);
                        // Comments start at level 0, the unfiltered list, using the current page
                        // counter.
                        requestComments(goodsId, 0);
                    }
                } else {
                    ViewUtils.showView(noResultLayout, true);
                }
            }
        };
        // saleId is sent only when it is not -1, and isShowVip as 1 or 0.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsId", goodsId);
        if (saleId != -1) {
            params.put("saleId", saleId);
        }
        params.put("isShowVip", vipFlag ? 1 : 0);
        // areaName comes from App.currentCity, with "市" added when it is missing. For example "上海"
        // becomes "上海市" and "上海市" stays as it is. A null value falls back to "北京市".
        params.put("areaName", App.currentCity == null ? "北京市" : App.currentCity.endsWith("市") ? App.currentCity : App.currentCity + "市");
        // The callback above handles the result on success and failure.
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/goods/v2/details", params, okhttpCallback);
    }

    private boolean isSaleActive(ProductDetailsModel pd) {
        // True when begin ≤ now < end, with both times parsed as epoch milliseconds; e.g. begin
        // 1000 and end 2000 give true at now 1000 and false at now 2000.
        if (pd != null && pd.getData() != null && pd.getData().getSale() != null) {
            ProductBean.AppGoodsSaleBean sale = pd.getData().getSale();
            if ((System.currentTimeMillis() > Long.parseLong(sale.getBeginTime())
                    || System.currentTimeMillis() == Long.parseLong(sale.getBeginTime()))
                    && System.currentTimeMillis() < Long.parseLong(sale.getEndTime())) {
                return true;
            }
        }
        return false;
    }


    @ViewInject(id = R.id.tv_product_name)
    private TextView tvProductName;
    @ViewInject(id = R.id.fl_comment_title)
    private FlowRadioGroup fl_comment_title;
    @ViewInject(id = R.id.tv_sold_count)
    private TextView soldCountView;
    @ViewInject(id = R.id.tv_use_jifen)
    private TextView integralHintView;
    @ViewInject(id = R.id.tv_hint_content)
    private TextView tvHintContent;
    /**
     * A page shorter than this marks the comment list as finished.
     */
    private int mPageSize = 5;  //服务器分页请求每页项数
    @ViewInject(id = R.id.tv_product_hint)
    private TextView tvProductHint;
    @ViewInject(id = R.id.tv_goodpercent)
    private TextView tvGoodPercent;
    @ViewInject(id = R.id.tv_goodpercent_hint)
    private TextView tvGoodpercentHint;
    @ViewInject(id = R.id.rl_good_percent)
    private RelativeLayout rlGoodPercent;

    /**
     * Position of the checked filter button among the buttons actually added, not the rating
     * level; the level travels in each button's tag.
     */
    private int selectCommentIndex = 0;
    /**
     * Incremented after each bound page; while it is 1 the next response replaces the list instead
     * of appending.
     */
    private int commentCurrentIndex = 1; //服务器分页请求当前页
    @ViewInject(id = R.id.tv_no_more)
    private TextView tvNoMore;

    @ViewInject(id = R.id.rl_cost_free)
    private RelativeLayout rl_cost_free;
    @ViewInject(id = R.id.tv_cost_free_discprition)
    private TextView tv_cost_free_discprition;
    /**
     * Sent as evaluateType 1 or 0; when true, bindProductData skips its main price rendering.
     */
    private boolean isVipEvaluation;

    private void requestRecommendProducts(int productId) {

        // Recommendations are optional content: an empty or failed response only shows the server
        // message as a toast.
        OkhttpUtil.ToastCallback back = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtil.e("推荐商品：" + s);
                RecommandProductResponse recommandProductResponse = JsonUtil.json2Object(s, RecommandProductResponse.class);
                // The list must be non-empty with a non-null first item before the section is
                // shown.
                if (recommandProductResponse.getCode() == 10000 && recommandProductResponse.getData() != null && recommandProductResponse.getData().size() > 0 && recommandProductResponse.getData().get(0) != null) {
                    List<RecommandProductBean> datas = recommandProductResponse.getData();
                    showRecommend(datas);
                } else {
                    ToastUtil.showToast(ProductDetailsActivity.this, recommandProductResponse.getMsg());
                }
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", productId);
        if (saleId != -1) {
            params.put("saleId", saleId);
        }
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/goods/v1/getRecommendList", params, back);
    }

    /**
     * Loads one comment page for the given rating level; page and size come from
     * commentCurrentIndex and mPageSize.
     */
    private void requestComments(int goodsId, final int evaluationType) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("level", evaluationType);
        params.put("page", commentCurrentIndex);
        params.put("pageSize", mPageSize);
        params.put("evaluateType", isVipEvaluation ? 1 : 0);

        OkhttpUtil.ToastCallback back = new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // Only requests after the first show the overlay, so the initial comment load does
                // not cover the page a second time.
                if (!isFirst)
                    ViewUtils.showView(loadingLayout, true);
            }

            @Override
            public void onFinish() {
                // Flipped on the first finish, success or failure, so later page and filter loads
                // show the overlay.
                isFirst = true;
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.e(s);
                ProductDetailsCommentListModel bean = JsonUtil.json2Object(s, ProductDetailsCommentListModel.class);
                // A non-empty list is bound and the footer told how many items arrived; e.g. 3
                // items with a page size of 5 mark the end immediately.
                if (bean != null && bean.getCode() == 10000 && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    bindComments(bean.getData());
                    commentListView.refreshComplete(bean.getData().getList().size());
                    if (bean.getData().getList().size() < mPageSize) {
                        commentListView.setNoMore(true);
                        tvNoMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty first page of the unfiltered list means the product has no
                    // comments, so the filter tabs and the good-rating row are hidden; an empty
                    // later page or filtered page only marks the end.
                    if (commentCurrentIndex == 1 && evaluationType == 0) {
                        tvNoMore.setVisibility(View.VISIBLE);
                        fl_comment_title.setVisibility(View.GONE);
                        tvGoodPercent.setVisibility(View.GONE);
                        tvGoodpercentHint.setVisibility(View.GONE);
                        rlGoodPercent.setVisibility(View.GONE);
                    } else {
                        commentListView.setNoMore(true);
                        tvNoMore.setVisibility(View.VISIBLE);
                    }
                }
            }

        };
        OkhttpUtil.get(UrlConfig.getHostURL(),
                "/tradeCenter/evaluation/v1/goodsEvaluationList", params,
                back);
    }

    /**
     * False until the first comment request finishes.
     */
    private boolean isFirst = false;

    /**
     * Each page response also carries the rating counts, so the filter tabs are rebuilt on every
     * page before the items are added.
     */
    private void bindComments(ProductDetailsCommentListModel.DataBean data) {

        if (data.getEvaluationCountVO() != null) {
            // The feedback ratio is shown with a percent sign, e.g. 98 becomes "98%".
            tvGoodPercent.setText(data.getEvaluationCountVO().getFeedbackRatio() + "%");
            showCommentFilterTabs(data.getEvaluationCountVO());
        }

        // Stops before touching the adapter and the page counter when the list is empty.
        if (data.getList() == null || data.getList().size() == 0)
            return;
        List<ProductDetailsCommentListModel.DataBean.CommmentBean> commmentBeens = data.getList();
        // A fresh list is handed to the adapter so it does not keep the parsed response's list.
        List<ProductDetailsCommentListModel.DataBean.CommmentBean> tempData = new ArrayList<>();
        tempData.addAll(commmentBeens);
        // Page 1 replaces the adapter contents; later pages append.
        if (commentCurrentIndex == 1) {
            commentAdapter.setData(tempData);
        } else {
            commentAdapter.addData(tempData);
        }
        // Advances only after a successful bind, so a failed page is requested again on the next
        // load-more.
        commentCurrentIndex++;
    }

    /**
     * 评价Tabs
     */
    private void showCommentFilterTabs(ProductDetailsCommentListModel.DataBean.EvaluationCountVOBean evaluationCountVO) {
        // Rebuilding starts from an empty group; the listener is replaced each time.
        fl_comment_title.removeAllViews();
        fl_comment_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtil.e("requestCommets checkId=" + checkedId + "/selectCommentIndex=" + selectCommentIndex);
                if (checkedId != -1) {
                    // Only a different button triggers a reload; re-checking the same index, as
                    // refreshCommentTabChecked does after each rebuild, leaves the list untouched.
                    if (selectCommentIndex != fl_comment_title.getCheckedRadioButtonIndex()) {
                        tvNoMore.setVisibility(View.GONE);
                        // pageCount is cleared here as well as recomputed by showLimitCount.
                        pageCount = 0;
                        selectCommentIndex = fl_comment_title.getCheckedRadioButtonIndex();
                        RadioButton rb = (RadioButton) fl_comment_title.getChildAt(selectCommentIndex);
                        commentAdapter.clearData();
                        // Back to page 1 so the first response for the new level replaces the
                        // list.
                        commentCurrentIndex = 1;
                        commentListView.setReset();
                        // The button's tag holds the rating level set by addCommentTab.
                        requestComments(goodsId, (int) rb.getTag());
                        LogUtil.e("requestCommets(3715,(int)rb.getTag());" + rb.getTag());
                    }
                }
            }
        });


        if (evaluationCountVO != null) {
            // A tab appears only for a nonzero count. Levels are 0 for all, then 5 down to 1 from
            // very satisfied to very unsatisfied; skipped tabs mean a button's position need not
            // match its level.
            if (evaluationCountVO.getTotalEvaluationNumber() != 0)
                addCommentTab(evaluationCountVO.getTotalEvaluationNumber(), "全部", 0);
            if (evaluationCountVO.getGreatSatisfactionNumber() != 0)
                addCommentTab(evaluationCountVO.getGreatSatisfactionNumber(), "非常满意", 5);
            if (evaluationCountVO.getSatisfactionNumber() != 0)
                addCommentTab(evaluationCountVO.getSatisfactionNumber(), "满意", 4);
            if (evaluationCountVO.getGeneralNumber() != 0)
                addCommentTab(evaluationCountVO.getGeneralNumber(), "一般", 3);
            if (evaluationCountVO.getDisSatisfactedNumber() != 0)
                addCommentTab(evaluationCountVO.getDisSatisfactedNumber(), "不满意", 2);
            if (evaluationCountVO.getGreateUnsatisfactionNumber() != 0)
                addCommentTab(evaluationCountVO.getGreateUnsatisfactionNumber(), "非常不满意", 1);
            // Re-applies the previous selection once at least one tab exists.
            if (fl_comment_title.getChildCount() != 0)
                refreshCommentTabChecked();
        }
    }

    private void refreshCommentTabChecked() {
        // Restores the checked button after a rebuild; if the saved index is past the new button
        // count, no button is checked.
        for (int i = 0; i < fl_comment_title.getChildCount(); i++) {
            RadioButton rb = (RadioButton) fl_comment_title.getChildAt(i);
            if (i == selectCommentIndex) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    /**
     * 动态加入评价类型标签
     */
    private void addCommentTab(int number, String text, int level) {
        // Adds one filter button labelled with the text and count, e.g. "满意  12", and stores the
        // level in its tag for the filter listener and onLoadMore.
        RadioButton textView = new RadioButton(this);
        textView.setMaxEms(15);
        textView.setText(text + "  " + number);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(getResources().getColorStateList(R.color.comment_rb_text));
        textView.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        textView.setBackgroundResource(R.drawable.product_comment_bg);
        int padding = (int) getResources().getDimension(R.dimen.x20);
        textView.setPadding(padding, 0, padding, 0);
        // Added first; the layout params set afterwards give it its height and right and bottom
        // margins.
        fl_comment_title.addView(textView);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        int height = (int) getResources().getDimension(R.dimen.y56);
        textView.setHeight(height);
        textView.setGravity(Gravity.CENTER);
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x16), (int) getResources().getDimension(R.dimen.y26));
        textView.setLayoutParams(layoutParams);
        // Integer tag; the filter listener and onLoadMore cast it back to int.
        textView.setTag(level);
    }

    private void setScrollViewVisible(boolean isVisible) {
        // Every show or hide also returns to the top.
        scrollView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Renders the whole page for the first in-stock sku; it expects productDetails to hold a
     * response with a non-empty sku list, which loadDetails checks.
     */
    private void bindProductData(ProductDetailsModel bean) {
        // The first sku with stock (sale inventory during a flash sale, otherwise getBought), or 0
        // when none has any.
        int skuPosition = getSelectSkuIndex();
        if (bean.getData().getSku() != null && bean.getData().getSku().size() > 0) {
            // The sku minimum becomes the starting quantity below, and the sku maximum caps the
            // quota range.
            selectedSku = bean.getData().getSku().get(skuPosition);
            // The buy quantity restarts at the selected sku's minimum. minBuyCount keeps that floor and
            // maxBuyCount keeps the sku's maximum.
            quantity = bean.getData().getSku().get(skuPosition).getMinBuyCount();
            minBuyCount = quantity;
            maxBuyCount = bean.getData().getSku().get(skuPosition).getMaxBuyCount();
        }
        // Cleared so showLimitCount decides afresh whether the quota blocks purchase;
        // showLimitCount runs after minBuyCount is set because its test compares against it, and
        // its text, built from the old minNumText, is rewritten by refreshLimitCount further down.
        isFlashSale = false;
        //渲染限购数量
        showLimitCount(bean);

//如果是保健服打√ 如果是自营的红色打√标识
        if (bean.getData().getIsHealth() == 1) {
            //是健康服的商品
            SpanBuilder spanBuilder = new SpanBuilder("ImageSpan", new ImageSpan(getApplicationContext(),
                    R.mipmap.spxq_dajiankang_icon), 1).append("\t" + bean.getData().getName());
            tvProductName.setText(spanBuilder);
        } else if (bean.getData().getIsOwn() == 1) {
            //是自营的商品
            SpanBuilder spanBuilder = new SpanBuilder("ImageSpan", new ImageSpan(getApplicationContext(),
                    R.mipmap.spxq_ziying_icon), 0).append("\t" + bean.getData().getName());
            tvProductName.setText(spanBuilder);
        } else {
            tvProductName.setText(bean.getData().getName());
        }
        // Sold count text uses the product-level getBuyCountMax value.
        soldCountView.setText("已售" + bean.getData().getBuyCountMax() + "件");
        if (bean.getData().getSale() != null) {
            // During a flash sale the low-stock warning uses sale inventory; under 10 it reads
            // "仅剩N件", e.g. 4 gives "仅剩4件".
            if (bean.getData().getSku().get(skuPosition).getSaleInventory() < 10) {
                stockView.setVisibility(View.VISIBLE);
                stockView.setTextColor(getResources().getColor(R.color.main_colors));
                stockView.setText("仅剩" + (bean.getData().getSale() != null ? bean.getData().getSku().get(skuPosition).getSaleInventory() : bean.getData().getSku().get(skuPosition).getBought()) + "件");
            } else {
                stockView.setVisibility(View.GONE);
            }
        } else {
            // Without a sale the same warning uses the getBought count.
            if (bean.getData().getSku().get(skuPosition).getBought() < 10) {
                stockView.setVisibility(View.VISIBLE);
                stockView.setTextColor(getResources().getColor(R.color.main_colors));
                stockView.setText("仅剩" + (bean.getData().getSale() != null ? bean.getData().getSku().get(skuPosition).getSaleInventory() : bean.getData().getSku().get(skuPosition).getBought()) + "件");
            } else {
                stockView.setVisibility(View.GONE);
            }
        }

        // The ad line shows only for a non-null, non-empty message.
        if (bean.getData().getAdsMessage() != null && !bean.getData().getAdsMessage().equals("")) {
            tvProductHint.setVisibility(View.VISIBLE);
            tvProductHint.setText(bean.getData().getAdsMessage());
        } else {
            tvProductHint.setVisibility(View.GONE);
        }
        priceFormat = new DecimalFormat("0.00");

        // Picks one price form: flash-sale block, VIP price with struck original, health points,
        // integer price, or the raw price string.
        if (!isVipEvaluation) {
            if (productDetails.getData().getSale() != null) {
                // Reminder flag and status are stored before showSkuPrice, which reads saleStatus
                // for the countdown.
                isFlashSaleReminded = productDetails.getData().getSale().getIsReminded() == 1;
                saleStatus = productDetails.getData().getSale().getStatus();
                showSkuPrice(productDetails.getData().getSku().get(skuPosition));
            } else if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                // VIP price in the main slot, with the normal price struck through beside it.
                String vipPrice = "" + bean.getData().getSku().get(skuPosition).getVipDiscountPrice();
                priceView.setText(vipPrice);
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText("¥" + bean.getData().getSku().get(skuPosition).getCurrentPrice());
                originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bean.getData().getIsHealth() == 1) {
                // Health goods show points as a whole number, e.g. 120.0 becomes "120".
                priceView.setText(new DecimalFormat("0").format(bean.getData().getSku().get(skuPosition).getIntegralUseHratio()));
            } else if (hasMore) {
                // Keeps only the integer part, e.g. "12.80" becomes "12"; an empty price shows
                // "0".
                priceView.setText(bean.getData().getSku().get(skuPosition).getCurrentPrice().equals("") ? "0" : (int) Float.parseFloat(bean.getData().getSku().get(skuPosition).getCurrentPrice()) + "");
            } else {
                String currentPrice = bean.getData().getSku().get(skuPosition).getCurrentPrice();
                priceView.setText(currentPrice);
            }
        }
        // Stock for the button state is sale inventory during a flash sale, getBought otherwise.
        updateBuyButtons(bean.getData().getSale() != null ? bean.getData().getSku().get(skuPosition).getSaleInventory() > 0 : bean.getData().getSku().get(skuPosition).getBought() > 0);

        // The property row shows the chosen sku's title.
        selectText.setText(bean.getData().getSku().get(skuPosition).getSkuTitle());

        // VIP goods show the discount times 10 followed by the VIP hint text.
        if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
            integralHintView.setVisibility(View.VISIBLE);
            integralHintView.setText(bean.getData().getSku().get(skuPosition).getVipDiscount() * 10 + getResources().getString(R.string.vip_hint));
        } else {
            //如果是保健品就不显示这个规则
            if (bean.getData().getIsHealth() == 1) {
                integralHintView.setVisibility(View.GONE);
            } else {
                // Points deduction is shown only when the sku allows score use and has a nonzero
                // ratio.
                if (bean.getData().getSku().get(skuPosition).getUseScore() == 1 && bean.getData().getSku().get(skuPosition).getIntegralUseRatio() != 0) {

                    integralHintView.setVisibility(View.VISIBLE);
                    integralHintView.setText(getResources().getString(R.string.fudou_dikou)
                            + bean.getData().getSku().get(skuPosition).getIntegralUseRatio()
                            + getResources().getString(R.string.yuan));

                } else {
                    integralHintView.setVisibility(View.GONE);
                }
            }
        }
        // Seeds paramsMap with the options that make up this sku's model number, so the dialog
        // opens with them checked.
        buildSkuMap(bean.getData().getSku().get(skuPosition).getModelNumber());
        //轮播
        List<String> pictures = bean.getData().getSku().get(skuPosition).getPicData();
        // The banner shows the sku's pictures; a sku without pictures keeps whatever the banner
        // already had.
        if (pictures != null && pictures.size() > 0) {
            viewPagerItems = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                final String picture = pictures.get(i);
                ViewPagerBeseBean viewPagerBeseBean = new ViewPagerBeseBean() {
                    @Override
                    public String getImageUrl() {
                        return picture;
                    }
                };
                viewPagerItems.add(viewPagerBeseBean);
            }

            // The second and later binds refresh the existing pager manager instead of creating
            // another.
            if (viewPagerManager != null) {
                refreshViewPager(productViewPager, circleContainer, viewPagerItems);
            } else {
                bindViewPagerItem(productViewPager, circleContainer, viewPagerItems);
            }
        }

        // The quantity row restarts at the sku minimum set above.
        numSelectText.setText(quantity + "件");
        // Supplier name in red between two grey fragments of fixed text.
        tvHintContent.setText(Html.fromHtml("<font color=\"#666666\">本商品由</font><font color=\"#e6212a\">" + bean.getData().getSupplierName() + "</font><font color=\"#666666\">商家提供发货及售后服务</font>"));

        // The minimum is written here before refreshLimitCount, which reads this view back.
        minNumText.setText("" + bean.getData().getSku().get(skuPosition).getMinBuyCount());

        // A minimum of 1 gives the short hint text; any other minimum the full one.
        showPromotionHint(bean.getData().getSku().get(skuPosition).getMinBuyCount() + "");
        //限购数量
        refreshLimitCount();
        // The description web view is built only for a non-empty description; the loading overlay
        // stays until the page finishes.
        if (productDetails.getData().getDescription() != null && !productDetails.getData().getDescription().equals("")) {
            ViewUtils.showView(loadingLayout, true);
            initWebView();
        }

        showFactoryPrice(skuPosition);

        showPrivilegePrice(skuPosition);

        // Freight is computed for quantity, which was reset to the sku minimum above.
        showFreight(quantity);

        if (productDetails.getData().getTag() != null) {
            productDetails.getData().getTag().size();
        }

        // Both favourite check boxes mirror the same flag from the response.
        collectCheckBox.setChecked((productDetails.getData().getIsCollection() != 0));
        collectCheckBoxAlt.setChecked((productDetails.getData().getIsCollection() != 0));

        // When a dialog is open, its confirm button follows the new sale state of the selected
        // sku.
        if (productDetails.getData().getSale() != null && skuDialog != null && skuDialog.isShowing()) {
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, actionButton);
        }

        // The promotion row is hidden for VIP-discounted goods or when there is no usable discount
        // info. promotionType is set to 2 before the hints are built.
        if ((vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0)
                || productDetails.getData().getDiscountInfos() == null || productDetails.getData().getDiscountInfos().size() <= 0 || productDetails.getData().getDiscountInfos().get(0) == null) {
            // Hidden for VIP-discounted goods or when the discount list is missing, empty or
            // starts with null.
            promotionLayout.setVisibility(View.GONE);
        } else {
            // Set before the hints are built; a sale type of 1 further down replaces it.
            promotionType = 2;
            promotionLayout.setVisibility(View.VISIBLE);
            showDiscountHints();
        }
        // 赠送财富果提示
        if (productDetails.getData().getIsHealth() != 1 && productDetails.getData().getGiftDrawName() != null && !TextUtils.isEmpty(productDetails.getData().getGiftDrawName())) {
            // The gift row shows only for non-health goods with a non-empty gift name.
            rl_cost_free.setVisibility(View.VISIBLE);
            tv_cost_free_discprition.setText(productDetails.getData().getGiftDrawName());
        } else {
            rl_cost_free.setVisibility(View.GONE);
        }
        //是否为新人购
        if (productDetails.getData().getSaleType() == 1) {
            // Assigned last so it takes precedence over the 2 set for discounts.
            promotionType = 1;
        }
    }




    @ViewInject(id = R.id.tv_product_name)
    private TextView productNameText;
    /*规格版面*/
    @ViewInject(id = R.id.tv_privilige_refrence)
    private TextView privilegeRefText;
    @ViewInject(id = R.id.tv_privilige_refrence_price)
    private TextView privilegeRefPriceText;

    @ViewInject(id = R.id.tv_factory_guaid_price_below)
    private TextView factoryGuidPriceBelowView;


    /**
     * 根据促销标识来更新促销提示
     *
     * @param promotionText
     */
    private void showPromotionHint(String promotionText) {
        // The argument is the minimum quantity as text; only "1" selects the short tips string.
        if (promotionText.equals("1")) {
            minNumHintText.setText(getResources().getString(R.string.promotion_tips_simple));
        } else {
            minNumHintText.setText(getResources().getString(R.string.promotion_tips));
        }
    }

    private int selectedCount;

    /**
     * 显示该商品参与的优惠活动标签
     */
    private void showDiscountHints() {
        // Keeps only the first content of each discount mode: mode "1" goes to manjianText and the
        // discount-rate row, mode "2" to manzheText and the full-reduction row. A row is hidden
        // when its text is empty, and the whole promotion row when both are.
        StringBuilder mjBuilder = new StringBuilder();
        StringBuilder mzBuilder = new StringBuilder();
        List<ProductBean.GoodsDiscountInfosVo> list = productDetails.getData().getDiscountInfos();
        for (int i = 0; i < list.size(); i++) {
            ProductBean.GoodsDiscountInfosVo vo = list.get(i);
            if (vo.getDiscountMode().equals("1")) {
                //满减
                if (TextUtils.isEmpty(mzBuilder.toString()))
                    mzBuilder.append(vo.getContent());
            } else if (vo.getDiscountMode().equals("2")) {
                //满折
                if (TextUtils.isEmpty(mjBuilder.toString()))
                    mjBuilder.append(vo.getContent());
            }
        }

        manzheText = mjBuilder.toString();
        manjianText = mzBuilder.toString();
        // Both rows start visible; the checks below hide the empty one.
        fullReductionLayout.setVisibility(View.VISIBLE);
        discountRateLayout.setVisibility(View.VISIBLE);
        fullReductionHintText.setText(manzheText);
        discountRateHintText.setText(manjianText);
        if (TextUtils.isEmpty(manzheText) && TextUtils.isEmpty(manjianText)) {
            //两者都没有,隐藏促销标签布局
            promotionLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(manzheText)) {
            //没有满折,隐藏满减
            promotionLayout.setVisibility(View.VISIBLE);
            fullReductionLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(manjianText)) {
            //没有满减,隐藏满折
            promotionLayout.setVisibility(View.VISIBLE);
            discountRateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 显示规格价格
     *
     * @param sku 规格实体
     */
    private void showSkuPrice(ProductBean.SkuBean sku) {
        //小数部分使用单独的样式
        String currentPrice = sku.getSalePrice();
        // Fills the flash-sale block for one sku: sale price, struck original price, points hint
        // and the countdown.
        SpannableString builder = new SpannableString(currentPrice);
        // The part from the decimal point on gets a separate text style, e.g. "99.50" styles
        // ".50"; a price without a point is left plain.
        if (currentPrice.indexOf(".") != -1) {
            builder.setSpan(new TextAppearanceSpan(this, R.style.text_update_close), currentPrice.indexOf("."), currentPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        salePriceText.setText(builder);
        String price = "";
        // Health goods strike through their points price and never show the points-deduction line.
        if (productDetails.getData().getIsHealth() == 1) {
            //福豆
            price = sku.getIntegralUseHratio() + "";
            //隐藏使用积分价格
            saleJifenText.setVisibility(View.GONE);
        } else {
            //人民币
            price = sku.getCurrentPrice();
            // Other goods strike through their current price and show the deduction only when
            // score use is on with a nonzero ratio.
            if (sku.getUseScore() == 1 && sku.getIntegralSaleRatio() != 0) {
                saleJifenText.setVisibility(View.VISIBLE);
                saleJifenText.setText(getResources().getString(R.string.fudou_dikou) + sku.getIntegralSaleRatio() + getResources().getString(R.string.yuan));
            } else {
                saleJifenText.setVisibility(View.GONE);
            }
        }

        saleOriginalPriceText.setText("¥" + price);
        // Sets the paint flags outright, combining anti-alias and strike-through.
        saleOriginalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);


        //特卖活动倒计时开始
        if (saleStatus == 0) {
            //即将开始
            countdownHintText.setText(getResources().getString(R.string.time_to_sale_start));
        } else {
            //进行中
            countdownHintText.setText(getResources().getString(R.string.time_to_sale_end));
        }
        // The countdown is cleared before a new remaining time is set, so an old countdown does
        // not carry over when the sku or phase changes.
        countdownView.reset();
        // The remaining time comes from calcLeftTime, using the sale's begin, end and server
        // interval.
        countdownView.setLeftTime(calcLeftTime(productDetails.getData().getSale().getBeginTime(), productDetails.getData().getSale().getEndTime(), productDetails.getData().getSale().getInterval()));
        if (countdownView != null) {
            countdownView.setOnTimeOverListener(this);
        }

    }

    /**
     * 计算倒计时的剩余时间
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param interval  当前倒计时间隔
     * @return
     */
    private Long calcLeftTime(String beginTime, String endTime, long interval) {
        // Begin and end are parsed as longs, the same milliseconds compared in isSaleActive.
        Long beginTimeLong = Long.parseLong(beginTime);
        Long endTimeLong = Long.parseLong(endTime);
        // Local status 1 with server status 0 means the start countdown has just run out on this
        // screen, so the new countdown lasts the full sale, end minus begin; e.g. begin 1000 and
        // end 3601000 give 3600000.
        if (saleStatus == 1) {
            if (productDetails.getData().getSale().getStatus() == 0) {
                interval = endTimeLong - beginTimeLong;
            }
        } else if (saleStatus != 0) {
            interval = 0;
        }
        return interval;
    }

    /**
     * 显示推荐商品列表
     *
     * @param products 推荐商品
     */
    private void showRecommend(final List<RecommandProductBean> products) {
        // Shows the recommendation grid only when there is at least one product; otherwise the
        // section keeps its current visibility.
        if (products != null && products.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendAdapter = new MixedProductAdapter(this, products);
            LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(recommendAdapter);
            // Three items per row.
            recommendList.setLayoutManager(new GridLayoutManager(this, 3));
            GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                    .setVertical(R.dimen.seperator_size_x6)
                    .setColorResource(R.color.white).build();
            recommendList.addItemDecoration(decoration);
            recommendList.setAdapter(adapter);
            // A tap opens another details screen for that goods id, with non-live goods allowed.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    RecommandProductBean bean = products.get(position);
                    Intent intent = new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_id", bean.getGoodsId());
                    intent.putExtra("is_overdue_goods_show", true);
                    ProductDetailsActivity.this.startActivity(intent);
                }
            });
            // Recommendations come in one response, so paging and pull refresh are disabled.
            recommendList.setLoadMoreEnabled(false);
            recommendList.setPullRefreshEnabled(false);
        }
    }


    /**
     * 显示特权价
     *
     * @param index
     */
    private void showPrivilegePrice(int index) {
        // The privilege price is truncated to a whole number, e.g. 1999.9 shows "¥ 1999元起"; a zero
        // price or hidden prices hide both views.
        if (!priceHidden && productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() != 0) {
            privilegeRefText.setVisibility(View.VISIBLE);
            privilegeRefPriceText.setVisibility(View.VISIBLE);
            privilegeRefPriceText.setText("¥ " + (long) productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() + "元起");
        } else {
            privilegeRefText.setVisibility(View.GONE);
            privilegeRefPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示出厂指导价
     */
    private void showFactoryPrice(int index) {
        // Hidden prices or a zero factory guide price hide all four views.
        if (!priceHidden && productDetails.getData().getSku().get(index).getFactoryGuidePrice() != 0) {
            //特权价大于9999时出厂指导价显示在下方
            if (productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() != 0
                    && (long) productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() > 9999) {
                factoryGuideText.setVisibility(View.GONE);
                factoryGuidePriceText.setVisibility(View.GONE);
                factoryGuideBelowText.setVisibility(View.VISIBLE);
                factoryGuidPriceBelowView.setVisibility(View.VISIBLE);
            } else {
                factoryGuideText.setVisibility(View.VISIBLE);
                factoryGuidePriceText.setVisibility(View.VISIBLE);
                factoryGuideBelowText.setVisibility(View.GONE);
                factoryGuidPriceBelowView.setVisibility(View.GONE);
            }

            // Truncated to whole yuan; e.g. 2599.5 gives "¥ 2599元".
            String factoryGuidePrice = "¥ " + (long) productDetails.getData().getSku().get(index).getFactoryGuidePrice() + "元";
            SpannableString factoryGuidPriceSpan = new SpannableString(factoryGuidePrice);
            // The strike-through covers everything except the final "元", e.g. "¥ 2599" in "¥
            // 2599元".
            if (factoryGuidePrice.length() - 1 > 0) {
                factoryGuidPriceSpan.setSpan(new StrikethroughSpan(), 0, factoryGuidePrice.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            factoryGuidePriceText.setText(factoryGuidPriceSpan);
            // The same span goes to both the upper and lower slots; visibility decides which one
            // shows.
            factoryGuidPriceBelowView.setText(factoryGuidPriceSpan);
        } else {
            factoryGuideText.setVisibility(View.GONE);
            factoryGuidePriceText.setVisibility(View.GONE);
            factoryGuideBelowText.setVisibility(View.GONE);
            factoryGuidPriceBelowView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示运费还是包邮
     *
     * @param count
     */
    private void showFreight(int count) {
        // Total freight for count items from the freight template; no template means free
        // shipping.
        double totalFee = 0;
        if (productDetails.getData() == null || productDetails.getData().getFreightTemplateDetail() == null) {
            shippingFeeText.setText("包邮");
            return;
        }
        // Below the first-piece count only the first fee applies.
        if (count < productDetails.getData().getFreightTemplateDetail().getFirstPiece()) {
            totalFee = productDetails.getData().getFreightTemplateDetail().getFirstFee();
        } else {
            double firstPieceFee = productDetails.getData().getFreightTemplateDetail().getFirstFee();
            // Extra pieces are billed in whole renewal blocks, rounded up. E.g. first piece 2,
            // first fee 10, renew piece 3, renew fee 4 and count 7: (7 - 2) / 3 = 1.67, ceil gives
            // 2, total 10 + 2 × 4 = 18.00.
            double fee = (count - productDetails.getData().getFreightTemplateDetail().getFirstPiece()) * 1.0 / productDetails.getData().getFreightTemplateDetail().getRenewPiece();
            double nowFee = Math.ceil(fee);
            double renewFee = productDetails.getData().getFreightTemplateDetail().getRenewFee();
            totalFee = firstPieceFee + nowFee * renewFee;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // A zero total shows "包邮"; health goods label the fee with the health-points unit, others
        // with the currency sign.
        if (totalFee != 0) {
            if (productDetails.getData().getIsHealth() == 1) {
                shippingFeeText.setText(df.format(totalFee) + "健康福豆");
            } else {
                shippingFeeText.setText("¥ " + df.format(totalFee));
            }

        } else {
            shippingFeeText.setText("包邮");
        }
    }

    /**
     * 设置限购数量说明
     */
    private void showLimitCount(ProductDetailsModel productDetails) {
        // Writes the limit text and, for a logged-in user, derives buyMin, buyMax and isFlashSale
        // from the remaining quota; a guest gets only the text and keeps the earlier range.
        limitedCountText.setVisibility(View.VISIBLE);
        if (UserSessionUtil.checkLoginState()) {
            // A nonzero product maximum adds the limit to the text.
            if ((productDetails.getData().getMaxBuyCount() != 0)) {
                //限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple) + getResources().getString(R.string.limited_count) + productDetails.getData().getMaxBuyCount() + "件");
            } else {
                //最低限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple));
            }
            // Remaining quota: e.g. maximum 5 and 3 already bought leave 2.
            pageCount = productDetails.getData().getMaxBuyCount() - productDetails.getData().getUserBuyCount();
            if (pageCount > 0) {
                // This test is true only when the quota is below the minimum; e.g. quota 2 with
                // minimum 3 blocks purchase.
                if (pageCount <= minBuyCount && pageCount != minBuyCount) {
                    //剩余可购数量小于最少起订数量
                    isFlashSale = true;
                } else {
                    buyMin = minBuyCount;
                    // Otherwise the range is minimum to the smaller of quota and sku maximum; e.g.
                    // quota 2, minimum 1 and sku maximum 10 give 1 to 2.
                    buyMax = pageCount > maxBuyCount ? maxBuyCount : pageCount;
                    isFlashSale = false;
                }

            } else {
                // A quota of zero or less blocks purchase unless the product has no maximum, in
                // which case the sku limits apply.
                if (productDetails.getData().getMaxBuyCount() == 0) {
                    buyMin = minBuyCount;
                    buyMax = maxBuyCount;
                    isFlashSale = false;
                } else {
                    isFlashSale = true;
                }
            }
        } else {
            //最低限购
            limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple));
        }
    }

    private void refreshLimitCount() {
        // Rewrites only the limit text from the current minNumText, without recomputing the quota.
        if (productDetails != null) {
            if ((productDetails.getData().getMaxBuyCount() != 0)) {
                //限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple) + getResources().getString(R.string.limited_count) + productDetails.getData().getMaxBuyCount() + "件");
            } else {
                //最低限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple));
            }
        }
    }


    /**
     * 根据规格是否有货更新规格选项的状态
     *
     * @param index 大类的标号
     */
    private void updateSkuButton(int index, int childIndex, int skuIndex) {
        // Expects the option row of group index at child position index × 2 + 1 of the selection
        // view; an option is clickable with normal styling when the matched sku's getBought is
        // nonzero, greyed and unclickable otherwise.
        FlowLayout flowLayout = (FlowLayout) skuSelectView.getChildAt((index * 2) + 1);
        RadioButton childButton = (RadioButton) flowLayout.getChildAt(childIndex);
        if (productDetails.getData().getSku().get(skuIndex).getBought() != 0) {
            //有货
            childButton.setClickable(true);
            childButton.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
            childButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            childButton.setBackgroundResource(R.drawable.product_property_bg);
        } else {
            //售完
            childButton.setClickable(false);
            childButton.setTextColor(getResources().getColor(R.color.text_half_alpha_999999));
            childButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            childButton.setBackgroundResource(R.drawable.product_property_bg_no_stock);
        }
    }


    /**
     * 构建全部的规格信息
     *
     * @param key
     */
    private void buildSkuMap(String key) {
        // Fills paramsMap with group id to option key for every option key that appears in the
        // given model number.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // Model numbers are option keys each ending in "e"; splitting on "e" and re-adding it
        // yields the keys, e.g. "3e7e" gives "3e" and "7e".
        String[] split = key.split("e");
        List<ProductBean.SkuModelListBean> skuModelList = productDetails.getData().getSkuModelList();
        // Groups without options are skipped, and a product without groups leaves the map
        // unchanged.
        if (skuModelList == null || skuModelList.size() <= 0) return;
        for (int i = 0; i < skuModelList.size(); i++) {
            if (skuModelList.get(i).getChildList() == null || skuModelList.get(i).getChildList().size() == 0) {
                continue;
            }
            for (int j = 0; j < skuModelList.get(i).getChildList().size(); j++) {
                //开始循环和 key里面是否包含modelNumberKey的字段
                for (int k = 0; k < split.length; k++) {
                    String modelNumberKey = split[k];
                    modelNumberKey = modelNumberKey + "e";
                    if (modelNumberKey.equals(skuModelList.get(i).getChildList().get(j).getModelNumberKey())) {
                        paramsMap.put(skuModelList.get(i).getChildList().get(j).getPid() + "", skuModelList.get(i).getChildList().get(j).getModelNumberKey());
                    }
                }
            }
        }

    }

    /**
     * 根据SKU的构成种类来判断用不用的方法
     */
    private void selectByCount() {
        // Picks the stock-greying routine by the number of chosen groups; an empty map or more
        // than three groups does nothing.
        if (paramsMap == null || paramsMap.size() == 0) return;
        switch (paramsMap.size()) {
            case 1:
                selectSingleLevel();
                break;
            case 2:
                selectTwoLevels();
                break;
            case 3:
                selectThreeLevels();
                break;
        }
    }

    /**
     * 处理两位规格组合的方法
     */
    private void selectTwoLevels() {
        // Each group is refreshed against the option chosen in the other one.
        selectSkuPair(1, 0);
        selectSkuPair(0, 1);
    }

    /**
     * 处理三维SKU规格的方法
     */
    private void selectThreeLevels() {
        // Each group in turn is refreshed against the options chosen in the other two.
        selectSkuCombination(0, 1, 2);
        selectSkuCombination(1, 0, 2);
        selectSkuCombination(2, 0, 1);
    }

    /**
     * 处理三维规格
     *
     * @param index1
     * @param index2
     * @param index3
     */
    private void selectSkuCombination(int index1, int index2, int index3) {
        // For every option of group index1, any sku whose model number contains the chosen keys of
        // the other two groups and that option's key decides the option's stock state.
        String skuIndex1 = paramsMap.get(productDetails.getData().getSkuModelList().get(index2).getId() + "");
        String skuIndex2 = paramsMap.get(productDetails.getData().getSkuModelList().get(index3).getId() + "");
        for (int j = 0; j < productDetails.getData().getSkuModelList().get(index1).getChildList().size(); j++) {
            for (int k = 0; k < productDetails.getData().getSku().size(); k++) {
                if (productDetails.getData().getSku().get(k).getModelNumber().contains(skuIndex1)
                        && productDetails.getData().getSku().get(k).getModelNumber().contains(skuIndex2)
                        && productDetails.getData().getSku().get(k).getModelNumber().contains(productDetails.getData().getSkuModelList().get(index1).getChildList().get(j).getModelNumberKey())) {
                    updateSkuButton(index1, j, k);
                }
            }
        }
    }

    /**
     * 处理双重规格
     *
     * @param changedPosition 需要更新状态的规格大类的index
     * @param changingIndex   已选规格大类的index
     */
    private void selectSkuPair(int changedPosition, int changingIndex) {
        // For every option of changedPosition, any sku whose model number contains the other
        // group's chosen key and that option's key decides the option's stock state.
        String pid = productDetails.getData().getSkuModelList().get(changingIndex).getId() + "";
        String modelNumberKey = paramsMap.get(pid);
        for (int j = 0; j < productDetails.getData().getSkuModelList().get(changedPosition).getChildList().size(); j++) {
            for (int k = 0; k < productDetails.getData().getSku().size(); k++) {
                if (productDetails.getData().getSku().get(k).getModelNumber().contains(modelNumberKey)
                        && productDetails.getData().getSku().get(k).getModelNumber().contains(productDetails.getData().getSkuModelList().get(changedPosition).getChildList().get(j).getModelNumberKey())) {
                    updateSkuButton(changedPosition, j, k);
                }
            }
        }
    }

    /**
     * 处理单规格商品
     */
    private void selectSingleLevel() {
        // With one group, an option matches a sku only when its key equals the whole model number.
        for (int j = 0; j < productDetails.getData().getSkuModelList().get(0).getChildList().size(); j++) {
            for (int k = 0; k < productDetails.getData().getSku().size(); k++) {
                if (productDetails.getData().getSkuModelList().get(0).getChildList().get(j).getModelNumberKey().equals(productDetails.getData().getSku().get(k).getModelNumber())) {
                    updateSkuButton(0, j, k);
                }
            }
        }
    }

    /**
     * 查找当前选择的是哪个sku
     *
     * @return
     */
    private ProductBean.SkuBean findSelectedSku() {
        // Returns the first sku whose model number contains every chosen option key, or null when
        // none does.
        ProductBean.SkuBean skuBean = null;
        //拼接处key
        StringBuilder key = new StringBuilder();
        // Keys are joined in HashMap iteration order, so the sku match below must not depend on
        // order.
        if (paramsMap != null && paramsMap.size() != 0) {
            for (String keyItem : paramsMap.keySet()) {
                key.append(paramsMap.get(keyItem));
            }
        }

        //在skulist中查找是否包含
        List<ProductBean.SkuBean> skuList = productDetails.getData().getSku();
        // Each token gets its "e" back before matching, e.g. "3e7e" matches a model number "7e3e"
        // as well. An empty map yields one empty token, which becomes "e" and matches the first
        // model number containing "e".
        String[] split = key.toString().split("e");
        for (int i = 0; i < skuList.size(); i++) {
            for (int j = 0; j < split.length; j++) {
                String modelNumber = split[j] + "e";
                if (skuList.get(i).getModelNumber().contains(modelNumber)) {
                    // A sku is accepted only when the loop reaches the last token without a miss.
                    if (j == split.length - 1) {
                        skuBean = skuList.get(i);
                    }
                } else {
                    break;
                }
            }
            if (skuBean != null)
                break;
        }
        return skuBean;
    }
 
    @ViewInject(id = R.id.tv_product_hint)
    private TextView productHintText;








    @ViewInject(id = R.id.tv_hint_content)
    private TextView hintContentText;

    /**
     * Quantity text of the current dialog; null until the first dialog, in which case the order
     * paths parse the quantity from numSelectText.
     */
    private TextView buyCountView;
    private TextView titleHintText;

    /**
     * Sets the bottom bar for the given stock state; every call starts from cart and buy-now shown
     * and the no-stock button hidden.
     */
    private void updateBuyButtons(boolean isStock) {
        noStockButton.setVisibility(View.GONE);
        addCartButton.setVisibility(View.VISIBLE);
        buyNowButton.setVisibility(View.VISIBLE);
        // Flash-sale goods hand the flash button to updateFlashSaleButton.
        if (productDetails.getData().getSale() != null) {
            flashSaleButton.setVisibility(View.VISIBLE);
            updateFlashSaleButton(isStock, flashSaleButton);
        } else {
            if (isStock) {
                // Health goods use the single buy button: the limit style when the quota blocks
                // purchase, the buy style otherwise.
                if (productDetails.getData().getIsHealth() == 1) {
                    if (isFlashSale) {
                        buyButton.setBackgroundResource(R.mipmap.xzgm_pic1);
                        buyButton.setText(getResources().getString(R.string.limited_buy));
                        buyButton.setClickable(true);
                    } else {
                        buyButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                        buyButton.setText(getResources().getString(R.string.to_buy));
                        buyButton.setClickable(true);
                    }
                } else {
                    if (isFlashSale) {
                        addCartButton.setBackgroundResource(R.mipmap.xzgm_pic);
                        addCartButton.setText(getResources().getString(R.string.limited_buy));
                        addCartButton.setClickable(true);
                    } else {
                        // Non-health goods use the cart button for isDelivery 0 with visible
                        // prices, and the buy button in all other cases.
                        if (isDelivery == 0 && !priceHidden) {
                            addCartButton.setBackgroundResource(R.mipmap.jrgwc_pic);
                            addCartButton.setText(getResources().getString(R.string.add_to_shopcart));
                            addCartButton.setClickable(true);
                        } else {
                            buyButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                            buyButton.setText(getResources().getString(R.string.to_buy));
                            buyButton.setClickable(true);
                        }
                    }
                }
            } else {
                // Out of stock greys out the relevant button; for cart-type goods the no-stock
                // button replaces both the cart and buy-now buttons.
                if (productDetails.getData().getIsHealth() == 1) {
                    buyButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                    buyButton.setText(getResources().getString(R.string.no_stock));
                    buyButton.setClickable(false);
                } else {
                    if (isDelivery == 0 && !priceHidden) {
                        addCartButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                        addCartButton.setText(getResources().getString(R.string.no_stock));
                        addCartButton.setClickable(false);
                        noStockButton.setVisibility(View.VISIBLE);
                        addCartButton.setVisibility(View.GONE);
                        buyNowButton.setVisibility(View.GONE);
                    } else {
                        buyButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                        buyButton.setText(getResources().getString(R.string.no_stock));
                        buyButton.setClickable(false);
                    }
                }
            }
        }
    }



    /**
     * Styles the passed button by sale phase; for a non-live product shown as overdue it only
     * disables actionButton, when one exists, and leaves the passed button as it was.
     */
    private void updateFlashSaleButton(boolean isStock, Button flashSaleButton) {
        if (allowNonLive && !productDetails.getData().getIsOnlive().equals("1")) {
            overdueButton.setVisibility(View.VISIBLE);
            if (actionButton != null) {
                actionButton.setText(getResources().getString(R.string.overdue));
                actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                actionButton.setClickable(false);
                actionButton.setEnabled(false);
            }
        } else {
            overdueButton.setVisibility(View.GONE);
            // Before the start the button offers a reminder, or shows it as already set.
            if (saleStatus == 0) {// 未开售
                if (!isFlashSaleReminded) {// 未设置提醒
                    flashSaleButton.setBackgroundResource(R.drawable.gradient_bg_0c8aff_10cafe);
                    flashSaleButton.setText(R.string.flash_sale_remind);
                } else {// 已设置提醒
                    flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                    flashSaleButton.setText(R.string.flash_sale_reminded);
                }
            } else if (saleStatus == 1) {// 开售中
                // While running, the button depends on stock; any other phase shows the sale as
                // ended.
                if (isStock) {// 有库存
                    flashSaleButton.setBackgroundResource(R.drawable.gradient_bg_ff3405_e83a42);
                    flashSaleButton.setText(R.string.to_flash_sale);
                } else {// 无库存
                    flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                    flashSaleButton.setText(R.string.falsh_sale_no_stock);
                }
            } else {// 已结束
                flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                flashSaleButton.setText(R.string.falsh_sale_end);
            }
        }
    }

    /**
     * Rebuilds the description web view and loads the detail page from the H5 base URL; the
     * description itself is handed over when the page navigates to the product_detail scheme link.
     */
    private void initWebView() {
        // 显示正在加载
        ViewUtils.showView(loadingLayout, true);
        productUrl = UrlConfig.h5BaseUrl + "html/product_detail.html";
        // Any previous web view is detached and destroyed before a new one replaces it.
        if (webView != null) {
            containerLayout.removeView(webView);
            webView.destroy();
        }
        // Built on the application context and sized to fill the container.
        webView = new WuFuWebView(getApplicationContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(fl);
        // The container is emptied so only the new web view remains.
        if (webView.getParent() == null) {
            containerLayout.removeAllViews();
            containerLayout.addView(webView);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the navigation from happening; instead the description
                // bytes are Base64 encoded and passed to the page's show function through
                // javascript.
                if (url.startsWith("wufu://webview/product_detail")) {
                    webView.loadUrl("javascript: show('" + Base642.encode(
                            productDetails.getData().getDescription().getBytes()) + "')");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading overlay shown before the bind ends here.
                super.onPageFinished(view, url);
                ViewUtils.showView(loadingLayout, false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });

        webView.loadUrl(productUrl);
    }

    /**
     * First banner setup: builds the pager manager with the shared handler, routes pager touches
     * to onTouch and starts autoplay after 3000 ms.
     */
    public void bindViewPagerItem(ViewPager viewPager, LinearLayout linearLayout, ArrayList<ViewPagerBeseBean> images) {
        viewPagerManager = new ViewpagerManager(this, images, viewPager, handler);
        viewPagerManager.initImageViews(false);
        viewPagerManager.initCircleViews(linearLayout, ViewpagerManager.dotStyle);
        viewPagerManager.setViewPagerClickListener(this);
        viewPagerManager.setAdapter();
        viewPagerManager.addOnPageChangeListener();
        viewPagerManager.setCurrentItem(0);
        productViewPager.setOnTouchListener(this);
        handler.postDelayed(autoPlayTask, 3000);
    }

    /**
     * Stops autoplay, rebuilds the image and dot views and refreshes the adapter, then restarts
     * autoplay; falls back to a full setup when no manager exists yet.
     */
    private void refreshViewPager(ViewPager viewPager, LinearLayout linearLayout, ArrayList<ViewPagerBeseBean> images) {
        if (viewPagerManager != null) {
            handler.removeCallbacks(autoPlayTask);
            viewPagerManager.initImageViews(false);
            viewPagerManager.initCircleViews(linearLayout, ViewpagerManager.dotStyle);
            viewPagerManager.refreshAdapter();
            viewPagerManager.notifyDataChange();
            handler.postDelayed(autoPlayTask, 3000);
        } else {
            bindViewPagerItem(viewPager, linearLayout, images);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch pauses autoplay and release or cancel restarts the 3000 ms wait; returning false
        // leaves the swipe to the pager.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, 3000);
                break;
            case MotionEvent.ACTION_UP:// 松开
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, 3000);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // One handler for every clickable view on the page, in the dialogs and in the options
        // popup.
        switch (v.getId()) {
            case R.id.rl_coupon:
                // Shows the coupon list, or a toast when none were loaded.
                showCouponDialog();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_to_top:
                // isAutoScroll is cleared before the check so the tab listener does not start
                // another scroll.
                scrollView.fullScroll(View.FOCUS_UP);
                isAutoScroll = false;
                checkGroup.check(R.id.cb_product);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_shoucang:
            case R.id.rl_to_collect:
                // Favouriting needs a login; guests are sent to the login screen.
                if (UserSessionUtil.checkLoginState()) {
                    toggleCollection();
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                break;
            case R.id.btn_to_buy:
            case R.id.btn_add_shopcart:
                // A blocked quota shows the hint; otherwise the sku dialog opens in add-to-cart
                // form.
                if (isFlashSale) {
                    showLimitHint(getResources().getString(R.string.limited_buy_hint));
                } else {
                    if (productDetails != null && productDetails.getData() != null) {
                        showPropertyDialog();
                    }
                }
                break;
            case R.id.rl_promotion:
                showPromotionDialog();
                break;
            case R.id.rl_property:
            // The no-stock button also opens the dialog, so another sku can be chosen.
            case R.id.btn_no_stock:
                if (productDetails != null && productDetails.getData() != null) {
                    showPropertyDialog();
                }
                break;
            case R.id.rl_promise:
                showPromiseDialog();
                break;
            case R.id.rl_to_shopcart:
                ShopCartActivity.actionStart(this);
                break;
            case R.id.btn_to_buy_now:
                // Set before the dialog is built so its confirm button reads as buy-now.
                isBuyNowClicked = true;
            if (isFlashSale) {
                showLimitHint(getResources().getString(R.string.limited_buy_hint));
            } else {
                if (productDetails != null && productDetails.getData() != null) {
                    showPropertyDialog();
                }
            }
            break;
            case R.id.btn_flash_sale:
                // Before the start the button sets a reminder, once per sale and only for a
                // logged-in user; while running it opens the dialog when the quota allows and the
                // selected sku has sale inventory.
                if (productDetails.getData().getSale() != null) {
                    if (saleStatus == 0) {// 未开售
                        if (!isFlashSaleReminded) {// 未设置提醒
                            // 登录
                            if (UserSessionUtil.checkLoginState()) {
                                addFlashRemind();
                            } else {
                                LoginActivity.actionStart(this, 1, 1);
                            }
                        }
                    } else if (saleStatus == 1) {// 开售中
                        if (isFlashSale) {
                            showLimitHint(getResources().getString(R.string.limited_buy_hint));
                        } else {
                            if (selectedSku != null && selectedSku.getSaleInventory() > 0) {
                                if (productDetails != null && productDetails.getData() != null) {
                                    showPropertyDialog();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.tv_detail_pop_home:// 首页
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
                // Leaving for the history screen counts as leaving the product for the dwell
                // check.
                checkLeaveRecord();
                if (UserSessionUtil.checkLoginState()) {
                    startActivity(new Intent(this, BrowseHistoryActivity.class));
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                LogUtil.e("pop goto history ..........");
                break;
            case R.id.btn_complete:
                if (buyDialog != null && buyDialog.isShowing()) {
                    buyDialog.dismiss();
                }
                break;
            case R.id.btn_promise_done:
                if (promiseDialog != null) {
                    promiseDialog.dismiss();
                }
                break;
            case R.id.btn_promotion_done:
                if (promotionDialog != null) {
                    promotionDialog.dismiss();
                }
                break;
            case R.id.btn_go_home:
                MainActivity.actionStart(this, true);
                finish();
                break;
            case R.id.btn_reload:
                // Hides the no-network screen and repeats the whole load.
                setNoNetVisible(false);
                loadDetails(goodsId);
                break;
            case R.id.ib_options:
                showOptionsPopup();
                break;
            case R.id.ib_share:// 分享
                // Share needs loaded details. From API 23 the share dialog opens only from
                // onRequestPermissionsResult when every requested permission is granted; older
                // versions open it at once.
                if (productDetails != null) {
                    prepareShareMedia(defaultUrl);
                    if (Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 123);
                    } else {
                        showShareDialog();
                    }
                } else {
                    ToastUtil.showToast(this, "商品数据未加载完成");
                }
                break;
            case R.id.ib_subtract:
                // Decrements only above both 1 and the sku minimum, then refreshes the subtract
                // button and freight.
                if (quantity > 1 && quantity > minBuyCount) {// 数量大于1
                    quantity--;
                    buyCountView.setText("" + quantity);
                    numSelectText.setText(quantity + "件");
                }
                updateSubtractButton(productDetails.getData().getSku().get(selectedSkuIndex).getMinBuyCount());
                showFreight(quantity);
                break;
            case R.id.ib_add:
                // Products with hidden prices can be bought one at a time only.
                if (priceHidden) {
                    ToastUtil.showToast(this, getString(R.string.single_buy_hint));
                    return;
                }
                // No upper cap here; the limit is checked when the dialog's confirm button is
                // pressed.
                quantity++;
                buyCountView.setText("" + quantity);
                numSelectText.setText(quantity + "件");
                updateSubtractButton(productDetails.getData().getSku().get(selectedSkuIndex).getMinBuyCount());
                showFreight(quantity);
                break;
            case R.id.btn_add_cart:
                // A blocked quota shows the limit and closes the dialog.
                if (isFlashSale) {
                    showLimitHint(getResources().getString(R.string.limited_count_buy_hint) + productDetails.getData().getMaxBuyCount() + "件");
                    if (skuDialog != null && skuDialog.isShowing()) {
                        skuDialog.dismiss();
                    }
                } else {
                    if (UserSessionUtil.checkLoginState()) {
                        // Recomputes buyMin and buyMax before the range check.
                        showLimitCount(productDetails);
                        // An out-of-range quantity is reset to buyMax instead of ordered; e.g.
                        // range 1 to 3 with quantity 5 becomes 3 and the dialog closes.
                        if (!isQuantityInRange()) {
                            resetToMaxBuyCount();
                            return;
                        }
                        // Order routing: a flash sale either sets a reminder or submits a flash
                        // order. Otherwise a health product (isHealth 1) buys at once, a hidden
                        // price goes to submitKangYangCardOrder, and isDelivery 0 adds to cart unless
                        // buy-now was tapped. Any other delivery type buys at once.
                        if (productDetails.getData().getSale() != null) {// 闪购
                            // Inside the dialog a not-yet-started sale still sets the reminder,
                            // and a running sale submits a flash order with the sale id when the
                            // sku has sale inventory.
                            if (saleStatus == 0) {// 未开售
                                if (!isFlashSaleReminded) {// 未设置提醒
                                    // 登录
                                    if (UserSessionUtil.checkLoginState()) {
                                        addFlashRemind();
                                    } else {
                                        LoginActivity.actionStart(this, 1, 1);
                                    }
                                }
                            } else if (saleStatus == 1) {// 开售中
                                if (isFlashSale) {
                                    showLimitHint(getResources().getString(R.string.limited_buy_hint));
                                } else {
                                    if (selectedSku != null && selectedSku.getSaleInventory() > 0) {
                                        submitOrder(true);
                                    }
                                }
                            }
                        } else {
                            if (productDetails.getData().getIsHealth() == 1) {// 保健品
                                buyNow();
                            } else {
                                if (priceHidden) {
                                    submitKangYangCardOrder();
                                } else {
                                    if (isDelivery == 0) {
                                        if (isBuyNowClicked) {
                                            submitOrder(false);
                                        } else {
                                            addToCart();
                                        }
                                    } else {
                                        buyNow();
                                    }
                                }
                            }
                        }
                    } else {
                        LoginActivity.actionStart(this, 1, 1);
                    }
                }
                break;
            case R.id.ib_close:// 关闭dialog
                if (skuDialog != null && skuDialog.isShowing()) {
                    skuDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
   /**
    * Opens the card order screen with the product, sku and quantity; each value comes from the
    * dialog views when they exist, otherwise from the model or the page's "N件" quantity text.
    */
   private void  submitKangYangCardOrder(){
       String skuNo = "";
       if (hasSkuModels){
           if (skuNumberView == null) {
               skuNo = findSelectedSku().getSkuNumber();
           } else {
               skuNo = skuNumberView.getText().toString();
           }
       }else {
           if (skuNumberView == null) {
               skuNo = productDetails.getData().getSku().get(0).getSkuNumber();
           } else {
               skuNo = skuNumberView.getText().toString();
           }
       }
       String skuName;
       if (selectText == null) {
           skuName = productDetails.getData().getSku().get(0).getSkuTitle();
       } else {
           skuName = selectText.getText().toString();
       }
       KangYangCardBean KangYangCardBean = new KangYangCardBean(productDetails.getData().getName(), skuName,
               productDetails.getData().getSupplierName(), productDetails.getData().getImg(),
               productDetails.getData().getId(), productDetails.getData().getSupplierId(), skuNo);
       final String countStrValue = numSelectText.getText().toString();
       // The page text has the form "N件"; the part before "件" is the count, e.g. "3件" gives "3".
       int index = countStrValue.indexOf("件");
       String countStr;
       if (buyCountView == null) {
           countStr = countStrValue.substring(0, index);
       } else {
           countStr = buyCountView.getText().toString();
       }
       KangYangCardSubmitOrderActivity.actionStart(this, KangYangCardBean, Integer.parseInt(countStr));
   }






    // 加载sku的弹出框


    private void addFlashRemind() {
        // Registers a start reminder for the current flash sale; on success the page button and,
        // when the dialog is open, its confirm button switch to the reminded style.
        MyRequestModel rm = new MyRequestModel();
        rm.put("flashId", productDetails.getData().getSale().getId());
        rm.put("goodsId", goodsId);
        OkhttpUtil.post("/saleCenter/member/v1/flashRemind/addRemind", rm, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog(getResources().getString(R.string.loading));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                LogUtils.e("设置提醒 :" + object);
                ResponseModel o = JsonUtil.json2Object(object, ResponseModel.class);
                if (o != null) {
                    // Codes 60004 and 60005 send the user to login; any other code shows the
                    // server message.
                    if (o.getCode() == 10000) {
                        showRemindAddedDialog();
                        isFlashSaleReminded = true;
                        flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                        flashSaleButton.setText(R.string.flash_sale_reminded);
                        if (skuDialog != null && skuDialog.isShowing()) {
                            actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                            actionButton.setText(R.string.flash_sale_reminded);
                        }
                    } else if (o.getCode() == 60005 || o.getCode() == 60004) {
                        LoginActivity.actionStart(ProductDetailsActivity.this, 1);
                    } else {
                        com.fentaren.o2o.newo2o.utils.ToastUtil.showToast(ProductDetailsActivity.this, o.getMsg());
                    }
                } else {
                    com.fentaren.o2o.newo2o.utils.ToastUtil.showToast(ProductDetailsActivity.this, "加载数据失败，请稍候重试");
                }
            }
        });
    }

    /**
     * 设置秒杀提醒成功后弹出提示框
     */

    private void showRemindAddedDialog() {
        // Confirmation after a reminder is set; the action button opens the reminder list with
        // mode 2.
        BaseDialog dialog = new BaseDialog(this);
        if (dialogInflater == null)
            dialogInflater = LayoutInflater.from(this);
        View view = dialogInflater.inflate(R.layout.dialog_common_content, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        TextView contentText = (TextView) view.findViewById(R.id.tv_message);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        TextView actionText = (TextView) view.findViewById(R.id.tv_sure);

        titleText.setText("已加入我的提醒！");
        contentText.setText("记得准时开抢,好货勿错过");
        cancelText.setText("确定");
        actionText.setText("查看提醒");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FlashRemindActivity.actionStart(ProductDetailsActivity.this, 2);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with code 0 and a data intent for requests 1 or 2 reload the details.
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                case 1:
                    loadDetails(goodsId);
                    break;
                case 2:
                    loadDetails(goodsId);
                    break;
            }

        }
    }

    /***
     *
     * 如果商品未被收藏则收藏
     * 如果商品已经被收藏则取消收藏
     */

    private void toggleCollection() {
        // Sends type 0 when the box is checked and 1 when it is not; on success both check boxes
        // flip.
        MyRequestModel rm = new MyRequestModel();
        rm.put("goodsId", productDetails.getData().getId());
        rm.put("type", collectCheckBox.isChecked() ? 0 : 1);
        rm.put("userId", UserSessionUtil.getUserInfo().getUid());
        OkhttpUtil.post("/userCenter/member/v1/collect/switchOnCollection", rm, new OkhttpUtil.OkhttpCallback() {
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
            public void onSuccess(String object) {
                super.onSuccess(object);
                LogUtil.e("收藏商品：" + object);
                ResponseModel o = JsonUtil.json2Object(object, ResponseModel.class);

                if (o.getCode() == 10000) {
                    // The toast text is picked before the flip, so it describes the action just
                    // taken.
                    ToastUtil.showToast(ProductDetailsActivity.this, collectCheckBox.isChecked() ? "取消收藏成功" : "收藏成功");

                    collectCheckBox.setChecked(!collectCheckBox.isChecked());
                    collectCheckBoxAlt.setChecked(!collectCheckBoxAlt.isChecked());
                } else if (o.getCode() == 60004 || o.getCode() == 60005) {
                    LoginActivity.actionStart(ProductDetailsActivity.this, 1, 1);
                } else {
                    ToastUtil.showToast(ProductDetailsActivity.this, collectCheckBox.isChecked() ? "取消收藏失败" : "收藏失败");
                }

            }
        });
    }

    /**
     * 提示限购并将购买数量重置为限购数量
     */
    private void resetToMaxBuyCount() {
        // Shows the limit with buyMax, sets the quantity to buyMax in the dialog and on the page,
        // refreshes freight and closes the dialog.
        showLimitHint(getResources().getString(R.string.limited_count_buy_hint) + buyMax + "件");
        quantity = buyMax;
        // Expects the dialog's quantity view to exist, as it does when this runs from the confirm
        // button.
        buyCountView.setText("" + quantity);
        numSelectText.setText(quantity + "件");
        updateSubtractButton(productDetails.getData().getSku().get(selectedSkuIndex).getMinBuyCount());
        showFreight(quantity);

        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
    }

    /**
     * 在弹出框里面检测购买的数量是否在限购的范围内
     * 如果在范围内则,则返回true,否则返回false
     */
    private boolean isQuantityInRange() {
        // Inclusive range check, buyMin ≤ count ≤ buyMax; e.g. with 2 to 5, 5 passes and 6 fails.
        int index = numSelectText.getText().toString().indexOf("件");
        int ct = Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString());
        return ct > buyMin - 1 && ct < buyMax + 1;
    }


    private void showLimitHint(String hint) {

        // Builds the toast view once and only swaps its text on later calls.
        if (inflater == null) inflater = LayoutInflater.from(this);

        if (headerView == null) {
            headerView = inflater.inflate(R.layout.limit_hint_layout, null, false);
        }
        TextView tv = (TextView) headerView.findViewById(R.id.tv_hint);
        tv.setText(hint);
        final Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(headerView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // The dialog opens only when every result is granted; the loop stops at the first
                // denial.
                if (grantResults.length > 0) {
                    boolean fl = false;
                    for (int result : grantResults) {
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            fl = true;
                        } else {
                            fl = false;
                            break;
                        }
                    }
                    if (fl) {
                        showShareDialog();
                    }
                }
                break;
        }
    }

    /**
     * 设置分享的内容和图片
     */
    private void prepareShareMedia(String thumImg) {
        // The share link is h5GoodsUrl plus the product id, or empty when there is no URL; the
        // thumbnail is the first picture of the first sku, or the app icon.
        String shareUrl = productDetails.getData().getH5GoodsUrl() != null ? (productDetails.getData().getH5GoodsUrl() + productDetails.getData().getId()) : "";

        shareImage = new UMWeb(shareUrl);
        shareImage.setTitle(productDetails.getData().getName());
        shareImage.setDescription("我在示例购物平台发现了一个不错的商品，赶快来看看吧！");
        if (productDetails.getData().getSku() != null && productDetails.getData().getSku().get(0) != null && productDetails.getData().getSku().get(0).getPicData() != null && productDetails.getData().getSku().get(0).getPicData().size() > 0 && productDetails.getData().getSku().get(0).getPicData().get(0) != null) {
            shareImage.setThumb(new UMImage(this, productDetails.getData().getSku().get(0).getPicData().get(0)));
        } else {
            shareImage.setThumb(new UMImage(this, R.mipmap.icon));
        }
    }

    /**
     * 弹出分享的自定义对话框
     */
    private void showShareDialog() {
        // Built bottom-aligned and full width on the first call, with the QR card view; later
        // calls only show it.
        if (customDialog == null) {
            customDialog = new ShareDialog(this, shareImage, shareListener, createQrcodeView());
            Window win = customDialog.getWindow();
            win.setWindowAnimations(R.style.dialog_anim);
            win.setGravity(Gravity.BOTTOM);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            customDialog.onWindowAttributesChanged(lp);
            customDialog.setCanceledOnTouchOutside(true);
        }
        customDialog.show();
    }

    /**
     * 动态生成二维码显示的图片
     *
     * @return 返回实现显示二维码图片的布局
     */
    private View createQrcodeView() {
        // Built once: product image, name, price in the same forms as the page, and a QR code of
        // the product link.
        if (popupView == null) {
            popupView = getLayoutInflater().inflate(R.layout.product_qrcode, null);
            RoundCornerImageView ivPreview = (RoundCornerImageView) popupView.findViewById(R.id.iv_preview);
            ivPreview.setRadius(getResources().getDimensionPixelSize(R.dimen.x20), true);
            if (productDetails.getData().getSku() != null && productDetails.getData().getSku().get(0) != null && productDetails.getData().getSku().get(0).getPicData() != null && productDetails.getData().getSku().get(0).getPicData().size() > 0 && productDetails.getData().getSku().get(0).getPicData().get(0) != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load(productDetails.getData().getSku().get(0).getPicData().get(0)).apply(options).into(ivPreview);
            } else {
                ivPreview.setImageResource(R.mipmap.icon);
            }
            ((TextView) popupView.findViewById(R.id.tv_name)).setText(tvProductName.getText());
            LinearLayout layoutPrice = (LinearLayout) popupView.findViewById(R.id.ll_price);
            // Hidden prices hide the price block of the card as well.
            if (priceHidden) {
                layoutPrice.setVisibility(View.GONE);
            } else {
                layoutPrice.setVisibility(View.VISIBLE);
                ((TextView) popupView.findViewById(R.id.tv_price)).setText(productDetails.getData() != null && productDetails.getData().getSku() != null && productDetails.getData().getSku().size() > 0 && productDetails.getData().getSku().get(0) != null ? (productDetails.getData().getIsHealth() == 1 ? new DecimalFormat("0").format(productDetails.getData().getSku().get(0).getIntegralUseHratio()) : (hasMore ? ((productDetails.getData().getSku().get(0).getCurrentPrice()).equals("") ? "0" : (int) (Float.parseFloat(productDetails.getData().getSku().get(0).getCurrentPrice())) + "") : productDetails.getData().getSku().get(0).getCurrentPrice())) : "0.00");
            }
            final ImageView ivQrcd = (ImageView) popupView.findViewById(R.id.iv_qrcode);
            // The QR code encodes h5GoodsUrl plus the product id, drawn at the x131 dimension in
            // both directions.
            if (productDetails.getData() != null && productDetails.getData().getH5GoodsUrl() != null) {
                final String url = productDetails.getData().getH5GoodsUrl() + productDetails.getData().getId();
                int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.x131);
                qrcodeBitmap = PhoneUtils2.generateBitmap(url, widthAndHeight, widthAndHeight, false);
                final LinearLayout llSaveImg = (LinearLayout) popupView.findViewById(R.id.ll_save_img);
                if (qrcodeBitmap != null) {
                    ivQrcd.setImageBitmap(qrcodeBitmap);
                    llSaveImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The save row is hidden while the card is captured, so the picture
                            // holds only the card, then shown again.
                            llSaveImg.setVisibility(View.INVISIBLE);
                            // The file name is the current time in milliseconds with ".jpg".
                            String fileName = System.currentTimeMillis() + ".jpg";
                            popupView.setDrawingCacheEnabled(true);
                            popupView.buildDrawingCache();
                            Bitmap cache = Bitmap.createBitmap(popupView.getDrawingCache(true));
                            PhoneUtils2.saveImageToGallery(ProductDetailsActivity.this, cache, fileName);
                            ToastUtil.showToast(ProductDetailsActivity.this, R.string.save_img_succ);
                            customDialog.dismiss();
                            popupView.destroyDrawingCache();
                            popupView.setDrawingCacheEnabled(false);
                            llSaveImg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // A card without a QR bitmap still opens, with an error toast.
            if (qrcodeBitmap == null) {
                ToastUtil.showToast(this, R.string.qrcode_gen_error);
            }
        }
        return popupView;
    }


    /**
     * 立即购买到填写订单界面,流程:判断用户是否登录
     */
    private void buyNow() {
        // Requires login; health goods go to the health order screen, all others to the virtual
        // order screen.
        if (UserSessionUtil.checkLoginState()) {
            if (productDetails.getData().getIsHealth() == 1) {
                submitHealthOrder();
            } else {
                submitVirtualOrder();
            }
        } else {
            LoginActivity.actionStart(this, 1, 1);
        }
    }

    private void submitHealthOrder() {
        // Quantity comes from the dialog when it exists, else from the page's "N件" text; the sku
        // number from the dialog, the selection or the first sku.
        int index = numSelectText.getText().toString().indexOf("件");
        int GoodsId = productDetails.getData().getId();
        int number = Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString());
        String skuNumber = hasSkuModels ? (skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString())
                : (skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber() : skuNumberView.getText().toString());
        // The dialog is closed before the order screen starts.
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
        HSubmitOrderActivity.actionStart(this, GoodsId, number, skuNumber);
    }

    /**
     * 提交购买的订单
     */
    private void submitVirtualOrder() {
        // Passes goods, type, supplier, sku number, quantity and promotionType to the virtual
        // order screen, marked as virtual.
        Intent i = new Intent(this, VirtualOrderSubmitActivity.class);
        i.putExtra("goods_id", productDetails.getData().getId());
        i.putExtra("goods_typeId", productDetails.getData().getGoodsTypeId() + "");
        i.putExtra("is_virtual", true);
        i.putExtra("supplier_id", productDetails.getData().getSupplierId());
        if (hasSkuModels) {
            i.putExtra("sku_number", skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString());
        } else {
            i.putExtra("sku_number", skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber() : skuNumberView.getText().toString());
        }
        int index = numSelectText.getText().toString().indexOf("件");
        i.putExtra("number", Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString()));
        i.putExtra("sale_type", promotionType);
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
        startActivity(i);
    }

    /**
     * 提交订单到填写订单界面
     *
     * @param isFromCart 为true时同时传入秒杀活动的id
     */
    private void submitOrder(boolean isFromCart) {
        // Closes the dialog, then opens the normal order screen; a flash order also passes the
        // sale id.
        int index = numSelectText.getText().toString().indexOf("件");
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
        String skuNumber = hasSkuModels ? (skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString())
                : (skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber() : skuNumberView.getText().toString());
        int number = Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString());
        if (isFromCart) {
            SubmitOrderActivity.actionStart(this, productDetails.getData().getId() + "", productDetails.getData().getGoodsTypeId() + "", false, number, skuNumber, true, isFromCart, productDetails.getData().getSale().getId(), productDetails.getData().getSupplierId(), promotionType);
        } else {
            SubmitOrderActivity.actionStart(this, productDetails.getData().getId() + "", productDetails.getData().getGoodsTypeId() + "", false, number, skuNumber, true, isFromCart, productDetails.getData().getSupplierId(), promotionType);
        }
    }



    /**
     * Posts the user, goods, sku number and quantity to the cart endpoint.
     */
    private void addToCart() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        requestModel.put("goodsId", productDetails.getData().getId());
        if (hasSkuModels) {
            requestModel.put("skuNumber", skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString());
        } else {
            requestModel.put("skuNumber", skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber()
                    : skuNumberView.getText().toString());
        }
        int index = numSelectText.getText().toString().indexOf("件");
        requestModel.put("number", Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString()));
        OkhttpUtil.post("/tradeCenter/order/v1/addShoppingCart", requestModel, new OkhttpUtil.ToastCallback() {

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
            public void onFail(IOException e) {
                super.onFail(e);
                // No network offers the system network settings.
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    NetworkUtil.setNetworkMethod((ProductDetailsActivity.this));
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("添加到购物车 result : " + result);
                AddCartModel dataModel = JsonUtil.json2Object(result, AddCartModel.class);
                switch (dataModel.getCode()) {
                    case 10000:
                        Toast.makeText(ProductDetailsActivity.this, "添加购物车成功", Toast.LENGTH_LONG).show();
                        // The returned total becomes the shared cart count, and the sticky event
                        // updates every listener, including this page's badge.
                        App.retryCount = (dataModel.getData().getTotalNumber());
                        //修改底部导航栏购物车的个数
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CART_NUMBER_CHANGE.ordinal(), null));
                        //关闭对话框
                        if (skuDialog != null) {
                            if (skuDialog.isShowing()) {
                                skuDialog.dismiss();
                            }
                        }
                        break;
                    case 60004:
                    case 60005:
                        // On a login error the dialog is hidden, not dismissed, before the login
                        // screen opens.
                        if (skuDialog != null) {
                            skuDialog.hide();
                        }
                        LoginActivity.actionStart(ProductDetailsActivity.this, 1, 1);
                        break;
                    default:
                        Toast.makeText(ProductDetailsActivity.this, dataModel.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }



    /**
     * Builds a new bottom dialog on every call; the dialog views it binds replace the previous
     * dialog's views in the shared fields.
     */
    private void showPropertyDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.product_property_dialog_layout, null);
        closeButton2 = (ImageButton) view.findViewById(R.id.ib_close);
        closeButton2.setOnClickListener(this);
        buyCountView = (TextView) view.findViewById(R.id.tv_product_number);
        TextView skuTitleText = (TextView) view.findViewById(R.id.tv_skutitle);
        buyCountView.setText("" + quantity);
        actionButton = (Button) view.findViewById(R.id.btn_add_cart);
        // The initial button state uses the first sku's stock, before any selection.
        updateBuyButton(productDetails.getData().getSale() != null ? productDetails.getData().getSku().get(0).getSaleInventory() > 0 :
                (productDetails.getData().getSku().get(0).getBought() > 0));
        closeButton = (ImageButton) view.findViewById(R.id.ib_subtract);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.ib_add);
        closeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        updateSubtractButton(productDetails.getData().getSku().get(0).getMinBuyCount());
        actionButton.setOnClickListener(this);

        // Products without sku groups get the flat list from initPropertyView, others the grouped
        // selector from bindSkuView.
        if (productDetails.getData().getSkuModelList() == null || productDetails.getData().getSkuModelList().size() == 0) {
            hasSkuModels = false;
            skuTitleText.setVisibility(View.VISIBLE);
            initPropertyView(view);
        } else {
            hasSkuModels = true;
            skuTitleText.setVisibility(View.GONE);
            bindSkuView(view);
        }

        skuDialog = new Dialog(this, R.style.dialog_style);
        skuDialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = skuDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        skuDialog.onWindowAttributesChanged(params);
        skuDialog.setCanceledOnTouchOutside(true);
        skuDialog.show();
        // Dismissal clears isBuyNowClicked, so the next dialog opens in its default form.
        skuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isBuyNowClicked = false;
            }
        });
    }


    private void updateSubtractButton(int minBuyCount) {
        // Disables subtract at or below the current minBuyCount field.
        if (quantity < this.minBuyCount || quantity == this.minBuyCount) {
            closeButton.setImageResource(R.mipmap.gouwuche_jian_icon);
            closeButton.setClickable(false);
        } else {
            closeButton.setImageResource(R.mipmap.gouwuche_jian1_icon);
            closeButton.setClickable(true);
        }
    }




    private void updateBuyButton(boolean isEnough) {
        // Sets the dialog's confirm button: overdue, flash-sale phase, quota limit, buy-now,
        // add-to-cart or out of stock.
        if (productDetails.getData().getIsOnlive().equals("0") && allowNonLive) {
            overdueButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.overdue));
            actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
            actionButton.setClickable(false);
            actionButton.setEnabled(false);

        } else {
            overdueButton.setVisibility(View.GONE);
            if (productDetails.getData().getSale() != null) {
                //限时特卖商品
                updateFlashSaleButton(isEnough, actionButton);

            } else {
                if (isEnough) {
                    // A blocked quota shows the limit with the product maximum, e.g. "…5件", but
                    // stays clickable so the confirm handler can show the hint.
                    if (isFlashSale) {
                        //限购商品
                        actionButton.setBackgroundResource(R.mipmap.xzgm_pic1);
                        actionButton.setText(getResources().getString(R.string.limited_count_buy)
                                + productDetails.getData().getMaxBuyCount() + "件");
                        actionButton.setClickable(true);
                        actionButton.setEnabled(true);

                    } else {
                        if (productDetails.getData().getIsHealth() == 1) {
                            //健康钱包
                            actionButton.setText("立即购买");
                            actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                            actionButton.setClickable(true);
                            actionButton.setEnabled(true);
                        } else {
                            //普通商品
                            if (isDelivery == 0) {
                                // For isDelivery 0 goods, buy-now and hidden prices make it a buy
                                // button; otherwise it adds to the cart.
                                if (isBuyNowClicked) {
                                    actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                                    actionButton.setText("立即购买");
                                    actionButton.setClickable(true);
                                    actionButton.setEnabled(true);
                                } else {
                                    if (priceHidden) {
                                        actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                                        actionButton.setText("立即购买");
                                        actionButton.setClickable(true);
                                        actionButton.setEnabled(true);
                                    } else {
                                        actionButton.setBackgroundResource(R.mipmap.jrgwc_pic);
                                        actionButton.setText("加入购物车");
                                        actionButton.setClickable(true);
                                        actionButton.setEnabled(true);
                                    }
                                }
                            } else {
                                actionButton.setText("立即购买");
                                actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                                actionButton.setClickable(true);
                                actionButton.setEnabled(true);
                            }
                        }
                    }

                } else {
                    //库存不足
                    actionButton.setText(getResources().getString(R.string.no_stock_hint));
                    actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                    actionButton.setClickable(false);
                    actionButton.setEnabled(false);
                }

            }
        }
    }



    private TextView salePriceView;
    //剩余库存
    //编号
    //商品图片

    private void bindSkuView(View view) {

        // Reads the sku matching the options in paramsMap, which bindProductData seeded, and fills
        // price, stock, sku number and image from it.
        ProductBean.SkuBean selectedSku = findSelectedSku();

        salePriceView = (TextView) view.findViewById(R.id.tv_price);
        priceIconText = (TextView) view.findViewById(R.id.tv_price_icon);
        dialogHealthIcon = (TextView) view.findViewById(R.id.tv_hjifen);
        // Hidden prices hide every price view in the dialog.
        if (priceHidden){
            priceIconText.setVisibility(View.GONE);
            dialogHealthIcon.setVisibility(View.GONE);
            salePriceView.setVisibility(View.GONE);
        }else{
            if (vipFlag&&productDetails.getData().getSku().get(0).getVipDiscount()!=0) {
                priceIconText.setVisibility(View.VISIBLE);
                dialogHealthIcon.setVisibility(View.GONE);
                salePriceView.setText(productDetails.getData().getSale() != null ? selectedSku.getSalePrice() : 
                        selectedSku.getVipDiscountPrice() + "");
            } else {
                if (productDetails.getData().getIsHealth() == 1) {
                    priceIconText.setVisibility(View.GONE);
                    dialogHealthIcon.setVisibility(View.VISIBLE);
                    salePriceView.setText(productDetails.getData().getSale() != null ? 
                            (new DecimalFormat("0").format(selectedSku.getIntegralSaleRatio())) : (new DecimalFormat("0").format(selectedSku.getIntegralUseHratio())));
                } else {
                    priceIconText.setVisibility(View.VISIBLE);
                    dialogHealthIcon.setVisibility(View.GONE);
                    salePriceView.setText(productDetails.getData().getSale() != null ? selectedSku.getSalePrice() : selectedSku.getCurrentPrice());
                }
            }
        }


        boughtView = (TextView) view.findViewById(R.id.tv_stock);
        // Stock is sale inventory during a flash sale, getBought otherwise.
        boughtView.setText((productDetails.getData().getSale() != null ? selectedSku.getSaleInventory() : selectedSku.getBought()) + "");
        skuNumberView = (TextView) view.findViewById(R.id.tv_num);
        skuNumberView.setText(selectedSku.getSkuNumber());

        headerImage = (ImageView) view.findViewById(R.id.iv_product_property_img);
        List<String> picArr = selectedSku.getPicData();
        String headerUrl = "";
        if (picArr != null && picArr.size() != 0) {
            headerUrl = picArr.get(0);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        // An empty URL leaves only the placeholder shown.
        Glide.with(this).load(headerUrl).apply(requestOptions).into(headerImage);
        skuSelectView = (ShoppingSelectView) view.findViewById(R.id.shoppingselection_property);
        skuSelectView.setOnSelectedListener(this);

        List<ShoppingGroup> shoppingList = new ArrayList<>();
        List<ProductBean.SkuModelListBean> modelList = productDetails.getData().getSkuModelList();
        // One selector group per sku model group with options; empty groups are skipped.
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getChildList() == null || modelList.get(i).getChildList().size() == 0) {
                continue;
            }
            ShoppingGroup group = new ShoppingGroup();
            group.setTitle(modelList.get(i).getName());
            group.setId(modelList.get(i).getId() + "");
            List<ShoppingGroup.ShoppingOption> optionList = new ArrayList<>();
            for (int j = 0; j < modelList.get(i).getChildList().size(); j++) {
                ShoppingGroup.ShoppingOption option = new ShoppingGroup.ShoppingOption();
                option.setName(modelList.get(i).getChildList().get(j).getName());
                option.setModel_number_key(modelList.get(i).getChildList().get(j).getModelNumberKey());
                optionList.add(option);
            }
            group.setList(optionList);
            shoppingList.add(group);
        }
        skuSelectView.setData(shoppingList);
        // Runs after setData, since it checks buttons inside the views setData created.
        restoreSelectedSkus();
    }

    /**
     * 用param map恢复上次选择的sku
     */
    private void restoreSelectedSkus() {
        // Checks, in each group, the option whose key paramsMap holds for that group id.
        if (paramsMap != null && paramsMap.size() != 0) {
            List<ProductBean.SkuModelListBean> modelList = productDetails.getData().getSkuModelList();
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).getChildList() == null || modelList.get(i).getChildList().size() == 0) {
                    continue;
                }
                String selectedSkuNumberKey = paramsMap.get(modelList.get(i).getId() + "");
                for (int j = 0; j < modelList.get(i).getChildList().size(); j++) {
                    if (selectedSkuNumberKey.equals(modelList.get(i).getChildList().get(j).getModelNumberKey())) {
                        // Uses the same group layout as updateSkuButton, with each option row at i
                        // × 2 + 1.
                        FlowLayout layout = (FlowLayout) skuSelectView.getChildAt(i * 2 + 1);
                        RadioButton rb = (RadioButton) layout.getChildAt(j);
                        rb.setChecked(true);
                        rb.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
                        break;
                    }
                }
            }
        }
    }

    public void initPropertyView(View view) {
        // Builds the flat sku list; the price, stock, number and image fields are assigned before
        // the buttons are added, since onCheckedChanged writes to them.
        optionGroup = (FlowRadioGroup) view.findViewById(R.id.fl_property);
        optionGroup.setOnCheckedChangeListener(this);
        //价格改变
        salePriceView = (TextView) view.findViewById(R.id.tv_price);
        priceIconText = (TextView) view.findViewById(R.id.tv_price_icon);
        dialogHealthIcon = (TextView) view.findViewById(R.id.tv_hjifen);
        if (priceHidden){
            priceIconText.setVisibility(View.GONE);
            dialogHealthIcon.setVisibility(View.GONE);
            salePriceView.setVisibility(View.GONE);
        }else{
            // The first values shown come from the first sku; the checked button then selects the
            // previous sku.
            if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                priceIconText.setVisibility(View.VISIBLE);
                dialogHealthIcon.setVisibility(View.GONE);
                salePriceView.setText(productDetails.getData().getSale() != null ? productDetails.getData().getSku().get(0).getSalePrice() :
                        productDetails.getData().getSku().get(0).getVipDiscountPrice() + "");
            } else {
                if (productDetails.getData().getIsHealth() == 1) {
                    priceIconText.setVisibility(View.GONE);
                    dialogHealthIcon.setVisibility(View.VISIBLE);
                    salePriceView.setText(productDetails.getData().getSale() != null ? new DecimalFormat("0").format((productDetails.getData().getSku().get(0).getIntegralSaleRatio())) :
                            new DecimalFormat("0").format((productDetails.getData().getSku().get(0).getIntegralUseHratio()))
                    );
                } else {
                    priceIconText.setVisibility(View.VISIBLE);
                    dialogHealthIcon.setVisibility(View.GONE);
                    salePriceView.setText(productDetails.getData().getSale() != null ?
                            productDetails.getData().getSku().get(0).getSalePrice() : productDetails.getData().getSku().get(0).getCurrentPrice());
                }
            }
        }


        //库存改变
        boughtView = (TextView) view.findViewById(R.id.tv_stock);
        boughtView.setText((productDetails.getData().getSale() != null ? productDetails.getData().getSku().get(0).getSaleInventory() :
                productDetails.getData().getSku().get(0).getBought()) + "");

        //编号改变
        skuNumberView = (TextView) view.findViewById(R.id.tv_num);
        skuNumberView.setText(productDetails.getData().getSku().get(0).getSkuNumber());

        headerImage = (ImageView) view.findViewById(R.id.iv_product_property_img);
        List<ProductBean.SkuBean> skuList = productDetails.getData().getSku();
        if (skuList != null && skuList.size() > 0) {
            for (int i = 0; i < skuList.size(); i++) {
                RadioButton rb = new RadioButton(this);
                rb.setMaxEms(15);
                rb.setSingleLine(true);
                rb.setEllipsize(TextUtils.TruncateAt.END);
                rb.setText(skuList.get(i).getSkuTitle());
                rb.setTextSize(12);
                rb.setGravity(Gravity.CENTER_HORIZONTAL);
                // Skus with a nonzero getBought get the normal style, others the greyed no-stock
                // style.
                if (skuList.get(i).getBought() != 0) {
                    rb.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
                    rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    rb.setBackgroundResource(R.drawable.product_property_bg);
                } else {
                    rb.setTextColor(getResources().getColor(R.color.text_half_alpha_999999));
                    rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    rb.setBackgroundResource(R.drawable.product_property_bg_no_stock);
                }
                rb.setPadding((int) getResources().getDimension(R.dimen.x30), (int) getResources().getDimension(R.dimen.y10),
                        (int) getResources().getDimension(R.dimen.x30), (int) getResources().getDimension(R.dimen.y5));
                rb.setHeight((int) getResources().getDimension(R.dimen.y58));
                optionGroup.addView(rb);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, (int) getResources().getDimension(R.dimen.y18), (int) getResources().getDimension(R.dimen.x24), (int) getResources().getDimension(R.dimen.y24));
                rb.setLayoutParams(params);
                //选中之前选中的规格
                if (i == selectedSkuIndex) {
                    rb.setChecked(true);
                }
            }
        }

    }




    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setNoNetVisible(boolean isVisible) {
        if (isVisible) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    private int optionIndex;


    @ViewInject(id = R.id.view_title)
    private View titleView;


    private List<Coupon>                      coupons;

    private TextView                          priceTitle;


    @Override protected void onDestroy() {
        // The web view is blanked, cleared, detached and destroyed before the activity goes away.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Removes every pending autoplay step and message so the loop cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Releases the share SDK state held for this activity.
        UMShareAPI.get(this).release();
        if (countdownView != null) {
            countdownView.reset();
        }


    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Handles a pick in the flat sku list: updates dialog and page for the sku at the checked
        // index, then raises the quantity to its minimum if needed.
        if (checkedId != -1) {
            selectedSkuIndex = optionGroup.getCheckedRadioButtonIndex();
            selectedSku = productDetails.getData().getSku().get(
                    selectedSkuIndex);
            // Dialog price follows the same VIP, health, sale and normal forms as elsewhere.
            if (!priceHidden) {
                if (vipFlag
                        && productDetails.getData().getSku().get(0)
                        .getVipDiscount() != 0) {
                    salePriceView.setText(
                            productDetails.getData().getSale() != null ?
                                    productDetails.getData().getSku().get(
                                            selectedSkuIndex).getSalePrice()
                                    :
                                    productDetails.getData().getSku().get(
                                            selectedSkuIndex)
                                            .getVipDiscountPrice() + "");
                } else {
                    if (productDetails.getData().getIsHealth() == 1) {
                        salePriceView.setText(
                                productDetails.getData().getSale() != null ?
                                        new DecimalFormat("0").format(
                                                productDetails.getData()
                                                        .getSku()
                                                        .get(selectedSkuIndex)
                                                        .getIntegralSaleRatio())
                                        :
                                        new DecimalFormat("0").format(
                                                productDetails.getData()
                                                        .getSku()
                                                        .get(selectedSkuIndex)
                                                        .getIntegralUseHratio()));
                    } else {
                        salePriceView.setText(
                                productDetails.getData().getSale() != null ?
                                        productDetails.getData().getSku().get(
                                                selectedSkuIndex)
                                                .getSalePrice() :
                                        productDetails.getData().getSku().get(
                                                selectedSkuIndex)
                                                .getCurrentPrice());
                    }
                }
            }

            skuNumberView.setText(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getSkuNumber());
            boughtView.setText((productDetails.getData().getSale() != null ?
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() + "" :
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() + "") + "");
            minBuyCount = productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount();
            maxBuyCount = productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMaxBuyCount();
            // Only raises the quantity; a quantity above the new minimum is kept.
            if (quantity <
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getMinBuyCount()) {
                quantity = productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getMinBuyCount();
                buyCountView.setText(quantity + "");
                numSelectText.setText(quantity + "件");
            }
            minNumText.setText(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount() + "");
            showPromotionHint(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount() + "");
            refreshLimitCount();
            updateSubtractButton(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount());
            priceFormat = new DecimalFormat("0.00");
            if (!priceHidden) {
                if (!(productDetails.getData().getSale() != null)) {
                    if (vipFlag
                            && productDetails.getData()
                            .getSku()
                            .get(0)
                            .getVipDiscount() != 0) {
                        String s = productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getVipDiscountPrice() + "";
                        priceView.setText(s);

                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceText.setText("¥" + productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getCurrentPrice());
                        originalPriceText.setPaintFlags(
                                originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        if (productDetails.getData().getIsHealth() == 1) {
                            priceView.setText(new DecimalFormat("0").format(
                                    productDetails.getData()
                                            .getSku()
                                            .get(selectedSkuIndex)
                                            .getIntegralUseHratio()));
                        } else {
                            if (hasMore) {
                                priceView.setText((int) Float.parseFloat(
                                        productDetails.getData()
                                                .getSku()
                                                .get(selectedSkuIndex)
                                                .getCurrentPrice()) + "");
                            } else {
                                // Styles the last two characters, e.g. "12.80" styles "80";
                                // strings of two characters or fewer stay plain.
                                String s = productDetails.getData()
                                        .getSku()
                                        .get(selectedSkuIndex)
                                        .getCurrentPrice();
                                SpannableString spannableString =
                                        new SpannableString(s);
                                if (s.length() - 2 > 0) {
                                    spannableString.setSpan(
                                            new TextAppearanceSpan(this,
                                                    R.style.price_text_details),
                                            s.length() - 2, s.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                priceView.setText(spannableString);
                            }
                        }
                    }
                } else {
                    showSkuPrice(
                            productDetails.getData().getSku().get(selectedSkuIndex));

                }
            }


            // The sku's pictures replace the banner items and the dialog image; a sku without
            // pictures leaves only the placeholder.
            List<String> imgUrls = productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getPicData();
            if (imgUrls != null && imgUrls.size() > 0) {
                RequestOptions   requestOptions = new RequestOptions().placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this)
                        .load(imgUrls.get(0))
                        .apply(requestOptions)
                        .into(headerImage);
                if (viewPagerItems != null) {
                    viewPagerItems.clear();
                } else {
                    viewPagerItems = new ArrayList<>();
                }
                for (int i = 0; i < imgUrls.size(); i++) {
                    final String imageUrl = imgUrls.get(i);
                    ViewPagerBeseBean viewPagerBeseBean =
                            new ViewPagerBeseBean() {
                                @Override
                                public String getImageUrl() {
                                    return imageUrl;
                                }
                            };
                    viewPagerItems.add(viewPagerBeseBean);
                }
                this.refreshViewPager(productViewPager, circleContainer,
                        viewPagerItems);
            } else {
                RequestOptions   requestOptions = new RequestOptions().placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this)
                        .load("")
                        .apply(requestOptions)
                        .into(headerImage);
            }
            selectText.setText(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getSkuTitle());
            showLimitCount(productDetails);
            // Both the dialog button and the bottom bar follow the new sku's stock.
            updateBuyButton(
                    productDetails.getData().getSale() != null ? productDetails
                            .getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() > 0 : productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() > 0);
            updateBuyButtons(
                    productDetails.getData().getSale() != null ? productDetails
                            .getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() > 0 : productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() > 0);

            if (vipFlag
                    && productDetails.getData().getSku().get(0).getVipDiscount()
                    != 0) {
                integralHintView.setVisibility(View.VISIBLE);
                integralHintView.setText((productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getVipDiscount()
                        * 10.0) + getResources().getString(R.string.vip_hint));
            } else {
                if (!priceHidden && productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getUseScore() == 1 && productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getIntegralUseRatio() != 0) {
                    integralHintView.setVisibility(View.VISIBLE);
                    integralHintView.setText(
                            getResources().getString(R.string.fudou_dikou)
                                    + productDetails.getData()
                                    .getSku()
                                    .get(selectedSkuIndex)
                                    .getIntegralUseRatio()
                                    + getResources().getString(R.string.yuan));
                } else {
                    integralHintView.setVisibility(View.GONE);
                }

            }
            soldCountView.setText("已售" +
                    productDetails.getData().getBuyCountMax() + "件");
            if (productDetails.getData().getSale() != null ?
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() < 10 :
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() < 10) {
                stockView.setVisibility(View.VISIBLE);
                stockView.setTextColor(
                        getResources().getColor(R.color.main_colors));
                stockView.setText("仅剩" + (productDetails.getData()
                        .getSale() != null ?
                        productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getSaleInventory() :
                        productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getBought()) +
                        "件");
            } else {
                stockView.setVisibility(View.GONE);
            }
        }

        // These three run for every change, including an uncheck with id -1.
        showFactoryPrice(selectedSkuIndex);
        showPrivilegePrice(selectedSkuIndex);
        showFreight(quantity);
    }

    @Override public void handleEventBus(EventMessage msg) {
        // Only the cart count event is handled here.
        super.handleEventBus(msg);
        EnumEventTag tag = EnumEventTag.valueOf(msg.getTagInt());
        switch (tag) {
            case CART_NUMBER_CHANGE:
                cartBadge.setBadgeCount(App.retryCount, 8);
                break;
            default:
                break;
        }
    }


    @SuppressLint("InflateParams") private void showPromiseDialog() {
        // Built once with no title, full width at the bottom; the done button closes it through
        // onClick.
        if (promiseDialog == null) {
            promiseDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_promise, null);
            promiseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promiseDialog.setContentView(dialogView);
            genuineDescView = (TextView) dialogView.findViewById(
                    R.id.tv_genuine_desc);
            customerServiceDescView =
                    (TextView) dialogView.findViewById(
                            R.id.tv_customer_service_desc);
            businessCertiDescView = (TextView) dialogView.findViewById(
                    R.id.tv_business_certi_desc);
            Button doneBtn = (Button) dialogView.findViewById(
                    R.id.btn_promise_done);
            doneBtn.setOnClickListener(this);
            Window      dialogWindow = promiseDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            promiseDialog.setCanceledOnTouchOutside(true);
        }

        promiseDialog.show();

    }

    @SuppressLint("InflateParams") private void showPromotionDialog() {
        // Built once from the discount list of the first open; later opens reuse that list.
        if (promotionDialog == null) {
            promotionDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_promotion, null);
            promotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promotionDialog.setContentView(dialogView);
            LRecyclerView          promotionListView =
                    (LRecyclerView) dialogView.findViewById(R.id.rl_promotion);
            PromotionAdapter       promotionAdapter  = new PromotionAdapter(this,
                    productDetails.getData().getDiscountInfos());
            LRecyclerViewAdapter   adapter           = new LRecyclerViewAdapter(promotionAdapter);
            promotionListView.setLayoutManager(new LinearLayoutManager(this));
            promotionListView.setAdapter(adapter);
            promotionListView.setLoadMoreEnabled(false);
            promotionListView.setPullRefreshEnabled(false);
            Button doneBtn = (Button) dialogView.findViewById(
                    R.id.btn_promotion_done);
            doneBtn.setOnClickListener(this);
            Window      dialogWindow = promotionDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            promotionDialog.setCanceledOnTouchOutside(true);
        }

        promotionDialog.show();

    }

    private void showCouponDialog() {
        // The list comes from loadCoupons; with nothing loaded only a toast is shown.
        if (coupons == null || coupons.size() <= 0) {
            ToastUtil.showToast(this, getString(R.string.coupon_none));
            return;
        }
        if (buyDialog == null) {
            buyDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_product_coupon, null);
            addButton = (Button) dialogView.findViewById(
                    R.id.btn_complete);
            addButton.setOnClickListener(this);
            buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            buyDialog.setContentView(dialogView);
            RecyclerView couponListView =
                    (RecyclerView) dialogView.findViewById(
                            R.id.rv_coupon);
            CouponAdapter         couponAdapter     = new CouponAdapter(this, coupons);
            couponListView.setLayoutManager(new LinearLayoutManager(this) {
                // Sizes the list to at most three items, measured from the first one
                @Override public void onMeasure(RecyclerView.Recycler recycler,
                                                RecyclerView.State state,
                                                int widthSpec,
                                                int heightSpec) {
                    // Measures the first item once per shown row and stacks those heights, at most
                    // three; e.g. five coupons with a 100 px first item give 300 px.
                    int itemCount = state.getItemCount();
                    if (itemCount > 0) {
                        int measuredWidth = 0, measuredHeight = 0;
                        int showCount = itemCount > 3 ? 3 : itemCount;
                        for (int i = 0; i < showCount; i++) {
                            View view = recycler.getViewForPosition(0);
                            if (view != null) {
                                measureChild(view, widthSpec, heightSpec);
                                int w = View.MeasureSpec.getSize(widthSpec);
                                int h = view.getMeasuredHeight();
                                measuredWidth = measuredWidth > w ?
                                        measuredWidth :
                                        w;
                                measuredHeight = measuredHeight + h;
                            }
                            setMeasuredDimension(measuredWidth, measuredHeight);
                        }
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                }
            });
            couponListView.setAdapter(couponAdapter);
            getResources().getColor(R.color.white);
            Window      dialogWindow = buyDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
        buyDialog.show();
    }

    @SuppressLint("InflateParams") private void showOptionsPopup() {
        // Built once, with its three entries routed to onClick.
        if (optionsPopup == null) {
            View popupView = LayoutInflater.from(this)
                    .inflate(R.layout.details_pop_options, null);
            TextView popHomeText = (TextView) popupView.findViewById(
                    R.id.tv_detail_pop_home);
            TextView popSearchText =
                    (TextView) popupView.findViewById(
                            R.id.tv_detail_pop_search);
            TextView popHistoryText =
                    (TextView) popupView.findViewById(
                            R.id.tv_detail_pop_history);
            popHomeText.setOnClickListener(this);
            popSearchText.setOnClickListener(this);
            popHistoryText.setOnClickListener(this);
            optionsPopup = new PopupWindow(popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            optionsPopup.setContentView(popupView);
            optionsPopup.setFocusable(true);
            optionsPopup.setOutsideTouchable(true);
            optionsPopup.setBackgroundDrawable(new ColorDrawable());
        }
        // Measured before showing so the offset can use its width.
        optionsPopup.getContentView().measure(0, 0);
        int width = optionsPopup.getContentView().getMeasuredWidth();
        // Shifts the popup left so its right edge sits at four fifths of the anchor's width; e.g.
        // a 300 px popup on a 100 px button gets an x offset of -220.
        optionsPopup.showAsDropDown(favoriteButton,
                -width + favoriteButton.getWidth()*4/5, 0);
    }

    @Override public void onScrollChange(final NestedScrollView v, int scrollX,
                                         int scrollY, int oldScrollX,
                                         int oldScrollY) {
        // Past 128 px the title turns white with black icons and tabs; under 128 it returns to
        // transparent. Exactly 128 changes nothing.
        int scrollHeight = v.getScrollY();
        if (scrollHeight > 128 && isAutoPlay) {
            isAutoPlay = false;
            backButton.setImageResource(R.mipmap.spxq_nav_black_back_icon);
            favoriteButton.setImageResource(R.mipmap.spxq_nav_black_more_icon);
            shareButton.setImageResource(R.mipmap.spxq_nav_black_share_icon);
            titleFrame.setBackgroundColor(Color.WHITE);
            checkGroup.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else if (scrollHeight < 128 &&
                !isAutoPlay) {
            isAutoPlay = true;
            backButton.setImageResource(R.mipmap.spxq_nav_white_back_icon);
            favoriteButton.setImageResource(R.mipmap.spxq_nav_white_more_icon);
            shareButton.setImageResource(R.mipmap.spxq_nav_white_share_icon);
            titleFrame.setBackgroundColor(Color.TRANSPARENT);
            checkGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        float full_screen_height =
                getResources().getDimension(R.dimen.full_screen2);
        // The back-to-top button shows once the page is scrolled beyond full_screen2.
        if (scrollHeight > full_screen_height) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
        // Reaching the very bottom requests the next comment page.
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            onLoadMore();
        }
        // Less than 2 px since the last callback counts as settled, which re-enables the tab sync.
        if (Math.abs(lastScrollY - scrollHeight) < 2) {
            scrollView.setScrollStoped(true);
        }
        lastScrollY = scrollHeight;
    }

    @Override public void onViewPagerClick(int position) {
        // Opens the full-screen viewer with all banner URLs and marks the next onStop as not a
        // bounce.
        ArrayList<DetailImg> detailImgs = new ArrayList<>();
        if (viewPagerItems != null) {
            for (int i = 0; i < viewPagerItems.size(); i++) {
                DetailImg detailImg = new DetailImg();
                detailImg.setUrl(viewPagerItems.get(i).getImageUrl());
                detailImgs.add(detailImg);
            }
        }
        isReceiverRegistered = true;
        ImgDetailsActivity.actionStart(this, position, detailImgs);
    }

    private long leaveTimeMillis;

    private void scrollToComments() {
        // The 200 ms delay lets a pending layout finish before the target is measured; comments
        // sit below product, recommendations and description, plus the title bar height.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, getMeasureHeight(productLayout) + getMeasureHeight(recommendLayout) + getMeasureHeight(containerLayout)
                        + (int) getResources().getDimension(R.dimen.title_bar_height));
            }
        }, 200);
        setTabStyles(false, false, true, false);
    }



    @Override
    public void onSelected(String specificationId, String specificationName, String specificationValue, int specificationValuePosition, CompoundButton currentSelectedView) {
        // Handles a pick in the grouped selector: records the option, finds the matching sku and
        // updates dialog and page from it.
        RadioButton radioButton = (RadioButton) currentSelectedView;
        radioButton.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
        radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        radioButton.setBackgroundResource(R.drawable.product_property_bg);
        ProductBean.SkuModelListBean.ChildListBean child = null;
        // Finds the option by group id and position; the group id arrives as a string.
        for (int i = 0; i < productDetails.getData().getSkuModelList().size(); i++) {
            if (productDetails.getData().getSkuModelList().get(i).getId() == Integer.parseInt(specificationId)) {
                child = productDetails.getData().getSkuModelList().get(i).getChildList().get(specificationValuePosition);
                break;
            }
        }

        child.getModelNumberKey();
        // Recorded before the lookup so findSelectedSku sees the new choice.
        paramsMap.put(specificationId, child.getModelNumberKey());
        if (specificationValuePosition != -1) {
            ProductBean.SkuBean evaluatedSku = findSelectedSku();
            // No sku for the combination disables the confirm button and leaves everything else
            // unchanged.
            if (evaluatedSku == null) {
                updateBuyButton(false);
                return;
            }
            selectedSku = evaluatedSku;
            if (!priceHidden) {
                if (!vipFlag || productDetails.getData().getSku().get(0).getVipDiscount() == 0) {
                    if (productDetails.getData().getIsHealth() == 1) {
                        salePriceView.setText(productDetails.getData().getSale() != null
                                ? new DecimalFormat("0").format(evaluatedSku.getIntegralSaleRatio())
                                : new DecimalFormat("0").format(evaluatedSku.getIntegralUseHratio()));
                    } else {
                        // 抢购标志
                        salePriceView.setText(productDetails.getData().getSale() != null
                                ? evaluatedSku.getSalePrice()
                                : evaluatedSku.getCurrentPrice());
                    }
                } else {
                    // VIP信息
                    salePriceView.setText(productDetails.getData().getSale() != null
                            ? evaluatedSku.getSalePrice()
                            : evaluatedSku.getVipDiscountPrice() + "");
                }
            }
            skuNumberView.setText(evaluatedSku.getSkuNumber());
            boughtView.setText(productDetails.getData().getSale() != null
                    ? evaluatedSku.getSaleInventory() + ""
                    : evaluatedSku.getBought() + "");
            // 更新数量
            minBuyCount = evaluatedSku.getMinBuyCount();
            maxBuyCount = evaluatedSku.getMaxBuyCount();
            // Only raises the quantity; a quantity above the new minimum is kept.
            if (quantity < evaluatedSku.getMinBuyCount()) {
                quantity = evaluatedSku.getMinBuyCount();
                buyCountView.setText(quantity + "");
                numSelectText.setText(quantity + "件");
            }
            minNumText.setText(evaluatedSku.getMinBuyCount() + "");
            showPromotionHint(evaluatedSku.getMinBuyCount() + "");
            refreshLimitCount();
            updateSubtractButton(evaluatedSku.getMinBuyCount());

            // 更新价格
            priceFormat = new DecimalFormat("0.00");
            // Page price in the same forms as bindProductData; the normal form styles the last two
            // characters.
            if (!priceHidden) {
                if (productDetails.getData().getSale() != null) {
                    showSkuPrice(evaluatedSku);
                } else if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                    String vipDiscountPrice = evaluatedSku.getVipDiscountPrice() + "";
                    priceView.setText(vipDiscountPrice);
                    originalPriceText.setVisibility(View.VISIBLE);
                    originalPriceText.setText("¥" + evaluatedSku.getCurrentPrice());
                    originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // 当商品是 健康指数专区商品 时
                    if (productDetails.getData().getIsHealth() == 1) {
                        priceView.setText(
                                new DecimalFormat("0").format(evaluatedSku.getIntegralUseHratio()));
                    } else if (hasMore) {
                        priceView.setText((int) Float.parseFloat(evaluatedSku.getCurrentPrice()) + "");
                    } else {
                        String formatPriceText = evaluatedSku.getCurrentPrice();
                        SpannableString ss = new SpannableString(formatPriceText);
                        if (formatPriceText.length() - 2 > 0) {
                            ss.setSpan(
                                    new TextAppearanceSpan(this, R.style.price_text_details),
                                    formatPriceText.length() - 2,
                                    formatPriceText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        priceView.setText(ss);
                    }
                }
            }

            // 更新商品图片
            List<String> productPics = evaluatedSku.getPicData();
            // The sku's pictures replace the banner and the dialog image.
            if (productPics != null && productPics.size() > 0) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load(productPics.get(0)).apply(options).into(headerImage);
                if (viewPagerItems != null) {
                    viewPagerItems.clear();
                } else {
                    viewPagerItems = new ArrayList<>();
                }

                for (int j = 0; j < productPics.size(); j++) {
                    final String imageUrl = productPics.get(j);
                    viewPagerItems.add(new ViewPagerBeseBean() {
                        @Override
                        public String getImageUrl() {
                            return imageUrl;
                        }
                    });
                }

                refreshViewPager(productViewPager, circleContainer, viewPagerItems);
            } else {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load("").apply(options).into(headerImage);
            }

            // 更新商品规格
            selectText.setText(evaluatedSku.getSkuTitle());
            // Recomputes the quota range for the new sku limits before the buttons are updated.
            showLimitCount(productDetails);
            // 更新购买按钮
            updateBuyButton(productDetails.getData().getSale() != null
                    ? evaluatedSku.getSaleInventory() > 0
                    : evaluatedSku.getBought() > 0);
            updateBuyButtons(productDetails.getData().getSale() != null
                    ? evaluatedSku.getSaleInventory() > 0 : evaluatedSku.getBought() > 0);
            // 更新 福豆抵扣 / VIP信息
            if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                integralHintView.setVisibility(View.VISIBLE);
                integralHintView.setText(evaluatedSku.getVipDiscount() * 10.0 + getResources().getString(R.string.vip_hint));
            } else {
                // Points deduction shows only with visible prices, score use on and a nonzero
                // ratio.
                if (!priceHidden && evaluatedSku.getUseScore() == 1 && evaluatedSku.getIntegralUseRatio() != 0) {
                    integralHintView.setVisibility(View.VISIBLE);
                    integralHintView.setText(getResources().getString(R.string.fudou_dikou) + evaluatedSku.getIntegralUseRatio() + getResources().getString(R.string.yuan));
                } else {
                    integralHintView.setVisibility(View.GONE);
                }
            }
            // 显示销量
            soldCountView.setText("已售" + productDetails.getData().getBuyCountMax() + "件");
            // 显示库存
            if (productDetails.getData().getSale() != null ? evaluatedSku.getSaleInventory() < 10 : evaluatedSku.getBought() < 10) {
                stockView.setVisibility(View.VISIBLE);
                stockView.setTextColor(getResources().getColor(R.color.main_colors));
                stockView.setText("仅剩" + (productDetails.getData().getSale() != null ? evaluatedSku.getSaleInventory() : evaluatedSku.getBought()) + "件");
            } else {
                stockView.setVisibility(View.GONE);
            }
            minNumText.setText(evaluatedSku.getMinBuyCount() + "");
            showPromotionHint(evaluatedSku.getMinBuyCount() + "");
            refreshLimitCount();
            updateSubtractButton(evaluatedSku.getMinBuyCount());
            // 显示厂家指导价
            if (!priceHidden && evaluatedSku.getFactoryGuidePrice() != 0) {
                if (evaluatedSku.getPrivilegeReferencePrice() != 0 && (long) evaluatedSku.getPrivilegeReferencePrice() > 9999) {
                    factoryGuideText.setVisibility(View.GONE);
                    factoryGuidePriceText.setVisibility(View.GONE);
                    factoryGuideBelowText.setVisibility(View.VISIBLE);
                    factoryGuidPriceBelowView.setVisibility(View.VISIBLE);
                } else {
                    factoryGuideText.setVisibility(View.VISIBLE);
                    factoryGuidePriceText.setVisibility(View.VISIBLE);
                    factoryGuideBelowText.setVisibility(View.GONE);
                    factoryGuidPriceBelowView.setVisibility(View.GONE);
                }

                String factoryGuideFormat = "¥ " + (long) evaluatedSku.getFactoryGuidePrice() + "元";
                SpannableString ss = new SpannableString(factoryGuideFormat);
                if (factoryGuideFormat.length() - 1 > 0) {
                    ss.setSpan(
                            new StrikethroughSpan(), 0, factoryGuideFormat.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                factoryGuidePriceText.setText(ss);
                factoryGuidPriceBelowView.setText(ss);
            } else {
                factoryGuideText.setVisibility(View.GONE);
                factoryGuidePriceText.setVisibility(View.GONE);
                factoryGuideBelowText.setVisibility(View.GONE);
                factoryGuidPriceBelowView.setVisibility(View.GONE);
            }
            if (!priceHidden && evaluatedSku.getPrivilegeReferencePrice() != 0) {
                privilegeRefText.setVisibility(View.VISIBLE);
                privilegeRefPriceText.setVisibility(View.VISIBLE);
                privilegeRefPriceText.setText("¥ " + (long) evaluatedSku.getPrivilegeReferencePrice() + "元起");
            } else {
                privilegeRefText.setVisibility(View.GONE);
                privilegeRefPriceText.setVisibility(View.GONE);
            }
        }
        // Freight is refreshed even when no option position was given.
        showFreight(quantity);
    }

    private void loadCoupons(ProductBean data) {
        // Asks which coupons can be claimed; a guest is sent with an empty user id.
        MyRequestModel model = new MyRequestModel();
        if (LoginHelper.checkLoginState()) {
            model.put("userId", LoginHelper.getAuth().getUserId());
        } else {
            model.put("userId", "");
        }

        model.put("goodsId", goodsId);
        model.put("goodsTypeId", data.getGoodsTypeId());
        OkhttpUtil.post("/marketing/appApi/v1/whetherGetCoupon", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFail(IOException ex) {
                super.onFail(ex);
                couponTipsText.setText(getString(R.string.coupon_none));
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("可领取的优惠券 : " + json);
                CouponListModel coupon = JsonUtil.json2Object(json, CouponListModel.class);
                // A failed or non-10000 response hides the coupon row.
                if (coupon == null || coupon.getCode() != 10000) {
                    couponLayout.setVisibility(View.GONE);
                    couponTipsText.setText(getString(R.string.coupon_none));
                    return;
                }

                List<Coupon> couponList = coupon.getData().getCouponList();
                // Coupons are kept in the shared list that showCouponDialog reads.
                if (couponList.size() > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponTipsText.setText(getString(R.string.coupon_receive));
                    if (coupons == null) {
                        coupons = new ArrayList<>();
                    }

                    coupons.clear();
                    coupons.addAll(couponList);
                } else {
                    couponLayout.setVisibility(View.GONE);
                    couponTipsText.setText(getString(R.string.coupon_none));
                }

            }
        });
    }
    public int getSelectSkuIndex() {
        // First sku with stock, judged by sale inventory during a flash sale and by getBought
        // otherwise; 0 when none has stock.
        for (int i = 0; i < productDetails.getData().getSku().size(); i++) {
            if (productDetails.getData().getSale() != null) {
                if (productDetails.getData().getSku().get(i).getSaleInventory() > 0) {
                    return i;
                }

            } else {
                if (productDetails.getData().getSku().get(i).getBought() > 0) {
                    return i;
                }
            }
        }

        return 0;
    }
    private void scrollToProduct() {
        // Scrolls to the end of the product block, less the tab bar height, after a 200 ms delay.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,
                        getMeasureHeight(productLayout) - (int) getResources().getDimension(R.dimen.tab_dimen2));
            }
        }, 200);
        setTabStyles(false, false, false, true);
    }
    private void scrollToDescription() {
        // Scrolls past the product and recommendation blocks, less the tab bar height.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,
                        getMeasureHeight(productLayout)
                                + getMeasureHeight(recommendLayout)
                                - (int) getResources().getDimension(R.dimen.tab_dimen2));
            }
        }, 200);
        setTabStyles(false, true, false, false);
    }
    private void scrollToTop() {
        // The top is reached at once, so scrolling is marked settled immediately.
        scrollView.scrollTo(0, 0);
        scrollView.setScrollStoped(true);
        setTabStyles(true, false, false, false);
    }
    private void setTabStyles(boolean productStyle, boolean descriptionStyle, boolean commentStyle, boolean recommendStyle) {
        // The selected tab is bold at 15 sp, the rest normal at 14 sp.
        productTab.setTypeface(productStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        productTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, productStyle ? 15 : 14);
        descriptionTab.setTypeface(descriptionStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        descriptionTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionStyle ? 15 : 14);
        commentsTab.setTypeface(commentStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        commentsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, commentStyle ? 15 : 14);
        recommendTab.setTypeface(recommendStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, recommendStyle ? 15 : 14);
    }
    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {
        // The category is the button at selectCommentIndex, and its tag must hold an Integer for the
        // cast. More comments load only when that button exists and commentCurrentIndex is not 1.
        RadioButton currentChecked = (RadioButton) fl_comment_title.getChildAt(selectCommentIndex);
        if (currentChecked != null && commentCurrentIndex != 1) {
            requestComments(goodsId, (int) currentChecked.getTag());
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    // 停留时间不超过阈值时记录商品跳出
    private void checkLeaveRecord() {
        // Skips once after the image viewer opened; otherwise leaving within 3000 ms of initData
        // records a bounce, e.g. 2500 ms does and 4000 ms does not.
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            return;
        }

        endTimeMillis = System.currentTimeMillis();
        if (endTimeMillis - leaveTimeMillis <= autoPlayInterval) {
            saveGoodsOutRecord();
        }
    }

    @Override
    protected void onStop() {
        // Every stop counts as leaving, unless the image viewer flag is set.
        super.onStop();
        checkLeaveRecord();
    }
    private void saveGoodsOutRecord() {
        // Fire-and-forget report for the goods id; the result is only logged.
        MyRequestModel model = new MyRequestModel();
        model.put("goodsId", goodsId);
        OkhttpUtil.post("/goodsCenter/app/goods/v1/saveGoodsOutRecord", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("商品跳出 ： " + json);
                super.onSuccess(json);
            }

            @Override
            public void onFail(IOException ex) {
                super.onFail(ex);
                LogUtil.e("跳出 请求失败了");
            }
        });
    }
    // 倒计时结束后切换抢购状态
    @Override
    public void onTimeOver() {
        // Advances the phase: the start countdown ending makes the sale running, the end countdown
        // ending makes it ended.
        if (saleStatus == 0) {
            saleStatus = 1;
        } else if (saleStatus == 1) {
            saleStatus = -1;
        }

        // Refreshes the countdown and flash button, and also the dialog button while the dialog is
        // open; with saleStatus now 1, calcLeftTime gives the full sale length.
        if (skuDialog != null && skuDialog.isShowing()) {
            showSkuPrice(selectedSku);
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, flashSaleButton);
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, actionButton);
        } else {
            showSkuPrice(selectedSku);
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, flashSaleButton);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_details;
    }
}
