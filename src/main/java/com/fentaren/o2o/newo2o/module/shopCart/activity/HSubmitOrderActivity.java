/*
 * Shows the order confirmation screen for health goods and submits the order. initViews reads the
 * launch extras and then looks up the user's default delivery address. When that lookup ends, a
 * booking request runs: bookHealthOrder for a normal purchase, or bookHealthOrderAgain for a
 * repeat of an earlier order. A successful booking fills in the goods list, freight, balance and
 * total through refreshOrderInfo. The address, addressId, bookingData, goodsList and deliveryTime
 * fields are shared by all these steps. Submitting needs a chosen address; generateOrder then
 * opens the payment screen and closes this one.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.mine.activity.AddressManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.module.shopCart.adapter.GoodsListAdapter;
import com.fentaren.o2o.newo2o.module.shopCart.bean.AddressResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.CartGoodsResponse;
import com.fentaren.o2o.newo2o.module.shopCart.bean.HGoodModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderSubmitResponse2;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.dialog.ConfirmDialogBuilder;
import com.fanwe.library.dialog.ProgressDialogUtil;

import java.io.IOException;
import java.util.List;

/**
 * 健康商品提交订单
 */
public class HSubmitOrderActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Root layout watched by listenKeyboardLayout; changes in its bottom edge are how the soft
	 * keyboard is detected.
	 */
	@ViewInject(id = R.id.root_view)
	private RelativeLayout rootView;
	@ViewInject(id = R.id.sl_content)
	private ScrollView contentScrollView;
	/**
	 * Hidden while the keyboard is up and while the no-network layout is shown, and shown again
	 * when either ends.
	 */
	@ViewInject(id = R.id.bottom)
	private RelativeLayout bottomLayout;// 底部确认+总价

	/** 请求地址选择界面 */
	private final int REQUEST_ADDRESS = 1;
	/** 请求进入配送方式界面 */
	private final int REQUEST_DISTRIBUTION = 2;
	/** 请求进入留言界面 */
	private final int REQUEST_LEAVING_MSG = 5;

	/** 请求登录 */
	private final int REQUEST_LOGIN = 6;

	@ViewInject(id = R.id.img_title_bar_back)
	private ImageView backButton;// 返回按钮
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;// 标题

	/** 加载失败界面 */
	@ViewInject(id = R.id.rl_no_net)
	private RelativeLayout noNetLayout;
	@ViewInject(id = R.id.btn_reload)
	private Button reloadButton;// 加载失败重新加载

	@ViewInject(id = R.id.rl_empty)
	private RelativeLayout emptyLayout;// 无收货地址空布局
	@ViewInject(id = R.id.rl_address_content)
	private RelativeLayout addressContentLayout;// 有收货地址布局
	@ViewInject(id = R.id.rl_address)
	private RelativeLayout addressLayout;// 收货地址布局
	@ViewInject(id = R.id.tv_address_name)
	private TextView addressNameView;// 收货人姓名
	@ViewInject(id = R.id.tv_address_phone)
	private TextView addressPhoneView;// 收货人电话
	@ViewInject(id = R.id.tv_address)
	private TextView addressDetailView;// 收货人地址

	@ViewInject(id = R.id.listview)
	private ListView goodsListView;// 商品列表

	@ViewInject(id = R.id.rl_distribution)
	private RelativeLayout distributionLayout;// 配送方式
	@ViewInject(id = R.id.tv_show_text_distribution)
	private TextView distributionText;// 配送方式
	@ViewInject(id = R.id.tv_show_text_distribution_time)
	private TextView distributionTimeText;// 配送时间

	/**
	 * Filled from bookingData.getAccountBalance() in refreshOrderInfo.
	 */
	@ViewInject(id = R.id.tv_h_jf)
	private TextView jfText;
	@ViewInject(id = R.id.rl_store_favor)
	private RelativeLayout storeFavorLayout;// 商家赠送
	@ViewInject(id = R.id.rl_gift)
	private RelativeLayout giftLayout;// 免费赠品
	@ViewInject(id = R.id.et_otherInfo)
	private EditText otherInfoEdit;// 其他信息
	@ViewInject(id = R.id.tv_total_price)
	private TextView totalPriceView;// 应付总额
	@ViewInject(id = R.id.rl_submit_order)
	private RelativeLayout submitLayout;// 提交订单布局

	/**
	 * Extra keys written by actionStart and buyagainStart and read back by readIntentExtras.
	 */
	public static final String KEY_H_GOOD_IDS = "key_h_good_ids";
	public static final String KEY_H_GOODS_SKU_NUMBER = "key_h_goods_skuNumber";
	public static final String KEY_H_GOODS_NUMBER = "key_h_goods_number";
	public static final String KEY_H_ORDER_ID = "key_h_orderid";
	public static final String KEY_START_TYPE = "key_start_type";


	/**
	 * Sent as goodsId by bookHealthOrder and generateOrder; stays 0 when started through
	 * buyagainStart.
	 */
	private int goodsId = 0;
	/**
	 * The initial 1 never survives, because readIntentExtras overwrites it and uses 0 when the
	 * extra is absent.
	 */
	private int goodsNumber = 1;
	/**
	 * Becomes null after readIntentExtras when the launch intent has no sku extra, as with
	 * buyagainStart.
	 */
	private String skuNumber = "";
	/**
	 * Used only by bookHealthOrderAgain; it is 0 on a normal purchase.
	 */
	private int orderId = 0;

	private GoodsListAdapter goodsAdapter;
	private List<HGoodModel> goodsList;
	
	/**
	 * Null until a booking request succeeds; refreshOrderInfo skips the price fields while it is
	 * null.
	 */
	private CartGoodsResponse.CartGoodsData bookingData;// 数据请求

	/**
	 * Passed to the delivery screen. Both "0" and "0.00" count as free shipping, and
	 * refreshOrderInfo stores either one as "0.00".
	 */
	private String freight = "0.00";// 运费
	/** 送货时间：0不限；1工作日；2双休日 */
	private int deliveryTime = 0;
	private AddressModel addressModel;
	/**
	 * -1 means no address is known yet, and both booking requests then leave the addressId field
	 * out.
	 */
	private int addressId = -1;// 收货地址id，选填，用于实时计算邮费
	/** 用于监听键盘的高度，判断键盘是否出现 */
	private int keyboardHeightThreshold;
	/**
	 * Set only after the server accepts the order, so generateOrder's onFinish keeps the submit
	 * button disabled from then on.
	 */
	private boolean submitted;

	/**
	 * Chooses which booking endpoint is called, both at startup and on reload and address change.
	 */
	private int startType = 0; // 0是普通，1是购买过的再次购买
	/**
	 * Starts a normal purchase of one goods item with its count and SKU, using start type 0.
	 */
	public static void actionStart(Context context,int goodsId,int goodsNum,String skuNumber) {
		Intent intent = new Intent(context, HSubmitOrderActivity.class);
		intent.putExtra(KEY_START_TYPE, 0);
		intent.putExtra(KEY_H_GOOD_IDS, goodsId);
		intent.putExtra(KEY_H_GOODS_NUMBER, goodsNum);
		intent.putExtra(KEY_H_GOODS_SKU_NUMBER, skuNumber);
		context.startActivity(intent);
	}
	/**
	 * The id passed here is stored under KEY_H_ORDER_ID, so it is read back as orderId and sent to
	 * the repeat-purchase endpoint with start type 1.
	 */
	public static void buyagainStart(Context context,int goodsId) {
		Intent intent = new Intent(context, HSubmitOrderActivity.class);
		intent.putExtra(KEY_START_TYPE, 1);
		intent.putExtra(KEY_H_ORDER_ID, goodsId);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.act_h_submit_order;
	}

	/**
	 * Missing int extras fall back to 0, so a normal launch without a count sends number 0.
	 */
	private void readIntentExtras()
	{
		Intent intent = getIntent();
		startType = intent.getIntExtra(KEY_START_TYPE, 0);
		goodsId = intent.getIntExtra(KEY_H_GOOD_IDS, 0);
		goodsNumber = intent.getIntExtra(KEY_H_GOODS_NUMBER, 0);
		skuNumber = intent.getStringExtra(KEY_H_GOODS_SKU_NUMBER);
		orderId = intent.getIntExtra(KEY_H_ORDER_ID, 0);
	}

	@Override
	protected void initViews()
	{
		titleView.setText(R.string.str_submit_order);
		// The keyboard threshold is one third of the display height; for example, a 1920 px tall
		// display gives 640.
		keyboardHeightThreshold = (int) (getWindowManager().getDefaultDisplay().getHeight() / 3);
		storeFavorLayout.setVisibility(View.GONE);
		giftLayout.setVisibility(View.GONE);

		setListeners();
		readIntentExtras();

		// 必须放这个getIntent()之后，因为后面获取地址的httpTask完成后会要求商品数据
		loadDefaultAddress();// 这是最外部的请求函数，这是第一个异步函数，这个函数是为了获取用户默认的收货地址
		// 在这个函数的finish方法中再次请求
	}

	/**
	 * listen keyboard layout. for solving keyboard hiding the bottom layout.
	 */
	private void listenKeyboardLayout()
	{
		// Compares the old and new bottom edges of the root view on each layout pass and toggles
		// the bottom bar when the jump is larger than the threshold.
		rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				// With a threshold of 640, a bottom edge that drops from 1920 to 1100 (a shrink of
				// 820) hides the bar, and growing back by more than 640 shows it again. The zero
				// checks skip the first layout, where there is no old edge yet.
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardHeightThreshold)
				{
					bottomLayout.setVisibility(View.GONE);
				}
				else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeightThreshold)
				{
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 获取用户默认的收货地址
	 */
	private void loadDefaultAddress()
	{
		// Only the user id is sent; the reply decides whether the address block or the empty block
		// is shown.
		MyRequestModel model = new MyRequestModel();
		model.put("userId", UserSessionUtil.getAuth().getUserId());
		OkhttpUtil.post("/userCenter/member/v1/memberGetDefaultDeliveryAddr", model, new OkhttpUtil.OkhttpCallback()
		{
			@Override
			public void onStart()
			{
			}

			// Set when the server asks for login, so that onFinish does not book the order. The
			// login result then restarts the whole chain through REQUEST_LOGIN.
			private boolean loginStarted;

			// Runs after success and failure alike, so the booking request follows the address
			// lookup unless a login screen was opened. A found address has already set addressId,
			// so freight is computed for it. On failure, booking goes out without an addressId.
			@Override
			public void onFinish()
			{
				if (loginStarted)
				{
					return;
				}
				// 用于商品转入，受到请求
				if (startType == 0)
				{
					bookHealthOrder();
				}
				else
				{
					bookHealthOrderAgain();
				}
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtils.e("获取默认地址:" + result);
				AddressResponse response = JsonUtil.json2Object(result, AddressResponse.class);
				if (response != null)
				{
					// Code 10000 is success, and 60004 or 60005 sends the user to login. Any other
					// code only shows the server message. When the response is null nothing is
					// shown here, but onFinish still books.
					int code = response.getCode();
					switch (code)
					{
						case 10000:
						{
							addressModel = response.getData();
							if (null != addressModel)
							{
								showAddress();
							}
							else
							{
								hideAddress();
							}
							break;
						}
						case 60005:
						case 60004:
						{
							loginStarted = true;
							LoginActivity.actionStart(HSubmitOrderActivity.this, 1, REQUEST_LOGIN);
							break;
						}
						default:
							ToastUtil.showToast(getApplicationContext(), response.getMsg());
							break;
					}
				}
			}

			@Override
			public void onFail(IOException exception)
			{
				// Shows the empty address block. On a "no_network" message the content is swapped
				// for the reload layout; the booking that follows in onFinish brings the content
				// back through refreshOrderInfo if it succeeds.
				super.onFail(exception);
				hideAddress();
				if (exception != null && exception.getMessage() != null && exception.getMessage().equals("no_network"))
				{
					contentScrollView.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					ViewUtils.showView(noNetLayout, true);
				}

			}
		});
	}

	private void showAddress()
	{
		// The address id arrives as a string and is parsed to an int, so later booking requests
		// send it and the server can price freight for that address.
		addressId = Integer.parseInt(addressModel.getAddressId());// 选中地址id
		addressContentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		addressNameView.setText(addressModel.getDeliveryName());
		addressPhoneView.setText(addressModel.getMobile());
		addressDetailView.setText(addressModel.getDetailAddress());
	}

	private void hideAddress()
	{
		addressContentLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void setListeners()
	{
		// Registers the keyboard watcher before any click listener.
		listenKeyboardLayout();

		reloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		distributionLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_title_bar_back:// 返回按钮
			{
				finish();
				break;
			}
			case R.id.rl_address:// 添加新收货地址
			{
				openAddressManager();
				break;
			}
			case R.id.rl_distribution:// 配送布局
			{
				openDistribution();
				break;
			}
			case R.id.rl_submit_order:// 提交订单
			{
				submitOrder();
				break;
			}
			case R.id.ll_leaving_msg:// 留言布局
			{
				openLeavingMsg();
				break;
			}
			case R.id.btn_reload:// 加载失败重新加载按钮
			{
				// Restores the content and repeats only the booking request, not the default
				// address lookup.
				contentScrollView.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				ViewUtils.showView(noNetLayout, false);
				if (startType == 0)
				{
					bookHealthOrder();
				}
				else
				{
					bookHealthOrderAgain();
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder()
	{
		// Without an address, no request is sent and only a toast appears.
		if (addressModel == null)
		{
			ToastUtil.showToast(HSubmitOrderActivity.this, "地址不能为空");
			return;
		}
		generateOrder();
	}

	/**
	 * 开启收货地址管理界面
	 */
	private void openAddressManager()
	{
		AddressManagerActivity.actionStartForResult(HSubmitOrderActivity.this, REQUEST_ADDRESS);
	}

	/**
	 * 开启配送方式选择界面
	 */
	private void openDistribution()
	{
		// Passes the current freight and delivery time, plus the key_h flag, to the delivery
		// screen; the chosen time comes back in onActivityResult.
		Intent intent = new Intent(HSubmitOrderActivity.this, DistributionActivity.class);
		intent.putExtra("key_freight", freight);
		intent.putExtra("key_disttime", deliveryTime);
		intent.putExtra("key_h", true);
		startActivityForResult(intent, REQUEST_DISTRIBUTION);
	}

	private void openLeavingMsg()
	{
		startActivityForResult(new Intent(HSubmitOrderActivity.this, LeavingMsgActivity.class), REQUEST_LEAVING_MSG);
	}

	/**
	 * 刷新订单信息 主要在请求获取订单详情数据后执行
	 */
	private void refreshOrderInfo()
	{
		// Hides the reload layout once booking data has arrived, undoing what a failed request
		// showed.
		if (noNetLayout.getVisibility() == View.VISIBLE)
		{
			contentScrollView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			ViewUtils.showView(noNetLayout, false);
		}
		if (bookingData != null)
		{
			// 运费
			if (!bookingData.getGoodsFreight().equals("0") && !bookingData.getGoodsFreight().equals("0.00"))
			{
				// A server freight of "0" or "0.00" is stored as "0.00", and any other value is
				// kept as it is. For example, "12.50" is displayed as "运费：¥ 12.50健康福豆".
				freight =  bookingData.getGoodsFreight();
			}
			else
			{
				freight = "0.00";
			}

			if (freight.equals("0") || freight.equals("0.00"))
			{
				distributionText.setText("运费：包邮 ");
			}
			else
			{
				distributionText.setText("运费：¥ " + freight + "健康福豆");
			}
			// 积分
			jfText.setText(bookingData.getAccountBalance()+"");

			// 应付总额
			totalPriceView.setText(Float.parseFloat(bookingData.getHscore()) + "健康福豆");
		}
		// Runs even when bookingData is null, so the delivery time text always matches
		// deliveryTime.
		refreshDeliveryInfo();
	}

	/**
	 * 刷新配送方式 配送方式,配送时间的修改
	 */
	private void refreshDeliveryInfo()
	{
		refreshDeliveryTimeText();
	}

	/**
	 * 刷新配送时间
	 */
	private void refreshDeliveryTimeText()
	{
		// Values other than 0, 1 and 2 leave the previous text unchanged.
		switch (deliveryTime)
		{
			case 0:
			{
				distributionTimeText.setText("不限送货时间");
				break;
			}
			case 1:
			{
				distributionTimeText.setText("工作日送货");
				break;
			}
			case 2:
			{
				distributionTimeText.setText("双休日，假日送货");
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Results are handled only when resultCode is 0, which is Activity.RESULT_CANCELED, and
		// the intent is not null.
		if (resultCode == 0 && intent != null)
		{
			switch (requestCode)
			{
				// 收货地址管理界面回调
				case REQUEST_ADDRESS:
				{
					// showAddress updates addressId, and the booking request is sent again so that
					// freight and the total are priced for the new address.
					addressModel = (AddressModel) intent.getSerializableExtra("key_address_model");
					showAddress();
					if (startType == 0)
					{
						bookHealthOrder();
					}
					else
					{
						bookHealthOrderAgain();
					}
					break;
				}
				// 进入配送方式界面回调
				case REQUEST_DISTRIBUTION:
				{
					// Falls back to 0, meaning no time limit, when the extra is missing.
					deliveryTime = intent.getIntExtra("key_disttime", 0);
					refreshDeliveryTimeText();
					break;
				}
				case REQUEST_LOGIN:
				{
					// After login the chain starts again from the address lookup, which then books
					// the order.
					loadDefaultAddress();// 这是最外部的请求函数，这是第一个异步函数，这个函数是为了获取用户默认的收货地址
					break;
				}
			}
		}
		if (resultCode == Activity.RESULT_OK)
		{
			if (intent != null)
			{
				Bundle b = intent.getExtras();
			}
		}
	}

	/**
	 * 获得购物车商品列表
	 */
	private void bookHealthOrder()
	{
		// Sends the goods id, count, SKU, the user id as a string, and the address id when one is
		// known.
		RequestModel model = new RequestModel();
		model.put("goodsId", goodsId);
		model.put("number", goodsNumber);
		model.put("skuNumber", skuNumber);
		model.put("userId", "" + UserSessionUtil.getAuth().getUserId());
		if (addressId != -1)
		{
			model.put("addressId", addressId);// 用户的地址
		}
		OkhttpUtil.post("/tradeCenter/order/v1/bookHealthOrder", model, new OkhttpUtil.OkhttpCallback()
		{
			@Override
			public void onStart()
			{
				ProgressDialogUtil.showProgressDialog("加载中...");
			}

			@Override
			public void onFinish()
			{
				ProgressDialogUtil.dismissProgressDialog();
			}

			@Override
			public void onFail(IOException exception)
			{
				super.onFail(exception);
				if (exception.getMessage() != null && exception.getMessage().equals("no_network"))
				{
					contentScrollView.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					ViewUtils.showView(noNetLayout, true);
				}
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtils.e("提交购物车 result : " + result);
				// The dialog is closed here as well as in onFinish.
				ProgressDialogUtil.dismissProgressDialog();
				CartGoodsResponse response = JsonUtil.json2Object(result, CartGoodsResponse.class);
				if (response != null)
				{
					int code = response.getCode();
					switch (code)
					{
						case 10000:
						{
							// On each success a new adapter replaces the old list, and the
							// transparent selector stops rows from showing a highlight.
							bookingData = response.getData();
							if (null != bookingData)
							{
								goodsList = bookingData.getHealthGoodsList();
								goodsAdapter = new GoodsListAdapter(HSubmitOrderActivity.this, goodsList);
								goodsListView.setAdapter(goodsAdapter);
								goodsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 重点代码。设置透明背景
								
								refreshOrderInfo();
							}
							break;
						}
						// No flag is set here; the login result calls loadDefaultAddress, which
						// books again.
						case 60005:
						case 60004:
						{
							LoginActivity.actionStart(HSubmitOrderActivity.this, 1, REQUEST_LOGIN);
							break;
						}
						default:
							// Any other code opens a dialog that closes this screen when
							// confirmed.
							showMessageDialog(response.getMsg(), true);
							break;
					}
				}
			}
		});
	}
	
	/**
	 * 查询我的订单 购买过的商品再次购买
	 */
	private void bookHealthOrderAgain()
	{
		// Sends only the earlier orderId, the user and the optional address; the server returns
		// the goods.
		RequestModel model = new RequestModel();
		model.put("orderId", orderId);
		model.put("userId", "" + UserSessionUtil.getAuth().getUserId());
		if (addressId != -1)
		{
			model.put("addressId", addressId);// 用户的地址
		}
		OkhttpUtil.post("/tradeCenter/order/v1/bookHealthOrderAgain", model, new OkhttpUtil.OkhttpCallback()
		{
			@Override
			public void onStart()
			{
				ProgressDialogUtil.showProgressDialog("加载中...");
			}

			@Override
			public void onFinish()
			{
				ProgressDialogUtil.dismissProgressDialog();
			}

			@Override
			public void onFail(IOException exception)
			{
				super.onFail(exception);
				if (exception.getMessage() != null && exception.getMessage().equals("no_network"))
				{
					contentScrollView.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					ViewUtils.showView(noNetLayout, true);
				}
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtils.e("提交购物车 result : " + result);
				ProgressDialogUtil.dismissProgressDialog();
				CartGoodsResponse response = JsonUtil.json2Object(result, CartGoodsResponse.class);
				if (response != null)
				{
					int code = response.getCode();
					switch (code)
					{
						case 10000:
						{
							bookingData = response.getData();
							if (null != bookingData)
							{
								goodsList = bookingData.getHealthGoodsList();
								goodsAdapter = new GoodsListAdapter(HSubmitOrderActivity.this, goodsList);
								goodsListView.setAdapter(goodsAdapter);
								goodsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 重点代码。设置透明背景
								refreshOrderInfo();
							}
							break;
						}
						case 60005:
						case 60004:
						{
							LoginActivity.actionStart(HSubmitOrderActivity.this, 1, REQUEST_LOGIN);
							break;
						}
						default:
							showMessageDialog(response.getMsg(), true);
							break;
					}
				}
			}
		});
	}

	/**
	 * Builds a dialog that cannot be cancelled and has no cancel text. Confirm dismisses it and,
	 * when isAutoFinish is true, also closes the activity.
	 */
	private void showMessageDialog(String msg, final boolean isAutoFinish)
	{
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setTextCancel(null).setCancelable(false);
		builder.setTextColorCancel(Color.BLACK);
		builder.setTextColorConfirm(Color.BLACK);
		builder.setTextColorTitle(Color.BLACK);
		builder.setTextContent(msg).setTextTitle("提示");

		builder.setmListener(new ConfirmDialog.ConfirmDialogListener()
		{
			@Override
			public void onClickConfirm(View v, ConfirmDialog dialog)
			{
				dialog.dismiss();
				if (isAutoFinish)
				{
					finish();
				}
			}

			@Override
			public void onClickCancel(View v, ConfirmDialog dialog)
			{
			}

			@Override
			public void onDismiss(ConfirmDialog mConfirmDialog)
			{
			}

		}).show();
	}

	/**
	 * Builds the order from the chosen address, delivery time, goods fields, remark text, user
	 * account and mobile. The supplierId is taken from the first goods item only.
	 */
	private void generateOrder()
	{
		MyRequestModel model = new MyRequestModel();

		model.put("addressId", addressModel.getAddressId());
		model.put("clientId", PhoneUtils2.getSystemVersion());
		model.put("deliveryTime", deliveryTime);
		model.put("goodsId", goodsId);
		if (UserSessionUtil.getUserInfo() != null)
		{
			model.put("memberAccount", UserSessionUtil.getUserInfo().getAccount());
			model.put("mobile", UserSessionUtil.getUserInfo().getMobile());

		}

		model.put("number", goodsNumber);
		model.put("remark", otherInfoEdit.getText().toString());
		model.put("skuNumber", skuNumber);
		if (goodsList != null && goodsList.size() > 0)
		{
			if (goodsList.get(0) != null)
			{
				model.put("supplierId", goodsList.get(0).getSupplierId());
			}
		}

		model.put("userId", "" + UserSessionUtil.getAuth().getUserId());

		OkhttpUtil.post("/tradeCenter/order/v2/generateHealthOrder", model, new OkhttpUtil.OkhttpCallback()
		{

			@Override
			public void onStart()
			{
				ProgressDialogUtil.showProgressDialog("加载中...");
				// Disabling the button while the request runs stops a second tap from sending the
				// order twice.
				submitLayout.setEnabled(false);
			}

			@Override
			public void onFinish()
			{
				ProgressDialogUtil.dismissProgressDialog();
				// Turns the button back on after a failure or a rejected order, but not after
				// success.
				if (!submitted)
				{
					submitLayout.setEnabled(true);
				}

			}

			@Override
			public void onFail(IOException exception)
			{
				// The toast is shown for every failure; the reload layout appears only on
				// "no_network".
				ToastUtil.showToast(HSubmitOrderActivity.this, "提交失败");
				if (exception.getMessage() != null && exception.getMessage().equals("no_network"))
				{
					contentScrollView.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					ViewUtils.showView(noNetLayout, true);
				}
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtils.e("下单 result : " + result);
				OrderSubmitResponse2 response = JsonUtil.json2Object(result, OrderSubmitResponse2.class);
				if (response != null)
				{
					int code = response.getCode();
					switch (code)
					{
						case 10000:
						{
							submitted = true;
							submitLayout.setEnabled(false);

							OrderSubmitResponse2.OrderSubmitData orderSubmitData = response.getData();
							String leftHscore = orderSubmitData.getHscore();
							// The pay amount is the returned hscore when it is above 0, and
							// otherwise the booking total. For example, "35.5" is passed as is,
							// while "0" falls back to bookingData.getHscore().
							HPayActivity.actionStart(HSubmitOrderActivity.this, Float.parseFloat(leftHscore) > 0 ? leftHscore : bookingData.getHscore(), orderSubmitData.getPayFlag(),
									orderSubmitData.getOrderIds(), orderSubmitData.getOrderNos());
							finish();
							break;
						}
						case 60005:
						case 60004:
						{
							// Login opens here without a request code, so returning from it does
							// not restart the order chain.
							LoginActivity.actionStart(HSubmitOrderActivity.this, 1);
							break;
						}
						default:
							ToastUtil.showToast(HSubmitOrderActivity.this, response.getMsg());
							break;
					}
				}
			}
		});
	}

	/**
	 * When an address is deleted, refreshOrderInfo redraws from the current bookingData;
	 * addressModel and addressId are not changed.
	 */
	@Override
	public void handleEventBus(EventMessage eventMessage)
	{
		super.handleEventBus(eventMessage);
		switch (EnumEventTag.valueOf(eventMessage.getTagInt()))
		{
			case DELETE_ADDRESS:
				refreshOrderInfo();
				break;
		}
	}
}
