/*
 * Shows flash-sale time slots as a row of custom tabs over a ViewPager of list fragments, loaded
 * from the server at start and again whenever a fragment asks for a refresh. loadFlashList parses
 * the response and then calls setupTabs before setupViewPager, so tab i and page i always come
 * from the same slot. Selecting a tab moves the pager, and selecting a page restyles the tabs and
 * updates currentId. currentId is the selected slot's id and goes into the share URL. The share
 * dialog opens only after the permission request is granted on API 23 and later, and directly on
 * older versions.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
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
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.bean.FlashTimeModel;
import com.fentaren.o2o.newo2o.module.home.bean.FlashTimeResponseModel;
import com.fentaren.o2o.newo2o.module.home.fragment.FlashListFragment;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlashListActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        FlashListFragment.ActivityRefreshListener {

    /**
     * Request code sent with the share permission request and checked again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;

    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;

    @ViewInject(id = R.id.iv_more)
    private ImageView moreButton;

    @ViewInject(id = R.id.coordinator_layout)
    private CoordinatorLayout coordinatorLayout;

    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;

    @ViewInject(id = R.id.tv_browse)
    private TextView browseText;

    @ViewInject(id = R.id.iv_adv)
    private ImageView advImage;

    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(id = R.id.tab_layout)
    private TabLayout tabLayout;

    /**
     * Slots from the last successful response, in the same order as the tabs and pages built from
     * them.
     */
    private List<FlashTimeModel> flashTimeList;
    private FlashPagerAdapter2 pagerAdapter;
    private LayoutInflater inflater;

    /**
     * Today's date, read once in initData; setupTabs compares each slot's start date with it. The
     * month is zero-based, as Calendar returns it.
     */
    int currentYear, currentMonth, currentDay;
    /**
     * Id of the selected slot. It stays null until setupTabs has run, and the share entry refuses
     * to share while it is null.
     */
    private String currentId;
    /**
     * Shared Calendar that setupTabs reuses to decode each begin time, so after the first tab is
     * built it no longer holds the current time.
     */
    private Calendar calendar;
    private FragmentManager fragmentManager;

    /**
     * Fixed tab width in pixels, applied both to each inflated tab view and to the tab strip
     * children in setIndicatorByPositon.
     */
    private int tabWidth;

    /**
     * Built by prepareShare before any permission request, so the grant callback can show the
     * dialog with it.
     */
    private UMWeb shareContent;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FlashListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_list;
    }

    @Override
    protected void initData() {
        // Today's date is captured before loadFlashList runs, so the tab labels have something to
        // compare against.
        tabWidth = getResources().getDimensionPixelSize(R.dimen.x144);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        initListeners();
        loadFlashList();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        browseText.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the tabs first, then moves the pager; the page change fires
                // onPageSelected, which restyles again and updates currentId.
                updateTabStyles(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab sets the pager to that tab's page again.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Rebuilds the pages for a fresh slot list. FragmentPagerAdapter looks up existing fragments
     * by a tag built from the pager id and position, so every fragment the manager holds is
     * removed first. commitNowAllowingStateLoss finishes the removal synchronously, before the new
     * adapter is set.
     */
    private void setupViewPager(List<FlashTimeModel> flashTimeList) {

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commitNowAllowingStateLoss();
        }

        List<FlashListFragment> list = new ArrayList<>();
        for (FlashTimeModel model : flashTimeList) {

            FlashListFragment fragment = FlashListFragment.newInstance(model);
            // Only slots whose status is the buying type get the activity as their listener, so
            // only those fragments can call onActivityRefresh.
            if (model.getStatus() != null && model.getStatus().equals(FlashTimeModel.TYPE_BUY)) {
                fragment.setOnFragmentInteractionListener(this);
            }

            list.add(fragment);
        }
        pagerAdapter = new FlashPagerAdapter2(fragmentManager, list);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(this);
    }

    //设置tab
    private void setupTabs(List<FlashTimeModel> flashTimeList) {
        // Clears the old tabs so a reload replaces them instead of adding to them.
        tabLayout.removeAllTabs();

        int size = flashTimeList.size();
        // On an empty list no tabs are built and currentId keeps its previous value.
        if (size < 1) {
            return;
        }

        String beginTime;
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Inflated without a parent, so the width comes only from the explicit tabWidth layout
            // params.
            View itemView = inflater.inflate(R.layout.flash_list_tab_item, null);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setCustomView(itemView);
            TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
            TextView typeText = (TextView) itemView.findViewById(R.id.tv_type);

            FlashTimeModel model = flashTimeList.get(i);
            // The first slot's id becomes currentId, matching page 0, which the pager shows after
            // setup.
            if (i == 0) {
                currentId = model.getId();
            }
            boolean isToday = false;
            String day = "";
            // beginTime is read as epoch milliseconds. If it is not numeric, the time text stays
            // as inflated, day stays empty and isToday stays false. For example, a slot starting
            // at 9:05 shows "09:05".
            try {
                beginTime = model.getBeginTime();
                long beginTimeMillis = Long.parseLong(beginTime);
                calendar.setTimeInMillis(beginTimeMillis);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                day = formatTwoDigits(dayOfMonth);
                isToday = year == currentYear && month == currentMonth && dayOfMonth == currentDay;
                timeText.setText(formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                        formatTwoDigits(calendar.get(Calendar.MINUTE)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Label order: a buying-status slot shows the buying label, a slot starting today
            // shows the waiting label, and any other slot shows its zero-padded day of the month,
            // such as "07".
            String theType = model.getStatus();
            if (theType != null && theType.equals(FlashTimeModel.TYPE_BUY)) {
                typeText.setText(R.string.flash_time_buy);
            } else if (isToday) {
                typeText.setText(R.string.flash_time_wait);
            } else {
                typeText.setText(getString(R.string.flash_time_other_day, day));
            }
            tabLayout.addTab(tab);
            // Runs after every add and always highlights tab 0, so the finished strip starts with
            // the first tab styled as selected.
            updateTabStyles(0);
            // Posted so it runs after layout, when the tab strip children exist; each tab is then
            // resized to tabWidth with zero margins.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    setIndicatorByPositon(tabLayout, 0, 0);
                }
            });

        }

    }

    /**
     * Pads values below 10 with a leading zero: 5 becomes "05", while 12 stays "12".
     */
    private String formatTwoDigits(int digit) {
        if (digit < 10) {
            return "0" + digit;
        } else {
            return digit + "";
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the title bar buttons and the two popup rows, because showOptionsPopup
        // registers this activity as the popup rows' click listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showOptionsPopup();
                break;
            case R.id.tv_browse:
                MainActivity.actionStart(this, true);
                finish();
                break;
            case R.id.tv_pop_remaind:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                // A user who is not logged in is sent to LoginActivity with request code 1 instead
                // of the reminder list.
                if (UserSessionUtil.checkLoginState()) {
                    FlashRemindActivity.actionStart(this);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.tv_pop_share:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                // currentId is set only once the tabs are built, so sharing before the list has
                // loaded shows a toast and stops here.
                if (currentId == null) {
                    ToastUtil.showToast(this, "数据未加载完成，请稍后重试");
                    return;
                }
                // The share content is prepared before the permission request, because the dialog
                // may open later from the permission callback.
                prepareShare(UrlConfig.getFlashShareUrl());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                } else {
                    showShareDialog();
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dialog opens only if every requested permission was granted; the first denial ends
        // the loop with false. An empty result array does nothing.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0) {
            boolean hasPermission = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                    break;
                }
            }
            if (hasPermission) {
                showShareDialog();
            }
        }
    }


    private void prepareShare(String shareUrl) {
        // Share link example: slot id 42 gives the share base URL followed by
        // "/#/marketingCampaign/flashSale/42".
        shareContent = new UMWeb(shareUrl + "/#/marketingCampaign/flashSale/" + currentId);
        shareContent.setTitle("我发现了给力优惠促销活动，快来看看");
        shareContent.setDescription("星河优选限时闪购正在火热进行，限量好货低价抢，手慢无哦~");
        shareContent.setThumb(new UMImage(this, R.mipmap.icon));
    }

    private void showShareDialog() {
        // Shows the dialog pinned to the bottom of the screen at full width with no decor padding,
        // and closes it when the user touches outside it.
        ShareDialog mDialog = new ShareDialog(this, shareContent, shareListener);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.d("share sucess platplatform" + platform);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.e("share error throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share cancel", "platform" + platform);
        }
    };


    //--------------------------------popup-----------------------------------------------
    private PopupWindow optionsPopup;

    /**
     * The popup is built once and reused. The background drawable, focusable and outside-touchable
     * settings together let a tap outside the popup dismiss it.
     */
    private void showOptionsPopup() {
        if (optionsPopup == null) {
            View root = LayoutInflater.from(this).
                    inflate(R.layout.flash_list_options, null);
            TextView typeText = (TextView) root.findViewById(R.id.tv_pop_remaind);
            TextView timeText = (TextView) root.findViewById(R.id.tv_pop_share);
            typeText.setOnClickListener(this);
            timeText.setOnClickListener(this);
            optionsPopup = new PopupWindow(root,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionsPopup.setContentView(root);
            optionsPopup.setFocusable(true);
            optionsPopup.setOutsideTouchable(true);
            optionsPopup.setBackgroundDrawable(new ColorDrawable());
        }

        View contentView = optionsPopup.getContentView();
        // Measuring with 0, 0 (unspecified) gives the content's natural width before the popup has
        // ever been shown.
        contentView.measure(0, 0);
        int measuredWidth = contentView.getMeasuredWidth();
        // Offset example: a 300px popup under a 100px button gives -300 + 80 = -220. The popup's
        // right edge then sits four fifths of the way across the button.
        int xoff = -measuredWidth + (moreButton.getWidth() * 4 / 5);
        optionsPopup.showAsDropDown(moreButton, xoff, 0);
    }

    //---------------------------ViewPager 监听-------------------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.e("tab item width = " + tabLayout.getTabAt(0).getCustomView().getWidth());
        // Keeps the tab strip scrolled and highlighted in step when the user swipes between pages.
        tabLayout.setScrollPosition(position, 0f, true);
        updateTabStyles(position);

        // Swiping updates currentId, so sharing uses the slot whose page is visible.
        currentId = flashTimeList.get(position).getId();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Uses reflection to read TabLayout's private mTabStrip field and gives each tab child the
     * width tabWidth, zero padding, and the given left and right margins, taken as raw pixel
     * values. This depends on that field name existing in the support library's TabLayout.
     */
    public void setIndicatorByPositon(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The tab at position gets a red background, white text and a visible indicator; all other
     * tabs get the normal colours with the indicator hidden. Every tab must carry the custom view
     * from setupTabs.
     */
    private void updateTabStyles(int position) {
        int tabCount = tabLayout.getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View customView = tab.getCustomView();
                LinearLayout timeLayout = (LinearLayout) customView.findViewById(R.id.ll_time);
                TextView timeText = (TextView) customView.findViewById(R.id.tv_time);
                TextView typeText = (TextView) customView.findViewById(R.id.tv_type);
                ImageView imageView = (ImageView) customView.findViewById(R.id.iv_indicator);
                if (position == i) {
                    timeLayout.setBackgroundResource(R.color.main_colors_red);
                    timeText.setTextColor(getResources().getColor(R.color.white));
                    typeText.setTextColor(getResources().getColor(R.color.white));
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    timeLayout.setBackgroundResource(R.color.flash_tab_item_normal_bg);
                    timeText.setTextColor(getResources().getColor(R.color.flash_tab_item_normal_text));
                    typeText.setTextColor(getResources().getColor(R.color.flash_tab_item_normal_text));
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Serves the prebuilt fragment list by position; its page count is the number of slots.
     */
    class FlashPagerAdapter2 extends FragmentPagerAdapter {

        private List<FlashListFragment> fragments;

        public FlashPagerAdapter2(FragmentManager fm, List<FlashListFragment> list) {
            super(fm);
            fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Because pages are never destroyed, swiped-away fragments stay in the FragmentManager,
         * which is why setupViewPager removes them all before a reload.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // 保留已创建的页面，不做销毁
        }

    }

    /**
     * Called by buying-status fragments; it reloads the slots and rebuilds both the tabs and the
     * pages.
     */
    @Override
    public void onActivityRefresh() {
        loadFlashList();
    }

    private void loadFlashList() {
        // Code 10000 counts as success. An empty or missing data list hides the content and shows
        // the empty layout, and any other code shows the server message as a toast.
        OkhttpUtil.get("/saleCenter/app/flashsale/v1/list", null, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.e("闪购列表时间 ： " + s);
                FlashTimeResponseModel model = JsonUtil.json2Object(s, FlashTimeResponseModel.class);
                if (model.getCode() == 10000) {
                    flashTimeList = model.getData();
                    if (flashTimeList == null || flashTimeList.size() <= 0) {
                        coordinatorLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        setupTabs(flashTimeList);
                        setupViewPager(flashTimeList);
                    }
                } else {
                    ToastUtil.showToast(FlashListActivity.this, model.getMsg());
                }

            }
        });
    }
}
