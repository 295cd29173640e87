/*
 * Launch screen that decides where the app goes next after a short delay. initData records the
 * display height and width into App fields, loads the first-entry flag from preferences, starts
 * location, asks the server for a flash-screen ad and starts a three-second countdown shown on the
 * skip label. Either the timer finishing or a tap on skip calls jumpNext. That opens the ad page
 * if an ad has arrived by then, otherwise the splash pages on first entry, or else the main
 * screen.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fanwe.library.utils.TaskWorker;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.location.LocationManager;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.activity.FlashAdvActivity;
import com.fentaren.o2o.newo2o.module.home.bean.FlashAdvResponseModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告页以及进入相关页面启动的入口
 */
public class InitAdvsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.iv_wel)
    private ImageView iv_wel;
    @ViewInject(id = R.id.tv_skip)
    private TextView tv_skip;

    private boolean isFirstEntry;// 是否第一次进入
    private boolean advShown;

    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    /**
     * Set by the skip tap so that a timer still running does not call jumpNext again from
     * onFinish.
     */
    private boolean isSkipped;
    private TaskWorker worker = new TaskWorker();

    /**
     * Stays null unless the ad request returns before jumpNext runs; a reply arriving later is not
     * shown.
     */
    private FlashAdvResponseModel.FlashAdvBean flashAdv;

    private static final long DELAY_TIME = 3000;

    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_init_advs;
    }

    @Override
    protected void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height goes into App.maxCount and width into App.pageSize, as these fields stand.
        App.maxCount = dm.heightPixels;
        App.pageSize = dm.widthPixels;

        tv_skip.setOnClickListener(this);

        initPreferences();
        initLocation();

        loadFlashAdv();
        startCountDown();

        AppDataRequest.requestClientInformation();
    }

    private void loadFlashAdv() {
        OkhttpUtil.get("/userCenter/site/flashScreen/v1/appFlashScreen", null, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogUtil.e("闪屏广告页：" + json);
                FlashAdvResponseModel responseModel = JsonUtil.json2Object(json, FlashAdvResponseModel.class);
                // The ad is kept only when the code is 10000, data exists and its image string is
                // non-empty; any other reply leaves flashAdv null.
                if (responseModel.getCode() == 10000 && responseModel.getData() != null && !TextUtils.isEmpty(responseModel.getData().getImage())) {
                    flashAdv = responseModel.getData();
                }
            }
        });
    }

    private void initLocation() {
        LocationManager.getInstance().init(this);
        if (PermissionUtils.locPermissionCheck(this)) {
            LocationManager.getInstance().startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // When request code 100 is granted, location starts. On denial, the location process
            // is set to 3 and a sticky LOCATION_FAILD event is posted, so EventBus subscribers
            // that register later still receive it.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationManager.getInstance().startLocation();
                } else {
                    LocationManager.getInstance().updateLocationProcess(3);
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOCATION_FAILD.ordinal(), null));
                }
                break;
        }
    }

    private void initPreferences() {
        preference = getSharedPreferences("IniAdvs", MODE_PRIVATE);
        editor = preference.edit();
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // entry.
        isFirstEntry = preference.getBoolean("isFirstEntry", true);
    }

    /**
     * 开始声明一个3秒钟缓冲
     */
    private void startCountDown() {
        timer = new CountDownTimer(DELAY_TIME, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time: 2600 ms gives 2 + 1 = 3 and shows "跳过3秒", while 2100
                // ms shows "跳过2秒". A remainder of exactly 500 does not round up.
                tv_skip.setText("跳过" + (millisUntilFinished / 1000 + ((millisUntilFinished % 1000 > 500) ? 1 : 0))
                        + "秒");
            }

            @Override
            public void onFinish() {
                tv_skip.setText("跳过");
                tv_skip.setTextColor(getResources().getColor(R.color.white));
                // Pauses the UI thread for 300 ms after the label changes to plain "跳过", before
                // navigating.
                SystemClock.sleep(300);
                if (!isSkipped) {

                    jumpNext();
                }
            }
        };
        timer.start();
    }

    private void jumpNext() {
        if (flashAdv != null) {
            gotoFlashAdv();
        } else if (isFirstEntry) {
            gotoSplash();
            // The flag is cleared only on the splash path, so a launch that shows the flash ad
            // leaves it true; commit writes it synchronously.
            editor.putBoolean("isFirstEntry", false);
            editor.commit();
        } else {
            gotoMain();
        }

    }

    private void gotoFlashAdv() {
        FlashAdvActivity.actionStart(this, flashAdv);
        finish();
    }

    /**
     * 进入欢迎页脚
     */
    private void gotoSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 进入主界面
     */
    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        worker.stopWork();
        if (timer != null) {
            // Cancelling stops the timer from firing onFinish and navigating after this activity
            // has been destroyed.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                isSkipped = true;
                jumpNext();
                break;
        }
    }

}
