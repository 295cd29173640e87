/*
 * Runs an image carousel over a list of ImageViews, reporting the count as Integer.MAX_VALUE when
 * there is more than one image so the pager can keep scrolling. Each pager position maps to a list
 * index by modulus. The view is moved out of any old parent into the container. When a listener
 * has been set through setViewpagerListener, a click listener reporting that index is attached.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentaren.o2o.newo2o.module.home.bean.AdsListBean;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {

    private final Context context;
    private List<ImageView> imageViews;
    private List<AdsListBean> adsList;
    private ViewPagerClickListener viewPagerListener;

    public ViewpagerAdapter(Context context, List<ImageView> imageViews) {
        this.context = context;
        this.imageViews = imageViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With 3 images, position 7 maps to index 1. A negative position counts back from the end,
        // e.g. -1 gives index 2.
        int index = position % imageViews.size();
        if (position < 0)
            index = imageViews.size() + position;
        try {
            // Several positions share one view, e.g. with 2 images positions 4 and 6 both use
            // index 0. The view must therefore leave its old parent before addView accepts it.
            if (imageViews.get(index).getParent() != null) {
                ((ViewGroup) imageViews.get(index).getParent()).removeView(imageViews.get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(imageViews.get(index));

        // The listener must be set before pages are created, because pages built earlier get it
        // only when they are instantiated again.
        if (viewPagerListener != null) {
            final int finalIndex = index;
            imageViews.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPagerListener.onViewPagerClick(finalIndex);
                }
            });
        }
        return imageViews.get(index);
    }

    // 多于一张图时返回极大值以实现无限轮播
    @Override
    public int getCount() {
        if (imageViews.size() == 1)
            return 1;
        if (imageViews != null && imageViews.size() != 0)
            return Integer.MAX_VALUE;
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are never removed here, and the detach step in instantiateItem reuses them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void setViewpagerListener(ViewPagerClickListener viewPagerListener) {
        this.viewPagerListener = viewPagerListener;
    }
}
