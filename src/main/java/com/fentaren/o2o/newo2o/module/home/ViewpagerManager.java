/*
 * Builds and drives an image banner on a ViewPager. The caller supplies the data list.
 * initImageViews then makes one Glide-loaded ImageView per item, and initCircleViews fills a
 * container with dot or switch icons, or with an "n/total" label. setAdapter and
 * addOnPageChangeListener then attach the pager. Each page change maps the pager position back to
 * a data index and updates the indicator. startLooper runs a background thread that posts
 * auto-advance messages to the supplied handler, and the static running flag is shared by all
 * instances.
 */
package com.fentaren.o2o.newo2o.module.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.adapter.ViewpagerAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;

import java.util.ArrayList;
import java.util.List;

public class ViewpagerManager implements ViewPager.OnPageChangeListener {
    /**
     * Static and shared by every instance, so setting it false ends the loop threads of all
     * managers, each after its current sleep and send.
     */
    public static volatile boolean running;

    /**
     * Marks the current loop thread; a thread started earlier sees a different value at its next
     * check and exits.
     */
    private volatile Thread looperThread;

    private final ViewPager viewPager;

    private List<? extends ViewPagerBeseBean> data;

    private ViewpagerAdapter adapter;

    private List<ImageView> imageViews;

    private ArrayList<ImageView> circleViews;

    private final Handler handler;

    private final Context context;

    /**
     * Style codes compared in initCircleViews and onPageSelected: dotStyle defaults to 0,
     * numberStyle is 1 and qiehuanStyle is 2; they are static and not final.
     */
    public static int dotStyle;

    public static int numberStyle = 1;

    public static int qiehuanStyle = 2;

    private int indicatorStyle;

    private ViewPagerClickListener viewPagerListener;

    private TextView pageNumberView;

    private boolean listenerSet;

    public ViewpagerManager(Context context, List<? extends ViewPagerBeseBean> list, ViewPager viewpager,
                            Handler handler) {
        this.context = context;
        this.viewPager = viewpager;
        this.handler = handler;
        this.data = list;
    }

    public void setData(List<? extends ViewPagerBeseBean> list) {
        // A different list replaces the old one only after the old list is cleared in place, so
        // any other holder of that list sees it emptied.
        if (this.data != list)
            this.data.clear();
        this.data = list;
    }

    /**
     * 处理ViewPager数据
     */
    public void initImageViews(boolean isHome) {
        if (imageViews != null)
            imageViews.clear();
        else
            imageViews = new ArrayList<>();
        if (data != null) {
            // 数据为2时，增加一组2个父view展示
            if (data.size() == 2) {
                ImageView parent;
                for (int i = 0; i < data.size(); i++) {
                    parent = new ImageView(context);
                    parent.setClickable(false);
                    parent.setScaleType(ImageView.ScaleType.FIT_XY);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(isHome?R.mipmap.shouye_banner_pic:R.mipmap.chengjieye_banner_pic);
                    Glide.with(context).load(data.get(i).getImageUrl()).apply(requestOptions).into(parent);
                    imageViews.add(parent);
                }
            }
            ImageView parent;
            for (int i = 0; i < data.size(); i++) {
                parent = new ImageView(context);
                parent.setClickable(false);
                parent.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(isHome?R.mipmap.shouye_banner_pic:R.mipmap.chengjieye_banner_pic);
                Glide.with(context).load(data.get(i).getImageUrl()).apply(requestOptions).into(parent);
                imageViews.add(parent);
            }
        }

    }


    public void initCircleViews(ViewGroup view) {
        initCircleViews(view, dotStyle);
    }

