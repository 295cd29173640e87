/*
 * Shows the user's lottery prize records in a tabbed pager, with one fragment per tab taken from
 * ChoujiangRecordFragmentPagerAdapter. initData reads the requested start tab and sets up the
 * pager and tabs. A posted reflex pass then restyles the tab views and starts the first load.
 * loadRecords is the single network path: its callback hands lists to applyRecords and stores the
 * last loaded page per tab in pageByTab, which onPageSelected checks to decide whether a tab needs
 * a fresh load. Refresh and load-more requests arrive through onRefresh and onLoadMore, and coming
 * back to this activity reloads the current tab.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.customView.FuViewPager;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.listener.ScrollListener;
import com.fentaren.o2o.newo2o.module.mine.adapter.ChoujiangRecordFragment;
import com.fentaren.o2o.newo2o.module.mine.adapter.ChoujiangRecordFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsListResponse2;
import com.fentaren.o2o.newo2o.module.mine.bean.LotteryPrizeRecord;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽奖记录的activity
 */

public class ChouJiangRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener , RefreshLoadListener, ScrollListener {

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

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

    /**
     * The tab index shown in the pager is the same index passed as type to loadRecords and to
     * getFragment, so one number picks both the fragment and the request type.
     */
    private ChoujiangRecordFragmentPagerAdapter pagerAdapter;

    //抽奖记录接口返回的数据
    private GoodsListResponse2 recordResponse;

    //存放每个tab当前加载到第几页
    private HashMap<Integer, Integer> pageByTab = new HashMap<Integer, Integer>();

    //当前显示在第几页
    private int currentPage = 0;

    /**
     * Filled by reflex in tab order, so index i matches pager position i in onPageSelected; until
     * the posted reflex runs it is empty and tab restyling does nothing.
     */
    private List<TextView> tabTextViews = new ArrayList<>();

    /**
     * 启动本activity
     *
     * @param activity
     */
    public static void actionStart(Context activity) {
        // No extra is put, so readCurrentPage falls back to tab 0.
        Intent intent = new Intent(activity, ChouJiangRecordActivity.class);

        activity.startActivity(intent);
    }

    /**
     * 启动本activity并传递参数currentPage,选择哪一个view
     *
     * @param activity
     */
    public static void actionStart(Context activity, int currentPage) {
        Intent intent = new Intent(activity, ChouJiangRecordActivity.class);

        // Read back by readCurrentPage; ChoujiangAddressActivity passes 1 here to open the second
        // tab after a successful claim.
        intent.putExtra("currentPage", currentPage);

        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Must run before initViewPager, because the posted reflex pass calls setCurrentItem with
        // currentPage.
        readCurrentPage();

        setTitle();

        bindClicks();

        initViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chou_jiang_record;
    }

    /**
     * 读取传入的当前页面
     */
    private void readCurrentPage(){
        // Defaults to tab 0 when the extra is absent.
        currentPage = this.getIntent().getIntExtra("currentPage", 0);
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        backButton.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        titleText.setText(this.getResources().getString(R.string.choujiang_record));
    }

