/*
 * Shows the user's coupons in three tabs (usable, used, expired), with each tab's page supplied by
 * CouponFragmentPagerAdapter from the title list. After the pager is attached to the TabLayout,
 * reflexx reaches into each tab view through reflection and resizes it to its text width with
 * equal side margins. The resizing is posted to the tab layout, so it runs after initViews
 * returns, once setupWithViewPager has created the tab views.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.CouponFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Entry point for other screens; no extras are passed.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,CouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initViews() {
        initBackButton();
        initTabs();
    }

    private void initBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabs(){
        titleView.setText("优惠券");

        // List order sets tab order: index 0 usable, 1 used, 2 expired.
        List<String> pageTitles = new ArrayList<>();
        pageTitles.add("可使用");
        pageTitles.add("已使用");
        pageTitles.add("已过期");

        CouponFragmentPagerAdapter pagerAdapter = new CouponFragmentPagerAdapter(getSupportFragmentManager(),pageTitles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, which creates the tab views being resized; 30 is the
        // side margin in dp.
        reflexx(tabLayout,30);
    }

    /***
     * 让Tab宽度等于文字宽度，并设置左右间距
     */
    public void reflexx(final TabLayout tabLayout,final float dp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // Pixel margin placed on each side of every tab.
                    int dis = DensityUtils.dip2px(tabLayout.getContext(), dp);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field field = tabView.getClass().getDeclaredField("mTextView");
                        field.setAccessible(true);
                        TextView mTextView = (TextView) field.get(tabView);

                        //设置tab左右间距为n,这里dis为n，尺寸单位为px
                        tabView.setPadding(0, 0, 0, 0);

                        // 测量字的宽度
                        int width = mTextView.getWidth();
                        // A text view that is not yet laid out reports 0; measure(0, 0) passes
                        // unspecified specs, so getMeasuredWidth gives the text's unconstrained
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab的宽度
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // With padding zeroed above, each tab is exactly as wide as its text; e.g.
                        // a 120 px label with a 90 px margin takes 120 + 90 + 90 = 300 px of the
                        // strip.
                        params.width = width;
                        params.leftMargin = dis;
                        params.rightMargin = dis;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
