/*
 * Shows the daily sign-in page: a month calendar in a ViewPager, sign-in totals, a reminder
 * toggle, ad banners and reward dialogs. initData sets up the calendar state, views, the advert
 * request and click listeners. Once the window gains focus with a logged-in user, loadSignInfo
 * fetches the user's status and then calls navigateCalendar, which loads the shown month's records
 * into the current pager page through loadCalendar. Paging moves one shared Calendar a month at a
 * time. Successful sign-in and make-up sign-in requests reload the status and may open a reward
 * dialog. A floating tip over today's cell lives in the WindowManager, and the scroll and page
 * listeners keep it in place until hideTip removes it.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VipTopicActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.CalendarVpAdapter;
import com.fentaren.o2o.newo2o.module.mine.adapter.CalendarAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.SignInHistory;
import com.fentaren.o2o.newo2o.module.mine.bean.SignInHistoryResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.PrizeRecord;
import com.fentaren.o2o.newo2o.module.mine.bean.PrizeRecordResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.SignInStatus;
import com.fentaren.o2o.newo2o.module.mine.bean.SignInStatusResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.BannerListResponse;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, scroll, calendar-item and today-cell listener, so all of these
 * callbacks share the activity's fields: the calendar, the current pager page and the tip state.
 */
