/*
 * Settings screen that fills a list of preference rows, shows account details for a signed-in
 * user, and routes each tap to a confirmation dialog or another screen. init sets the title, then
 * setupViews fills the rows and the push switch, then setListeners routes clicks to onClick. On
 * each onResume with an active session, loadThirdAuthInfo fetches binding data into accountInfo
 * and noPassword, and refreshAccountInfo redraws the email, mobile and password rows from those
 * two fields. Toggling the push switch changes local push state, stores the flag and reports it to
 * the server. Response codes 60004 and 60005 open the login screen, and in the push upload they
 * also end the session.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountBinding;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountBindingResponse;
import com.fentaren.o2o.newo2o.module.mine.utils.CacheManager;
import com.fentaren.o2o.newo2o.module.mine.utils.AppVersionUtils;
import com.fentaren.o2o.newo2o.module.mine.view.IosSwitch;
import com.fentaren.o2o.newo2o.module.mine.view.MyFrameLayoutItem;
import com.fentaren.o2o.newo2o.module.mine.view.ServicePhoneDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backButton;
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;
	// 退出登录
	@ViewInject(id = R.id.rl_loginout)
	private RelativeLayout logoutLayout;
	
	// 我的账号与安全
	@ViewInject(id = R.id.ll_security)
	private LinearLayout securityLayout;
	// 邮箱
	@ViewInject(id = R.id.tv_email)
	private TextView emailText;
	// 绑定邮箱
	@ViewInject(id = R.id.tv_email_set)
	private TextView emailSetText;
	// 手机号
	@ViewInject(id = R.id.ll_mobile_modify)
	private LinearLayout mobileModifyLayout;
	@ViewInject(id = R.id.tv_mobile)
	private TextView mobileText;
	// 绑定手机号、修改手机号
	@ViewInject(id = R.id.tv_mobile_option)
	private TextView mobileOptionText;
	
	// 登录密码
	@ViewInject(id = R.id.tv_login_psw)
	private TextView loginPswText;
	// 第三方授权
	@ViewInject(id = R.id.tv_third_auth)
	private TextView thirdAuthText;
	// 消息推送
	@ViewInject(id = R.id.rl_push_setting)
	private RelativeLayout pushSettingLayout;
	
	@ViewInject(id = R.id.service_item1)
	private MyFrameLayoutItem pushItem;
	@ViewInject(id = R.id.service_item2)
	private MyFrameLayoutItem cacheItem;
	@ViewInject(id = R.id.service_item3)
	private MyFrameLayoutItem feedbackItem;
	@ViewInject(id = R.id.service_item5)
	private MyFrameLayoutItem aboutItem;

	@ViewInject(id = R.id.switch_button)
	private IosSwitch pushSwitch;

	/**
	 * Set from the binding response: true unless its password value is 1. refreshAccountInfo reads
	 * it for the password row label, and it is passed to ChangePassActivity, which receives the
	 * initial false if the row is tapped before any load has succeeded.
	 */
	private boolean noPassword;
	/**
	 * Last binding data stored by loadThirdAuthInfo. It stays null until a load succeeds with
	 * data, and while it is null refreshAccountInfo leaves the account rows as the layout set
	 * them.
	 */
	private AccountBinding accountInfo;

	/**
	 * Starts the screen with no extras, so everything it shows comes from the session, stored
	 * preferences and the server.
	 */
	public static void actionStart(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_setting_layout;
	}

	/**
	 * The rows and the switch are configured before click listeners are attached; the account rows
	 * are filled later, from onResume.
	 */
	@Override
	protected void init() {
		titleView.setText(R.string.str_setting);
		setupViews();
		setListeners();
	}

	/**
	 * The cache size is read once, here, and is only replaced by "0M" after a clear, not
	 * recomputed. The about row shows "v" plus the version name, e.g. "v1.2.0".
	 */
	private void setupViews() {
		// 消息推送
		int rightSize = getResources().getDimensionPixelSize(R.dimen.x32);
		pushItem.setContent("消息推送", "", false);
		pushItem.setRightTextSizeAndColor(rightSize, "#333333");
		cacheItem.setContent("清除本地缓存", CacheManager.getInstance()
				.getCacheSize(getApplicationContext()), true);
		cacheItem.setRightTextSizeAndColor(rightSize, "#333333");
		cacheItem.setLeftTextSizeAndColor(14, "#999999");
		cacheItem.setDividerHide();
		feedbackItem.setContent("意见反馈", "", true);
		feedbackItem.setRightTextSizeAndColor(rightSize, "#333333");
		aboutItem.setContent("关于", "v" + AppVersionUtils.getVersionName(getApplicationContext()), true);
		aboutItem.setRightTextSizeAndColor(rightSize, "#333333");
		aboutItem.setLeftTextSizeAndColor(14, "#999999");
		aboutItem.setDividerHide();
		
		// 判断是否登录
		if (UserSessionUtil.checkLoginState()) {
			logoutLayout.setVisibility(View.VISIBLE);
			pushSettingLayout.setVisibility(View.VISIBLE);
		} else {
			logoutLayout.setVisibility(View.GONE);
			pushSettingLayout.setVisibility(View.GONE);
		}

		// Deferred with post, so the saved "jPush_flag" value is applied on a later pass of the UI
		// queue, after the toggle listener below has already been installed.
		pushSwitch.post(new Runnable() {
			@Override
			public void run() {
				pushSwitch.setChecked(SpUtil.getInfo("jPush_flag"));
			}
		});

		// Each toggle resumes or stops JPush and persists the choice under "jPush_flag" so the
		// switch restores it next time. It then reports the choice to the server; the local state
		// is already changed whatever the upload returns.
		pushSwitch.setOnToggleListener(new IosSwitch.OnToggleListener() {
			@Override
			public void onSwitchChangeListener(boolean isSwitch) {
				if (isSwitch) {
					JPushInterface.resumePush(getApplicationContext());// 恢复推送
				} else {
					JPushInterface.stopPush(getApplicationContext());// 停止推送
				}
				SpUtil.saveInfo("jPush_flag", isSwitch);
				uploadPushSetting(isSwitch);
			}
		});
	}

	/**
	 * Runs only after a successful binding load. An empty email shows the bind link in place of
	 * the email text; otherwise the email is shown as formatted by PhoneUtils.dealWithEmail. An
	 * empty mobile gives the "bind" label and a blank number; otherwise the label is "modify" and
	 * the number is formatted by PhoneUtils.dealWithPhone. The password row reads "setting" when
	 * noPassword is true and "modify" when it is false.
	 */
	private void refreshAccountInfo() {
		if (accountInfo != null) {
			// 已绑定的邮箱
			String emailStr = accountInfo.getEmail();
			if (TextUtils.isEmpty(emailStr)) {
				emailSetText.setVisibility(View.VISIBLE);
				emailText.setVisibility(View.GONE);
			} else {
				emailSetText.setVisibility(View.GONE);
				emailText.setVisibility(View.VISIBLE);
				emailText.setText(PhoneUtils.dealWithEmail(emailStr));
			}

			// 已绑定或注册的手机号
			String phoneStr = accountInfo.getMobile();
			if (TextUtils.isEmpty(phoneStr)) {
				mobileOptionText.setText(R.string.bind);
				mobileText.setText("");
			} else {
				mobileOptionText.setText(R.string.modify);
				mobileText.setText(PhoneUtils.dealWithPhone(phoneStr));
			}
			
			// 是否设置密码
			if (noPassword) {
				loginPswText.setText(R.string.str_setting);
			} else {
				loginPswText.setText(R.string.modify);
			}
		}
	}
	
	/**
	 * Sends uid and isPush, with a progress dialog open from onStart to onFinish. The uid comes
	 * from the session's auth, so this path relies on the push row being visible only when signed
	 * in. A network failure shows a toast; a body that does not parse to a ResponseModel is
	 * ignored without feedback.
	 */
	private void uploadPushSetting(boolean flag) {
		MyRequestModel params = new MyRequestModel();
		params.put("uid", UserSessionUtil.getAuth().getUserId());
		params.put("isPush", flag);
		OkhttpUtil.post("/userCenter/member/v1/isPush", params, new OkhttpUtil.OkhttpCallback() {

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
				ToastUtil.showToast(SettingActivity.this, "设置消息推送开关失败");
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("设置消息推送开关 : " + result);
				ResponseModel response = JsonUtil.json2Object(result,
						ResponseModel.class);
				if (response != null) {
					int code = response.getCode();
					// Code 10000 and any code other than 60004 or 60005 both show the server's
					// message; only the toast's context differs.
					if (code == 10000) {
						ToastUtil.showToast(SettingActivity.this, response.getMsg());
					} else if (code != 60005 && code != 60004) {
						ToastUtil.showToast(getApplicationContext(),
								response.getMsg());
					} else {
						// Same sign-out sequence as the logout dialog, but without clearing
						// cookies, and this activity is finished. The LOGOUT event is posted
						// sticky, so subscribers that register after the post still receive it.
						UserSessionUtil.loginOut();
						App.getApplication().exitApp(true);
						LoginActivity.actionStart(SettingActivity.this, 0);
						EventBus.getDefault().postSticky(
								new EventMessage(EnumEventTag.LOGOUT.ordinal(),
										null));
						finish();
					}
				}
			}
		});
	}

	/**
	 * The push row itself gets no click listener; the switch's toggle listener handles it. Each
	 * view registered here has a matching case in onClick.
	 */
	private void setListeners() {
		backButton.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		emailSetText.setOnClickListener(this);
		mobileModifyLayout.setOnClickListener(this);
		loginPswText.setOnClickListener(this);
		thirdAuthText.setOnClickListener(this);
		
		cacheItem.setOnClickListener(this);
		// service_item3
		feedbackItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
	}
	
	/**
	 * True only when user info exists, its account is non-null and the account passes
	 * PhoneUtils2.mailCheck; user info is fetched again for each check.
	 */
	private boolean hasEmailAccount() {
		return UserSessionUtil.getUserInfo() != null
				&& UserSessionUtil.getUserInfo().getAccount() != null
				&& PhoneUtils2.mailCheck(UserSessionUtil.getUserInfo()
						.getAccount());
	}

	/**
	 * Most account actions need a session; without one they open LoginActivity with mode 1.
	 * Feedback instead uses gotoLogin, and the about, back and cache actions work signed out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_item2: // 清除本地缓存
			// On confirm, every stored ProductBean row is deleted. A DbException is only printed,
			// and the image disk cache is still cleared, so the row is set to "0M" either way.
			ServicePhoneDialog dialog1 = new ServicePhoneDialog(this, "400-000-0000") {
				@Override
				protected void onSure() {
					try {
						DbManager.getDbUtils().deleteAll(ProductBean.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
                    CacheManager.getInstance().clearImageDiskCache(getApplicationContext());
                    cacheItem.setContent("清除本地缓存", "0M", false);
					dismiss();
				}

				@Override
				protected void onCancel() {
					dismiss();
				}
			};
			dialog1.setContent("确定清除缓存?");
			dialog1.show();
			break;
		case R.id.service_item3: // 意见反馈
			if (UserSessionUtil.checkLoginState()) {
				startActivity(new Intent(this, AdviceResponseActivity.class));
			} else {
				gotoLogin();
			}
			break;
		case R.id.service_item5: // 关于
			startActivity(new Intent(this, AboutAppActivity.class));
			break;
		case R.id.img_title_bar_back:
			finish();
			break;
		case R.id.tv_email_set: // 绑定邮箱 ( 注册)
			if (UserSessionUtil.checkLoginState()) {
				startActivity(new Intent(this, BindEmailActivity.class));
			} else {
				LoginActivity.actionStart(this, 1);
			}
			break;
		case R.id.ll_mobile_modify:
			if (UserSessionUtil.checkLoginState()) {
				// Picks the target screen and extras in three outcomes. For an email account with
				// no mobile, RegisterTransferCodeActivity opens with isBandPhone 0. If a mobile
				// such as "13800000000" is stored, DealWithPhoneActivity opens with isBandPhone 0
				// and that phone. Otherwise DealWithPhoneActivity opens with isBandPhone 1.
				Intent intent = null;
				// 已绑定邮箱 并且没有绑定手机号
				if (hasEmailAccount() && UserSessionUtil.getUserInfo() != null
						&& TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
					intent = new Intent(this, RegisterTransferCodeActivity.class);
				} else {
					intent = new Intent(this, DealWithPhoneActivity.class);
				}
				Bundle args = new Bundle();
				// 已绑定邮箱 并且没有绑定手机号
				if (hasEmailAccount() && UserSessionUtil.getUserInfo() != null
						&& TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
					args.putInt("isBandPhone", 0);
				} else {
					// 已绑定输入手机号 或 已有绑定手机号
					if (UserSessionUtil.getUserInfo() != null
							&& !TextUtils.isEmpty(UserSessionUtil.getUserInfo().getMobile())) {
						args.putInt("isBandPhone", 0);
						args.putString("phone", UserSessionUtil.getUserInfo().getMobile());
					} else {
						args.putInt("isBandPhone", 1); // 1代表没有绑定手机号
					}
				}
				intent.putExtras(args);
				startActivity(intent);
			} else {
				LoginActivity.actionStart(this, 1);
			}
			break;
		// noPassword is the value from the most recent successful load, and tells
		// ChangePassActivity whether a password has been set.
		case R.id.tv_login_psw: // 登录密码
			if (UserSessionUtil.checkLoginState()) {
				// 是否设置过登录密码
				ChangePassActivity.actionStart(this, noPassword);
			} else {
				LoginActivity.actionStart(this, 1);
			}
			break;
		case R.id.tv_third_auth: // 第三方授权
			if (UserSessionUtil.checkLoginState()) {
				ThirdAuthActivity.actionStart(this);
			} else {
				LoginActivity.actionStart(this, 1);
			}
			break;
		case R.id.rl_loginout: // 退出登录
			// On confirm, session cookies are cleared by an API that depends on the platform
			// version. The session is then ended, the app exits through exitApp(true), login opens
			// with mode 0, and a sticky LOGOUT event is posted.
			ServicePhoneDialog dialog = new ServicePhoneDialog(this, "400-000-0000") {
				@Override
				protected void onSure() {
					// Below Lollipop, cookies are removed and then synced through
					// CookieSyncManager, which must be created before its instance is used. From
					// Lollipop on, removeSessionCookies and flush do the same job.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						CookieManager.getInstance().removeSessionCookie();// 移除
						CookieSyncManager.createInstance(SettingActivity.this);
						CookieSyncManager.getInstance().sync(); // 同步cookie
					} else {
						CookieManager.getInstance().removeSessionCookies(null);
						CookieManager.getInstance().flush(); // 同步cookie
					}

					UserSessionUtil.loginOut();
					App.getApplication().exitApp(true);
					LoginActivity.actionStart(SettingActivity.this, 0);
					EventBus.getDefault().postSticky(
							new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
					dismiss();
				}

				@Override
				protected void onCancel() {
					dismiss();
				}
			};
			dialog.setContent("确定退出登录?");
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Started for a result with request code 12, unlike the other login routes, which go through
	 * LoginActivity.actionStart.
	 */
	private void gotoLogin() {
		startActivityForResult(new Intent(this, LoginActivity.class), 12);
	}


	/**
	 * The account rows reload every time the screen becomes visible while signed in, so returning
	 * from the bind, phone or password screens shows their changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean state = UserSessionUtil.checkLoginState();
		if (state) {
			loadThirdAuthInfo();
		}
	}
	
	/**
	 * Plain GET with no parameters. Codes 60004 and 60005 open login with mode 1 but do not clear
	 * the session. Code 10000 stores the data and derives noPassword: a password value of 1 gives
	 * false, and any other value, e.g. 0, gives true; the rows are then redrawn. Null data keeps
	 * the previous accountInfo, other codes toast the message, and an unparsable body does
	 * nothing.
	 */
	private void loadThirdAuthInfo() {
		OkhttpUtil.get("/userCenter/v1/members/loginInfos/thridParties/authorizeInfos",
				null, new OkhttpUtil.OkhttpCallback() {
					@Override
					public void onStart() {
						ProgressDialogUtil.showProgressDialog("加载中...");
					}
					@Override
					public void onFinish() {
						ProgressDialogUtil.dismissProgressDialog();
					}
					@Override
					public void onSuccess(String result) {
						LogUtils.e("是否已授权" + result);
						AccountBindingResponse response = JsonUtil.json2Object(result, AccountBindingResponse.class);
						if (response == null) {
							return;
						}
						int code = response.getCode();
						switch (code) {
						case 60004:
						case 60005:
							LoginActivity.actionStart(SettingActivity.this, 1);
							break;
						case 10000:
							accountInfo = response.getData();
							if (accountInfo != null) {
								if (accountInfo.getPassword() == 1) {
									noPassword = false; // 设置过登录密码
								} else {
									noPassword = true;
								}
								refreshAccountInfo();
							}
							break;
						default:
							String msg = response.getMsg();
							ToastUtil.showToast(SettingActivity.this, msg);
							break;
						}
					}
				});
	}
}
