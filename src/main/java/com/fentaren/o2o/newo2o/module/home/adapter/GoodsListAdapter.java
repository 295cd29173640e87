/*
 * Shows a list of products, one row per ProductBean, with its image, its name and its current
 * price formatted to two decimals, where the last two digits get the price_text style. The list is
 * kept by reference, filled through the constructor or addAll, emptied with clear, and read by
 * position on each bind. Only the first two rows show the separator view.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * May be null; it counts as empty until addAll builds a list.
     */
    private List<ProductBean> products;

    public GoodsListAdapter(Context context, List<ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Reports only the appended range, e.g. 4 held plus 6 new notifies positions 4 to 9. An empty
     * addition notifies nothing, and a null argument throws. With no list held yet, a new list is
     * built and the whole set is refreshed.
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

    //清空数据
    public void clear() {
        // Empties the held list object itself, which a caller may share; does nothing when no list
        // is held.
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent but unattached, and given a white background.
        View view = LayoutInflater.from(context).inflate(R.layout.goods_list_recycler_item, parent, false);
        view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context).load(products.get(position).getImg())
                .apply(options).into(viewHolder.productImage);

        // Under the 0.00 pattern the last two characters are the decimal digits, so 3 shows as
        // 3.00 and the span styles only 00.
        DecimalFormat df = new DecimalFormat("0.00");
        String price = df.format(products.get(position).getCurrentPrice());
        SpannableString ss = new SpannableString(price);
        ss.setSpan(new TextAppearanceSpan(context, R.style.price_text), price.length() - 2, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.discountPrice.setText(ss);
        // Strike-through is added to the existing paint flags.
        viewHolder.normalDollar.getPaint().setFlags(viewHolder.normalDollar.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.productDesc.setText(products.get(position).getName());

        // The separator is set both ways on every bind, since a recycled row from position 0 or 1
        // would otherwise keep showing it.
        if (position == 0 || position == 1) {
            viewHolder.separator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.separator.setVisibility(View.GONE);
        }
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
    class GoodsViewHolder extends RecyclerView.ViewHolder {

        private final TextView productDesc;
        private final TextView discountPrice;
        private final TextView normalPrice;
        private final TextView normalDollar;
        private final ImageView productImage;
        private final View separator;

        /**
         * Each view is looked up once per inflated row, by id in goods_list_recycler_item.
         */
        public GoodsViewHolder(View view) {
            super(view);
            productDesc = (TextView) view.findViewById(R.id.tv_product_des);
            discountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
            normalPrice = (TextView) view.findViewById(R.id.tv_normal_price);
            normalDollar = (TextView) view.findViewById(R.id.tv_normal_dollar);
            productImage = (ImageView) view.findViewById(R.id.iv_product_img);
            separator = view.findViewById(R.id.view_seperator);
        }
    }
}
