/*
 * Runs daily sign-in, the lottery and prize claim, customer-service messages and hotlines, and
 * friend invites through the app against the local AppServer. openSignIn logs an account in and
 * brings up the sign-in screen, and draw spins the wheel on the lottery screen. day and signIn let
 * tests name dates relative to today and find that day's sign-in row. The tests read user,
 * sign-in, draw and issue rows straight from the server, relying on those rows changing in place
 * as the app's requests land.
 */
package com.fentaren.o2o.newo2o;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.customview.wheelSurlfView.WheelSurfView;
import com.fentaren.o2o.newo2o.module.mine.activity.ChouJiangActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ServiceResponseDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.SigninActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36, 38 and 39: daily sign-in and the lottery to a received prize, customer service, inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class SignInServiceJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /** Logs in, opens 签到 and lets its ad count down; the window then gets the focus, as on a device. */
    private static Activity openSignIn(String account) throws Exception {
        WalletJobsTest.logIn(account);
        AppRun.click(R.id.rl_signin);
        // 3000 ms covers the advert's countdown.
        AppRun.run(AppRun.top(), 3000);
        AppRun.top().onWindowFocusChanged(true);
        return AppRun.settle();
    }

    /** Taps the lottery wheel's button and lets the wheel turn to its stop. */
    private static void draw() throws Exception {
        AppRun.click(((WheelSurfView) AppRun.view(R.id.wsv_choujiang)).getImgGo());
        // 7000 ms is the time allowed for the wheel to turn and show its result.
        AppRun.run(AppRun.top(), 7000);
    }

    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls the month and year over, so an offset of -1 on the first of
        // a month gives the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static JSONObject signIn(JSONObject user, String date) {
        // Dates compare as text in the caller's yyyy-MM-dd form; null means that day has no
        // sign-in row.
        for (JSONObject d : server.rows("signIns", "userId", user.get("userId"))) {
            if (d.getString("day").equals(date)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void signInRepairARemindAndDraw() throws Exception {
        JSONObject user = server.find("users", "account", "13900002403");
        double score = user.getDoubleValue("score");
        openSignIn("13900002403");
        AppRun.click(R.id.iv_sign_in);
        assertEquals("签到成功!", AppRun.toast());
        // Type 1 is an ordinary sign-in.
        assertEquals(1, signIn(user, day(0, "yyyy-MM-dd")).getIntValue("type"));
        AppRun.click(day(0, "dd"));
        assertEquals("已签到!", AppRun.toast());

        // When today is the first of a month, yesterday is on the previous month's page, so that
        // page is opened first.
        if (!day(-1, "MM").equals(day(0, "MM"))) {
            AppRun.click(R.id.iv_last_month);
        }
        AppRun.click(day(-1, "dd"));
        AppRun.find("本周可以补签3次");
        AppRun.click(R.id.btn_ok);
        assertEquals("补签成功!", AppRun.toast());
        // Type 2 marks a repaired day.
        assertEquals(2, signIn(user, day(-1, "yyyy-MM-dd")).getIntValue("type"));
        // The test expects 5 for signing in, 5 for the repaired day and 10 charged for the repair,
        // a net change of zero.
        assertEquals(score + 5 + 5 - 10, user.getDoubleValue("score"), 0.001);
        AppRun.click(R.id.iv_continue_remind);
        assertEquals(1, user.getIntValue("isSignRemind"));

        assertTrue(AppRun.click(R.id.iv_lucky_wheel) instanceof ChouJiangActivity);
        draw();
        List<JSONObject> draws = server.rows("draws", "userId", user.get("userId"));
        // The prize shown is the one named in the user's latest draw row.
        AppRun.find("恭喜获得" + draws.get(draws.size() - 1).getString("prizeName"));
        assertEquals(1, user.getIntValue("drawNum"));
    }

    @Test
    public void aQuickSecondTapOnTheWheelDrawsOnce() throws Exception {
        JSONObject user = ScanJobsTest.newUser(100);
        // Two draws allowed means a double tap could take both; one left afterwards proves only
        // one was taken.
        user.put("drawNum", 2);
        openSignIn(user.getString("account"));
        AppRun.click(R.id.iv_lucky_wheel);
        ((WheelSurfView) AppRun.view(R.id.wsv_choujiang)).getImgGo().performClick(); // before the answer
        draw();
        assertEquals(1, server.rows("draws", "userId", user.get("userId")).size());
        assertEquals(1, user.getIntValue("drawNum"));
    }

    @Test
    public void claimAWonPrizeAndConfirmItsReceipt() throws Exception {
        JSONObject prize = server.find("draws", "id", 900241);
        openSignIn("13900002408");
        AppRun.click(R.id.iv_lucky_wheel);
        AppRun.click(R.id.btn_record);
        AppRun.click("实物奖品");
        AppRun.click("去领取");
        AppRun.click(R.id.btn_commit_address);
        // Submitting with no address chosen is refused.
        assertEquals("请选择收货地址", AppRun.toast());
        AppRun.click(R.id.iv_select);
        AppRun.click(R.id.btn_commit_address);
        AppRun.find("恭喜获得每日坚果一盒!");
        AppRun.click("申请领取");
        assertEquals("申请成功~", AppRun.toast());
        // Applying sets the prize's status to 1.
        assertEquals(1, prize.getIntValue("status"));

        AppRun.back();
        // Moving applyTime back 200000 ms, over three minutes, lets the record offer 确认收货;
        // confirming sets status 3.
        prize.put("applyTime", prize.getLongValue("applyTime") - 200_000); // shipped a while later
        AppRun.click(R.id.btn_record);
        AppRun.click("实物奖品");
        AppRun.click("确认收货");
        assertEquals("确认收货成功", AppRun.toast());
        AppRun.find("已领取");
        assertEquals(3, prize.getIntValue("status"));
    }

    @Test
    public void aSevenDayStreakGivesThatDayADraw() throws Exception {
        JSONObject user = server.find("users", "account", "13900002409");
        // Offsets -6 to -1 are the six days before today, each a type 1 sign-in worth 5 points
        // with drawType 0.
        for (int i = -6; i < 0; i++) { // six days signed in a row before today
            JSONObject d = new JSONObject();
            d.fluentPut("id", server.nextId()).fluentPut("userId", user.get("userId")).fluentPut("day", day(i, "yyyy-MM-dd"))
                    .fluentPut("type", 1).fluentPut("signedOn", day(i, "yyyy-MM-dd")).fluentPut("score", 5).fluentPut("drawType", "0");
            server.table("signIns").add(d);
        }
        openSignIn("13900002409");
        AppRun.click(R.id.iv_sign_in);
        AppRun.find("连续签到奖励");
        // The seventh day's row gets drawType 1, a draw earned, and 2 once it is used.
        assertEquals("1", signIn(user, day(0, "yyyy-MM-dd")).getString("drawType"));
        assertTrue(AppRun.click(R.id.iv_ok) instanceof ChouJiangActivity);
        draw();
        assertEquals("2", signIn(user, day(0, "yyyy-MM-dd")).getString("drawType"));
        // drawNum is 0 afterwards, so the further draw below is refused.
        assertEquals(0, user.getIntValue("drawNum"));
        AppRun.click(R.id.btn_later);
        draw();
        assertEquals("抽奖次数已用完", AppRun.toast());
    }

    @Test
    public void leaveAMessageReadTheRepliesAndDeleteOne() throws Exception {
        JSONObject user = server.find("users", "account", "13900002404");
        WalletJobsTest.logIn("13900002404");
        AppRun.click(R.id.rl_customer_service);
        AppRun.click("留言");
        AppRun.click(R.id.service_item1);
        ListView types = AppRun.view(R.id.lv_service);
        // Position 4 of the type list is stored as type "4" on the issue.
        types.performItemClick(types.getChildAt(4), 4, 4);
        AppRun.click(R.id.service_item2);
        AppRun.type(R.id.et_nickname, "SN20261216001");
        AppRun.click(R.id.bt_right);
        AppRun.click(R.id.service_item3);
        AppRun.type(R.id.et_des, "还没发货");
        AppRun.click(R.id.bt_right);
        // Descriptions under 30 characters are refused; the longer one below is accepted.
        assertEquals("问题描述要30字以上!", AppRun.toast());
        AppRun.type(R.id.et_des, "订单已付款五天仍未发货，物流信息一直没有更新，请尽快帮我查一下包裹现在到哪里了，谢谢！");
        AppRun.click(R.id.bt_right);
        AppRun.click(R.id.service_item4);
        AppRun.type(R.id.et_nickname, "13900002404");
        AppRun.click(R.id.bt_right);
        AppRun.click("提交");
        List<JSONObject> issues = server.rows("issues", "userId", user.get("userId"));
        // The newest issue is the last row.
        JSONObject mine = issues.get(issues.size() - 1);
        assertEquals("4", mine.getString("type"));
        assertEquals("SN20261216001", mine.getString("ordersn"));

        AppRun.click("留言");
        AppRun.click("回信");
        AppRun.find("用户反馈");
        Activity top = AppRun.click("您好，您反馈的物流问题已处理，包裹已重新发出，请留意查收。");
        assertTrue(top instanceof ServiceResponseDetailActivity);
        // The detail shows the reply indented by two full-width spaces.
        AppRun.find("　　您好，您反馈的物流问题已处理，包裹已重新发出，请留意查收。");
        AppRun.back();
        AppRun.click("删除");
        assertEquals("删除成功!", AppRun.toast());
        // issues was fetched before deleting, so one row fewer is expected.
        assertEquals(issues.size() - 1, server.rows("issues", "userId", user.get("userId")).size());
    }

    @Test
    public void theServiceAndZhaoShangHotlinesDial() throws Exception {
        WalletJobsTest.logIn("13900002404");
        // ACTION_CALL needs this permission, while the business line below uses ACTION_DIAL, which
        // does not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE); // the user allows calls
        AppRun.click(R.id.rl_customer_service);
        AppRun.click("客服热线");
        AppRun.find("确定").performClick();
        Intent call = shadowOf(AppRun.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        AppRun.back();
        AppRun.click(R.id.rl_zhaoshang);
        AppRun.find("招商热线二").performClick();
        Intent dial = shadowOf(AppRun.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void inviteFriendsListsTheInvitedAccounts() throws Exception {
        WalletJobsTest.logIn("13900002405");
        AppRun.click(R.id.rl_yaoqing);
        // The invite count of 2 and the two masked accounts this user invited.
        AppRun.find("2");
        AppRun.find("139****2406");
        AppRun.find("139****2407");
    }
}
