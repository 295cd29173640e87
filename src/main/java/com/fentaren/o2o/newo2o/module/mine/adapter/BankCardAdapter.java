/*
 * Shows selectable card rows, each with a name, a rounded image loaded through Glide and a
 * selection icon. The placeholder image is picked by comparing the card name with string
 * resources, and the icon's selected state mirrors the card's isSelect flag. Tapping the icon only
 * reports the row position through CardOptionListener; the owner has to change the data and
 * refresh before the icon changes.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsItem2;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.BankCardHolder> {

    private List<GoodsItem2> cards;
    private Context context;
    /**
     * One options object for all rows; each bind sets its placeholder just before apply, so the
     * load uses the current row's icon.
     */
    RequestOptions requestOptions = new RequestOptions();
    CardOptionListener listener;
    private LayoutInflater inflater;
    /**
     * Pixel corner radius applied to every card image.
     */
    int cornerRadius;

    public BankCardAdapter(Context context, List<GoodsItem2> cards) {
        this.cards = cards;
        this.context = context;
        inflater = LayoutInflater.from(context);
        cornerRadius = this.context.getResources().getDimensionPixelSize(R.dimen.x12);
    }

    public void setOptionListener(CardOptionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BankCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.kycard_updatable_item, parent, false);
        return new BankCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BankCardHolder holder, final int position) {
        GoodsItem2 card = cards.get(position);
        String cardName = card.getName();
        // Fallback when no name below matches; getName() must not be null, since equals is called
        // on it.
        int cardIcon = R.mipmap.card_fu;
        if (cardName.equals(context.getString(R.string.fu_card))) {
            cardIcon = R.mipmap.card_fu;
        } else if (cardName.equals(context.getString(R.string.fu_lu_card))) {
            cardIcon = R.mipmap.card_fulu;
        } else if (cardName.equals(context.getString(R.string.fu_lu_shou_card))) {
            cardIcon = R.mipmap.card_fulushou;
        } else if (cardName.equals(context.getString(R.string.fu_lu_shou_xi_card))) {
            cardIcon = R.mipmap.card_fulushouxi;
        } else if (cardName.equals(context.getString(R.string.fu_lu_shou_xi_cai_card))) {
            cardIcon = R.mipmap.card_fulushouxicai;
        } else if (cardName.equals(context.getString(R.string.vip_card))) {
            cardIcon = R.mipmap.card_vip;
        }
        requestOptions.placeholder(cardIcon);
        Glide.with(context).load(card.getImg()).apply(requestOptions).into(holder.cardImage);
        holder.cardImage.setRadius(cornerRadius);
        holder.nameView.setText(cardName);
        // Display only: the state comes from the data, and nothing in this adapter changes it on
        // tap.
        holder.selectIcon.setSelected(card.isSelect());
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when this row was bound.
                    listener.onSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards == null ? 0 : cards.size();
    }

    public class BankCardHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RoundCornerImageView cardImage;
        ImageView selectIcon;

        public BankCardHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.iv_card);
            selectIcon = itemView.findViewById(R.id.iv_select);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface CardOptionListener {
        /**
         * Receives the adapter position of the tapped selection icon.
         */
        void onSelect(int position);
    }
}
