/*
 * Binds a list of advertisement beans into a RecyclerView, one ImageListView row per entry.
 * onCreateViewHolder inflates the row layout, and the holder looks up the ImageListView in it.
 * onBindViewHolder hands that view the whole bean, then sets a title whose colour is picked from
 * the row position. The list reference is shared with the caller and can be swapped through
 * setData.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.customView.ImageListView;

import java.util.List;

public class AdvertiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AdvertiseBean.DataBean.ListBean> adsList;

    public AdvertiseAdapter(Context context, List<AdvertiseBean.DataBean.ListBean> adsList) {
        this.context = context;
        this.adsList = adsList;
    }

    /**
     * Only replaces the reference and makes no notify call, so the rows refresh only once the
     * adapter is notified.
     */
    public void setData(List<AdvertiseBean.DataBean.ListBean> data) {
        adsList = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AdvertiseViewHolder holder = new AdvertiseViewHolder(LayoutInflater.from(context).
                inflate(R.layout.advs1_item_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdvertiseViewHolder viewholder = (AdvertiseViewHolder) holder;

        // The bean goes in first, then the title is set with a colour from the modulus chain
        // below, which tests 5, 4, 3 and 2 in that order. Position 0 or 10 gets advs_1, 8 gets
        // advs_5, 6 or 9 gets advs_4, and 2 or 14 gets advs_3. Every other position, such as 1 or
        // 7, falls through to advs_2, because any integer modulo 1 is 0.
        viewholder.imageList.setData(adsList.get(position));
        // 按位置选择标题颜色
        if (position % 5 == 0)
            viewholder.imageList.setTv_title(adsList.get(position).getTitle(), context.getResources().getColor(R.color.advs_1));
        else if (position % 4 == 0)
            viewholder.imageList.setTv_title(adsList.get(position).getTitle(), context.getResources().getColor(R.color.advs_5));
        else if (position % 3 == 0)
            viewholder.imageList.setTv_title(adsList.get(position).getTitle(), context.getResources().getColor(R.color.advs_4));
        else if (position % 2 == 0)
            viewholder.imageList.setTv_title(adsList.get(position).getTitle(), context.getResources().getColor(R.color.advs_3));
        else if (position % 1 == 0)
            viewholder.imageList.setTv_title(adsList.get(position).getTitle(), context.getResources().getColor(R.color.advs_2));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (adsList != null)
            return adsList.size();
        return 0;
    }

    /**
     * Keeps the ImageListView found under R.id.iv_advs1, so binding needs no lookup.
     */
    class AdvertiseViewHolder extends RecyclerView.ViewHolder {
        ImageListView imageList;

        public AdvertiseViewHolder(View itemView) {
            super(itemView);
            imageList = itemView.findViewById(R.id.iv_advs1);
        }
    }
}
