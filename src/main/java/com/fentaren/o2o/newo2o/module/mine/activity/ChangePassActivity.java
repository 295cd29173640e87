/*
 * Screen that either changes the login password (old, new and confirm fields) or sets one for the
 * first time (new and confirm only), chosen by a boolean extra read once in initViews. initViews
 * reads the mode, then sets the title, the button text and the old-password row from it, then
 * wires listeners. Text watchers keep the submit button enabled only while the required fields are
 * non-empty, checkVaild validates on tap, and the button stays disabled during the network call
 * until its onFinish callback. Passwords are sent as MD5 hashes; a success or a session-ending
 * response code closes this screen, the latter after logging the user out.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.MD5Util;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.ForgetPasswordActivity;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

/**  
* <p>Title: ChangePassActivity.java</p>  
* <p>Description: 修改登录密码界面</p>  
*/
public class ChangePassActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView img_title_bar_back;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id = R.id.tv_tips)
	private TextView tv_tips;
	@ViewInject(id = R.id.edit_old_password)
	private EditText edit_old_password;
	@ViewInject(id = R.id.edit_new_password)
	private EditText edit_new_password;
	@ViewInject(id = R.id.edit_sure_new_password)
	private EditText edit_sure_new_password;
	@ViewInject(id = R.id.tv_forget)
	private TextView tv_forget;
	@ViewInject(id = R.id.btn_next)
	private Button btn_next;
	@ViewInject(id = R.id.rl_old_psw)
	private RelativeLayout rl_old_psw;
	@ViewInject(id = R.id.iv_old_psw)
	private ImageView iv_old_psw;
	@ViewInject(id = R.id.iv_new_psw)
	private ImageView iv_new_psw;
	@ViewInject(id = R.id.iv_sure_psw)
	private ImageView iv_sure_psw;

	/**
	 * Each flag sets which way the next tap on its eye icon goes: true makes showPsw reveal the
	 * text and clear the flag, false makes hidePsw mask it and set the flag again. All start true,
	 * so the first tap reveals.
	 */
	private boolean isOldVisible = true;
	private boolean isNewVisible = true;
	private boolean isConfirmVisible = true;

	/**
	 * Intent extra key for the mode; a true value means first-time setting, where no old password
	 * is asked for.
	 */
	private static final String IS_TEST_SUC = "first_set";// 是否首次设置密码
	/**
	 * Stays false unless the extra is present, so a launch without it opens in change mode.
	 */
	private boolean isTestSuc = false;

	public static void actionStart(Context context) {
		// Defaults to change mode.
		actionStart(context, false);
	}

	/**
	 * @param context
	 * @param isTestSuc
	 *            是否首次设置密码
	 */
	public static void actionStart(Context context, boolean isTestSuc) {
		Intent i = new Intent(context, ChangePassActivity.class);
		i.putExtra(IS_TEST_SUC, isTestSuc);
		context.startActivity(i);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_pass_layout;
	}

	@Override
	protected void initViews() {
		// The mode must be read before initViewData, which picks labels and hides the old-password
		// row from it.
		getFromBundle();
		initViewData();
		initListeners();
	}

	private void initViewData() {
		// In first-time mode the old-password row and the forgot-password link are hidden, which
		// is why checkVaild and onTextChanged skip the old field when isTestSuc is true.
		if (isTestSuc) {
			tv_title.setText(R.string.str_setting_password);
			btn_next.setText(R.string.confirm_save);
			rl_old_psw.setVisibility(View.GONE);
			tv_forget.setVisibility(View.GONE);
		} else {
			tv_title.setText(R.string.str_change_pass);
			btn_next.setText(R.string.confirm_modify);
			rl_old_psw.setVisibility(View.VISIBLE);
			tv_forget.setVisibility(View.VISIBLE);
		}
	}

	private void getFromBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(IS_TEST_SUC))
				isTestSuc = bundle.getBoolean(IS_TEST_SUC);
		}
	}

	private void initListeners() {
		img_title_bar_back.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		// The same watcher serves all three fields; onTextChanged rechecks every field, not just
		// the one edited.
		edit_old_password.addTextChangedListener(this);
		edit_new_password.addTextChangedListener(this);
		edit_sure_new_password.addTextChangedListener(this);

		setEditTextInhibitInputSpace(edit_old_password);
		setEditTextInhibitInputSpace(edit_new_password);
		setEditTextInhibitInputSpace(edit_sure_new_password);

		iv_old_psw.setOnClickListener(this);
		iv_new_psw.setOnClickListener(this);
		iv_sure_psw.setOnClickListener(this);
	}

	// 禁用edittext的空格输入功能
	public void setEditTextInhibitInputSpace(EditText editText) {
		// Strips spaces from each inserted chunk: typing or pasting "ab c" stores "abc". Returning
		// null keeps the input unchanged when it has no space.
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				if (text.contains(" ")) {
					return text.replace(" ", "");
				}
				return null;
			}
		};
		// setFilters replaces the field's whole filter array with this single filter.
		editText.setFilters(new InputFilter[] { filter });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_title_bar_back:
			finish();
			break;
		case R.id.tv_forget:
			// The forgot-password screen replaces this one rather than stacking on it, so going
			// back from there does not return here.
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			finish();
			break;
		case R.id.iv_old_psw:
			if (isOldVisible)
				showPsw(edit_old_password);
			else
				hidePsw(edit_old_password);

			break;
		case R.id.iv_new_psw:
			if (isNewVisible)
				showPsw(edit_new_password);
			else
				hidePsw(edit_new_password);

			break;
		case R.id.iv_sure_psw:
			if (isConfirmVisible)
				showPsw(edit_sure_new_password);
			else
				hidePsw(edit_sure_new_password);
			break;
		case R.id.btn_next:
			// On failed validation the button stays enabled so the user can correct the input and
			// retry.
			if (!checkVaild())
				return;
			// Disabled to block a second submission while the request runs; the callbacks'
			// onFinish turns it back on.
			btn_next.setEnabled(false);

			if (isTestSuc)
				testPay();
			else
				changePassword();

			break;
		}
	}

	/**
	 * Identifies the field by reference; anything other than the old or new field is treated as
	 * the confirm field. HideReturnsTransformationMethod shows the characters in clear.
	 */
	private void showPsw(EditText editText) {
		if (editText == edit_old_password) {
			isOldVisible = false;
			iv_old_psw.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_xianshi_icon));
		} else if (editText == edit_new_password) {
			isNewVisible = false;
			iv_new_psw.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_xianshi_icon));
		} else {
			isConfirmVisible = false;
			iv_sure_psw.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_xianshi_icon));
		}
		editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	private void hidePsw(EditText editText) {
		if (editText == edit_old_password) {
			isOldVisible = true;
			iv_old_psw.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_yincang_icon));
		} else if (editText == edit_new_password) {
			isNewVisible = true;
			iv_new_psw.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_yincang_icon));
		} else {
			isConfirmVisible = true;
			iv_sure_psw.setImageDrawable(getResources().getDrawable(R.mipmap.zcdl_yincang_icon));
		}
		editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/**
	 * Checks in order and stops at the first failure: empty fields, then old equal to new (both
	 * only in change mode), then new equal to confirm, then the PhoneUtils.checkPassWord rule on
	 * the new value. Example: old "abc123" and new "abc123" in change mode fail at the second
	 * check with the same-password message.
	 */
	private boolean checkVaild() {
		if (!isTestSuc) {
			if (TextUtils.isEmpty(edit_old_password.getText().toString())
					|| TextUtils.isEmpty(edit_new_password.getText().toString())
					|| TextUtils.isEmpty(edit_sure_new_password.getText().toString())) {

				// Empty input is reported by toast; the other failures show inline through
				// showError.
				ToastUtil.showToast(getApplicationContext(), "密码不能为空");
				return false;
			}

			if (edit_old_password.getText().toString().equals(edit_new_password.getText().toString())) {
				showError("原密码与新密码不可一致");
				return false;
			}
		}

		if (!edit_new_password.getText().toString().equals(edit_sure_new_password.getText().toString())) {
			showError("两次输入密码不一致");
			return false;
		}

		if (!PhoneUtils.checkPassWord(edit_new_password.getText().toString())) {
			showError(getString(R.string.input_psw_tips));
			return false;
		}
		return true;
	}

	/**
	 * The message shows in tv_tips and is hidden again after 3000 ms; beforeTextChanged also hides
	 * it as soon as the user edits any field.
	 */
	private void showError(String msg) {
		tv_tips.setText(msg);
		tv_tips.setVisibility(View.VISIBLE);
		tv_tips.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_tips.setVisibility(View.GONE);
			}
		}, 3000);
	}

	/**
	 * 首次设置密码
	 */
	private void testPay() {
		MyRequestModel requestModel = new MyRequestModel();
		// Sends the confirm field's value, which checkVaild has already made equal to the new
		// password.
		requestModel.put("password", MD5Util.MD5(edit_sure_new_password.getText().toString()));
		// First-time setting uses a PATCH request carrying only the hashed password.
		OkhttpUtil.patch("/userCenter/member/v1/passwords", requestModel, new OkhttpUtil.OkhttpCallback() {

			@Override
			public void onSuccess(String response) {
				LogUtils.e("首次设置密码： " + response);
				ResponseModel model = JsonUtil.json2Object(response, ResponseModel.class);
				// A response that does not parse gets no message; only onFinish re-enables the
				// button.
				if (model != null) {

					int code = model.getCode();
					switch (code) {
					// 10000 is the success code; the screen just closes and the session stays.
					case 10000:
						ToastUtil.showToast(getApplicationContext(), "设置成功");
						finish();
						break;
					// 60005 and 60004 run the same steps: clear the session, call exitApp(true),
					// open login, and post a sticky LOGOUT event so subscribers that register
					// later still receive it.
					case 60005:
						UserSessionUtil.loginOut();
						App.getApplication().exitApp(true);
						LoginActivity.actionStart(ChangePassActivity.this, 0);
						EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
						finish();
						break;
					case 60004:
						UserSessionUtil.loginOut();
						App.getApplication().exitApp(true);
						LoginActivity.actionStart(ChangePassActivity.this, 0);
						EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
						finish();
						break;
					// Any other code shows the server's message and keeps the screen open for
					// another attempt.
					default:
						ToastUtil.showToast(getApplicationContext(), model.getMsg());
						break;
					}
				}
			}

			@Override
			public void onStart() {
				ProgressDialogUtil.showProgressDialog("加载中...");
			}

			@Override
			public void onFinish() {
				btn_next.setEnabled(true);
				ProgressDialogUtil.dismissProgressDialog();
			}
		});
	}

	/**
	 * 修改登录密码
	 */
	private void changePassword() {
		MyRequestModel requestModel = new MyRequestModel();
		// Both passwords go out MD5-hashed, together with the login account from the stored auth
		// session.
		requestModel.put("oldPassword", MD5Util.MD5(edit_old_password.getText().toString()));
		requestModel.put("newPassword", MD5Util.MD5(edit_sure_new_password.getText().toString()));
		requestModel.put("account", UserSessionUtil.getAuth().getLoginAccount());
		OkhttpUtil.post("/userCenter/member/v2/modifyPass", requestModel, new OkhttpUtil.OkhttpCallback() {

			@Override
			public void onSuccess(String response) {
				LogUtil.e("修改密码: " + response);
				ResponseModel model = JsonUtil.json2Object(response, ResponseModel.class);
				if (model != null) {

					int code = model.getCode();
					switch (code) {
					// After a successful change the user is logged out and sent to login, but
					// unlike the 60004/60005 path there is no exitApp call and no LOGOUT event.
					case 10000:
						ToastUtil.showToast(getApplicationContext(), "修改成功");
						UserSessionUtil.loginOut();
						LoginActivity.actionStart(ChangePassActivity.this, 0);
						finish();
						break;
					case 60005:
						UserSessionUtil.loginOut();
						App.getApplication().exitApp(true);
						LoginActivity.actionStart(ChangePassActivity.this, 0);
						EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
						finish();
						break;
					case 60004:
						UserSessionUtil.loginOut();
						App.getApplication().exitApp(true);
						LoginActivity.actionStart(ChangePassActivity.this, 0);
						EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
						finish();
						break;
					default:
						ToastUtil.showToast(getApplicationContext(), model.getMsg());
						break;
					}
				}
			}

			@Override
			public void onStart() {
				ProgressDialogUtil.showProgressDialog("加载中...");
			}

			@Override
			public void onFinish() {
				btn_next.setEnabled(true);
				ProgressDialogUtil.dismissProgressDialog();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		tv_tips.setVisibility(View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Enabled only when every required field has at least one character; the old field counts
		// only in change mode. Example: in first-time mode, new "a" with confirm empty disables
		// the button.
		if ((!isTestSuc && edit_old_password.getText().toString().length() <= 0)
				|| (edit_new_password.getText().toString().length() <= 0
						|| edit_sure_new_password.getText().toString().length() <= 0)) {
			btn_next.setEnabled(false);
			return;
		}

		btn_next.setEnabled(true);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
