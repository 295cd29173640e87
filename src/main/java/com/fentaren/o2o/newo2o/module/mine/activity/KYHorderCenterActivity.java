/*
 * Hosts five order fragments in a ViewPager, with a row of tab TextViews and a cursor image that
 * marks the selected tab. The tabs array, the fragments list and cursorWidths share indexes 0 to
 * 4, so one position addresses a tab, its page and its width. Tab taps and swipes both change the
 * pager item. onPageSelected then calls selectTab, which restyles the tabs and moves the cursor.
 * The starting page comes from the intent's type, read in init or again in onNewIntent when the
 * activity is reused.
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
import com.fentaren.o2o.newo2o.module.mine.fragment.KYHallOrderFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.KYHnoConfirmFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.KYHnoEnterFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.KYHnoPayFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.KYHrefundFragment;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;

public class KYHorderCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    /**
     * Each type constant equals a pager position. Position 2 has no constant and is matched by its
     * literal in initView.
     */
    public static final int TYPE_ALL=0;
    public static final int TYPE_WAIT_PAY=1;
    public static final int TYPE_WAIT_ENTER=3;
    public static final int TYPE_REFUND=4;

    public static final String EXTRA_KEY_TYPE="key_type";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id=R.id.vp_order)
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    @ViewInject(id = R.id.tv_all)
    private  TextView allTab;
    @ViewInject(id = R.id.tv_wait_pay)
    private TextView waitPayTab;
    @ViewInject(id = R.id.tv_wait_confirm)
    private TextView waitConfirmTab;
    @ViewInject(id = R.id.tv_wait_enter)
    private TextView waitEnterTab;
    @ViewInject(id = R.id.tv_refund)
    private TextView refundTab;

    @ViewInject(id = R.id.img_cursor)
    private ImageView cursorView;

    /**
     * Tab widths captured the first time cursorAnim runs after layout, indexed like tabs.
     */
    private int[] cursorWidths;
    private TextView[] tabs;

    /**
     * Last position passed to selectTab or chosen by a tab tap; onWindowFocusChanged restores it.
     */
    private int currentPosition=0;

    private int selectedType=0;

    public static void actionStart(Context context, int type){
        Intent intent = new Intent(context,KYHorderCenterActivity.class);
        intent.putExtra(EXTRA_KEY_TYPE,type);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra falls back to 0, the first page. The null check covers a call that
        // arrives before initView has set up the pager.
        selectedType = intent.getIntExtra(EXTRA_KEY_TYPE,0);
        if(viewPager!=null){
            viewPager.setCurrentItem(selectedType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kyhorder_center;
    }

    @Override
    protected void init() {
        selectedType = getIntent().getIntExtra(EXTRA_KEY_TYPE,0);

        initView();
    }

    public void initView(){
        titleView.setText("公寓订单");
        // This order must match the fragment order below and the positions used in onClick,
        // because all three are indexed together.
        tabs =new TextView[]{allTab,waitPayTab,waitConfirmTab,waitEnterTab,refundTab};

        cursorView.setBackgroundColor(Color.parseColor("#d8282b"));

        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        allTab.setOnClickListener(this);
        waitPayTab.setOnClickListener(this);
        waitConfirmTab.setOnClickListener(this);
        waitEnterTab.setOnClickListener(this);
        refundTab.setOnClickListener(this);

        fragments=new ArrayList<>();
        KYHallOrderFragment allFragment = new KYHallOrderFragment();
        KYHnoPayFragment waitPayFragment = new KYHnoPayFragment();
        KYHnoConfirmFragment waitConfirmFragment = new KYHnoConfirmFragment();
        KYHnoEnterFragment waitEnterFragment = new KYHnoEnterFragment();
        KYHrefundFragment refundFragment = new KYHrefundFragment();

        fragments.add(allFragment);
        fragments.add(waitPayFragment);
        fragments.add(waitConfirmFragment);
        fragments.add(waitEnterFragment);
        fragments.add(refundFragment);


        OrderFragmentPagerAdapter fragmentPagerAdapter=new OrderFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(fragmentPagerAdapter);

        // Gives the first tab its bold look before any page selection has happened.
        resetButtonColor();
        allTab.setTypeface(Typeface.DEFAULT_BOLD);

        // Maps the requested type to a page. A type outside 0 to 4 matches no branch and leaves
        // the pager on its first page.
        if(selectedType==TYPE_ALL){
            viewPager.setCurrentItem(0);
        }else if(selectedType==TYPE_WAIT_PAY){
            viewPager.setCurrentItem(1);
        }else if(selectedType==2){
            viewPager.setCurrentItem(2);
        } else if(selectedType==TYPE_WAIT_ENTER){
            viewPager.setCurrentItem(3);
        }else if(selectedType==TYPE_REFUND){
            viewPager.setCurrentItem(4);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        viewPager.setCurrentItem(currentPosition);
        selectTab(currentPosition);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * position must be 0 to 4 because it indexes tabs directly. Resetting every tab first leaves
     * exactly one tab bold.
     */
    private void selectTab(int position){
        currentPosition=position;
        resetButtonColor();
        tabs[position].setTypeface(Typeface.DEFAULT_BOLD);
        cursorAnim(position);
    }

    /**
     * Sets all five tabs to a white background, grey text and normal weight; after this the
     * selected tab differs only by its bold typeface.
     */
    public void resetButtonColor(){
        allTab.setBackgroundColor(Color.parseColor("#ffffff"));
        waitPayTab.setBackgroundColor(Color.parseColor("#ffffff"));
        waitConfirmTab.setBackgroundColor(Color.parseColor("#ffffff"));
        waitEnterTab.setBackgroundColor(Color.parseColor("#ffffff"));
        refundTab.setBackgroundColor(Color.parseColor("#ffffff"));

        allTab.setTextColor(Color.parseColor("#666666"));
        waitPayTab.setTextColor(Color.parseColor("#666666"));
        waitConfirmTab.setTextColor(Color.parseColor("#666666"));
        waitEnterTab.setTextColor(Color.parseColor("#666666"));
        refundTab.setTextColor(Color.parseColor("#666666"));

        allTab.setTypeface(Typeface.DEFAULT);
        waitPayTab.setTypeface(Typeface.DEFAULT);
        waitConfirmTab.setTypeface(Typeface.DEFAULT);
        waitEnterTab.setTypeface(Typeface.DEFAULT);
        refundTab.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Taps set currentPosition and move the cursor directly. The bold styling follows from
        // onPageSelected when the pager's item actually changes.
        switch (v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_all:
                currentPosition=0;
                viewPager.setCurrentItem(0);
                cursorAnim(0);
                break;
            case R.id.tv_wait_pay:
                currentPosition=1;
                viewPager.setCurrentItem(1);
                cursorAnim(1);
                break;
            case R.id.tv_wait_confirm:
                currentPosition=2;
                viewPager.setCurrentItem(2);
                cursorAnim(2);
                break;
            case R.id.tv_wait_enter:
                currentPosition=3;
                viewPager.setCurrentItem(3);
                cursorAnim(3);
                break;
            case R.id.tv_refund:
                currentPosition=4;
                viewPager.setCurrentItem(4);
                cursorAnim(4);
                break;

        }
    }

    /**
     * Screen x of the tab most recently measured by cursorAnim; it is reset on every call.
     */
    float cursorX=0;


    /**
     * Sizes the cursor to the tab's width minus twice the first tab's left padding, and sets its
     * left margin from the tab's screen x. For example, with width 200 and padding 20 the cursor
     * is 160 wide. For tab 0 the width comes from tab 1 and the margin is half of tab 0's x.
     */
    public void cursorAnim(int i){
        // Widths are read once the tabs are laid out, and reused afterwards. Later changes in tab
        // width are not picked up.
        if(cursorWidths==null||cursorWidths[0]==0){
            // A first width of 0 means the tabs were not laid out when the widths were taken, so
            // all five are read again.
            cursorWidths=new int[5];
            cursorWidths[0]=allTab.getWidth();
            cursorWidths[1]=waitPayTab.getWidth();
            cursorWidths[2]=waitConfirmTab.getWidth();
            cursorWidths[3]=waitEnterTab.getWidth();
            cursorWidths[4]=refundTab.getWidth();
        }
        cursorX=0;

        // The cast requires the cursor's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        if(i==0){
            layoutParams.width=cursorWidths[1]-tabs[0].getPaddingLeft()*2;
        }else{
            layoutParams.width=cursorWidths[i]-tabs[0].getPaddingLeft()*2;
        }

        int[] location=new int[2];
        tabs[i].getLocationOnScreen(location);
        cursorX=location[0];
        if(i==0){
            layoutParams.leftMargin= (int) (cursorX/2);
        }else{
            layoutParams.leftMargin= (int) cursorX;
        }
        // Reassigning the params applies the new width and margin and requests a new layout.
        cursorView.setLayoutParams(layoutParams);

    }
}
