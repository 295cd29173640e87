package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 24, 25, 27: apartments booked and their orders managed; the credit-card application. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HealthJobsTest.server = AppRun.startServer(); // its helpers make users, log in and pick images
    }

    /** Job 27: a verified user applies with an agent's phone: a wrong one is refused, a known one opens the bank's page. */
    @Test
    public void applyForACreditCard() throws Exception {
        JSONObject u = HealthJobsTest.newUser();
        u.put("realNameAuditStatus", "2");
        JSONObject agent = HealthJobsTest.newUser();
        HealthJobsTest.login(u);
        String link = server.base() + "/creditcard/apply.html";
        AppRun.top().startActivity(new Intent(AppRun.top(), CreditCardActivity.class).putExtra("link", link));
        AppRun.run(null, 1500);
        AppRun.type(R.id.et_phone, "13700000000");
        AppRun.click("立即申请");
        assertEquals("请输入正确的代理人手机号", AppRun.toast());
        AppRun.type(R.id.et_phone, agent.getString("account"));
        Activity top = AppRun.click("立即申请");
        assertTrue(top instanceof BrowserActivity);
        assertEquals(link, top.getIntent().getStringExtra("url"));
    }
}
