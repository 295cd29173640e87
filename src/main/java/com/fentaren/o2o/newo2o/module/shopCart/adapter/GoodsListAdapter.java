/*
 * Adapter for a ListView of goods priced in "健康福豆". Each row shows the image loaded with Glide,
 * the name, a quantity such as "x3", the spec, the per-item price and the supplier name. Tapping a
 * row opens product details through ProductDetailsActivity.actionStart with that good's id.
 * setmList swaps the backing list and refreshes the view.
 */
package com.fentaren.o2o.newo2o.module.shopCart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.shopCart.bean.HGoodModel;

import java.util.List;

/**
 * 福豆商品列表Adapter
 */
public class GoodsListAdapter extends BaseAdapter {

    private Context context;
    private List<HGoodModel> goods;

    public GoodsListAdapter(Context context, List<HGoodModel> goods) {
        this.goods = goods;
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws; passing null empties the view, since getCount then
     * returns 0.
     */
    public void setmList(List<HGoodModel> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any position.
        if (goods != null) {
            return goods.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (goods != null) {
            return goods.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // A holder is built only on first inflation; recycled views reuse the one stored in the
        // tag.
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_item_h, null);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            holder.goodsNum = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.goodsSpec = (TextView) convertView.findViewById(R.id.tv_good_spec);
            holder.supplierName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        final HGoodModel good = goods.get(position);
        Glide.with(context).load(good.getSkuImg()).into(holder.goodsImage);
        holder.goodsName.setText(good.getGoodsName());
        // The quantity is prefixed with "x", so a number of 3 shows as "x3".
        holder.goodsNum.setText("x" + good.getNumber());
        holder.goodsSpec.setText(good.getSkuTitle());
        holder.goodsPrice.setText(good.getPerHscore() + "健康福豆");
        holder.supplierName.setText(good.getSupplierName());
        // A new listener each bind captures this position's good, so a recycled row opens the
        // product it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailsActivity.actionStart(context, good.getGoodsId());
            }
        });
        return convertView;
    }

    class GoodsViewHolder {
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsNum;
        TextView goodsSpec;
        TextView supplierName;
    }
}
