/*
 * Runs the main tab screen. initViews records the task id, caches the first search hot word,
 * builds the tabs from the parallel MainTabs arrays and starts the upgrade service. For a
 * logged-in user it also asks the server for a payment prompt dialog. Tab 2 needs a login and
 * carries a badge fed by App.retryCount; handleEventBus refreshes that badge and its logout branch
 * resets the count. onNewIntent reuses the running instance to jump to the home tab or to check
 * for a registration coupon, and a preferences flag set after that dialog appears stops later
 * checks. Back exits only on a second press within two seconds.
 */
package com.fentaren.o2o.newo2o.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareAPI;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.api.MainTabs;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.ActivityTracker;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.HotKeyResponseModel;
import com.fentaren.o2o.newo2o.module.mine.activity.CouponActivity;
import com.fentaren.o2o.newo2o.module.mine.fragment.MyAccountFragment;
import com.fentaren.o2o.newo2o.scan.MyCaptureActivity;
import com.fentaren.o2o.newo2o.service.AppUpgradeService;
import com.fentaren.o2o.newo2o.sxy.model.NewsItem;
import com.fentaren.o2o.newo2o.sxy.model.NewsResponse;
import com.fentaren.o2o.newo2o.sxy.view.PayRequestNotifyDialog;
import com.fentaren.o2o.newo2o.sxy.view.PaySuccessNotifyDialog;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.StringUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Extra key read in onNewIntent. actionStart only adds it when true, so a missing extra reads
     * as false.
     */
    private static String GO_HOME_KEY = "isGoHomeFragment";

    private FragmentTabHost tabHost;
    private LayoutInflater inflater;
    private MyBadgeView badgeView;

    /**
     * Time of the previous back press in milliseconds. Because it starts at 0, the gap on the
     * first press is far above 2000, so the first press always only shows the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Stays null until loadHotKeys' success callback receives a non-empty hot word list and opens
     * the "hot_key" preferences.
     */
    private SharedPreferences hotKeyPrefs;            // 搜索热词
    private SharedPreferences.Editor hotKeyEditor;

    /**
     * Kept as a field so the OK and close listeners built in showRegistCouponDialog can dismiss
     * the same dialog.
     */
    private Dialog couponDialog;
    /**
     * Opened by isRegistCouponShown and reused by markRegistCouponShown, which reopens it if it is
     * still null.
     */
    private SharedPreferences couponPrefs;

    public static void actionStart(Context context) {
        // Delegates with false, so the intent carries no home extra.
        actionStart(context, false);
    }

    /**
     * 跳转到MainActivity起始页面
     *
     * @param context          上下文
     * @param isGoHomeFragment 是否直接跳转到首页
     */
    public static void actionStart(Context context, boolean isGoHomeFragment) {
        Intent intent = new Intent(context, MainActivity.class);
        if (isGoHomeFragment) {
            // The extra is only added when true; onNewIntent reads a missing extra as false, so
            // both cases behave the same.
            intent.putExtra(GO_HOME_KEY, isGoHomeFragment);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one rather than the one
        // that created the activity.
        setIntent(intent);
        boolean isGoHome = intent.getBooleanExtra(GO_HOME_KEY, false);
        if (isGoHome) {
            goHomePager();
        }

        boolean isFromRegist = intent.getBooleanExtra("isFromRegist", false);
        // The coupon request runs only when the intent has isFromRegist=true and the "isShow" flag
        // in "registCouponDialogShow" is still false; checkRegistCoupon's callback sets that flag
        // once the dialog is shown.
        if (isFromRegist && !isRegistCouponShown()) {
            checkRegistCoupon();
        }
    }

    @Override
    protected void initViews() {
        int taskId = getTaskId();
        LogUtils.e("taskId = " + taskId);
        // Stores this activity's task id in ActivityTracker for other code to read.
        ActivityTracker.getInstance().setTaskId(taskId);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LogUtil.e("density : " + dm.density);
        float density = getResources().getDisplayMetrics().density;    // 屏幕密度
        int densityDpi = getResources().getDisplayMetrics().densityDpi;     // 屏幕像素密度(dpi)
        int widthPixels = getResources().getDisplayMetrics().widthPixels;   // 屏幕宽度
        int heightPixels = getResources().getDisplayMetrics().heightPixels;     // 屏幕高度
        LogUtil.e("density : " + density);
        LogUtil.e("densityDpi : " + densityDpi);
        LogUtil.e("widthPixels : " + widthPixels);
        LogUtil.e("heightPixels : " + heightPixels);
        // Exposes this instance through the static App.mainActivity.
        App.mainActivity = this;

        // 请求搜索热词
        loadHotKeys();

        // Must run before anything touches tabHost or badgeView; goHomePager and handleEventBus
        // dereference both.
        initTabs();
        startUpgradeService();
        // Only for a logged-in user, because loadPayPrompt reads the user id from
        // UserSessionUtil.getAuth().
        if (UserSessionUtil.checkLoginState()) {
            loadPayPrompt();
        }

    }

    private void loadHotKeys() {
        //加载热词
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("搜索热词-" + json);

                // Only the first entry's key is stored, under "hot_key_fist". Null data or an
                // empty list leaves any earlier stored value unchanged, and commit writes
                // synchronously.
                HotKeyResponseModel model = JsonUtil.json2Object(json, HotKeyResponseModel.class);
                if (model != null && model.getData() != null) {
                    if (model.getData() != null) {
                        List<HotKeyResponseModel.DataBean> data = model.getData();
                        if (data != null) {
                            if (data.size() > 0) {
                                hotKeyPrefs = getSharedPreferences("hot_key", MODE_PRIVATE);
                                hotKeyEditor = hotKeyPrefs.edit();
                                hotKeyEditor.putString("hot_key_fist", data.get(0).getKey());
                                hotKeyEditor.commit();
                            }
                        }
                    }
                }
            }
        };

        // GET with no parameters to the configured host; the callback above only handles the
        // success case.
        OkhttpUtil.get(UrlConfig.getHostURL(),
                "/userCenter/member/v1/searcHotWords",
                null, callback);

    }

    private void startUpgradeService() {
        Intent intent = new Intent(this, AppUpgradeService.class);
        // Passes start type 0 to AppUpgradeService; the service decides what that value means.
        intent.putExtra("extra_service_start_type", 0);
        startService(intent);
    }

    private void initTabs() {
        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setBackgroundColor(getResources().getColor(R.color.half_white));
        tabHost.setup(this, getSupportFragmentManager(),
                R.id.fragment_container);

        // The count comes from TAB_FRAGMENTS, and TAB_TITLES and TAB_ICONS are indexed by the same
        // i, so they must be at least as long. setTabClickListeners also expects tabs 0 to 3 to
        // exist.
        int count = MainTabs.TAB_FRAGMENTS.length;
        for (int i = 0; i < count; i++) {

            // The title doubles as the tab's tag.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(MainTabs.TAB_TITLES[i])
                    .setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, MainTabs.TAB_FRAGMENTS[i], null);

        }

        tabHost.getTabWidget().setDividerDrawable(null);
        setTabClickListeners();

    }

    /**
     * Replaces the default tab switching with explicit listeners. Tabs 0, 1 and 3 switch freely
     * and show the badge again when App.retryCount is non-zero. Tab 2 opens only for a logged-in
     * user and hides the badge.
     */
    private void setTabClickListeners() {
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(0);
                tabHost.getTabWidget().requestFocus(2);
                if (App.retryCount != 0) {
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        });
        tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(1);
                tabHost.getTabWidget().requestFocus(2);
                if (App.retryCount != 0) {
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        });
        // "我的" 点击事件
        tabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(3);
                tabHost.getTabWidget().requestFocus(2);
                if (App.retryCount != 0) {
                    badgeView.setVisibility(View.VISIBLE);
                }
            }
        });
        // 需要登录的页签，未登录时跳转到登录页
        tabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSessionUtil.checkLoginState()) {
                    tabHost.setCurrentTab(2);
                    tabHost.getTabWidget().requestFocus(2);
                    badgeView.setVisibility(View.GONE);
                } else {
                    // When logged out, the current tab stays selected and LoginActivity opens with
                    // 1.
                    LoginActivity.actionStart(MainActivity.this, 1);
                }
            }
        });
    }


    private View createTabView(final int index) {

        View view = inflater.inflate(R.layout.tab_item_view, null);
        ImageView image = (ImageView) view.findViewById(R.id.imageview);
        image.setImageResource(MainTabs.TAB_ICONS[index]);
        // Only tab 2's icon gets a badge, so badgeView stays null if there are fewer than three
        // tabs. The listeners and handleEventBus rely on it being set.
        if (index == 2) {
            badgeView = new MyBadgeView(this);
            badgeView.setBadgeMargin(0, 2, 4, 0);
            badgeView.setTargetView(image);
            badgeView.setBadgeCount(App.retryCount, 8);
        }
        return view;
    }

    /**
     * 返回到首页
     */
    public void goHomePager() {
        tabHost.setCurrentTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }


    private void exitOnDoubleBack() {
        // Example: a press at 10000 ms after one at 8500 ms is 1500 apart, so the app exits; a
        // press at 12600 after 10000 only toasts. The timestamp updates either way, so each toast
        // press opens a new two-second window.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtil.showToast(this, "再按一次退出程序");
        } else {
            App.getApplication().exitApp(true);
        }
        lastBackPressTime = System.currentTimeMillis();
    }


    @Override
    public void handleEventBus(EventMessage event) {
        super.handleEventBus(event);
        // Maps the event's int tag back to EnumEventTag; tags without a case here are ignored.
        switch (EnumEventTag.valueOf(event.getTagInt())) {
            case LOGIN_NORMAL_SUCCESS:
                AppDataRequest.requestHasUnreadNews();
                AppDataRequest.requestShopCartData();
                break;
            case CART_NUMBER_CHANGE:
                // Re-reads App.retryCount. The logout branch posts this same tag after zeroing the
                // count, so the badge then shows zero.
                badgeView.setBadgeCount(App.retryCount, 8);
                break;
            case LOGOUT:
                // Logout clears these App statics before posting the sticky events that tell
                // listeners to refresh unread and cart state.
                App.pageIndex = 0;
                App.debugFlag = false;
                App.retryCount = 0;
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HAS_UNREAD_MESSAGE.ordinal(), null));
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CART_NUMBER_CHANGE.ordinal(), null));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Camera permission: on grant, opens the scanner; a denial or an empty result shows a
            // long toast.
            case 101: {
                // 摄像头权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 判断用户是否同意获取权限
                    startActivityByClass(MyCaptureActivity.class);
                } else {
                    // 用户拒绝授予权限
                    Toast.makeText(this, "摄像头权限被拒绝，无法进行扫描,请手动开启摄像头权限！", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Every requested permission must be granted. Even then, the share popup only opens if
            // tab 3 is current. An empty result array does nothing.
            case 123: {
                if (requestCode == 123) {
                    if (grantResults.length > 0) {
                        boolean isAllGranted = true; //同意了全部权限
                        //查看是否所有的权限都同意了
                        for (int grand : grantResults) {
                            if (grand != PackageManager.PERMISSION_GRANTED) {
                                isAllGranted = false;
                                break;
                            }
                        }
                        if (isAllGranted) {
                            // 已经获得了所有的权限
                            if (tabHost.getCurrentTab() == 3) {
                                MyAccountFragment.showSharePop();
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    private void startActivityByClass(Class mcls) {

        Intent mainIntent = new Intent(this, mcls);
        startActivity(mainIntent);
    }

    /**
     * 显示注册优惠券的通知
     * @param money 优惠券金额
     */
    private void showRegistCouponDialog(float money) {
        // A new dialog is built on each call, replacing the field's previous reference.
        couponDialog = new Dialog(this, R.style.Activity_Dialog);
        couponDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_regist_coupon, null);
        couponDialog.setContentView(view);

        TextView tvCouponMoney = (TextView) view.findViewById(R.id.tv_coupon_money);
        // The cast truncates the amount, so 20.9 is shown as "20".
        tvCouponMoney.setText(String.valueOf((int) money));

        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
                CouponActivity.actionStart(MainActivity.this);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });

        //获得dialog的window窗口
        Window window = couponDialog.getWindow();
        //设置窗口的动画
        window.setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams wl = window.getAttributes();
        //宽度取自尺寸资源
        wl.width = (int) getResources().getDimension(R.dimen.x533);
        //内容适配高度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        // Touching outside does not close it; the OK and close views dismiss it, and OK also opens
        // CouponActivity.
        couponDialog.setCanceledOnTouchOutside(false);
        couponDialog.show();
    }

    /**
     * Copies only the timestamp, requestId and userId entries of the model into a new map.
     */
    private Map<String,Object> buildRequestParams(RequestModel model) {
        Map<String,Object> params = new HashMap<>();
        params.put("timestamp", model.get("timestamp"));
        params.put("requestId", model.get("requestId"));
        params.put("userId", model.get("userId"));
        return params;
    }

    private void loadPayPrompt() {
        MyRequestModel requestModel = new MyRequestModel();
        // Each request carries a formatted current time, a random 10-character requestId and the
        // logged-in user's id.
        requestModel.put("timestamp", TimeUtils.getYearMonthDayHourMinuteSecond(System.currentTimeMillis()));
        requestModel.put("requestId", StringUtil.getRandomString(10));
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/newsCenter/newsPush/userPayPrompt", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String responseJson) {
                LogUtils.e(responseJson);
                NewsResponse response = JsonUtil.json2Object(responseJson, NewsResponse.class);
                // Code 10000 with pushType 2 shows the payment success dialog, and pushType 1
                // shows the payment request dialog. Other types or null data show nothing. Any
                // other code toasts the server message.
                if (response.getCode() == 10000) {
                    NewsItem newsItem = response.getData();
                    if (newsItem != null && newsItem.getPushType() == 2) {
                        PaySuccessNotifyDialog dialog = new PaySuccessNotifyDialog(MainActivity.this);
                        dialog.setData(newsItem);
                        dialog.show();
                    } else if (newsItem != null && newsItem.getPushType() == 1) {
                        PayRequestNotifyDialog dialog1 = new PayRequestNotifyDialog(MainActivity.this);
                        dialog1.setData(newsItem);
                        dialog1.show();
                    }
                } else {
                    ToastUtil.showToast(MainActivity.this, response.getMsg());
                }

            }
        });
    }

    /**
     * 检查是否有注册优惠券
     */
    private void checkRegistCoupon() {

        MyRequestModel requestModel = new MyRequestModel();

        // Posted with no fields added to the request model.
        OkhttpUtil.post("/marketing/appApi/v1/whetherRegisterGetCoupon", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String responseJson) {
                LogUtil.e("注册后的优惠券 : " + responseJson);
                JSONObject jsonObject = JSON.parseObject(responseJson);
                int code = jsonObject.getIntValue("code");
                if (code == 10000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        // fastjson's getIntValue and getFloatValue give 0 for an absent field, so
                        // a missing flag shows no dialog.
                        int isShow = data.getIntValue("whetherRegisterGetCoupon");
                        float money = data.getFloatValue("totalDiscounts");
                        if (isShow == 1) {
                            showRegistCouponDialog(money);
                            // Marked only after the dialog is shown, so a failed or negative
                            // response lets a later registration intent check again.
                            markRegistCouponShown();
                        }
                    }
                } else {
                    ToastUtil.showToast(MainActivity.this, jsonObject.getString("msg"));
                }

            }
        });


    }

    /**
     * 判断是否已经显示过通知
     * @return 是否已显示过
     */
    private boolean isRegistCouponShown() {
        // Assigns the field so markRegistCouponShown can reuse the same preferences.
        couponPrefs = getSharedPreferences("registCouponDialogShow", MODE_PRIVATE);
        boolean isShow = couponPrefs.getBoolean("isShow", false);
        return isShow;
    }

    /**
     * 标记已经显示的通知
     */
    private void markRegistCouponShown() {
        if (couponPrefs == null) {
            couponPrefs = getSharedPreferences("registCouponDialogShow", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = couponPrefs.edit();
        editor.putBoolean("isShow", true);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so its share and login flows get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
