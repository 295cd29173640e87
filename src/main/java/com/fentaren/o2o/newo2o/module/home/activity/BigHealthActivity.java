/*
 * Builds a category screen: it fetches a list of titles from the server, makes one tab and pager
 * page per title, and loads paged product lists with ads for the page being shown. init wires
 * listeners and calls loadTitles, whose success path calls setupTabs and then loadContent for page
 * 1 of the first title. Switching pages goes through onPageShown, which uses fragmentCaches (keyed
 * by pager position) to skip pages already loaded. Pull-to-refresh and load-more from the
 * fragments come back through onRefresh and onLoadMore, which call loadContent quietly. Tab
 * margins and badges are set by reflection on private TabLayout fields once the tabs exist.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.TagView;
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

public class BigHealthActivity extends BaseActivity implements TabLayout
        .OnTabSelectedListener,
        ViewPager.OnPageChangeListener,View.OnClickListener,RefreshLoadListener,ScrollListener{

    @ViewInject(id=R.id.tb_news_title)
    private TabLayout tabLayout;
    @ViewInject(id=R.id.vp_news_content)
    private FuViewPager viewPager;
    @ViewInject(id=R.id.ib_back)
    private ImageButton backButton;
    /**
     * Shown while a content page loads; allLoadingLayout below covers the title request instead.
     */
    @ViewInject(id=R.id.loading_layout)
    private LinearLayout loadingLayout;
    /**
     * Shown when a content request fails with "no_network"; allNoNetLayout is its counterpart for
     * the title request.
     */
    @ViewInject(id=R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id=R.id.all_loading_layout)
    private LinearLayout allLoadingLayout;
    @ViewInject(id=R.id.all_rl_no_net)
    private RelativeLayout allNoNetLayout;
    @ViewInject(id=R.id.rl_no_message)
    private RelativeLayout noMessageLayout;
    @ViewInject(id=R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id=R.id.ib_to_top)
    private ImageButton toTopButton;

    /**
     * Created only in setupTabs, after titles arrive, so it is null until the first successful
     * title response.
     */
    private FuFragmentPagerAdapter pagerAdapter;

    private ArrayList<ProductBean> products;
    /**
     * Server-supplied titles; index i matches pager position i and tab i.
     */
    private List<FuTitleBean> titles;
    /**
     * Replaced only when a page-1 response carries a non-empty ad list; otherwise the previous
     * list stays and is passed to showFragmentData again.
     */
    private ArrayList<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> advertises;
    private FuTitleModel titleModel;
    /**
     * Created on the first successful content response; each entry holds the last loaded page
     * number and whether the to-top button was visible for that position.
     */
    private Map<Integer,FuCacheBean> fragmentCaches;
    private int currentPage;
    /**
     * The dy of the previous onScrolled call, used to detect an increase.
     */
    private int lastScrollY;

    /**
     * One badge per tab, rebuilt by addTagViews.
     */
    private ArrayList<TagView> tagViews;
    private int retryCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bighealth;
    }

    @Override
    protected void init() {
        // Listeners are attached before the first request so the reload buttons work if that
        // request fails.
        initListeners();
        loadTitles();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Delegates to onPageShown for the pager's current item.
        onPageShown(viewPager.getCurrentItem());

    }

    /**
     * Example: the first visit to position 2 finds no cache entry, resets the fragment and
     * requests page 1 (8 items) of titles.get(2); once that succeeds the entry {2: page 1} exists
     * and later visits make no request. A failed request writes no entry, so the next visit
     * retries.
     */
    private void onPageShown(int position) {
        ViewUtils.showView(noMessageLayout,false);
        ViewUtils.showView(noNetLayout,false);
        ViewUtils.showView(toTopButton,false);
        //页面缓存判断
        if(fragmentCaches!=null&&fragmentCaches.containsKey(position)){
            FuCacheBean cache = fragmentCaches.get(position);
            pagerAdapter.getFragment(position).setPage(cache.getPage());
            ViewUtils.showView(toTopButton,cache.isToTopShow());
        }
        else{
            if(titles!=null){
                pagerAdapter.getFragment(position).setPage(1);
                pagerAdapter.getFragment(position).reset();
                // type1 false means the loading overlay is shown for this request.
                loadContent(titles.get(position).getId(),1,1,8,false);
            }
        }
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void loadTitles() {
        MyRequestModel model = new MyRequestModel();
        model.put("type",2);
        // The request always asks for type 2; the response is parsed as FuTitleModel.
        OkhttpUtil.post("/userCenter/member/v1/appAdsPageList",model,new OkhttpUtil.OkhttpCallback(){

            @Override
            public void onStart() {
                ViewUtils.showView(allLoadingLayout,true);

            }

            @Override
            public void onFinish() {
                ViewUtils.showView(allLoadingLayout,false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only the exact message "no_network" shows the full-screen no-network layout;
                // other failures show nothing here beyond the base handler.
                if(e!=null&&e
                        .getMessage()!=null&&e.getMessage()
                        .equals("no_network")){
                    ViewUtils.showView(allNoNetLayout,true);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e(json.toString());
                //解析json
                titleModel = JsonUtil.json2Object(json,FuTitleModel.class);
                // Code 10000 is treated as success; any other code shows the server's msg. With
                // code 10000 and null data nothing is shown at all.
                if(titleModel.getCode()
                        ==10000
                        &&titleModel.getData()!=null){
                    titles = titleModel.getData().getList();
                    // An empty list builds no tabs and loads nothing.
                    if(titles!=null&&!titles.isEmpty()){
                        // This local list of tab labels shadows the titles field, which is why the
                        // field is reached through BigHealthActivity.this.
                        List<String> titles = new ArrayList<>();
                        for(int i=0;i<BigHealthActivity.this.titles.size();i++){
                            titles.add(BigHealthActivity.this.titles.get(i).getTitle());
                        }
                        // setupTabs must run first: loadContent reads the pager position and the
                        // adapter it creates.
                        setupTabs(titles);
                        //加载第一页数据
                        loadContent(BigHealthActivity.this.titles.get(0).getId(),1,1,8,false);
                    }
                }else{
                    ToastUtil.showToast(BigHealthActivity.this,titleModel.getMsg());
                }

            }
        });
    }

    /**
     * id selects the title, page is 1-based, pageSize is the item count; the request's type is
     * fixed at 2. type1 true marks a refresh or load-more started by a fragment: no loading
     * overlay, and refreshComplete(0) is called on that fragment when the request ends.
     */
    private void loadContent(int id, int type, final int page, int pageSize, final boolean
            type1) {
        MyRequestModel model = new MyRequestModel();
        // Captured at call time so the response is applied to the page that asked for it, even if
        // the user switches tabs meanwhile.
        final int position = viewPager.getCurrentItem();
        model.put("id",id);
        model.put("type",2);
        model.put("page",page);
        model.put("pageSize",pageSize);
        OkhttpUtil.post("/userCenter/member/v1/detail",model,new OkhttpUtil.OkhttpCallback(){

            @Override
            public void onStart() {
                if(!type1){
                    ViewUtils.showView(loadingLayout,true);
                }

            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout,false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if(e!=null&&e
                        .getMessage()!=null&&e.getMessage()
                        .equals("no_network")){
                    ViewUtils.showView(noNetLayout,true);
                }
                // Only refresh and load-more requests report back to the fragment on failure; a
                // first load leaves just the no-network layout, if any.
                if(type1){
                    pagerAdapter.getFragment(position).refreshComplete(0);
                }

            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e(json.toString());
                ClassifyDetailsModel detailsModel = JsonUtil.json2Object(json, ClassifyDetailsModel.class);
                if(detailsModel.getCode() == 10000){
                    ClassifyDetailsModel.DataBean data = detailsModel.getData();
                    // Ads are read only from page-1 responses; later pages only add products.
                    if(page==1){
                        //解析图片广告
                        List<AdvertiseBean.DataBean.ListBean
                                .AppHomeModulesAdsListBean> adsListVOList =
                                data.getAdsListVOList();
                        if(adsListVOList!=null&&adsListVOList.size()
                                !=0){
                            advertises = new ArrayList
                                    <
                                            AdvertiseBean
                                            .DataBean
                                            .ListBean
                                            .AppHomeModulesAdsListBean>();
                            for(int i=0;i<adsListVOList.size();i++){
                                advertises.add(adsListVOList.get(i));
                            }
                        }
                    }

                    //加载产品列表
                    List<ClassifyDetailsModel.DataBean.ContentVOListBean> data1 =
                            data.getContentVOList
                                    ();
                    // The data goes to the page that was current when the request was made, as
                    // with the cache below.
                    showFragmentData(position,data1,advertises,page);
                    //保存页面缓存
                    if(fragmentCaches==null){
                        fragmentCaches =  new HashMap<>();
                    }
                    // The to-top visibility at response time is what onPageShown later restores
                    // for this position.
                    boolean isTotopShown = toTopButton.getVisibility()==View.VISIBLE?true:false;
                    FuCacheBean cacheBean = new FuCacheBean(page,isTotopShown);
                    // The cache key is the page that made the request, so a response that
                    // arrives after a tab switch stays with its own tab.
                    fragmentCaches.put(position,cacheBean);
                    // Example: page 2 returning 8 goods calls refreshComplete(8) and setPage(2);
                    // an empty or missing goods list calls loadNoMore instead.
                    if(data1!=null&&!data1.isEmpty()
                            &&data1.get(0).getGoodsVOList()!=null){
                        pagerAdapter.getFragment(position).refreshComplete(data1
                                .get(0)
                                .getGoodsVOList()
                                .size());
                        pagerAdapter.getFragment(position).setPage(page);
                    }
                    else{
                        pagerAdapter.getFragment(position).loadNoMore();
                    }
                    // For refresh and load-more, refreshComplete(0) follows the count-based call
                    // above.
                    if(type1){
                        pagerAdapter.getFragment(position).refreshComplete(0);
                    }
                }
                else{
                    ToastUtil.showToast(BigHealthActivity.this,detailsModel.getMsg());
                }
            }
        });
    }

    /**
     * Only the first ContentVOList entry is read; page 1 replaces the fragment's list and ads,
     * later pages append. noNetLayout is hidden even when no fragment is found.
     */
    private void showFragmentData(int currentItem, List<ClassifyDetailsModel.DataBean.ContentVOListBean> data1, ArrayList<AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean> advertises, int page) {
        FuContentFragment currentFragment = pagerAdapter.getFragment(currentItem);
        if(currentFragment!=null){
            //显示广告
            if(advertises!=null&&page==1){
                currentFragment.setViewpager(advertises);
            }
            //显示列表数据
            if(data1!=null&&!data1.isEmpty()){
                if(data1.get(0)!=null
                        &&data1.get(0).getGoodsVOList()!=null){
                    if(page==1){
                        currentFragment.setData(data1.get(0).getGoodsVOList());
                    }
                    else{
                        currentFragment.addData(data1.get(0).getGoodsVOList());
                    }
                }
            }
        }


        ViewUtils.showView(noNetLayout,false);
    }

    private void initListeners() {
        // A View holds one click listener, so if this button is the same view as reloadButton, the
        // setOnClickListener(this) below replaces this one.
        this.noNetLayout.findViewById(R.id.btn_reload).setOnClickListener(new View
                .OnClickListener
                () {
            @Override
            public void onClick(View v) {
                if(titles!=null){
                    pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
                    loadContent(titles.get(viewPager.getCurrentItem()).getId(),1,1,8,false);

                }
            }
        });

        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        toTopButton.setOnClickListener(this);

    }



    private void setupTabs(List<String> titles) {
        // The activity is passed as both extra arguments, making it the receiver of the fragments'
        // refresh and scroll callbacks.
        pagerAdapter = new FuFragmentPagerAdapter(getSupportFragmentManager(),this,this);
        pagerAdapter.setTitle(titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        //设置间隔
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // getDimension returns pixels, so despite the parameter names the margins are
                // pixel values, truncated by the int cast.
                setIndicatorByPositon(tabLayout,(int)getResources().getDimension(R.dimen
                                .fu_first_tab_margin2),
                        (int)getResources().getDimension(R.dimen.fu_tab_margin2),0);
                setLastIndicator(tabLayout,(int)getResources().getDimension(R.dimen
                                .fu_tab_margin2),
                        (int)getResources().getDimension(R.dimen.fu_tab_margin));
                setIndicator(tabLayout,(int)getResources().getDimension(R.dimen
                        .fu_tab_margin2),0);
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        // Needs the tabs created by setupWithViewPager, since addTagViews looks each tab up with
        // getTabAt.
        addTagViews(titles);
        // The first page's content is requested by loadTitles itself after this method returns.
        viewPager.setCurrentItem(0);

    }

    /**
     * Attaches a small text badge (string xin, size 11, main color) to each tab's own view; an
     * existing list is cleared and refilled.
     */
    private void addTagViews(List<String> titles) {
        if(titles!=null&&titles.size()>0){
            if(tagViews==null){
                tagViews = new ArrayList<>();

            }
            else{
                tagViews.clear();
            }

            for(int i=0;i<titles.size();i++){
                View tabView = getTabView(i);
                TagView tagView = new TagView(this);
                tagView.setText(getResources().getString(R.string.xin));
                tagView.setTextColor(getResources().getColor(R.color.main_colors));
                tagView.setTextSize(11);
                tagView.setTargetView(tabView);
                tagView.setBadgeMargin(50, 0, 0, 10);
                tagViews.add(tagView);
            }
        }
    }

    /**
     * Reads TabLayout.Tab's private field named "mView" by reflection, so it depends on that
     * support-library field name; lookup errors are only printed.
     */
    public View getTabView(int position) {
        TabLayout.Tab tab = this.tabLayout.getTabAt(position);
        Field field = null;
        try {
            field = TabLayout.Tab.class.getDeclaredField("mView");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        View view = null;
        try {
            view = (View) field.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Gets the private "mTabStrip" LinearLayout by reflection and sets children 1 to count-2,
     * every tab except the first and last, to equal weight with the given left and right margins
     * and no padding.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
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
        for (int i = 1; i < llTab.getChildCount()-1; i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup
                    .LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * Same reflection as setIndicator, but for a single child; a position past the last child
     * changes nothing.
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
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup
                    .LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Applies the margins to the strip's last child only.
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

        View child = llTab.getChildAt(llTab.getChildCount()-1);
        child.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup
                .LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = leftDip;
        params.rightMargin = rightDip;
        child.setLayoutParams(params);
        child.invalidate();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_to_top:
                //滚动回顶部
                toTop();
                break;
            // Hides both no-network layouts, then reloads page 1 of the current tab if titles are
            // loaded, or retries the title request otherwise.
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout,false);
                ViewUtils.showView(allNoNetLayout,false);

                if(titles!=null){
                    pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
                    loadContent(titles.get(viewPager.getCurrentItem()).getId(),1,1,8,false);
                }
                else{
                    loadTitles();
                }
                break;
        }
    }

    /**
     * Scrolls the current fragment to the top and hides the button; the cached to-top flag for
     * this position is not updated here.
     */
    private void toTop() {
        pagerAdapter.getFragment(viewPager.getCurrentItem()).jumpToTop();
        toTopButton.setVisibility(View.GONE);
        pagerAdapter.getFragment(viewPager.getCurrentItem()).refreshComplete(0);

    }

    /**
     * Restarts the current tab at page 1 quietly (type1 true), hiding the to-top button first.
     */
    @Override
    public void onRefresh() {
        if(titles!=null){
            ViewUtils.showView(toTopButton,false);
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
            loadContent(titles.get(viewPager.getCurrentItem()).getId(),1,1,8,true);
        }
    }
    /**
     * nextPage comes from the fragment; the request uses the current tab's title id and a page
     * size of 8.
     */
    @Override
    public void onLoadMore(int nextPage) {
        loadContent(titles.get(viewPager.getCurrentItem()).getId(),1,nextPage,8,true);
    }

    /**
     * Both scroll directions show the to-top button.
     */
    @Override
    public void scrollUp() {
        //显示回顶部按钮
        ViewUtils.showView(toTopButton,true);

    }

    @Override
    public void srcollDown() {
        ViewUtils.showView(toTopButton,true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with the tab the user picked.
        int selectedTabPosition = tabLayout.getSelectedTabPosition();
        viewPager.setCurrentItem(selectedTabPosition);

    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Shows the button whenever dy is larger than on the previous call and the button is not
     * already visible; it never hides it. Example: previous dy 3, now 10 shows it; previous 10,
     * now 4 leaves it unchanged and stores 4.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        if(lastScrollY<=dy||toTopButton.getVisibility()==View.GONE){
            if(lastScrollY<dy&&toTopButton.getVisibility()!=View.VISIBLE){
                toTopButton.setVisibility(View.VISIBLE);
            }
        }
        lastScrollY = dy;
    }
}
