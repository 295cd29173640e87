/*
 * Shows a member topic page made of a title, a self-scrolling ad banner and a two-column product
 * grid, loaded page by page from /userCenter/member/v1/detail. initData reads the topic id and
 * title from the intent and starts the first load. The loadData callback updates the title and ads
 * from page 1 only, filters the contents and passes them to showContents. showContents builds the
 * list and banner on the first load, replaces data on refresh and appends data on later pages.
 * pageNumber is shared state: refresh and reload reset it to 1, and each shown page increases it.
 * Banner scrolling runs through handler messages 3 (stop) and 4 (advance and repost), and touches
 * pause it.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.adapter.ClassifyProductAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.ClassifyDetailsModel;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员专属界面
 */
public class VipTopicActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnLoadMoreListener, OnRefreshListener, ViewPagerClickListener{

    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.lrcyc_product)
    private LRecyclerView productList;

    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    /**
     * Taken from the banner header in showContents, so it stays null until the first page has been
     * shown.
     */
    private ViewPager               adsPager;// 广告ViewPager
    private LinearLayout            circleContainer;// 广告轮播点容器

    /**
     * Stays null until setupBanner runs with a non-null adsList; refreshBanner uses that null
     * check to choose between building and updating the banner.
     */
    private ViewpagerManager        pagerManager;

    /**
     * Set only on the first non-refresh load of page 1; the reload button's null check on it
     * chooses between a first load and a refresh.
     */
    private ClassifyProductAdapter  adapter;

    private String title = "";
    private int topicId;
    /**
     * Rebuilt from each page-1 response that carries ads; entries without an image are dropped.
     */
    private List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsList;
    /**
     * The next page to request, starting at 1.
     */
    private int     pageNumber = 1;
    private int     pageSize = 1;

    /**
     * Message 3 cancels any pending scroll step. Message 4 moves the banner forward one page and
     * schedules the next step 3000 ms later, so once started the loop keeps itself going until its
     * callbacks are removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    handler.removeCallbacks(autoScrollTask);
                    break;
                case 4:
                    int index = adsPager.getCurrentItem();
                    // Example: on item 2 the pager moves to item 3, and the next advance is posted
                    // for 3000 ms later.
                    adsPager.setCurrentItem(index + 1);
                    handler.postDelayed(autoScrollTask, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This task only sends message 4, so each advance runs inside handleMessage.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };

    @Override
    protected void initData() {
        // The order matters: the extras must be read before refreshTitle shows the title and
        // before loadData sends topicId.
        readIntentExtras();
        refreshTitle();
        bindClickListeners();
        // The first load is not a refresh, so the loading layout is shown and showContents builds
        // the list.
        loadData(false, pageNumber, pageSize);
    }

    private void refreshTitle() {
        titleView.setText(title);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void loadData(final boolean isRefresh, final int page, int pageSize) {
        final MyRequestModel model = new MyRequestModel();
        // topicId comes from the "id" extra and is 0 when the extra is missing.
        model.put("id", topicId);
        model.put("type", 7);
        model.put("page", page);
        model.put("pageSize", 0);
        OkhttpUtil.post("/userCenter/member/v1/detail", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // Only loads with isRefresh false show the loading layout; refresh and load-more
                // rely on the list's own indicators.
                if (!isRefresh) {
                    ViewUtils.showView(loadingLayout, true);
                }
            }

            @Override
            public void onFinish() {
                if (!isRefresh) {
                    ViewUtils.showView(loadingLayout, false);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Load-more also passes isRefresh true, so a failed next page also ends the list's
                // loading state through refreshComplete(0).
                if (isRefresh) {
                    // 刷新完成
                    productList.refreshComplete(0);
                }
                // The no-network layout appears only when the failure message is exactly
                // "no_network"; other errors leave the screen as it is.
                if (e != null && "no_network".equals(e.getMessage())) {
                    // 没有可用的网络
                    ViewUtils.showView(noNetLayout, true);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result.toString());

                ClassifyDetailsModel model = JsonUtil.json2Object(result, ClassifyDetailsModel.class);
                ClassifyDetailsModel.DataBean data = model.getData();
                // 更新标题和广告数据
                if (data != null && data.getAdsListVOList() != null && page == 1) {
                    // Title and ads come only from page 1, and only when the ads list is non-null;
                    // otherwise the earlier title and ads stay.
                    title = data.getTitle();
                    refreshTitle();

                    List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsListVOList = data.getAdsListVOList();
                    // An empty ads list leaves adsList as it was, so a refresh that returns no ads
                    // keeps the previous banner data.
                    if (adsListVOList == null || adsListVOList.size() == 0) {
                        // 广告图集合为空
                    } else {
                        adsList = new ArrayList<>();
                        for (int i = 0; i < adsListVOList.size(); i++) {
                            // Example: three ads whose images are "a", "" and null give an adsList
                            // holding only the first.
                            if (adsListVOList.get(i) != null && adsListVOList.get(i).getImg() != null && !adsListVOList.get(i).getImg().equals("")) {
                                // 对数据进行过滤，避免添加空对象进来
                                adsList.add(adsListVOList.get(i));
                            }
                        }
                    }
                }
                // 刷新列表布局
                if (data == null || data.getContentVOList() == null || data.getContentVOList().size() <= 0|| data.getContentVOList().get(0) == null || filterValidContents(data.getContentVOList()).size() <= 0 || data.getContentVOList().get(0).getGoodsVOList() == null || data.getContentVOList().get(0).getGoodsVOList().size() <= 0 || data.getContentVOList().get(0).getGoodsVOList().get(0) == null) {
                    // Paging ends when there is no data, no contents, no valid content, or the
                    // first content has no first goods item. pageNumber is not advanced in that
                    // case.
                    productList.setNoMore(true);
                } else {
                    // showContents uses only the first valid content's goods, so any later
                    // contents are not shown.
                    List<ClassifyDetailsModel.DataBean.ContentVOListBean> contents = filterValidContents(data.getContentVOList());
                    showContents(contents, isRefresh, page);
                    // 刷新完成
                    productList.refreshComplete(filterValidContents(data.getContentVOList()).size());
                    // The page number is advanced only after a page is shown, so a failed or empty
                    // page is requested again on the next load-more.
                    pageNumber++;
                }
            }
        });
    }

    /**
     * Keeps, in their original order, the entries that are non-null and have a non-empty goods
     * list; a null input gives an empty list, never null.
     */
    private List<ClassifyDetailsModel.DataBean.ContentVOListBean> filterValidContents(List<ClassifyDetailsModel.DataBean.ContentVOListBean> contents) {
        List<ClassifyDetailsModel.DataBean.ContentVOListBean> resultList = new ArrayList<>();
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) != null && contents.get(i).getGoodsVOList() != null && contents.get(i).getGoodsVOList().size() > 0) {
                    resultList.add(contents.get(i));
                }
            }
        }
        return resultList;
    }

    private void showContents(final List<ClassifyDetailsModel.DataBean.ContentVOListBean> contents, boolean isRefresh, int pageNumber) {
        // This pageNumber is the page that was requested, and it hides the field of the same name.
        if (pageNumber == 1) {
            // 第一页
            if (!isRefresh) {
                // The first load builds everything: the product adapter, the header wrapper, the
                // banner, the grid, the decoration and the listeners.
                adapter = new ClassifyProductAdapter(VipTopicActivity.this, contents.get(0).getGoodsVOList());

                LRecyclerViewAdapter lRecyclerAdapter = new LRecyclerViewAdapter(adapter);

                CommonHeader headerBanner = new CommonHeader(this, R.layout.classify_details_recycl_head);
                CommonHeader headerSeperator = new CommonHeader(this, R.layout.seperator_y6);

                // The banner views live inside the header layout, so they must be found there
                // before setupBanner uses them.
                adsPager = (ViewPager) headerBanner.findViewById(R.id.vp_ads);
                circleContainer = (LinearLayout) headerBanner.findViewById(R.id.ll_circle_container);

                // setupBanner does nothing if no ads were received, leaving the pager empty and
                // pagerManager null.
                setupBanner();

                lRecyclerAdapter.addHeaderView(headerBanner);
                lRecyclerAdapter.addHeaderView(headerSeperator);

                productList.setLayoutManager(new GridLayoutManager(this, 2));
                GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                        .setHorizontal(R.dimen.seperator_size_y6)
                        .setVertical(R.dimen.seperator_size_x6)
                        .setColorResource(R.color.home_frag_bg)
                        .build();
                productList.addItemDecoration(decoration);
                productList.setAdapter(lRecyclerAdapter);
                productList.setLoadMoreEnabled(true);
                productList.setOnRefreshListener(this);
                productList.setOnLoadMoreListener(this);
                lRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ProductDetailsActivity.actionStart(VipTopicActivity.this, contents.get(0).getGoodsVOList().get(position).getId(), -1, false, false, true);
                    }
                });
            } else {
                // A refresh reuses the existing adapter: the banner is updated first, then the
                // goods list is replaced.
                refreshBanner();
                adapter.setData(contents.get(0).getGoodsVOList());
            }
        } else {
            // 第二页及以上
            adapter.addAll(contents.get(0).getGoodsVOList());
        }

        // Any page that gets shown hides the no-network layout.
        ViewUtils.showView(noNetLayout, false);
    }

    private void setupBanner() {
        // With no ads, nothing is set up and no scroll loop starts.
        if (adsList != null) {
            pagerManager = new ViewpagerManager(this, adsList, adsPager, handler);
            pagerManager.initImageViews(false);//初始化ImageView集合
            pagerManager.initCircleViews(circleContainer, 2);//初始化轮播点
            pagerManager.setAdapter();
            pagerManager.addOnPageChangeListener();//添加监听
            pagerManager.setViewPagerClickListener(this);
            pagerManager.setCurrentItem(0);
            adsPager.setOnTouchListener(this);
            // Starts the scroll loop; the first advance comes 3000 ms later.
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    private void refreshBanner() {
        if (pagerManager != null) {
            // Pending steps are removed first so only one loop runs: message 4 advances once and
            // posts a single new task.
            handler.removeCallbacks(autoScrollTask);
            handler.sendEmptyMessage(4);
            pagerManager.setData(adsList);
            pagerManager.initImageViews(false);//初始化ImageView集合
            pagerManager.initCircleViews(circleContainer, 2);//初始化轮播点
            pagerManager.notifyDataChange();
        } else {
            // If no banner exists yet because the first load had no ads, a refresh that now has
            // ads builds it here.
            setupBanner();
        }
    }

    private void readIntentExtras() {
        // Missing extras give topicId 0 and a null title.
        topicId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_reload:
                // 没有网络，点击重新加载
                ViewUtils.showView(noNetLayout, false);
                // Reload restarts from page 1: a first load shows the loading layout and builds the
                // list, while a list that already exists is refreshed in place.
                pageNumber = 1;
                loadData(adapter != null, pageNumber, pageSize);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down cancels the pending scroll step.
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(autoScrollTask);
                // Lifting the finger restarts the loop after 2000 ms, shorter than the normal 3000
                // ms step.
                handler.postDelayed(autoScrollTask, 2000);
                break;
        }
        // Returning false lets the ViewPager still handle the touch for swiping.
        return false;
    }

    @Override
    public void onRefresh() {
        // Refresh restarts paging from page 1.
        pageNumber = 1;
        loadData(true, pageNumber, pageSize);
    }

    @Override
    public void onViewPagerClick(int position) {
        // With exactly two ads, the position is reduced modulo the size, so 3 becomes 1. With any
        // other size the position is used as given, and a position out of range is ignored.
        if (adsList != null && adsList.size() == 2) {
            position = position % adsList.size();
        }
        if (adsList != null && position < adsList.size()) {
            AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean ad = adsList.get(position);
            // An ad without a link does nothing. Otherwise its type decides whether the link opens
            // as a web link, a product or a goods list; unknown types are ignored.
            if (ad.getLink() != null && !ad.getLink().equals("")) {
                switch (ad.getType()) {
                    case 0:// 链接
                        IntentUtil.startToLink(this, ad.getLink());
                        break;
                    case 1:// 商品类型
                        IntentUtil.startToProductDetails(this, ad.getLink());
                        break;
                    case 2:// 目录类型
                        IntentUtil.startToGoodsList(this, ad.getLink());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the current pageNumber, which the last shown page has already
        // advanced.
        loadData(true, pageNumber, pageSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_topic;
    }

    @Override
    protected void onDestroy() {
        // Clears pending scroll tasks and messages so the handler does not touch the pager after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
