/*
 * Shows a list of products, one row per ProductBean, with its image, an optional tag badge, its
 * name and a two-decimal price whose last two digits get their own text style. The product list is
 * kept by reference: it comes in through the constructor, setData or addAll, and onBindViewHolder
 * reads it by position on every bind. For a product with specs, the price comes from the first
 * spec with a bought count above zero, or from the first spec when no spec has one. bindSkuPrice
 * then picks between the VIP, sale and current price. A product without specs uses its own current
 * price.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClassifyProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, and may be null; getItemCount then reports 0 and addAll
     * builds a fresh list.
     */
    private List<ProductBean> products;
    private final Context context;

    public ClassifyProductAdapter(Context context, List<ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Appends after the current last item and reports only the new range, so existing rows are not
     * rebound; e.g. 10 held plus 5 new notifies positions 10 to 14. An empty addition makes addAll
     * return false, so nothing is notified, and a null argument throws. With no list held yet, a
     * new list is built and the whole set is refreshed.
     */
    public void addAll(List<ProductBean> list) {
        if (products != null) {
            int lastIndex = products.size();
            if (products.addAll(list)) {
                notifyItemRangeInserted(lastIndex, list.size());
            }
        } else {
            products = new ArrayList<>();
            products.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored. Otherwise the list held now is emptied before the new one takes
     * its place, so a list must already be held, and a caller that still keeps the old list sees
     * it empty.
     */
    public void setData(List<ProductBean> list) {
        if (list != null) {
            this.products.clear();
            this.products = list;
            notifyDataSetChanged();
        }
    }

    //清空数据
    public void clear() {
        // Empties the held list object in place, so a caller sharing it sees it emptied too; does
        // nothing when no list is held.
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The row is inflated against the parent for its layout params but left unattached, as
     * RecyclerView expects, and is given a white background.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.classify_details_product_item, parent, false);
        view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        return new ClassifyViewHolder(view);
    }

    /**
     * Every view a product can change is set on each bind, because recycled rows would otherwise
     * keep the previous product's tag, hints or price.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClassifyViewHolder viewHolder = (ClassifyViewHolder) holder;
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context).load(products.get(position).getImg())
                .apply(options)
                .into(viewHolder.productImage);

        // The tag badge is shown only when the product has a tag name, and its image is loaded
        // from the tag URL.
        if (!TextUtils.isEmpty(products.get(position).getTagName())) {
            viewHolder.tagImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(products.get(position).getTagUrl()).into(viewHolder.tagImage);
        } else {
            viewHolder.tagImage.setVisibility(View.GONE);
        }
        boolean hasData = false;
        // Scans the specs in order and prices the row from the first one with a bought count above
        // zero; e.g. with bought counts 0, 3, 5 the second spec is used.
        if (products.get(position).getSku() != null && products.get(position).getSku().size() > 0) {
            for (int i = 0; i < products.get(position).getSku().size(); i++) {
                if (products.get(position).getSku().get(i).getBought() > 0) {
                    bindSkuPrice(position, viewHolder, i);
                    hasData = true;
                    break;
                }
            }
            // No spec has been bought, so the first spec prices the row.
            if (!hasData) {
                bindSkuPrice(position, viewHolder, 0);
            }
        } else {
            // Without specs there is no VIP price, so the VIP hint and the struck-through original
            // price are hidden.
            viewHolder.vipHint.setVisibility(View.GONE);
            viewHolder.originalPrice.setVisibility(View.GONE);
            DecimalFormat df = new DecimalFormat("0.00");
            String price = df.format(products.get(position).getCurrentPrice());
            SpannableString ss = new SpannableString(price);
            // The span covers the last two characters, which under the 0.00 pattern are the two
            // decimal digits; e.g. 12.5 becomes 12.50 and only 50 gets the price_text style.
            ss.setSpan(new TextAppearanceSpan(context, R.style.price_text), price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.discountPrice.setText(ss);
        }
        // The strike-through flag is ORed into the dollar view's paint on every bind.
        viewHolder.normalDollar.getPaint().setFlags(viewHolder.normalDollar.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.productDesc.setText(products.get(position).getName());
    }

    /**
     * 单个规格，绑定规格价格数据
     */
    private void bindSkuPrice(int position, ClassifyViewHolder viewHolder, int skuCount) {
        // Both VIP views are hidden first, so only the VIP branch below shows them again. skuCount
        // is used as the index into the product's spec list and must lie within it.
        viewHolder.vipHint.setVisibility(View.GONE);
        viewHolder.originalPrice.setVisibility(View.GONE);
        ProductBean info = products.get(position);
        String price = "";
        ProductBean.SkuBean sku = products.get(position).getSku().get(skuCount);
        // A non-zero VIP discount switches to VIP pricing. The hint shows the discount times ten
        // followed by the vip_hint text (0.5 shows as 5.0), the spec's current price appears
        // struck through after a yen sign, and the VIP discount price is the price shown.
        if (sku.getVipDiscount() != 0) {
            viewHolder.vipHint.setVisibility(View.VISIBLE);
            viewHolder.originalPrice.setVisibility(View.VISIBLE);
            viewHolder.vipHint.setText((sku.getVipDiscount() * 10.0) + context.getResources().getString(R.string.vip_hint));
            viewHolder.originalPrice.setText("\u00A5" + sku.getCurrentPrice());
            viewHolder.originalPrice.setPaintFlags(viewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            price = sku.getVipDiscountPrice() + "";
        } else {
            // Without a VIP discount, sale type 1 shows the spec's sale price and any other sale
            // type shows its current price.
            if (info.getSaleType() == 1) {
                price = sku.getSalePrice();
            } else {
                price = sku.getCurrentPrice();
            }
        }
        // An empty price string is shown as 0.00. A null or non-numeric price would make equals or
        // parseFloat throw, so spec prices must be numeric text.
        if (price.equals("")) {
            price = "0.00";
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // The price is parsed as a float and formatted again to exactly two decimals before its
        // last two characters are styled, as in the no-spec branch.
        String newPrice = df.format(Float.parseFloat(price));
        SpannableString ss = new SpannableString(newPrice);
        ss.setSpan(new TextAppearanceSpan(context, R.style.price_text), newPrice.length() - 2, newPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.discountPrice.setText(ss);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (products != null) {
            return products.size();
        } else {
            return 0;
        }
    }

    /**
     * 创建ViewHolder
     */
    class ClassifyViewHolder extends RecyclerView.ViewHolder {

        private final TextView productDesc;
        private final TextView discountPrice;
        private final TextView normalPrice;
        private final TextView normalDollar;
        private final TextView vipHint;
        private final TextView originalPrice;
        private final ImageView productImage;
        private final ImageView tagImage;
        private final View separator;

        public ClassifyViewHolder(View view) {
            super(view);
            productDesc = (TextView) view.findViewById(R.id.tv_product_des);
            discountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
            normalPrice = (TextView) view.findViewById(R.id.tv_normal_price);
            normalDollar = (TextView) view.findViewById(R.id.tv_normal_dollar);
            vipHint = (TextView) view.findViewById(R.id.tv_vip_hint);
            originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
            productImage = (ImageView) view.findViewById(R.id.iv_product_img);
            tagImage = (ImageView) view.findViewById(R.id.iv_tag);
            separator = view.findViewById(R.id.view_seperator);
        }
    }
}
