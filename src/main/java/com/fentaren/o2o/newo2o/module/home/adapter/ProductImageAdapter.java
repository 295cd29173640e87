/*
 * Shows one image per row in a product detail list. Each Integer in the list is loaded by Glide
 * into an ImageView, with a fixed placeholder. A null list counts as zero rows.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;

import java.util.List;

public class ProductImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Integer values go to Glide.load(Integer), which loads each one as an Android resource
     * id.
     */
    private final List<Integer> imageUrls ;
    private final Context context;

    public ProductImageAdapter(Context context, List<Integer> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ProductImageViewHolder(LayoutInflater.from(context).inflate(R.layout.product_details_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductImageViewHolder viewHolder = (ProductImageViewHolder) holder;
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        // The placeholder shows until the image for this position is loaded, so the previous row's
        // image does not stay visible.
        Glide.with(context).load(imageUrls.get(position)).apply(options).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        if (imageUrls != null) {
            return imageUrls.size();
        }
        return 0;
    }

    class ProductImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ProductImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_product_details);
        }
    }
}