    /**
     * 设置适配器和联动事件等数据
     */
    private void initViewPager() {
        // This activity is passed to the adapter constructor for both of its last two arguments.
        pagerAdapter = new ChoujiangRecordFragmentPagerAdapter(getSupportFragmentManager(), this, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager builds the tab views from the adapter, so they exist only after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the restyle until the tab views have been attached; reflex posts once
        // more, so the restyle and first load run two message-loop turns later.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                reflex(tabLayout);
            }
        });
    }

    /**
     * 反射调整tab样式并加载数据
     *
     * @param tabs
     */
    public void reflex(final TabLayout tabs) {
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);
                    // Used as both the left and right margin of every tab view.
                    int dp64 = (int) getResources().getDimension(R.dimen.x128);
                    TextView mTextView = null;
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // Reads the private mTextView field of the tab view class; if the field is
                        // missing, the exception is caught and the rest of this block is skipped,
                        // including setCurrentItem and the first load.
                        Field field = tabView.getClass().getDeclaredField("mTextView");
                        field.setAccessible(true);
                        mTextView = (TextView) field.get(tabView);
                        tabTextViews.add(mTextView);
                        tabView.setPadding(0, 0, 0, 0);

                        if (mTextView.getWidth() == 0) {
                            mTextView.measure(0, 0);
                            mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        int dp0 = (int) getResources().getDimension(R.dimen.x20);
                        // Each tab gets the fixed x20 width plus x128 margins on both sides,
                        // regardless of its text width.
                        params.width = dp0;
                        params.leftMargin = dp64;
                        params.rightMargin = dp64;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }
                    // Marks tab 0 as selected; when currentPage is another tab, the setCurrentItem
                    // below fires onPageSelected, which restyles all tabs.
                    if (tabTextViews.size() > 1) {
                        tabTextViews.get(0).setTextColor(getResources().getColor(R.color.base_black_2));
                        tabTextViews.get(0).setTypeface(Typeface.DEFAULT_BOLD);
                    }



                    //切换到传入的页面
                    viewPager.setCurrentItem(currentPage);

                    // The first load uses isRefresh true, so the loading overlay stays hidden.
                    loadRecords(viewPager.getCurrentItem(), 1, true);



                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将抽奖列表设置到对应的tblayout中
     *
     * @param page        tab位置
     * @param list        抽奖列表
     * @param pageIndex   第几页
     */
    private void applyRecords(int page, List<LotteryPrizeRecord> list, int pageIndex) {
        //拿到存放抽奖记录的fragment
        ChoujiangRecordFragment fragment = pagerAdapter.getFragment(page);
        // If the adapter has not created the fragment yet, the list is dropped.
        if (fragment != null) {
            //列表为空时直接返回
            if(list == null){
                return;
            }
            //按所在tab设置标记
            for (int i = 0; i < list.size(); i++) {
                // Items in tab 0 are flagged true and items in every other tab false, so the
                // fragment can tell the two kinds apart.
                if(page == 0) {
                    list.get(i).setVirtue(true);
                }else{
                    list.get(i).setVirtue(false);
                }
            }

            //第一页就直接显示
            if (pageIndex == 1) {
                // Page 1 replaces the fragment's list; any later page is appended to it.
                fragment.setData(list);
            } else {
                //后面几页继续添加到列表中
                fragment.addData(list);
            }
        }
    }

    /**
     * 加载抽奖记录列表
     *
     * @param type 加载哪一个Tab中的抽奖记录
     * @param page 第几页
     */
    private void loadRecords(final int type, final int page,final boolean isRefresh) {

        Map<String, Object> params = new HashMap<String, Object>();
        // The tab index maps to the server type: tab 0 sends 2 and any other tab sends 1, so tab 1
        // → type 1.
        params.put("type", type == 0? 2 : 1);
        params.put("page", page);

        OkhttpUtil.get(UrlConfig.getHostURL(), "/userCenter/member/v1/sign/userDraw/list", params, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // The overlay appears only for non-refresh loads, such as the reload button or the
                // first visit to a tab.
                if(!isRefresh){
                    ViewUtils.showView(loadingLayout, true);
                }
                ViewUtils.showView(noMessageLayout, false);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);

                // An IOException whose message is "no_network" shows the no-network layout, which
                // the btn_reload branch of onClick hides again; any other failure shows a toast.
                if (e != null && "no_network".equals(e.getMessage())) {
                    ViewUtils.showView(noNetLayout, true);
                } else {
                    Toast.makeText(ChouJiangRecordActivity.this, ChouJiangRecordActivity.this.getResources().getString(R.string.reload_hint), Toast.LENGTH_SHORT).show();
                }

                // A refresh that fails still ends with refreshComplete(0).
                if(isRefresh) {
                    pagerAdapter.getFragment(type).refreshComplete(0);
                }
            }

            @Override
            public void onSuccess(String data) {
                Log.e("獎品列表。。。", data);
                // Stored in a field that every response overwrites, whichever tab it belongs to.
                recordResponse = JsonUtil.json2Object(data, GoodsListResponse2.class);
                // 10000 is the success code; 60004 and 60005 send the user to login, and any other
                // code shows the server message.
                if (recordResponse.getCode() == 10000) {
                    if (recordResponse.getData() != null && recordResponse.getData().getList() != null && recordResponse.getData().getList().size() > 0) {
                        // Results are applied to the tab named by type, even if another tab is
                        // shown when the response arrives.
                        applyRecords(type, recordResponse.getData().getList(), page);
                        // The record count is passed to refreshComplete, together with the page
                        // number set below.
                        pagerAdapter.getFragment(type).refreshComplete(recordResponse.getData() != null? recordResponse.getData().getList().size() : 0);
                        //放置当前页
                        pagerAdapter.getFragment(type).setPage(page);
                        // Recording the page here makes onPageSelected skip reloading this tab on
                        // later visits.
                        pageByTab.put(type, page);
                    } else {
                        // An empty page 1 shows the no-message layout and leaves pageByTab without
                        // this tab, so the next visit to the tab loads again; an empty later page
                        // calls loadNoMore and still records that page.
                        if(page == 1) {
                            ViewUtils.showView(noMessageLayout, true);
                        }else{
                            pagerAdapter.getFragment(type).loadNoMore();
                            pageByTab.put(type, page);
                        }
                    }
                    // For refreshes, refreshComplete(0) is called after the count-based call
                    // above.
                    if(isRefresh) {
                        pagerAdapter.getFragment(type).refreshComplete(0);
                    }
                } else if (recordResponse.getCode() == 60005 || recordResponse.getCode() == 60004) {
                    LoginActivity.actionStart(ChouJiangRecordActivity.this, 1);
                } else {
                    Toast.makeText(ChouJiangRecordActivity.this, recordResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;

            // Reload resets the current fragment to page 1 and loads it with the overlay shown.
            case R.id.btn_reload:
                ViewUtils.showView(noNetLayout, false);
                pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
                loadRecords(viewPager.getCurrentItem(), 1, false);
                break;
        }
    }

    /**
     * The pager scroll callbacks need no action here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }



    @Override
    public void onPageSelected(int position) {
        // The selected tab is drawn bold in base_black_2 and the others plain in base_gray_4.
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (i == position) {
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.base_black_2));
                tabTextViews.get(i).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.base_gray_4));
                tabTextViews.get(i).setTypeface(Typeface.DEFAULT);
            }
        }

        // Hiding both status layouts stops one tab's empty or offline state from showing on
        // another tab.
        ViewUtils.showView(noMessageLayout, false);
        ViewUtils.showView(noNetLayout, false);

        // A tab that already has data only gets its fragment page counter restored from pageByTab,
        // with no request. Example: after tab 0 loads page 2, switching to tab 1 and back sets tab
        // 0's page to 2 without a network call.
        if(pageByTab != null && pageByTab.containsKey(viewPager.getCurrentItem())) {
            int page = pageByTab.get(viewPager.getCurrentItem());
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(page);
        }else {
            // On the first visit to a tab, the fragment is reset to page 1 and page 1 is loaded
            // with the overlay.
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
            pagerAdapter.getFragment(viewPager.getCurrentItem()).reset();
            //第一次打开的时候自动执行加载数据的功能
            loadRecords(viewPager.getCurrentItem(), 1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The ScrollListener callbacks need no action here.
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

    @Override
    public void onRefresh() {
        // Resets the page counter before reloading page 1 with isRefresh true, so applyRecords
        // replaces the list instead of appending.
        pagerAdapter.getFragment(viewPager.getCurrentItem()).setPage(1);
        //重新加载第一页数据
        loadRecords(viewPager.getCurrentItem(), 1, true);
    }

    @Override
    public void onLoadMore(int page) {
        // The page number comes from the caller; pageByTab is updated only when the response
        // arrives.
        loadRecords(viewPager.getCurrentItem(), page, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the current tab whenever the activity comes back from the stopped state, such as
        // when the address screen finishes after a claim.
        onRefresh();
    }
}
