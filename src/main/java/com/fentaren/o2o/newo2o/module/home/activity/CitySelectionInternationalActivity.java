/*
 * Lets the user pick a country or region from an expandable list grouped by letter, with a
 * hot-regions group. initData uses the list cached by InternationalCityDbHelper and posts a
 * request only when the cache is missing or has no groups. A response with code 10000 replaces the
 * cache and, like the cached path, goes through onCityDataLoaded, which can drop China, feeds the
 * group names to the letter bar and builds the adapter. Listeners are bound only after the data
 * arrives, because bindListeners expands every adapter group. Picking a child posts a sticky
 * CITY_CHANGE_INTERNATIONAL event carrying the model and closes the screen.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.common.ActivityStackManager;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.RegistActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.InternationalCityAdapter;
import com.fentaren.o2o.newo2o.module.home.customView.InternationalLetterListView;
import com.fentaren.o2o.newo2o.module.home.internationalcity.InternationalCityDbHelper;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.module.home.model.InternationalCityModel;
import com.fentaren.o2o.newo2o.module.home.model.InternationalCityModel.DataBean;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CitySelectionInternationalActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backImage;
	@ViewInject(id = R.id.lv_citys)
	private ExpandableListView cityListView;
	@ViewInject(id = R.id.tv_title)
	private TextView titleText;
	private TextView overlayText;
	@ViewInject(id = R.id.lv_letter)
	private InternationalLetterListView letterListView;

	private InternationalCityAdapter adapter;
	public static HashMap<String, Integer> letterPositions;// 存放含有索引字母的位置
	private Handler handler;
	private InternationalHideOverlayRunnable hideOverlayRunnable;// 隐藏悬浮框的线程
	private WindowManager windowManager;// 设置对话框
	private ArrayList<DataBean> cityGroups;
	private static final String KEY_IS_INCLUDE_CHINA = "KEY_IS_INCLUDE_CHINA";
	private boolean isIncludeChina = true;

	/**
	 * Without the extra, initData keeps isIncludeChina at its default of true.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, CitySelectionInternationalActivity.class);
		context.startActivity(intent);
	}

	public static void start(Context context, boolean isIncludeChinese) {
		Intent intent = new Intent(context, CitySelectionInternationalActivity.class);
		intent.putExtra(KEY_IS_INCLUDE_CHINA, isIncludeChinese);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_city_selection_international;
	}

	@Override
	protected void initData() {
		titleText.setText("选择国家或地区");
		
		Intent intent = getIntent();
		if (intent != null) {
			// The default true here matches the field's initial value.
			isIncludeChina = intent.getBooleanExtra(KEY_IS_INCLUDE_CHINA, true);
		}
		
		letterPositions = new HashMap<>();
		handler = new Handler();
		hideOverlayRunnable = new InternationalHideOverlayRunnable();
		initOverlay();
		//先从数据库中拿出list
		InternationalCityModel cityModel = InternationalCityDbHelper.getInstance().getList();
		//如果没有list则走请求
		if (cityModel == null) {
			requestCityList();
		}
		//如果数据库里面有list则直接用，不用请求。
		else if (cityModel.getData().size()>0) {
			onCityDataLoaded(cityModel);
		}
		//防止产生数据库get出来后数据为0条的无效call，需要处理。防止0条数据被当做初始化存在，屏蔽正确的接口。
		else {
			requestCityList();
		}
	}
	
	/**
	 * 保存数据，初始化UI
	 */
	private void onCityDataLoaded(InternationalCityModel cityModel) {
		// removeChinaFromList edits cityGroups in place, so it has to run before setLetters and
		// the adapter read the list; the child click handler later indexes this same list.
		cityGroups = (ArrayList<DataBean>) cityModel.getData();
		//如果不包括中国，则去除
		if (!isIncludeChina) {
			removeChinaFromList(cityGroups);
		}
		setLetters(cityGroups);
		adapter = new InternationalCityAdapter(this, cityGroups);
		cityListView.setAdapter(adapter);
		bindListeners();
	}
	
	private void setLetters(ArrayList<DataBean> data) {
		ArrayList<String> letters = new ArrayList<>();
		for (DataBean item : data) {
			
			// Groups with no children get no letter on the side bar.
			if (item.getListCode().size() > 0) {
				letters.add(item.getGroupName());
			}
			
		}
		letterListView.setLetterData(letters);
	}

	/**
	 * 删除列表中的中国这一项
	 * @param data
	 */
	private void removeChinaFromList(ArrayList<DataBean> data) {
		// Loops over a copy so that data.remove inside the loop does not invalidate the iteration.
		// Only the hot group and group "C" are searched, and only their first child named "中国" is
		// removed.
		ArrayList<DataBean> list = new ArrayList<>(data);
		for (DataBean dataBean : list) {
			if (dataBean.getGroupName().equals("热门地区") || dataBean.getGroupName().equals("C")) {
				List<InternationalChildCityModel> itemList = dataBean.getListCode();
				for (InternationalChildCityModel model : itemList) {
					if (model.getNameZh().equals("中国")) {
						// The break right after the remove ends iteration over itemList before its
						// iterator can see the change.
						itemList.remove(model);
						break;		
					}
				}	
			}
			//如果删除了中国之后，热门地区没有别的城市了，则直接删除这一组。
			if (dataBean.getGroupName().equals("热门地区") && dataBean.getListCode().size() <= 0) {
				data.remove(dataBean);
			}
		}
	}

	/**
	 * 获取城市列表
	 */
	private void requestCityList() {
		MyRequestModel mrm = new MyRequestModel();
		// The request always asks for China to be included; when it is not wanted,
		// onCityDataLoaded filters it out locally.
		mrm.put("isIncludeChina", 1);
		OkhttpUtil.post("/userCenter/pub/v1/tel/code/group/en", mrm, new OkhttpUtil.ToastCallback() {
			@Override
			public void onStart() {
				// The dialog shown here is dismissed in onFinish.
				ProgressDialogUtil.showProgressDialog("请稍候，正在请求地区列表数据...");
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismissProgressDialog();
			}

			@Override
			public void onFail(IOException e) {
				ToastUtil.showToast(CitySelectionInternationalActivity.this, "获取地址失败");
			}

			@Override
			public void onSuccess(String responseBody) {
				LogUtil.e("获取地区列表数据 : " + responseBody);
				InternationalCityModel cityModel = JsonUtil.json2Object(responseBody, InternationalCityModel.class);
				if (cityModel != null) {
					int code = cityModel.getCode();
					// Only code 10000 counts as success; it overwrites the cache before the UI is
					// built.
					if (code == 10000) {
						InternationalCityDbHelper.getInstance().deleteOldAndSaveNew(cityModel);
						onCityDataLoaded(cityModel);
					} else if (code == 60005 || code == 60004) {
						//列表初始化时如果失败，则引导登录
						if (ActivityStackManager.getInstance().getLastActivity() instanceof RegistActivity) {
							ToastUtil.showToast(CitySelectionInternationalActivity.this, "获取地址失败");
						}
						else {
							LoginActivity.actionStart(CitySelectionInternationalActivity.this, 1);
						}
					} else {
						ToastUtil.showToast(CitySelectionInternationalActivity.this, "获取地址失败");
					}
				} else {
					ToastUtil.showToast(CitySelectionInternationalActivity.this, "获取地址失败");
				}
			}
		});
	}

	// 绑定监听事件
	private void bindListeners() {
		backImage.setOnClickListener(this);
		letterListView.setOnTouchingLetterChangedListener(new InternationalLetterTouchListener());
		// Expands every group once the adapter exists; because groups cannot be collapsed below,
		// the list always shows all children.
		for(int i=0;i<adapter.getGroupCount();i++)
        {
            cityListView.expandGroup(i);
        }
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, which prevents collapsing.
                return true;
            }
        });
		adapter.setOnChildClikListener(new InternationalCityAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(int groupPosition, int childPosition) {
				// Uses cityGroups positions, so this list must hold the same groups in the same
				// order as the adapter's data.
				DataBean bean = cityGroups.get(groupPosition);
				InternationalChildCityModel model = bean.getListCode().get(childPosition);
				if (model != null) {
					EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CITY_CHANGE_INTERNATIONAL.ordinal(),model));
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_title_bar_back:
			finish();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化悬浮框
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlayText = (TextView) inflater.inflate(R.layout.dialog_pinying_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// When no WindowManager is returned, the overlay is never attached, and onResume skips it
		// as well.
		if(windowManager != null) {
			windowManager.addView(overlayText, lp);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 当Activity的状态变成不可见，就隐藏掉存在WindowManager上的悬浮框。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Removal needs isAttachedToWindow, so below KITKAT the overlay stays attached while
			// the screen is paused.
			if (overlayText.isAttachedToWindow()) {
				windowManager.removeView(overlayText);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新显示时，把onPause中移除的悬浮框重新加到WindowManager上。
		if (windowManager != null && overlayText.getParent() == null) {
			windowManager.addView(overlayText, overlayText.getLayoutParams());
		}
	}
	private class InternationalHideOverlayRunnable implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
			// Clearing the text as well keeps a stale letter from flashing when the overlay is
			// shown next.
			overlayText.setText("");
		}
	}
	private class InternationalLetterTouchListener implements InternationalLetterListView.InternationalLetterChangeListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Labels found in letterPositions jump to their stored position. The hot-region label,
			// when it has no entry, scrolls to the top and shows the shorter text "热门"; any other
			// unknown label does nothing.
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				cityListView.setSelection(position);
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);
				// Reposting after removeCallbacks hides the overlay one second after the last
				// touch.
				handler.removeCallbacks(hideOverlayRunnable);
				handler.postDelayed(hideOverlayRunnable, 1000);
			}
			else if (s != null && s.equals("热门地区")) {
				int position = 0;
				cityListView.setSelection(position);
				overlayText.setText("热门");
				overlayText.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideOverlayRunnable);
				handler.postDelayed(hideOverlayRunnable, 1000);
			}
		}
	}
}
