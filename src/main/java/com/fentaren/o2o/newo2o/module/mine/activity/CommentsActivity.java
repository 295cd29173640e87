/*
 * Shows the user's order-item reviews in a tabbed pager, loading one page per request and keeping
 * tab labels, bold state and per-tab paging in step with what the server returns. Setup attaches
 * the pager to the TabLayout, then posts work that reshapes each tab view through reflection and
 * collects its text view, and only after that requests the first page of the current tab. Every
 * request goes through loadComments, which the first load, pull-to-refresh, load-more, tab switch,
 * reload button and restart paths all call with a tab index, page number and refresh flag. Results
 * reach the tab's CommentContentFragment through the pager adapter, and pageByTab remembers the
 * last page each tab reached, so switching back to that tab does not reload it.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.customView.FuViewPager;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.mine.adapter.CommentFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderListResponse2;
import com.fentaren.o2o.newo2o.module.mine.fragment.CommentContentFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论中心
 */
public class CommentsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RefreshLoadListener,ScrollListener {

    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;

    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout noMessageLayout;

    @ViewInject(id = R.id.vp_content)
    private FuViewPager viewPager;

    @ViewInject(id = R.id.tb_news_title)
    private TabLayout tabLayout;

    private CommentFragmentPagerAdapter pagerAdapter;

    /**
     * Most recent parsed list response; each success callback overwrites it, and it is read only
     * inside onSuccess.
     */
    private OrderListResponse2 commentResponse;

    /**
     * 评论数据
     */
    private List<OrderInfo> comments = new ArrayList<>();

    /**
     * 保存每个tab当前的页数
     */
    private HashMap<Integer,Integer> pageByTab = new HashMap<>();

    /**
     * Text views taken from the tab views by reflection in reflex, in tab order; indexes 0 and 1
     * get the count labels. The list stays empty until reflex has run, so the size > 1 checks skip
     * label updates before then.
     */
    private List<TextView> tabTextViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initViews() {
        initTitle();
        initListeners();
        initViewPager();
    }

