/*
 * Binds each HealthCard to a card row that holds a name, activate, gift and upgrade buttons, a
 * collapsible description and an optional contract preview. Button state depends on two inputs.
 * The activation time decides labels and visibility, while the status and the isHighest flag
 * decide what is enabled. Every click opens another screen: the activate, gift and upgrade
 * screens, a PDF viewer or a browser for the contract, or the card list for this card's id. The
 * handsel button's state is reset before the status check, so the greying applied by the upgrading
 * branch does not carry over to recycled rows.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYCardListActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYcardActiveActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYcardHandselActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYcardUpdateActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.PdfActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCard;

import java.util.List;

public class HealthCardAdapter extends RecyclerView.Adapter<HealthCardAdapter.HealthCardViewHolder> {

	private List<HealthCard> healthCards;
	private Context context;
	private LayoutInflater inflater;
	private int cornerRadius;
	RequestOptions requestOptions = new RequestOptions();

	public HealthCardAdapter(Context context, List<HealthCard> healthCards) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The corner radius is read once from the x12 dimension and reused for every row's image.
		this.cornerRadius = this.context.getResources().getDimensionPixelOffset(R.dimen.x12);
		this.healthCards = healthCards;
		requestOptions.placeholder(R.mipmap.card_default);
	}

	@NonNull
	@Override
	public HealthCardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.kycards_item, viewGroup, false);
		return new HealthCardViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final HealthCardViewHolder viewHolder, int i) {

		final HealthCard card = healthCards.get(i);
		card.getName();
		viewHolder.cardImage.setRadius(cornerRadius, true);
		viewHolder.nameText.setText(card.getName());

		int status = card.getStatus();
		String date = card.getActiveTime();

		// An empty activeTime means not activated yet: the button shows the jihuo label in dark
		// text and the handsel button is visible. Any non-empty value switches the button to the
		// yi_jihuo label in grey and hides handsel.
		viewHolder.activeButton.setText(TextUtils.isEmpty(date) ? R.string.jihuo : R.string.yi_jihuo);
		viewHolder.activeButton.setTextColor(TextUtils.isEmpty(date) ? context.getResources().getColor(R.color.text_333333) : context.getResources().getColor(
				R.color.text_999999));
		// Enablement is decided by status, not by the activation time: only status 1 disables the
		// activate button at this point.
		viewHolder.activeButton.setEnabled(status != 1);
		// The handsel button is restored to enabled with dark text on every bind, because the
		// status 2 or 3 branch below disables it and greys it out.
		viewHolder.handselButton.setEnabled(true);
		viewHolder.handselButton.setTextColor(context.getResources().getColor(R.color.text_333333));
		viewHolder.handselButton
				.setVisibility(TextUtils.isEmpty(date) ? View.VISIBLE : View.GONE);

		// Cards flagged isHighest == 1 get no upgrade button at all.
		if (card.getIsHighest() == 1) {
			viewHolder.updateButton.setVisibility(View.GONE);
		} else {
			viewHolder.updateButton.setVisibility(View.VISIBLE);

			// Status 0 or 1 offers an active upgrade. Status 2 or 3 shows the ky_updating label
			// and disables upgrade, activate and handsel together, greying both of the latter.
			if (status == 0 || status == 1) {
				viewHolder.updateButton.setText(R.string.ky_update);
				viewHolder.updateButton.setEnabled(true);
			} else if (status == 2 || status == 3) {
				viewHolder.updateButton.setText(R.string.ky_updating);
				viewHolder.updateButton.setEnabled(false);
				viewHolder.activeButton.setEnabled(false);
				viewHolder.activeButton.setTextColor(context.getResources().getColor(R.color.text_999999));
				viewHolder.handselButton.setEnabled(false);
				viewHolder.handselButton.setTextColor(context.getResources().getColor(R.color.text_999999));
			}
		}

		viewHolder.handselButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KYcardHandselActivity.actionStart(context, card);
			}
		});

		viewHolder.activeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KYcardActiveActivity.actionStart(context, card.getId());
			}
		});

		viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				KYcardUpdateActivity.actionStart(context, card);
			}
		});

		// The expanded state is read from descHideLayout's own visibility, so each tap flips it
		// and swaps the arrow icon between the dropdown and collapse images.
		viewHolder.descClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (viewHolder.descHideLayout.getVisibility() == View.VISIBLE) {
					viewHolder.descHideLayout.setVisibility(View.GONE);
					viewHolder.arrowImage.setImageResource(R.mipmap.kyk_yksm_xiala_icon);
				} else {
					viewHolder.descHideLayout.setVisibility(View.VISIBLE);
					viewHolder.arrowImage.setImageResource(R.mipmap.kyk_yksm_shouqi_icon);
				}
			}
		});
		viewHolder.cardDescText.setText(card.getCardDesc());
		final String contractName = card.getContractName();
		final String contractUrl = card.getContractUrl();
		// The preview row is shown only when both the contract name and its URL are non-empty.
		if (TextUtils.isEmpty(contractName) || TextUtils.isEmpty(contractUrl)) {
			viewHolder.previewLayout.setVisibility(View.GONE);
		} else {
			viewHolder.previewLayout.setVisibility(View.VISIBLE);
		}
		viewHolder.previewText.setText(contractName);
		viewHolder.previewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// URLs ending in ".pdf" open in PdfActivity; any other URL is handed to
				// BrowserActivity with the "url" and "dataType" extras.
				if (isPdfUrl(contractUrl)) {
					if (!TextUtils.isEmpty(contractUrl)) {
						PdfActivity.actionStart(context, card.getContractName(), contractUrl);
					}
				} else {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", contractUrl);
					intent.putExtra("dataType", 4);
					context.startActivity(intent);
				}
			}
		});

		viewHolder.cardImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The card list screen takes the id as a string, so the numeric id is concatenated
				// onto an empty string.
				KYCardListActivity.actionStart(context, "" + card.getId());
			}
		});
	}

	/**
	 * The suffix check is case-sensitive: "a.pdf" matches, while "a.PDF" and an empty or null URL
	 * return false.
	 */
	private boolean isPdfUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.endsWith(".pdf");
	}

	@Override
	public int getItemCount() {
		// Expects a non-null list; a null one would throw here.
		return healthCards.size();
	}

	private String formatCardNo(String cardNo) {

		if (cardNo != null) {
			if (cardNo.length() > 4) {
				String head = cardNo.substring(0, 4);
				String end = cardNo.substring(4);
				cardNo = head.replaceAll("(.{1})", "$1 ") + end.replaceAll("(.{1})", "$1 ");
			}
		}
		return cardNo;
	}

	public class HealthCardViewHolder extends RecyclerView.ViewHolder {

		private RoundCornerImageView cardImage;
		private TextView updateButton;
		private TextView cardNoText;
		private TextView nameText;
		private TextView handselButton;
		private TextView activeButton;
		private LinearLayout descClickLayout;
		private ImageView arrowImage;
		private LinearLayout descHideLayout;
		private TextView cardDescText;
		LinearLayout previewLayout;
		private TextView previewText;

		public HealthCardViewHolder(View itemView) {
			super(itemView);
			this.cardImage = (RoundCornerImageView) itemView.findViewById(R.id.iv_card);
			this.updateButton = (TextView) itemView.findViewById(R.id.tv_update);
			this.cardNoText = (TextView) itemView.findViewById(R.id.tv_cardno);
			this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
			this.handselButton = (TextView) itemView.findViewById(R.id.tv_handsel);
			this.activeButton = (TextView) itemView.findViewById(R.id.tv_jihuo);
			this.descClickLayout = (LinearLayout) itemView.findViewById(R.id.ll_card_desc_click);
			this.arrowImage = (ImageView) itemView.findViewById(R.id.iv_arrow);
			this.descHideLayout = (LinearLayout) itemView.findViewById(R.id.ll_cards_desc_hide);
			this.cardDescText = (TextView) itemView.findViewById(R.id.tv_card_desc_detail);
			this.previewLayout = (LinearLayout) itemView.findViewById(R.id.ll_preview);
			this.previewText = (TextView) itemView.findViewById(R.id.tv_card_desc_preview);
		}
	}
}
