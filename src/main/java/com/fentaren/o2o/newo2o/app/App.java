/*
 * Application subclass that sets up the process on launch. It configures UI defaults, push,
 * sharing, analytics and WeChat, and registers itself with EventBus and the network-state
 * observer. It starts asynchronous home-page requests whose parsed results go into static fields,
 * are cached through DbHelper, and are announced with sticky EventMessage posts so that screens
 * which subscribe later still see them. The static fields serve as shared state for the rest of
 * the app. A lifecycle callback passes each resumed activity to ActivityTracker.
 */
package com.fentaren.o2o.newo2o.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fanwe.library.LibraryManager;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.sunday.eventbus.SDEventManager;
import com.ta.util.netstate.TANetWorkUtil;
import com.ta.util.netstate.TANetworkStateReceiver;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.db.DbHelper;
import com.fentaren.o2o.newo2o.location.LocationManager;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.IndexModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductListModel;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.SpUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class App extends Application implements com.ta.util.netstate.TANetChangeObserver {

    /**
     * Assigned at the start of initApp, so getApplication returns null until onCreate has run.
     */
    private static App instance;
    /**
     * Build variant; 1 and 2 select the test flavor, 3 and 4 the "wfo2o" flavor.
     */
    public static int buildType = 3;
    /**
     * 120 * 1000 = 120000 milliseconds, which is two minutes.
     */
    public static int requestTimeout = 120 * 1000;
    public static int dbVersion = 33;
    /**
     * 验证码重发倒计时，毫秒
     */
    public static long codeCountDownMillis = 60 * 1000;

    /**
     * Set by loadHomeSection only on a successful response that carries data. It stays null until
     * then, or keeps its previous value when a response is empty.
     */
    public static IndexModel.DataBean homeData;
    public static ProductListModel advProducts;

    /**
     * homeAdvert1 comes from the type 0 module request and homeAdvert2 from the type 1, page 1
     * request, both in loadHomeAdverts.
     */
    public static AdvertiseBean homeAdvert1;
    public static AdvertiseBean homeAdvert2;

    public static String locatedCity;

    public static String currentCity;

    public static int retryCount;
    public static int pageIndex;
    public static int pageSize;
    public static int maxCount;
    public static boolean debugFlag;


    public static MainActivity mainActivity;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Starts empty. initJPush fills it from the stored preference or from the push SDK, and
     * JPushReceiver overwrites it whenever its broadcast arrives.
     */
    public static String jpushRegId = "";

    public static IWXAPI wxApi;

    public static final String ossEndpoint = "http://oss-cn-shenzhen.aliyuncs.com";

    public static String flavorName;

    /**
     * The share platform keys are set in the constructor, so they are in place before onCreate and
     * before any share call.
     */
    public App() {
        Config.DEBUG = true;
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin(WX_APP_ID, "YOUR_WX_APP_SECRET");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex must be installed here, before onCreate runs, so that classes outside the
        // primary dex can be loaded during initialisation.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();

        // This runs after initApp, so code called during initApp sees flavorName unset. Any
        // buildType outside 1 to 4 leaves it null.
        switch (buildType){
            case 1:
            case 2:
                flavorName = "wftest";
                break;
            case 3:
            case 4:
                flavorName = "wfo2o";
                break;
        }
    }

    private void initApp() {
        // Set first because helpers called later in this method use getApplication, for example
        // initUiConfig passes it to LibraryManager.
        instance = this;
        initUiConfig();
        initHooks();
        // handleEventBus below gives this class the @Subscribe method that EventBus registration
        // requires.
        EventBus.getDefault().register(this);
        TANetworkStateReceiver.registerObserver(this);
        initJPush();
        initUmengShare();
        LogUtil.isDebug = true;
        LogUtils.allowE = true;
        // Both loaders return immediately. Their results arrive later in callbacks, in no fixed
        // order relative to each other or to the requests below.
        loadHomeSection();
        loadHomeAdverts();

        AppDataRequest.requestShopCartData();
        AppDataRequest.requestHasUnreadNews();

        // Posted sticky, so a subscriber that registers after this point still receives the last
        // START_FROM_APP event. The tag is sent as the enum ordinal.
        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.START_FROM_APP.ordinal(), null));
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);

        initWeChat();

        // Only onActivityResumed acts, so the tracker always holds whichever activity resumed
        // last. Nothing clears it on pause or destroy, and only the weak reference lets a
        // destroyed activity be collected.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }


    /**
     * Two independent posts go to the same endpoint and differ only by "type" (0 and 1; the second
     * also sends page 1). They may complete in either order, and each posts its own sticky event.
     */
    private void loadHomeAdverts() {
        MyRequestModel reqeustModel = new MyRequestModel();
        reqeustModel.put("type", 0);
        reqeustModel.put("releasePlatform", 1);
        OkhttpUtil.post("/userCenter/member/v1/appHomeModulesList", reqeustModel, new OkhttpUtil.OkhttpCallback(){

            @Override
            public void onSuccess(String json) {
                LogUtil.e("App 。。。。首页广告组件1" + json.toString());
                homeAdvert1 = JsonUtil.json2Object(json, AdvertiseBean.class);
                DbHelper.getInstance().insertOrUpdateJsonDbModel(homeAdvert1, false);
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HOME_ADV1_LOAD_SUCUSSES.ordinal(), null));
            }
        });

        MyRequestModel request2 = new MyRequestModel();
        request2.put("type", 1);
        request2.put("page", 1);
        request2.put("releasePlatform", 1);
        OkhttpUtil.post("/userCenter/member/v1/appHomeModulesList", request2, new OkhttpUtil.OkhttpCallback(){
            @Override
            public void onSuccess(String json) {
                LogUtil.e("App 。。。。首页广告组件2" + json.toString());
                homeAdvert2 = JsonUtil.json2Object(json, AdvertiseBean.class);
                // For the second response, the cached object is the product list converted from
                // homeAdvert2, not homeAdvert2 itself.
                advProducts = PhoneUtils.changeAdvs2product(homeAdvert2);
                DbHelper.getInstance().insertOrUpdateJsonDbModel(advProducts, false);
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HOME_ADV2_LOAD_SUCUSSES.ordinal(), null));
            }
        });
    }

    private void registerWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(WX_APP_ID);
    }

    private void initUiConfig() {
        LibraryManager.getInstance().init(getApplication());
        com.fanwe.library.config.UiConfig config = new com.fanwe.library.config.UiConfig();
        // getDimension returns pixels as a float, and the cast truncates it; for example, 20.7
        // becomes 20.
        config.setmCornerRadius((int) getResources().getDimension(R.dimen.x20));
        config.setmGrayPressColorResId(R.color.gray_press);
        config.setmMainColorPressResId(R.color.main_color_press);
        config.setmMainColorResId(R.color.main_color);
        config.setmStrokeColorResId(R.color.stroke);
        config.setmStrokeWidth((int) getResources().getDimension(R.dimen.x1));
        config.setmTitleColorResId(R.color.bg_title_bar);
        config.setmTitleColorPressedResId(R.color.bg_title_bar_pressed);
        config.setmTitleHeightResId(R.dimen.height_title_bar);
        // The config only applies once LibraryManager has been initialised above.
        LibraryManager.getInstance().initConfig(config);
    }

    /**
     * 加载首页的Item
     */
    private void loadHomeSection() {
        OkhttpUtil.post("/userCenter/member/v1/appHomeFixedSectionList", new MyRequestModel(), new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // NETWORK_INVALIABLE is posted only when the exception message equals this exact
                // text. Any other failure is handled only by the base onFail.
                if(e!=null && e.getMessage()!=null && e.getMessage().equals("网络不可用")){
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.NETWORK_INVALIABLE.ordinal(), null));
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e(json.toString());
                IndexModel indexModel = JsonUtil.json2Object(json, IndexModel.class);
                // An unparseable response or one without data returns early: the previous homeData
                // is kept and no event is posted.
                if (indexModel == null || indexModel.getData() == null) {
                    return;
                }
                homeData = indexModel.getData();
                DbHelper.getInstance().insertOrUpdateJsonDbModel(homeData, false);
                EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.HOME_LOAD_SUCUSSES.ordinal(), null));
            }
        });
    }

    /**
     * 推送初始化
     */
    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // The stored id is preferred. The SDK is asked only when the stored id is empty.
        jpushRegId = SpUtil.getJpushRegId();
        if (jpushRegId.equals("")) {
            jpushRegId = JPushInterface.getRegistrationID(this);
        }
        // The SDK can still return an empty id before its registration completes. In that case no
        // tag is set on this launch.
        if (jpushRegId != null && !jpushRegId.equals("")) {
            Set<String> set = new HashSet<String>();
                // Example: buildType 3 gives "signInTag"; any other value, including 4, gives
                // "testTag".
                set.add(App.buildType == 3 ? "signInTag" : "testTag");
            LogUtil.e("APP***********************" + jpushRegId + "*****************************");

            JPushInterface.setTags(this, set, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    LogUtil.e("jpush 设置tag为regid , i :" + i + ", s: " + s);
                }

            });
        }

        // The jPush_flag preference decides on every launch whether push is resumed or stopped.
        boolean flag = SpUtil.getInfo("jPush_flag");
        if (flag == true) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }

    }


    private void initUmengShare() {
        UMShareAPI.get(this);        //初始化sdk
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    private void initHooks() {

    }

    public static App getApplication() {
        return instance;
    }

    /**
     * Finishes all activities in the library's stack and posts EXIT_APP. System.exit(0) runs only
     * when killProcess is false.
     */
    public void exitApp(boolean killProcess) {
        com.fanwe.library.common.ActivityStackManager.getInstance().finishAllActivity();
        SDEventManager.post(EnumEventTag.EXIT_APP.ordinal());
        if (!killProcess) {
            System.exit(0);
        }
    }

    @Override
    public void onConnect(TANetWorkUtil.netType type) {
        Toast.makeText(this, "连上网络", Toast.LENGTH_LONG).show();
        // A reconnect posts a sticky NETWORK_AVALIABLE event. onDisConnect below only shows a
        // toast and posts nothing.
        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.NETWORK_AVALIABLE.ordinal(), null));
    }

    @Override
    public void onDisConnect() {
        Toast.makeText(this, "连不上网络", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on devices this
        // unregister does not run.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    private void startLocation2() {
        LocationManager.getInstance().init(this);
        LocationManager.getInstance().startLocation();
    }

    /**
     * The empty body exists so that registration at the start succeeds. Being sticky, it also
     * receives the latest sticky EventMessage when registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventBus(EventMessage event) {

    }

    public class JPushReceiver extends BroadcastReceiver {

        private static final String TAG = "JPush";

        @Override
        public void onReceive(Context context, Intent intent) {

            // Refreshes the static registration id from the SDK each time this receiver is
            // triggered.
            jpushRegId = JPushInterface.getRegistrationID(context);
        }
    }
}
