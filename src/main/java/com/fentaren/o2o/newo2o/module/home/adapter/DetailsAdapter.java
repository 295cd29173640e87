/*
 * Shows a category's detail page as a vertical list of groups, each row holding its own two-column
 * product grid in an LRecyclerView with a title header and an empty footer. Every bind builds a
 * fresh ClassifyProductAdapter and wrapper for that group's goods, and a tap on a product opens
 * ProductDetailsActivity with its id. setData replaces the groups and addData appends to them, and
 * both redraw the whole list.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.bean.ClassifyDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;

import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * May be null, in which case getItemCount reports 0.
     */
    private List<ClassifyDetailsModel.DataBean.ContentVOListBean> groups;

    public DetailsAdapter(Context context, List<ClassifyDetailsModel.DataBean.ContentVOListBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * A null list is ignored and the current groups stay. Otherwise the old list is cleared and
     * the new list object itself is kept, so later addData calls append into the caller's list.
     */
    public void setData(List<ClassifyDetailsModel.DataBean.ContentVOListBean> chatDatas) {
        if (chatDatas != null) {
            groups.clear();
            groups = chatDatas;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the held list in place and redraws every row rather than only the new range.
     */
    public void addData(List<ClassifyDetailsModel.DataBean.ContentVOListBean> beanList) {
        groups.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new DetailsViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.classify_details_recycler_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailsViewHolder ccvh = (DetailsViewHolder) holder;
        ClassifyDetailsModel.DataBean.ContentVOListBean bean = groups.get(position);


        // A new inner adapter is built on each bind, so a recycled row never shows the previous
        // group's goods.
        final List<ProductBean> goods = bean.getGoodsVOList();
        ClassifyProductAdapter adapter = new ClassifyProductAdapter(context, goods);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        //添加尾部
        CommonFooter footerView = new CommonFooter(context, R.layout.recyclerview_empty_footer);
        mLRecyclerViewAdapter.addFooterView(footerView);

        View headerView = new CommonHeader(context, R.layout.classify_details_title_head_layout);
        TextView tvTitle = headerView.findViewById(R.id.tv_title);
        tvTitle.setText(groups.get(position).getTitle());
        mLRecyclerViewAdapter.addHeaderView(headerView);
        // The position here indexes goods directly, and goods is captured per bind, so each row
        // opens its own products.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductBean productBean = goods.get(position);
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("goods_id", productBean.getId());
                context.startActivity(intent);
            }
        });
        ccvh.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // 复用的列表只添加一次分割线
        if (ccvh.recyclerView.getTag() == null || !((boolean) ccvh.recyclerView.getTag())) {
            GridItemDecoration decoration = new GridItemDecoration.Builder(context)
                    .setHorizontal(R.dimen.seperator_size_y6)
                    .setVertical(R.dimen.seperator_size_x6)
                    .setColorResource(R.color.home_frag_bg)
                    .build();
            ccvh.recyclerView.addItemDecoration(decoration);

        }
        // The tag marks that this view already owns the decoration; without it each rebind would
        // stack another decoration and widen the gaps.
        ccvh.recyclerView.setTag(true);
        ccvh.recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Refresh and load-more are turned off because the inner grid only shows the goods already
        // in the group.
        ccvh.recyclerView.setPullRefreshEnabled(false);
        ccvh.recyclerView.setLoadMoreEnabled(false);

    }

    @Override
    public int getItemCount() {
        if (groups != null)
            return groups.size();
        else
            return 0;
    }

    /**
     * Holds the nested product list of one group row.
     */
    class DetailsViewHolder extends RecyclerView.ViewHolder {

        private final LRecyclerView recyclerView;

        public DetailsViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.lrcyc_item);
        }
    }
}
