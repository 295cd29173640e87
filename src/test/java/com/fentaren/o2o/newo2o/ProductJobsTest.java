package com.fentaren.o2o.newo2o;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowseHistoryActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: product details, reached from a search as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @Before
    public void loggedOut() {
        UserSessionUtil.loginOut();
    }

    /** From the home tab (logged in if asked): search the word and open the product whose name contains the text. */
    private static Activity product(boolean login, String word, String name) throws Exception {
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 4000);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        if (login) {
            AppRun.click(tabs.getTabWidget().getChildTabViewAt(2));
            AppRun.type(R.id.associate_email_input, "13800000000");
            AppRun.type(R.id.edit_password, "123456");
            AppRun.run(AppRun.click(R.id.btn_login), 1500);
            AppRun.click(tabs.getTabWidget().getChildTabViewAt(0));
        }
        AppRun.click(R.id.rl_search);
        AppRun.type(R.id.et_search, word);
        AppRun.click("搜索");
        Activity top = AppRun.run(AppRun.click(HomeJobsTest.shows(name)), 1500);
        assertTrue(top instanceof ProductDetailsActivity);
        return top;
    }

    /** Two reviews with a follow-up each: each opens its own follow-up, the second after the first. */
    @Test
    public void job14EachReviewOpensItsOwnFollowUp() throws Exception {
        JSONObject followUp = new JSONObject(true);
        followUp.put("context", "吃完了再来，还是一样好。");
        followUp.put("imgs", new JSONArray());
        List<JSONObject> reviews = server.rows("evaluations", "goodsId", 101);
        for (JSONObject review : reviews) {
            review.put("append", followUp);
        }
        try {
            Activity top = product(false, "坚果", "山野每日坚果 750g");
            List<View> toggles = views(top.getWindow().getDecorView(), R.id.rl_show_additional, new ArrayList<View>());
            assertEquals(2, toggles.size());
            AppRun.click(toggles.get(0));
            AppRun.click(toggles.get(1));
            for (View toggle : toggles) {
                View row = toggle;
                while (row.findViewById(R.id.ll_show) == null) {
                    row = (View) row.getParent();
                }
                assertEquals(View.VISIBLE, row.findViewById(R.id.ll_show).getVisibility());
            }
        } finally {
            for (JSONObject review : reviews) {
                review.remove("append");
            }
        }
    }

    /** The shown views of the id in the view, in order. */
    private static List<View> views(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    @Test
    public void job14ProductDetailsTabsCommentsFavouriteShareAndHistory() throws Exception {
        Activity top = product(true, "大米", "东北五常大米 5kg");
        HomeJobsTest.shows("东北五常大米 5kg");
        AppRun.find("米香浓郁。"); // its comment
        AppRun.find("江南小町面粉 2.5kg"); // a recommendation
        // the web part loads the product page of the server's base; when the page asks, the app hands it the description
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) top.findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals(server.base() + "/html/product_detail.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wufu://webview/product_detail");
        String js = shadowOf(web).getLastLoadedUrl();
        String shown = new String(android.util.Base64.decode(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')), 0), "UTF-8");
        assertEquals(server.find("goods", "goodsId", 105).getString("introduction"), shown);
        // scrolling shows the tabs; 评价 scrolls to the comments
        NestedScrollView scroll = top.findViewById(R.id.sl_goods_details);
        scroll.scrollTo(0, 400);
        AppRun.settle();
        AppRun.click("评价");
        assertTrue(scroll.getScrollY() > 400);
        // favourite, then not (or the other way round, if it was a favourite already)
        boolean was = collect(105) != null;
        AppRun.click(R.id.rl_to_collect);
        assertEquals(!was, ((CheckBox) top.findViewById(R.id.cb_to_collect)).isChecked());
        assertEquals(!was, collect(105) != null);
        AppRun.click(R.id.rl_to_collect);
        assertEquals(was, collect(105) != null);
        // share: once the permissions are granted the share dialog shows the QR code of the product's page
        AppRun.click(R.id.ib_share);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        top.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.settle();
        assertFalse("二维码生成失败".equals(AppRun.toast()));
        assertNotNull(AppRun.view(R.id.iv_qrcode));
        AppRun.top().onBackPressed();
        // the options: the browsing history lists it
        AppRun.click(R.id.ib_options);
        top = AppRun.click("浏览记录");
        assertTrue(top instanceof BrowseHistoryActivity);
        HomeJobsTest.shows("东北五常大米 5kg");
    }

    private static Object collect(int goodsId) {
        for (Object row : server.rows("collects", "userId", 10001)) {
            if (((com.alibaba.fastjson.JSONObject) row).getIntValue("goodsId") == goodsId) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void job14CouponsOfferedAndALoggedOutUserSentToLogin() throws Exception {
        product(false, "汤锅", "厨匠不锈钢汤锅 24cm");
        // the coupons it offers: the kitchen coupon
        AppRun.click(R.id.rl_coupon);
        HomeJobsTest.shows("满150可用");
        AppRun.click("完成");
        assertEquals("LoginActivity", AppRun.click(R.id.rl_to_collect).getClass().getSimpleName());
        AppRun.back();
        AppRun.click(R.id.ib_options);
        assertEquals("LoginActivity", AppRun.click("浏览记录").getClass().getSimpleName());
    }
}
