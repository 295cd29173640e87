/*
 * Lets the user bind a phone number to the account or unbind the current one, with the mode read
 * from the integer extra EXTRA_IS_BAND_PHONE: 0 prefills the original number and runs the unbind
 * flow, 1 the bind flow. The user first requests a code with sendVerificationCode, which starts a
 * resend countdown on success, then taps next, which posts checkCode when unbinding and bindMobile
 * when binding. A successful unbind plays a tip animation with a four-second countdown and then
 * turns this same screen into bind mode. A successful bind stores the new number in the session
 * and finishes with RESULT_OK. The flags hadPhoneInput and hadCodeInput, shared by the two text
 * watchers, decide when next is enabled.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.sxy.helper.CodeDialogHelper;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定与解绑通用手机页
 */
public class DealWithPhoneActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backButton;
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;
	@ViewInject(id = R.id.rl_disrt)
	private RelativeLayout areaLayout;
	@ViewInject(id = R.id.tv_area)
	private TextView areaView;
	@ViewInject(id = R.id.edit_phone)
	private EditText phoneEdit;
	@ViewInject(id = R.id.edit_code)
	private EditText codeEdit;// 验证码。
	@ViewInject(id = R.id.tv_send_code)
	private TextView sendCodeView;
	@ViewInject(id = R.id.rl_tip)
	private RelativeLayout tipLayout;
	@ViewInject(id = R.id.ll_parent)
	private LinearLayout parentLayout;
	@ViewInject(id = R.id.tv_band_tip)
	private TextView bandTipView;
	@ViewInject(id = R.id.tv_tip_countdowm)
	private TextView tipCountdownView;
	@ViewInject(id = R.id.btn_next)
	private Button nextButton;
	@ViewInject(id = R.id.iv_phone_num_clear)
	private ImageView phoneClearButton;
	@ViewInject(id = R.id.iv_send_code_clear)
	private ImageView codeClearButton;

	/**
	 * Holds only the resend countdown started after a code is sent, so resetPhoneState and
	 * onDestroy can cancel it; the success countdown is never stored here.
	 */
	private PhoneCountDownTimer countDownTimer;

	private static final int TICK_INTERVAL_MS = 1000;

	public static final String EXTRA_PHONE = "phone";
	public static final String EXTRA_IS_BAND_PHONE = "isBandPhone";
	public static final String EXTRA_INFO = "info";
	/**
	 * Read once in init and set to 1 by the success countdown after an unbind; titles, request
	 * types and every success branch test it.
	 */
	private int bandMode;//1 绑定  0 解绑
	
	/**
	 * Set only in unbind mode, where refreshModeView writes it into the phone field.
	 */
	private String originalPhone;
	//显示toast时需要
	private LayoutInflater inflate;
	private View toastview;
	private boolean hadPhoneInput;// 是否输入手机号
	private boolean hadCodeInput;// 是否输入验证码
	/**
	 * Counts successful sends. While it is below 3 the send button requests a code directly; from
	 * then on it opens the captcha dialog, whose success resets it to 0 before sending, so the
	 * next success makes it 1.
	 */
	private int sendCount;// 发送验证码的次数
	/**
	 * 国内默认电话区号id.
	 */
	private String telephoneCodeId = "43";
	/**
	 * 电话区号，默认+86.
	 */
	private String shortAreaCode = "+86";

	@Override
	protected void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bandMode = bundle.getInt(EXTRA_IS_BAND_PHONE);
			// refreshModeView runs before initListeners, so the phone watcher never sees the
			// prefilled number and the phone flag has to be set here by hand.
			if (bandMode == 0) {
				originalPhone = bundle.getString(EXTRA_PHONE);
				hadPhoneInput = true;
			}
		}
		refreshModeView();
		initListeners();
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		phoneClearButton.setOnClickListener(this);
		codeClearButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Next is enabled only when both fields hold text: each watcher sets its own flag
				// and enables the button only if the other flag is already set, while emptying
				// either field disables it at once.
				if (s.length() > 0) {
					hadPhoneInput = true;
					if (hadCodeInput) {
						nextButton.setEnabled(true);
					}
				} else {
					nextButton.setEnabled(false);
					hadPhoneInput = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//输入验证码
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					hadCodeInput = true;
					if (hadPhoneInput) {
						nextButton.setEnabled(true);
					}
				} else {
					hadCodeInput = false;
					nextButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Sets the title and area selector for the current mode. Unbind hides the area row and moves
	 * the cursor to the end of the prefilled number; bind shows the row so an international code
	 * can be chosen.
	 */
	private void refreshModeView() {
		if (bandMode == 0) {
			titleView.setText("解绑手机");
			phoneEdit.setText(originalPhone);
			phoneEdit.setSelection(originalPhone.length());
			areaLayout.setVisibility(View.GONE);
		} else {
			titleView.setText("绑定手机");
			areaLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_title_bar_back:
				finish();
				break;
			case R.id.tv_send_code:
				if (phoneEdit.getText().toString().trim().equals("")) {
					ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
					return;
				}
				// The format check runs only while the short area code is +86; numbers for any
				// other area only need to be non-empty.
				if (shortAreaCode.equals("+86") && !PhoneUtils2.phoneNumCheck(phoneEdit.getText().toString().trim())) {
					ToastUtil.showToast(this, "请输入正确的手机号码");
					return;
				}
				if (sendCount < 3) {
					// Disabled before the request so repeated taps cannot send twice; every
					// failure path in sendVerificationCode enables it again.
					sendCodeView.setEnabled(false);
					sendVerificationCode();
				} else {
					CodeDialogHelper.showCodeDialog(this, new BooleanCallback() {

						@Override
						public void isTrue(boolean isTrue) {
							if (isTrue) {
								sendCount = 0;
								sendCodeView.setEnabled(false);
								sendVerificationCode();
							}
						}
					});
				}
				break;
			case R.id.btn_next:
				if (phoneEdit.getText().toString().trim().equals("")) {
					ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
					return;
				}
				if (shortAreaCode.equals("+86") && !PhoneUtils2.phoneNumCheck(phoneEdit.getText().toString().trim())) {
					ToastUtil.showToast(this, "请输入正确的手机号码");
					return;
				}

				// An empty code does nothing. Otherwise next is disabled until the request
				// callback's onFinish enables it again.
				if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
					nextButton.setEnabled(false);
					if (bandMode == 0) {
						// 解绑
						checkCode();
					} else {
						// 绑定
						bindMobile();
					}
				}
				break;
			case R.id.rl_disrt:
				CitySelectionInternationalActivity.start(this);
				break;
			case R.id.iv_phone_num_clear:
				phoneEdit.setText("");
				break;
			case R.id.iv_send_code_clear:
				codeEdit.setText("");
				break;
		}
	}

	@Override
	public void handleEventBus(EventMessage event) {
		super.handleEventBus(event);
		// Only the international city change is handled: it shows the selected city's names and
		// short area code, and keeps its id and short code for the next send and bind requests.
		switch (EnumEventTag.valueOf(event.getTagInt())) {
			case CITY_CHANGE_INTERNATIONAL:
				Object object = event.getData();
				if (object != null && object instanceof InternationalChildCityModel) {
					InternationalChildCityModel childCityModel = (InternationalChildCityModel) object;
					areaView.setText(
							childCityModel.getNameEn() + " " + childCityModel.getNameZh() + " " + childCityModel
									.getShortAreaCode());
					try {
						telephoneCodeId = childCityModel.getId() + "";
						shortAreaCode = childCityModel.getShortAreaCode();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	/**
	 * 手机号是否合法
	 *
	 * @return true:合法
	 */
	private boolean checkPhoneNumber() {
		if (PhoneUtils2.phoneNumCheck(phoneEdit.getText().toString())) {
			return true;
		}
		ToastUtil.showToast(getApplicationContext(), "手机号码格式不正确!");
		return false;
	}

	/**
	 * 绑定手机
	 */
	private void bindMobile() {
		// Sends the area code id chosen in the city selector, not the short code used by
		// sendVerificationCode.
		MyRequestModel requestModel = new MyRequestModel();
		requestModel.put("account", phoneEdit.getText().toString());
		requestModel.put("code", codeEdit.getText().toString());
		requestModel.put("uid", UserSessionUtil.getAuth().getUserId());
		requestModel.put("telephoneCodeId", telephoneCodeId);
		OkhttpUtil.post("/userCenter/member/v2/bindMobile", requestModel, new OkhttpUtil.ToastCallback() {

			@Override
			public void onStart() {
				ProgressDialogUtil.showProgressDialog("加载中...");
			}

			@Override
			public void onFinish() {
				nextButton.setEnabled(true);
				ProgressDialogUtil.dismissProgressDialog();
			}

			@Override
			public void onSuccess(String json) {
				LogUtils.e("修改绑定手机: " + json);
				ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
				if (responseModel != null) {
					int code = responseModel.getCode();
					// In bind mode the session's user info gets the new number and is saved before
					// RESULT_OK is returned; in any other mode the form resets and the success tip
					// plays instead.
					if (code == 10000) {
						if(bandMode == 1) {
							UserInfoModel userInfoModel = UserSessionUtil.getUserInfo();
							String bandMobile = bandMode == 0
									? ""
									: phoneEdit.getText().toString();
							userInfoModel.setMobile(bandMobile);
							UserSessionUtil.saveUserInfo(userInfoModel);
							// 更新个人信息
							showResultToast(true, "");
							setResult(RESULT_OK);
							finish();
						} else {
							resetPhoneState();
							showSuccessAnimation();
						}
					} else if (code == 60015) {
						ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
					} else if (code == 60005 || code == 60004) {
						// 退出登录并重新登录
						UserSessionUtil.loginOut();
						App.getApplication().exitApp(true);
						LoginActivity.actionStart(DealWithPhoneActivity.this, 0);
						EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
						finish();
					} else {
						showResultToast(false, responseModel.getMsg());
					}
				}
			}
		});
	}

	/**
	 * 校验验证码
	 */
	private void checkCode() {
		MyRequestModel requestModel = new MyRequestModel();
		// Uses the same type values as sendVerificationCode, 3 for unbind and 4 for bind.
		requestModel.put("type", bandMode == 0 ? "3" : "4");
		requestModel.put("mobile", phoneEdit.getText().toString());
		requestModel.put("code", codeEdit.getText().toString());
		OkhttpUtil.post("/userCenter/member/v1/checkCode", requestModel, new OkhttpUtil.ToastCallback() {

			@Override
			public void onStart() {
				ProgressDialogUtil.showProgressDialog("加载中...");
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismissProgressDialog();
				nextButton.setEnabled(true);
			}

			@Override
			public void onFail(IOException e) {
				if (e != null && e.getMessage() != null) {
					LogUtils.e("校验验证码fail : " + e.getMessage());
				}
				ToastUtil.showToast(getApplicationContext(), "校验失败");
			}

			@Override
			public void onSuccess(String json) {
				LogUtils.e("校验验证码 : " + json);
				ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
				if (responseModel != null) {
					int code = responseModel.getCode();
					// When unbinding, success clears the form and plays the tip animation, whose
					// countdown later switches the screen to bind mode.
					if (code == 10000) {
						if (bandMode == 1) {
							ToastUtil.showToast(getApplicationContext(), "校验成功");
						} else {
							resetPhoneState();
							showSuccessAnimation();
						}
					} else if (code == 60005 || code == 60004) {
						LoginActivity.actionStart(DealWithPhoneActivity.this, 1);
					} else {
						ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Clearing both fields fires the watchers, which reset both flags and disable next; cancelling
	 * the resend timer stops its ticks, so the send label can return to its initial text and be
	 * enabled.
	 */
	private void resetPhoneState() {
		titleView.setText("绑定手机");
		phoneEdit.setText("");
		codeEdit.setText("");
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		sendCodeView.setText(R.string.reg_send_code);
		sendCodeView.setEnabled(true);
	}

	/**
	 * 发送验证码
	 */
	private void sendVerificationCode() {
		MyRequestModel requestModel = new MyRequestModel();
		// 类型(3-解绑手机，4-绑定手机)
		requestModel.put("type", bandMode == 0 ? "3" : "4");
		requestModel.put("account", phoneEdit.getText().toString());
		// Only the bind flow sends the chosen short area code with the number.
		if (bandMode == 1) {
			requestModel.put("telephoneCode", shortAreaCode);
		}
		OkhttpUtil.post("/userCenter/member/v2/sendCode", requestModel, new OkhttpUtil.ToastCallback() {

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
				sendCodeView.setEnabled(true);
				ToastUtil.showToast(getApplicationContext(), "验证码发送失败");
			}

			@Override
			public void onSuccess(String json) {
				LogUtils.e("发送验证码 :" + json);
				ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
				if (responseModel != null) {
					int code = responseModel.getCode();
					if (code == 10000) {
						// sendCount rises only on a successful send. The new timer runs for
						// App.requestTimeout milliseconds with one-second ticks, and its onFinish
						// re-enables the send button.
						sendCount++;
						countDownTimer = new PhoneCountDownTimer(App.requestTimeout, TICK_INTERVAL_MS, false);
						countDownTimer.start();
						sendCodeView.setEnabled(false);
						ToastUtil.showToast(getApplicationContext(), "发送成功");
					} else if (code == 60005 || code == 60004) {
						LoginActivity.actionStart(DealWithPhoneActivity.this, 1);
						sendCodeView.setEnabled(true);
					} else {
						ToastUtil.showToast(getApplicationContext(), responseModel.getMsg());
						sendCodeView.setEnabled(true);
					}
				} else {
					// A reply that cannot be parsed just re-enables sending, with no toast.
					sendCodeView.setEnabled(true);
				}
			}
		});
	}

	/**
	 * 显示成功动画
	 */
	private void showSuccessAnimation() {
		// Slides the tip layout from one full height of itself above its place down into position,
		// over 500 ms with an accelerating motion.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		tipLayout.setAnimation(animation);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The switch to the tip happens when the animation starts: the form and back
				// button hide, the tip shows, and a four-second success countdown with one-second
				// ticks begins.
				if (bandMode == 0) {
					titleView.setText("解绑成功 ");
				} else {
					titleView.setText("绑定成功 ");
				}
				parentLayout.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
				tipLayout.setVisibility(View.VISIBLE);
				new PhoneCountDownTimer(4000, 1000, true).start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		tipLayout.startAnimation(animation);
	}

	/**
	 * 倒计时设置
	 *
	 */
	class PhoneCountDownTimer extends CountDownTimer {
		/**
		 * 是否为"成功提示"的倒计时
		 */
		private boolean isSuccessCountdown;

		/**
		 * @param millisInFuture 倒计时的总毫秒数
		 * @param countDownInterval 每个间隔多长时间
		 * @param isSuccessCountdown 是否为"成功提示"的倒计时
		 */
		public PhoneCountDownTimer(long millisInFuture, long countDownInterval, boolean isSuccessCountdown) {
			super(millisInFuture, countDownInterval);
			this.isSuccessCountdown = isSuccessCountdown;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// One class serves both countdowns. The resend timer writes whole seconds left on the
			// send button, so 59999 ms left shows 59s. The success timer writes the
			// red-highlighted seconds into the tip text.
			if (!isSuccessCountdown) {
				sendCodeView.setText("倒计时 " + millisUntilFinished / 1000 + "s");
			} else {
				tipCountdownView.setText(buildHighlightedText(bandMode == 0 ? "解绑成功" : "绑定成功",
						(millisUntilFinished / 1000) + "秒"));
			}
		}

		@Override
		public void onFinish() {
			// The resend timer restores the resend label and enables sending. The success timer,
			// after an unbind, sets bandMode to 1, shows the form again and reruns refreshModeView
			// to show the bind screen; after a bind it returns RESULT_OK and closes.
			if (!isSuccessCountdown) {
				sendCodeView.setText(R.string.reg_code_resend);
				sendCodeView.setEnabled(true);
			} else {
				tipCountdownView.setText(buildHighlightedText(bandMode == 0 ? "解绑成功 " : "绑定成功 ", "0秒"));
				if (bandMode == 0) {
					// 显示为绑定手机视图
					bandMode = 1;
					parentLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);
					tipLayout.setVisibility(View.GONE);
					refreshModeView();
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_deal_with_phone_layout;
	}

	@Override
	protected void onDestroy() {
		// Cancels the resend timer so its ticks stop writing to the send label once the screen is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 生成提示文字，str2部分以红色显示，末尾追加"后返回"
	 */
	private SpannableStringBuilder buildHighlightedText(String str1, String str2) {
		// The span runs from the length of str1 to the end of the joined text, so only str2 is
		// coloured. The suffix is appended after the span is set and, with
		// SPAN_EXCLUSIVE_EXCLUSIVE, stays uncoloured. Example: "解绑成功" plus "3秒" colours characters
		// 4 to 6.
		SpannableStringBuilder counter = new SpannableStringBuilder(str1 + str2);
		counter.setSpan(new ForegroundColorSpan(Color.parseColor("#e6212a")), str1.length(), counter.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		counter.append(" 后返回");
		return counter;
	}

	/**
	 * toast通用
	 *
	 * @param isSuccess 是否成功
	 * @param errorStr 错误原因
	 */
	private void showResultToast(boolean isSuccess, String errorStr) {
		// The inflater and toast view are created once and reused, so each later toast shows the
		// same view with its text and icon rewritten.
		if (inflate == null) {
			inflate = LayoutInflater.from(this);
		}
		if (toastview == null) {
			toastview = inflate.inflate(R.layout.login_in_toast, null);
		}
		// A failure with an empty message falls back to a generic bind-failure text.
		if (!isSuccess && TextUtils.isEmpty(errorStr)) {
			errorStr = "绑定失败";
		}
		((TextView) toastview.findViewById(R.id.textView2)).setText(isSuccess ? "绑定成功" : errorStr);
		((ImageView) toastview.findViewById(R.id.iv_img)).setImageResource(isSuccess ? R.mipmap.zccg_icon : R
				.mipmap.zcsb_icon);
		// 利用Toast显示自定布局的样式
		Toast coin = new Toast(this);
		coin.setGravity(Gravity.CENTER, 0, 0);
		coin.setView(toastview);
		coin.setDuration(Toast.LENGTH_SHORT);
		coin.show();
	}
}
