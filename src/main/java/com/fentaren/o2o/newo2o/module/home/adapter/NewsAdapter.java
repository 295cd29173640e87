/*
 * Shows one article title per row from the article list of an IndexModel.DataBean. addAll appends
 * with a range notification, or creates a list when there was none, and clear empties the list in
 * place. A null list counts as zero rows.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleListBean;
import com.fentaren.o2o.newo2o.module.home.bean.IndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻adapter
 */

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<ArticleListBean> articles;

    /**
     * The list returned by getArticleList is kept as is, so addAll and clear change that same list
     * object.
     */
    public NewsAdapter(Context context, IndexModel.DataBean dataBean) {
        this.articles = dataBean.getArticleList();
        this.context = context;
    }

    /**
     * With an existing list, only the inserted range is announced; for example, 3 rows plus 2
     * gives notifyItemRangeInserted(3, 2). With no list, a new one is made and the whole adapter
     * refreshes.
     */
    public void addAll(List<ArticleListBean> list) {
        if (articles != null) {
            int startPosition = articles.size();
            if (articles.addAll(list)) {
                notifyItemRangeInserted(startPosition, list.size());
            }
        } else {
            articles = new ArrayList<>();
            articles.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * With no list, there is nothing to clear and no notification is sent.
     */
    public void clear() {
        if (articles != null) {
            articles.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.home_recycler_news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        // A null entry gets an empty title, so a recycled row does not keep its old text.
        if (articles.get(position) != null) {
            newsHolder.titleView.setText(articles.get(position).getTitle());
        } else {
            newsHolder.titleView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        if (articles != null) {
            return articles.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, so changing it outside this class also needs a notify call on the
     * adapter.
     */
    public List<ArticleListBean> getmList() {
        return articles;
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_news_title);
        }
    }
}
