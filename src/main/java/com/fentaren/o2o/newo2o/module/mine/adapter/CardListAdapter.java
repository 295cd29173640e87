/*
 * Shows health card items as rows, each with a rounded card image loaded through Glide and the
 * card number printed below it with its characters spaced out. The number's text colour comes from
 * the item's own colour string. It falls back to the text_333333 colour when that string is empty
 * or cannot be parsed.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCardListData;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardListViewHolder> {

	/**
	 * Shared by every image load; the constructor sets the card_default placeholder on it once.
	 */
	RequestOptions requestOptions = new RequestOptions();
	private List<HealthCardListData.Data.HealthCardItem> cards;
	private Context context;
	private LayoutInflater inflater;
	private int cornerRadius;

	public CardListAdapter(Context context, List<HealthCardListData.Data.HealthCardItem> cards) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The corner radius is resolved once from the x12 dimension and applied to each card image
		// on bind.
		this.cornerRadius = this.context.getResources().getDimensionPixelOffset(R.dimen.x12);
		this.cards = cards;
		requestOptions.placeholder(R.mipmap.card_default);
	}

	@NonNull
	@Override
	public CardListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.kycard_list_item, viewGroup, false);
		return new CardListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final CardListViewHolder viewHolder, int i) {

		final HealthCardListData.Data.HealthCardItem card = cards.get(i);
		viewHolder.cardImage.setRadius(cornerRadius, false);

		Glide.with(context)
				.load(card.getImg())
				.apply(requestOptions)
				.into(viewHolder.cardImage);

		String formatCard = formatCardNo(card.getCardNo());
		viewHolder.cardNoText.setText(formatCard);

		// Color.parseColor throws on strings it does not accept, so both the empty case and the
		// catch block use the same default colour.
		String rgb = card.getRgb();
		if (TextUtils.isEmpty(rgb)) {
			viewHolder.cardNoText.setTextColor(context.getResources().getColor(R.color.text_333333));
		} else {
			try {
				viewHolder.cardNoText.setTextColor(Color.parseColor(rgb));
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.cardNoText.setTextColor(context.getResources().getColor(R.color.text_333333));
			}
		}
	}

	@Override
	public int getItemCount() {
		// The list must be non-null; unlike the history adapter, there is no null guard here.
		return cards.size();
	}

	/**
	 * Puts a space after every character once the number is longer than four characters. For
	 * example, "123456" is split into "1234" and "56" and becomes "1 2 3 4 5 6 ", with a trailing
	 * space. A number of four characters or fewer, or null, is returned unchanged.
	 */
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

	public class CardListViewHolder extends RecyclerView.ViewHolder {

		private RoundCornerImageView cardImage;
		private TextView cardNoText;

		public CardListViewHolder(View itemView) {
			super(itemView);
			this.cardImage = (RoundCornerImageView) itemView.findViewById(R.id.iv_card);
			this.cardNoText = (TextView) itemView.findViewById(R.id.tv_cardno);
		}
	}
}
