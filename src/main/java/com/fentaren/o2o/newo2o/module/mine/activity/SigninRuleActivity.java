/*
 * Rules screen with no logic of its own: it loads its layout, sets the rule title and finishes
 * when the back arrow is tapped.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class SigninRuleActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backButton;
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;
	
	/**
	 * Starts the screen with no extras.
	 */
	public static void actionStart(Context activity) {
		Intent intent = new Intent(activity, SigninRuleActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_signin_rule;
	}

	@Override
	protected void init() {
		titleView.setText(R.string.rule);
		backButton.setOnClickListener(this);
	}

	/**
	 * Only the back arrow is registered as a listener, so the default branch is never reached from
	 * this screen's own views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
