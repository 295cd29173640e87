/*
 * Robolectric tests that drive the app through its screens against one AppServer started once for
 * the class, and then check the toasts, the activity on top and the rows in the server's tables.
 * Each test creates a user of its own and logs in as that user, so the draw, sign-in and avatar
 * rows it checks belong to that user alone. Native graphics mode gives the crop screen a real
 * bitmap to decode and cut.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.customview.wheelSurlfView.WheelSurfView;
import com.fentaren.o2o.newo2o.module.mine.activity.AccountManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ChouJiangActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ResultActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.SigninActivity;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 32 and 36, the steps reached from elsewhere: the avatar change through the crop screen and the upload, the lottery
 * after a balance payment, the sign-in from the home grid; each as a user of its own. Native graphics: the crop screen
 * decodes and cuts the real picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndDrawJobsTest {

    /**
     * Shared by every test in the class; startServer fills it before the first test runs.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /**
     * Taps the first tab of the tab host in the activity on top, so whatever is on top must
     * contain android.R.id.tabhost.
     */
    private static void homeTab() throws Exception {
        AppRun.click(((TabHost) AppRun.top().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0));
    }

    @Test
    public void changeTheAvatarThroughTheCropAndTheUpload() throws Exception {
        JSONObject user = ScanJobsTest.newUser(100);
        WalletJobsTest.logIn(user.getString("account"));
        Activity account = AppRun.click(R.id.cl_avatar_container);
        assertTrue(account instanceof AccountManagerActivity);
        // the gallery is the system's: it answers the pick (first without a picture)
        AppRun.click("更换头像");
        // Answers the pick with an Intent that carries no data, which stands for a gallery that
        // returned no picture; the screen shows a toast and nothing more happens.
        shadowOf(account).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("无法获取所选图片", AppRun.toast());
        // A 600 by 400 PNG in a temp file gives the crop screen a real picture to decode.
        File photo = File.createTempFile("avatar", ".png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppRun.click("更换头像");
        shadowOf(account).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(AppRun.run(account, 2000) instanceof UCropActivity);
        assertTrue(AppRun.run(AppRun.click(R.id.menu_crop), 2000) instanceof ResultActivity);
        assertTrue(AppRun.run(AppRun.click("确定"), 2000) instanceof AccountManagerActivity);
        assertEquals("头像修改成功", AppRun.toast());
        // The key saved on the user's row must look like member/header/ followed by word
        // characters and .png, for example member/header/ab12.png.
        String key = server.find("users", "userId", user.get("userId")).getString("headerImgUrl");
        assertTrue(key, key.matches("member/header/\\w+\\.png"));
    }

    @Test
    public void payWithTheBalanceThenDrawTheGivenLottery() throws Exception {
        JSONObject user = ScanJobsTest.newUser(100);
        // The address row 501 is cloned so that it stays unchanged; the copy gets a fresh id and
        // the new user's id, so that this user has an address when the order is submitted.
        JSONObject address = (JSONObject) server.find("addresses", "addressId", 501).clone();
        address.put("addressId", server.nextId());
        address.put("userId", user.get("userId"));
        server.table("addresses").add(address);
        WalletJobsTest.logIn(user.getString("account"));
        homeTab();
        AppRun.click("搜索");
        AppRun.type(R.id.et_search, "腰果");
        AppRun.click(R.id.tv_search);
        AppRun.click("山野盐焗腰果 500g");
        AppRun.click("立即购买");
        AppRun.click(R.id.btn_add_cart);
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof PayActivity);
        // Reads the balance straight off the object that newUser returned once the payment has
        // gone through.
        assertEquals(454.10, user.getDoubleValue("balance"), 0.001);
        AppRun.find("赠送1次抽奖机会");
        assertTrue(AppRun.click("抽奖次数") instanceof ChouJiangActivity);
        AppRun.click(((WheelSurfView) AppRun.view(R.id.wsv_choujiang)).getImgGo());
        // Runs the top activity for 7000 ms after the wheel's go image is tapped, before the
        // recorded draws are read.
        AppRun.run(AppRun.top(), 7000);
        List<JSONObject> draws = server.rows("draws", "userId", user.get("userId"));
        // Exactly one draw is recorded for this user, and the screen must show the prize name from
        // that draw's row.
        assertEquals(1, draws.size());
        AppRun.find("恭喜获得" + draws.get(0).getString("prizeName"));
        assertEquals(0, user.getIntValue("drawNum"));
    }

    @Test
    public void signInFromTheHomeGrid() throws Exception {
        JSONObject user = ScanJobsTest.newUser(100);
        WalletJobsTest.logIn(user.getString("account"));
        homeTab();
        Activity signIn = AppRun.run(AppRun.click("每日签到"), 3000);
        assertTrue(signIn instanceof SigninActivity);
        // Window focus is delivered by hand before the sign-in button is tapped.
        signIn.onWindowFocusChanged(true);
        AppRun.click(R.id.iv_sign_in);
        assertEquals("签到成功!", AppRun.toast());
        // The tap records exactly one sign-in row for this user on the server.
        assertEquals(1, server.rows("signIns", "userId", user.get("userId")).size());
        assertEquals(105, user.getIntValue("score"));
    }
}
