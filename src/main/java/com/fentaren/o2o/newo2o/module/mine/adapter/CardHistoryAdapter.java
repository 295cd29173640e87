/*
 * Binds each OrderDetail2 in the list to a history row that shows its content, an optional
 * shipping address, a status label and its creation time. onBindViewHolder first hides the option
 * area and its three action texts. The status switch then shows only the ones that status allows,
 * so a recycled row never keeps another row's buttons. Clicks on the action texts pass the row's
 * item to the OrderActionListener set through setListener; with no listener set, they do nothing.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderDetail2;

import java.text.SimpleDateFormat;
import java.util.List;

public class CardHistoryAdapter extends RecyclerView.Adapter<CardHistoryAdapter.HistoryViewHolder> {

	private LayoutInflater inflater;
	/**
	 * One formatter is created in the constructor and reused for every bind; it prints year, month
	 * and day with Chinese unit characters, then a 24-hour time.
	 */
	SimpleDateFormat dateFormat;
	private List<OrderDetail2> items;
	private Context context;
	/**
	 * May be null. Each click handler reads this field when the click happens, not when the row is
	 * bound, so a listener set after binding still receives clicks.
	 */
	OrderActionListener listener;

	public void setListener(OrderActionListener listener) {
		this.listener = listener;
	}

	public CardHistoryAdapter(Context context, List<OrderDetail2> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	}

	@Override
	public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View view = inflater.inflate(R.layout.ky_card_history_item, viewGroup, false);
		return new HistoryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HistoryViewHolder personViewHolder, int i) {

		final OrderDetail2 detail = items.get(i);
		personViewHolder.nameText.setText(detail.getContent());
		String city = detail.getShipCityName();
		// The address line only appears when the city is non-empty; it is then built as province,
		// city, area and street address, joined with no separators.
		if (!TextUtils.isEmpty(city)) {
			personViewHolder.addressText.setVisibility(View.VISIBLE);
			String address = detail.getShipProvinceName() + city + detail.getShipAreaName() + detail.getShipAddr();
			personViewHolder.addressText.setText("地址:" + address);
		} else {
			personViewHolder.addressText.setVisibility(View.GONE);
		}
		// Reset every action view before the switch, because the holder may still show buttons
		// from a row it displayed earlier.
		personViewHolder.optionLayout.setVisibility(View.GONE);
		personViewHolder.cancelUpdateText.setVisibility(View.GONE);
		personViewHolder.uploadChargeText.setVisibility(View.GONE);
		personViewHolder.uploadChargeAgainText.setVisibility(View.GONE);
		int status = detail.getStatus();
		String statusstr = "";
		// Status 2 reveals the cancel and upload actions, and status 4 reveals only the re-upload
		// action. Statuses 1, 3, 5 and 6 get a label and no actions, and a value outside 1 to 6
		// leaves the label empty.
		switch (status) {
		case 1:
			statusstr = "已成功";
			break;
		case 2:
			statusstr = "待上传";
			personViewHolder.optionLayout.setVisibility(View.VISIBLE);
			personViewHolder.cancelUpdateText.setVisibility(View.VISIBLE);
			personViewHolder.uploadChargeText.setVisibility(View.VISIBLE);
			break;
		case 3:
			statusstr = "待审核";
			break;
		case 4:
			statusstr = "已拒绝";
			personViewHolder.optionLayout.setVisibility(View.VISIBLE);
			personViewHolder.uploadChargeAgainText.setVisibility(View.VISIBLE);
			break;
		case 5:
			statusstr = "已失效";
			break;
		case 6:
			statusstr = "已取消";
			break;
		}
		personViewHolder.statusText.setText(statusstr);
		// createTime must be a decimal millisecond string. Null or non-numeric input throws
		// NumberFormatException, and the time text is then cleared.
		try {
			personViewHolder.timeText.setText(dateFormat.format(Long.parseLong(detail.getCreateTime())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			personViewHolder.timeText.setText("");
		}
		personViewHolder.cancelUpdateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.cancelUpdate(detail);
				}
			}
		});
		// The upload and re-upload texts both call uploadCharge with the same item, so a listener
		// can only tell them apart through the item's status.
		personViewHolder.uploadChargeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.uploadCharge(detail);
				}
			}
		});
		personViewHolder.uploadChargeAgainText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.uploadCharge(detail);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list is shown as zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	public final class HistoryViewHolder extends RecyclerView.ViewHolder {

		TextView nameText;
		TextView statusText;
		TextView timeText;
		TextView addressText;
		LinearLayout optionLayout;
		TextView cancelUpdateText;
		TextView uploadChargeText;
		TextView uploadChargeAgainText;

		public HistoryViewHolder(View itemView) {
			super(itemView);
			this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
			this.statusText = (TextView) itemView.findViewById(R.id.tv_status);
			this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
			this.addressText = (TextView) itemView.findViewById(R.id.tv_address);
			this.optionLayout = (LinearLayout) itemView.findViewById(R.id.ll_option);
			this.cancelUpdateText = (TextView) itemView.findViewById(R.id.tv_cancel_update);
			this.uploadChargeText = (TextView) itemView.findViewById(R.id.tv_upload_charge);
			this.uploadChargeAgainText = (TextView) itemView.findViewById(R.id.tv_upload_charge_again);
		}
	}

	/**
	 * Callback for the row actions; each method receives the OrderDetail2 of the row that was
	 * clicked.
	 */
	public interface OrderActionListener {
		void cancelUpdate(OrderDetail2 item);

		void uploadCharge(OrderDetail2 item);
	}
}
