/*
 * Shows a city picker whose list starts with three header rows (location, history, hot) followed
 * by cities read from a bundled SQLite table and sorted by the first letter of their pinyin.
 * initData fills allCities, hotCities and recentCities and hands all three to CityListAdapter.
 * Tapping a row at or past headerCount either returns the city name to the caller as a result, or
 * makes it the current city, records it in the history table and posts a sticky CITY_CHANGE event.
 * A side letter bar jumps the list through letterPositions and briefly shows the letter in an
 * overlay view added to the WindowManager; onPause removes that view and onResume adds it back.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.location.LocationManager;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.home.adapter.CityListAdapter;
import com.fentaren.o2o.newo2o.module.home.customView.LetterListView;
import com.fentaren.o2o.newo2o.module.home.model.City;
import com.fentaren.o2o.newo2o.utils.ActivityUiHelper;
import com.fentaren.o2o.newo2o.utils.CityDbHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CitySelectionActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	public static String KEY_SELECT_CITY= "select_city";
	
	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backImage;//title bar后退 
	@ViewInject(id = R.id.tv_title)
	private TextView titleText;
	
	@ViewInject(id = R.id.lv_citys)
	private ListView cityListView;
	private TextView overlayText;
	@ViewInject(id = R.id.lv_letter)
	private LetterListView letterListView;
	@ViewInject(id = R.id.tv_location_false_hint)
	private TextView locationFailHint;
	
	private BaseAdapter adapter;
	private String[] sections;
	private int headerCount = 3;// 首先默认的ListView中的条目数量
	public static HashMap<String, Integer> letterPositions;// 存放含有索引字母的位置
	private Handler handler;
	private HideOverlayRunnable hideOverlayRunnable;// 隐藏悬浮框的线程
	private ArrayList<City> allCities;//含有标题栏("定位","历史"， “热门”)和城市列表的信息 
	private ArrayList<City> cityList;// 数据库中的城市列表
	private ArrayList<City> hotCities;// 热门城市
	private ArrayList<City> recentCities;//最近访问的城市 
	private String lastLetter;
	private ActivityUiHelper uiHelper;
	private WindowManager windowManager;// 设置对话框
	private boolean overlayCreated;// 判断悬浮窗口是否创建了
	private boolean isScrolling = false;// 记录是否正在滚动

	/**
	 * Starts the picker for a result with request code 1; isFromEntrance decides, in the item
	 * click handler, whether the chosen name is returned to the caller or written to
	 * App.currentCity.
	 */
	public static void actionStart(Activity activity,boolean isFromEntrance)
	{
		Intent intent=new Intent(activity, CitySelectionActivity.class);
		intent.putExtra(KEY_IS_FROM_HOUSE, isFromEntrance);
		activity.startActivityForResult(intent, 1);
	}
	@Override
	protected int getLayoutId() {
		return R.layout.act_city_selection;
	}

	@Override
	protected void initData() {
		readIntentExtras();
		titleText.setText(getResources().getString(R.string.city_list));
		bindListeners();
		allCities = new ArrayList<City>();
		hotCities = new ArrayList<City>();
		recentCities = new ArrayList<City>();
		uiHelper = new ActivityUiHelper(this);
		letterPositions = new HashMap<>();
		handler = new Handler();
		hideOverlayRunnable = new HideOverlayRunnable();
		// Matches the three placeholder rows that addTopCities puts first in allCities; the click
		// handler ignores positions below this value.
		headerCount = 3;
		// The adapter has not been built yet at this point; setupAdapter at the end of initData
		// installs the real CityListAdapter.
		cityListView.setAdapter(adapter);
		cityListView.setOnScrollListener(this);
		initOverlay();
		// addTopCities must run before setupAdapter so that allCities holds the three header rows
		// at positions 0 to 2 and the database cities from position 3 on, which keeps adapter
		// positions and allCities indices in step.
		addTopCities();
        hotCityInit();
		loadRecentCities();
		setupAdapter(allCities, hotCities, recentCities);
	}
	public static String KEY_IS_FROM_HOUSE= "is_from_house";
	private boolean isFromHouse;
	private void readIntentExtras() {
		
		isFromHouse=getIntent().getBooleanExtra(KEY_IS_FROM_HOUSE, false);
	}

	

	// 绑定监听事件
	private void bindListeners() {
		locationFailHint.setOnClickListener(this);
		backImage.setOnClickListener(this);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions 0, 1 and 2 are the header rows, so taps on them do nothing here.
				if (position >= headerCount) {
					
					// Result mode: sends the name back under KEY_SELECT_CITY with result code 0
					// and leaves the global city and the history untouched.
					if(isFromHouse)
					{
						Intent intent=new Intent();
						intent.putExtra(KEY_SELECT_CITY, allCities.get(position).getName());
						setResult(0, intent);
						finish();
					}
					else
					{
						// The event is posted sticky, so a subscriber that registers after this
						// screen closes still receives the city change.
						App.currentCity = allCities.get(position).getName();
						City clickedcity = allCities.get(position);
						saveCityToHistory(clickedcity);
						
						EventBus.getDefault().postSticky(
								new EventMessage(EnumEventTag.CITY_CHANGE.ordinal(),null));
						finish();
					}
				}
			}
		});

	}

	/**
	 * 保存城市到历史记录中
	 */
	private void saveCityToHistory(City city) {
		// Deletes the first stored row that City.equals reports as equal before saving, so picking
		// a city that is already in the history stores it again rather than keeping its old row. A
		// DbException is printed and swallowed, so the click handler still posts its event and
		// finishes.
		try {
			List<City> list = DbManager.getDbUtils().findAll(City.class);
			int index = -1;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equals(city)) {
						index = i;
						break;
					}
				}
			}
			if (index != -1) {
				DbManager.getDbUtils().delete(list.get(index));
			}

			// save to db
			DbManager.getDbUtils().saveOrUpdate(city);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_title_bar_back:
				finish();
				break;
			case R.id.tv_location_false_hint:
				// Retrying location stops any running request first, then starts a new one.
				LocationManager.getInstance().stopLocation();
				LocationManager.getInstance().startLocation();
				break;
		}

	}

	/**
	 * 加入置顶城市
	 */
	private void addTopCities() {
		// These three placeholder rows must stay first and in this order; headerCount and the
		// click handler depend on there being exactly three of them.
		City locationCity = new City("定位", "0");
		allCities.add(locationCity);
		City recentCity = new City("历史", "1");
		allCities.add(recentCity);
		City hotCity = new City("热门", "2");
		allCities.add(hotCity);
		 // The sorted database cities are appended after the headers, so the first real city sits
		 // at position 3.
		 cityList = loadCityList();
			allCities.addAll(cityList);
	}

	/**
	 * Fills a fixed list of eleven hot cities, each built with "3" as its second argument.
	 */
	public void hotCityInit() {
		City hotc1 = new City("上海", "3");
	    hotCities.add(hotc1);
		
        City hotc2 = new City("北京", "3");
        hotCities.add(hotc2);
		
        City hotc3 = new City("广州", "3");
        hotCities.add(hotc3);
		
        City hotc4 = new City("深圳", "3");
        hotCities.add(hotc4);
		
        City hotc5 = new City("武汉", "3");
        hotCities.add(hotc5);
		
        City hotc6 = new City("天津", "3");
        hotCities.add(hotc6);
		
        City hotc7 = new City("西安", "3");
        hotCities.add(hotc7);
		
        City hotc8 = new City("南京", "3");
        hotCities.add(hotc8);
		
        City hotc9 = new City("杭州", "3");
        hotCities.add(hotc9);
		
        City hotc10 = new City("成都", "3");
        hotCities.add(hotc10);
		
        City hotc11 = new City("重庆", "3");
        hotCities.add(hotc11);
	}

	private void loadRecentCities() {
		try {
			ArrayList<City> recent = (ArrayList<City>) DbManager.getDbUtils()
					.findAll(City.class);
			if (recent == null || recent.size() == 0) {
				return;
			} else {
				// Walks the history from the last row backwards and keeps only indices greater
				// than size - 4, which yields at most three entries, last stored first. Example:
				// with 5 rows, i = 4, 3 and 2 pass (2 > 1) and i = 1 and 0 are skipped; with 2
				// rows, both are added in reverse order.
				for (int i = recent.size() - 1; i > -1; i--) {
					if (i > recent.size() - 4) // 只显示3条
						recentCities.add(recent.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 导入城市列表
	 */
	private ArrayList<City> loadCityList() {
		CityDbHelper mCityDbHelper = new CityDbHelper(this);
		ArrayList<City> cityList = new ArrayList<City>();
		try {
			// createDataBase is called before the database is opened; if it throws IOException,
			// the list returned below is empty.
			mCityDbHelper.createDataBase();
			SQLiteDatabase database = mCityDbHelper.getWritableDatabase();
			Cursor cursor = database.rawQuery("select * from city", null);
			while (cursor.moveToNext()) {
				// Each row's columns 1 and 2 become the two City constructor arguments.
				City mCity = new City(cursor.getString(1), cursor.getString(2));
				cityList.add(mCity);
			}
			cursor.close();
			database.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sorting happens even when the load failed, so an empty list is returned sorted.
		Collections.sort(cityList,cityComparator);
		return cityList;
	}
	/**
	 * 城市列表比较器
	 */
	private Comparator cityComparator = new Comparator<City>() {
		@Override
		public int compare(City lhs, City rhs) {
			String a = (lhs.getPinyi()).substring(0, 1);
			String b = (rhs.getPinyi()).substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};

	/**
	 * 装载适配器 
	 */
	private void setupAdapter(List<City> cities,List<City> hot,List<City> recent) {
		// isFromHouse is passed on so the adapter knows which mode the picker is in.
		adapter = new CityListAdapter(this,cities,hot, recent,isFromHouse);
		cityListView.setAdapter(adapter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 初始化悬浮框
	 */
	private void initOverlay() {
		// Set before the view is added because addView at the end attaches it; onResume reads this
		// flag to avoid adding the same view twice.
		overlayCreated = true;
		LayoutInflater inflater = LayoutInflater.from(this);
		overlayText = (TextView) inflater.inflate(R.layout.dialog_pinying_overlay, null);
		overlayText.setVisibility(View.INVISIBLE);
		// The overlay is not focusable and not touchable, so touches pass through to the list and
		// letter bar underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlayText, lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only touch scrolling or flinging sets the flag; it is cleared again when the letter bar
		// is touched.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 屏幕正在滚动或者被惯性滑动的状态
			isScrolling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isScrolling) {
			return;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// 当Activity的状态变成不可见，就隐藏掉存在WindowManager上的悬浮框。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// isAttachedToWindow exists only from KITKAT on. Below that level the overlay is never
			// removed and overlayCreated stays true, so onResume does not add it a second time.
			if (overlayText.isAttachedToWindow()) {
				windowManager.removeView(overlayText);
				overlayCreated = false;
			}
		} 
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 重新显示时把悬浮框加回WindowManager
		if (!overlayCreated) {
			// Re-adds the view with the layout params it kept from its first addView call.
			windowManager.addView(overlayText, overlayText.getLayoutParams());
			overlayCreated = true;
		}
	}

	/**
	 * Hides the overlay letter; LetterTouchListener posts it one second after each letter change.
	 */
	private class HideOverlayRunnable implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}
	
	private class LetterTouchListener implements LetterListView.LetterChangeListener {

		@Override
		public void onTouchingLetterChanged(String s) {

			// A letter with no entry in letterPositions does nothing.
			isScrolling = false;
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
		
				cityListView.setSelection(position);
				overlayText.setText(s);
				overlayText.setVisibility(View.VISIBLE);

				// Cancelling the pending hide before reposting restarts the 1000 ms timer, so the
				// overlay disappears one second after the last letter change rather than the
				// first.
				handler.removeCallbacks(hideOverlayRunnable);
				handler.postDelayed(hideOverlayRunnable, 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	
	  private void refreshAdapter() { 
		  adapter.notifyDataSetChanged(); 
	  }
	  
	  	@Subscribe(threadMode = ThreadMode.MAIN)
		@Override
		public void handleEventBus(EventMessage message) {
			// Runs on the main thread because of ThreadMode.MAIN; a failed location and a city
			// change both only redraw the existing adapter data.
			EnumEventTag tag = EnumEventTag.valueOf(message.getTagInt());
			switch (tag) {
			case LOCATION_FAILD:
			case CITY_CHANGE:
				refreshAdapter();
				break;

			default:
				break;
			}
		}
	  	
	  	/*
	  	 * 用户授予了定位权限之后开始定位，否则刷新列表
	  	 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Request code 100 is the only case handled; a grant starts location, and anything
			// else only refreshes the list.
			switch (requestCode) {
				case 100: {
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						//开始定位
						LocationManager.getInstance().startLocation();
					} else {
						refreshAdapter();
					}
					return;
				}
			}
		}
	  	


}
