/*
 * Shows a swipeable intro of three full-screen images and then hands off to MainActivity. initView
 * first builds one ImageView per id in splashImageIds, then wraps them in a FlashPagerAdapter on
 * the ViewPager and registers this activity as page-change and click listener. The user leaves
 * either by tapping the button while the last page shows or by dragging again once already on the
 * last page. Both routes start MainActivity and finish this activity. initCircleViews builds
 * indicator dots from pageViews, so it adds none if called before createPageViews has run.
 */
package com.fentaren.o2o.newo2o.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.FlashPagerAdapter;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewInject(id = R.id.vp_flash)
    private ViewPager viewPager;

    @ViewInject(id = R.id.btn_toMain)
    private Button toMainButton;

    private List<ImageView> pageViews;
    private ArrayList<ImageView> circleViews;
    /**
     * The array order sets the page order, and its length fixes the last index that onPageScrolled
     * compares against.
     */
    private int splashImageIds[] = new int[]{R.mipmap.splash1, R.mipmap.splash2, R.mipmap.splash3};

    /**
     * Position from the previous onPageScrolled call, used to tell a new drag on the last page
     * from the scroll that settles onto it.
     */
    private int currentPosition;
    private float currentOffset;

    @Override
    protected void initView() {
        createPageViews();
        bindPagerAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash;
    }

    private void bindPagerAdapter() {
        toMainButton.setOnClickListener(this);
        FlashPagerAdapter adapter = new FlashPagerAdapter(this, pageViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void createPageViews() {
        pageViews = new ArrayList<>();
        for (int i = 0; i < splashImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(splashImageIds[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
        }
    }

    /**
     * Moving from page 1 to page 2 reports position 1 during the scroll and then position 2 while
     * currentPosition is still 1, so nothing fires. Only a later drag that starts on page 2
     * matches both tests.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Swiping further on the last page leaves the splash screen
        if (position == splashImageIds.length - 1 && position == currentPosition) {
            goToMain();
        }
        // This is updated after the check, so the test always compares against the previous call's
        // position.
        currentPosition = position;
        currentOffset = positionOffset;
    }


    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toMain:
                // Index 2 is the third and last of the three splash pages, so taps on earlier
                // pages are ignored.
                if (viewPager.getCurrentItem() == 2) {
                    goToMain();
                }
                break;
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Clears old dots and any children of radioGroup, then adds one dot per page with a left
     * margin of viewpager_circle_padding. The first dot uses yuan and the rest use yuan_1.
     */
    public void initCircleViews(ViewGroup radioGroup) {
        if (circleViews != null) {
            circleViews.clear();
        } else {
            circleViews = new ArrayList<ImageView>();
        }
        if (radioGroup.getChildCount() != 0) {
            radioGroup.removeAllViews();
        }

        circleViews = new ArrayList<ImageView>();
        if (pageViews == null)
            return;
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView circleView = new ImageView(this);
            if (i == 0) {
                circleView.setBackgroundResource(R.mipmap.yuan);
            } else {
                circleView.setBackgroundResource(R.mipmap.yuan_1);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.viewpager_circle_padding), 0, 0, 0);
            radioGroup.addView(circleView, params);
            circleViews.add(circleView);
        }
    }
}
