/*
 * Shows a full-screen launch ad with a skip countdown, then moves on to the guide screen on first
 * launch or to the main screen otherwise. init records the screen size in App, loads the ad image
 * and starts a CountDownTimer whose length comes from the ad's stay time. The countdown ending,
 * the skip text and a tap on the ad all leave this screen. skipClicked stops the timer's end from
 * navigating again after a manual choice. Tapping the ad opens the main screen and then the ad's
 * target, chosen by its type.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.utils.TaskWorker;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.activity.SplashActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.home.bean.FlashAdvResponseModel;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class FlashAdvActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Fallback countdown length in milliseconds, used as 3 seconds when the ad has no usable stay
	 * time.
	 */
	private static final long defaultDelayMillis = 3000;
	@ViewInject(id = R.id.iv_wel)
	private ImageView adImageView;
	@ViewInject(id = R.id.tv_skip)
	private TextView skipTextView;

	private FlashAdvResponseModel.FlashAdvBean flashAdvBean;

	private TaskWorker asyncWorker = new TaskWorker();

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Read from the "IniAdvs" preferences; stays true until the guide-screen path writes false to
	 * "isFirstEntry".
	 */
	private boolean firstEntry;

	private boolean pendingFlag;
	/**
	 * Set by either click, so the timer's onFinish does not navigate a second time.
	 */
	private boolean skipClicked;

	private CountDownTimer countDownTimer;

	public static void actionStart(Context context, FlashAdvResponseModel.FlashAdvBean flashAdvsBean) {
		Intent intent = new Intent(context, FlashAdvActivity.class);
		intent.putExtra("flash_advs_bean", flashAdvsBean);
		context.startActivity(intent);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.act_init_advs;
	}

	@Override
	protected void init() {
		//获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen height and width in App fields.
		App.maxCount = dm.heightPixels;
		App.pageSize = dm.widthPixels;

		skipTextView.setOnClickListener(this);

		readAdvExtra();
		initClickListeners();
		initPrefs();

		RequestOptions options = new RequestOptions();
		options.placeholder(R.mipmap.advs);
		// Without an ad or an image URL, no load is started.
		if (flashAdvBean != null && !TextUtils.isEmpty(flashAdvBean.getImage())) {
			Glide.with(this).applyDefaultRequestOptions(options).load(flashAdvBean.getImage()).into(adImageView);
		}

		// stayTime is whole seconds, e.g. "3" gives a 3000 ms countdown; a missing or non-numeric
		// value falls back to the default delay.
		long stayTime = defaultDelayMillis / 1000;
		if (flashAdvBean != null) {
			try {
				stayTime = Long.parseLong(flashAdvBean.getStayTime());
			} catch (NumberFormatException e) {
				stayTime = defaultDelayMillis / 1000;
			}
		}
		startCountdown(stayTime);

	}

	private void initClickListeners() {
		adImageView.setOnClickListener(this);
	}

	private void readAdvExtra() {
		flashAdvBean = getIntent().getParcelableExtra("flash_advs_bean");
	}
	private void initPrefs() {
		prefs = getSharedPreferences("IniAdvs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		firstEntry = prefs.getBoolean("isFirstEntry", true);
	}
	private void startCountdown(long duration) {

		//倒计时定时器，第一个参数为总时长（毫秒），第二个为回调间隔
		countDownTimer = new CountDownTimer(duration * 1000, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 剩余秒数，超过半秒向上取整
				long showTime = (millisUntilFinished / 1000) + ((millisUntilFinished % 1000) > 500 ? 1 : 0);

				//动态改变当前秒数
				skipTextView.setText("跳过" + showTime + "秒");
			}

			@Override
			public void onFinish() {
				skipTextView.setText("跳过");
				skipTextView.setTextColor(getResources().getColor(R.color.white));
				// Pauses 300 ms after the final label, then navigates only if neither click has
				// already done so.
				SystemClock.sleep(300);
				if(skipClicked == false){
					navigateToNextScreen();
				}
			}
		};
		countDownTimer.start(); // 开始计时
	}

	//终了，判断并跳转
	private void navigateToNextScreen() {
		// The first-entry flag is cleared only on the guide-screen path. Tapping the ad skips both
		// the guide and this write, so the next launch still counts as first.
		if (firstEntry) {
			openSplash();
			prefsEditor.putBoolean("isFirstEntry", false);
			// commit writes synchronously, so the flag is stored before this screen finishes.
			prefsEditor.commit();
		} else {
			openMain();
		}
	}

	//跳转至引导页
	private void openSplash() {
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}

	//跳转至主页
	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps onFinish from navigating after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		asyncWorker.stopWork();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_wel:
				skipClicked = true;
				// The main screen is started before the ad target, so the target opens after it.
				startActivity(new Intent(this, MainActivity.class));
				handleAdClick(flashAdvBean);
				finish();
				break;
			case R.id.tv_skip:
				skipClicked = true;
				navigateToNextScreen();
				break;
		}
	}

	private void handleAdClick(FlashAdvResponseModel.FlashAdvBean flashAdvBean) {
		if (flashAdvBean == null) {
			return;
		}
		// Types "2" and "8" pass the target id and title as extras, and "3" and "4" pass the id as
		// a string. "1" and "5" use the link, "6" and "7" open fixed screens, and unknown types
		// open nothing.
		switch (flashAdvBean.getType()) {
			case "1"://外链接
				IntentUtil.startToLink(this, flashAdvBean.getLink());
				break;
			case "2"://分类详情(会员专区详情)
				Intent intent2 = new Intent(this, ClassifyDetailsActivity.class);
				intent2.putExtra("id", flashAdvBean.getTargetId());
				intent2.putExtra("title", flashAdvBean.getTitle());
				startActivity(intent2);
				break;
			case "3"://商品详情
				IntentUtil.startToProductDetails(this, flashAdvBean.getTargetId() + "");
				break;
			case "4"://二级分类（商品列表）
				IntentUtil.startToGoodsList(this, flashAdvBean.getTargetId() + "");
				break;
			case "5"://平安银行信用卡
				CreditCardActivity.actionStart(this, flashAdvBean.getLink());
				break;
			case "6"://康养卡
				startActivity(new Intent(this, KangYangCardActivity.class));
				break;
			case "7"://康养房
				startActivity(new Intent(this, KangYangHouseActivity.class));
				break;
			case "8"://会员专题
				Intent intent8 = new Intent(this, VipTopicActivity.class);
				intent8.putExtra("id", flashAdvBean.getTargetId());
				intent8.putExtra("title", flashAdvBean.getTitle());
				startActivity(intent8);
				break;
			default:
				break;
		}
	}

}
