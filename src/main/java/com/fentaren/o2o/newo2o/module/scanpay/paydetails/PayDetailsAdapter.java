/*
 * Shows individual payment records in a RecyclerView, one row each with merchant name, order
 * number, formatted creation time, amount paid and, when present, the points used. The adapter
 * keeps the list it is constructed with, so addAll and clear change the caller's list as well.
 * addAll notifies only the inserted range when a list already exists, and otherwise creates a list
 * and refreshes everything. While binding, only the final row shows the long separator; every
 * other row shows the short one.
 */
package com.fentaren.o2o.newo2o.module.scanpay.paydetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsListModel;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsModel;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PayDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Same list object the caller passed in; appends and clears act on it directly.
	 */
	private List<PayDetailsModel.DataBean.PayDetailsBean> items;
	private PayDetailsListModel.DataBean.PayDetailsListBean listBean;

	private Context context;

	public PayDetailsAdapter(Context context, List<PayDetailsModel.DataBean.PayDetailsBean> items, PayDetailsListModel.DataBean.PayDetailsListBean listBean) {
		this.context = context;
		this.items = items;
		this.listBean = listBean;
	}

	public void addAll(List<PayDetailsModel.DataBean.PayDetailsBean> list) {
		if (items != null) {
			// The old size is taken before appending so it becomes the start of the inserted
			// range: 10 existing rows plus 5 new ones notify positions 10 to 14.
			int lastIndex = items.size();
			// Adding an empty list returns false, so no notification is sent.
			if (items.addAll(list)) {
				notifyItemRangeInserted(lastIndex, list.size());
			}
		} else {
			// With no list yet there is no range to insert into, so a new list is created and the
			// whole view is refreshed.
			items = new ArrayList<>();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when the adapter has never had a list.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.pay_details_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new DetailsHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DetailsHolder detailsHolder = (DetailsHolder) holder;
		// The final row swaps the short separator for the long one as a closing line under the
		// list.
		if (position != items.size() - 1) {
			detailsHolder.separator.setVisibility(View.VISIBLE);
			detailsHolder.longSeparator.setVisibility(View.GONE);
		} else {
			detailsHolder.separator.setVisibility(View.GONE);
			detailsHolder.longSeparator.setVisibility(View.VISIBLE);
		}
		detailsHolder.supplier.setText(items.get(position).getMerchantName());
		detailsHolder.orderNum.setText(items.get(position).getOrderNum());
		String time = TimeUtils.getYearMonthDayHour4(items.get(position).getCreateTime());
		detailsHolder.time.setText(time);
		detailsHolder.amount.setText(items.get(position).getActualPayAmount());
		// Points are hidden only for the exact strings "0" and ""; a value such as "0.00" passes
		// this check and shows as "0消费福豆".
		if (items.get(position).getUseIntegral().equals("0")||items.get(position).getUseIntegral().equals("")) {
			detailsHolder.integral.setVisibility(View.GONE);
		} else {
			detailsHolder.integral.setVisibility(View.VISIBLE);
			// The point string is parsed as a float and truncated toward zero, so "12.8" displays
			// as "12消费福豆".
			detailsHolder.integral.setText((int) Float.parseFloat(items.get(position).getUseIntegral()) + "消费福豆");
		}
	}

	@Override
	public int getItemCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	/**
	 * Caches the row's text fields and both separators when the view is inflated.
	 */
	class DetailsHolder extends RecyclerView.ViewHolder {

		private TextView supplier;
		private TextView orderNum;
		private TextView time;
		private TextView amount;
		private TextView integral;
		private View separator;
		private View longSeparator;

		public DetailsHolder(View itemView) {
			super(itemView);
			supplier = (TextView) itemView.findViewById(R.id.tv_supplier);
			orderNum = (TextView) itemView.findViewById(R.id.order_num);
			time = (TextView) itemView.findViewById(R.id.tv_hour);
			amount = (TextView) itemView.findViewById(R.id.tv_money);
			integral = (TextView) itemView.findViewById(R.id.tv_jifen);
			separator = itemView.findViewById(R.id.view_seperator);
			longSeparator = itemView.findViewById(R.id.view_seperator_long);
		}

	}
}
