/*
 * Runs a banner ViewPager from a list of image URLs: it builds one ImageView per URL, loaded
 * through Glide with a placeholder, plus a row of indicator dots, and moves the selected dot as
 * pages change. Call initImageViews before setAdapter, because the adapter is built over
 * imageViews, and call initCircleViews before any page is selected, because onPageSelected reads
 * circleViews. To change the data, call setData, then both init methods, then notifyDataChange.
 * startLooper can also drive the pager from a background thread by sending the current item plus
 * one to the handler at a fixed interval.
 */
package com.fentaren.o2o.newo2o.sxy.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.adapter.ViewpagerAdapter;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerManager implements ViewPager.OnPageChangeListener {

    private ArrayList<ImageView> circleViews;
    private List<String> data;
    private final Context context;
    private final ViewPager viewPager;
    private final Handler handler;
    private ViewpagerAdapter adapter;
    private boolean listenerAttached;
    private List<ImageView> imageViews;
    private ViewPagerClickListener viewPagerClickListener;
    /**
     * Static, so it is shared by every instance: setting it to false ends all running looper
     * threads, and each startLooper call sets it back to true.
     */
    public static volatile boolean looping = false;
    
    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list are seen
     * here.
     */
    public ViewPagerManager(Context context, List<String> data, ViewPager viewPager, Handler handler) {
        this.context = context;
        this.viewPager = viewPager;
        this.handler = handler;
        this.data = data;
    }

    /**
     * The old list is emptied before the new reference is stored, so any other holder of the old
     * list also sees it empty.
     */
    public void setData(List<String> data) {
        this.data.clear();
        this.data = data;
    }

    /**
     * isHomepage only chooses which placeholder image is shown while Glide loads the URL.
     */
    public void initImageViews(boolean isHomepage) {
        if (imageViews != null)
            imageViews.clear();
        else
            imageViews = new ArrayList<>();

        // With no data, imageViews stays an empty list rather than null.
        if (data == null)
            return;

        // With exactly two banners the images are added twice so the pager can loop
        if (data.size() == 2) {
            for (int i = 0; i < data.size(); i++) {
                ImageView image = new ImageView(context);
                image.setClickable(false);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions options = new RequestOptions();
                options.placeholder(isHomepage ? R.mipmap.shouye_banner_pic:R.mipmap.chengjieye_banner_pic);
                Glide.with(context).load(data.get(i)).apply(options).into(image);
                imageViews.add(image);
            }
        }
        // Runs for every size; after the two-item block above, two URLs give four views in the
        // order 0, 1, 0, 1.
        for (int i = 0; i < data.size(); i++) {
            ImageView image = new ImageView(context);
            image.setClickable(false);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions options = new RequestOptions();
            options.placeholder(isHomepage ? R.mipmap.shouye_banner_pic:R.mipmap.chengjieye_banner_pic);
            Glide.with(context).load(data.get(i)).apply(options).into(image);
            imageViews.add(image);
        }
    }

    /**
     * Old dots are removed from the container first; with zero or one URL no dots are added, so a
     * single banner shows no indicator.
     */
    public void initCircleViews(ViewGroup circle_container) {
        if (circleViews != null) circleViews.clear();
        else circleViews = new ArrayList<>();
        if (circle_container.getChildCount() != 0) circle_container.removeAllViews();
        circleViews = new ArrayList<>();

        if (data == null || data.size() <= 1) return;

        for (int i = 0; i < data.size(); i++) {
            ImageView pointView = new ImageView(context);
            if (i == 0)
                pointView.setBackgroundResource(R.mipmap.circle_select);
            else
                pointView.setBackgroundResource(R.mipmap.circle_normal);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot gets only a left margin, from the viewpager_circle_padding dimension, which
            // spaces the dots apart.
            params.setMargins((int) context.getResources().getDimension(R.dimen.viewpager_circle_padding), 0, 0, 0);
            circle_container.addView(pointView, params);
            circleViews.add(pointView);
        }
    }

    /**
     * Call after initImageViews, because the adapter is built over imageViews. The stored listener,
     * if any, is handed to the new adapter.
     */
    public void setAdapter() {
        if (viewPager != null) {
            adapter = new ViewpagerAdapter(context, imageViews);
            if (viewPagerClickListener != null) {
                adapter.setViewpagerListener(viewPagerClickListener);
                listenerAttached = true;
            }
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * setAdapter must have run first, because the adapter is only created there.
     */
    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    public void addOnPageChangeListener() {
        if (viewPager != null)
            viewPager.addOnPageChangeListener(this);
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Four views with a dot count other than four means the two-banner case, so position % 2
        // picks the dot; for example position 3 selects dot 1. Otherwise, with three banners,
        // position 5 gives 5 % 3 = 2.
        int poit = 0;
        if (imageViews.size() == 4 && circleViews.size() != 4)
            poit = position % (imageViews.size() / 2);
        else
            poit = position % imageViews.size();
        // Every dot is reset to normal and only the matching one is set to selected, so one dot is
        // highlighted after each change.
        for (int i = 0; i < circleViews.size(); i++) {
            circleViews.get(i).setBackgroundResource(R.mipmap.circle_normal);
            if (poit == i)
                circleViews.get(i).setBackgroundResource(R.mipmap.circle_select);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    public void setCurrentItem(int pos) {
        if (viewPager != null)
            viewPager.setCurrentItem(pos);
    }

    /**
     * Each call starts a new thread, so calling it twice makes two loops post to the same handler.
     */
    public void startLooper(final long interval) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                looping = true;
                while (looping) {
                    try {
                        // An interrupt is only printed; the loop still sends its message and keeps
                        // going until looping is false.
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // what 0 tells the receiver to move to the page in arg1, which is the current
                    // item plus one at the time of reading; handling it is left to whoever owns
                    // the handler.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.arg1 = viewPager.getCurrentItem() + 1;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Works before or after setAdapter: if the adapter already exists the listener is attached
     * now, otherwise setAdapter attaches the stored one.
     */
    public void setViewPagerClickListener(ViewPagerClickListener listener) {
        this.viewPagerClickListener = listener;
        if (adapter != null) {
            adapter.setViewpagerListener(listener);
            listenerAttached = true;
        }
    }
    
}
