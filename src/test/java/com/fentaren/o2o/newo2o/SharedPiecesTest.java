package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.fentaren.o2o.newo2o.activity.InitAdvsActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        server.stop();
        Activity top;
        try {
            top = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), InitAdvsActivity.class), 8000);
            ((ViewPager) top.findViewById(R.id.vp_flash)).setCurrentItem(2);
            top = AppRun.click(R.id.btn_toMain);
            top = AppRun.run(top, 3000);
        } finally {
            server.start();
        }
        assertTrue(top instanceof MainActivity);
        assertEquals("首页", ((TabHost) top.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals(OkhttpUtil.NETWORK_ERROR_MSG, AppRun.toast());
    }
}
