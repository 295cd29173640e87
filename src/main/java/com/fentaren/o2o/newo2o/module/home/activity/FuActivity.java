/*
 * Shows a tabbed product screen for either the welfare or the supply catalogue, chosen by the
 * intent's "type" extra. initViews reads that type, binds the buttons and then requests the
 * category list. When the list arrives, setupTabs builds one pager page per category and loadPage
 * fetches the first category's goods. Each loadPage response fills the fragment at the pager
 * position captured when the request was sent, and its page number and scroll-to-top visibility
 * are stored in cacheMap under that position. onPageSelected restores a tab from cacheMap or loads
 * its page 1, while the fragments' refresh, load-more and scroll callbacks drive further loads and
 * the scroll-to-top button.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.FuFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.ClassifyDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.FuCacheBean;
import com.fentaren.o2o.newo2o.module.home.bean.FuTitleBean;
import com.fentaren.o2o.newo2o.module.home.bean.FuTitleModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.customView.FuViewPager;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.home.fragment.FuContentFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RefreshLoadListener,ScrollListener {

    @ViewInject(id = R.id.tb_news_title)
    private TabLayout tabLayout;

    @ViewInject(id = R.id.vp_news_content)
    private FuViewPager viewPager;

    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;

    /**
     * 加载页
     */
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;

    /**
     * 加载页
     */
    @ViewInject(id = R.id.all_loading_layout)
    private LinearLayout allLoadingLayout;

    /**
     * 无网络页
     */
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    /**
     * 无网络页
     */
    @ViewInject(id = R.id.all_rl_no_net)
    private RelativeLayout allNoNetLayout;

    /**
     * 无信息页
     */
    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout noMessageLayout;


    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    @ViewInject(id = R.id.ib_to_top)
    private ImageButton toTopButton;

    /**
     * Assigned only in setupTabs, in the same success path that sets titles, so handlers that
     * check titles != null can rely on it existing.
     */
    private FuFragmentPagerAdapter pagerAdapter;

    /**
     * Filled with five blank beans by initProducts.
     */
    private ArrayList<ProductBean> products;

    /**
     * 分类
     */
    private List<FuTitleBean> titles;

    /**
     * 广告列表
     */
    private ArrayList<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsList;

    /**
     * Whole parsed response of the category request; titles is taken from its data list.
     */
    private FuTitleModel titleModel;

    /**
     * 缓存fragment的信息。包括page和toTop的显示或隐藏
     */
    private Map<Integer, FuCacheBean> cacheMap;

    private int lastPosition;

    private @ViewInject(id = R.id.tv_title)
    TextView titleView;

    /**
     * 福利还是供货，5为供货
     */
    private int type = 0;

    /**
     * Previous dy passed to onScrolled, compared with the next one to decide whether to show the
     * scroll-to-top button.
     */
    private int lastScrollY;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fu;
    }

    @Override
    protected void initViews() {
        // Must run before loadTitles, because both request bodies send 3 when type is 5 and 1
        // otherwise.
        readIntentType();

        bindListeners();
        initProducts();

        // The first page of goods is requested only from this call's success callback, since it
        // needs the first category's id.
        loadTitles();
    }

    /**
     * 判断是福利界面还是供货界面
     */
    private void readIntentType() {
        // Defaults to 0 when the extra is absent; only 5 changes the title text.
        type = getIntent().getIntExtra("type", 0);
        if(type == 5){
            titleView.setText(getResources().getString(R.string.sales_product));
        }
    }

    /**
     * 获取福利或者供货的分类
     */
    private void loadTitles() {
        MyRequestModel model = new MyRequestModel();
        // Server type code: 3 when type is 5, otherwise 1, so the default type 0 sends 1.
        model.put("type", type != 5 ? 1 : 3);
        OkhttpUtil.post("/userCenter/member/v1/appAdsPageList", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ViewUtils.showView(allLoadingLayout, true);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(allLoadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only a failure whose message is exactly "no_network" shows the full-screen
                // no-network page; other failures get only the base handling.
                if (e != null && "no_network".equals(e.getMessage()))
                    ViewUtils.showView(allNoNetLayout, true);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result.toString());
                titleModel = JsonUtil.json2Object(result, FuTitleModel.class);
                // 10000 is treated as success; any other code shows the server message as a toast.
                // A success with a null or empty list builds no tabs and loads nothing.
                if (titleModel.getCode() == 10000 && titleModel.getData() != null) {
                    titles = titleModel.getData().getList();
                    if (titles != null && !titles.isEmpty()) {
                        List<String> titleList = new ArrayList<>();
                        for (int i = 0; i < titles.size(); i++) {
                            titleList.add(titles.get(i).getTitle());
                        }
                        // Tabs must exist before loadPage, which reads the pager's current item
                        // and the adapter's fragments.
                        setupTabs(titleList);
                        // Loads page 1 of the first category with 8 items per page; loadPage
                        // ignores its second argument.
                        loadPage(titles.get(0).getId(), 1, 1, 8, false);
                    }
                } else {
                    ToastUtil.showToast(FuActivity.this, titleModel.getMsg());
                }
            }
        });

    }

    /**
     * @param id       分类id
     * @param type     类型（未使用）
     * @param page     页数
     * @param pageSize 条目数
     * @param refresh  是否是刷新
     */
    private void loadPage(int id, int type, final int page, int pageSize, final boolean refresh) {
        MyRequestModel model = new MyRequestModel();
        model.put("id", id);
        // Captured when the request is sent, so the response fills the tab that asked for it even
        // if the user swipes away before it returns.
        final int position = viewPager.getCurrentItem();
        model.put("type", this.type != 5 ? 1 : 3);
        model.put("page", page);
        model.put("pageSize", pageSize);
        OkhttpUtil.post("/userCenter/member/v1/detail", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // Pull-to-refresh and load-more pass refresh=true, so they skip the loading
                // overlay and rely on the list's own indicator.
                if (!refresh)
                    ViewUtils.showView(loadingLayout, true);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (e != null && "no_network".equals(e.getMessage()))
                    ViewUtils.showView(noNetLayout, true);
                // On a failed refresh, refreshComplete(0) is still called so the list's refresh
                // indicator stops.
                if (refresh) {
                    pagerAdapter.getFragment(position)
                            .refreshComplete(0);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e(result.toString());
                ClassifyDetailsModel model = JsonUtil.json2Object(result, ClassifyDetailsModel.class);
                if (model.getCode() == 10000) {
                    ClassifyDetailsModel.DataBean data = model.getData();
                    // Ads come only from page 1, and entries with a null or empty img are dropped.
                    // If page 1 has no ads, adsList is left empty (null).
                    if (page == 1) {
                        adsList = null;
                        List<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> adsListVOList = data.getAdsListVOList();
                        if (adsListVOList != null && adsListVOList.size() != 0) {
                            adsList = new ArrayList<>();
                            for (int i = 0; i < adsListVOList.size(); i++) {
                                if (adsListVOList.get(i) != null && adsListVOList.get(i).getImg() != null && !adsListVOList.get(i).getImg().equals(""))
                                    adsList.add(adsListVOList.get(i));

                            }
                        }
                    }
                    int currentItem = position;
                    List<ClassifyDetailsModel.DataBean.ContentVOListBean> data2 = data.getContentVOList();
                    showContent(currentItem, data2, adsList, page);
                    if (cacheMap == null) {
                        cacheMap = new HashMap<>();
                    }
                    // Saves the page just loaded and the current button visibility, so switching
                    // back to this tab restores them without a new request.
                    FuCacheBean cache = new FuCacheBean(page, toTopButton.getVisibility() == View.VISIBLE);
                    cacheMap.put(currentItem, cache);
                    // No content block, or a null or empty goods list in the first block, marks
                    // the list as having no more pages; otherwise the item count is reported and
                    // the fragment's page is set to the one just loaded.
                    if (data2 == null || data2.size() <= 0 || data2.get(0).getGoodsVOList() == null||data2.get(0).getGoodsVOList().size()<=0) {
                        pagerAdapter.getFragment(currentItem)
                                .loadNoMore();
                    } else {
                        pagerAdapter.getFragment(currentItem)
                                .refreshComplete(data2.get(0).getGoodsVOList().size());
                        pagerAdapter.getFragment(currentItem)
                                .setPage(page);
                    }

                    // A refresh also calls refreshComplete(0) after the count above, closing the
                    // refresh header.
                    if (refresh) {
                        pagerAdapter.getFragment(currentItem)
                                .refreshComplete(0);
                    }


                } else {
                    ToastUtil.showToast(FuActivity.this, model.getMsg());
                }
            }
        });

    }

    /**
     * 显示内容
     */
    private void showContent(int position, List<ClassifyDetailsModel.DataBean.ContentVOListBean> data, ArrayList<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> ads, int page) {
        FuContentFragment fragment = pagerAdapter.getFragment(position);
        if (fragment != null) {
            // Ads are applied only on page 1; later pages leave the ad pager as it is.
            if (ads != null && page == 1)
                fragment.setViewpager(ads);
            // Only the first content block's goods are shown: page 1 replaces the list and later
            // pages append, e.g. page 3 adds its 8 items after the 16 already shown.
            if (data != null && data.size() > 0 && data.get(0).getGoodsVOList() != null) {
                if (page == 1)
                    fragment.setData(data.get(0).getGoodsVOList());
                else
                    fragment.addData(data.get(0).getGoodsVOList());
            }
        }
        // Runs even when no fragment is found, clearing a no-network page left by an earlier
        // failure.
        ViewUtils.showView(noNetLayout, false);
    }

    private void initProducts() {
        products = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            products.add(new ProductBean());
        }
    }

    /**
     * 给各各按钮添加事件
     */
    private void bindListeners() {
        // Reload button inside the tab-level no-network page; it reloads page 1 of the current
        // category once categories have loaded.
        noNetLayout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titles != null) {
                    pagerAdapter.getFragment(viewPager.getCurrentItem())
                            .setPage(1);
                    loadPage(titles.get(viewPager.getCurrentItem()).getId(), 1, 1, 8, false);
                }
            }
        });
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        toTopButton.setOnClickListener(this);
    }

    /**
     * 设置分类选项按钮
     */
    private void setupTabs(List<String> titles) {
        pagerAdapter = new FuFragmentPagerAdapter(getSupportFragmentManager(), this, this);
        pagerAdapter.setTitle(titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Posted so the margin changes run after setupWithViewPager below has created the tab
        // views; run at once, the strip would not yet hold those tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // First tab: first-tab margin on the left, none on the right.
                setIndicatorByPositon(tabLayout, (int) getResources().getDimension(R.dimen.fu_first_tab_margin2), (int) getResources().getDimension(R.dimen.fu_tab_margin2), 0);


                // Last tab: fu_tab_margin2 on the left and fu_tab_margin on the right. With a
                // single tab it is the same view as the first, so these values win.
                setLastIndicator(tabLayout, (int) getResources().getDimension(R.dimen.fu_tab_margin2), (int) getResources().getDimension(R.dimen.fu_tab_margin));

                // Middle tabs, indices 1 to count-2: fu_tab_margin2 on the left, none on the
                // right. With two or fewer tabs no tab is changed.
                setIndicator(tabLayout, (int) getResources().getDimension(R.dimen.fu_tab_margin2), 0);
            }
        });
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager进行关联
        viewPager.setCurrentItem(0);
    }


    /**
     * 反射修改tablayout的子view的margin（第一个和最后一个除外）
     *
     * @param tabs
     * @param leftDip  左边margin的值
     * @param rightDip 右边margin的值
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The tab views live in TabLayout's private mTabStrip field, which is read by reflection.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Skips index 0 and the last index, which the other two methods set; e.g. with 5 tabs,
        // indices 1, 2 and 3 change.
        for (int i = 1; i < llTab.getChildCount() - 1; i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives every restyled tab an equal share of the strip's
            // width, with the margins taken out of that share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Applies the margins to the one tab at position, and does nothing when position is past the
     * last tab.
     */
    public void setIndicatorByPositon(TabLayout tabs, int leftDip, int rightDip, int position) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (position < llTab.getChildCount()) {
            View child = llTab.getChildAt(position);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Applies the margins to the last tab in the strip.
     */
    public void setLastIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        View child = llTab.getChildAt(llTab.getChildCount() - 1);
        child.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = leftDip;
        params.rightMargin = rightDip;
        child.setLayoutParams(params);
        child.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // Hides both no-network pages, then reloads page 1 of the current category, or repeats
            // the category request if it never succeeded.
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout, false);
                ViewUtils.showView(allNoNetLayout, false);
                if (titles != null) {
                    pagerAdapter.getFragment(viewPager.getCurrentItem())
                            .setPage(1);
                    loadPage(titles.get(viewPager.getCurrentItem()).getId(), 1, 1, 8, false);
                } else {
                    loadTitles();
                }
                break;
            case R.id.ib_to_top:
                scrollToTop();
                break;
        }
    }

    /**
     * 滑动到顶部
     */
    private void scrollToTop() {
        pagerAdapter.getFragment(viewPager.getCurrentItem()).jumpToTop();
        toTopButton.setVisibility(View.GONE);
        pagerAdapter.getFragment(viewPager.getCurrentItem()).refreshComplete(0);
    }

    @Override
    public void onRefresh() {
        // Before categories load there is no tab to refresh, so the call does nothing.
        if (titles != null) {
            ViewUtils.showView(toTopButton, false);
            pagerAdapter.getFragment(viewPager.getCurrentItem())
                    .setPage(1);
            // Resets the fragment to page 1 and requests page 1 with refresh=true; showContent
            // then replaces the list.
            loadPage(titles.get(viewPager.getCurrentItem()).getId(), 1, 1, 8, true);
        }
    }

    @Override
    public void onLoadMore(int page) {
        // The page number comes from the fragment, and refresh=true keeps the full loading overlay
        // hidden while the next page loads.
        loadPage(titles.get(viewPager.getCurrentItem()).getId(), 1, page, 8, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ViewUtils.showView(noMessageLayout, false);
        ViewUtils.showView(noNetLayout, false);
        ViewUtils.showView(toTopButton, false);
        // A tab that has loaded before gets its page and button state back from cacheMap without a
        // request; a first visit resets the fragment and loads page 1.
        if (cacheMap != null && cacheMap.containsKey(viewPager.getCurrentItem())) {
            FuCacheBean fuCacheBean = cacheMap.get(viewPager.getCurrentItem());
            pagerAdapter.getFragment(viewPager.getCurrentItem())
                    .setPage(fuCacheBean.getPage());
            ViewUtils.showView(toTopButton, fuCacheBean.isToTopShow());
        } else {
            if (titles != null) {
                pagerAdapter.getFragment(viewPager.getCurrentItem())
                        .setPage(1);
                pagerAdapter.getFragment(viewPager.getCurrentItem())
                        .reset();
                loadPage(titles.get(viewPager.getCurrentItem()).getId(), 1, 1, 8, false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void scrollUp() {
        // Shown for either scroll direction; it is hidden again by scrollToTop, onRefresh and tab
        // changes.
        ViewUtils.showView(toTopButton, true);
    }

    @Override
    public void srcollDown() {
        ViewUtils.showView(toTopButton, true);
    }

    /**
     * @param dy 滚动的y轴
     */
    @Override
    public void onScrolled(int dx, int dy) {
        // Shows the button only when dy is larger than the previous dy and the button is not
        // already visible; e.g. previous 4 and now 10 shows it, while previous 10 and now 4 does
        // not.
        if ((lastScrollY <= dy || toTopButton.getVisibility() == View.GONE) && lastScrollY < dy && toTopButton.getVisibility() != View.VISIBLE)
            toTopButton.setVisibility(View.VISIBLE);
        lastScrollY = dy;
    }
}
