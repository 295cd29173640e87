/*
 * Drives the header of a class list screen: an auto-scrolling banner pager above a vertical list
 * of classes, both placed inside a header view passed to init. Callers must call init first, then
 * bindBannerData and bindRecyclerData once each, then the matching refresh methods for later data,
 * and onDestroy when the host goes away. Auto scroll is a loop between autoScrollTask and the
 * handler callback: the task sends message 4, and the callback advances one page and reposts the
 * task 3000 ms later. Touches pause the loop, and taps on a banner or a list row open a link or a
 * class detail screen.
 */
package com.fentaren.o2o.newo2o.sxy.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.utils.ContextUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.sxy.activity.ClassDetailActivity;
import com.fentaren.o2o.newo2o.sxy.adapter.SxyHeaderRecyclerAdapter;
import com.fentaren.o2o.newo2o.sxy.model.ClassTeacherModel;
import com.fentaren.o2o.newo2o.sxy.model.SxyBannerModel;
import com.fentaren.o2o.newo2o.utils.LinkUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SxyHeaderController implements View.OnTouchListener, BaseQuickAdapter.OnItemClickListener, ViewPagerClickListener {

    // 3 stops the auto scroll, 4 advances one page and schedules the next step
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any other message code returns false, so the Handler falls through to its own
            // handleMessage; the handler is also passed to bannerManager, which may send codes of
            // its own.
            switch (message.what) {
                case 4:
                    // Advancing by one from the current item, for example from item 2 to item 3,
                    // keeps the scroll direction forward; the banner manager's adapter decides how
                    // positions past the last banner are shown.
                    int current = bannerViewPager.getCurrentItem();
                    bannerViewPager.setCurrentItem(current + 1);
                    // Reposting here is what keeps the loop going; if this line is removed, the
                    // banner moves only once.
                    handler.postDelayed(autoScrollTask, 3000);
                    return true;
                case 3:
                    handler.removeCallbacks(autoScrollTask);
                    return true;
                default:
                    return false;
            }
        }
    };
    /**
     * Built during field initialisation without an explicit Looper, so the controller must be
     * created on a thread that has one, normally the main thread, where the callback then runs.
     */
    private Handler handler = new Handler(callback);
    /**
     * Only enqueues message 4, so the page change always happens in the callback on the handler's
     * thread, even if the task is posted from elsewhere.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
        }
    };
    private RelativeLayout bannerLayout;
    /**
     * Kept as one list that is cleared and refilled in place, so the same list object given to the
     * adapter in setupRecycler stays in use after refreshes.
     */
    private ArrayList<ClassTeacherModel.DataBean.ClassInfo> classItems;
    private LinearLayout circleContainer;
    private ViewPager bannerViewPager;
    private ViewpagerManager bannerManager;
    private RecyclerView recyclerView;
    private SxyHeaderRecyclerAdapter recyclerAdapter;
    private Context context;
    /**
     * Let callers tell whether the first bind has happened, so they can choose between bind and
     * refresh; the banner flag is set only when non-empty banner data arrived.
     */
    private boolean hasBannerData;
    private boolean hasRecyclerData;
    private List<SxyBannerModel.BannerItem> bannerItems;

    /**
     * Passing null removes every pending runnable and message on this handler, including
     * autoScrollTask, so no page change reaches the pager after the host is destroyed.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before any bind, refresh or visibility call, because those use bannerLayout and
     * recyclerView, which are only found here.
     */
    public void init(CommonHeader header, Context context) {
        this.context = context;
        bannerLayout = (RelativeLayout) header.findViewById(R.id.sxy_home_head_viewpager);
        recyclerView = (RecyclerView) header.findViewById(R.id.sxy_home_head_recycler_view);
    }

    /**
     * Empty banner data hides the banner and leaves hasBannerData false, so a later call with data
     * can still take this path.
     */
    public void bindBannerData(SxyBannerModel bannerModel) {
        if (bannerModel.getData().size() > 0) {
            hasBannerData = true;
            setupBanner(bannerModel);
        } else
            bannerLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the flag even for an empty list; each call builds a new adapter in setupRecycler, while
     * refreshRecyclerItem reuses the existing one.
     */
    public void bindRecyclerData(ArrayList<ClassTeacherModel.DataBean.ClassInfo> recyclerItem) {
        hasRecyclerData = true;
        if (classItems == null)
            classItems = new ArrayList<>();
        else
            classItems.clear();
        classItems.addAll(recyclerItem);

        setupRecycler();
    }

    /**
     * Order matters: the image and dot views are built before the adapter that shows them, the
     * click listener is set before or with the adapter, and the first auto-scroll step is
     * scheduled last, 3000 ms after page 0 is shown.
     */
    private void setupBanner(SxyBannerModel bannerModel) {
        bannerViewPager = (ViewPager) bannerLayout.findViewById(R.id.vp_home_advs);
        circleContainer = (LinearLayout) bannerLayout.findViewById(R.id.ll_circle_container);
        if (bannerModel.getData().size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerItems = bannerModel.getData();
            bannerManager = new ViewpagerManager(context, bannerItems, bannerViewPager,handler);
            bannerManager.initImageViews(false);
            bannerManager.initCircleViews(circleContainer);
            bannerManager.setViewPagerClickListener(this);
            bannerManager.setAdapter();
            bannerManager.addOnPageChangeListener();
            bannerManager.setCurrentItem(0);
            // The touch listener pauses and resumes auto scroll around user drags (see onTouch).
            bannerViewPager.setOnTouchListener(this);
            handler.postDelayed(autoScrollTask, 3000);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Expects bindBannerData to have already run with non-empty data, because bannerManager and
     * circleContainer are only assigned in setupBanner.
     */
    public void refreshBannerData(SxyBannerModel bannerModel) {
        if (bannerModel.getData().size() > 0) {
            // Removing the pending task before sending message 4 leaves only one scheduled step;
            // the queued message then advances a page and starts a fresh 3000 ms cycle.
            handler.removeCallbacks(autoScrollTask);
            handler.sendEmptyMessage(4);

            bannerItems = bannerModel.getData();
            bannerManager.setData(bannerItems);
            bannerManager.initImageViews(false);
            bannerManager.initCircleViews(circleContainer);
            bannerManager.notifyDataChange();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * An empty list is ignored, so the old rows stay on screen; recyclerAdapter must already exist
     * from bindRecyclerData.
     */
    public void refreshRecyclerItem(ArrayList<ClassTeacherModel.DataBean.ClassInfo> recyclerItem) {
        if (recyclerItem.size() > 0) {
            if (classItems == null)
                classItems = new ArrayList<>();
            else
                classItems.clear();
            classItems.addAll(recyclerItem);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    public boolean hasBindBannerData() {
        return hasBannerData;
    }

    public boolean hasBindRecyclerData() {
        return hasRecyclerData;
    }

    public void setBannerGone() {
        bannerLayout.setVisibility(View.GONE);
    }

    public void setBannerVisible() {
        bannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rows are stacked vertically, with a divider of colour #ECEFEF and the height of the dp_14
     * dimension between them.
     */
    private void setupRecycler() {
        recyclerAdapter = new SxyHeaderRecyclerAdapter(classItems);
        LinearLayoutManager rLayoutManager = new LinearLayoutManager(ContextUtil.getContext());
        rLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(rLayoutManager);
        recyclerAdapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(Color.parseColor("#ECEFEF"))
                .sizeResId(R.dimen.dp_14).build());
        recyclerView.setAdapter(recyclerAdapter);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_UP:
                // On release, any pending step is removed before the new one is posted, so exactly
                // one step is scheduled, 3000 ms after the finger lifts.
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 3000);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still handles the swipe
        // itself.
        return false;
    }

    @Override
    public void onViewPagerClick(int pos) {
        
        // With two banners the pager may show the two images twice, so a position is folded back
        // onto the data, for example position 3 gives 3 % 2 = 1, the second banner.
        if (bannerItems != null && bannerItems.size() == 2)
            pos = pos % bannerItems.size();

        // Guards against a click arriving before banner data is set, or against a position with no
        // matching banner.
        if (bannerItems == null || pos >= bannerItems.size())
            return;
        
        SxyBannerModel.BannerItem item = bannerItems.get(pos);
        // The type string must parse as an int or NumberFormatException is thrown; type 0 opens
        // the item's link, type 1 opens class details for target_id, and any other value does
        // nothing.
        switch (Integer.parseInt(item.getType())) {
            case 0:
                LinkUtil.startToLink(context, item.getLink());
                break;
            case 1:
                LinkUtil.startToClassDetails(context, item.getTarget_id());
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The row's id string is parsed to an Integer, so an id that is not a whole number throws
        // NumberFormatException.
        ClassDetailActivity.start(context, Integer.valueOf(classItems.get(i).getId()));
    }

}
