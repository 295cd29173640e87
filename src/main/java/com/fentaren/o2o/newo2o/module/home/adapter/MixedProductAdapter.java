/*
 * Shows recommended items in a RecyclerView with one layout for the whole adapter, chosen by the
 * viewType passed at construction rather than per row. onCreateViewHolder inflates either the
 * product layout or the lottery layout. onBindViewHolder loads the image, the optional tag icon
 * and the name, then a price whose format and icons depend on the view type and on bean fields.
 * addAll and clear change the list and send the matching notifications.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品列表，viewType 0 为普通商品布局，2 为房间，其余为抽奖布局
 */

public class MixedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<RecommandProductBean> products;
    /**
     * Fixed for the adapter's life, and 0 when the two-argument constructor is used.
     */
    private int viewType = 0;

    public MixedProductAdapter(Context context, List<RecommandProductBean> products) {
        this.context = context;
        this.products = products;
    }

    public MixedProductAdapter(Context context, List<RecommandProductBean> products, int viewType) {
        this.context = context;
        this.products = products;
        this.viewType = viewType;
    }

    /**
     * Appends to the current list, which may be the caller's own list. For example, 10 rows plus 5
     * new ones send an insert notice for positions 10 to 14. An empty list adds nothing, so addAll
     * returns false and no notice is sent. When there is no list yet, a new one is made and every
     * row is redrawn.
     */
    public void addAll(List<RecommandProductBean> list) {
        if (products != null) {
            int lastIndex = products.size();
            if (this.products.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
        } else {
            products = new ArrayList<>();
            products.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument from RecyclerView is ignored. Only type 0 gets the product layout,
        // and type 2 shares the lottery layout with every other non-zero value.
        View view = LayoutInflater.from(context)
                .inflate(this.viewType == 0 ? R.layout.layout_product_recommand_item :
                        R.layout.layout_choujiang_recommand_item, parent, false);
        // Only the product layout gets the white background.
        if (this.viewType == 0)
            view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        return new MixedProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MixedProductViewHolder viewHolder = (MixedProductViewHolder) holder;
        // Formats with two decimals, e.g. 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);

        ImageView imageView = viewHolder.productImage;
        // For non-zero types the image view is cast to RoundCornerImageView, so iv_product_img in
        // the lottery layout must be that class or the cast throws. Room rows load getRoomPic and
        // all other rows load getGoodsImg.
        if (viewType == 0) {
            Glide.with(context).load(products.get(position).getGoodsImg()).apply(requestOptions).into(imageView);
        } else if (viewType == 2) {
            RoundCornerImageView roundImageView = (RoundCornerImageView) imageView;
            roundImageView.setRadius(context.getResources().getDimensionPixelSize(R.dimen.x6),true);
            Glide.with(context).load(products.get(position).getRoomPic()).apply(requestOptions).into(roundImageView);
        } else {
            RoundCornerImageView roundImageView = (RoundCornerImageView) imageView;
            roundImageView.setRadius(context.getResources().getDimensionPixelSize(R.dimen.x6),true);
            Glide.with(context).load(products.get(position).getGoodsImg()).apply(requestOptions).into(roundImageView);
        }

        // The tag name decides visibility, while the picture comes from the tag URL. GONE is set
        // explicitly because a recycled holder may still show an earlier row's tag.
        if (!TextUtils.isEmpty(products.get(position).getTagName())) {
            viewHolder.tagIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(products.get(position).getTagUrl()).into(viewHolder.tagIcon);
        } else {
            viewHolder.tagIcon.setVisibility(View.GONE);
        }

        // Room rows (type 2) show the room type as their description, and all other rows show the
        // goods name.
        viewHolder.productDesc.setText(viewType == 2 ? products.get(position).getRoomType() : products.get(position).getGoodsName());
        // The price branches are tested in order, so a room row never reaches the health check or
        // the type 405 check. Each branch sets all three icon views, because a recycled holder
        // keeps whatever the last row left visible.
        if (viewType == 2) {
            viewHolder.dollarIcon.setVisibility(View.VISIBLE);
            viewHolder.jifenText.setVisibility(View.GONE);
            viewHolder.hjifenText.setVisibility(View.GONE);
            // The room price is shown exactly as the bean's string, with no formatting.
            viewHolder.discountPrice.setText(products.get(position).getCommonPrice());
        } else if(products.get(position).getIsHealth() == 1){
            viewHolder.dollarIcon.setVisibility(View.GONE);
            viewHolder.jifenText.setVisibility(View.GONE);
            viewHolder.hjifenText.setVisibility(View.VISIBLE);
            // Formats as a whole number with DecimalFormat's default half-even rounding, e.g. 99.6
            // becomes "100".
            DecimalFormat df1 = new DecimalFormat("0");
            viewHolder.discountPrice.setText(df1.format(products.get(position).getCurrentPrice()));
        }else if(products.get(position).getFirstGoodsTypeId() == 405){
            viewHolder.dollarIcon.setVisibility(View.GONE);
            viewHolder.jifenText.setVisibility(View.VISIBLE);
            viewHolder.hjifenText.setVisibility(View.GONE);
            DecimalFormat df1 = new DecimalFormat("0");
            // getSaleType must not be null here, since equals is called on it. "1" selects the
            // sale price and any other value selects the current price.
            if(products.get(position).getSaleType().equals("1")){
                viewHolder.discountPrice.setText(df1.format(products.get(position).getSalePrice()));
            }else{
                viewHolder.discountPrice.setText(df1.format(products.get(position).getCurrentPrice()));
            }
        }else {
            viewHolder.dollarIcon.setVisibility(View.VISIBLE);
            viewHolder.jifenText.setVisibility(View.GONE);
            viewHolder.hjifenText.setVisibility(View.GONE);
            // Uses the same sale-type rule but with two decimals, e.g. a sale price of 8 shows as
            // "8.00".
            String currentPrice = (products.get(position).getSaleType().equals("1"))
                    ? (df.format(products.get(position).getSalePrice()))
                    : (df.format(products.get(position).getCurrentPrice()));
            viewHolder.discountPrice.setText(currentPrice);

        }

    }

    @Override
    public int getItemCount() {
        if (products != null)
            return products.size();
        return 0;
    }

    /**
     * One holder class serves both layouts, so each view below is looked up by the same id
     * whichever layout was inflated.
     */
    class MixedProductViewHolder extends RecyclerView.ViewHolder {

        private final ImageView productImage;
        private final TextView productDesc;
        private final TextView discountPrice;
        private final TextView jifenText;
        private final TextView hjifenText;
        private final ImageView dollarIcon;
        private final ImageView tagIcon;

        public MixedProductViewHolder(View view) {
            super(view);
            productDesc = view.findViewById(R.id.tv_product_des);
            discountPrice = view.findViewById(R.id.tv_discount_price);
            jifenText = view.findViewById(R.id.tv_jifen);
            hjifenText = view.findViewById(R.id.tv_hjifen);
            productImage = view.findViewById(R.id.iv_product_img);
            dollarIcon = view.findViewById(R.id.iv_dollar);
            tagIcon = view.findViewById(R.id.iv_tag);
        }
    }

}
