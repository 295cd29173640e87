/*
 * Builds one row per Good in an order, with its image, name, price, spec, quantity and optional
 * tags. It also decides whether a row offers a return button or a refund-details button. getView
 * makes that decision in three passes that overwrite each other in order. First a chain on
 * listType hides the after-sale area for every listed type, then listType 5 may re-show it for
 * goods that are not real-name. Next, listType 3 may show it for real-name goods, and last,
 * goodsType 2 or returnMode 1 hides everything again. Return requests also carry the Order given
 * through setOrder. A row click opens the product page for that good's id.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.RefundDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ReturnGoodsActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.Good;
import com.fentaren.o2o.newo2o.module.mine.bean.Order;
import com.fentaren.o2o.newo2o.module.mine.view.EllipsizingTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单详情中 商品的Adapter
 */
public class OrderGoodsAdapter2 extends BaseAdapter {
	private List<Good> goods;
	private Context context;
	private int listType;
	private int returnMode;
	private int goodsType;
	private boolean showReturn;
	/**
	 * Null until setOrder is called, and passed as-is to ReturnGoodsActivity when a return is
	 * requested.
	 */
	private Order order;
	private boolean showFlashSale;

	public OrderGoodsAdapter2(Context context, List<Good> goods, int listType, int returnMode, int goodsType, boolean showReturn, boolean showFlashSale) {
		this.goods = goods;
		this.context = context;
		this.listType = listType;
		this.returnMode = returnMode;
		this.goodsType = goodsType;
		this.showReturn = showReturn;
		this.showFlashSale = showFlashSale;
	}

