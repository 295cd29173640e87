/*
 * Drives the app under Robolectric against a local AppServer to check what the home scan icon does
 * with each kind of code. newUser clones a seeded user into a fresh row, login signs that account
 * in from the home screen, and scan renders any text as a QR picture and hands it to the scanner
 * through its album picker. SchoolJobsTest and SignInServiceJobsTest reuse these helpers. Each
 * test then reads the server's tables directly to confirm what the app sent, so any test that
 * changes points or orders first gets a new user.
 */
package com.fentaren.o2o.newo2o;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.fanwe.zxing.CaptureActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.activity.RegistActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.home.activity.PcLoginAuthActivity;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.scanpay.activity.PayDetailsActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: the home scan icon, a merchant's code (pay with points, the pay records), a PC login code, invite codes. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * Set by startServer before any test here runs; merchant reads it, while newUser fetches the
     * server itself.
     */
    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /** A user of its own (a copy of the seeded one, with its points), so that no other test sees its changes. */
    static JSONObject newUser(int score) throws Exception {
        // Takes the server from AppRun.startServer rather than from the static field, because only
        // this class's @BeforeClass sets that field and other test classes call newUser too.
        AppServer server = AppRun.startServer();
        JSONObject u = (JSONObject) server.find("users", "userId", 10001).clone();
        // The fresh id keys every unique field below, so an id of 5 gives loginId L5, account and
        // mobile 13700000005 and member code 5, and no two new users clash.
        long id = server.nextId();
        u.put("userId", id);
        u.put("loginId", "L" + id);
        u.put("account", String.valueOf(13700000000L + id));
        u.put("mobile", u.get("account"));
        u.put("memberCode", String.valueOf(id));
        u.put("score", score);
        server.table("users").add(u);
        return u;
    }

    /** Opens the app logged out, logs in through the message icon and comes back to the home tab. */
    static Activity login(JSONObject user) throws Exception {
        // Logging out first makes the message icon lead to the login form even if an earlier test
        // left a session.
        UserSessionUtil.loginOut();
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 2000);
        AppRun.click(R.id.iv_main_message);
        AppRun.type(R.id.associate_email_input, user.getString("account"));
        AppRun.type(R.id.edit_password, "123456");
        return AppRun.click(R.id.btn_login);
    }

    /** Taps the home scan icon and hands the scanner a picture of the code (null: a picture without one). */
    static Activity scan(String text) throws Exception {
        // Granted before the tap so the scanner screen opens with camera access instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity capture = AppRun.click(R.id.iv_scan);
        // 240 by 240 matches the size the QR matrix is encoded to, so each matrix cell maps to one
        // pixel in the loops below; with no text the picture stays plain white.
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffffffff);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    picture.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
                }
            }
        }
        // The picture goes to a temporary PNG because the scanner is handed a file URI, as an
        // album pick would give it.
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((CaptureActivity) capture).selectImageFromAlbum();
        shadowOf(capture).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        return AppRun.settle();
    }

    /** A new user with 1000 points pays 福豆兑换站 30 wholly in points. */
    private static JSONObject payThirtyInPoints() throws Exception {
        // 1000 points leave 970 after paying 30 at a ratio of 100, the balance the tests below
        // check.
        JSONObject user = newUser(1000);
        login(user);
        scan(merchant(503, "福豆兑换站", 100));
        AppRun.click("3");
        AppRun.click("0");
        AppRun.click(R.id.cb_use_jifen);
        AppRun.click("确认\n支付");
        return user;
    }

    static String merchant(int id, String name, int ratio) {
        // Builds the merchant's pay link; integralUseRatio is the percentage of the amount points
        // may cover, as the two merchants below show, and the name goes in unencoded.
        return server.base() + "/wufu-business-center/pay?supplierId=" + id + "&supplierName=" + name + "&integralUseRatio=" + ratio;
    }

    @Test
    public void payAMerchantWithPointsThenReadTheDaysRecords() throws Exception {
        JSONObject user = newUser(1000);
        login(user);
        scan(merchant(503, "福豆兑换站", 100));
        assertEquals("福豆兑换站", AppRun.text(R.id.tv_supplier_name));
        AppRun.click("3");
        AppRun.click("0");
        AppRun.click(R.id.cb_use_jifen);
        Activity pay = AppRun.click("确认\n支付");
        assertTrue(pay instanceof PayActivity);
        // At a ratio of 100 the 30 points cover the whole 30, so the amount actually paid reads
        // 0.00.
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().contains("实付：0.00"));
        AppRun.run(AppRun.click("查看个人账户明细"), 1500); // the day's records come in a second answer
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().containsAll(java.util.Arrays.asList("1笔数", "-30.00元", "-30消费福豆")));
        // The records show one payment of 30 yuan and 30 points spent; tapping the count opens its
        // details, where the merchant appears exactly once.
        assertTrue(AppRun.click("1笔数") instanceof PayDetailsActivity);
        assertEquals(1, Collections.frequency(AppRun.texts(AppRun.top()), "福豆兑换站"));
        assertEquals(970, server.find("users", "userId", user.get("userId")).getIntValue("score"));
    }

    /** Less than a day has passed since a payment just before midnight, yet it is another day's: its date heads it. */
    @Test
    public void aPaymentJustBeforeMidnightIsHeadedByItsDateNotToday() throws Exception {
        JSONObject user = payThirtyInPoints();
        // Today at 00:00:00.000 less one millisecond is 23:59:59.999 of yesterday: within a day of
        // now, but on the previous date.
        Calendar lastNight = Calendar.getInstance();
        lastNight.set(Calendar.HOUR_OF_DAY, 0);
        lastNight.set(Calendar.MINUTE, 0);
        lastNight.set(Calendar.SECOND, 0);
        lastNight.set(Calendar.MILLISECOND, 0);
        lastNight.add(Calendar.MILLISECOND, -1);
        // The user's first offline order is backdated in place on the server, so the records
        // reopened below come from the altered row.
        server.rows("offlineOrders", "userId", user.get("userId")).get(0).put("createTime", lastNight.getTimeInMillis());
        AppRun.run(AppRun.click("查看个人账户明细"), 1500);
        assertTrue(AppRun.click("1笔数") instanceof PayDetailsActivity);
        assertEquals(new SimpleDateFormat("MM-dd").format(lastNight.getTime()), AppRun.text(R.id.tv_time));
    }

    @Test
    public void aPictureWithoutACodeSaysScanFailed() throws Exception {
        login(newUser(0));
        // A null text leaves a blank white picture, which the scanner cannot decode.
        scan(null);
        assertEquals("Scan failed!", AppRun.toast());
    }

    /** After a merchant paid in full with points, the next merchant's pay screen offers its pay choices. */
    @Test
    public void aSecondMerchantTakesPointsOnlyUpToItsRatioAndTheRestStaysToPay() throws Exception {
        JSONObject user = payThirtyInPoints();
        assertTrue(AppRun.allTexts().contains("支付成功"));
        // a success left sticky would open every later pay screen as paid (here the home page's own events replace it)
        EventMessage left = EventBus.getDefault().getStickyEvent(EventMessage.class);
        // The tag is held as an int, so it is compared with the enum constant's ordinal.
        assertTrue(left == null || left.getTagInt() != EnumEventTag.PAY_SUCESS.ordinal());
        AppRun.back();
        // This merchant lets points cover 20 of each 100, so of 50 only 10 may be points and 40
        // stays to pay.
        scan(merchant(501, "五福便利店（文一西路店）", 20));
        AppRun.click("5");
        AppRun.click("0");
        AppRun.click(R.id.cb_use_jifen);
        assertTrue(AppRun.click("确认\n支付") instanceof PayActivity);
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().containsAll(java.util.Arrays.asList("¥40.00", "微信支付", "支付宝支付")));
        assertFalse(AppRun.allTexts().contains("支付成功"));
        // Index 1 is this user's second order, the one just made: it holds 10 points with status
        // 0, unpaid, and the balance is expected to stay 970.
        JSONObject order = server.rows("offlineOrders", "userId", user.get("userId")).get(1);
        assertEquals(10, order.getIntValue("useIntegral"));
        assertEquals(0, order.getIntValue("status"));
        assertEquals(970, server.find("users", "userId", user.get("userId")).getIntValue("score"));
    }

    @Test
    public void aPcLoginCodeIsConfirmedAndInviteCodesLeadToRegisterOnlyWhenLoggedOut() throws Exception {
        JSONObject user = newUser(0);
        login(user);
        // The PC login link carries a code built from the user id, so its row can be found below
        // by that value.
        assertTrue(scan(server.base() + "/pc/login?state=applogin&qrcode=PC" + user.get("userId")) instanceof PcLoginAuthActivity);
        assertTrue(AppRun.click("确认登录") instanceof MainActivity);
        JSONObject code = server.find("qrCodes", "qrCodeValue", "PC" + user.get("userId"));
        // After 确认登录 the code's row should hold status 3 and the confirming user's id.
        assertEquals(3, code.getIntValue("qrCodeStatus"));
        assertEquals(user.get("userId"), code.get("userId"));

        // Scanned while logged in, an invite code only brings up a notice that it is for new
        // users.
        scan(server.base() + "/register?memberCode=10001");
        AppRun.find("您已登录，邀请码仅限新用户注册时使用");
        AppRun.click("关闭");

        UserSessionUtil.loginOut();
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 2000);
        assertTrue(scan(server.base() + "/register?memberCode=10001") instanceof RegistActivity);
        assertEquals("邀请码：10001", AppRun.toast());
        AppRun.type(R.id.edit_phone, "13900002801");
        AppRun.click("发送验证码");
        // The verification code is read from the server's codes table, since no message reaches
        // the test.
        AppRun.type(R.id.edit_yanzheng_code, server.find("codes", "account", "13900002801").getString("code"));
        AppRun.type(R.id.edit_reg_invite, "FUabc");
        AppRun.settle(); // leaving the code field checks it (toast 成功)
        AppRun.click("注册");
        // FUabc is refused as an invite code; the valid 10001 then registers, ends on the main
        // screen and is saved as the new user's recommendCode.
        assertEquals("请输入邀请码", AppRun.toast());
        AppRun.type(R.id.edit_reg_invite, "10001");
        assertTrue(AppRun.click("注册") instanceof MainActivity);
        assertEquals("10001", server.find("users", "account", "13900002801").getString("recommendCode"));
    }
}
