/*
 * Shows daily payment summaries in a RecyclerView: each row gives the date as month and day, the
 * transaction count, the total amount with a leading minus sign and, when present, the total
 * points as a negative number. addAll and clear share the list passed to the constructor and
 * notify the view the same way as the single-payment adapter: a range insert when a list exists,
 * and a full refresh when a list is created or cleared. isRecent, isMonthStart and isMonthEnd
 * compare creation times against the clock or against neighbouring rows; the binding code shown
 * does not call them.
 */
package com.fentaren.o2o.newo2o.module.scanpay.paydetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.scanpay.bean.PayDetailsListModel;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PayDetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, so addAll and clear modify the caller's list too.
	 */
	private List<PayDetailsListModel.DataBean.PayDetailsListBean> items;

	private Context context;

	public PayDetailsListAdapter(Context context, List<PayDetailsListModel.DataBean.PayDetailsListBean> items) {
		this.context = context;
		this.items = items;
	}

	public void addAll(List<PayDetailsListModel.DataBean.PayDetailsListBean> list) {
		if (items != null) {
			// Taking the size before appending gives the start of the inserted range.
			int lastIndex = items.size();
			if (items.addAll(list)) {
				notifyItemRangeInserted(lastIndex, list.size());
			}
		} else {
			// No list yet, so one is created and the whole view is refreshed.
			items = new ArrayList<>();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.pay_details_list_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new ListHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ListHolder listHolder = (ListHolder) holder;
		// Builds the date from the record's creation time; month 3 and day 15 give "3月15日".
		listHolder.timeText.setText(TimeUtils.getMonthFromTime(items.get(position).getCreateTime()) + "月" + TimeUtils.getDayFromTime(items.get(position).getCreateTime()) + "日");
		listHolder.countText.setText(items.get(position).getTransactionNum() + "笔数");
		// The total is shown as spent money, so "25.50" becomes "-25.50元".
		listHolder.moneyText.setText("-" + items.get(position).getTotalAmount() + "元");
		if (items.get(position).getTotalScore().equals("0")||items.get(position).getTotalScore().equals("")) {
			listHolder.integralText.setVisibility(View.GONE);
		} else {
			listHolder.integralText.setVisibility(View.VISIBLE);
			// The minus sign is prepended before parsing and the result is truncated toward zero,
			// so "15.7" becomes -15 and shows as "-15消费福豆".
			listHolder.integralText.setText((int) Float.parseFloat("-"+items.get(position).getTotalScore()) + "消费福豆");
		}
	}

	/**
	 * 判断支付时间是否在当前时间24小时之内
	 */
	private boolean isRecent(Long currentTime) {
		// The millisecond difference is divided down to whole hours; integer division drops the
		// remainder, so 23h59m counts as 23 and returns true, and a time in the future gives a
		// negative value that also returns true.
		return (System.currentTimeMillis() - currentTime) / 1000 / 60 / 60 < 24;
	}

	/**
	 * 判断当前项与上一项是否同月；第一项或月份不同时返回false
	 */
	private boolean isMonthStart(int position) {
		if (position == 0) {
			return false;
		}
		// A creation time of 0 on either row skips the month comparison, so the method falls
		// through to true.
		if (items.get(position).getCreateTime() != 0 && items.get(position - 1).getCreateTime() != 0) {
			if (TimeUtils.getMonthFromTime(items.get(position).getCreateTime()) != TimeUtils.getMonthFromTime(items.get(position - 1).getCreateTime())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断当前项是否为列表末项或该月最后一项
	 */
	private boolean isMonthEnd(int position) {
		// The last row always counts as the end of its month.
		if (position == items.size() - 1) {
			return true;
		}
		// A creation time of 0 on either row skips the comparison and gives false.
		if (items.get(position).getCreateTime() != 0 && items.get(position + 1).getCreateTime() != 0) {
			if (TimeUtils.getMonthFromTime(items.get(position).getCreateTime()) != TimeUtils.getMonthFromTime(items.get(position + 1).getCreateTime())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getItemCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	/**
	 * Caches the row's text fields, separators and time row when the view is inflated.
	 */
	class ListHolder extends RecyclerView.ViewHolder {

		private TextView	monthText;
		private TextView	yearText;
		private TextView	timeText;
		private TextView	countText;
		private TextView	moneyText;
		private TextView	integralText;
		private View			separator;
		private View			longSeparator;
		private RelativeLayout timeRow;

		public ListHolder(View itemView) {
			super(itemView);
			monthText = (TextView) itemView.findViewById(R.id.tv_month);
			yearText = (TextView) itemView.findViewById(R.id.tv_year);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			countText = (TextView) itemView.findViewById(R.id.tv_num);
			moneyText = (TextView) itemView.findViewById(R.id.tv_money);
			integralText = (TextView) itemView.findViewById(R.id.tv_jifen);
			separator = itemView.findViewById(R.id.view_seperator);
			longSeparator = itemView.findViewById(R.id.view_seperator_long);
			timeRow = (RelativeLayout) itemView.findViewById(R.id.rl_time);
		}

	}
}
