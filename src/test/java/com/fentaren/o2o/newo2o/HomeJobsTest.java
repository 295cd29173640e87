/*
 * UI tests for the home tab and the screens it opens: grid cells, banners, the popup ad, search
 * with its history, category lists with sort and filter, promotional zones, news pages in a web
 * view, and flash sales with reminders. Each test starts logged out and opens `MainActivity`
 * through `AppRun`, then clicks and types its way through the app. It checks what shows on screen,
 * and for some tests the rows of the in-process server, which is started once per class. Tests
 * that change the server's home data or the network state put the old value back in `finally`, so
 * later tests see the seed again.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.pageGridView.PageGridView;
import com.fentaren.o2o.newo2o.module.classify.activity.GoodsListActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BigHealthActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.FlashListActivity;
import com.fentaren.o2o.newo2o.module.home.activity.FlashRemindActivity;
import com.fentaren.o2o.newo2o.module.home.activity.FuActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.activity.NewsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.SearchActivity;
import com.fentaren.o2o.newo2o.module.home.activity.SxyDownloadActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VipTopicActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ZhaoShangActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 9-13: the home page, search, categories, promotional zones, news and web pages, flash sales. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Shared by all tests; set once in `startServer`.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /** Each test starts logged out (the login of another test stays in the app's database). */
    @Before
    public void loggedOut() {
        UserSessionUtil.loginOut();
    }

    private static Activity home() throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 4000);
    }

    /**
     * Clicks the tab view at the given index of the main screen's tab widget and returns what
     * `AppRun.click` gives back. Index 2 shows the login form in `login`, and index 1 lists
     * categories.
     */
    private static Activity tab(Activity main, int index) throws Exception {
        return AppRun.click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
    }

    /** Scrolls the home list down until the view of the id shows. */
    private static <T extends View> T scrollHomeTo(Activity main, int id) throws Exception {
        // At most ten tries, each scrolling 300 pixels and letting the screen run, so about 3000
        // pixels are searched. A view only counts as reached if it is non-null, shown and has a
        // non-empty visible rectangle on screen. When it is not reached, the error names the
        // view's resource entry.
        RecyclerView list = main.findViewById(R.id.lrecyc_home);
        for (int i = 0; i < 10; i++) {
            View found = main.findViewById(id);
            if (found != null && found.isShown() && found.getGlobalVisibleRect(new android.graphics.Rect())) {
                // The cast is unchecked; a caller asking for the wrong view type gets a
                // `ClassCastException` at its own assignment.
                @SuppressWarnings("unchecked") T t = (T) found;
                return t;
            }
            list.scrollBy(0, 300);
            AppRun.run(main, 300);
        }
        throw new AssertionError("not reached: " + main.getResources().getResourceEntryName(id));
    }

    private static Activity login(Activity main) throws Exception {
        tab(main, 2);
        // This seeded account is the one whose reminders the flash-sale test counts under userId
        // 10001.
        AppRun.type(R.id.associate_email_input, "13800000000");
        AppRun.type(R.id.edit_password, "123456");
        return AppRun.run(AppRun.click(R.id.btn_login), 1500);
    }

    /** The shown text view that contains the part (product names come after an icon span). */
    static TextView shows(String part) {
        // Windows are searched in the order `AppRun.windows` gives them, and the first match wins.
        // The error lists every text on screen to help find the near miss.
        for (View root : AppRun.windows()) {
            TextView found = containing(root, part);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no text contains \"" + part + "\" in " + AppRun.allTexts());
    }

    /**
     * A depth-first walk that skips hidden subtrees and returns the first text view, in child
     * order, whose text contains the part.
     */
    private static TextView containing(View view, String part) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = containing(((android.view.ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Titles are read from the grid's current children in child order, so position i is the i-th
     * laid-out cell and not a place on the page. They are joined with commas and split again into
     * a fixed-size list.
     */
    private static List<String> gridTitles(Activity main) {
        PageGridView grid = main.findViewById(R.id.pageGridView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_classify_title)).getText()).append(',');
        }
        return Arrays.asList(out.toString().split(","));
    }

    @Test
    public void job7HomePageShowsItsSectionsAndARefreshKeepsTheGrid() throws Exception {
        // Waits again after `home()`, so that both loads have landed before the grid is read.
        Activity main = AppRun.run(home(), 2000); // the app's preload and the tab's own load have both come
        // the grid's first page reads row by row (食品生鲜 家居日用 健康养生 积分商城 福专场 above 源头好货 资讯 …); its
        // cells fill column by column
        assertEquals(Arrays.asList("食品生鲜", "源头好货", "家居日用", "资讯", "健康养生", "每日签到", "积分商城", "信用卡",
                "福专场", "康养卡"), gridTitles(main).subList(0, 10));
        AppRun.find("冬季养生吃什么"); // the news ticker
        // the banner on show opens its target (each banner type has its screen)
        android.support.v4.view.ViewPager banners = main.findViewById(R.id.vp_home_advs);
        Class<?>[] targets = {ProductDetailsActivity.class, GoodsListActivity.class, ClassifyDetailsActivity.class,
                VipTopicActivity.class, ZhaoShangActivity.class, BrowserActivity.class};
        View shown = null;
        // The page in view is the child whose left edge equals the pager's scroll offset; if
        // several match, the last one wins.
        for (int i = 0; i < banners.getChildCount(); i++) {
            shown = banners.getChildAt(i).getLeft() == banners.getScrollX() ? banners.getChildAt(i) : shown;
        }
        // The opened screen's class name is the assertion's message, so a failure names the screen
        // that did open.
        Class<?> opened = AppRun.click(shown).getClass();
        assertTrue(opened.getName(), Arrays.asList(targets).contains(opened));
        AppRun.back();
        // pull to refresh: the grid is arranged once, the same as before
        ((LRecyclerView) main.findViewById(R.id.lrecyc_home)).refresh();
        AppRun.run(main, 2500);
        assertEquals("食品生鲜", gridTitles(main).get(0));
        assertEquals("源头好货", gridTitles(main).get(1));
        assertEquals("家居日用", gridTitles(main).get(2));
        // the products below the header, then the floating button opens its target
        scrollHomeTo(main, R.id.lrecyc_flash_sale);
        assertTrue(AppRun.click(R.id.ib_link) instanceof KangYangHouseActivity);
        // the app started again in the same process: its home page arranges the refreshed grid once
        List<String> again = gridTitles(home());
        // The even children are the top row, so they must read in the same order as the first
        // page's top row in the earlier check.
        assertEquals(Arrays.asList("食品生鲜", "家居日用", "健康养生", "积分商城", "福专场"),
                Arrays.asList(again.get(0), again.get(2), again.get(4), again.get(6), again.get(8)));
    }

    @Test
    public void job7PopupAdOfALoggedInUserOpensItsTarget() throws Exception {
        login(home());
        // the next start of the home page shows the day's popup for a few seconds
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 1500);
        AppRun.view(R.id.tv_countdown);
        assertTrue(AppRun.click(R.id.iv_img) instanceof KangYangCardActivity);
    }

    @Test
    public void job7EveryGridCellOpensItsScreen() throws Exception {
        Activity main = home();
        // Each entry pairs a grid title with the screen its click must open; the first ten are on
        // the grid's first page.
        Object[][] cells = {{"食品生鲜", GoodsListActivity.class}, {"健康养生", BigHealthActivity.class},
                {"积分商城", ClassifyDetailsActivity.class}, {"福专场", FuActivity.class}, {"源头好货", FuActivity.class},
                {"资讯", NewsActivity.class}, {"每日签到", LoginActivity.class}, {"信用卡", CreditCardActivity.class},
                {"康养卡", KangYangCardActivity.class}, {"康养公寓", KangYangHouseActivity.class},
                {"会员专区", VipTopicActivity.class}, {"商学院", SxyDownloadActivity.class},
                {"新米尝鲜", ProductDetailsActivity.class}, {"健康讲堂", BrowserActivity.class}};
        for (Object[] cell : cells) {
            PageGridView grid = main.findViewById(R.id.pageGridView);
            // Cells at index 10 or later in the array are reached by scrolling the grid to
            // position 19, the second page; earlier ones by scrolling back to 0.
            grid.scrollToPosition(Arrays.asList(cells).indexOf(cell) < 10 ? 0 : 19);
            AppRun.run(main, 300);
            Activity top = AppRun.run(AppRun.click((String) cell[0]), 500);
            assertEquals((String) cell[0], cell[1], top.getClass());
            // The comparison is by reference, so it relies on the same main activity staying under
            // the opened screens.
            while (AppRun.top() != main) {
                AppRun.back();
            }
        }
        // a web link of the grid points at the server's own base
        AppRun.click("健康讲堂");
        String url = AppRun.top().getIntent().getStringExtra("url");
        assertEquals(server.base() + "/h5/article.html?id=2", url);
    }

    @Test
    public void job9SearchWithHotWordsAndHistory() throws Exception {
        Activity main = home();
        Activity top = AppRun.click(R.id.rl_search);
        assertTrue(top instanceof SearchActivity);
        // An empty search must only show the toast and stay on the search screen.
        AppRun.type(R.id.et_search, "");
        AppRun.click("搜索");
        assertEquals("请输入搜索信息", AppRun.toast());
        AppRun.type(R.id.et_search, "锅");
        top = AppRun.click("搜索");
        assertTrue(top instanceof GoodsListActivity);
        AppRun.find("厨匠铸铁炒锅 32cm");
        AppRun.find("厨匠不锈钢汤锅 24cm");
        AppRun.back();
        // the word searched is in the history; a hot word searches too
        AppRun.click(R.id.rl_search);
        AppRun.find("锅");
        top = AppRun.click("桃酥");
        assertTrue(top instanceof GoodsListActivity);
        AppRun.find("福满仓手工桃酥 1kg");
        // `shows` is used here because the product name's text starts with an icon span before the
        // name.
        top = AppRun.click(shows("福满仓手工桃酥 1kg"));
        assertTrue(top instanceof ProductDetailsActivity);
    }

    @Test
    public void job9ASearchForAShortWordKeepsALongerOneEndingWithItInTheHistory() throws Exception {
        home();
        // The longer word is searched first, then the shorter one it ends with; both must stay in
        // the history.
        for (String word : new String[]{"不锈钢汤锅", "汤锅"}) {
            AppRun.click(R.id.rl_search);
            AppRun.type(R.id.et_search, word);
            AppRun.click("搜索");
            AppRun.back();
        }
        AppRun.click(R.id.rl_search);
        AppRun.find("不锈钢汤锅");
        AppRun.find("汤锅");
        // offline the hot words can't come; the history shows all the same
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the `finally` block can restore it for later tests.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // Search is reopened while offline, so its screen loads again without the hot words.
            AppRun.back();
            AppRun.click(R.id.rl_search);
            AppRun.find("汤锅");
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void job10CategoriesAndGoodsListsSortAndFilter() throws Exception {
        Activity main = home();
        tab(main, 1);
        AppRun.click("家居日用");
        AppRun.find("厨房用品");
        Activity top = AppRun.click("锅具");
        assertTrue(top instanceof GoodsListActivity);
        LRecyclerView list = top.findViewById(R.id.lrcyc_product_list);
        // The first click sorts by price ascending and the second descending. In the seed, the
        // soup pot is cheaper than the wok, so the first name flips.
        AppRun.click("价格"); // price up
        assertEquals("厨匠不锈钢汤锅 24cm", productName(list, 0));
        AppRun.click("价格"); // price down
        assertEquals("厨匠铸铁炒锅 32cm", productName(list, 0));
        // the attribute filter 材质: 铸铁 leaves one pot
        AppRun.click("材质");
        AppRun.click("铸铁");
        AppRun.click("确定");
        // Lets the filtered list reload before its rows are read.
        AppRun.run(top, 1000);
        assertEquals("厨匠铸铁炒锅 32cm", productName(list, 0));
        // No second product row is laid out, so only one pot is left after the filter.
        assertEquals(null, productName(list, 1));
        assertTrue(AppRun.click(shows("厨匠铸铁炒锅 32cm")) instanceof ProductDetailsActivity);
    }

    /** The tab's view is made anew when it shows again; its categories are listed once. */
    @Test
    public void job10TheCategoriesShowOnceWhenTheTabShowsAgain() throws Exception {
        Activity main = home();
        tab(main, 1);
        // The category count is taken before the tab is left and shown again, so a list filled
        // twice would show a larger count.
        int rows = ((RecyclerView) main.findViewById(R.id.lrecyc_classify_first)).getAdapter().getItemCount();
        tab(main, 0);
        tab(main, 1);
        assertEquals(rows, ((RecyclerView) main.findViewById(R.id.lrecyc_classify_first)).getAdapter().getItemCount());
    }

    private static String productName(RecyclerView list, int index) {
        // Only children that have a product-name view are counted, so rows without one are
        // skipped. Only laid-out children are seen, and `null` comes back when fewer than `index +
        // 1` are present.
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_product_des);
            if (name != null && seen++ == index) {
                return name.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void job11PromotionalZonesShowTheirPagesAndGoods() throws Exception {
        Activity main = home();
        AppRun.click("健康养生");
        AppRun.find("大健康");
        shows("康养灵芝孢子粉 60袋");
        AppRun.click("健康厨房");
        // Switching to the zone's 健康厨房 page reloads its goods, so the screen is given time before
        // reading.
        AppRun.run(AppRun.top(), 1000);
        shows("东北五常大米 5kg");
        AppRun.back();
        AppRun.click("福专场");
        AppRun.find("粮油特惠");
        shows("山野每日坚果 750g");
        AppRun.back();
        AppRun.click("积分商城");
        shows("积分兑换保温杯 500ml");
        AppRun.back();
        PageGridView grid = main.findViewById(R.id.pageGridView);
        // 会员专区 is on the grid's second page, so the grid scrolls there first.
        grid.scrollToPosition(19);
        AppRun.run(main, 300);
        Activity top = AppRun.click("会员专区");
        assertTrue(top instanceof VipTopicActivity);
        shows("东北五常大米 5kg");
        assertTrue(AppRun.click(shows("厨匠铸铁炒锅 32cm")) instanceof ProductDetailsActivity);
    }

    @Test
    public void job11AZoneWithoutPagesOpensWithoutTabs() throws Exception {
        home();
        // The home object in the server's data is changed in place; its old pages are kept and
        // restored in `finally`.
        com.alibaba.fastjson.JSONObject home = server.db.getJSONObject("home");
        Object pages = home.get("adsPages");
        try {
            // With an empty page list, the zone must still open its screen, without tabs.
            home.put("adsPages", new com.alibaba.fastjson.JSONArray());
            assertTrue(AppRun.click("福专场") instanceof FuActivity);
        } finally {
            home.put("adsPages", pages);
        }
    }

    @Test
    public void job12NewsArticlesAndTheirLinks() throws Exception {
        Activity main = home();
        Activity top = AppRun.click("更多");
        assertTrue(top instanceof NewsActivity);
        AppRun.find("2025.01.01"); // times in seconds
        top = AppRun.click("冬季养生吃什么");
        assertTrue(top instanceof BrowserActivity);
        // The web view is the first child of the container the browser screen adds it to.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) top.findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals(server.base() + "/", shadowOf(web).getLastLoadedUrl());
        // the page asks for its article; the app hands it over
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The client is called directly with the app's own scheme, as the page would do when it
        // asks for the article.
        client.shouldOverrideUrlLoading(web, "wufu://webview/detail");
        String js = shadowOf(web).getLastLoadedUrl();
        // The app answers by loading a URL whose payload sits between the first and last single
        // quote. It is Base64 (flag 0, the default) and is decoded as UTF-8 JSON holding the
        // article.
        String json = new String(android.util.Base64.decode(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')), 0), "UTF-8");
        assertTrue(json, json.contains("冬季宜温补"));
        // a coupon link asks a logged-out user to log in; a goods link opens the product
        client.shouldOverrideUrlLoading(web, "wufu://webview/getCoupon?couponId=1");
        assertTrue(AppRun.settle() instanceof LoginActivity);
        AppRun.back();
        client.shouldOverrideUrlLoading(web, "wufu://webview/goods-detail?pid=105");
        assertTrue(AppRun.settle() instanceof ProductDetailsActivity);
        shows("东北五常大米 5kg");
    }

    @Test
    public void job13FlashSalesAndReminders() throws Exception {
        Activity main = login(home());
        // The home tab is shown again after logging in, because `login` left the cart tab on top.
        tab(main, 0);
        RecyclerView strip = scrollHomeTo(main, R.id.lrecyc_flash_sale);
        // The strip's first laid-out item opens the flash-sale list.
        Activity top = AppRun.click(strip.getChildAt(0).findViewById(R.id.iv_flash_sale));
        assertTrue(top instanceof FlashListActivity);
        AppRun.find("山野每日坚果 750g");
        AppRun.find("马上抢");
        // the coming round: remind me, then it is listed among my reminders and can be cancelled there
        int before = server.rows("flashReminds", "userId", 10001).size();
        AppRun.click("提醒我");
        assertEquals("设置提醒成功", AppRun.toast());
        assertEquals(before + 1, server.rows("flashReminds", "userId", 10001).size());
        AppRun.click(R.id.iv_more);
        top = AppRun.click("我的提醒");
        assertTrue(top instanceof FlashRemindActivity);
        AppRun.find("厨匠铸铁炒锅 32cm");
        AppRun.click("取消提醒");
        // Lets the reminder list reload after the cancel before counting the rows again.
        AppRun.run(top, 1000);
        assertEquals(before, server.rows("flashReminds", "userId", 10001).size());
    }

    @Test
    public void branchesNoResultExpiredFloatingWindowAndRemindLoggedOut() throws Exception {
        Activity main = home();
        // a search that finds nothing shows the no-result panel
        AppRun.click(R.id.rl_search);
        // A word with no match in the seeded goods shows the empty-result panel.
        AppRun.type(R.id.et_search, "榴莲");
        AppRun.click("搜索");
        AppRun.find("暂无相关商品");
        AppRun.back();
        // a logged-out user who asks to be reminded is sent to log in
        tab(main, 0);
        RecyclerView strip = scrollHomeTo(main, R.id.lrecyc_flash_sale);
        AppRun.click(strip.getChildAt(0).findViewById(R.id.iv_flash_sale));
        // The test starts logged out, so asking for a reminder opens login.
        assertTrue(AppRun.click("提醒我") instanceof LoginActivity);
        // a floating window whose time is over opens the error page and hides itself
        com.alibaba.fastjson.JSONObject window = server.db.getJSONObject("home").getJSONObject("floatingWindow");
        String end = window.getString("endTime");
        try {
            // The end time is written as a millisecond string three seconds ahead, so the button
            // shows on this opening of home.
            window.put("endTime", String.valueOf(System.currentTimeMillis() + 3000));
            main = home();
            View button = AppRun.view(R.id.ib_link);
            // Waits out those three seconds, so the click comes after the window's end time.
            Thread.sleep(3000);
            // The error screen is compared by simple class name.
            assertEquals("ErrorActivity", AppRun.click(button).getClass().getSimpleName());
            assertEquals(View.GONE, button.getVisibility());
        } finally {
            window.put("endTime", end);
        }
    }
}
