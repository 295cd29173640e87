package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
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

/**
 * 首页加载更多的商品
 *
 *
 */

public class HomeRecommendProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<ProductBean> products;

    public HomeRecommendProductAdapter(Context context, List<ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_recycler_recommand_product_item, parent, false);
        // The white background is set in code for every item view, whatever the layout declares.
        view.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder image shows while Glide loads the product picture.
        requestOptions.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(context).load(products.get(position).getImg()).apply(requestOptions).into(viewHolder.productImage);

        // The pattern always gives two decimals: 12.5 shows as 12.50 and 3 shows as 3.00.
        DecimalFormat df = new DecimalFormat("0.00");
        viewHolder.discountPrice.setText(df.format(products.get(position).getCurrentPrice()));
        viewHolder.normalPrice.getPaint().setFlags(viewHolder.normalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        viewHolder.productDesc.setText(products.get(position).getName());
    }

    @Override
    public int getItemCount() {
        if (products != null)
            return products.size();
        return 0;
    }

    /**
     * Appends the new items and notifies only the new rows, starting at the old end. For example,
     * 10 items plus 5 inserts positions 10 to 14. An empty list makes addAll return false, so
     * nothing is notified. A null list is replaced by a new one and every row is redrawn.
     */
    public void addAll(List<ProductBean> list) {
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

    /**
     * Empties the stored list in place, so the list handed to the constructor is cleared as well.
     */
    public void clear() {
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        private final ImageView productImage;
        private final TextView productDesc;
        private final TextView hotTag;
        private final TextView selfSellTag;
        private final TextView discountPrice;
        private final TextView normalPrice;

        private final TextView discountTag;

        public ProductViewHolder(View view) {
            super(view);
            hotTag = view.findViewById(R.id.tv_isHot);
            selfSellTag = view.findViewById(R.id.tv_self_sell);
            discountTag = view.findViewById(R.id.tv_isDiscount);
            productDesc = view.findViewById(R.id.tv_product_des);
            discountPrice = view.findViewById(R.id.tv_discount_price);
            normalPrice = view.findViewById(R.id.tv_normal_price);
            productImage = view.findViewById(R.id.iv_product_img);
        }
    }

}
