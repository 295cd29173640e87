/*
 * Confirmation screen shown after a refund or return request is submitted. A launcher packs the
 * request kind and a flag into extras. init reads them into state and isKyhOrder, fills the
 * headline, first step and tip text from state, and wires the two buttons. The buttons go to
 * KYHorderCenterActivity when the flag is set, while the hardware back key always opens
 * TuiHuoActivity.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class SubmitSucessActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String KEY_STATE = "key_state";
	public static final String KEY_IS_KYH_ORDER = "is_kyh_order";
	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backButton;
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;
	@ViewInject(id = R.id.circle_1)
	private CircleTextImageView firstCircle;
	@ViewInject(id = R.id.circle_2)
	private CircleTextImageView secondCircle;
	@ViewInject(id = R.id.circle_3)
	private CircleTextImageView thirdCircle;
	@ViewInject(id = R.id.tv_sucess)
	private TextView successText;
	@ViewInject(id = R.id.tv_1)
	private TextView step1Text;
	@ViewInject(id = R.id.tv_2)
	private TextView step2Text;
	@ViewInject(id = R.id.tv_3)
	private TextView step3Text;
	@ViewInject(id = R.id.tv_tishi)
	private TextView tipText;
	@ViewInject(id = R.id.btn_next)
	private Button nextButton;

	/**
	 * 0 selects the refund wording; any other value selects the return wording. It defaults to 0
	 * when the extra is absent.
	 */
	private int state; // 退款申请：0；退货申请：其他
	
	boolean isKyhOrder;
	
	/**
	 * Overload that leaves isKyhOrder false.
	 */
	public static void actionStart(Context activity, int from) {
		actionStart(activity, from, false);
	}
	
	public static void actionStart(Context activity, int from, boolean isFromKyh) {
		Intent intent = new Intent(activity, SubmitSucessActivity.class);
		intent.putExtra(KEY_STATE, from);
		intent.putExtra(KEY_IS_KYH_ORDER, isFromKyh);
		activity.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_submit_sucess_layout;
	}

	@Override
	protected void init() {
		titleView.setText(R.string.str_submit_result);
		state = getIntent().getIntExtra(KEY_STATE, 0);
		isKyhOrder = getIntent().getBooleanExtra(KEY_IS_KYH_ORDER, false);
		setContentText();
		setListeners();
	}

	private void setContentText() {
		if (state == 0) {
			successText.setText("退款申请,提交成功");
			step1Text.setText("用户提交    ");
			tipText.setText("商家确认退款成功后，系统将会于三个工作日内将款项原路返回，"
					+ "若涉及现金银行卡，退款发往银行后需要等待银行受理入账。");
		} else {
			successText.setText("退货申请,提交成功");
			step1Text.setText("物流退货    ");
			tipText.setText("商家确认退货成功后，系统将会于三个工作日内将款项原路返回，"
					+ "若涉及现金银行卡，退款发往银行后需要等待银行受理入账。");
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * The next button opens KYHorderCenterActivity with 4 only when the flag is set, and otherwise
	 * just closes. The back arrow always opens a screen first, KYHorderCenterActivity or
	 * TuiHuoActivity, before finishing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if(isKyhOrder)
				KYHorderCenterActivity.actionStart(this, 4);
			finish();
			break;
		case R.id.img_title_bar_back:
			if(isKyhOrder)
				KYHorderCenterActivity.actionStart(this, 4);
			else
				TuiHuoActivity.actionStart(this);
			finish();
			
			break;
		default:
			break;
		}
	}
	/**
	 * The back key ignores isKyhOrder, always opening TuiHuoActivity and finishing. False is
	 * returned for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			TuiHuoActivity.actionStart(this);
			finish();
		}
		return false;
	}
}