    private void initTitle() {
        titleView.setText(getResources().getString(R.string.commnet_center));
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViewPager() {
        pagerAdapter = new CommentFragmentPagerAdapter(getSupportFragmentManager(), this,this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Tab views only exist after setupWithViewPager below, so the resizing is posted to run
        // after this method returns; reflex posts again, so the work runs two message-queue turns
        // later.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                reflex(tabLayout);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /***
     * 调整Tab的宽度和左右间距，并加载第一页数据
     */
    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // Pixel margin applied on both sides of every tab, from the x128 dimension
                    // resource.
                    int dis = (int) getResources().getDimension(R.dimen.x128);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field field = tabView.getClass().getDeclaredField("mTextView");
                        field.setAccessible(true);
                        TextView mTextView = (TextView) field.get(tabView);

                        //设置tab左右间距为n,这里dis为n，尺寸单位为px
                        tabTextViews.add(mTextView);
                        tabView.setPadding(0, 0, 0, 0);

                        // 测量字的宽度
                        int width = 0;
                        if (mTextView.getWidth() == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab的宽度
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Every tab gets the same fixed width from the x100 dimension, whatever
                        // its text length.
                        params.width = (int)getResources().getDimension(R.dimen.x100);
                        params.leftMargin = dis;
                        params.rightMargin = dis;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                    // Initial highlight; onPageSelected takes over the bolding once the user
                    // switches tabs.
                    if(tabTextViews.size()>1){
                        tabTextViews.get(0).setTypeface(null, Typeface.BOLD);
                    }

                    // The first request is made here, after the label views are collected, so the
                    // first response can fill the count labels. refresh=true keeps the full-screen
                    // loading layout hidden.
                    loadComments(viewPager.getCurrentItem(),1,true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Page 1 replaces the fragment's list and any later page appends to it; a missing fragment or
     * a null result leaves the fragment unchanged.
     */
    private void setFragmentData(int index, List<OrderInfo> result,int page) {
        CommentContentFragment fragment = pagerAdapter.getFragment(index);
        if (fragment != null) {
            if (result != null) {
                if (page == 1) {
                    fragment.setData(result);
                } else {
                    fragment.addData(result);
                }
            }
        }
    }

    /**
     * The tab index is sent as evaluateType, so each tab queries its own review state.
     * refresh=true (first load, pull-to-refresh, load-more) hides the loading layout and closes
     * the fragment's refresh state on response; refresh=false (first visit to a tab, reload
     * button) shows the loading layout.
     */
    private void loadComments(final int index,final int page,final boolean refresh){
        Map<String,Object> map = new HashMap<>();
        map.put("evaluateType",index);
        map.put("page",page);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/tradeCenter/evaluation/v2/listOrderItemEvaluation", map, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                if (!refresh) {
                    ViewUtils.showView(loadingLayout, true);
                }
                // An earlier empty-state overlay is cleared before every request, so it reappears
                // only if this request's first page is empty.
                ViewUtils.showView(noMessageLayout, false);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A message of no_network shows the full no-network layout; any other failure
                // shows only a toast.
                if(e!=null&&"no_network".equals(e.getMessage())){
                    ViewUtils.showView(noNetLayout, true);
                }else{
                    Toast.makeText(CommentsActivity.this,getResources().getString(R.string.reload_hint),Toast.LENGTH_SHORT).show();
                }
                // Closes the fragment's refresh state with zero new rows so it does not stay open
                // after a failure.
                if(refresh){
                    pagerAdapter.getFragment(index).refreshComplete(0);
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                LogUtil.e("CommentList。。。"+responseInfo);
                commentResponse = JsonUtil.json2Object(responseInfo, OrderListResponse2.class);
                // 10000 means success; 60004 and 60005 send the user to the login screen; any
                // other code shows the server's message.
                if(commentResponse.getCode()==10000){
                    if(commentResponse.getData()!=null&&tabTextViews.size()>1){
                        // Each label shows the name and the count on two lines, e.g. 待评价 above 3
                        // when three items await review; every successful response from either tab
                        // updates both labels.
                        tabTextViews.get(0).setText("待评价" +"\n"+commentResponse.getData().getNoneEvaluationNum());
                        tabTextViews.get(1).setText("已评价" +"\n"+commentResponse.getData().getEvaluatedNum());
                    }
                    // For a non-empty page, the fragment gets the rows, its refresh state is
                    // closed with the row count, and both the fragment and pageByTab record this
                    // page number.
                    if(commentResponse.getData()!=null&&commentResponse.getData().getList() != null && commentResponse.getData().getList().size() > 0){
                        setFragmentData(index,commentResponse.getData().getList(),page);
                        pagerAdapter.getFragment(index).refreshComplete(commentResponse.getData().getList() != null ? commentResponse.getData().getList().size() : 0);
                        pagerAdapter.getFragment(index).setPage(page);
                        pageByTab.put(index,page);
                    }else{
                        // An empty first page means the tab has nothing, so the empty-state layout
                        // shows. An empty later page means the end was reached, so the fragment
                        // stops offering more and the page is still recorded.
                        if(page == 1){
                            ViewUtils.showView(noMessageLayout, true);
                        }else{
                            pagerAdapter.getFragment(index).loadNoMore();
                            pageByTab.put(index,page);
                        }
                    }

                    // Refresh-driven requests always close the fragment's refresh state here,
                    // including the empty-page paths above that did not call refreshComplete.
                    if(refresh){
                        pagerAdapter.getFragment(index).refreshComplete(0);
                    }
                }else if(commentResponse.getCode() == 60005||commentResponse.getCode() == 60004){
                    // Login screen is started with 1 as its second argument; this activity is not
                    // finished.
                    LoginActivity.actionStart(CommentsActivity.this, 1);
                }else {
                    Toast.makeText(CommentsActivity.this,commentResponse.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (i == position) {
                tabTextViews.get(i).setTypeface(null, Typeface.BOLD);
            } else {
                tabTextViews.get(i).setTypeface(null, Typeface.NORMAL);
            }
        }
        ViewUtils.showView(noMessageLayout, false);
        ViewUtils.showView(noNetLayout,false);
        // pageByTab has an entry only after a tab loaded a non-empty page or hit an empty later
        // page. A visited tab just gets its page number back and keeps its rows; a tab without an
        // entry, including one whose first page was empty, is reset and loaded from page 1 with
        // the loading layout shown.
        if(pageByTab != null && pageByTab.containsKey(viewPager.getCurrentItem())){
            int page = pageByTab.get(viewPager.getCurrentItem());
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(page);
        }else {
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
            pagerAdapter.getFragment(viewPager.getCurrentItem()).reset();
            loadComments(viewPager.getCurrentItem(),1,false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Restarts the current tab at page 1, so the response replaces its list through
        // setFragmentData.
        pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
        loadComments(viewPager.getCurrentItem(),1,true);
    }

    @Override
    public void onLoadMore(int page) {
        // Page number comes from the caller; any page above 1 is appended rather than replacing
        // the list.
        loadComments(viewPager.getCurrentItem(),page,true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state reloads the current tab from page 1.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
            // Retry from the no-network layout: hides it and reloads page 1 of the current tab
            // with the loading layout shown.
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout, false);
                pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
                loadComments(viewPager.getCurrentItem(),1,false);
                break;
        }
    }

    /**
     * ScrollListener callbacks; this screen does nothing with scroll events.
     */
    @Override
    public void onScrolled(int dx, int dy) {

    }

    @Override
    public void scrollUp() {

    }

    @Override
    public void srcollDown() {

    }
}
