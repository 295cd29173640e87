/*
 * Shows article rows with a trimmed title, a formatted creation time and an image loaded by Glide.
 * setData swaps in a new list and addData appends to the current one, and both refresh every row.
 * The image placeholder comes from the int given to the constructor.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleListBean;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.List;

public class NewsContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ArticleListBean> articles;
    private Context context;
    /**
     * This value is handed to Glide's placeholder(int), which takes it as a drawable resource id.
     */
    private int imageSize;

    public NewsContentAdapter(Context context, List<ArticleListBean> mList, int imageSize) {
        this.context = context;
        this.articles = mList;
        this.imageSize = imageSize;
    }

    /**
     * Replaces the list reference and redraws every row, and a null list shows zero rows.
     */
    public void setData(List<ArticleListBean> mList) {
        this.articles = mList;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is currently set, so a list must have been given by the constructor
     * or setData first. Every row is redrawn instead of only the new range.
     */
    public void addData(List<ArticleListBean> mList) {
        articles.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsContentViewHolder viewHolder= new NewsContentViewHolder(LayoutInflater.from(context).inflate(R.layout.news_content_item_layout, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsContentViewHolder contentHolder = (NewsContentViewHolder) holder;
        // The title is trimmed so that leading or trailing whitespace from the data is not shown.
        String title = articles.get(position).getTitle().trim();
        contentHolder.titleView.setText(title);
        // The Long is unboxed when it is multiplied, so 1,500,000,000 becomes 1,500,000,000,000
        // before TimeUtils formats it.
        Long time = articles.get(position).getCreateTime();
        //换算成毫秒
        contentHolder.timeView.setText(TimeUtils.getYearMonthDayHour(time*1000));
        String url = articles.get(position).getImage();
        RequestOptions options = new RequestOptions();
        // The placeholder shows while the article image loads and replaces the previous row's
        // image in a recycled holder.
        options.placeholder(imageSize);
        Glide.with(context).load(url).apply(options).into(contentHolder.imageView);
    }

    @Override
    public int getItemCount() {
        if(articles !=null){
            return articles.size();
        }else{
            return 0;
        }
    }

    class NewsContentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;

        ImageView imageView;

        public NewsContentViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_news_content_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_news_time);
        }
    }
}