    /**
     * @param view       作为容器，把自己view填进去
     * @param flagNumber dotStyle =view,numberStyle=number
     */
    public void initCircleViews(ViewGroup view, int flagNumber) {
        // 处理是点、还是数字
        indicatorStyle = flagNumber;
        // Clears earlier indicators so repeated calls do not stack them.
        if (view.getChildCount() != 0)
            view.removeAllViews();
        if (indicatorStyle == dotStyle || indicatorStyle == qiehuanStyle) {
            // 显示点时，view传的是linearlayout
            if (circleViews != null)
                circleViews.clear();
            else
                circleViews = new ArrayList();
            ImageView parent;
            circleViews = new ArrayList<>();
            // With zero or one item no indicator icons are added, though the container has already
            // been emptied.
            if (data != null && data.size() > 1) {
                for (int i = 0; i < data.size(); i++) {
                    parent = new ImageView(context);
                    if (i == 0) {
                        parent.setBackgroundResource(
                                indicatorStyle == dotStyle ? R.mipmap.circle_select : R.mipmap.banner_qiehuan_red_icon);
                    } else {
                        parent.setBackgroundResource(
                                indicatorStyle == dotStyle ? R.mipmap.circle_normal : R.mipmap.banner_qiehuan_white_icon);
                    }
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each icon, including the first, gets the same left margin taken from the
                    // dimension resource.
                    ll.setMargins((int) this.context.getResources().getDimension(R.dimen.viewpager_circle_padding), 0,
                            0, 0);
                    view.addView(parent, ll);
                    circleViews.add(parent);
                }
            }
        } else if (indicatorStyle == numberStyle) {
            // 显示数字时，view传的是TextView
            pageNumberView = new TextView(context);
            // The label starts at the first page; data must be non-null here, because its size is
            // read without a check.
            pageNumberView.setText("1/" + data.size());
            pageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            pageNumberView.setTextColor(context.getResources().getColor(R.color.white));
            view.addView(pageNumberView);
        }
    }

    public void setAdapter() {
        if (viewPager != null) {
            // The adapter takes imageViews, so initImageViews must run before this or the pager
            // gets no pages.
            adapter = new ViewpagerAdapter(context, imageViews);
            // Each new adapter is given the listener, if one has been set.
            if (viewPagerListener != null) {
                adapter.setViewpagerListener(viewPagerListener);
                listenerSet=true;
            }
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Setting the same adapter again makes the ViewPager rebuild its pages from the current views.
     */
    public void refreshAdapter() {
        if (viewPager != null && adapter != null)
            viewPager.setAdapter(adapter);
    }

    /**
     * Requires setAdapter to have run first, since adapter is otherwise null.
     */
    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    public void addOnPageChangeListener() {
        if (viewPager != null)
            viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        int listPosition;
        // Four views with a data size other than four means the two-item doubling, so the index
        // wraps at 2: position 3 gives 1. Otherwise, with 3 items, position 7 gives 7 % 3 = 1.
        if (imageViews.size() == 4 && data.size() != 4)
            listPosition = position % (imageViews.size() / 2);
        else
            listPosition = position % imageViews.size();
        if (indicatorStyle == dotStyle || indicatorStyle == qiehuanStyle) {
            // Every icon is reset to the normal image and only the one at listPosition is switched
            // to the selected image.
            for (int i = 0; i < circleViews.size(); i++) {
                circleViews.get(i).setBackgroundResource(
                        indicatorStyle == dotStyle ? R.mipmap.circle_normal : R.mipmap.banner_qiehuan_white_icon);
                if (listPosition == i) {
                    circleViews.get(i).setBackgroundResource(
                            indicatorStyle == dotStyle ? R.mipmap.circle_select : R.mipmap.banner_qiehuan_red_icon);
                }
            }
        } else if (indicatorStyle == numberStyle) {
            // The pre-increment makes the label 1-based: index 0 of three items shows "1/3".
            pageNumberView.setText(++listPosition + "/" + data.size());
        }
    }

    public void setCurrentItem(int postiton) {
        if (viewPager != null)
            viewPager.setCurrentItem(postiton);
    }

    /**
     * Each call starts a thread that replaces any earlier one of this instance. Every interval it
     * sends what = 0 with arg1 = current item + 1, and the handler must do the page change itself.
     * An interrupt does not end the loop, and a message is still sent.
     */
    public void startLooper(final long interval) {
        running = true;
        // Overwriting the field retires any earlier thread of this instance without interrupting
        // it.
        looperThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The check runs only before each sleep, so a thread that is stopped or replaced
                // while sleeping still sends one more message.
                while (ViewpagerManager.running && looperThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    // arg1 is the next page index, read from the pager on this background thread;
                    // it is not wrapped, so the handler sees values past the last page.
                    m.arg1 = viewPager.getCurrentItem() + 1;
                    handler.sendMessage(m);
                }
            }
        });
        looperThread.start();

    }

    public void setViewPagerClickListener(ViewPagerClickListener listener) {
        viewPagerListener = listener;
        // Without an adapter the listener is only stored, and setAdapter passes it on later.
        if (adapter != null) {
            adapter.setViewpagerListener(listener);
            listenerSet=true;
        }
    }

}
