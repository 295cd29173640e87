/*
 * Shows a two-column product grid under a header that holds an auto-advancing ad ViewPager with
 * page dots. The host pushes products through setData or addData and ads through setViewpager.
 * Refresh and load-more gestures are handed back to the host's RefreshLoadListener, which answers
 * through setPage, refreshComplete, loadNoMore or setNetWorkError. The page counter only moves
 * when the host calls setPage, and load-more always asks for one page past it. Auto-play is a loop
 * on the fragment's Handler: autoPlayRunnable sends message 4, which turns the page and re-posts
 * the runnable after 3000 ms, while touches and onDestroyView cancel it.
 */
package com.fentaren.o2o.newo2o.module.home.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.ProductListAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class FuContentFragment extends BaseFragment implements View.OnTouchListener, OnItemClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener, LRecyclerView.LScrollListener, ViewPagerClickListener {


    /**
     * Starts empty, so initView can give the adapter a non-null list even if setData was never
     * called; setData replaces this reference rather than copying into it.
     */
    private List<ProductBean> products = new ArrayList<>();
    private LRecyclerView recyclerView;
    private ProductListAdapter productAdapter;
    private RefreshLoadListener refreshListener;

    /**
     * Null until setViewpager is called; while it is null, initViewPager does nothing and no
     * auto-play step is scheduled.
     */
    private ArrayList<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adList;
    private ViewPager viewPager;
    private LinearLayout circleContainer;
    private ViewpagerManager viewpagerManager;

    private ScrollListener scrollListener;


    /**
     * Can be called before the view exists: the list is kept and handed to the adapter in
     * initView. Afterwards the adapter is updated directly; recyclerView stands in for the adapter
     * check because initView sets both.
     */
    public void setData(List<ProductBean> newProducts) {
        products = newProducts;
        if (recyclerView != null) {
            productAdapter.setData(products);
        }
    }

    /**
     * Appends to the local list, creating one when setData stored null, and pushes only the new
     * items to the adapter once the view exists.
     */
    public void addData(List<ProductBean> newProducts) {
        if (products != null) {
            products.addAll(newProducts);
        } else {
            products = new ArrayList<>();
            products.addAll(newProducts);
        }
        if (recyclerView != null) {
            productAdapter.addData(newProducts);
        }
    }

    @Override
    protected void initView(View view) {

        recyclerView = (LRecyclerView) view.findViewById(R.id.recyc_fu_content);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        CommonHeader commonHeader = new CommonHeader(getContext(), R.layout.classify_details_recycl_head);
        // The pager and the dot container must be looked up before initViewPager runs, because it
        // uses both.
        viewPager = (ViewPager) commonHeader.findViewById(R.id.vp_ads);
        circleContainer = (LinearLayout) commonHeader.findViewById(R.id.ll_circle_container);

        // Only builds the ad pager here if setViewpager has already supplied ads; otherwise
        // setViewpager builds it later.
        initViewPager();

        productAdapter = new ProductListAdapter(getActivity(), products);
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(getActivity()).setHorizontal(R.dimen.seperator_size_y6).setVertical(R.dimen.seperator_size_x6).setColorResource(R.color.home_frag_bg).build();
        recyclerView.addItemDecoration(gridItemDecoration);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(productAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(this);
        lRecyclerViewAdapter.addHeaderView(commonHeader);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLScrollListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the loaded products are ignored, so such a tap opens nothing.
        if (position >= 0 && position < products.size()) {
            ProductBean info = products.get(position);
            ProductDetailsActivity.actionStart(getActivity(), info.getId());
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the current one without changing page; unless the host calls
        // setPage after that page loads, the next load-more asks for the same page again.
        refreshListener.onLoadMore(page + 1);
    }

    @Override
    public void onRefresh() {
        refreshListener.onRefresh();
    }


    /**
     * Last page number confirmed by the host through setPage; it starts at 1 and nothing else in
     * this class changes it.
     */
    int page = 1;

    public void setPage(int i) {
        page = i;
    }

    public int getCurPage() {
        return page;
    }

    public void refreshComplete(int size) {
        recyclerView.refreshComplete(size);
    }

    public void loadNoMore() {
        recyclerView.setNoMore(true);
    }

    public void reset() {
        recyclerView.setReset();
    }

    /**
     * Registers this fragment as the list's network-error listener, so a retry from the list ends
     * up in reload.
     */
    public void setNetWorkError() {
        recyclerView.setOnNetWorkErrorListener(this);
    }

    /**
     * Must be set before the list can fire refresh, load-more or retry, since those callbacks use
     * refreshListener without a null check.
     */
    public void setRefreshListener(RefreshLoadListener refreshLoadListener) {
        refreshListener = refreshLoadListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void reload() {
        // A retry repeats the load-more request; with page 2 it asks for page 3 again.
        refreshListener.onLoadMore(page + 1);
    }

    /**
     * Requires initView to have run, because productAdapter is notified directly. The pager is
     * either refreshed in place or built here for the first time.
     */
    public void setViewpager(ArrayList<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adList) {
        this.adList = adList;
        refreshViewPager();
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the ad pager once from the stored ads. The manager gets the ads, the pager and the
     * handler, then sets up image views, dots, the click listener, the adapter and the page
     * listener in that order before showing item 0. The touch listener is installed only here, so
     * a pager that never got ads has no touch handling and no auto-play.
     */
    private void initViewPager() {
        if (adList != null) {
            viewpagerManager = new ViewpagerManager(getContext(), adList, viewPager, handler);
            viewpagerManager.initImageViews(false);
            viewpagerManager.initCircleViews(circleContainer, 2);
            viewpagerManager.setViewPagerClickListener(this);
            viewpagerManager.setAdapter();
            viewpagerManager.addOnPageChangeListener();
            viewpagerManager.setCurrentItem(0);
            viewPager.setOnTouchListener(this);
            // Removing any pending step first keeps a single auto-play chain; posting a second
            // chain would turn the page twice per interval.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, 3000);

        }
    }

    /**
     * Reuses an existing manager by swapping its data and rebuilding the image and dot views
     * before notifying; with no manager yet it falls back to the full setup in initViewPager.
     */
    private void refreshViewPager() {
        if (viewpagerManager != null) {
            viewpagerManager.setData(adList);
            viewpagerManager.initImageViews(false);
            viewpagerManager.initCircleViews(circleContainer, 2);
            viewpagerManager.notifyDataChange();
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, 3000);
        } else {
            initViewPager();
        }
    }

    /**
     * Returning false lets the ViewPager still handle the swipe. This listener only pauses
     * auto-play on down and resumes it 3000 ms after up or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pause auto play while touching
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restarting from a cleared queue gives the user a full 3000 ms after release
                // before the next page turn.
                handler.removeCallbacks(autoPlayRunnable);
                handler.postDelayed(autoPlayRunnable, 3000);
                break;
        }
        return false;
    }

    /**
     * Sends message 4 instead of turning the page itself, so every page turn and every re-post
     * goes through handleMessage.
     */
    Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };
    // 3: stop auto play, 4: advance to the next page and schedule the next step
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    handler.removeCallbacks(autoPlayRunnable);
                    break;
                case 4:
                    // This moves one page forward and re-posts itself. The loop runs until message
                    // 3 or onDestroyView removes the pending runnable.
                    int pos = viewPager.getCurrentItem();
                    // The index only ever grows by one here; what happens past the last page
                    // depends on the adapter set up by ViewpagerManager.
                    viewPager.setCurrentItem(pos + 1);
                    handler.postDelayed(autoPlayRunnable, 3000);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fu_content_fragment;
    }

    @Override
    public void onDestroyView() {
        // Passing null clears both the pending autoPlayRunnable and any queued message 3 or 4, so
        // no page turn reaches the pager after its view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void jumpToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onScrollUp() {
        // scrollListener is used without a null check here and in onScrollDown, unlike in
        // onScrolled, so it must be set before the user scrolls the list.
        scrollListener.scrollUp();
    }

    @Override
    public void onScrollDown() {
        scrollListener.srcollDown();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        if (scrollListener != null) {
            scrollListener.onScrolled(dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
    }

    @Override
    public void onViewPagerClick(int position) {
        // With exactly two ads the pager position is folded back into the list; for example,
        // position 3 becomes 3 % 2 = 1. With any other count the position is used as it is.
        if (adList != null && adList.size() == 2) {
            position = position % adList.size();
        }
        // Out-of-range positions are ignored, and so are ads whose link is null or empty.
        if (adList != null && position < adList.size()) {
            AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean ad = adList.get(position);
            if (ad.getLink() != null&& !ad.getLink().equals("")) {
                // 0: web link, 1: product details, 2: goods list
                switch (ad.getType()) {
                    // Any other type value matches no case, so the tap opens nothing.
                    case 0:
                        IntentUtil.startToLink(getContext(), ad.getLink());
                        break;
                    case 1:
                        IntentUtil.startToProductDetails(getContext(), ad.getLink());
                        break;
                    case 2:
                        IntentUtil.startToGoodsList(getContext(), ad.getLink());
                        break;
                }
            }
        }
    }
}
