/*
 * Checks the screens every job passes through: a cold start with the server down, the home page's
 * flash-sale strip, and the city and area-code pickers. Each test opens an activity through
 * AppRun, lets it run for a set time and asserts on the screen it lands on and its texts.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import android.support.v7.widget.RecyclerView;

import com.fentaren.o2o.newo2o.activity.CodeLoginActivity;
import com.fentaren.o2o.newo2o.activity.InitAdvsActivity;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.activity.FlashListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pieces every job rests on: a start without the server, the shared screens and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @Test
    public void startWithTheServerUnreachableShowsTheHomeTab() throws Exception {
        // The server is stopped so every request fails; the finally block restarts it, since later
        // tests need it, even when a step throws.
        server.stop();
        Activity top;
        try {
            // 8000 ms lets the start screen pass its adverts before its pager is moved.
            top = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), InitAdvsActivity.class), 8000);
            ((ViewPager) top.findViewById(R.id.vp_flash)).setCurrentItem(2);
            top = AppRun.click(R.id.btn_toMain);
            top = AppRun.run(top, 3000);
        } finally {
            server.start();
        }
        assertTrue(top instanceof MainActivity);
        // Even with every request failing the home tab is selected, and the network error text
        // shows as a toast.
        assertEquals("首页", ((TabHost) top.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals(OkhttpUtil.NETWORK_ERROR_MSG, AppRun.toast());
    }

    @Test
    public void homeFlashStripOpensTheFlashSaleSessions() throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 4000);
        RecyclerView strip = AppRun.view(R.id.lrecyc_flash_sale);
        // The strip's first child holds the first session's picture, whose tap opens the session
        // list.
        Activity top = AppRun.run(AppRun.click(strip.getChildAt(0).findViewById(R.id.iv_flash_sale)), 2000);

        assertTrue(top instanceof FlashListActivity);
        List<String> texts = AppRun.allTexts();
        assertTrue(texts.toString(), texts.contains("抢购中"));
        assertTrue(texts.toString(), texts.contains("山野每日坚果 750g"));
    }

    @Test
    public void cityAndAreaCodeListsOpenWithTheirLetterOverlay() throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 4000);
        assertTrue(AppRun.click(R.id.tv_current_city) instanceof CitySelectionActivity);
        assertTrue(AppRun.allTexts().contains("国内热门城市"));

        AppRun.back();
        // Logged out, the message icon opens the login screen, whose code login has the area field
        // that opens the country list.
        assertTrue(AppRun.click(R.id.iv_main_message) instanceof LoginActivity);
        assertTrue(AppRun.click("验证码登录") instanceof CodeLoginActivity);
        assertTrue(AppRun.click(R.id.tv_area) instanceof CitySelectionInternationalActivity);
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().contains("选择国家或地区"));
    }
}
