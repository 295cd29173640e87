/*
 * Pages a fixed list of ImageViews in a ViewPager, one page per view. instantiateItem detaches the
 * view from any previous parent, adds it to the container and returns the view itself.
 * isViewFromObject then matches pages by identity.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class FlashPagerAdapter extends PagerAdapter {

    private final Context context;
    private List<ImageView> imageViews;

    public FlashPagerAdapter(Context context, List<ImageView> imageViews) {
        this.context = context;
        this.imageViews = imageViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Because getCount equals the list size, position stays in range and the index equals the
        // position.
        int index = position % imageViews.size();
        try {
            // A View can have only one parent, and addView throws if the view is still attached
            // elsewhere.
            if (imageViews.get(index).getParent() != null) {
                ((ViewGroup) imageViews.get(index).getParent()).removeView(imageViews.get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(imageViews.get(index));
        return imageViews.get(index);
    }

    @Override
    public int getCount() {
        if (imageViews != null)
            return imageViews.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are left in the container, and the detach step in instantiateItem copes with a view
     * that is still attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
