/*
 * Shows a category's product sections under an auto-scrolling ad banner, loading them page by page
 * from "/userCenter/member/v1/detail". init reads the category id and title from the launching
 * intent and makes a first, non-refresh request. The first successful page builds the list
 * adapter, the banner header and the refresh and load-more listeners, so pull-to-refresh and
 * paging only work after that. Later page-1 responses from pull-to-refresh replace the data and
 * refresh the banner, and higher pages are appended. The banner loop runs through handler and
 * autoScrollTask; touch events pause and resume it, and onDestroy clears it.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.adapter.DetailsAdapter;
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

/***
 * @description  分类详情（会员特权详情）界面
 */
public class ClassifyDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        OnLoadMoreListener, OnRefreshListener,ViewPagerClickListener {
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

    private ViewPager adsViewPager;
    private LinearLayout circleContainer;

    /**
     * Category id sent as "id" in every request; it is 0 when the intent has no "id" extra.
     */
    private int categoryId;
    /**
     * Banner ads from the latest page-1 response, keeping only entries with a non-empty image. It
     * stays null until such a response arrives, and a later response with an empty ad list leaves
     * it unchanged.
     */
    private List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsList;
    private ViewpagerManager viewpagerManager;
    private DetailsAdapter productAdapter;
    private String title = "";

