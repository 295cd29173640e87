/*
 * Order center with five tabs over a ViewPager of order fragments and a cursor bar under the
 * selected tab. The tabs array, the fragments list and the click ids all use the same index order,
 * 0 to 4, so tab n shows fragment n. An optional type extra picks the opening page. Page changes
 * go through onPageSelected to selectTab, which restyles the tabs and moves the cursor.
 * onWindowFocusChanged repeats the selection once views have real sizes.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.mine.fragment.AllOrderFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.CompletedFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.NotCollectFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.NotPaymentFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.WaitGoodsFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;

public class OrderCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Extra key read in initData; only the TYPE constants choose a page, and any other value
     * leaves the pager on page 0.
     */
    public static final String KEY_TYPE = "key_type";
    public static final int TYPE_ALL = 0;
    public static final int TYPE_NOT_PAYMENT = 1;
    /**
     * Maps to page 3, the NotCollectFragment; no constant exists for pages 2 and 4.
     */
    public static final int TYPE_NOT_COLLECT = 3;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.vp_order)
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    @ViewInject(id = R.id.tv_first)
    private TextView firstTab;
    @ViewInject(id = R.id.tv_second)
    private TextView secondTab;
    @ViewInject(id = R.id.tv_wait_goods)
    private TextView waitGoodsTab;
    @ViewInject(id = R.id.tv_third)
    private TextView thirdTab;
    @ViewInject(id = R.id.tv_four)
    private TextView fourTab;
    @ViewInject(id = R.id.img_cursor)
    private ImageView cursorImage;

    /**
     * Cached widths of the five tabs, in tabs order, reused by cursorAnim.
     */
    private int[] tabWidths;
    private TextView[] tabs;
    /**
     * Index of the selected tab, kept current by selectTab and by the tab clicks.
     */
    private int currentIndex = 0;
    float cursorX = 0;
    /**
     * Type extra from the launching intent, used once in initView to choose the starting page.
     */
    private int initialType = 0;


    /**
     * Starts the screen on the page for type, e.g. TYPE_NOT_PAYMENT opens page 1.
     */
    public static void actionStart(Context context, int type){
        Intent intent = new Intent(context, OrderCenterActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        initialType = getIntent().getIntExtra(KEY_TYPE, TYPE_ALL);
        initView();
    }

    public void initView(){
        titleText.setText(R.string.str_order_center);
        // This index order is the tab order used by onClick, selectTab and cursorAnim.
        tabs = new TextView[]{firstTab, secondTab, waitGoodsTab, thirdTab, fourTab};
        cursorImage.setBackgroundColor(Color.parseColor("#d8282b"));
        backIcon.setOnClickListener(this);
        // Registered before any setCurrentItem call in this method.
        viewPager.setOnPageChangeListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        waitGoodsTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourTab.setOnClickListener(this);

        fragments = new ArrayList<>();
        AllOrderFragment fragment_a = new AllOrderFragment();
        CompletedFragment fragment_b = new CompletedFragment();
        WaitGoodsFragment fragment_c = new WaitGoodsFragment();
        NotCollectFragment fragment_d = new NotCollectFragment();
        NotPaymentFragment fragment_e = new NotPaymentFragment();
        // Added in tab order: all, not-payment, wait-goods, not-collect, completed; reordering
        // these would put the wrong page under a tab.
        fragments.add(fragment_a);
        fragments.add(fragment_e);
        fragments.add(fragment_c);
        fragments.add(fragment_d);
        fragments.add(fragment_b);

        OrderFragmentPagerAdapter adapter = new OrderFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Starts with every tab plain and only the first one bold.
        resetButtonColor();
        firstTab.setTypeface(Typeface.DEFAULT_BOLD);

        // Any other type value skips every branch and leaves the pager on page 0.
        if(initialType == TYPE_ALL){
            viewPager.setCurrentItem(0);
        }else if(initialType == TYPE_NOT_PAYMENT){
            viewPager.setCurrentItem(1);
        }else if(initialType == TYPE_NOT_COLLECT){
            viewPager.setCurrentItem(3);
        }

    }


    /**
     * By the time the window gains focus the tabs have been laid out, so getWidth and
     * getLocationOnScreen return real values and re-selecting currentIndex places the cursor
     * correctly. This runs on every focus gain, for example after closing a dialog or returning
     * from another screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        viewPager.setCurrentItem(currentIndex);
        selectTab(currentIndex);
    }


    /**
     * Puts all five tabs back to the unselected look so selectTab can then highlight just one.
     */
    public void resetButtonColor(){
        firstTab.setBackgroundColor(Color.parseColor("#ffffff"));
        secondTab.setBackgroundColor(Color.parseColor("#ffffff"));
        waitGoodsTab.setBackgroundColor(Color.parseColor("#ffffff"));
        thirdTab.setBackgroundColor(Color.parseColor("#ffffff"));
        fourTab.setBackgroundColor(Color.parseColor("#ffffff"));

        firstTab.setTextColor(Color.parseColor("#666666"));
        secondTab.setTextColor(Color.parseColor("#666666"));
        waitGoodsTab.setTextColor(Color.parseColor("#666666"));
        thirdTab.setTextColor(Color.parseColor("#666666"));
        fourTab.setTextColor(Color.parseColor("#666666"));
        
        firstTab.setTypeface(Typeface.DEFAULT);
        secondTab.setTypeface(Typeface.DEFAULT);
        waitGoodsTab.setTypeface(Typeface.DEFAULT);
        thirdTab.setTypeface(Typeface.DEFAULT);
        fourTab.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_first:
                // A tab tap records the index, moves the pager and places the cursor directly,
                // without waiting for onPageSelected.
                currentIndex = 0;
                viewPager.setCurrentItem(0);
                cursorAnim(0);
                break;
            case R.id.tv_second:
                currentIndex = 1;
                viewPager.setCurrentItem(1);
                cursorAnim(1);
                break;
            case R.id.tv_wait_goods:
                currentIndex = 2;
                viewPager.setCurrentItem(2);
                cursorAnim(2);
                break;
            case R.id.tv_third:
                currentIndex = 3;
                viewPager.setCurrentItem(3);
                cursorAnim(3);
                break;
            case R.id.tv_four:
                currentIndex = 4;
                viewPager.setCurrentItem(4);
                cursorAnim(4);
                break;
        }
    }

    /**
     * Scroll progress is ignored; the cursor only jumps when a page is selected.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * Shared by page changes and focus changes: clear all tab styles, bold the tab at position,
     * move the cursor; position must be 0 to 4.
     */
    private void selectTab(int position){
        currentIndex = position;
        resetButtonColor();
        tabs[position].setTypeface(Typeface.DEFAULT_BOLD);
        cursorAnim(position);
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * tabWidths is filled on the first call and refilled while the cached widths are still 0, as
     * they are when a call happens before layout.
     */
    public void cursorAnim(int i){
        if(tabWidths == null || tabWidths[0] == 0) {
            tabWidths = new int[5];
            tabWidths[0] = firstTab.getWidth();
            tabWidths[1] = secondTab.getWidth();
            tabWidths[2] = waitGoodsTab.getWidth();
            tabWidths[3] = thirdTab.getWidth();
            tabWidths[4] = fourTab.getWidth();
        }
        cursorX = 0;

        LinearLayout.LayoutParams lp;
        // The cast requires the cursor to sit inside a LinearLayout; any other parent's params
        // would throw ClassCastException.
        lp = (LinearLayout.LayoutParams) cursorImage.getLayoutParams();

        //设置宽度
        if (i == 0) {
            // Cursor width is the tab width minus twice the first tab's left padding, e.g. a width
            // of 150 and a padding of 15 give 120.
            lp.width = tabWidths[0] - tabs[0].getPaddingLeft()*2;
        } else {
            lp.width = tabWidths[i] - tabs[0].getPaddingLeft()*2;
        }

        //设置光标位置
        int[] position = new int[2];
        // The left margin becomes the tab's x position on screen, stored in the float cursorX and
        // cast back to int, e.g. a tab starting at x 300 gives leftMargin 300.
        tabs[i].getLocationOnScreen(position);

        cursorX = position[0];
        if(i == 0){
            lp.leftMargin = (int)cursorX;
        }else{
            lp.leftMargin = (int)cursorX;
        }
        // Setting the params again requests a new layout, which moves the cursor.
        cursorImage.setLayoutParams(lp);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_order_center;
    }
}