public class SigninActivity extends BaseActivity implements
        NestedScrollView.OnScrollChangeListener, View.OnClickListener, CalendarAdapter.OnItemClickListener2, CalendarAdapter.TodayListener {
    /**
     * Request code for LoginActivity; onActivityResult reloads the status when a result comes back
     * with this code.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    private SharedPreferences prefs;
    /**
     * Month currently shown on the calendar. navigateCalendar moves it, and loadCalendar checks it
     * to drop stale responses.
     */
    private Calendar calendar;
    @ViewInject(id = R.id.iv_sign_in)
    ImageView signInButton;

    @ViewInject(id = R.id.tv_month)
    TextView monthText;
    @ViewInject(id = R.id.iv_last_month)
    ImageView lastMonthButton;
    @ViewInject(id = R.id.iv_next_month)
    ImageView nextMonthButton;
    @ViewInject(id = R.id.tv_goto_cur_month)
    TextView gotoCurMonthButton;

    @ViewInject(id = R.id.iv_continue_remind)
    ImageView continueRemindIcon;
    /**
     * Reminder flag as the server string, "1" for on and anything else for off. It is flipped
     * before the request is sent and flipped back if the request fails.
     */
    private String isSignRemind = "0";
    /**
     * Modes for navigateCalendar: step one month back, step one month forward, jump back to
     * today's month, or reload the month already shown.
     */
    private final int MODE_PREV_MONTH = 0;
    private final int MODE_NEXT_MONTH = 1;
    private final int MODE_CURRENT_MONTH = 2;
    private final int MODE_REFRESH = 3;
    /**
     * Today's date, captured once in initCalendarState. currentMonth is zero-based, as
     * Calendar.MONTH returns it.
     */
    int currentYear;
    int currentMonth;
    int currentDay;

    @ViewInject(id = R.id.vp_calendar)
    private ViewPager viewPager;
    CalendarVpAdapter calendarAdapter;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.nsv_contaion)
    private NestedScrollView scrollView;
    @ViewInject(id = R.id.tv_buqian_card_num)
    private TextView buqianCardNumText;
    @ViewInject(id = R.id.iv_lucky_wheel)
    private ImageView luckyWheelIcon;
    @ViewInject(id = R.id.tv_total_day_num)
    private TextView totalDaysText;
    @ViewInject(id = R.id.tv_continue_day_num)
    private TextView continueDaysText;
    @ViewInject(id = R.id.tv_add_day_num)
    private TextView addDaysText;
    @ViewInject(id = R.id.tv_rule)
    private TextView ruleText;
    /**
     * Make-up card count as text from the server. showRepairDialog parses it to choose between
     * spending a card and spending points.
     */
    private String signCard;
    /**
     * Index of the selected pager page. onPageSelected compares it with the new position to decide
     * whether to step the calendar back or forward.
     */
    private int currentPage;
    /**
     * Remaining make-up sign-ins as text; a value of "0" disables the confirm button in the
     * make-up dialog.
     */
    private String repairCount;

    /**
     * Banner with position "2", shown as the pop-up ad dialog.
     */
    private BannerListResponse.Banner topAdv;
    /**
     * Banner with position "3", shown in recommendImage.
     */
    private BannerListResponse.Banner recommendAdv;

    private RoundCornerImageView recommendImage;

    TextView countdownText;

    /**
     * The ad dialog and its countdown. The dismiss listener and onDestroy cancel the timer and set
     * it to null so it cannot tick after close.
     */
    private BaseDialog advDialog;
    private CountDownTimer countDownTimer;

    /**
     * Frame animation on the sign-in button while today is not yet signed. It is stopped before
     * the button image is replaced.
     */
    private AnimationDrawable signAnimation;

    /**
     * Streak lengths that showRewardDialog gives special artwork; 100 days switches the confirm
     * action to claiming a prize instead of the lottery.
     */
    private int REWARD_DAYS_7 = 7;
    private int REWARD_DAYS_30 = 30;
    private int REWARD_DAYS_100 = 100;

    /**
     * The pager has 24 pages. Today's month sits on page 22 (PAGE_COUNT - 2), so one page to its
     * right is the next month and 22 pages lead back into the past.
     */
    private int PAGE_COUNT = 24;
    /**
     * Set in initCalendarState and cleared after the first status load that follows a window-focus
     * gain.
     */
    private boolean needsRefresh;

    /**
     * Guards onWindowFocusChanged so the login screen opens only once for this activity instance,
     * even though focus can return many times.
     */
    private boolean loginRequested;

    /**
     * Server text shown inside the today tip.
     */
    private String remark;

    private TextView tipView;
    /**
     * True while tipView is attached to windowManager. Every add and remove updates it, so the
     * listeners only move the tip while it is attached.
     */
    private boolean tipShowing;
    private int tipX;

    private LayoutInflater inflater;
    /**
     * View holder of today's calendar cell. onPageScrolled reads its screen position to keep the
     * tip above it.
     */
    private RecyclerView.ViewHolder todayHolder;
    private SharedPreferences.Editor prefsEditor;
    /**
     * The ad countdown runs 4000 ms with 1000 ms ticks, so the label steps down through about 4s,
     * 3s, 2s and 1s, then reads 0s.
     */
    private long countDownMillis = 4000L;
    private long TICK_MILLIS = 1000;
    private Handler handler = new Handler();
    private WindowManager windowManager;
    private WindowManager.LayoutParams tipLayoutParams;

    public SigninActivity() {
    }

    /**
     * Starts the page from an existing activity context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SigninActivity.class);
        context.startActivity(intent);
    }
    /**
     * Starts the page with FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is
     * not an Activity.
     */
    public static void actionStartByNewTask(Context context) {
        Intent intent = new Intent(context, SigninActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void initData() {

        // Order matters: setupViews looks up recommendImage, which loadAdvert's callback uses, and
        // currentPage must be set before the pager's first selection.
        initCalendarState();
        setupViews();
        loadAdvert();
        bindClickListeners();

    }

    /**
     * Fetches ad banners for this page. Banners at position "2" become the pop-up and banners at
     * position "3" become the recommend image; a later banner with the same position overwrites an
     * earlier one.
     */
    private void loadAdvert() {
        Map<String,Object> params = new HashMap<>();
        params.put("channel", 1);
        params.put("positionTag", 2);
        OkhttpUtil.get("/userCenter/site/advertisement/v1/appAdvertisement", params, new OkhttpUtil.ToastCallback(){
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish; the other requests in
                // this class use the same pattern.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e("签到弹窗数据：" + result);
                BannerListResponse response = JsonUtil.json2Object(result, BannerListResponse.class);
                // Gives up unless the code is 10000 and the list is non-empty with a non-null
                // first entry. In that case recommendImage keeps its layout visibility.
                if (response == null || response.getCode() != 10000 || response.getData() == null
                        || response.getData().size() <= 0 || response.getData().get(0) == null) {
                    return;
                }
                for (int i = 0;i < response.getData().size();i ++) {
                    if (response.getData().get(i) == null) {
                        continue;
                    }
                    BannerListResponse.Banner banner = response.getData().get(i);
                    if (banner.getPosition().equals("2")) {
                        topAdv = banner;
                    } else if (banner.getPosition().equals("3")) {
                        recommendAdv = banner;
                    }
                }
                if (topAdv != null) {
                    showSignPopup(topAdv);
                }
                // The recommend slot is shown only when a position "3" banner arrived. The image
                // loads only if the banner's first image URL is non-null, with a placeholder shown
                // until then.
                if (recommendAdv != null) {
                    recommendImage.setVisibility(View.VISIBLE);
                    if (recommendAdv.getImages() != null && recommendAdv.getImages().size() > 0
                            && recommendAdv.getImages().get(0) != null) {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.shouye_banner_pic);
                        Glide.with(SigninActivity.this).applyDefaultRequestOptions(options).load(recommendAdv.getImages().get(0)).into(recommendImage);
                    }
                } else {
                    recommendImage.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Decides whether the pop-up ad may show now. The last time it was shown is stored under
     * "popTime" in the "SignPop" preferences, with -1 if it has never been shown, so the pop-up
     * never shows twice on the same day.
     */
    private void showSignPopup(BannerListResponse.Banner banner) {
        prefs = getSharedPreferences("SignPop", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // 初始默认值为-1
        Long popTime = prefs.getLong("popTime", -1);
        // popUpMechanism：1每天首次弹窗，2指定时间段内弹窗
        if (banner != null && !TimeUtils.isSameDay(System.currentTimeMillis(), popTime)) {
            // Mechanism "1" shows the ad on the first visit of each day and records that time, so
            // later visits that day skip it.
            if (banner.getPopUpMechanism().equals("1")) {
                if (!TimeUtils.isSameDay(System.currentTimeMillis(), popTime)) {
                    showAdvDialog(banner);
                    prefsEditor.putLong("popTime", System.currentTimeMillis());
                    prefsEditor.commit();
                }
            } else if (banner.getPopUpMechanism().equals("2")) {
                // Mechanism "2" shows the ad only strictly inside the begin and end times, and
                // only if the last showing fell outside that window. For a window from 1000 to
                // 5000 ms, a visit at 2000 with popTime 500 shows the ad and stores 2000; a visit
                // at 3000 then skips it.
                long currTime = System.currentTimeMillis();
                if (currTime > banner.getPopUpBeginTime() && currTime < banner.getPopUpEndTime()) {
                    if (popTime < banner.getPopUpBeginTime() || popTime > banner.getPopUpEndTime()) {
                        showAdvDialog(banner);
                        prefsEditor.putLong("popTime", System.currentTimeMillis());
                        prefsEditor.commit();
                    }
                }
            }
        }
    }

    /**
     * Runs before setupViews, so calendar and today's date exist before any page change can call
     * navigateCalendar.
     */
    private void initCalendarState() {
        needsRefresh = true;
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds the calendar pager and the recommend image. The page listener is attached before
     * setCurrentItem, with currentPage already set to the same index, so that initial selection
     * cannot step the calendar.
     */
    private void setupViews() {
        titleText.setText(R.string.sign_in_reward);
        calendarAdapter = new CalendarVpAdapter(this, PAGE_COUNT);
        viewPager.setAdapter(calendarAdapter);
        calendarAdapter.setOnDataItemClickListener(this);
        calendarAdapter.setOnItemIsToday(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the tip shows, its x position is recomputed from the today cell's position
                // on screen on every scroll frame, so the tip stays centred over the cell during a
                // swipe.
                if (tipShowing) {
                    int[] location = new int[2];
                    todayHolder.itemView.getLocationOnScreen(location);
                    int w = todayHolder.itemView.getWidth();
                    tipLayoutParams.x = location[0] - tipView.getMeasuredWidth() / 2 + w / 2;
                    windowManager.updateViewLayout(tipView, tipLayoutParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A lower position means the user swiped back one month and a higher one means
                // forward. Moves of several pages in one call still step the calendar by only one
                // month.
                if (currentPage > position) {
                    hideTip();
                    // prev month
                    navigateCalendar(MODE_PREV_MONTH);
                } else if (currentPage < position) {
                    hideTip();
                    //next month
                    navigateCalendar(MODE_NEXT_MONTH);
                }
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        currentPage = PAGE_COUNT - 2;
        viewPager.setCurrentItem(currentPage);

        // Looked up here, before loadAdvert's callback can use it; that callback dereferences it,
        // so this step must stay ahead of loadAdvert.
        recommendImage = (RoundCornerImageView) findViewById(R.id.iv_recommand);
        recommendImage.setRadius(getResources().getDimensionPixelSize(R.dimen.x20));
        recommendImage.invalidate();
        recommendImage.setOnClickListener(this);
    }

    /**
     * Builds and shows the pop-up ad with a self-closing countdown. The timer starts only in
     * onShow and is cancelled in onDismiss, so closing the dialog by the button, by tapping the ad
     * or by the countdown always stops it.
     */
    private void showAdvDialog(BannerListResponse.Banner banner) {

        countDownTimer = new CountDownTimer(countDownMillis, TICK_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.e("倒计时 " + millisUntilFinished);
                // Integer division shows whole seconds left: with 3400 ms remaining the label
                // reads "3s".
                countdownText.setText((millisUntilFinished / TICK_MILLIS) + "s");
            }

            @Override
            public void onFinish() {
                countdownText.setText("0s");
                // Waits one more second after reaching 0s before closing, so the user can see
                // "0s".
                countdownText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advDialog.dismiss();
                    }
                }, 1000);
            }
        };
        advDialog = new BaseDialog(this);
        View advView = LayoutInflater.from(this).inflate(R.layout.signin_adv_layout, null);
        advDialog.setContentView(advView);
        final RoundCornerImageView advImage = advView.findViewById(R.id.iv_img);
        advImage.setRadius(getResources().getDimensionPixelSize(R.dimen.x26));
        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loads into a SimpleTarget instead of the view, so the drawable is set by hand when it is
        // ready. If the banner has no image, the dialog shows without one.
        if (banner.getImages() != null && banner.getImages().size() > 0 && banner.getImages().get(0) != null) {
            Glide.with(this).load(banner.getImages().get(0)).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    advImage.setImageDrawable(resource);
                }
            });
        }
        ImageView closeImage;
        countdownText = advView.findViewById(R.id.tv_countdown);
        closeImage = advView.findViewById(R.id.iv_close);
        // Tapping the ad acts on topAdv, the banner this dialog is shown for, and then closes the
        // dialog.
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick(topAdv);
                advDialog.dismiss();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advDialog.dismiss();
            }
        });
        advDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                advImage.invalidate();
                countDownTimer.start();
            }
        });
        advDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
        advDialog.show();
    }

    /**
     * Routes every clickable header, calendar and footer control, plus the scroll view, to this
     * activity's onClick and onScrollChange.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(this);
        luckyWheelIcon.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        gotoCurMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        continueRemindIcon.setOnClickListener(this);
        ruleText.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While logged out, the login screen is opened once when the window gains focus.
        if (!UserSessionUtil.checkLoginState()) {
            if (hasFocus && !loginRequested) {
                loginRequested = true;
                LoginActivity.actionStart(this, REQUEST_CODE_LOGIN);
            }
        } else {
            if (hasFocus && needsRefresh) {
                LogUtils.e("windows focus...");
                loadSignInfo();
                needsRefresh = false;
            }
        }
    }

    /**
     * Moves the shared calendar according to mode, updates the month header and arrow state, and
     * requests that month's records.
     */
    private void navigateCalendar(int mode) {
        switch (mode) {
            case MODE_PREV_MONTH:
                calendar.add(Calendar.MONTH, -1);
                break;
            case MODE_NEXT_MONTH:
                calendar.add(Calendar.MONTH, 1);
                break;
            case MODE_CURRENT_MONTH:
                calendar.set(currentYear, currentMonth, currentDay);
                break;
            case MODE_REFRESH:
                break;
            default:
                break;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // month is one-based but currentMonth is zero-based, so a difference of 1 means today's
        // month. With currentMonth 4 and the calendar on the same month, month is 5, 5 - 4 = 1,
        // and the go-to-current button is hidden.
        if (year == currentYear && month - currentMonth == 1) {
            gotoCurMonthButton.setVisibility(View.GONE);
        } else {
            gotoCurMonthButton.setVisibility(View.VISIBLE);
        }
        // A difference above 1 in the same year means a month after today's. For example 6 - 4 =
        // 2, so the next-month arrow is disabled there.
        if (year == currentYear && month - currentMonth > 1) {
            nextMonthButton.setEnabled(false);
        } else {
            nextMonthButton.setEnabled(true);
        }
        monthText.setText(year + "年" + month + "月");
        loadCalendar(year, month);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_rule:
                SigninRuleActivity.actionStart(this);
                break;
            case R.id.iv_continue_remind:
                // Flips the flag first and then sends it. setSignRemind flips it back if the
                // server does not accept it.
                toggleRemind();
                setSignRemind();
                break;
            case R.id.iv_sign_in:
                // Removes the today tip before signing in, since the cell it points at is about to
                // change state.
                if (tipShowing) {
                    windowManager.removeView(tipView);
                    tipShowing = false;
                }
                ordinarySignIn();
                break;
            case R.id.iv_last_month:
                // Arrow buttons only change the pager page within 0..PAGE_COUNT-1. onPageSelected
                // then steps the calendar and reloads it.
                if (currentPage > 0) {
                    viewPager.setCurrentItem(currentPage - 1);
                }
                break;
            case R.id.iv_next_month:
                if (currentPage < PAGE_COUNT - 1) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
                break;
            case R.id.tv_goto_cur_month:
                // currentPage is set before setCurrentItem, so onPageSelected sees no change and
                // does not step. The calendar is then reset to today's month directly.
                currentPage = PAGE_COUNT - 2;
                viewPager.setCurrentItem(currentPage);
                hideTip();
                navigateCalendar(MODE_CURRENT_MONTH);
                break;
            case R.id.iv_recommand:
                handleAdClick(recommendAdv);
                break;
            case R.id.iv_lucky_wheel:
                ChouJiangActivity.actionStart(this);
                break;
        }
    }

    /**
     * Opens the target for a banner's type string: "1" a link, "2" a category page, "3" a product,
     * "4" a goods list, "5" a credit card page with the link, "6" and "7" fixed pages, "8" a topic
     * page. A null banner or any other type does nothing.
     */
    private void handleAdClick(BannerListResponse.Banner banner) {
        if (banner != null) {
            switch (banner.getType()) {
                case "1":
                    IntentUtil.startToLink(this, banner.getLink());
                    break;
                case "2":
                    Intent intent = new Intent(this, ClassifyDetailsActivity.class);
                    intent.putExtra("id",banner.getTargetId());
                    intent.putExtra("title", banner.getTitle());
                    startActivity(intent);
                    break;
                case "3":
                    //商品详情
                    IntentUtil.startToProductDetails(this, banner.getTargetId() + "");
                    break;
                case "4":
                    IntentUtil.startToGoodsList(this, banner.getTargetId() + "");
                    break;
                case "5":
                    CreditCardActivity.actionStart(this, banner.getLink());
                    break;
                case "6":
                    Intent kangyangCard = new Intent(this, KangYangCardActivity.class);
                    startActivity(kangyangCard);
                    break;

                case "7":
                    Intent kangyangHouse = new Intent(this, KangYangHouseActivity.class);
                    startActivity(kangyangHouse);
                    break;

                case "8":
                    Intent intent1 = new Intent(this, VipTopicActivity.class);
                    intent1.putExtra("id", banner.getTargetId());
                    intent1.putExtra("title", banner.getTitle());
                    startActivity(intent1);
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (the value of RESULT_CANCELED) with non-null data from the login
        // request also triggers a status reload.
        if (resultCode == 0) {
            if (data != null && requestCode == REQUEST_CODE_LOGIN) {
                loadSignInfo();
            }
        }

        // Returning from the lottery with RESULT_OK reloads the status, since a draw may change
        // the counts shown.
        if (requestCode == ChouJiangActivity.requestCode && resultCode == RESULT_OK) {
            loadSignInfo();
        }
    }

    /**
     * Fetches the user's sign-in status, fills the counters, button and reminder icon, then
     * reloads the shown month through navigateCalendar(MODE_REFRESH). An empty userId is sent when
     * no user info exists.
     */
    private void loadSignInfo() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getUid() : "");

        OkhttpUtil.post("/userCenter/member/v1/sign/statistics/info", requestModel, new OkhttpUtil.ToastCallback() {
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
            public void onSuccess(String result) {
                LogUtils.e("签到个人信息 ： " + result);
                super.onSuccess(result);
                // Stops any running animation before the button image may be replaced.
                if (signAnimation != null && signAnimation.isRunning()) {
                    signAnimation.stop();
                }
                SignInStatusResponse response = JsonUtil.json2Object(result, SignInStatusResponse.class);
                if (response == null) return;
                int code = response.getCode();
                String msg = response.getMsg();
                if (code == 10000) {
                    SignInStatus status = response.getData();
                    if (status == null) return;
                    signCard = status.getSignCard();
                    buqianCardNumText.setText(signCard);
                    // Only "1" counts as signed today. Any other value installs the animated
                    // drawable and starts it, relying on sign_in_anim_bg being an
                    // AnimationDrawable for the cast.
                    if (status.getIsSignToday().equals("1")) {
                        signInButton.setImageResource(R.mipmap.yiqiandao_big_icon);
                    } else {
                        signInButton.setImageResource(R.drawable.sign_in_anim_bg);
                        signAnimation = (AnimationDrawable) signInButton.getDrawable();
                        signAnimation.start();
                    }
                    remark = status.getRemark();
                    totalDaysText.setText(status.getTotalDays());
                    continueDaysText.setText(status.getRunningDays());
                    addDaysText.setText(status.getFillSignDays());

                    repairCount = status.getRepairCount();
                    isSignRemind = status.getIsSignRemind();
                    updateRemindIcon();
                    navigateCalendar(MODE_REFRESH);
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(SigninActivity.this, REQUEST_CODE_LOGIN, 1);
                } else {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }
        });
    }

    /**
     * Flips the reminder flag between "1" and "0"; any value other than "1" becomes "1".
     */
    private void toggleRemind() {
        if (isSignRemind.equals("1")) {
            isSignRemind = "0";
        } else {
            isSignRemind = "1";
        }
    }

    private void updateRemindIcon() {
        if (isSignRemind.equals("1")) {
            continueRemindIcon.setImageResource(R.mipmap.qiandao_open_tip_btn);
        } else {
            continueRemindIcon.setImageResource(R.mipmap.qiandao_close_tip_btn);
        }
    }

    /**
     * Requests the sign-in records for one month and puts them into the current pager page. The
     * month is not zero-padded, so month 3 gives a date ending in "-3-01".
     */
    private void loadCalendar(final int year, final int month) {
        String monthDate = year + "-" + month + "-01";
        Map<String, Object> params = new HashMap<>();
        params.put("monthDate", monthDate);
        OkhttpUtil.get("/userCenter/member/v1/sign/getSignInCalendar", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("签到日历 ： " + result);
                // 返回时已切换到其他月份则丢弃
                if (month != calendar.get(Calendar.MONTH) + 1) {
                    return;
                }
                super.onSuccess(result);
                SignInHistoryResponse response = JsonUtil.json2Object(result, SignInHistoryResponse.class);
                if (response == null) return;
                int code = response.getCode();
                String msg = response.getMsg();
                if (code == 10000) {
                    List<SignInHistory> data = response.getData();
                    // Replaces the current page's list in place and notifies that page's adapter,
                    // so the adapter keeps the same list object.
                    List<SignInHistory> itemData = calendarAdapter.getDataFromPosition(currentPage);
                    final CalendarAdapter itemAdapter = calendarAdapter.getItemAdapterFromPosition(currentPage);
                    itemData.clear();
                    itemData.addAll(data);
                    itemAdapter.notifyDataSetChanged();
                    // Waits 200 ms so the items have a measured height, then sizes the pager to
                    // whole rows of 7: 35 items give 5 rows, 36 give 6.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int itemHeight = itemAdapter.getItemHeight();
                            int itemCount = itemAdapter.getItemCount();
                            int height = 0;
                            if (itemCount % 7 == 0) {
                                height = (itemCount / 7) * itemHeight;
                            } else {
                                height = (itemCount / 7 + 1) * itemHeight;
                            }
                            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                            layoutParams.height = height;
                            viewPager.setLayoutParams(layoutParams);
                        }
                    }, 200);
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(SigninActivity.this, REQUEST_CODE_LOGIN, 1);
                } else {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }
        });
    }

    /**
     * Signs in for today. On success it shows the signed icon, reloads the status, and either
     * shows a reward dialog or a plain success toast.
     */
    private void ordinarySignIn() {
        OkhttpUtil.post("/userCenter/member/v1/sign/ordinarySignIn", new MyRequestModel(), new OkhttpUtil.ToastCallback() {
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
            public void onSuccess(String result) {
                LogUtils.e("签到 ： " + result);
                super.onSuccess(result);

                PrizeRecordResponse response = JsonUtil.json2Object(result, PrizeRecordResponse.class);
                if (response == null) return;
                int code = response.getCode();
                String msg = response.getMsg();
                if (code == 10000) {
                    if (signAnimation != null && signAnimation.isRunning()) {
                        signAnimation.stop();
                    }
                    signInButton.setImageResource(R.mipmap.yiqiandao_big_icon);
                    loadSignInfo();
                    PrizeRecord prizeRecord = response.getData();
                    if (!handlePrize(prizeRecord)) {
                        ToastUtil.showToast(SigninActivity.this, "签到成功!");
                    }
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(SigninActivity.this, REQUEST_CODE_LOGIN);
                } else {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }
        });
    }

    /**
     * Make-up sign-in for the given day string. Success handling matches ordinarySignIn except
     * that the button image is left for loadSignInfo to set.
     */
    private void repairSignIn(String signInTime) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("repairSignInTime", signInTime);

        OkhttpUtil.post("/userCenter/member/v1/sign/repairSignIn", requestModel, new OkhttpUtil.ToastCallback() {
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
            public void onSuccess(String result) {
                LogUtils.e("补签 ： " + result);
                super.onSuccess(result);

                PrizeRecordResponse response = JsonUtil.json2Object(result, PrizeRecordResponse.class);
                if (response == null) return;
                int code = response.getCode();
                String msg = response.getMsg();
                if (code == 10000) {
                    loadSignInfo();
                    PrizeRecord prizeRecord = response.getData();
                    if (!handlePrize(prizeRecord)) {
                        ToastUtil.showToast(SigninActivity.this, "补签成功!");
                    }
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(SigninActivity.this, REQUEST_CODE_LOGIN);
                } else {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }
        });
    }

    /**
     * Turns the prize record into a reward dialog and returns true if one was shown. Unparsable
     * numbers become 0, and an unparsable or null prize time stays null; Long.parseLong also
     * throws NumberFormatException on null, so that case is caught too. A null record or drawDay
     * of 0 or less returns false, so the caller shows its own toast.
     */
    private boolean handlePrize(PrizeRecord prizeRecord) {
        if (prizeRecord == null) {
            return false;
        }
        int drawDay = 0;
        try {
            drawDay = Integer.parseInt(prizeRecord.getDrawDay());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int recordId = 0;
        try {
            recordId = Integer.parseInt(prizeRecord.getDrawRecordId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String prizeName = prizeRecord.getHundredPrizeName();

        String prizeTime = prizeRecord.getPrizeTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String time = null;
        try {
            time = simpleDateFormat.format(Long.parseLong(prizeTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //需比较奖励天数是否大于0，大于0代表连续签到满足奖励  小于等于0 则不做任何处理
        if (drawDay > 0) {
            showRewardDialog(drawDay, recordId, prizeName, time);
            return true;
        }
        return false;
    }

    /**
     * Sends the already flipped reminder flag. The icon and toast change only on code 10000; a
     * null parse, a login code, any other code or a network failure all flip the flag back, so it
     * again matches the server.
     */
    private void setSignRemind() {

        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("isSignRemind", isSignRemind);
        requestModel.put("userId", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getUid() : "");
        OkhttpUtil.post("/userCenter/member/v1/sign/signRemind/set", requestModel, new OkhttpUtil.ToastCallback() {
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
            public void onSuccess(String result) {
                LogUtils.e("签到提醒 ： " + result);
                super.onSuccess(result);

                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                if (responseModel == null) {
                    toggleRemind();
                    return;
                }
                String msg = responseModel.getMsg();
                int code = responseModel.getCode();
                if (code == 10000) {
                    // 提醒信息更新成功
                    updateRemindIcon();
                    if (isSignRemind.equals("1")) {
                        ToastUtil.showToast(SigninActivity.this, "签到提醒已打开");
                    } else {
                        ToastUtil.showToast(SigninActivity.this, "签到提醒已关闭");
                    }
                } else if (code == 60005 || code == 60004) {
                    toggleRemind();
                    LoginActivity.actionStart(SigninActivity.this, REQUEST_CODE_LOGIN);
                } else {
                    toggleRemind();
                    ToastUtil.showToast(SigninActivity.this, msg);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                toggleRemind();
            }
        });
    }

    @Override
    public void onItemClick(final int position, boolean isToday, boolean isDataItem) {
        List<SignInHistory> list = calendarAdapter.getDataFromPosition(currentPage);
        final SignInHistory signInHistory = list.get(position);
        LogUtils.e("onitemclick : " + signInHistory.getSignInTime());
        String drawType = signInHistory.getDrawType();
        String signInType = signInHistory.getSignInType();
        if (isToday && signInType.equals("0")) {
            hideTip();
            ordinarySignIn();
        } else if (signInType.equals("1") || signInType.equals("2")) {
            //跳转抽奖
            if (isDataItem && drawType.equals("1")) {
                // The lottery takes a full timestamp, so midnight is appended to the day string.
                String drawTime = signInHistory.getSignInTime() + " 00:00:00";
                ChouJiangActivity.actionStart(this, drawTime);
            } else {
                ToastUtil.showToast(this, "已签到!");
            }
        } else if (signInType.equals("3")) {
            //显示补签弹框
            showRepairDialog(signInHistory.getSignInTime());
        } else if (signInType.equals("4")) {
            ToastUtil.showToast(this, "还没到签到时间!");
        }
    }

    /**
     * Shows the make-up sign-in dialog with its cost and remaining count. The cost is one card
     * when signCard parses to more than 0 and 10 points otherwise. If either number fails to
     * parse, the cost falls back to points and the confirm button stays enabled.
     */
    private void showRepairDialog(final String signInTime) {
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        View contentView = inflater.inflate(R.layout.dialog_signin_add, null);
        ImageView closeView = contentView.findViewById(R.id.iv_close);
        TextView addTimesNumText = contentView.findViewById(R.id.tv_signin_add_num);
        TextView costNumText = contentView.findViewById(R.id.tv_cost_num);
        TextView costTypeText = contentView.findViewById(R.id.tv_cost_type);
        Button ok = contentView.findViewById(R.id.btn_ok);
        addTimesNumText.setText("本周可以补签" + repairCount + "次");
        int count = 0;
        try {
            count = Integer.parseInt(signCard);
            if (count > 0) {
                costNumText.setText("1张");
                costTypeText.setText("补签卡");
            } else {
                costNumText.setText("10");
                costTypeText.setText(R.string.jifen);
            }
            int addTimesNum = Integer.parseInt(repairCount);
            if (addTimesNum == 0) {
                ok.setEnabled(false);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            costNumText.setText("10");
            costTypeText.setText(R.string.jifen);
        }
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repairSignIn(signInTime);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the streak reward dialog. Only 7, 30 and 100 days get their own artwork. Confirm opens
     * the address screen for the prize when days is 100 and the lottery at prizeTime for any other
     * value.
     */
    private void showRewardDialog(final int days, final int recordId, final String prizeName, final String prizeTime) {
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        View contentView = inflater.inflate(R.layout.dialog_signin_reward, null);
        View content = contentView.findViewById(R.id.rl_content);
        ImageView cancel = contentView.findViewById(R.id.iv_cancel);
        ImageView ok = contentView.findViewById(R.id.iv_ok);
        ImageView close = contentView.findViewById(R.id.iv_close);

        if (days == REWARD_DAYS_7) {
            content.setBackgroundResource(R.mipmap.tanchuang_7day_tip);
            ok.setImageResource(R.mipmap.tanchuang_quchoujiang_btn);
        } else if (days == REWARD_DAYS_30) {
            content.setBackgroundResource(R.mipmap.tanchuang_30day_tip);
            ok.setImageResource(R.mipmap.tanchuang_quchoujiang_btn);
        } else if (days == REWARD_DAYS_100) {
            content.setBackgroundResource(R.mipmap.tanchuang_100day_tip);
            ok.setImageResource(R.mipmap.tanchuang_qulingqu_btn);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (days == REWARD_DAYS_100) {
                    ChoujiangAddressActivity.actionStart(SigninActivity.this, prizeName, recordId);
                } else {
                    ChouJiangActivity.actionStart(SigninActivity.this, prizeTime);
                }
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Builds the tip label with white text sized in pixels from a dimension, on the given
     * background image.
     */
    private TextView createTipView(int resId, String content) {
        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x22));
        textView.setTextColor(0xffffffff);
        textView.setBackgroundResource(resId);
        return textView;
    }

    @Override
    public void isToday(final RecyclerView.ViewHolder holder, final int position) {
        todayHolder = holder;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tipShowing) {
                    showTodayTip(holder, position, remark);
                }
            }
        }, 500);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        LogUtils.e("scrollY : " + scrollY + " ,  oldScrollY : " + oldScrollY);
        if (tipShowing) {
            tipLayoutParams.y -= (scrollY - oldScrollY);
            windowManager.updateViewLayout(tipView, tipLayoutParams);
        }
    }

    /**
     * Adds the tip above today's cell. The column is position + 1 taken mod 7: columns 2 to 6 get
     * a centred tip, a result of 0 (the last column) gets a right-aligned tip, and a result of 1
     * (the first column) gets no tip. For example, position 13 gives 14, which is 0 mod 7, so the
     * tip is right-aligned.
     */
    private void showTodayTip(RecyclerView.ViewHolder holder, int position, String content) {
        int winWidth = getResources().getDisplayMetrics().widthPixels;
        int newPos = position + 1;
        int res = 0;
        if (1 < newPos % 7 && newPos % 7 < 7) {
            res = R.mipmap.lianxuqiandao_tip1_pic;
        } else if (newPos % 7 == 0) {
            res = R.mipmap.lianxuqiandao_tip2_pic;
        } else {
            return;
        }
        tipView = createTipView(res, content);
        // The window manager and layout params are created once and reused for later tips.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            tipLayoutParams = new WindowManager.LayoutParams();
        }
        tipLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        tipLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        int w = holder.itemView.getWidth();
        holder.itemView.getLocationInWindow(location);
        LogUtils.e("location x = " + location[0] + ", y = " + location[1]);

        // Measuring with unspecified specs gives the tip's natural size, which the offsets below
        // need before it is attached.
        tipView.measure(0, 0);
        if (newPos % 7 == 0) {
            tipLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // With right gravity, x is the distance from the screen's right edge to the cell's
            // right edge, so the tip lines up with the cell's right side.
            tipLayoutParams.x = winWidth - (location[0] + w);
            tipLayoutParams.y = location[1] - tipView.getMeasuredHeight();
        } else {
            tipLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            tipLayoutParams.x = location[0] - tipView.getMeasuredWidth() / 2 + w / 2;
            tipLayoutParams.y = location[1] - tipView.getMeasuredHeight();
        }
        tipX = tipLayoutParams.x;
        // A panel window sits over the activity's window, and because it is not focusable, touches
        // and keys still reach the activity.
        tipLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        tipLayoutParams.format = PixelFormat.RGBA_8888;
        tipLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams
                .FLAG_NOT_FOCUSABLE;
        windowManager.addView(tipView, tipLayoutParams);
        tipShowing = true;
    }

    /**
     * Removes the tip at once. It is safe to call when no tip is showing because of the tipShowing
     * check.
     */
    private void hideTip() {
        if (tipShowing) {
            windowManager.removeViewImmediate(tipView);
            tipShowing = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (advDialog != null && advDialog.isShowing()) {
            advDialog.dismiss();
        }
        hideTip();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }
}
