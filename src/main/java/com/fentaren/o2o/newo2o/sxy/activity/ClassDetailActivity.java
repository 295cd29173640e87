/*
 * Shows one course from the server and walks a logged-in user through signing up and paying for
 * it. setupViewsAndDialogs builds every dialog first and then starts a pull-to-refresh. Its
 * callback calls loadClassDetail, and when logged in also checkOrderStatus and loadAccountInfo;
 * these fill classDetail, orderId, orderStatus and score, and bindClassData pushes classDetail
 * into the views and the bottom button. A bottom-button tap with no order starts a dialog chain:
 * score → identity (requestIdCardInfo) → hotel when the course lists any → remark → createOrder →
 * payment method. A payment-SDK result comes back to the handler as message 1, which confirms it
 * with requestAppPay and then checkOrderStatus; the same handler runs banner auto-scroll through
 * messages 3 and 4.
 */
package com.fentaren.o2o.newo2o.sxy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.InterfaceRequester;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.module.pay.model.PayResult;
import com.fentaren.o2o.newo2o.sxy.adapter.SxyClassScheduleRecyclerAdapter;
import com.fentaren.o2o.newo2o.sxy.adapter.SxyServiceItemsRecyclerAdapter;
import com.fentaren.o2o.newo2o.sxy.adapter.SxyTeacherIntroductionRecyclerAdapter;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassActivity;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassOrderDetailActivity;
import com.fentaren.o2o.newo2o.sxy.manager.ViewPagerManager;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;
import com.fentaren.o2o.newo2o.sxy.model.OrderPriceResponse;
import com.fentaren.o2o.newo2o.sxy.model.OrderStatusResponse;
import com.fentaren.o2o.newo2o.sxy.model.UserVerifyResponse;
import com.fentaren.o2o.newo2o.sxy.pay.PayCodeActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayRemoteActivity;
import com.fentaren.o2o.newo2o.sxy.view.EditableDialog;
import com.fentaren.o2o.newo2o.sxy.view.EditableInfoDialog;
import com.fentaren.o2o.newo2o.sxy.view.HotelSelectDialog;
import com.fentaren.o2o.newo2o.sxy.view.MoneyDialog;
import com.fentaren.o2o.newo2o.sxy.view.PaymentMethodDialog;
import com.fentaren.o2o.newo2o.sxy.view.RefreshHeaderView;
import com.fentaren.o2o.newo2o.sxy.view.SwitchOneBtnDialog;
import com.fentaren.o2o.newo2o.sxy.view.TwoButtonDialog;
import com.fentaren.o2o.newo2o.sxy.util.SpanStyle;
import com.fentaren.o2o.newo2o.sxy.util.SpanUtils;
import com.fentaren.o2o.newo2o.utils.Base642;
import com.fentaren.o2o.newo2o.utils.DensityUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PayUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 课程詳情/商品詳情
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    /* 課程ID, int型*/
    public static final String EXTRA_CLASS_ID = "classId";
    /* web詳情 */
    private static final String detailUrl = UrlConfig.h5BaseUrl + "page/course_detail.html";
    /**
     * Underline of the schedule tab; onCheckedChanged shows it while hiding detailDivider, or the
     * reverse, so the two dividers are always switched as a pair.
     */
    @ViewInject(id = R.id.sxy_class_detail_index_divider_right) private View scheduleDivider;
    /* 課程ID */
    private int classId;
    /* 課程詳情資料 */
    private ClassDetailModel.DataBean classDetail;
    /**
     * Built on the first bindClassData together with its layout manager and divider; later binds
     * only swap in a new adapter, so item decorations are not stacked again on every refresh.
     */
    private SxyTeacherIntroductionRecyclerAdapter teacherAdapter;
    /**
     * Follows the same first-time/repeat pattern as teacherAdapter; it is also handed this
     * activity when constructed.
     */
    private SxyClassScheduleRecyclerAdapter scheduleAdapter;
    /**
     * Only created when the course has at least one service item; the two-column grid and divider
     * are set up on that first creation.
     */
    private SxyServiceItemsRecyclerAdapter serviceItemsAdapter;
    /* 未支付訂單提示框 */
    private TwoButtonDialog unpaidDialog;
    /* 確定放棄付款對話框 */
    private TwoButtonDialog giveUpDialog;
    /* 备注输入框 */
    private EditableDialog remarkDialog;
    /* 酒店選擇對話框 */
    private HotelSelectDialog hotelDialog;
    /* 身份證輸入對話框 */
    private EditableInfoDialog idCardDialog;
    /* 積分輸入對話框 */
    private SwitchOneBtnDialog scoreDialog;
    /* 支付失敗對話框 */
    private MoneyDialog paymentFailDialog;
    /* 支付方式選擇對話框 */
    private PaymentMethodDialog payMethodDialog;
    /**
     * Course state copied from classDetail in bindClassData. By the button texts set there, "1"
     * allows sign-up, "2" means started and "3" means ended; onClick does nothing while it is
     * still null.
     */
    private String state;
    /* 身份證姓名 */
    private String idName;
    /* 手机号码 */
    private String mobile;
    /* 身份證號碼 */
    private String idNumber;
    /* 使用積分 */
    private String useScore;
    /* 酒店實體 */
    private ClassDetailModel.DataBean.HotelInfo selectedHotel;
    /* 待支付訂單實體 */
    private OrderPriceResponse.OrderPayInfo order;
    /* 訂單ID */
    private int orderId;
    /* 賬戶積分 */
    private float score;
    /* 訂單狀態, 等於1時按鈕顯示查看詳情 */
    private int orderStatus;
    /**
     * Text colour of the selected tab; the three colours are resolved once in setupViewsAndDialogs
     * before any tab change can happen.
     */
    private int blueColor;
    /**
     * Text colour of the tab that is not selected.
     */
    private int blackColor;
    /**
     * Colour of the highlighted numbers in statisticsText (bought count and remaining places).
     */
    private int mainColor;

    /**
     * Closes the activity from onClick.
     */
    @ViewInject(id = R.id.sxy_class_detail_img_btn_back) private ImageButton backButton;

    /**
     * Banner pager; ViewPagerManager fills it and handler message 4 advances it one page at a
     * time.
     */
    @ViewInject(id = R.id.vp_home_advs) private ViewPager viewPager;
    /**
     * Banner area, hidden whenever the course has no banner images.
     */
    @ViewInject(id = R.id.sxy_class_detail_head_viewpager) private RelativeLayout headViewPagerContainer;
    /**
     * Receives the indicator dots from ViewPagerManager.initCircleViews.
     */
    @ViewInject(id = R.id.ll_circle_container) private LinearLayout circleContainer;
    /**
     * Created once in bindViewPagerItem and reused by refreshBannerData, which relies on it
     * already existing; bannerLoaded decides which of the two runs.
     */
    private ViewPagerManager viewPagerManager;

    /**
     * Its onRefresh is the only place that loads data, so startRefresh at the end of setup is what
     * triggers the first load.
     */
    @ViewInject(id = R.id.sxy_class_detail_refresh_layout) private TwinklingRefreshLayout refreshLayout;

    /**
     * False until the first banner bind; after that bindClassData refreshes the existing pager
     * instead of building a new one.
     */
    private boolean bannerLoaded;

    /**
     * Switches between the detail block and the schedule list through onCheckedChanged.
     */
    @ViewInject(id = R.id.sxy_class_detail_radio_group) private RadioGroup radioGroup;
    @ViewInject(id = R.id.sxy_class_detail_radio_btn_detail) private RadioButton detailRadioButton;
    /**
     * Tab for the schedule list.
     */
    @ViewInject(id = R.id.sxy_class_detail_radio_btn_class_schedule) private RadioButton scheduleRadioButton;

    /**
     * Detail block shown by the detail tab and hidden by the schedule tab.
     */
    @ViewInject(id = R.id.sxy_class_detail_linear_detail_container) private LinearLayout detailContainer;
    @ViewInject(id = R.id.sxy_class_detail_tv_class_name) private TextView nameText;
    /**
     * Shows the bought count, plus the remaining places when the course has a cap.
     */
    @ViewInject(id = R.id.sxy_class_detail_tv_class_statistics) private TextView statisticsText;
    @ViewInject(id = R.id.sxy_class_detail_tv_class_time) private TextView timeText;
    /**
     * Current price, shown as the text from the server.
     */
    @ViewInject(id = R.id.sxy_class_detail_tv_class_discount_price) private TextView discountPriceText;
    /**
     * Original price; struck through, and hidden when empty or not above zero.
     */
    @ViewInject(id = R.id.sxy_class_detail_tv_class_original_price) private TextView originalPriceText;
    /**
     * Registered as a click target at the end of setup.
     */
    @ViewInject(id = R.id.sxy_class_detail_linear_class_address) private LinearLayout addressLayout;
    /**
     * Hidden when the service list is null or empty.
     */
    @ViewInject(id = R.id.sxy_class_detail_tv_service_items_linear_container) private LinearLayout serviceItemsContainer;
    /**
     * Course address text.
     */
    @ViewInject(id = R.id.sxy_class_detail_tv_class_address) private TextView addressText;

    /**
     * Loads the H5 detail page; once the page asks for it through the custom scheme, the course
     * description is injected into it.
     */
    @ViewInject(id = R.id.sxy_class_detail_webview_teacher_introduction) private WebView teacherWebView;
    /**
     * Lecturer list.
     */
    @ViewInject(id = R.id.sxy_class_detail_recycler_view_teacher_introduction) private RecyclerView teacherRecycler;
    /**
     * Service items, shown in a two-column grid.
     */
    @ViewInject(id = R.id.sxy_class_detail_recycler_view_service_items) private RecyclerView serviceItemsRecycler;

    /**
     * Schedule list, shown only while the schedule tab is selected.
     */
    @ViewInject(id = R.id.sxy_class_detail_recycler_view_class_schedule) private RecyclerView scheduleRecycler;

    /**
     * Its text, colour and enabled state are set by bindClassData and checkOrderStatus; its click
     * starts the sign-up and order flow in onClick.
     */
    @ViewInject(id = R.id.sxy_class_detail_btn_bottom_class_state) private Button bottomButton;
    /**
     * Underline of the detail tab, toggled against scheduleDivider.
     */
    @ViewInject(id = R.id.sxy_class_detail_index_divider_left) private View detailDivider;

    /**
     * Dispatches on msg.what. Code 1 is read as a payment result map, because this handler is
     * passed to PayUtil.toPay. Code 3 stops the banner timer, and code 4 advances the banner and
     * re-arms the timer. Handled codes return true, and any other code returns false.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 支付
                    // msg.obj is cast to a raw Map for PayResult, so the unchecked warning is
                    // suppressed here.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map) msg.obj);
                    // Statuses are compared with TextUtils.equals, so a null status matches none
                    // of the known codes and ends in the final "other error" branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 如果支付成功，则请求 服务端 查询 最终支付结果
                        requestAppPay(new String[]{String.valueOf(order.getId())});
                    } else {
                        // 判断resultStatus 为非"9000"则代表 可能支付失败
                        // "8000" 代表 支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Result not yet confirmed: only a toast, with no failure dialog,
                            // because the money may already have been taken.
                            ToastUtil.showToast(ClassDetailActivity.this, "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            // Duplicate request: toast only, with no failure dialog.
                            ToastUtil.showToast(ClassDetailActivity.this, "重复请求");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 该用户中途 取消支付操作
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            //网络连接出错
                            ToastUtil.showToast(ClassDetailActivity.this, "网络连接出错");

                            // The isShowing check keeps a repeated result from reopening the
                            // dialog; it shows the order total, and its button leads back to
                            // choosing a payment method.
                            if (!paymentFailDialog.isShowing()) {
                                // Reads the order that createOrder stored before the payment
                                // method was chosen.
                                paymentFailDialog.setData(order.getPayTotal());
                                paymentFailDialog.show();
                            }
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            //"6004" 表示支付结果未知
                            ToastUtil.showToast(ClassDetailActivity.this, "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");

                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            //代表支付失败
                            ToastUtil.showToast(ClassDetailActivity.this, "订单支付失败");

                            // Definite failure: same failure dialog as the network-error case, so
                            // the user can pick a payment method again.
                            if (!paymentFailDialog.isShowing()) {
                                paymentFailDialog.setData(order.getPayTotal());
                                paymentFailDialog.show();
                            }
                        } else { // 其它支付错误
                            ToastUtil.showToast(ClassDetailActivity.this, "其它支付错误");

                            // Unknown statuses get the same retry path as the failure cases above.
                            if (!paymentFailDialog.isShowing()) {
                                paymentFailDialog.setData(order.getPayTotal());
                                paymentFailDialog.show();
                            }
                        }
                    }

                    // Every payment status is consumed here, including user cancel, which shows
                    // nothing.
                    return true;
                // Sent by onTouch on ACTION_DOWN, so the banner stops moving while a finger rests
                // on it.
                case 3:
                    handler.removeCallbacks(bannerRunnable);
                    return true;
                case 4:
                    //轮播图定时启动
                    int currentItem = viewPager.getCurrentItem();
                    // Moves one page forward; with the 3000 ms repost below, this gives one page
                    // every three seconds.
                    viewPager.setCurrentItem(currentItem + 1);
                    // bannerRunnable only sends message 4 again, so this loop runs until something
                    // removes the runnable.
                    handler.postDelayed(bannerRunnable, 3000);
                    // Handled, so the callback does not fall through to false.
                    return true;
            }
            // Any other what value is left unhandled.
            return false;
        }
    };

    /* 支付宝支付等回调都在此handler */
    private Handler handler = new Handler(handlerCallback);
    /**
     * Goes through message 4 instead of moving the pager itself, so the timer and
     * refreshBannerData's immediate advance share one code path.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Message 4 advances the banner and re-posts this runnable.
            handler.sendEmptyMessage(4); // 放到handler里面处理
        }
    };
    /**
     * Set by the remark dialog just before createOrder sends it as content; starts as an empty
     * string.
     */
    private String remark = "";

    /**
     * Removes every pending message and runnable, including the banner timer and the delayed
     * refresh load, before the activity goes away.
     */
    @Override protected void onDestroy() {
        // Parent cleanup runs first.
        super.onDestroy();

        // 如果是使用Handler.postDelayed(runnable, delay) 放任务, 必须要handler.removeCallbacks(runnable) 或 handler.removeCallbacksAndMessages(null), 否则内存泄露
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 启动课程详情
     */
    public static void start(Context context, int classId) {
        // Builds an explicit intent for this activity.
        Intent intent = new Intent(context, ClassDetailActivity.class);
        // The course id travels as an int extra; setupViewsAndDialogs reads it with a default of
        // 0.
        intent.putExtra(EXTRA_CLASS_ID, classId);
        // Starts the screen from the caller's context.
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Layout whose view ids the @ViewInject fields refer to.
        return R.layout.act_sxy_class_detail;
    }

    @Override
    protected void initViews() {
        // All view and dialog setup happens in one place so that the order of steps there is kept.
        setupViewsAndDialogs();
    }

    /**
     * Reacts to app-wide events on top of the base class handling.
     */
    @Override
    public void handleEventBus(EventMessage eventMessage) {
        // Lets the base class handle the event first.
        super.handleEventBus(eventMessage);

        // Maps the event's int tag back to an EnumEventTag value.
        switch (EnumEventTag.valueOf(eventMessage.getTagInt())) {
            // After an order is cancelled elsewhere, the status check clears orderId and
            // orderStatus, so the next tap starts a fresh sign-up.
            case CANCEL_ORDER_SUCCESS:
                checkOrderStatus(); // 取消订单成功后要再获取订单的状态
                break;
            // Other tags need nothing on this screen.
            default:
                break;
        }
    }

    /**
     * Pushes classDetail into every view and sets the bottom button. It is called from
     * loadClassDetail only after a 10000 response, so classDetail holds server data here. Each
     * refresh calls it again, which is why the banner and adapters have first-time and repeat
     * paths.
     */
    private void bindClassData() {

        /* 轮播图 */
        ArrayList<String> img_list_url = (ArrayList<String>) classDetail.getImg_list_url();
        // An empty image list hides the banner area and leaves the pager untouched.
        if (img_list_url.size() > 0) {
            // First load: builds the pager and starts auto-scroll; later loads take the refresh
            // path.
            if (!bannerLoaded) {
                bannerLoaded = true;
                // bindBannerData sets bannerLoaded as well; setting it here first makes the flag
                // certain before any later refresh.
                bindBannerData(img_list_url);
            } else {
                refreshBannerData(img_list_url);
            }

            // Shows the banner area once it has data.
            headViewPagerContainer.setVisibility(View.VISIBLE);
        } else {
            // Hides the banner area when there are no images.
            headViewPagerContainer.setVisibility(View.GONE);
        }


        /* 課程詳情 */
        teacherWebView.loadUrl(detailUrl); // 加载详情页面, 页面加载后通过自定义scheme回调, 再调用js方法显示详情内容
        // Gives the score dialog the course and whatever score is known so far; loadAccountInfo
        // repeats the call when the account response arrives later.
        scoreDialog.setClassModel(classDetail, score);
        // The hotel list's size later decides whether the identity dialog leads to the hotel step
        // or straight to the remark step.
        hotelDialog.setData((ArrayList) classDetail.getHotel_list());

        // 課程名稱
        nameText.setText(classDetail.getClass_name());
        // 課程日期時間
        String startDate = TimeUtils.dateFormat(classDetail.getStart_time());
        // Both start and end times are formatted by TimeUtils.dateFormat and joined by a string
        // resource.
        String endDate = TimeUtils.dateFormat(classDetail.getEnd_time());
        // Start and end dates are filled into the resource's two placeholders.
        timeText.setText(getString(R.string.sxy_time_builder, startDate, endDate));
        // 課程原價
        String origin_price = classDetail.getOrigin_price();
        // Empty, "0" or a negative price hides the struck-through original price; for example
        // "199" is shown and "0.00" is hidden.
        if (TextUtils.isEmpty(origin_price) || Double.valueOf(origin_price) <= 0) {
            // Nothing is crossed out when there is no positive original price.
            originalPriceText.setVisibility(View.GONE);
        } else {
            // Shown again on a later refresh if the price becomes positive.
            originalPriceText.setVisibility(View.VISIBLE);
            // Strike-through is added to the existing paint flags of this text.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The price string is placed into the money_builder resource.
            originalPriceText.setText(getString(R.string.money_builder, origin_price));
        }
        // 課程現價
        discountPriceText.setText(classDetail.getCurrent_price());
        // "0" means no cap on sign-ups; other values take the capped branches here and in onClick.
        String has_max = classDetail.getHas_max();
        // Bought and maximum counts arrive as strings and are parsed for the remaining count and
        // the button state.
        int intValue = Integer.valueOf(classDetail.getBought());
        // Maximum sign-ups, compared with the bought count.
        int intValue1 = Integer.valueOf(classDetail.getMax_bought());
        // Style for the bought number: main colour at 14 dp converted to pixels.
        SpanStyle boughtNumberStyle = new SpanStyle.SpanStyleBuilder().setTextColor(mainColor).setTextSize(DensityUtils.dip2px(ClassDetailActivity.this, 14)).create(); // 报名数量样式
        // No cap: only the bought count is shown.
        if (has_max.equals("0")) {
            // 0不限制
            String statisticsCopy = getString(R.string.sxy_class_detail_tv_class_statistics_builder_short, classDetail.getBought());
            // Styles the range from 0 to the length of the bought text, so the format string is
            // expected to start with that number; for example "12" styles the first two
            // characters.
            statisticsText.setText(SpanUtils.spanTextWithEnd(statisticsCopy, 0, classDetail.getBought().length(), boughtNumberStyle));
        } else {
            // Remaining places are max minus bought; for example max 50 and bought 12 give "38".
            String remainingQuantity = String.valueOf(intValue1 - intValue);
            // The copy includes both the bought count and the remaining count.
            String statisticsCopy = getString(R.string.sxy_class_detail_tv_class_statistics_builder, classDetail.getBought(), remainingQuantity);
            // Same look as the bought number, applied to the remaining count.
            SpanStyle remainingQuantityStyle = new SpanStyle.SpanStyleBuilder().setTextColor(mainColor).setTextSize(DensityUtils.dip2px(ClassDetailActivity.this, 14)).create(); // 剩余数量样式
            // Applies the bought style first, then styles the range from length-(remaining
            // length+1) to length-1. For a 20-character copy with remaining "38", that is 17 to
            // 19, which covers the number when exactly one character follows it.
            statisticsText.setText(SpanUtils.spanTextWithEnd(SpanUtils.spanTextWithEnd(statisticsCopy, 0, classDetail.getBought().length(), boughtNumberStyle), statisticsCopy.length() - (remainingQuantity.length() + 1), statisticsCopy.length() - 1, remainingQuantityStyle));
        }
        /* 課程地址 */
        addressText.setText(classDetail.getClass_address());
        // 老师
        if (teacherAdapter == null) {
            // First bind: adapter, layout manager and divider are set up together.
            teacherAdapter = new SxyTeacherIntroductionRecyclerAdapter((ArrayList) classDetail.getLecturer_list());
            teacherRecycler.setLayoutManager(new LinearLayoutManager(com.umeng.socialize.utils.ContextUtil.getContext()));
            // Light grey 14 dp divider between lecturers.
            teacherRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#ECEFEF")).sizeResId(R.dimen.dp_14).build());
            // Lets the outer scrolling container scroll instead of this list.
            teacherRecycler.setNestedScrollingEnabled(false); // 关闭嵌套滚动, 让外层的滚动容器可以滚动
            teacherRecycler.setAdapter(teacherAdapter);
        } else {
            // Later binds only replace the adapter with the new lecturer list.
            teacherAdapter = new SxyTeacherIntroductionRecyclerAdapter((ArrayList) classDetail.getLecturer_list());
            teacherRecycler.setAdapter(teacherAdapter);
        }
        // 服务项目
        ArrayList<ClassDetailModel.DataBean.ServiceItem> service_list = (ArrayList<ClassDetailModel.DataBean.ServiceItem>) classDetail.getService_list();
        // A null or empty service list hides the whole service section.
        if (service_list != null && service_list.size() > 0) {
            // The section is shown again whenever a refresh brings service items.
            serviceItemsContainer.setVisibility(View.VISIBLE);

            if (serviceItemsAdapter == null) {
                serviceItemsAdapter = new SxyServiceItemsRecyclerAdapter(service_list);
                // Service items are laid out two per row.
                serviceItemsRecycler.setLayoutManager(new GridLayoutManager(com.umeng.socialize.utils.ContextUtil.getContext(), 2));
                // A white 10 dp divider separates the grid rows.
                serviceItemsRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#FFFFFF")).sizeResId(R.dimen.dp_10).build());
                serviceItemsRecycler.setNestedScrollingEnabled(false); // 关闭嵌套滚动, 让外层的滚动容器可以滚动
                serviceItemsRecycler.setAdapter(serviceItemsAdapter);
            } else {
                // Refresh keeps the existing grid layout and divider and swaps only the data.
                serviceItemsAdapter = new SxyServiceItemsRecyclerAdapter(service_list);
                serviceItemsRecycler.setAdapter(serviceItemsAdapter);
            }
        } else {
            // No service items: the section is hidden.
            serviceItemsContainer.setVisibility(View.GONE);
        }
        // 課程日程安排
        if (scheduleAdapter == null) {
            // Schedule adapter built with this activity as its context.
            scheduleAdapter = new SxyClassScheduleRecyclerAdapter((ArrayList) classDetail.getCurriculum_show(), this);
            scheduleRecycler.setLayoutManager(new LinearLayoutManager(com.umeng.socialize.utils.ContextUtil.getContext()));
            // Same grey 14 dp divider as the lecturer list.
            scheduleRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#ECEFEF")).sizeResId(R.dimen.dp_14).build());
            scheduleRecycler.setNestedScrollingEnabled(false); // 关闭嵌套滚动, 让外层的滚动容器可以滚动
            scheduleRecycler.setAdapter(scheduleAdapter);
        } else {
            scheduleAdapter = new SxyClassScheduleRecyclerAdapter((ArrayList) classDetail.getCurriculum_show(), this);
            scheduleRecycler.setAdapter(scheduleAdapter);
        }
        // 課程已開始、已結束、立即報名、名額已滿、查看詳情
        state = classDetail.getState();
        // State values other than "1", "2" and "3" leave the button as it was.
        switch (state) {
            case "1":
                // An existing paid order takes priority over the cap checks, so a user who already
                // signed up sees details even when the course is full.
                if (orderStatus == 1 && orderId > 0) {
                    bottomButton.setText("查看详情");
                    bottomButton.setBackgroundColor(Color.parseColor("#1684F0"));
                    bottomButton.setEnabled(true);
                } else if (has_max.equals("0")) {
                    bottomButton.setText("立即报名");
                    bottomButton.setBackgroundColor(Color.parseColor("#1684F0")); // 默认蓝色
                    bottomButton.setEnabled(true);
                } else if (has_max.equals("1")) {
                    // Capped courses: for example bought 49 of max 50 stays open, while 50 of 50
                    // becomes "full" and disabled.
                    if (intValue < intValue1) {
                        bottomButton.setText("立即报名");
                        bottomButton.setBackgroundColor(Color.parseColor("#1684F0")); // 默认蓝色
                        bottomButton.setEnabled(true);
                    } else if (intValue >= intValue1) {
                        // Full course with no paid order: grey, disabled button.
                        bottomButton.setText("名额已满");
                        bottomButton.setBackgroundColor(Color.parseColor("#8b8e93")); // 灰色, 已满或者已开始或者已结束
                        // A disabled button gets no taps, so onClick's full-course branch is not
                        // reached from this state.
                        bottomButton.setEnabled(false);
                    }
                } else {
                    // A has_max value that is neither "0" nor "1" is treated as open.
                    bottomButton.setText("立即报名");
                    bottomButton.setBackgroundColor(Color.parseColor("#1684F0")); // 默认蓝色
                    bottomButton.setEnabled(true);
                }

                // End of the open-course case.
                break;
            case "2":
                // Started course: grey and disabled.
                bottomButton.setText("已开始");
                bottomButton.setBackgroundColor(Color.parseColor("#8b8e93")); // 灰色, 已满或者已开始或者已结束
                bottomButton.setEnabled(false);
                break;
            case "3":
                // Ended course: grey and disabled.
                bottomButton.setText("已结束");
                bottomButton.setBackgroundColor(Color.parseColor("#8b8e93")); // 灰色, 已满或者已开始或者已结束
                bottomButton.setEnabled(false);
                break;
        }
    }

    /**
     * 调用服务端接口，以服务端返回的支付结果为准
     *
     * @param orderIds 订单id
     */
    private void requestAppPay(String[] orderIds) {
        // Asks the server to confirm a payment the SDK reported as successful (status 9000).
        RequestModel model = new RequestModel(true);
        // Order ids are passed through PayUtil.getIds before being sent.
        model.put("order_ids", PayUtil.getIds(orderIds));

        // Only onSuccess and onFailure act; onStart and onFinish are empty.
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An unparsable body gives null, and then nothing happens.
                ResponseModel responseData = JsonUtil.json2Object(responseInfo.result, ResponseModel.class);
                if (responseData != null) {
                    int code = responseData.getCode();
                    switch (code) {
                        // Confirmed: the status check switches the button to "view details" once
                        // the order reads as paid.
                        case 10000:
                            // 服务端支付查询成功, 重新检查订单状态
                            checkOrderStatus();
                            break;
                        // Codes 60005 and 60004 both send the user to the login screen.
                        case 60005:
                            LoginActivity.actionStart(ClassDetailActivity.this, 0);
                            break;
                        case 60004:
                            LoginActivity.actionStart(ClassDetailActivity.this, 0);
                            break;
                        // Any other code is reported as a failed payment.
                        default:
                            Toast.makeText(ClassDetailActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The toast blames the server, not the payment SDK.
                ToastUtil.showToast(ClassDetailActivity.this, "支付失败，服务器异常");
            }

            @Override
            public void onStart() {
            }


            @Override
            public void onFinish() {
            }

        };
        // This request goes through InterfaceRequester with a RequestCallBack, while the other
        // requests here use OkhttpUtil.
        InterfaceRequester.getInstance().requestInterface("/apiTwoPOne/order/app_pay", model, callBack);
    }

    /**
     * 请求身份证信息
     */
    private void requestIdCardInfo() {
        // No extra fields; the request carries only what RequestModel(true) adds.
        RequestModel model = new RequestModel(true);

        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                // A progress dialog covers the request.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // The progress dialog is closed when the request ends.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                // Base handling runs first, then the progress dialog is closed here as well.
                super.onFail(e);
                ProgressDialogUtil.dismissProgressDialog();
                // On failure the user can still type the details by hand.
                if (!idCardDialog.isShowing()) {
                    idCardDialog.show();
                }
            }

            @Override
            public void onSuccess(String resultSuccess) {
                // A null parse result falls to the last else branch and opens a blank dialog.
                UserVerifyResponse userVerifyResponse = JsonUtil.json2Object(resultSuccess, UserVerifyResponse.class);
                if (userVerifyResponse != null) {
                    int code = userVerifyResponse.getCode();
                    if (code == 10000) {
                        UserVerifyResponse.UserVerifyInfo data = userVerifyResponse.getData();
                        // Any one empty field means manual entry; for example a name and id number
                        // with an empty mobile gives the editable dialog.
                        if (TextUtils.isEmpty(data.getId_number()) || TextUtils.isEmpty(data.getId_name()) || TextUtils.isEmpty(data.getMobile())) {
                            // 有信息为空则手动输入
                            if (!idCardDialog.isShowing()) {
                                idCardDialog.show();
                            }
                        } else {
                            // Stored now, and stored again by the dialog's button from what it
                            // returns.
                            idName = data.getId_name();
                            mobile = data.getMobile();
                            idNumber = data.getId_number();

                            if (!idCardDialog.isShowing()) {
                                // Fills and locks the three fields before the dialog is shown.
                                idCardDialog.setReadOnly(idName, mobile, idNumber);
                                idCardDialog.show();
                            }
                        }
                    } else {
                        // Non-10000 code: the user types the details.
                        if (!idCardDialog.isShowing()) {
                            idCardDialog.show();
                        }
                    }
                } else {
                    // Unparsable response: the user types the details.
                    if (!idCardDialog.isShowing()) {
                        idCardDialog.show();
                    }
                }
            }
        };
        // Posted to the Sxy host at the order id-card endpoint.
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/order/id-card", model, callback);
    }

    /**
     * Builds every view and dialog before any data arrives. bindClassData calls scoreDialog and
     * hotelDialog, so they must exist before the refresh at the end of this method starts the
     * first load.
     */
    private void setupViewsAndDialogs() {
        // 获取课程id
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves classId at 0, which is then sent as the course id.
            classId = intent.getIntExtra(EXTRA_CLASS_ID, 0);
        }

        // 联网显示后台课程详情页
        teacherWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置排版
        // The client handles SSL errors and the custom-scheme callback from the detail page.
        teacherWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler errorHandler, SslError error) {
                // 证书有误时由用户决定是否继续加载
                AlertDialog.Builder builder = new AlertDialog.Builder(ClassDetailActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues loading despite the certificate error.
                        errorHandler.proceed();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the load.
                        errorHandler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                // The WebView waits until one of the two buttons is pressed.
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 接收到自定义的scheme就用js回传数据显示html
                if (url.startsWith("wufu://webview/product_detail")) { // js返回产品详情
                    // The description bytes are encoded with Base642 and placed in the
                    // single-quoted argument of the page's show() function; getBytes() uses the
                    // platform default charset, UTF-8 on Android.
                    teacherWebView.loadUrl("javascript: show('" + Base642.encode(classDetail.getDescription().getBytes()) + "')");

                    // Returning true keeps the WebView from navigating to the custom scheme URL.
                    return true;
                }

                // Any other URL gets the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // 未支付订单提示module
        unpaidDialog = new TwoButtonDialog.Builder(ClassDetailActivity.this)
                .setPositiveButtonTextColor(Color.parseColor("#1685f1"))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Closes the prompt without doing anything else.
                        unpaidDialog.dismiss();
                    }
                })
                .setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Closes the prompt before opening the unpaid order's detail page, where
                        // it can be paid.
                        unpaidDialog.dismiss();

                        // 跳订单详情让用户单独支付
                        MyClassOrderDetailActivity.actionStart(ClassDetailActivity.this, String.valueOf(orderId)); // 此处跳转到对应订单的详情, 注意，不是我的报名列表
                    }
                }).setTitle("该课程您还有未支付订单，请先去支付该笔订单").create();

        // 确定放弃付款提示module
        giveUpDialog = new TwoButtonDialog.Builder(ClassDetailActivity.this).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Goes back to the payment method dialog, which stays open.
                giveUpDialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // 关闭支付方式对话框
                payMethodDialog.dismiss();
                // The payment method dialog is closed by the previous call, and this one is closed
                // here.
                giveUpDialog.dismiss(); // 隐藏确定放弃支付的对话框, 不隐藏就要点击两下

                // Giving up still leaves the created order, so the user is sent to their course
                // list.
                MyClassActivity.actionStart(ClassDetailActivity.this); // 放弃支付, 此处直接去我的课程页面
            }
        }).setTitle("确定放弃支付吗？").setMessage("订单2小时内未支付自动取消").create();

        // 备注module
        remarkDialog = new EditableDialog(ClassDetailActivity.this, new EditableDialog.EditableDialogListener() {
            // Last input step: the remark is saved and the order is created.
            @Override
            public void onDialogButtonClick(EditableDialog dialog, View view, String editContent) {
                // 提交备注并显示确认订单
                remarkDialog.dismiss();

                // createOrder reads this field, so it must be set before the call.
                remark = editContent;

                // 创建订单
                createOrder();
            }
        });

        // 身份证信息输入module
        idCardDialog = new EditableInfoDialog(ClassDetailActivity.this, new EditableInfoDialog.OnEditableInfoListener() {
            // Identity entry confirmed; the values come from the dialog, in read-only or typed
            // form.
            @Override
            public void onDialogButtonClick(EditableInfoDialog dialog, View view, String name, String mobile, String id) {
                // 保存身份证信息
                ClassDetailActivity.this.idName = name;
                // createOrder sends these three values as mobile, id_name and id_number.
                ClassDetailActivity.this.mobile = mobile;
                ClassDetailActivity.this.idNumber = id;

                // The dialog is closed before the next step opens.
                idCardDialog.dismiss();
                // 酒店列表选择,或者填写备注
                if (classDetail.getHotel_list().size() > 0 && !hotelDialog.isShowing()) {
                    // With at least one hotel the hotel dialog comes next, and its button then
                    // opens the remark dialog.
                    hotelDialog.show();
                } else if (!remarkDialog.isShowing()) {
                    // 填写备注
                    remarkDialog.show();
                }
            }
        });

        // 使用积分module
        scoreDialog = new SwitchOneBtnDialog(ClassDetailActivity.this, new SwitchOneBtnDialog.OnSwitchDialogListener() {
            // First step of sign-up, opened by the bottom button when there is no order yet.
            @Override
            public void onDialogButtonClick(SwitchOneBtnDialog dialog, View view, ClassDetailModel.DataBean bean, float score, float selectedScore) {
                // The chosen score is kept as a string; for example 120f becomes "120.0" and is
                // sent as use_score.
                scoreDialog.dismiss();

                // 使用积分
                ClassDetailActivity.this.useScore = String.valueOf(selectedScore);

                // 判断有无身份证信息, 有则显示, 无则手动输入
                requestIdCardInfo();
            }
        });

        // 支付失败提示module
        paymentFailDialog = new MoneyDialog(ClassDetailActivity.this, new MoneyDialog.MoneyDialogListener() {
            // The failure dialog's button reopens payment method selection.
            @Override
            public void onDialogButtonClick(MoneyDialog dialog, View view) {
                // Closed before the payment method dialog is opened.
                paymentFailDialog.dismiss();

                // 选择支付方式
                if (!payMethodDialog.isShowing()) {
                    // The total of the order stored by createOrder.
                    payMethodDialog.setData(order.getPayTotal());
                    payMethodDialog.show();
                }
            }
        });

        // 选择支付方式对话框
        payMethodDialog = new PaymentMethodDialog(ClassDetailActivity.this, new PaymentMethodDialog.OnPaymentSelectListener() {
            // Runs the chosen payment for the order createOrder stored.
            @Override
            public void onDialogButtonClick(PaymentMethodDialog dialog, View view, int paymentMethod) {
                // 隐藏支付方式对话框
                payMethodDialog.dismiss();
                
                // Every case sends order.getId(), the id of the order that was just created.
                if (order.getPayTotal() <= 0) {
                    // 金额为0, 不需要支付, 直接跳我的课程页面
                    MyClassActivity.actionStart(ClassDetailActivity.this);
                } else {
                    // 需要支付
                    switch (paymentMethod) {
                        // The result is posted to this activity's handler and arrives as message
                        // 1.
                        case 0: // 支付宝支付
                            // The total is cast to float for PayUtil.
                            PayUtil.toPay(new String[]{String.valueOf(order.getId())}, new String[]{order.getOrder_sn()}, (float) order.getPayTotal(), "alipay", handler, ClassDetailActivity.this);
                            break;
                        // The QR payment page gets the order id as a string and the total as a
                        // numeric extra.
                        case 1: // 二维码支付
                            Intent intent1 = new Intent(ClassDetailActivity.this, PayCodeActivity.class);
                            intent1.putExtra("order_id", String.valueOf(order.getId()));
                            intent1.putExtra("pay_total", order.getPayTotal());
                            // That page handles the payment itself.
                            startActivity(intent1);
                            break;
                        case 2: // 远端代刷
                            // Remote payment gets the order id, amount due, course price and
                            // course name, all as strings.
                            Intent intent2 = new Intent(ClassDetailActivity.this, PayRemoteActivity.class);
                            intent2.putExtra("order_id", String.valueOf(order.getId()));
                            intent2.putExtra("pay_price", String.valueOf(order.getPayTotal()));
                            intent2.putExtra("total_price", String.valueOf(classDetail.getCurrent_price()));
                            intent2.putExtra("course", String.valueOf(classDetail.getClass_name()));
                            // No payment result comes back to this screen from the QR or remote
                            // pages.
                            startActivity(intent2);
                            break;
                    }
                }
            }

            // Dismissing the method dialog without choosing asks whether to give up payment.
            @Override
            public void onDialogDismiss(PaymentMethodDialog dialog, View view) {
                // 回退到确定放弃支付提示module
                if (!giveUpDialog.isShowing()) {
                    // Guarded so a second dismiss does not stack a second prompt.
                    giveUpDialog.show();
                }
            }
        });

        // 酒店module
        hotelDialog = new HotelSelectDialog(ClassDetailActivity.this, new HotelSelectDialog.HotelSelectListener() {
            // The hotel choice is stored for createOrder, which sends its hotel_id.
            @Override
            public void onDialogButtonClick(HotelSelectDialog dialog, View view, ClassDetailModel.DataBean.HotelInfo hotel) {
                // 备注选择框
                ClassDetailActivity.this.selectedHotel = hotel;

                // Closes the hotel dialog before the remark step.
                hotelDialog.dismiss();
                // Remark entry follows the hotel choice.
                if (!remarkDialog.isShowing()) {
                    remarkDialog.show();
                }
            }
        });

        // 初始化其他UI控件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor(int) exists only from API 23; older releases read colours through
            // Resources.
            blueColor = getColor(R.color.base_blue_2);
            blackColor = getColor(R.color.black);
            mainColor = getColor(R.color.main_colors);
        } else {
            // Pre-23 path for the same three colours.
            blueColor = getResources().getColor(R.color.base_blue_2);
            blackColor = getResources().getColor(R.color.black);
            mainColor = getResources().getColor(R.color.main_colors);
        }

        // Custom pull header; load-more is switched off because the page has a single detail.
        RefreshHeaderView headerView = new RefreshHeaderView(this);
        refreshLayout.setHeaderView(headerView);
        // No paging, so there is nothing to load at the bottom.
        refreshLayout.setEnableLoadmore(false);
        // Pull-to-refresh is the trigger for every data load.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // The loads start 500 ms after the refresh begins, through the activity handler,
                // so onDestroy cancels them if the activity is closed first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载课程详情页
                        loadClassDetail();

                        // 判断登录状态, 然后才去检测订单状态
                        if (UserSessionUtil.checkLoginState()) {
                            // Order status decides the bottom button's text and its tap branch.
                            checkOrderStatus();
                            // Account score feeds the score dialog.
                            loadAccountInfo();
                        }

                        // The refresh indicator closes once the requests have been sent, without
                        // waiting for their responses.
                        refreshLayout.finishRefreshing();
                    }
                }, 500);
            }

            @Override
            public void onFinishRefresh() {
                // Base handling only.
                super.onFinishRefresh();


            }
        });

        // 注册事件监听
        backButton.setOnClickListener(ClassDetailActivity.this);
        // Both buttons share this activity's onClick.
        bottomButton.setOnClickListener(ClassDetailActivity.this);

        // No refresh header on over-scroll.
        refreshLayout.setOverScrollRefreshShow(false);
        // Starts the first refresh, which runs onRefresh and the first data load.
        refreshLayout.startRefresh();

        // Tab switching between detail and schedule.
        radioGroup.setOnCheckedChangeListener(this);

        // The address block also goes to onClick.
        addressLayout.setOnClickListener(ClassDetailActivity.this); // 地址点击
    }

    /**
     * step2
     */
    private void createOrder() {
        RequestModel model = new RequestModel(true);
        // The remark text from the remark dialog.
        model.put("content", remark);
        // The course id from the intent.
        model.put("goods_id", classId); // 课程id
        // The score chosen in the score dialog.
        model.put("use_score", useScore); // 使用多少积分
        // Identity values from the id-card step.
        model.put("id_number", idNumber);
        model.put("id_name", idName);
        // hotel_id is sent only when a hotel was chosen.
        if (selectedHotel != null) {
            model.put("hotel_id", selectedHotel.getHotel_id()); // 选中了酒店, 传递酒店的id
        }
        // The client's system version is sent as from_client.
        model.put("from_client", PhoneUtils2.getSystemVersion());
        // Mobile number from the identity step.
        model.put("mobile", mobile);

        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                // Progress is closed here as well as in onFinish.
                ProgressDialogUtil.dismissProgressDialog();
                // Network failure is reported as a failed order submission.
                ToastUtil.showToast(ClassDetailActivity.this, "订单提交失败");
            }

            @Override
            public void onSuccess(String resultJson) {
                LogUtils.e(resultJson);

                // A plain-text "already signed up" body is not JSON; instead of parsing it, the
                // status check reloads the existing order.
                if (resultJson.equals("课程已报名")) {
                    checkOrderStatus();
                } else {
                    // Any other body is parsed as an order response.
                    OrderPriceResponse orderResponse = JsonUtil.json2Object(resultJson, OrderPriceResponse.class);
                    if (orderResponse != null) {
                        if (orderResponse.getCode() == 10000) {
                            order = orderResponse.getData();
                            // A response without an order number or with an id of 0 or less counts
                            // as failed, and no payment dialog opens.
                            if (TextUtils.isEmpty(order.getOrder_sn()) || order.getId() <= 0) {
                                ToastUtil.showToast(ClassDetailActivity.this, "订单提交失败");
                            } else {
                                double payTotal = order.getPayTotal();
                                // A total of 0 needs no payment; above 0 the method dialog opens;
                                // a negative total is reported as failed.
                                if (payTotal == 0) {
                                    // 金额为0, 不需要支付
                                    ToastUtil.showToast(ClassDetailActivity.this, "订单提交成功");
                                } else if (payTotal > 0) {
                                    // 选择支付方式
                                    if (!payMethodDialog.isShowing()) {
                                        // The method dialog shows the total before the user picks
                                        // a method.
                                        payMethodDialog.setData(payTotal);
                                        payMethodDialog.show();
                                    }
                                } else {
                                    ToastUtil.showToast(ClassDetailActivity.this, "订单提交失败");
                                }
                            }

                            // Runs for every 10000 response, so the new order (unpaid, status 0)
                            // is known and a later tap shows the unpaid prompt.
                            checkOrderStatus();
                        } else {
                            // Any other code is reported as a failed submission.
                            ToastUtil.showToast(ClassDetailActivity.this, "订单提交失败");
                        }
                    } else {
                        ToastUtil.showToast(ClassDetailActivity.this, "订单提交失败");
                    }
                }
            }
        };
        // Posted to the Sxy host at the order create endpoint.
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/order/create", model, callback);
    }

    /**
     * Reads the user's score into the score field for the score dialog, and logs out the whole
     * session when the server reports expired login (60004).
     */
    private void loadAccountInfo() {
        // 账号信息
        MyRequestModel model = new MyRequestModel();
        // Uses the user id from the stored login session.
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        // Unlike the Sxy requests, this one goes through OkhttpUtil.post with a path only.
        OkhttpUtil.post("/userCenter/member/v1/getMemberAccountInfo", model, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                // Shows the shared progress dialog.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // Closes it when the request ends.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String resultJson) {
                // Logs the raw account response.
                LogUtils.e("个人账户金额:" + resultJson);

                AccountAssetsResponse accountAssetsResponse = JsonUtil.json2Object(resultJson, AccountAssetsResponse.class);
                // An unparsable response changes nothing.
                if (accountAssetsResponse != null) {
                    int code = accountAssetsResponse.getCode();
                    if (code == 10000) {
                        AccountAssets data = accountAssetsResponse.getData();
                        // registerScore becomes the score the dialog offers.
                        score = data.getRegisterScore();
                        // The same method is also called with score in bindClassData. The detail
                        // and account requests race, so whichever finishes last gives the dialog
                        // both the course and the score (before the detail, bindClassData passes both).
                        if (classDetail != null) scoreDialog.setClassModel(classDetail, score);
                    } else if (code == 60004) { //登录信息已失效
                        // Clears the stored session first.
                        UserSessionUtil.loginOut();

                        // Exits the app's activities before opening login.
                        App.getApplication().exitApp(true);

                        // The user must log in again.
                        LoginActivity.actionStart(ClassDetailActivity.this, 0);
                        // Sticky, so subscribers that register after this post still receive the
                        // logout event.
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));

                        // Closes this screen as well.
                        ClassDetailActivity.this.finish();

                    }
                }
            }
        });
    }

    /**
     * 检测该课程的订单状态
     */
    private void checkOrderStatus() {
        RequestModel model = new RequestModel(true);
        // The course id from the intent.
        model.put("class_id", classId); // 课程id

        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                // Shows the shared progress dialog.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // Closes it when the request ends.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String resultJson) {
                // Logs the raw status response.
                LogUtils.e(resultJson);

                OrderStatusResponse orderStatusResponse = JsonUtil.json2Object(resultJson, OrderStatusResponse.class);
                // Failed or non-10000 responses keep the previous orderId and orderStatus.
                if (orderStatusResponse != null && orderStatusResponse.getCode() == 10000) {
                    OrderStatusResponse.OrderStatusData statusData = orderStatusResponse.getData();

                    // Cleared first so that a response without an order, for example after a
                    // cancellation, brings the screen back to the no-order state.
                    orderId = 0;
                    orderStatus = 0;
                    // 有提交订单则返回order_id
                    if (!TextUtils.isEmpty(statusData.getOrder_id())) {
                        // orderId and orderStatus are reset above and set again only when the
                        // response has a non-empty order_id above 0, and the
                        // button text is changed only for status 1.
                        orderId = Integer.valueOf(statusData.getOrder_id());
                        // An id of 0 leaves the status at 0, so onClick still treats this as no
                        // order.
                        if (orderId > 0) {
                            // 是否支付
                            orderStatus = statusData.getIs_status();

                            // Only a paid order changes the button here; other statuses keep the
                            // text set by bindClassData.
                            if (orderStatus == 1) {
                                bottomButton.setText("查看详情");
                                bottomButton.setBackgroundColor(Color.parseColor("#1684F0"));
                                // Enabled even when the course is full, so the order can still be
                                // viewed.
                                bottomButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        };
        // Posted to the Sxy host at the order check endpoint.
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/order/check", model, callback);
    }

    /**
     * Fetches the course by classId. A 10000 response replaces classDetail and rebinds every view.
     * Any other or unparsable response replaces classDetail with a new empty bean and skips the
     * bind, so the views keep what they showed before.
     */
    private void loadClassDetail() {
        // This request is built with RequestModel(false), unlike the order requests.
        RequestModel model = new RequestModel(false);
        model.put("id", classId);

        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                // Shows the shared progress dialog.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                // Closes it when the request ends.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String resultJson) {
                LogUtils.e(resultJson);
                // Progress is closed before binding, as well as in onFinish.
                ProgressDialogUtil.dismissProgressDialog();

                ClassDetailModel classDetailModel = JsonUtil.json2Object(resultJson, ClassDetailModel.class);
                if (classDetailModel != null) {
                    if (classDetailModel.getCode() == 10000) {
                        classDetail = classDetailModel.getData();
                        // The bind runs only with server data.
                        bindClassData();
                    } else {
                        // An error code still leaves a non-null classDetail, but without data.
                        classDetail = new ClassDetailModel.DataBean();
                    }
                } else {
                    // An unparsable body is treated like an error code.
                    classDetail = new ClassDetailModel.DataBean();
                }
            }
        };
        // Posted to the Sxy host at the class detail endpoint.
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/class/class-detail", model, callback);
    }

    /**
     * 绑定轮播图数据
     */
    public void bindBannerData(ArrayList<String> datas) {
        // An empty list only hides the banner area.
        if (datas.size() > 0) {
            // Marks the banner as built, so later refreshes take the refresh path.
            bannerLoaded = true;
            // Builds the pager from the image URLs.
            bindViewPagerItem(datas);
        } else {
            headViewPagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化轮播图
     */
    public void bindViewPagerItem(ArrayList<String> datas) {
        // Builds the pager once: images, indicator dots, adapter, page listener and first page, in
        // that order.
        if (datas.size() > 0) {
            headViewPagerContainer.setVisibility(View.VISIBLE);
            // The manager receives the activity handler along with the pager and URLs.
            viewPagerManager = new ViewPagerManager(this, datas, viewPager, handler);
            // Image views are created before the adapter that shows them.
            viewPagerManager.initImageViews(false);
            // Indicator dots go into circleContainer.
            viewPagerManager.initCircleViews(circleContainer);
            viewPagerManager.setAdapter();
            // Page changes are observed once the adapter is set.
            viewPagerManager.addOnPageChangeListener();
            // Starts on the first image.
            viewPagerManager.setCurrentItem(0);
            // onTouch pauses and resumes auto-scroll around user drags.
            viewPager.setOnTouchListener(this);

            // First auto-scroll tick after 3000 ms.
            handler.postDelayed(bannerRunnable, 3000);
        } else {
            headViewPagerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * 轮播图刷新
     */
    public void refreshBannerData(ArrayList<String> datas) {
        // Reuses the existing manager; an empty list hides the area and leaves the timer as it
        // was.
        if (datas.size() > 0) {
            // Drops the pending timer before message 4 posts a new one.
            handler.removeCallbacks(bannerRunnable);

            // Advances one page and re-arms the timer through the handler.
            handler.sendEmptyMessage(4);
            // New URLs go into the existing manager.
            viewPagerManager.setData(datas);
            // Image views and dots are rebuilt for the new list.
            viewPagerManager.initImageViews(false);
            viewPagerManager.initCircleViews(circleContainer);
            // Tells the existing adapter that its data changed.
            viewPagerManager.notifyDataChange();
            // 不用再设置适配器了，已经设置过了
            headViewPagerContainer.setVisibility(View.VISIBLE);
        } else {
            headViewPagerContainer.setVisibility(View.GONE);
        }


    }

    /**
     * A tap on the bottom button while logged in reads classDetail and state, and does nothing
     * until a detail with its counts is present. Without login the tap only opens the login screen.
     */
    @Override public void onClick(View v) {
        // Back button closes the screen.
        if (v == backButton) {
            finish();
        } else if (v == addressLayout) {

        } else if (v == bottomButton) {

            // Without login, the tap only opens the login screen.
            if (UserSessionUtil.checkLoginState()) {
                if (classDetail == null || state == null || classDetail.getHas_max() == null
                        || TextUtils.isEmpty(classDetail.getBought()) || TextUtils.isEmpty(classDetail.getMax_bought())) {
                    return;
                }
                String has_max = classDetail.getHas_max();
                int intValue = Integer.valueOf(classDetail.getBought());
                int intValue1 = Integer.valueOf(classDetail.getMax_bought());
                switch (state) {
                    case "1":
                        // Uncapped course: with no order the chain starts at the score dialog; an
                        // unpaid order (0) prompts payment; a paid order (1) opens its details.
                        if (has_max.equals("0")) {
                            if (orderId <= 0) {
                                // First step of the sign-up chain.
                                scoreDialog.show();
                            } else {
                                // 0 is unpaid, so the user is sent to pay that order first.
                                if (orderStatus == 0) {
                                    if (!unpaidDialog.isShowing()) {
                                        unpaidDialog.show();
                                    }
                                } else if (orderStatus == 1) {
                                    // 查看详情
                                    MyClassOrderDetailActivity.actionStart(ClassDetailActivity.this, String.valueOf(orderId));
                                } else {
                                    // Any status other than 0 or 1 only shows a toast.
                                    ToastUtil.showToast(this, "订单状态异常");
                                }

                            }
                        } else {
                            // Capped course with places left behaves like the uncapped branch; for
                            // example 49 bought of 50.
                            if (intValue < intValue1) {
                                if (orderId <= 0) {
                                    // Starts the same sign-up chain.
                                    scoreDialog.show();
                                } else {
                                    if (orderStatus == 0) {
                                        if (!unpaidDialog.isShowing()) {
                                            unpaidDialog.show();
                                        }
                                    } else if (orderStatus == 1) {
                                        // 查看详情
                                        MyClassOrderDetailActivity.actionStart(ClassDetailActivity.this, String.valueOf(orderId));
                                    } else {
                                        ToastUtil.showToast(this, "订单状态异常");
                                    }
                                }
                            } else {
                                // Full course: only a paid order opens details; for example 50 of
                                // 50 with status 0 shows the "full" toast.
                                if (orderStatus == 1 && orderId > 0) {
                                    // 查看详情
                                    MyClassOrderDetailActivity.actionStart(ClassDetailActivity.this, String.valueOf(orderId));
                                } else {
                                    // No paid order on a full course.
                                    ToastUtil.showToast(this, "名额已满");
                                }
                            }
                        }
                        break;
                    // 已开始
                    case "2":
                        // Course already started: toast only.
                        ToastUtil.showToast(this, "已开始");
                        break;
                    // 已结束
                    case "3":
                        // Course already ended: toast only.
                        ToastUtil.showToast(this, "已结束");
                        break;
                }
            } else {
                // Opens login, and the user comes back to tap again.
                LoginActivity.actionStart(this, 0);
            }
        }
    }

    /**
     * Pauses banner auto-scroll while touched and restarts it 3000 ms after the finger lifts.
     * Returning false lets the ViewPager still handle the swipe itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN: // 点击handler取消自动滚动
                // Message 3 removes the pending banner runnable.
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起handler开始继续自动滚动
                handler.removeCallbacks(bannerRunnable);
                // Removing first keeps the release from adding a second pending tick.
                handler.postDelayed(bannerRunnable, 3000);
                break;
        }
        // The touch is not consumed.
        return false;
    }

    /**
     * Shows the detail block or the schedule list, recolours the tab texts and moves the
     * underline; other ids change nothing.
     */
    @Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.sxy_class_detail_radio_btn_detail:
                // Detail selected: blue detail text and black schedule text.
                detailRadioButton.setTextColor(blueColor);
                scheduleRadioButton.setTextColor(blackColor);

                detailDivider.setVisibility(View.VISIBLE);
                scheduleDivider.setVisibility(View.GONE);

                detailContainer.setVisibility(View.VISIBLE);
                // The schedule list is hidden while the detail tab is selected.
                scheduleRecycler.setVisibility(View.GONE);
                break;
            case R.id.sxy_class_detail_radio_btn_class_schedule:
                // Schedule selected: the colours are swapped.
                detailRadioButton.setTextColor(blackColor);
                scheduleRadioButton.setTextColor(blueColor);

                detailDivider.setVisibility(View.GONE);
                scheduleDivider.setVisibility(View.VISIBLE);

                detailContainer.setVisibility(View.GONE);
                // The schedule list replaces the detail block.
                scheduleRecycler.setVisibility(View.VISIBLE);
                break;
        }
    }
}
