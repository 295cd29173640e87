/*
 * Shows the transfer history as two tabs, outgoing (转出) and incoming (转入), which a fragment pager
 * adapter serves and a TabLayout links to the pager. After the tabs are built, reflexx resizes
 * each tab to the width of its text and spaces the tabs with a margin taken from a dimension
 * resource. It reaches each tab's private text view through reflection. The back icon finishes the
 * screen.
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
import com.fentaren.o2o.newo2o.module.mine.adapter.DouHandselRecordFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 福豆转赠记录
 * The type Dou handsel record activity.
 */
public class DouHandselRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The Iv back.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView ivBack;

    /**
     * The Tv title.
     */
    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;

    /**
     * The Tab layout.
     */
    @ViewInject(id = R.id.tab_layout)
    private TabLayout tabLayout;

    /**
     * The View pager.
     */
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Action start.
     *
     * @param context the context
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, DouHandselRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        initTabs();
        bindListeners();
    }

    /**
     * Init tabs.
     */
    private void initTabs() {
        tvTitle.setText("明细");
        List<String> titles = new ArrayList<>();
        titles.add("转出");
        titles.add("转入");

        // setupWithViewPager creates the tabs from the adapter's pages, so it must follow
        // setAdapter.
        DouHandselRecordFragmentPagerAdapter adapter = new DouHandselRecordFragmentPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The x140 dimension becomes both the left and the right margin of every tab.
        int padding = getResources().getDimensionPixelSize(R.dimen.x140);
        reflexx(tabLayout, padding);
    }

    /**
     * Bind listeners.
     */
    private void bindListeners() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reflexx.
     *
     * @param tabs the tabs
     * @param left the left and right margin of each tab
     */
    public void reflexx(final TabLayout tabs, final int left) {
        // Posted so that it runs after the TabLayout has laid out its tab strip and text views.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);

                    // The first child of the TabLayout is taken as the strip that holds one view
                    // per tab.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // mTextView is a private field of the tab view class, so it is made
                        // accessible first. A missing field throws NoSuchFieldException, which
                        // ends the loop and leaves the remaining tabs unchanged.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is removed so that the tab width equals the text width set
                        // below.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度，tab宽度与文字宽度一致
                        int width = 0;
                        width = mTextView.getWidth();
                        // A zero width means the text is not laid out yet. measure(0, 0) passes
                        // UNSPECIFIED specs, so the measured width is the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = left;
                        params.rightMargin = left;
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dou_handsel_record;
    }
}
