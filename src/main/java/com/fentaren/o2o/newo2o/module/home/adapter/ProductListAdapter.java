/*
 * Binds ProductBean items into fu_goods_list_recycler_item rows of a RecyclerView. Each bind loads
 * the product image and an optional tag image with Glide, derives a price string from the first
 * SKU, then picks one of three layouts: health products show the first SKU's integralUseHratio
 * with the happy_dou label and an icon before the name, products with platform source 3 show a
 * sold count and the dollar icon, and all others show the price as a whole number with the jifen
 * label. setData swaps the list and redraws every row.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductBean> products;
    private Context context;

    public ProductListAdapter(Context context, List<ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Replaces the list reference and redraws all rows; a null list yields zero rows through
     * getItemCount.
     */
    public void setData(List<ProductBean> data) {
        products = data;
        notifyDataSetChanged();
    }

    public void addData(List<ProductBean> data) {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.fu_goods_list_recycler_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ProductViewHolder holder = (ProductViewHolder) viewHolder;

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context).load(products.get(i).getImg()).apply(options).into(holder.productImage);

        // The tag image is shown only when the tag name is non-empty and loads from getTagUrl;
        // setting GONE otherwise clears a recycled row's tag.
        if(!TextUtils.isEmpty(products.get(i).getTagName())){
            holder.tagImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(products.get(i).getTagUrl()).into(holder.tagImage);
        }else {
            holder.tagImage.setVisibility(View.GONE);
        }
        DecimalFormat df = new DecimalFormat("0");
        // skuPrice stays "0" with no SKUs; otherwise it is the first SKU's sale price when sale
        // type is 1 and its current price for any other type, turned into a string.
        String skuPrice = "0";
        if (products.get(i).getSku() != null && products.get(i).getSku().size() > 0){
            skuPrice = (products.get(i).getSaleType() == 1 ? products.get(i).getSku().get(0).getSalePrice() : products.get(i).getSku().get(0).getCurrentPrice()) + "";
        }
        holder.normalDollar.getPaint().setFlags(holder.normalDollar.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.productDesc.setText(products.get(i).getName());

        // Only positions 0 and 1 show the separator view.
        if (i == 0 || i == 1){
            holder.separatorView.setVisibility(View.VISIBLE);
        }else {
            holder.separatorView.setVisibility(View.GONE);
        }
        // These defaults are reset on every bind because rows are recycled; the branches below
        // then override them.
        holder.soldCount.setVisibility(View.GONE);
        holder.dollarIcon.setVisibility(View.GONE);
        holder.jifenText.setVisibility(View.VISIBLE);
        // Health is tested first, so a health product with platform source 3 still takes this
        // branch.
        if(isHealthProduct(products.get(i))){
            holder.jifenText.setText(context.getResources().getString(R.string.happy_dou));
            holder.freeShoppingIcon.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
            com.span.text.SpanBuilder builder = new com.span.text.SpanBuilder("ImageSpan", new ImageSpan(context, R.mipmap.djk_bq), 0).append("\t" + products.get(i).getName());
            holder.productDesc.setText(builder);
            // The price shown is the first SKU's integralUseHratio, or "0" without SKUs; skuPrice
            // is not used here.
            if (products.get(i).getSku() != null && products.get(i).getSku().size() > 0)
                holder.discountPrice.setText(products.get(i).getSku().get(0).getIntegralUseHratio() + "");
            else
                holder.discountPrice.setText("0");
        } else if(isThirdPartySource(products.get(i))){
            holder.soldCount.setVisibility(View.VISIBLE);
            // The count comes from the product's getBuyCountMax whatever the SKUs hold; the SKU
            // check only chooses between that and a fixed 0.
            if (products.get(i).getSku() != null && products.get(i).getSku().size() > 0)
                holder.soldCount.setText("已售" + products.get(i).getBuyCountMax() + "件");
            else
                holder.soldCount.setText("已售" + "0件");
            holder.freeShoppingIcon.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
            // skuPrice is shown unchanged here, decimals included.
            holder.discountPrice.setText(skuPrice);
            holder.productDesc.setText(products.get(i).getName());
            holder.jifenText.setVisibility(View.GONE);
            holder.dollarIcon.setVisibility(View.VISIBLE);
        } else {
            holder.jifenText.setText(context.getResources().getString(R.string.jifen));
            holder.freeShoppingIcon.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
            // Truncates toward zero through float: a skuPrice of "12.9" shows 12. A non-numeric
            // skuPrice makes parseFloat throw NumberFormatException.
            holder.discountPrice.setText((int)Float.parseFloat(skuPrice) + "");
            holder.productDesc.setText(products.get(i).getName());
        }
    }

    private boolean isThirdPartySource(ProductBean data){
        // Platform source 3 is the value that selects the sold-count layout.
        return data.getPlatformSource() == 3;
    }

    private boolean isHealthProduct(ProductBean data){
        return data.getIsHealth() == 1;
    }

    @Override
    public int getItemCount() {
        if (products == null)
            return 0;
        else
            return products.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder{
        private final TextView productDesc;
        private final TextView discountPrice;
        private final ImageView productImage;
        private final ImageView dollarIcon;
        private final View separatorView;
        private final TextView jifenText;
        private final ImageView freeShoppingIcon;
        private final ImageView tagImage;
        private final LinearLayout tagLayout;
        private final TextView soldCount;
        private final TextView normalDollar;
        private final TextView normalPrice;

        public ProductViewHolder(View view) {
            super(view);
            productDesc = (TextView) view.findViewById(R.id.tv_product_des);
            soldCount = (TextView) view.findViewById(R.id.tv_sold_count);
            discountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
            normalPrice = (TextView) view.findViewById(R.id.tv_normal_price);
            normalDollar = (TextView) view.findViewById(R.id.tv_normal_dollar);
            productImage = (ImageView) view.findViewById(R.id.iv_product_img);
            dollarIcon = (ImageView) view.findViewById(R.id.iv_dollar);
            separatorView = view.findViewById(R.id.view_seperator);
            jifenText = (TextView) view.findViewById(R.id.tv_jifen);
            freeShoppingIcon = (ImageView) view.findViewById(R.id.iv_free_shopping);
            tagImage = (ImageView) view.findViewById(R.id.iv_tag);
            tagLayout = (LinearLayout) view.findViewById(R.id.ll_tag);
        }
    }
}
