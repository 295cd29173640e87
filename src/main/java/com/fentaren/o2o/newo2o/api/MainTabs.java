/*
 * Describes the main screen's tabs: TAB_FRAGMENTS, TAB_ICONS and TAB_TITLES are parallel, so entry
 * i in each belongs to the same tab. The TAB_ ints and CODE_ values are separate plain constants
 * alongside them.
 */
package com.fentaren.o2o.newo2o.api;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.classify.fragment.ClassifyFragment;
import com.fentaren.o2o.newo2o.module.home.fragment.HomeFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.MyAccountFragment;
import com.fentaren.o2o.newo2o.module.shopCart.fragment.ShopCartFragment;

public class MainTabs {
    /**
     * 首页
     */
    public static final int TAB_HOME = 0;
    /**
     * 分类
     */
    public static final int TAB_CLASSIFY = 1;
    /**
     * 购物车
     */
    public static final int TAB_SHOP_CART = 3;
    /**
     * 我的
     */
    public static final int TAB_MINE = 4;

    public static final int CODE_405 = 405;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;

    /**
     * Adding or reordering a tab means changing all three arrays at the same index, or fragments,
     * icons and titles fall out of step.
     */
    public static Class[] TAB_FRAGMENTS = new Class[]{
            HomeFragment.class,
            ClassifyFragment.class,
            ShopCartFragment.class,
            MyAccountFragment.class
    };

    public static int[] TAB_ICONS = new int[]{
            R.drawable.tab_home,
            R.drawable.tab_classify,
            R.drawable.tab_shopping_cart,
            R.drawable.tab_mine
    };

    public static String[] TAB_TITLES = new String[]{
            "首页",
            "分類",
            "購物車",
            "我的"
    };
}
