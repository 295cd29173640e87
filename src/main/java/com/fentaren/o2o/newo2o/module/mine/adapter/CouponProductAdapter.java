/*
 * Shows goods summaries in a RecyclerView. Each row has an image loaded by Glide, the name, the
 * current price and a buy area. Tapping the buy area reports the row's position to an
 * OnProductBuyListener, so the caller resolves that position against its own list. One
 * RequestOptions built in the constructor is shared by every image load.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsSummary;

import java.text.NumberFormat;
import java.util.List;

public class CouponProductAdapter extends RecyclerView.Adapter<CouponProductAdapter.ProductViewHolder> {

    private Context context;
    private List<GoodsSummary> products;
    private LayoutInflater inflater;
    private NumberFormat priceFormat;
    /**
     * Shared by every bind so each image gets the same center crop, placeholder and disk caching
     * without rebuilding options.
     */
    RequestOptions requestOptions;

    OnProductBuyListener listener;

    public void setListener(OnProductBuyListener listener) {
        this.listener = listener;
    }

    public CouponProductAdapter(Context context, List<GoodsSummary> products) {
        this.context=context;
        this.products=products;
        inflater = LayoutInflater.from(context);
        priceFormat = NumberFormat.getInstance();
        // DiskCacheStrategy.ALL caches both the downloaded data and the transformed resource, so
        // rebinding a scrolled-back row can load from disk.
        requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.spxq_zwt_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.coupon_product_item, parent, false);
        ProductViewHolder productViewHoder = new ProductViewHolder(view);
        return productViewHoder;
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

        GoodsSummary product = products.get(position);
        Glide.with(context)
                .load(product.getImg())
                .apply(requestOptions)
                .into(holder.productImage);
        holder.nameText.setText(product.getName());
        holder.priceText.setText(product.getCurrentPrice());
        // The position is captured at bind time and the listener is checked only on click; a
        // missing listener makes the tap do nothing.
        holder.buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.gotoBuy(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return products == null ? 0 : products.size();
    }

    /**
     * Reports only the adapter position of the buy tap, so the implementer must index the same
     * list the adapter shows.
     */
    public interface OnProductBuyListener {
        void gotoBuy(int position);
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView nameText;
        TextView priceText;
        LinearLayout buyLayout;

        public ProductViewHolder(View view) {
            super(view);
            productImage = view.findViewById(R.id.iv_product_img);
            nameText = view.findViewById(R.id.tv_product_name);
            priceText = view.findViewById(R.id.tv_sale_price);
            buyLayout = view.findViewById(R.id.ll_goto_buy);
        }
    }
}
