/*
 * Loads and shows one category of articles, paging through the articleList endpoint itself rather
 * than taking data from a host. The category and type ids come from the fragment arguments, and
 * the category also picks the placeholder image handed to the adapter. The page field drives every
 * request. Refresh sets it to 1, load-more raises it first, a failed request steps it back down to
 * no lower than 1, and reload raises it again to retry. Responses for page 1 replace the list and
 * switch the loading and empty views, while later pages either append or end the paging.
 */
package com.fentaren.o2o.newo2o.module.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.NewsContentAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleListBean;
import com.fentaren.o2o.newo2o.module.home.bean.NewsModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsContentFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener {
    /**
     * Argument keys that onCreate reads with getArguments(), so the fragment must be created with
     * an arguments Bundle holding them.
     */
    public static final String CAT_ID = "catId";
    public static final String TYPE_ID = "typeId";
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout noMessageLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    private LRecyclerView recyclerView;
    private NewsContentAdapter adapter;
    private String catId;
    private String typeId;
    private List<ArticleListBean> articles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catId = getArguments().getString(CAT_ID);
        typeId = getArguments().getString(TYPE_ID);
        LogUtil.e("catid = " + catId);
        // This default placeholder applies to every category other than "0", "18" and "22",
        // including a null catId.
        placeholderRes = R.mipmap.zixuntoutiao_zwt_pic;
        if (catId != null) {
                if (catId.equals("0")) {
                    placeholderRes = R.mipmap.pic_default_notice;
                } else if (catId.equals("18")) {
                    placeholderRes = R.mipmap.pic_default_industry;
                } else if (catId.equals("22")) {
                    placeholderRes = R.mipmap.pic_default_health;
                }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_content_fragment;
    }

    /**
     * Set in onCreate, which runs before initView, so the adapter always receives the placeholder
     * chosen there.
     */
    int placeholderRes ;

    @Override
    protected void initView(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.recyc_news_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewsContentAdapter(getActivity(), articles,placeholderRes);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecyclerViewAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        int color = getResources().getColor(R.color.gray_press);
        int size = (int) getResources().getDimension(R.dimen.y1);
        int leftSize = (int) getResources().getDimension(R.dimen.x36);
        DividerDecoration dividerDecoration = new DividerDecoration(size,0,0,color);
        recyclerView.addItemDecoration(dividerDecoration);

        reloadButton.setOnClickListener(this);

        // The first load runs with page still at 1, so it shows the loading view and replaces the
        // list.
        loadArticles(catId, typeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                // Hides the no-network view and retries with the current page.
                ViewUtils.showView(noNetLayout, false);
                loadArticles(catId, typeId);
                break;
        }
    }

    /**
     * Page that the next loadArticles call requests; callers change it before the request goes
     * out, not after the response.
     */
    int page = 1;

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0 && position < articles.size()) {
            ArticleListBean articleListBean = articles.get(position);


            //jump to web
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            // ArticleListBean goes through putExtra, so it has to be Parcelable or Serializable.
            intent.putExtra("data", articleListBean);
            intent.putExtra("dataType", 2);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onFail undoes it, so a failed load of page 3 leaves page at
        // 2.
        page++;
        loadArticles(catId, typeId);
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the response replaces the list instead of appending to it.
        page = 1;
        loadArticles(catId, typeId);
    }

    @Override
    public void reload() {
        // After a failed load-more, onFail has already stepped page back, so this increment
        // retries the same page: page 3 fails, page drops to 2, and reload asks for 3 again. With
        // no articles loaded, the failed request was page 1, which was clamped back to 1, so page
        // is left alone.
        if (!articles.isEmpty()) {
            page++;
        }
        loadArticles(catId, typeId);
    }

    private void loadArticles(final String catId, final String typeId) {
        MyRequestModel mRequestModel = new MyRequestModel();
        mRequestModel.put("cateId", catId);
        mRequestModel.put("typeId", typeId);
        // Reads the field at call time, so the page value set just before the call is the one
        // sent.
        mRequestModel.put("page", page);

        OkhttpUtil.post("/userCenter/member/v1/articleList", mRequestModel, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                // Only a first-page load covers the list with the loading view and hides the empty
                // view; load-more keeps the list visible.
                if (page == 1) {
                    ViewUtils.showView(loadingLayout, true);
                    ViewUtils.showView(noMessageLayout, false);
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view only when a first-page start has shown it.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    ViewUtils.showView(loadingLayout, false);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Registering the listener here lets the list's retry call reload.
                recyclerView.setOnNetWorkErrorListener(NewsContentFragment.this);
                // Undoes the increment from onLoadMore or reload; the clamp keeps a failed first
                // load at page 1 instead of 0.
                page--;
                if (page <= 1) {
                    page = 1;
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(response.toString());
                NewsModel modle = JsonUtil.json2Object(response, NewsModel.class);
                // An unparsable response, or any code other than 10000, stops further load-more
                // without touching the list.
                if (modle == null || modle.getCode() != 10000) {
                    recyclerView.setNoMore(true);
                    return;
                }

                if (modle.getData() != null &&
                        modle.getData().getArticleList() != null &&
                        modle.getData().getArticleList().size() != 0) {
                    if (page == 1) {
                        // Page 1 replaces everything and redraws the whole list.
                        articles.clear();
                        articles.addAll(modle.getData().getArticleList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Appending notifies only the new range; 20 loaded plus 10 new gives
                        // notifyItemRangeInserted(20, 10).
                        int curSize = articles.size();
                        int addSize = modle.getData().getArticleList().size();
                        articles.addAll(modle.getData().getArticleList());
                        adapter.notifyItemRangeInserted(curSize, addSize);
                    }
                    // Passes the number of articles received in this response.
                    recyclerView.refreshComplete(modle.getData() == null ? 0 :
                            (modle.getData().getArticleList() == null ? 0 : modle.getData().getArticleList().size()));
                } else {
                    // An empty page 1 clears old rows and shows the no-articles view; an empty
                    // later page means paging has reached the end.
                    if (page == 1) {
                        // 提示无咨询
                        articles.clear();
                        adapter.notifyDataSetChanged();
                        ViewUtils.showView(noMessageLayout, true);
                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
    }
}
