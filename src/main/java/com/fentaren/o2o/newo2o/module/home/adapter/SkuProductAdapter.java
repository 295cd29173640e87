/*
 * Binds ProductBean items into goods_list_recycler_item rows of a RecyclerView, each row showing
 * one SKU's price, title and sold count. onBindViewHolder loads the image, puts an icon before the
 * name for products with isHealth or isOwn equal to 1, picks the first SKU with a positive bought
 * count (else SKU 0) and hands it to bindSku. Products without SKUs use the product-level current
 * price instead. Both paths handle three price cases: health products, products whose first goods
 * type id is 405, and all others with the dollar icon and styled decimals.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.listener.ItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SkuProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<ProductBean> products;
    private ItemClickListener itemClickListener;

    public SkuProductAdapter(Context context, List<ProductBean> data) {
        this.context = context;
        products = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.goods_list_recycler_item, parent, false);
        view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        SkuViewHolder skuViewHolder = (SkuViewHolder) holder;

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context).load(products.get(position).getImg()).apply(options).into(skuViewHolder.productImage);

        DecimalFormat df = new DecimalFormat("0.00");
        // Health takes precedence over isOwn when both are 1; each icon travels as an ImageSpan
        // placed ahead of a tab and the name.
        if (products.get(position).getIsHealth() == 1) {
            com.span.text.SpanBuilder builder = new com.span.text.SpanBuilder("ImageSpan", new ImageSpan(context, R.mipmap.djk_bq), 0).append("\t" + products.get(position).getName());
            skuViewHolder.productDesc.setText(builder);
        } else if (products.get(position).getIsOwn() == 1) {
            com.span.text.SpanBuilder builder = new com.span.text.SpanBuilder("ImageSpan", new ImageSpan(context, R.mipmap.pic_self), 0).append("\t" + products.get(position).getName());
            skuViewHolder.productDesc.setText(builder);
        }else {
            skuViewHolder.productDesc.setText(products.get(position).getName());
        }

        // Hidden by default on each bind so a recycled row does not keep it; only health products
        // turn it back on.
        skuViewHolder.hJifenText.setVisibility(View.GONE);
        // show the first bought SKU, otherwise the first SKU
        boolean isBand = true;
        if (products.get(position).getSku() != null && products.get(position).getSku().size() > 0) {
            for (int i = 0; i < products.get(position).getSku().size(); i++){
                if (products.get(position).getSku().get(i).getBought() > 0){
                    bindSku(position, skuViewHolder, i, df);
                    isBand = false;
                    break;
                }
            }
            if (isBand)
            bindSku(position, skuViewHolder, 0, df);
        } else {
            // Without SKUs the SKU title, sold count and deduction note are cleared, and the price
            // comes from the product itself.
            skuViewHolder.skuText.setText("");
            skuViewHolder.soldCount.setText("");
            skuViewHolder.jifenAvailable.setVisibility(View.GONE);
            if(products.get(position).getIsHealth() == 1){
                skuViewHolder.dollarIcon.setVisibility(View.GONE);
                skuViewHolder.jifenText.setVisibility(View.GONE);
                skuViewHolder.hJifenText.setVisibility(View.VISIBLE);
                // DecimalFormat("0") rounds half-even, so 12.5 shows 12 and 13.5 shows 14.
                DecimalFormat df1 = new DecimalFormat("0");
                skuViewHolder.discountPrice.setText(df1.format(products.get(position).getCurrentPrice()));
            }else if (products.get(position).getFirstGoodsTypeId() == 405) {
                skuViewHolder.dollarIcon.setVisibility(View.GONE);
                skuViewHolder.jifenText.setVisibility(View.VISIBLE);
                DecimalFormat df1 = new DecimalFormat("0");
                skuViewHolder.discountPrice.setText(df1.format(products.get(position).getCurrentPrice()));
            } else {
                skuViewHolder.dollarIcon.setVisibility(View.VISIBLE);
                skuViewHolder.jifenText.setVisibility(View.GONE);
                String curPrice = df.format(products.get(position).getCurrentPrice());
                SpannableString ss = new SpannableString(curPrice);
                // The "0.00" pattern always leaves two decimals, so the span styles exactly those:
                // 12.5 becomes "12.50" with "50" in price_text style.
                ss.setSpan(new TextAppearanceSpan(context, R.style.price_text), curPrice.length() - 2, curPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                skuViewHolder.discountPrice.setText(ss);
            }
        }

        // Listeners are attached only when one was set before binding, and they capture this
        // bind's position; a long press calls the same onClick and returns true, consuming the
        // event.
        if (itemClickListener != null) {
            skuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onClick(view, position);
                }
            });

            skuViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemClickListener.onClick(view, position);
                    return true;
                }
            });
        }

    }

    /**
     * Fills price, deduction note and SKU text from SKU i of the product at position; the caller
     * ensures that SKU exists.
     */
    private void bindSku(int position, SkuViewHolder skuViewHolder, int i, DecimalFormat df) {
        ProductBean.SkuBean skuBean = products.get(position).getSku().get(i);
        if (products.get(position).getIsHealth() == 1) {
            skuViewHolder.dollarIcon.setVisibility(View.GONE);
            skuViewHolder.jifenText.setVisibility(View.GONE);
            skuViewHolder.hJifenText.setVisibility(View.VISIBLE);
            DecimalFormat df1 = new DecimalFormat("0");
            // Health products show the SKU's integralUseHratio rounded to a whole number instead
            // of a price.
            skuViewHolder.discountPrice.setText(df1.format(skuBean.getIntegralUseHratio()));
        } else if(products.get(position).getFirstGoodsTypeId() == 405){
            skuViewHolder.dollarIcon.setVisibility(View.GONE);
            skuViewHolder.jifenText.setVisibility(View.VISIBLE);
            // Type 405 parses the SKU's current price string as float and truncates it: "59.90"
            // shows 59; a non-numeric string makes parseFloat throw.
            skuViewHolder.discountPrice.setText((int)Float.parseFloat(skuBean.getCurrentPrice()) + "");
        } else {
            skuViewHolder.dollarIcon.setVisibility(View.VISIBLE);
            skuViewHolder.jifenText.setVisibility(View.GONE);
            // The SKU's price string is shown as given with its last two characters in price_text
            // style, so "99.00" styles "00"; a string under two characters gives a negative span
            // start and setSpan throws.
            String curPrice = skuBean.getCurrentPrice();
            SpannableString ss = new SpannableString(curPrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.price_text), curPrice.length() - 2, curPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            skuViewHolder.discountPrice.setText(ss);
        }

        if(products.get(position).getIsHealth() == 1){
            skuViewHolder.jifenAvailable.setVisibility(View.GONE);
        }else if (skuBean.getUseScore() == 1 && skuBean.getIntegralUseRatio() != 0) {
            skuViewHolder.jifenAvailable.setVisibility(View.VISIBLE);
            skuViewHolder.jifenAvailable.setText(context.getResources().getString(R.string.fudou_dikou) + skuBean.getIntegralUseRatio() + context.getResources().getString(R.string.yuan));
        } else {
            skuViewHolder.jifenAvailable.setVisibility(View.GONE);
        }
        skuViewHolder.skuText.setText(skuBean.getSkuTitle());
        // The sold count is product-wide, from getBuyCountMax, not from the chosen SKU.
        skuViewHolder.soldCount.setText("已售" + products.get(position).getBuyCountMax() + "件");
    }

    @Override
    public int getItemCount() {
        if (products == null || products.size() == 0) {
            return 0;
        } else {
            return products.size();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Appends and reports only the inserted range: from 8 items, adding 4 notifies insertion at 8
     * for 4. An empty input skips the notice; a null list is replaced by a new ArrayList and fully
     * refreshed.
     */
    public void addAll(List<ProductBean> products){
        if(this.products != null){
            int count = this.products.size();
            if(this.products.addAll(products)){
                notifyItemRangeInserted(count, products.size());
            }
        }else {
            this.products = new ArrayList<>();
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<ProductBean> getData(){
        return products;
    }

    /**
     * Empties the stored list in place, which is also the list given to the constructor; nothing
     * happens when it is null.
     */
    public void clear(){
        if(products != null){
            products.clear();
            notifyDataSetChanged();
        }
    }

    class SkuViewHolder extends RecyclerView.ViewHolder {
        private final TextView productDesc;
        private final TextView discountPrice;
        private final ImageView productImage;
        private final ImageView dollarIcon;
        private final View separatorView;
        private final TextView jifenText;
        private final TextView hJifenText;
        private final TextView skuText;
        private final TextView jifenAvailable;
        private final TextView soldCount;

        public SkuViewHolder(View view) {
            super(view);
            productDesc = (TextView) view.findViewById(R.id.tv_product_des);
            discountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
            productImage = (ImageView) view.findViewById(R.id.iv_product_img);
            dollarIcon = (ImageView) view.findViewById(R.id.iv_dollar);
            separatorView = view.findViewById(R.id.view_seperator);
            jifenText = (TextView) view.findViewById(R.id.tv_jifen);
            hJifenText = (TextView) view.findViewById(R.id.tv_hjifen);
            skuText = (TextView) view.findViewById(R.id.tv_sku);
            jifenAvailable = (TextView) view.findViewById(R.id.tv_jifen_available);
            soldCount = (TextView) view.findViewById(R.id.tv_sold_count);
        }
    }
}
