/*
 * Drives the app from the launcher InitAdvsActivity, which must hand over to SplashActivity, then
 * jumps the guide pager to its third page and taps through to MainActivity. It then checks for
 * four tabs with 首页 selected, and for the texts 搜索 and 食品生鲜 on screen.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.fentaren.o2o.newo2o.activity.InitAdvsActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the app starts from its launcher and, past the first-run guide, shows the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the AppRun server once for the class, before the test launches the app.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void launcherReachesTheHomeTab() throws Exception {
        Activity top = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), InitAdvsActivity.class), 8000);
        assertTrue(top.getClass().getName(), top instanceof SplashActivity);
        ((ViewPager) top.findViewById(R.id.vp_flash)).setCurrentItem(2);
        top.findViewById(R.id.btn_toMain).performClick();
        // AppRun.run returns the activity that is on top after the tap, so top is replaced here
        // before the MainActivity checks.
        top = AppRun.run(top, 3000);

        assertTrue(top instanceof MainActivity);
        TabHost tabs = (TabHost) top.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals("首页", tabs.getCurrentTabTag());
        List<String> texts = AppRun.texts(top);
        assertTrue(texts.toString(), texts.contains("搜索"));
        assertTrue(texts.toString(), texts.contains("食品生鲜"));
    }
}
