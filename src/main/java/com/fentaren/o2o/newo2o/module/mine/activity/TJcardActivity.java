/*
 * Sets up a four-tab ViewPager whose pages come from TJcardFragmentPagerAdapter, and appends a
 * per-status count, fetched from the server, to each tab title. initData builds the tabs first and
 * then requests the counts, because the count callback writes into the tabs that
 * setupWithViewPager created and reads tabTitles by index. The count request runs again whenever a
 * TJCARD_STATUC_COUNT event arrives, which TJcardReserveActivity posts after a successful
 * reservation.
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

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.adapter.TJcardFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.BalanceDetail;
import com.fentaren.o2o.newo2o.module.mine.bean.BalanceDetails;
import com.fentaren.o2o.newo2o.module.mine.bean.BalanceDetailsResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TJcardActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Base titles in tab order. The count handler reads them back by index to rebuild labels, so
     * their order must match the tab order.
     */
    List<String> tabTitles;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TJcardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tjcard;
    }

    @Override
    protected void initData() {
        // Order matters: loadStatusCount's callback touches the tabs and tabTitles, and both exist
        // only after setupViews has run.
        setupViews();
        bindListeners();
        loadStatusCount();
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    private void setupViews() {
        titleText.setText(R.string.tj_card);
        tabTitles = new ArrayList<>();
        tabTitles.add("可使用");
        tabTitles.add("预约中");
        tabTitles.add("已使用");
        tabTitles.add("已过期");
        TJcardFragmentPagerAdapter adapter = new TJcardFragmentPagerAdapter(getSupportFragmentManager(),tabTitles);
        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page, titled from the adapter, so tab index i lines up with
        // tabTitles index i.
        tabLayout.setupWithViewPager(viewPager);
        getResources().getDimensionPixelSize(R.dimen.x45);
    }

    /**
     * Posts to the tab layout so the work runs after layout. It reaches each tab view's private
     * mTextView by reflection, removes the tab's padding, sizes the tab to its text width and sets
     * left and right margins of leftDip pixels. A missing field or an access failure prints the
     * stack trace and ends the loop at that tab.
     */
    public void reflexx(final TabLayout tabLayout, final int leftDip) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout linear = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i =0; i < linear.getChildCount(); i++) {
                        View child = linear.getChildAt(i);

                        Field mTextView = child.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView mTextView1 = (TextView) mTextView.get(child);

                        child.setPadding(0, 0, 0, 0);

                        // 取文字宽度，尚未布局时先测量
                        int width = mTextView1.getWidth();
                        // The width is 0 before the text view has been laid out. Measuring with
                        // unspecified specs (0, 0) gives its natural width instead.
                        if (width == 0) {
                            mTextView1.measure(0, 0);
                            width = mTextView1.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.leftMargin = leftDip;
                        layoutParams.rightMargin = leftDip;

                        child.setLayoutParams(layoutParams);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each returned detail's status is used directly as a tab index. Example: details [{status 0,
     * amount 3}, {status 2, amount 0}] set tab 0 to "可使用(3)" and tab 2 to its plain title. Tabs 1
     * and 3 are absent from the reply, so they are reset to plain titles and counts from an
     * earlier load disappear.
     */
    private void loadStatusCount(){
        OkhttpUtil.get("/goodsCenter/app/medicalcard/v1/statusCount", null, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("体检卡各类型数量：" + result);
                BalanceDetailsResponse response = JsonUtil.json2Object(result,BalanceDetailsResponse.class);
                // Only code 10000 with non-null data updates the labels; any other reply leaves
                // the tabs as they were.
                if(response.getCode() ==10000 && response.getData() != null){
                    BalanceDetails data = response.getData();
                    List<BalanceDetail> details = data.getDetails();
                    if(details != null && details.size() >0){
                        List<Integer> usedCount = new ArrayList<>();
                        for (BalanceDetail detail : details){
                            int status = detail.getStatus();
                            int amount = detail.getAmount();
                            // A status outside 0..3 makes getTabAt return null or makes
                            // tabTitles.get throw. The catch skips that entry and the loop goes
                            // on.
                            try {
                                // A zero or negative amount shows the bare title rather than a
                                // "(0)" suffix.
                                if(amount >0){
                                    tabLayout.getTabAt(status).setText(tabTitles.get(status) + "(" + amount + ")");
                                }else {
                                    tabLayout.getTabAt(status).setText(tabTitles.get(status));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Recorded even when the label update failed, so the reset loop below
                            // leaves that index alone.
                            usedCount.add(status);
                        }
                    for (int i=0 ; i<tabTitles.size() ; i++){
                        if(!usedCount.contains(i)){
                            tabLayout.getTabAt(i).setText(tabTitles.get(i));
                        }
                    }
                    }else {
                        for (int i=0 ; i<tabTitles.size() ; i++){
                            tabLayout.getTabAt(i).setText(tabTitles.get(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Only TJCARD_STATUC_COUNT triggers a reload, and the base class handles the message first.
     */
    @Override
    public void handleEventBus(EventMessage messgae) {
        super.handleEventBus(messgae);
        EnumEventTag tag = EnumEventTag.valueOf(messgae.getTagInt());
        switch (tag) {
            case TJCARD_STATUC_COUNT:
                loadStatusCount();
                break;
        }
    }

}
