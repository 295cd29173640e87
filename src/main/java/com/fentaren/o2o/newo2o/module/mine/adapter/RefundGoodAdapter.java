/*
 * Fills a row for each RefundGood in a list: the product image loaded with Glide, the name capped
 * at two lines, the spec text and the quantity written as "x" plus the number. A tap on a row
 * opens the product detail screen for that good's id. getView also works when called by hand with
 * a null convertView, which is how RefundOrderAdapter uses it to build plain child views, with a
 * fresh row inflated each time.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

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
import com.fentaren.o2o.newo2o.module.mine.bean.RefundGood;
import com.fentaren.o2o.newo2o.module.mine.view.EllipsizingTextView;

import java.util.List;

public class RefundGoodAdapter extends BaseAdapter {

    private Context context;
    //商品数据
    private List<RefundGood> goods;

    class RefundGoodHolder{
        //商品图片
        ImageView image;
        //商品名
        EllipsizingTextView nameView;
        TextView specView;
        //商品数量
        TextView numView;
    }

    public RefundGoodAdapter(Context context, List<RefundGood> goods){
        this.goods = goods;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return goods != null ? goods.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return goods != null ? goods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RefundGoodHolder holder = null;
        View v = convertView;
        // Inflates and looks up the child views only for a new row. A recycled row gets its cached
        // holder back from the tag set below.
        if(convertView == null){
            holder = new RefundGoodHolder();
            // The parent is null here, so the item layout's root is inflated with no parent to
            // supply layout params.
            v = LayoutInflater.from(context).inflate(R.layout.item_refund_good_layout, null);
            holder.image = v.findViewById(R.id.img_icon);
            holder.nameView = v.findViewById(R.id.tv_good_name);
            holder.specView = v.findViewById(R.id.tv_good_spec);
            holder.numView = v.findViewById(R.id.tv_good_num);
            v.setTag(holder);
        } else{
            holder = (RefundGoodHolder) v.getTag();
        }

        RefundGood good = goods.get(position);
        Glide.with(context).load(good.getImage()).into(holder.image);
        holder.nameView.setMaxLines(2);
        holder.nameView.setText(good.getGoodsName());
        // The quantity gets an "x" in front, so a number of 3 shows as "x3".
        holder.numView.setText("x"+good.getNumber());
        holder.specView.setText(good.getPdtDest());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The good is read again from the list when the tap happens. Integer.valueOf
                // throws NumberFormatException if the id is null or not a decimal integer, for
                // example "12a".
                String id = goods.get(position).getGoodsId();
                ProductDetailsActivity.actionStart(context, Integer.valueOf(id).intValue());
            }
        });
        return v;
    }
}
