/*
 * Shows the transfer history as two swipeable tabs, 转出 (transfers out) and 转入 (transfers in). A
 * title list drives the pager adapter: its size is the page count, each entry is a tab label, and
 * each entry is passed to TransferRecordFragment.newInstance for that page. The TabLayout is given
 * its indicator padding and then bound to the ViewPager, so tabs and pages stay in step.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.fragment.TransferRecordFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账记录页面
 */

public class TransferRecordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;    // 返回按钮
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;    // 标题
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;    // viewPager
    @ViewInject(id = R.id.tab_layout)
    private TabLayout tabLayout;    // tabLayout

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TransferRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleView.setText("转账记录");
        backButton.setOnClickListener(this);
        // List order sets the tab order and the title each fragment receives, so position 0 is 转出
        // and position 1 is 转入.
        List<String> titleList = new ArrayList<>();
        titleList.add("转出");
        titleList.add("转入");
        TransferPagerAdapter adapter = new TransferPagerAdapter(getSupportFragmentManager(), titleList);
        viewPager.setAdapter(adapter);
        // 自定义indicator宽度
        int padding = (int) getResources().getDimension(R.dimen.x80);
        reflex(tabLayout, padding);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:    // 返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_record;
    }

    /**
     * 自定义viewPager的Adapter
     */
    private class TransferPagerAdapter extends FragmentPagerAdapter {
        /**
         * The same list supplies the page count, the tab labels and the argument for each
         * fragment.
         */
        private List<String> titles;

        public TransferPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
            // position, so each tab's fragment is created once per adapter.
            return TransferRecordFragment.newInstance(titles.get(position));
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
