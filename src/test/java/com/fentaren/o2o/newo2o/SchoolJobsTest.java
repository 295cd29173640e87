/*
 * Covers enrolling in a class reached through its code and the ways its order gets paid, all
 * driven through the app against the local AppServer. joinClassOne walks a logged-in user from the
 * class code to the payment-method dialog, and each test takes one branch out of that dialog.
 * order reads back the user's single class order so its status can be checked. Fresh users from
 * ScanJobsTest.newUser keep each test's orders and points apart, and the tests read status fields
 * on rows fetched earlier, relying on the server handing out its live rows.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.sxy.activity.ClassDetailActivity;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassActivity;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassOrderDetailActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayCodeActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayRemoteActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayRequestActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PaySuccActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AppServer;

import static com.fentaren.o2o.newo2o.ScanJobsTest.login;
import static com.fentaren.o2o.newo2o.ScanJobsTest.newUser;
import static com.fentaren.o2o.newo2o.ScanJobsTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 29: a class reached by its code, joined and paid by a friend (remote or by the pay code), my classes. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    private static String classCode(int id) {
        // The sign-in path sits under AppServer.SXY_PREFIX; class 1 is the one these tests join,
        // class 2 one the user has not joined.
        return server.base() + AppServer.SXY_PREFIX + "/apiTwoPOne/class/sign-in?class=" + id;
    }

    /** From the home tab: class 1's code, its detail, then 立即报名 through the order dialogs to the pay choices. */
    private static void joinClassOne() throws Exception {
        scan(classCode(1));
        assertTrue(AppRun.click("课程详情") instanceof ClassDetailActivity);
        AppRun.click("立即报名");
        AppRun.click("提交");
        // Fills the attendee's name, phone and ID number before the dialog is confirmed.
        AppRun.type(R.id.dialog_three_editable_one_btn_submit_edit_text_name, "张三");
        AppRun.type(R.id.dialog_three_editable_one_btn_submit_edit_text_phone, "13912345678");
        AppRun.type(R.id.dialog_three_editable_one_btn_submit_edit_text_id, "11010519491231002X");
        AppRun.click("确定");
        AppRun.click("确定");
        // Picking the hotel item adds the hotel that the order detail later shows.
        AppRun.click(R.id.sxy_class_detail_tv_dialog_recycler_item_hotel_img);
        AppRun.click("确定");
        AppRun.click("提交订单");
        // The two-hour payment notice marks the payment-method dialog as shown.
        AppRun.find("请在2小时内完成支付");
    }

    private static JSONObject order(JSONObject user) {
        List<JSONObject> orders = server.rows("classOrders", "user_id", user.get("userId"));
        // Exactly one order per user is asserted, which holds because every test joins with a new
        // user.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    @Test
    public void joinAClassThenAFriendPaysItFromHisMessages() throws Exception {
        JSONObject user = newUser(0);
        JSONObject friend = newUser(5000);
        login(user);
        joinClassOne();
        AppRun.click(R.id.dialog_select_payment_method_img_state_1);
        assertTrue(AppRun.click("找人代付") instanceof PayRemoteActivity);
        // Submitting with no phone number is refused first.
        AppRun.click("提交");
        assertEquals("请输入正确的手机号码", AppRun.toast());
        AppRun.type(R.id.et_contacts, friend.getString("account"));
        assertTrue(AppRun.click("提交") instanceof MyClassOrderDetailActivity);
        assertTrue(AppRun.allTexts().containsAll(java.util.Arrays.asList("健康管理师实战班", "华夏商务酒店", "张三")));
        JSONObject order = order(user);
        // Status 0 is the order still unpaid.
        assertEquals(0, order.getIntValue("status"));

        login(friend);
        AppRun.click(R.id.iv_main_message);
        AppRun.click("系统信息");
        assertTrue(AppRun.click("代付请求") instanceof PayRequestActivity);
        AppRun.click("立即代付");
        // The friend has 5000 points and the class takes 2980 of them, leaving 2020.
        AppRun.find("将使用积分2980");
        assertTrue(AppRun.click("确认代付") instanceof PaySuccActivity);
        assertTrue(AppRun.allTexts().contains("健康管理师实战班"));
        // The order object fetched before the friend paid now reads 1, paid.
        assertEquals(1, order.getIntValue("status"));
        assertEquals(5000 - 2980, server.find("users", "userId", friend.get("userId")).getIntValue("score"));
        JSONObject paid = server.rows("messages", "userId", user.get("userId")).get(0);
        // The user's first message reports the payment with pushType 2; once the user opens the
        // order, the same row reads status 3.
        assertEquals(2, paid.getIntValue("pushType"));

        login(user);
        AppRun.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.fentaren.o2o.newo2o.activity.MainActivity.class), 2000);
        assertTrue(AppRun.click("查看订单") instanceof MyClassOrderDetailActivity);
        assertTrue(AppRun.allTexts().contains("好友代付"));
        assertEquals("-2980", AppRun.text(R.id.tv_dfjf)); // the friend's points
        assertEquals(3, paid.getIntValue("status"));
    }

    @Test
    public void pointsTurnedOnStayTakenOffTheTotalWhenTheClassIsRefreshed() throws Exception {
        login(newUser(0));
        scan(classCode(1));
        assertTrue(AppRun.click("课程详情") instanceof ClassDetailActivity);
        AppRun.click("立即报名");
        // Turning points on takes 100.00 off, bringing the total to 2880.00.
        tap(AppRun.view(R.id.dialog_switch_one_btn_switch_button));
        assertEquals("2880.00", AppRun.text(R.id.dialog_switch_one_btn_tv_total_money));
        // The first window is the open dialog; a back key pressed and released on it closes it
        // before the page is refreshed.
        View dialog = AppRun.windows().get(0);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((TwinklingRefreshLayout) AppRun.view(R.id.sxy_class_detail_refresh_layout)).startRefresh();
        AppRun.settle();
        AppRun.click("立即报名");
        // After the refresh the reopened dialog still shows the points applied: 2880.00 with
        // 100.00 off.
        assertEquals("2880.00", AppRun.text(R.id.dialog_switch_one_btn_tv_total_money));
        assertEquals("优惠¥100.00", AppRun.text(R.id.dialog_switch_one_btn_tv_register_point_cost_money));
    }

    private static void tap(View view) throws Exception {
        // Down and up share one down time and the up comes 50 ms later at point (1,1), so the view
        // gets a whole tap through its touch handling, not a click call.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.settle();
    }

    @Test
    public void givingUpPaymentOpensMyClassesWhoseOrderShowsAPayCodeThatAFriendScans() throws Exception {
        JSONObject user = newUser(0);
        login(user);
        joinClassOne();
        // Tapping outside the payment choices offers to give up; 确定 then opens my classes.
        AppRun.click(R.id.dialog_select_payment_method_blank_area);
        assertTrue(AppRun.click("确定") instanceof MyClassActivity);
        assertTrue(AppRun.click("健康管理师实战班") instanceof MyClassOrderDetailActivity);
        AppRun.click("去支付");
        AppRun.click("扫码代付");
        assertTrue(AppRun.click("已由他人代付") instanceof PayCodeActivity);
        // The pay request stored for this order holds in params the text its pay code encodes, so
        // scanning that text stands in for the friend's camera.
        JSONObject request = server.rows("payRequests", "order_id", order(user).get("id")).get(0);

        // A friend with only 100 points cannot cover the class, so paying fails and the order
        // stays 0.
        login(newUser(100));
        Activity top = scan(request.getString("params"));
        assertTrue(top instanceof PayRequestActivity);
        assertTrue(AppRun.allTexts().contains("健康管理师实战班"));
        AppRun.click("立即代付");
        AppRun.click("确认代付");
        AppRun.find("代付失败，请稍后重试");
        assertEquals(0, order(user).getIntValue("status"));
    }

    @Test
    public void aPaidClassThatHasBegunShowsUnderItsTab() throws Exception {
        JSONObject user = newUser(0);
        login(user);
        joinClassOne();
        AppRun.click(R.id.dialog_select_payment_method_blank_area);
        order(user).put("status", 1); // a friend paid it meanwhile
        JSONObject klass = server.find("classes", "id", "1");
        String start = klass.getString("start_time");
        String end = klass.getString("end_time");
        // Class times are kept as strings of seconds; one hour either side of now makes the class
        // running.
        long now = System.currentTimeMillis() / 1000;
        klass.put("start_time", String.valueOf(now - 3600)); // and the class has begun
        klass.put("end_time", String.valueOf(now + 3600));
        try {
            assertTrue(AppRun.click("确定") instanceof MyClassActivity);
            ((android.support.v4.view.ViewPager) AppRun.view(R.id.vp_class_content)).setCurrentItem(2);
            AppRun.settle();
            AppRun.find("健康管理师实战班");
        } finally {
            // The classes row is shared by all tests, so its times are put back even if a check
            // fails.
            klass.put("start_time", start);
            klass.put("end_time", end);
        }
    }

    @Test
    public void cancellingTheUnpaidOrderOfAClassLetsItBeJoinedAgain() throws Exception {
        JSONObject user = newUser(0);
        login(user);
        joinClassOne();
        AppRun.click(R.id.dialog_select_payment_method_blank_area);
        AppRun.click("取消");
        AppRun.click("立即报名");
        AppRun.find("该课程您还有未支付订单，请先去支付该笔订单");
        assertTrue(AppRun.click("去支付") instanceof MyClassOrderDetailActivity);
        AppRun.click("取消订单");
        assertTrue(AppRun.click("确定") instanceof ClassDetailActivity);
        // Cancelling sets status 3; joining again then starts a new order instead of pointing back
        // to the unpaid one.
        assertEquals(3, order(user).getIntValue("status"));
        AppRun.click("立即报名");
        AppRun.find("提交"); // the points dialog that starts a new order, not the unpaid order's
    }

    @Test
    public void theCodeOfARunningClassNotJoinedSaysSo() throws Exception {
        login(newUser(0));
        // Class 2 is running and this new user has no order for it.
        scan(classCode(2));
        AppRun.find("您未报名该课程");
    }
}
