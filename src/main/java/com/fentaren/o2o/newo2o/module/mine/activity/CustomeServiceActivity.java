/*
 * Shows a customer service screen of seven labelled rows and reacts to taps on them. init sets the
 * title, registers this activity as the one click listener for the back button and every row, then
 * fills each row's text. onClick switches on the tapped view's id: it closes the screen, opens the
 * FAQ or message screen, or shows a confirmation dialog that places a phone call once the call
 * permission check passes.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.view.MyFrameLayoutItem;
import com.fentaren.o2o.newo2o.module.mine.view.ServicePhoneDialog;
import com.fentaren.o2o.newo2o.utils.PermissionUtils;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * Implements the click listener itself, so a single switch in onClick serves every tappable view;
 * the view fields are bound by resource id through the ViewInject annotation.
 */
public class CustomeServiceActivity extends BaseActivity  implements View.OnClickListener{
	@ViewInject(id=R.id.img_title_bar_back)
	private ImageView backButton;
	@ViewInject(id=R.id.tv_title)
	private TextView titleView;
	@ViewInject(id=R.id.service_item1)
	private MyFrameLayoutItem serviceItem1;
	@ViewInject(id=R.id.service_item2)
	private MyFrameLayoutItem serviceItem2;
	@ViewInject(id=R.id.service_item3)
	private MyFrameLayoutItem serviceItem3;
	@ViewInject(id=R.id.service_item4)
	private MyFrameLayoutItem serviceItem4;
	@ViewInject(id=R.id.service_item5)
	private MyFrameLayoutItem serviceItem5;
	@ViewInject(id=R.id.service_item6)
	private MyFrameLayoutItem serviceItem6;
	@ViewInject(id=R.id.service_item7)
	private MyFrameLayoutItem serviceItem7;


	@Override
	protected void init() {
		titleView.setText(R.string.str_custome_service);
		// Listeners are attached before the rows get their content; the two steps work on separate
		// properties of the same views.
		initListeners();
		initItems();
	}

	/**
	 * Each row gets a title, a secondary text (empty for the first two rows) and a flag that is
	 * true for the FAQ, message and hotline rows and false for the notice and service-hours rows;
	 * what the flag changes lies inside MyFrameLayoutItem.
	 */
	private void initItems() {
		serviceItem1.setContent("常见问题 FAQ", "", true);
		serviceItem2.setContent("留言", "", true);
		serviceItem3.setContent("客服公告：热线增加", "2014.05.09", false);
		serviceItem4.setContent("客服公告：邮箱地址", "2014.05.09", false);
		serviceItem5.setContent("客户公告：维护通知", "2014.05.09", false);
		serviceItem6.setContent("客服热线", "400-000-0000", true);
		serviceItem7.setContent("服务时间", "周一到周六  09:00-18:00", false);	
	}
	private void initListeners(){
		backButton.setOnClickListener(this);
		serviceItem1.setOnClickListener(this);
		serviceItem2.setOnClickListener(this);
		serviceItem3.setOnClickListener(this);
		serviceItem4.setOnClickListener(this);
		serviceItem5.setOnClickListener(this);
		serviceItem6.setOnClickListener(this);
		serviceItem7.setOnClickListener(this);
		
	}
	
	

	@Override
	public void onClick(View v) {
		// Rows 3, 4, 5 and 7 have cases that do nothing, so tapping them has no effect, the same
		// as an unknown id reaching default.
		switch (v.getId()) {
		case R.id.img_title_bar_back:
			finish();
			break;
		case R.id.service_item1:
			startActivity(new Intent(CustomeServiceActivity.this, ServiceSomeQuestionActivity.class));
			break;
		case R.id.service_item2:
			startActivity(new Intent(CustomeServiceActivity.this, ServiceWordsActivity.class));
			break;
		case R.id.service_item3:
			break;
		case R.id.service_item4:
			break;
		case R.id.service_item5:
			break;
		case R.id.service_item6:
			// The dialog is an anonymous subclass so its confirm and cancel hooks can reach this
			// activity; it is shown immediately after being built.
			new ServicePhoneDialog(this, "400-000-0000") {

				@Override
				protected void onSure() {
					// The call intent is started only when the permission check returns true;
					// dismiss runs either way, so a refused permission just closes the dialog
					// without dialling.
					if (PermissionUtils.callPermissionCheck(CustomeServiceActivity.this)){
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
						CustomeServiceActivity.this.startActivity(intent);
					}
					dismiss();
				}

				@Override
				protected void onCancel() {
					dismiss();
				}

			}.show();
			break;
		case R.id.service_item7:
			break;
		default:
			break;
		}
		
	}

	/**
	 * Static entry point, so callers need only a Context to open this screen.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, CustomeServiceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_custom_service_layout;
	}
}
