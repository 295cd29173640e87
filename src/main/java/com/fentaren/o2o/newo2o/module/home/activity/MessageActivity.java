/*
 * Shows a three-tab message centre in which each tab lists one newsType of messages loaded from
 * the server. The tab index serves as both the pager position and the newsType request value, and
 * the starting tab comes from the "type" intent extra. Tabs change through the three header
 * buttons, which move the pager. Each tab's list is cached in its own field after its first
 * non-empty load, so going back to that tab reuses the list. onRefresh, which this activity
 * provides to the adapter, requests the current tab again. The request callbacks switch the
 * loading, no-network and empty views on and off.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.MessageFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.MessageBean;
import com.fentaren.o2o.newo2o.module.home.bean.MessageModel;
import com.fentaren.o2o.newo2o.module.home.customView.NoSlidingViewPager;
import com.fentaren.o2o.newo2o.module.home.listener.RefreshLoadListener;
import com.fentaren.o2o.newo2o.module.home.fragment.MessageContentFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RefreshLoadListener {

    @ViewInject(id = R.id.ib_back)
    private ImageButton ib_back;

    @ViewInject(id = R.id.vp_news_content)
    private NoSlidingViewPager vp_news_content;

    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loading_layout;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout rl_no_net;

    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout rl_no_message;

    @ViewInject(id = R.id.btn_reload)
    private Button btn_reload;

    private MessageFragmentPagerAdapter adapter;

    private List<MessageBean> data;
    /**
     * Per-tab caches, indexed like the pager (0, 1, 2). Null means the tab has not had a non-empty
     * successful load yet. onPageSelected checks this to choose between a new request and reusing
     * the list. An empty response leaves the field null, so the next visit to that tab sends
     * another request.
     */
    private ArrayList<MessageBean> youhuiData;
    private ArrayList<MessageBean> huodongData;
    private ArrayList<MessageBean> xitongData;

    /**
     * Holds the most recently parsed response, whichever tab it was for. onFinish reads its data
     * size to tell the visible fragment how many items arrived.
     */
    private MessageModel model;

    /**
     * Starting tab index taken from the "type" extra, 0 when the extra is absent. The parameters
     * named position in postHttp and onPageSelected hide this field inside those methods.
     */
    private int position;

    @ViewInject(id = R.id.rl_youhui)
    private RelativeLayout rl_youhui;
    @ViewInject(id = R.id.rl_huodong)
    private RelativeLayout rl_huodong;
    @ViewInject(id = R.id.rl_xitong)
    private RelativeLayout rl_xitong;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        position = getIntent().getIntExtra("type", 0);

        bindListener();
        bindPager();
        // This runs after bindPager has already moved the pager to the requested tab, so
        // getCurrentItem returns the "type" extra here. It waits for the pager's first layout,
        // which creates the tab fragments that refreshFragment fills.
        vp_news_content.post(new Runnable() {
            @Override
            public void run() {
                postHttp(vp_news_content.getCurrentItem(), false);
            }
        });
    }

    private void bindPager() {
        vp_news_content.setScrollble(false);
        adapter = new MessageFragmentPagerAdapter(getSupportFragmentManager(), this);
        vp_news_content.setAdapter(adapter);
        vp_news_content.addOnPageChangeListener(this);
        vp_news_content.setCurrentItem(position);
    }

    private void bindListener() {
        ib_back.setOnClickListener(this);
        btn_reload.setOnClickListener(this);

        rl_youhui.setOnClickListener(this);
        rl_huodong.setOnClickListener(this);
        rl_xitong.setOnClickListener(this);
    }

    private static String buildSignedParams(RequestModel model) {
        return SignUtil.sign(SignUtil.buildMessageParamMap(model), "appPayJson");
    }

    private void postHttp(final int position, final boolean isRefresh) {
        String url = "/userCenter/newsCenter/newsPush/v1/getNewsList";
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        // The tab index is sent unchanged as newsType, so tab 0, 1 or 2 requests the list that
        // onSuccess later stores under the same index.
        requestModel.put("newsType", position);
        OkhttpUtil.post(url, requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // A refresh keeps the list on screen with no loading overlay, while a first load
                // shows the overlay. Both hide any empty view left over from an earlier response.
                if (!isRefresh) ViewUtils.showView(loading_layout, true);
                ViewUtils.showView(rl_no_message, false);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loading_layout, false);
                // For example, if the last parsed response held 5 items, the current page's
                // fragment gets refreshComplete(5). Null data gives 0, and nothing is called until
                // some response has parsed into model.
                if (model != null) adapter.getFragment(vp_news_content.getCurrentItem()).refreshComplete(model.getData() != null ? model.getData().size() : 0);
            }

            @Override
            public void onFail(IOException exception) {
                super.onFail(exception);
                // A failed refresh must still end the fragment's refresh state. A failed first
                // load shows the no-network view.
                if (isRefresh) {
                    adapter.getFragment(vp_news_content.getCurrentItem()).refreshComplete(0);
                } else {
                    ViewUtils.showView(rl_no_net, true);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("search。。。。。。Message" + json.toString());
                model = JsonUtil.json2Object(json, MessageModel.class);

                // Code 10000 with data stores the list and fills the fragment. Code 10000 with an
                // empty or null list shows the empty view. 60005 and 60004 open the login screen,
                // any other code shows the server's msg, and a null parse does nothing.
                if (model != null && model.getCode() == 10000) {
                    if (model.getData() != null && model.getData().size() > 0) {
                        switch (position) {
                            case 0:
                                youhuiData = (ArrayList<MessageBean>) model.getData();
                                break;
                            case 1:
                                huodongData = (ArrayList<MessageBean>) model.getData();
                                break;
                            case 2:
                                xitongData = (ArrayList<MessageBean>) model.getData();
                                break;
                        }
                        // Uses the tab the request was made for, not the page now on screen, so a
                        // late response still fills its own tab's fragment.
                        refreshFragment(position);
                    } else {
                        ViewUtils.showView(rl_no_message, true);
                    }
                } else if (model != null && (model.getCode() == 60005 || model.getCode() == 60004)) {
                    LoginActivity.actionStart(MessageActivity.this, 1);
                } else if (model != null) {
                    ToastUtil.showToast(MessageActivity.this, model.getMsg());
                }
            }
        });
    }

    private void refreshFragment(int currentPosition) {
        MessageContentFragment currentFragment = adapter.getFragment(currentPosition);
        LogUtil.e("。。。。。。currentFragment=" + currentFragment.toString());
        synchronized (currentFragment) {
            // Picks the cache that matches the tab. An index outside 0–2 leaves the fragment
            // unchanged.
            switch (currentPosition) {
                case 0:
                    currentFragment.setData(youhuiData);
                    break;
                case 1:
                    currentFragment.setData(huodongData);
                    break;
                case 2:
                    currentFragment.setData(xitongData);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_youhui:
                // These clicks only move the pager. onPageSelected then decides whether the new
                // tab needs a request.
                vp_news_content.setCurrentItem(0);
                break;
            case R.id.rl_huodong:
                vp_news_content.setCurrentItem(1);
                break;
            case R.id.rl_xitong:
                vp_news_content.setCurrentItem(2);
                break;
            case R.id.btn_reload:
                // Retry hides the no-network view and sends a full first load for the visible tab,
                // which brings the loading overlay back.
                ViewUtils.showView(rl_no_net, false);
                postHttp(vp_news_content.getCurrentItem(), false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears status views left by the previous tab before the new tab's data is shown or
        // requested.
        ViewUtils.showView(rl_no_message, false);
        ViewUtils.showView(rl_no_net, false);
        switch (position) {
            case 0:
                // For example, the first switch to tab 1 finds huodongData null and calls
                // postHttp(1, false). A later return to tab 1 calls refreshFragment(1) with the
                // cached list and sends no request.
                if (youhuiData == null) {
                    postHttp(position, false);
                } else {
                    refreshFragment(position);
                }
                break;
            case 1:
                if (huodongData == null) {
                    postHttp(position, false);
                } else {
                    refreshFragment(position);
                }
                break;
            case 2:
                if (xitongData == null) {
                    postHttp(position, false);
                } else {
                    refreshFragment(position);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Sends a request flagged as a refresh, so it skips the overlay, and a failure ends the
        // fragment's refresh through refreshComplete(0).
        postHttp(vp_news_content.getCurrentItem(), true);
    }

    @Override
    public void onLoadMore(int page) {

    }
}