    /**
     * Next page to request. Reload and refresh reset it to 1, and each response holding at least
     * one section with goods advances it by one, so onLoadMore asks for the page after the last
     * non-empty one.
     */
    private int currentPage = 1;
    private int pageSize = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_details;
    }

    @Override
    protected void init() {
        // Extras must be read before initTitle and the request, since both use title and
        // categoryId.
        readIntentExtras();
        initTitle();
        bindClickListeners();
        requestProducts(false, currentPage, pageSize);
    }

    private void initTitle() {
        titleView.setText(title);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    //联网请求商品列表 参数一：是否为刷新状态，参数二：当前页，参数三：页大小
    private void requestProducts(final boolean refresh, final int page, int pageSize) {
        // Request body: the category id, type 0, the page number and a pageSize of 0.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("id", categoryId);
        requestModel.put("type", 0);
        requestModel.put("page", page);
        requestModel.put("pageSize", 0);

        OkhttpUtil.post("/userCenter/member/v1/detail", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // The full-screen loading layout is shown only for non-refresh calls, which are
                // the first load and the reload button. Pull-to-refresh and load-more pass
                // refresh=true and rely on the list's own indicators.
                if (!refresh) {
                    ViewUtils.showView(loadingLayout, true);
                }
            }

            @Override
            public void onFinish() {
                if (!refresh) {
                    ViewUtils.showView(loadingLayout, false);
                }
            }


            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Refresh and load-more calls close the list's pending refresh or load-more state
                // even on failure, passing 0 as the count.
                if (refresh) {
                    productList.refreshComplete(0);
                }
                if (e != null) {
                    // Only a failure whose message is "no_network" shows the no-network layout
                    // with its reload button; other failures leave the screen as it is.
                    if ("no_network".equals(e.getMessage())) {
                        ViewUtils.showView(noNetLayout, true);
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
                LogUtil.e(content.toString());
                ClassifyDetailsModel classifyDetailsModel = JsonUtil.json2Object(content, ClassifyDetailsModel.class);
                ClassifyDetailsModel.DataBean responseBean = classifyDetailsModel.getData();
                if (responseBean != null && responseBean.getAdsListVOList() != null) {
                    // Title and banner ads come only from page 1; later pages leave both
                    // untouched.
                    if (page == 1) {
                        title = responseBean.getTitle();
                        initTitle();
                        //过滤掉为空或图片地址为空的广告
                        List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> beans = responseBean.getAdsListVOList();
                        if (beans != null && beans.size() != 0) {
                            adsList = new ArrayList<>();
                            // Builds a fresh list, for example three ads where the second has img
                            // "" leave a two-entry adsList.
                            for (int i = 0; i < beans.size(); i++) {
                                if (beans.get(i) != null && beans.get(i).getImg() != null && !beans.get(i).getImg().equals("")) {
                                    adsList.add(beans.get(i));
                                }
                            }
                        }
                    }
                }
                // Products are shown only when the first section is non-null and at least one
                // section has a non-empty goods list. Sections without goods are dropped by
                // filterValidContents.
                if (responseBean != null && responseBean.getContentVOList() != null && responseBean.getContentVOList().size() > 0 && responseBean.getContentVOList().get(0) != null) {
                    //如果有子项，且子项的商品不为空
                    if (filterValidContents(responseBean.getContentVOList()).size() > 0) {
                        ClassifyDetailsModel.DataBean data = classifyDetailsModel.getData();
                        List<ClassifyDetailsModel.DataBean.ContentVOListBean> contentBeanList = filterValidContents(data.getContentVOList());
                        showProducts(contentBeanList, refresh, page);
                    }
                }

                //判断是否到达底部
                if (responseBean != null && responseBean.getContentVOList() != null && responseBean.getContentVOList().size() > 0 && responseBean.getContentVOList().get(0) != null && filterValidContents(responseBean.getContentVOList()).size() > 0) {
                    productList.refreshComplete(filterValidContents(responseBean.getContentVOList()).size());
                    currentPage++;
                } else {
                    productList.setNoMore(true);
                }
            }
        });
    }

    /***
     * @description 这里从所有列表中过滤出子项中商品列表不为空的列表
     */
    private List<ClassifyDetailsModel.DataBean.ContentVOListBean> filterValidContents(List<ClassifyDetailsModel.DataBean.ContentVOListBean> responseList) {
        // Returns a new list and never null; a null input yields an empty list, and input order is
        // kept.
        List<ClassifyDetailsModel.DataBean.ContentVOListBean> validGoodsList = new ArrayList<>();
        if (responseList != null) {
            for (int i = 0; i < responseList.size(); i++) {
                if (responseList.get(i) != null && responseList.get(i).getGoodsVOList() != null && responseList.get(i).getGoodsVOList().size() > 0) {
                    validGoodsList.add(responseList.get(i));
                }
            }
        }
        return validGoodsList;
    }

    private void showProducts(List<ClassifyDetailsModel.DataBean.ContentVOListBean> products, boolean isRefresh, int page) {
        // Page 1 without refresh builds the whole list. This path runs on the first load and again
        // after the reload button.
        if (page == 1) {
            if (!isRefresh) {
                productAdapter = new DetailsAdapter(this, products);
                LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(productAdapter);
                CommonHeader headerView = new CommonHeader(this, R.layout.classify_details_recycl_head);// 添加一个头部
                // The banner views live in the header layout and exist only from this point on;
                // initAdsBanner and the handler's page advance rely on them.
                adsViewPager = (ViewPager) headerView.findViewById(R.id.vp_ads);
                circleContainer = (LinearLayout) headerView.findViewById(R.id.ll_circle_container);
                initAdsBanner();
                lRecyclerViewAdapter.addHeaderView(headerView);
                productList.setLayoutManager(new LinearLayoutManager(this));
                productList.setAdapter(lRecyclerViewAdapter);
                // Refresh and load-more listeners are attached here, so they are active only after
                // the first page has returned products.
                productList.setLoadMoreEnabled(true);
                productList.setOnRefreshListener(this);
                productList.setOnLoadMoreListener(this);
            } else {
                // Page 1 with refresh reuses the adapter built earlier and swaps in the new banner
                // ads and sections.
                refreshAdsBanner();
                productAdapter.setData(products);
            }

        } else {
            // Any later page, whether it comes from load-more with refresh=true or not, is
            // appended.
            productAdapter.addData(products);
        }
        // Hides the no-network layout once products have been shown.
        ViewUtils.showView(noNetLayout, false);
    }

    private void initAdsBanner() {
        // With no ads there is no banner manager and no auto-scroll; refreshAdsBanner builds one
        // later if ads arrive.
        if (adsList != null) {
            viewpagerManager = new ViewpagerManager(this, adsList, adsViewPager, handler);
            viewpagerManager.initImageViews(false);
            viewpagerManager.initCircleViews(circleContainer, 2);
            viewpagerManager.setAdapter();
            viewpagerManager.addOnPageChangeListener();
            viewpagerManager.setViewPagerClickListener(this);
            viewpagerManager.setCurrentItem(0);
            //广告栏滑动禁止自动滑动
            adsViewPager.setOnTouchListener(this);
            // Clearing any pending tick and message 4 first keeps a single scroll loop running
            // when this is called again. The first advance comes 3000 ms later.
            handler.removeCallbacks(autoScrollTask);
            handler.removeMessages(4);
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    private void refreshAdsBanner() {
        if (viewpagerManager != null) {
            // Cancels the pending tick and sends message 4 at once, which advances the current
            // page and schedules the next tick 3000 ms later. The manager's data and indicator
            // dots are rebuilt after that.
            handler.removeCallbacks(autoScrollTask);
            handler.sendEmptyMessage(4);
            viewpagerManager.setData(adsList);
            //重新设置点的个数
            viewpagerManager.initImageViews(false);
            viewpagerManager.initCircleViews(circleContainer, 2);
            //通知数据变化
            viewpagerManager.notifyDataChange();
        } else {
            initAdsBanner();
        }

    }

    private void readIntentExtras() {
        // Both extras are read once. categoryId falls back to 0, and title is the raw string extra
        // until page 1 supplies the server title.
        categoryId = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.btn_reload:
                // Reload restarts from page 1 as a non-refresh request, so a success goes back
                // through the full list build in showProducts.
                ViewUtils.showView(noNetLayout, false);
                currentPage = 1;
                requestProducts(false, currentPage, pageSize);
                break;
            default:
                break;
        }

    }

    //广告滑动禁止自动滑动
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing the banner sends message 3, which cancels the pending tick; lifting the
                // finger schedules the next tick after 2000 ms.
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 2000);
                break;
            default:
                break;
        }

        // Returns false so the ViewPager still receives the touch and can swipe.
        return false;
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        currentPage = 1;
        requestProducts(true, currentPage, pageSize);
    }

    /**
     * Message 3 cancels the scheduled tick. Message 4 moves the banner one page forward and
     * schedules autoScrollTask again, so autoScrollTask and message 4 form a loop that repeats
     * every 3000 ms until cancelled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // 关闭定时任务
                    handler.removeCallbacks(autoScrollTask);
                    break;
                case 4:// 延时任务：更新页码
                    // This local shadows the field and holds only the banner position, so item 5
                    // becomes 6.
                    int currentPage = adsViewPager.getCurrentItem();
                    adsViewPager.setCurrentItem(currentPage + 1);

                    handler.postDelayed(autoScrollTask, 3000);// 无限循环定时任务
                    break;
                default:
                    break;
            }

        }

    };
    // 广告轮播的定时器任务
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Each tick only sends message 4, so the page change happens in handleMessage.
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * @description 广告点击事件
     */
    @Override
    public void onViewPagerClick(int position) {
        // With exactly two ads, the clicked position is reduced modulo 2, so 3 becomes 1. For
        // other list sizes, a position at or beyond the list size is ignored.
        if (adsList != null && adsList.size() == 2) {
            position = position % adsList.size();
        }
        if (adsList != null && position < adsList.size()) {
            AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean advertiseBean = adsList.get(position);
            // Ads with a null or empty link do nothing. Type 0 opens the link, 1 passes it to the
            // product-details screen, 2 passes it to the goods list, and any other type is
            // ignored.
            if (advertiseBean.getLink() != null && !advertiseBean.getLink().equals("")) {
                switch (advertiseBean.getType()) {
                    case 0://链接
                        IntentUtil.startToLink(this, advertiseBean.getLink());
                        break;
                    case 1://商品详情
                        IntentUtil.startToProductDetails(this, advertiseBean.getLink());
                        break;

                    case 2://商品列表
                        IntentUtil.startToGoodsList(this, advertiseBean.getLink());
                        break;

                    default:
                        break;

                }
            }
        }
    }


    /***
     *@description 上拉加载联网请求下一页商品列表
     */

    @Override
    public void onLoadMore() {
        // Load-more passes refresh=true, so no loading layout is shown and a failure still ends
        // the list's pending state.
        requestProducts(true, currentPage, pageSize);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending tick and message so the banner loop stops touching the views after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
