/*
 * Shows card products as RecyclerView rows, each with a name, a description and an image loaded by
 * Glide. The list is held as given and replaced whole by setData, which refreshes every row.
 * getItemCount treats a null list as empty. Binding gives the first row its own background and
 * extra decorations, and sets two clicks. The buy button goes to order submission when a user
 * session is logged in, and to login otherwise. Tapping the card opens product details by id.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.bean.KangYangCardBean;
import com.fentaren.o2o.newo2o.module.shopCart.activity.KangYangCardSubmitOrderActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.List;

public class KangYangCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied; null is allowed and reads as zero rows.
     */
    private List<KangYangCardBean> cards;

    public KangYangCardAdapter(Context context, List<KangYangCardBean> cards) {
        this.context = context;
        this.cards = cards;
    }


    /**
     * Replaces the whole list and rebinds every visible row, since no per-item change is known.
     */
    public void setData(List<KangYangCardBean> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public void addData(List<KangYangCardBean> cards) {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kangyangcard_item, parent, false); // the list's width, not a row as narrow as its content
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder ca_holder = (CardViewHolder) holder;
        // Only position 0 gets the first background and the arrow, top background and coin images.
        // The else branch must reset all four, because a recycled holder may still carry the first
        // row's state.
        if (position == 0) {
            ca_holder.backgroundView.setImageResource(R.mipmap.kyk_card_bg_pic1);
            ca_holder.arrowView.setVisibility(View.VISIBLE);
            ca_holder.topBackgroundView.setVisibility(View.VISIBLE);
            ca_holder.coinView.setVisibility(View.VISIBLE);
        } else {
            ca_holder.backgroundView.setImageResource(R.mipmap.kyk_card_bg_pic2);
            ca_holder.arrowView.setVisibility(View.GONE);
            ca_holder.topBackgroundView.setVisibility(View.GONE);
            ca_holder.coinView.setVisibility(View.GONE);
        }
        // Each get(position) reads the list at bind time. The click handlers below read the field
        // again when tapped, with the position captured at bind, so they see whatever list setData
        // last installed.
        ca_holder.nameView.setText(cards.get(position).getName());
        ca_holder.descView.setText(cards.get(position).getDescription());
        Glide.with(this.context).load(cards.get(position).getImg()).into(ca_holder.cardImage);
        ca_holder.shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordering needs a logged-in session. With one, the card bean goes straight to the
                // order screen; without one, the user is sent to login and the purchase is not
                // resumed here.
                if (UserSessionUtil.checkLoginState()) {
                    KangYangCardSubmitOrderActivity.actionStart(context, cards.get(position), 1);
                } else {
                    LoginActivity.actionStart(KangYangCardAdapter.this.context, 1);
                }

            }
        });
        ca_holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens details by the card's id with no login check, unlike the buy button.
                ProductDetailsActivity.actionStart(KangYangCardAdapter.this.context, cards.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }


    class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView backgroundView;
        private final ImageView topBackgroundView;
        private final ImageView arrowView;
        private final RoundCornerImageView cardImage;
        private final ImageView shopNowButton;
        private final TextView titleView;
        private final TextView nameView;
        private final TextView descView;
        private final RelativeLayout cardLayout;
        private final ImageView coinView;

        public CardViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.iv_bg);
            topBackgroundView = itemView.findViewById(R.id.iv_top_bg);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            cardImage = itemView.findViewById(R.id.iv_card);
            // The corner radius comes from a dimension resource converted to whole pixels, so it
            // scales with screen density rather than being a fixed pixel count.
            cardImage.setRadius(context.getResources().getDimensionPixelSize(R.dimen.x12));
            shopNowButton = itemView.findViewById(R.id.iv_shop_now);
            titleView = itemView.findViewById(R.id.tv_card_title);
            nameView = itemView.findViewById(R.id.tv_card_name);
            descView = itemView.findViewById(R.id.tv_card_desc);
            cardLayout = itemView.findViewById(R.id.rl_card);
            coinView = itemView.findViewById(R.id.iv_jinbi);

        }
    }
}