	@Override
	public int getCount() {
		if (goods != null) {
			return goods.size();
		}
		return 0;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	@Override
	public Object getItem(int position) {
		if (goods != null) {
			return goods.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {

		GoodViewHolder holder;
		View view;
		// Rows are recycled: a new view stores its holder as a tag, and a reused convertView gets
		// its holder back from that tag.
		if (convertView == null) {
			holder = new GoodViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
			holder.image = (ImageView) view.findViewById(R.id.img_icon);
			holder.nameText = (EllipsizingTextView) view.findViewById(R.id.tv_good_name);
			holder.priceText = (TextView) view.findViewById(R.id.tv_good_price);
			holder.specText = (TextView) view.findViewById(R.id.tv_good_spec);
			holder.numText = (TextView) view.findViewById(R.id.tv_good_num);
			holder.returnButton = (TextView) view.findViewById(R.id.tv_return_goods);
			holder.returnDetailsButton = (TextView) view.findViewById(R.id.tv_return_goods_details);
			holder.ownTag = (TextView) view.findViewById(R.id.tv_own_tag);
			holder.healthTag = (TextView) view.findViewById(R.id.tv_big_health_tag);
			holder.flashSaleTag = (TextView) view.findViewById(R.id.tv_flash_sale_tag);
			holder.afterSaleLayout = (RelativeLayout) view.findViewById(R.id.rl_shouhou);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GoodViewHolder) view.getTag();
		}

		final Good good = goods.get(i);
		RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
		Glide.with(context).load(good.getImg()).apply(requestOptions).into(holder.image);
		holder.nameText.setMaxLines(2);
		holder.nameText.setText(good.getName());
		// All three tags are hidden first so a recycled row does not keep another good's tags;
		// only the flash-sale tag can be switched back on here.
		holder.healthTag.setVisibility(View.GONE);
		holder.ownTag.setVisibility(View.GONE);
		holder.flashSaleTag.setVisibility(View.GONE);
		if (showFlashSale) {
			holder.flashSaleTag.setVisibility(View.VISIBLE);
		}
		// For goodsType 2 the unit price is turned into a float and printed with no decimals, so
		// 12.6 becomes "13" followed by the health-bean unit. Other types show "¥ " plus the raw
		// unit price.
		if (goodsType == 2) {
			holder.healthTag.setVisibility(View.VISIBLE);
			float price = Float.valueOf(good.getUnitPrice());
			DecimalFormat decimalFormat = new DecimalFormat("0");
			holder.priceText.setText(decimalFormat.format(price) + "健康福豆");

		} else if (goodsType == 3) {

			holder.priceText.setText("¥ " + good.getUnitPrice());
		} else {

			holder.priceText.setText("¥ " + good.getUnitPrice());

		}
		holder.specText.setText(good.getPdtDest());
		holder.numText.setText("x" + good.getNumber());
		// Details is reset to hidden and the after-sale area to visible before the listType chain.
		// Every listType from -1 to 6 then hides the area, so any other value leaves it visible.
		holder.returnDetailsButton.setVisibility(View.GONE);
		holder.afterSaleLayout.setVisibility(View.VISIBLE);
		if (listType == 0) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (listType == 1) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (listType == 2) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (listType == 3) {
			holder.returnButton.setVisibility(View.GONE);
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (listType == 4) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (listType == 5) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);

			// For listType 5 with returnMode 0 and a non-real-name good, a refundStatus other than
			// 0 or 4 shows the refund-details button. Otherwise the return button appears, but
			// only if showReturn is set.
			if (returnMode == 0) {

				if (good.getIsRealName() != 1) {        //非实名商品
					if (good.getRefundStatus() != 0 && good.getRefundStatus() != 4) {
						showAfterSaleButton(holder, good);
					} else {

						if (showReturn) {

							holder.returnButton.setVisibility(View.VISIBLE);
							holder.afterSaleLayout.setVisibility(View.VISIBLE);
							holder.returnButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openReturnGoods(good);
								}
							});
						}
					}
				}
			}
		} else if (listType == 6) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (listType == -1) {
			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		}

		// Second pass for real-name goods in listType 3: refundStatus 1, 2 or 3 shows refund
		// details; any other value shows the return button.
		if (listType == 3) {
			if (returnMode == 0) {
				if (good.getIsRealName() == 1) {        //实名商品
					if (good.getRefundStatus() == 1 || good.getRefundStatus() == 2 || good.getRefundStatus() == 3) {
						showAfterSaleButton(holder, good);
					} else {
						holder.returnButton.setVisibility(View.VISIBLE);
						holder.returnButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openReturnGoods(good);
							}
						});
					}
				}
			}
		}

		// Final override that runs after both passes: goodsType 2 and returnMode 1 always end with
		// no return or details button, whatever was shown before.
		if (goodsType == 2) {

			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		} else if (returnMode == 1) {

			holder.returnButton.setVisibility(View.GONE);
			holder.afterSaleLayout.setVisibility(View.GONE);
		}

		// The id is read from the list when the click happens, and Integer.valueOf throws
		// NumberFormatException if goodsId is not a decimal integer.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = goods.get(i).getGoodsId();
				ProductDetailsActivity.actionStart(context, Integer.valueOf(id));
			}
		});
		return view;
	}

	/**
	 * Shows the after-sale area with the details button, which opens the refund identified by this
	 * good's refundId.
	 */
	private void showAfterSaleButton(GoodViewHolder holder, final Good good) {
		holder.afterSaleLayout.setVisibility(View.VISIBLE);
		holder.returnDetailsButton.setVisibility(View.VISIBLE);
		holder.returnDetailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRefundDetail(good.getRefundId());
			}
		});
	}

	/**
	 * 查看退货详情
	 */
	private void openRefundDetail(int id) {

		RefundDetailActivity.actionStart(context, id);
	}

	/**
	 * 申请退货
	 */
	private void openReturnGoods(final Good good) {

		ReturnGoodsActivity.actionStart(context, good, order);

	}

	class GoodViewHolder {
		ImageView iconView;
		ImageView image;
		EllipsizingTextView nameText;
		TextView priceText;
		TextView specText;
		TextView numText;
		TextView returnButton;
		TextView returnDetailsButton;
		TextView ownTag;
		TextView healthTag;
		TextView flashSaleTag;
		RelativeLayout afterSaleLayout;
	}
}
