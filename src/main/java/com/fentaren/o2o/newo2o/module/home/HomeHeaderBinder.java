/*
 * Fills the home screen header from an IndexModel.DataBean: a banner pager, a paged category grid,
 * a news ticker and a flash-sale strip, plus an advertisement list bound on its own. Taps in these
 * sections open other screens. init must run first, because every setup method searches the
 * section layouts it stores. bindData then creates the adapters, and refreshData later pushes new
 * data into those same adapters, so it relies on an earlier bindData. One Handler runs two timers:
 * message 1 moves the news list one row, and message 4 moves the banner one page and schedules the
 * next move. Touching the banner pauses that second loop.
 */
package com.fentaren.o2o.newo2o.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.ErrorActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.customview.pageGridView.PageGridView;
import com.fentaren.o2o.newo2o.module.home.activity.BigHealthActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.FuActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.activity.NewsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VipTopicActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.AdvertiseAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.ClassifyAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.FlashSaleAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.NewsAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.AdsListBean;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.AdvsItem;
import com.fentaren.o2o.newo2o.module.home.bean.AppHomeColumnListBean;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleListBean;
import com.fentaren.o2o.newo2o.module.home.bean.ClassifyItem;
import com.fentaren.o2o.newo2o.module.home.bean.IndexModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.mine.activity.SigninActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ZhaoShangActivity;
import com.fentaren.o2o.newo2o.utils.IntentUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderBinder implements View.OnClickListener, View.OnTouchListener, OnItemClickListener, ViewPagerClickListener {
    private Context context;
    private List<AdsListBean> adsList;

    private LRecyclerView newsList;
    private LinearLayout newsLayout;
    private ViewPager bannerPager;
    private IndexModel.DataBean data;
    private LinearLayout advLayout;

    private ViewpagerManager bannerManager;
    private LinearLayout circleContainer;
    private RelativeLayout bannerLayout;
    private LinearLayout classifyLayout;
    private ClassifyItem classifyItem;
    private ClassifyAdapter classifyAdapter;
    private AdvertiseAdapter advAdapter;
    private RecyclerView classifyRecycler;
    private RecyclerView headRecycler;
    private PageGridView classifyGrid;
    private PageGridView.PageIndicator gridIndicator;

    private RecyclerView flashSaleList;
    private FlashSaleAdapter flashSaleAdapter;
    private LinearLayout flashSaleLayout;
    private TextView flashSaleTitle;
    private CountdownView countdownView;

    //资讯列表滚动位置
    private int newsIndex = 0;
    //是否绑定过数据
    private boolean dataBound;
    //广告是否绑定过数据
    private boolean advBound;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that built this
     * object. Message 1 is the news tick from the background thread, 3 stops the banner loop and 4
     * advances the banner and reschedules it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The ticker index runs from 1 up to the article count and then wraps. With 3
                    // articles it goes 1, 2, 3, then 4 exceeds 3, so it jumps to row 0 and the
                    // index restarts at 1. A tick is skipped while data is null, since the article
                    // list is read on every tick.
                    if (data == null) {
                        break;
                    }
                    newsIndex++;
                    if (newsIndex > data.getArticleList().size()) {
                        newsIndex = 0;
                        newsList.scrollToPosition(0);
                        newsIndex++;
                    } else {
                        //计算滑动距离
                        newsList.smoothScrollBy(0, (int) context.getResources().getDimension(R.dimen.news_allcontent_height));
                        // After the animated scroll of one row height, the list is also asked to
                        // scroll to the row at newsIndex.
                        newsList.scrollToPosition(newsIndex);
                    }
                    break;
                case 3:
                    // Removes any pending scrollRunnable so the banner stops moving until
                    // something posts it again.
                    handler.removeCallbacks(scrollRunnable);
                    break;
                case 4:
                    // Moves forward one page from the current item and posts the next step after
                    // 3000 ms, which keeps the loop going with one post per step.
                    int i = bannerPager.getCurrentItem();
                    bannerPager.setCurrentItem(i + 1);
                    handler.postDelayed(scrollRunnable, 3000);
                    break;

            }
        }
    };
    /**
     * Only sends message 4, so all banner-advance work stays in the handler's case 4.
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(4);

        }
    };

    /**
     * Stores the five section containers from the header view. The init methods that bindData and
     * bindAdvData call look up their views inside these containers. The "more" label in the news
     * section opens the news list through onClick.
     */
    public void init(CommonHeader view, Context ct) {
        this.context = ct;
        bannerLayout = (RelativeLayout) view.findViewById(R.id.head_viewpager);
        classifyLayout = (LinearLayout) view.findViewById(R.id.head_classify);
        newsLayout = (LinearLayout) view.findViewById(R.id.head_news);
        advLayout = (LinearLayout) view.findViewById(R.id.head_adv1);
        flashSaleLayout = (LinearLayout) view.findViewById(R.id.head_falsh_sale);
        TextView tvMore = (TextView) newsLayout.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(this);
    }

    private CountdownView.OnTimeOverListener timeOverListener;

    /**
     * The listener is attached to the countdown only when the flash sale is bound or refreshed, so
     * it must be set before that call to reach the current countdown.
     */
    public void setTimerOverListener(CountdownView.OnTimeOverListener listener) {
        timeOverListener = listener;
    }

    /**
     * A null bean still replaces data with null, which pauses the news ticker because case 1 skips
     * ticks while data is null. dataBound stays unchanged and no views are touched.
     */
    public void bindData(IndexModel.DataBean dataBean) {
        this.data = dataBean;
        if (dataBean != null) {
            dataBound = true;
            bindViewPagerItem(dataBean);
            initClassifyGrid(dataBean);
            initNews(dataBean);
            initFlashSale(dataBean);
        }
    }

    /**
     * The ad section is separate from the rest of the header and has its own bound flag. A null
     * list is stored but builds nothing.
     */
    public void bindAdvData(List<AdvertiseBean.DataBean.ListBean> list) {
        this.advList = list;
        if (list != null) {
            advBound = true;
            initAdvs(list);
        }

    }

    private List<AdvertiseBean.DataBean.ListBean> advList;

    /**
     * Each call builds a new AdvertiseAdapter and a vertical LinearLayoutManager for the ad list.
     */
    private void initAdvs(List<AdvertiseBean.DataBean.ListBean> list) {
        RecyclerView recyclerView = (RecyclerView) advLayout.findViewById(R.id.recyc_home_advs);
        advAdapter = new AdvertiseAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(advAdapter);
    }

    /**
     * Reuses the adapter built by initAdvs, so bindAdvData must have run with a non-null list
     * first. A null list is ignored.
     */
    public void refreshAdvItem(List<AdvertiseBean.DataBean.ListBean> list) {
        if (list != null) {
            advAdapter.setData(list);
            advAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike bindData, this reads the bean without a null check in refreshNews, refreshBanner and
     * refreshClassify, so it expects non-null data and a header that has already been bound.
     */
    public void refreshData(IndexModel.DataBean data) {
        this.data = data;
        refreshNews(data);
        refreshBanner(data);
        refreshClassify(data);
        refreshFlashSale(data);
    }

    private void refreshFlashSale(IndexModel.DataBean data) {
        // The strip shows only when the sale has at least one item. Any other case hides it.
        if (data != null && data.getSale() != null && data.getSale().getItems() != null && data.getSale().getItems().size() > 0) {
            flashSaleLayout.setVisibility(View.VISIBLE);

            // If the first bind had no sale items, the adapter and countdown were never created,
            // so this falls back to building them with initFlashSale.
            if (flashSaleLayout != null && flashSaleAdapter != null) {
                flashSaleAdapter.setData(data.getSale().getItems());
                flashSaleAdapter.notifyDataSetChanged();
                flashSaleTitle.setText(data.getSale().getTitle());
                // Resets before setting the new remaining time, so the countdown starts over from
                // the refreshed value.
                countdownView.reset();
                countdownView.setLeftTime(computeLeftTime(data.getSale().getCurrentTime(), data.getSale().getBeginTime(), data.getSale().getEndTime()));
                if (timeOverListener != null) {
                    countdownView.setOnTimeOverListener(timeOverListener);
                }
            } else {
                initFlashSale(data);
            }
        } else {
            flashSaleLayout.setVisibility(View.GONE);
        }
    }

    public CountdownView getCountdown() {
        // Returns null until initFlashSale has found the countdown view.
        return countdownView == null ? null : countdownView;
    }

    /**
     * Reorders the columns so that each page of 10 holds two rows of five, filled column by
     * column, with blank beans padding the last page. For each page t the order is t*10+0, t*10+5,
     * t*10+1, t*10+6 and so on. With 12 columns there are 2 pages and 20 entries, and indices 12
     * to 19 become blanks. It arranges a copy: App.homeData keeps its order for the next home page,
     * whose PageGridView arranges it.
     */
    private void refreshClassify(IndexModel.DataBean data) {
        List<AppHomeColumnListBean> beanList = new ArrayList<>(data.getAppHomeColumnList());
        List<AppHomeColumnListBean> list = new ArrayList<>();
        // Number of pages rounded up. For example, 12 columns give 1 full page plus 1 partial
        // page, so 2. No columns give 0 pages and an empty list.
        int page = beanList.size() / 10;
        if (beanList.size() % 10 != 0) {
            page++;
        }
        for (int t = 0; t < page; t++) {
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 2; j++) {
                    int index = t * 10 + j * 5 + i;
                    if (index > beanList.size() - 1)
                        list.add(new AppHomeColumnListBean());
                    else
                        list.add(data.getAppHomeColumnList().get(index));
                }
            }

        }
        beanList.clear();
        beanList.addAll(list);
        // The ClassifyItem keeps the server order, which the setupClassifyList click handler reads
        // by position, while the adapter gets the reordered copy.
        classifyItem.setClassifyBeanList(data.getAppHomeColumnList());
        classifyAdapter.setData(beanList);
        classifyAdapter.notifyDataSetChanged();
    }

    private void refreshBanner(IndexModel.DataBean data) {
        // Cancels the pending step and then sends message 4 at once. This advances one page and
        // posts a single new step, so the refresh does not add a second loop.
        handler.removeCallbacks(scrollRunnable);
        handler.sendEmptyMessage(4);
        adsList = data.getAdsList();
        bannerManager.setData(data.getAdsList());
        bannerManager.initImageViews(false);
        bannerManager.initCircleViews(circleContainer, 2);
        bannerManager.notifyDataChange();
    }

    public boolean hasBindData() {
        return dataBound;
    }

    public boolean hasBindAdvsData() {
        return advBound;
    }

    private NewsAdapter newsAdapter;
    private Thread newsThread;

    /**
     * Replaces the ticker rows in place. newsIndex is not reset, so the next tick goes on from the
     * old position and wraps against the new article count.
     */
    private void refreshNews(IndexModel.DataBean data) {
        newsAdapter.clear();
        newsAdapter.addAll(data.getArticleList());
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the ticker only when the article list is present. Otherwise newsList stays unset.
     */
    private void initNews(IndexModel.DataBean data) {
        if (data.getArticleList() != null) {
            newsList = (LRecyclerView) newsLayout.findViewById(R.id.rl_news);
            LinearLayout newsLayout_content = (LinearLayout) newsLayout.findViewById(R.id.ll_news_content);
            // A tap anywhere on the news content row opens the news list through onClick.
            newsLayout_content.setOnClickListener(this);

            newsAdapter = new NewsAdapter(context, data);
            newsList.setLayoutManager(new LinearLayoutManager(context));
            // Returning true for down and move keeps the list from handling drags itself, so only
            // the timer moves it.
            newsList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN;
                }
            });
            LRecyclerViewAdapter lad = new LRecyclerViewAdapter(newsAdapter);
            lad.setOnItemClickListener(this);
            newsList.setAdapter(lad);
            // This loop sends message 1 every 3 seconds until its thread is interrupted or the
            // activity is destroyed. Each call to initNews interrupts the previous thread.
            if (newsThread != null) {
                newsThread.interrupt();
            }
            Thread back = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()
                            && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                            return;
                        }
                        // The tick is handed to the handler, so the list scrolls on the handler's
                        // thread and not on this background thread.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            });
            newsThread = back;
            back.start();

        }
    }

    /**
     * Builds the paged grid only when the column list is present. The adapter also serves as the
     * grid's item-click listener.
     */
    private void initClassifyGrid(IndexModel.DataBean data) {
        if (data.getAppHomeColumnList() != null) {
            classifyGrid = (PageGridView) classifyLayout.findViewById(R.id.pageGridView);
            gridIndicator = (PageGridView.PageIndicator) classifyLayout.findViewById(R.id.pageindicator);
            classifyItem = new ClassifyItem(data.getAppHomeColumnList());
            classifyAdapter = new ClassifyAdapter(context, classifyItem);
            classifyGrid.setAdapter(classifyAdapter);
            classifyGrid.setPageIndicator(gridIndicator);
            classifyGrid.setOnItemClickListener(classifyAdapter);
        }
    }

    /**
     * Sets up a 4-column grid backed by classifyItem, with a blank footer and no pull-to-refresh
     * or load-more. A click is handled by title first, then by type.
     */
    private void setupClassifyList(LRecyclerView list) {
        classifyAdapter = new ClassifyAdapter(context, classifyItem);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        LRecyclerViewAdapter lad = new LRecyclerViewAdapter(classifyAdapter);
        lad.addFooterView(new CommonFooter(context, R.layout.recyclerview_empty_footer));
        lad.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<AppHomeColumnListBean> mList = classifyItem.getClassifyBeanList();
                // An item titled "商学院" does nothing. "福专场" and "资讯" open fixed screens whatever
                // their type. Otherwise type 0 opens a goods list, type 1 a link, type 2 product
                // details, and type 3 does nothing. Type 4 opens the health screen, type 5
                // FuActivity with type 5, and type 6 opens sign-in or the login page depending on
                // session state.
                if (null != mList && mList.size() > position && !mList.get(position).getTitle().equals("商学院")) {
                    if (mList.get(position).getTitle().equals("福专场")) {
                        Intent i = new Intent(context, FuActivity.class);
                        context.startActivity(i);
                    } else if (mList.get(position).getTitle().equals("资讯")) {
                        context.startActivity(new Intent(context, NewsActivity.class));
                    } else if (mList.get(position).getType() == 0)
                        IntentUtil.startToGoodsList(context, mList.get(position).getSourceId() + "");
                    else if (mList.get(position).getType() == 1)
                        IntentUtil.startToLink(context, mList.get(position).getLink());
                    else if (mList.get(position).getType() == 2)
                        IntentUtil.startToProductDetails(context, mList.get(position).getSourceId() + "");
                    else if (mList.get(position).getType() == 3) {
                    } else if (mList.get(position).getType() == 4) {
                        Intent i = new Intent(context, BigHealthActivity.class);
                        context.startActivity(i);
                    } else if (mList.get(position).getType() == 5) {
                        Intent i = new Intent(context, FuActivity.class);
                        i.putExtra("type", 5);
                        context.startActivity(i);
                    } else if (mList.get(position).getType() == 6) {
                        if (UserSessionUtil.checkLoginState()) {
                            SigninActivity.actionStart(context);
                        } else {
                            PhoneUtils.go2Login(context);
                        }
                    }
                }
            }
        });
        list.setAdapter(lad);
        list.setPullRefreshEnabled(false);
        list.setLoadMoreEnabled(false);
    }

    /**
     * Uses the same visibility rule as refreshFlashSale and builds a horizontal list of sale
     * items, the title and the countdown.
     */
    private void initFlashSale(IndexModel.DataBean data) {
        if (data != null && data.getSale() != null && data.getSale().getItems() != null && data.getSale().getItems().size() > 0) {
            flashSaleLayout.setVisibility(View.VISIBLE);
            flashSaleTitle = (TextView) flashSaleLayout.findViewById(R.id.tv_time);
            countdownView = (CountdownView) flashSaleLayout.findViewById(R.id.countdown);
            flashSaleList = (RecyclerView) flashSaleLayout.findViewById(R.id.lrecyc_flash_sale);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            flashSaleList.setLayoutManager(layoutManager);
            flashSaleAdapter = new FlashSaleAdapter(context, data.getSale().getItems());
            flashSaleList.setAdapter(flashSaleAdapter);
            flashSaleTitle.setText(data.getSale().getTitle());
            // Reset comes before setLeftTime so the countdown starts cleanly from the computed
            // value.
            countdownView.reset();
            countdownView.setLeftTime(computeLeftTime(data.getSale().getCurrentTime(), data.getSale().getBeginTime(), data.getSale().getEndTime()));
            if (timeOverListener != null) {
                countdownView.setOnTimeOverListener(timeOverListener);
            }

        } else {
            flashSaleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Each string must be a decimal long, because Long.parseLong throws NumberFormatException
     * otherwise. The result is in the same unit as the inputs. For example, with begin 150 and end
     * 300: now 100 gives 50 until the start, now 200 gives 100 until the end, and now 350 gives 0.
     */
    private long computeLeftTime(String currentTime, String beginTime, String endTime) {
        long now = Long.parseLong(currentTime);
        long begin = Long.parseLong(beginTime);
        long end = Long.parseLong(endTime);
        if (now < begin) {
            return begin - now;
        } else if ((now > begin && now < end) || (now == begin) || (now == end)) {
            return end - now;
        } else {
            return 0;
        }
    }

    /**
     * Used for banner type 8. It opens the category details screen with the ad's target id and
     * title.
     */
    private void openAdsTarget(AdsListBean info) {
        Intent intent = new Intent(context, ClassifyDetailsActivity.class);
        intent.putExtra("id", info.getTargetId());
        intent.putExtra("title", info.getTitle());
        context.startActivity(intent);
    }


    /**
     * Shows the banner only when the ad list is present, and keeps adsList as the list produced by
     * AdvsItem so clicks can look up the tapped ad. The first automatic advance comes 3 s after
     * binding.
     */
    public void bindViewPagerItem(IndexModel.DataBean data) {
        if (data.getAdsList() != null) {
            bannerPager = (ViewPager) bannerLayout.findViewById(R.id.vp_home_advs);
            circleContainer = (LinearLayout) bannerLayout.findViewById(R.id.ll_circle_container);
            adsList = new AdvsItem(data.getAdsList()).getAdvsList();
            bannerManager = new ViewpagerManager(context, adsList, bannerPager, handler);
            bannerManager.initImageViews(true);
            bannerManager.initCircleViews(circleContainer, 2);
            bannerManager.setViewPagerClickListener(this);
            bannerManager.setAdapter();
            bannerManager.addOnPageChangeListener();
            bannerManager.setCurrentItem(0);
            // This object's onTouch pauses and resumes the banner loop around each touch on the
            // pager.
            bannerPager.setOnTouchListener(this);
            handler.postDelayed(scrollRunnable, 3000);
        }

    }

    /**
     * The "more" label and the news content row both open the full news list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
            case R.id.ll_news_content:
                Intent intent = new Intent(context, NewsActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Handles taps on ticker rows. The position must fall inside the adapter's current list, and
     * the tapped article is passed to BrowserActivity with dataType 2.
     */
    @Override
    public void onItemClick(View view, int position) {
        //资讯列表点击
        if (position >= 0 && newsAdapter != null && newsAdapter.getmList() != null && position < newsAdapter.getmList().size()) {
            ArticleListBean item = newsAdapter.getmList().get(position);
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("data", item);
            intent.putExtra("dataType", 2);
            context.startActivity(intent);
        }
    }

    /**
     * A finger down sends message 3 to stop the banner loop. A finger up removes any pending step
     * and posts one new step 3 s later, so only one step is ever waiting. It returns false so the
     * pager still handles the swipe.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(scrollRunnable);
                handler.postDelayed(scrollRunnable, 3000);
                break;
        }
        return false;
    }

    @Override
    public void onViewPagerClick(int position) {
        // With exactly two ads the position is folded modulo 2, so position 3 maps to ad 1. With
        // any other count, positions at or beyond the list size are ignored.
        if (adsList != null && adsList.size() == 2) {
            position %= adsList.size();
        }
        if (adsList != null && position < adsList.size()) {
            AdsListBean entity = adsList.get(position);
            LogUtil.e("SystemTime" + System.currentTimeMillis());
            // endTime is multiplied by 1000 to compare with the clock in milliseconds. An endTime
            // of 1000 becomes 1,000,000 ms. Ads past that point open ErrorActivity instead of
            // their target.
            if (entity.getEndTime() * 1000L > System.currentTimeMillis()) {
                int type = entity.getType();
                // Types 0 to 8 each open a destination. Any other type does nothing.
                switch (type) {
                    case 0:
                        //跳转链接：link为链接地址
                        IntentUtil.startToLink(context, entity.getLink());
                        break;
                    case 1:
                        //商品详情：targetId为商品id
                        IntentUtil.startToProductDetails(context, entity.getTargetId() + "");
                        break;
                    case 2:
                        //商品列表：targetId为商品列表id
                        IntentUtil.startToGoodsList(context, entity.getTargetId() + "");
                        break;
                    case 3:
                        //招商
                        ZhaoShangActivity.actionStart(context);
                        break;
                    case 4:
                        //申请信用卡：link为页面链接地址
                        CreditCardActivity.actionStart(context, entity.getLink());
                        break;
                    case 5:
                        //康养卡：targetId为N/A
                        Intent i = new Intent(context, KangYangCardActivity.class);
                        context.startActivity(i);
                        break;
                    case 6:
                        //康养房：targetId为N/A
                        Intent i2 = new Intent(context, KangYangHouseActivity.class);
                        context.startActivity(i2);
                        break;
                    case 7:
                        //vip：targetId为vip专题id
                        Intent i3 = new Intent(context, VipTopicActivity.class);
                        i3.putExtra("id", entity.getTargetId());
                        i3.putExtra("title", entity.getTitle());
                        context.startActivity(i3);
                        break;
                    case 8:
                        openAdsTarget(entity);
                        break;
                }
            } else {
                context.startActivity(new Intent(context, ErrorActivity.class));
            }


        }
    }


}
