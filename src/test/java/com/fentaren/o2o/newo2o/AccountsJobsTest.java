/*
 * Robolectric tests that walk account jobs end to end through AppRun, against an AppServer started
 * once for the class. Each test checks the screen reached, the toasts and texts shown, and the
 * records the server stored. The static helpers chain steps together, and AccountRulesTest reuses
 * some of them. They must run in screen order, because each one types into whatever screen the
 * previous step left on top. Every test starts logged out, so main(2) lands on the login screen.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.activity.ThirdLoginBindPhoneActivity;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.AccountManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.SettingActivity;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;
import com.fentaren.o2o.newo2o.utils.ThirdLoginHelper;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-6, 8, 31 and 32: password and code login, third-party login and binding, register, a forgotten password,
 * the city, the mine tab, account and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    /**
     * Queried for the users, codes and feedbacks records that the app's requests leave behind.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /** Each test starts logged out (the app keeps its session in a database that outlives a test). */
    @Before
    public void loggedOut() {
        UserSessionUtil.loginOut();
    }

    /** Opens the app at its main screen and taps the tab (2 cart, 3 mine). */
    static Activity main(int tab) throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 3000);
        return AppRun.tab(tab);
    }

    /** The code the server sent to the account (it writes it to its log and keeps it). */
    static String code(String account) throws Exception {
        // Goes through AppRun.startServer() rather than this class's field, so callers in other
        // test classes can use it. When no code was sent to the account, find gives null and this
        // throws NullPointerException.
        return AppRun.startServer().find("codes", "account", account).getString("code");
    }

    /** On the login screen: registers the phone through 注册 (invited by the seeded member); ends logged in. */
    static Activity register(String phone) throws Exception {
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, phone);
        AppRun.type(R.id.edit_reg_invite, "13800000000");
        AppRun.click("发送验证码");
        // The code is read after 发送验证码, once the server has stored it.
        AppRun.type(R.id.edit_yanzheng_code, code(phone));
        // Settling lets pending work finish before the tap, and the activity on top after the tap
        // is returned.
        AppRun.settle();
        return AppRun.click(R.id.btn_next);
    }

    @Test
    public void job2_passwordLogin() throws Exception {
        // Logged out, the cart tab leads to the login screen.
        assertTrue(main(2) instanceof LoginActivity);
        // A trailing @ makes the input count as an e-mail, and with no domain it is rejected.
        AppRun.type(R.id.associate_email_input, "13800000000@");
        assertEquals("请输入正确的邮箱", AppRun.text(R.id.tv_email_error));
        AppRun.type(R.id.associate_email_input, "13800000000");
        AppRun.type(R.id.edit_password, "1234567");
        AppRun.click("登录");
        // The seeded member 13800000000 has password 123456, so 1234567 is refused.
        assertEquals("账号或密码错误", AppRun.toast());
        AppRun.type(R.id.edit_password, "123456");
        Activity top = AppRun.click("登录");

        assertTrue(top instanceof MainActivity);
        AppRun.tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("小福"));
        // The phone shows masked the way dealWithPhone does it: 13800000000 keeps 138 and 0000
        // around ****.
        assertTrue(AppRun.texts(AppRun.top()).contains("138****0000"));
    }

    @Test
    public void job3_codeLoginWithTheAreaList() throws Exception {
        main(2);
        AppRun.click("验证码登录");
        AppRun.click("+86");
        AppRun.click("Hong Kong 中国香港 +852");
        // Opening the list again from +852 must still show every area, +86 included.
        AppRun.click("+852");
        assertTrue(AppRun.allTexts().contains("China 中国 +86")); // the list comes back whole
        AppRun.click("China 中国 +86");
        AppRun.type(R.id.edit_phone, "1380000000");
        AppRun.click("发送验证码");
        // Ten digits fail the mainland check.
        assertEquals("请输入正确的手机号码", AppRun.toast());

        AppRun.type(R.id.edit_phone, "13800000000");
        AppRun.click("发送验证码");
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        AppRun.type(R.id.edit_yanzheng_code, code("13800000000").equals("000000") ? "111111" : "000000");
        AppRun.click(R.id.btn_login);
        assertEquals("验证码错误", AppRun.toast());
        AppRun.type(R.id.edit_yanzheng_code, code("13800000000"));
        Activity top = AppRun.click(R.id.btn_login);

        // The right code logs in, and the mine tab shows the member's name.
        assertTrue(top instanceof MainActivity);
        AppRun.tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("小福"));
    }

    @Test
    public void job4_thirdPartyLoginThenBindAPhone() throws Exception {
        main(2);
        AppRun.click("支付宝登录");
        assertEquals("支付宝第三方授权登录取消", AppRun.toast()); // the Alipay stand-in never authorises

        Activity top = routeToBind();
        // The platform answer opens the bind screen.
        assertTrue(top instanceof ThirdLoginBindPhoneActivity);
        assertEquals(1, top.getIntent().getIntExtra(ThirdLoginBindPhoneActivity.KEY_START_TYPE, -1)); // from the cart tab

        AppRun.type(R.id.edit_phone, "13900000401");
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, code("13900000401"));
        AppRun.settle();
        top = AppRun.click("绑定");

        assertTrue(top instanceof MainActivity);
        JSONObject user = server.find("users", "account", "13900000401");
        // Binding creates a user with the platform flag set to 1 and the nickname taken from the
        // answer.
        assertEquals("1", user.getString("alipay"));
        assertEquals("支付宝用户", user.getString("nickName"));
        AppRun.tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("支付宝用户"));
    }

    @Test
    public void job5_register() throws Exception {
        main(2);
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, "13900000501");
        AppRun.type(R.id.edit_reg_invite, "13800000000");
        AppRun.click("发送验证码");
        // A five-digit code is refused as wrong.
        AppRun.type(R.id.edit_yanzheng_code, "12345");
        AppRun.click("注册");
        assertEquals("验证码错误", AppRun.toast());
        AppRun.type(R.id.edit_yanzheng_code, code("13900000501"));
        AppRun.settle();
        Activity top = AppRun.click("注册");

        assertTrue(top instanceof MainActivity);
        JSONObject user = server.find("users", "account", "13900000501");
        assertEquals("10001", user.getString("recommendCode")); // the inviter found by phone
        AppRun.tab(3);
        // 13900000501 shows as 139****0501 on the mine tab.
        assertTrue(AppRun.texts(AppRun.top()).contains("139****0501"));
    }

    /** A number typed and cleared again gets no code: the empty field is asked for. */
    @Test
    public void job5_noCodeForAClearedNumber() throws Exception {
        main(2);
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, "13900000502");
        AppRun.type(R.id.edit_phone, "");
        AppRun.click("发送验证码");
        assertEquals("请输入手机号码", AppRun.toast());
        // There is no codes record, so clearing the field stopped the request.
        assertTrue(server.find("codes", "account", "13900000502") == null);
    }

    @Test
    public void job6_resetAForgottenPassword() throws Exception {
        main(2);
        // Registering logs in, so the test logs out through settings before using 忘记密码.
        register("13900000601");
        AppRun.tab(3);
        AppRun.click("设置");
        AppRun.click("退出登录");
        AppRun.click("确定");

        AppRun.click("忘记密码");
        AppRun.type(R.id.edit_phone, "13900000601");
        // A wrong picture code blocks the step.
        AppRun.type(R.id.edit_code, "????");
        AppRun.click("下一步");
        assertEquals("验证码不正确", AppRun.toast());
        AppRun.type(R.id.edit_code, CaptchaUtils.getInstance().getCode()); // the picture the screen shows
        AppRun.click("下一步");
        // Next come the SMS code and a new password mixing letters and digits.
        AppRun.type(R.id.edit_code, code("13900000601"));
        AppRun.type(R.id.et_psw, "abc12345");
        Activity top = AppRun.click("确定");
        assertEquals("密码重置成功", AppRun.toast());

        assertTrue(top instanceof LoginActivity);
        AppRun.type(R.id.associate_email_input, "13900000601");
        AppRun.type(R.id.edit_password, "abc12345");
        // The new password logs in.
        assertTrue(AppRun.click("登录") instanceof MainActivity);
    }

    @Test
    public void job8_chooseACity() throws Exception {
        // Tab 0 is the home screen, which shows the current city.
        main(0);
        assertTrue(AppRun.click(R.id.tv_current_city) instanceof CitySelectionActivity);
        Activity top = AppRun.item("重庆"); // the last of the 11 hot cities, three to a row
        assertTrue(top instanceof MainActivity);
        // Picking a city returns to the main screen, which now shows it.
        assertEquals("重庆", AppRun.text(R.id.tv_current_city));

        AppRun.click(R.id.tv_current_city);
        // After a city has been chosen, the selection screen lists visited cities.
        assertTrue(AppRun.allTexts().contains("历史访问城市"));
        AppRun.item("鞍山");
        assertEquals("鞍山", AppRun.text(R.id.tv_current_city));
    }

    @Test
    public void job31_theMineTabLoggedOutAndIn() throws Exception {
        main(3);
        // Logged out, the mine tab offers 登录/注册.
        assertTrue(AppRun.texts(AppRun.top()).contains("登录/注册"));
        assertTrue(AppRun.click("康养卡") instanceof LoginActivity); // each entry asks for a login first
        AppRun.type(R.id.associate_email_input, "13800000000");
        AppRun.type(R.id.edit_password, "123456");
        AppRun.click("登录");
        Activity top = AppRun.tab(3);
        List<String> texts = AppRun.texts(top);
        // After login, the tab shows the seeded member's name and figures; if this fails, the
        // message lists every text on the screen.
        assertTrue(texts.toString(), texts.contains("小福") && texts.contains("1000.00") && texts.contains("消费福豆"));

        // Each row pairs a visible label with the simple class name of the screen it must open.
        String[][] entries = {{"设置", "SettingActivity"}, {"小福", "AccountManagerActivity"},
                {"全部订单", "OrderCenterActivity"}, {"待付款", "OrderCenterActivity"}, {"待收货", "OrderCenterActivity"},
                {"待评价", "CommentsActivity"}, {"退换货", "TuiHuoActivity"}, {"康养订单", "KYHorderCenterActivity"},
                {"我的资产", "MyAccountActivity"}, {"福豆转赠", "DouHandselActivity"}, {"康养卡", "KYcardsActivity"},
                {"体检卡", "TJcardActivity"}, {"礼品卡", "GiftCartActivity"}, {"优惠券", "CouponActivity"},
                {"收货地址", "AddressManagerActivity"}, {"我的收藏", "CollectActivity"}, {"我的足迹", "FootprintActivity"},
                {"客服中心", "CustomeServiceActivity"}, {"招商加盟", "ZhaoShangActivity"}, {"邀请好友", "YaoqingDetailActivity"}};
        for (String[] entry : entries) {
            // The label is the failure message, and back must return to the main screen before the
            // next row.
            assertEquals(entry[0], entry[1], AppRun.click(entry[0]).getClass().getSimpleName());
            assertTrue(AppRun.back() instanceof MainActivity);
        }
        // messages and sign-in are other areas' screens: the entries start them
        for (String[] entry : new String[][]{{"消息", "MessageActivity"}, {"每日签到", "SigninActivity"}}) {
            View view = AppRun.find(entry[0]);
            // The label's own view may not take clicks, so the loop climbs through parents to the
            // first clickable one.
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
            // The shadow only records these starts without launching the screens, so the test
            // checks the class name in the recorded intent.
            assertTrue(entry[0], shadowOf(top).getNextStartedActivityForResult().intent.getComponent().getClassName().endsWith(entry[1]));
        }
        // 分享: once the user allows the permissions it asks for, the share sheet shows the member's QR code
        AppRun.click("分享");
        // Reads the permissions the share action asked for.
        String[] asked = shadowOf(top).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[asked.length];
        top.onRequestPermissionsResult(123, asked, granted);
        // The share sheet appears with its targets and its save option.
        assertTrue(AppRun.allTexts().contains("微信好友"));
        assertTrue(AppRun.allTexts().contains("保存图片"));
    }

    /**
     * On the login screen: what LoginActivity does when Alipay answers "bind a phone" (loginState 1) for a new
     * member (the stand-in never authorises, so the test hands LoginActivity's listener that answer).
     */
    static Activity routeToBind() throws Exception {
        ThirdLoginResponseModel.ThirdLoginBean bean = new ThirdLoginResponseModel.ThirdLoginBean();
        bean.setLoginState("1");
        // nanoTime gives a fresh openId, so each call stands for a new member.
        bean.setOpenId("2088" + System.nanoTime());
        bean.setNickName("支付宝用户");
        bean.setSex("0");
        // The listener is a private field of LoginActivity, read by reflection from the top
        // activity, so the login screen has to be on top.
        Field listener = LoginActivity.class.getDeclaredField("thirdLoginListener");
        listener.setAccessible(true);
        ((ThirdLoginHelper.LoginListener) listener.get(AppRun.top())).onThirdLoginSucc(bean, "1", "2");
        // Returns whichever screen the answer led to.
        return AppRun.settle();
    }

    /** From the login screen: a new account made by Alipay sign-in and binding the phone; ends logged in. */
    static void alipayUser(String phone) throws Exception {
        routeToBind();
        AppRun.type(R.id.edit_phone, phone);
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, code(phone));
        AppRun.settle();
        AppRun.click("绑定");
    }

    @Test
    public void job32_accountNicknameSexInviterRealName() throws Exception {
        main(2);
        alipayUser("13900003201");
        AppRun.tab(3);
        // Tapping the avatar opens the account screen.
        assertTrue(AppRun.click(R.id.cl_avatar_container) instanceof AccountManagerActivity);
        AppRun.click("昵称");
        AppRun.click("确定");
        // Confirming an unchanged nickname is refused.
        assertEquals("您没有做修改!", AppRun.toast());
        AppRun.type(R.id.et_nickname, "阿福");
        AppRun.click("确定");
        AppRun.click("性别");
        AppRun.click("男");
        AppRun.click("邀请人");
        AppRun.type(R.id.et_inviter_name, "13800000000");
        AppRun.click("确定");
        AppRun.back();
        List<String> texts = AppRun.texts(AppRun.top());
        assertTrue(texts.toString(), texts.contains("阿福") && texts.contains("男"));
        JSONObject user = server.find("users", "account", "13900003201");
        assertEquals("阿福", user.getString("nickName"));
        // Choosing 男 is stored as sex 1.
        assertEquals("1", user.getString("sex"));
        // The inviter typed by phone resolves to the same recommendCode as in job5.
        assertEquals("10001", user.getString("recommendCode"));

        // real name with the ID card's photos (picked from the gallery: the picker is the system's)
        Activity top = AppRun.click("实名认证");
        AppRun.click("姓名");
        AppRun.type(R.id.et_input, "张三");
        AppRun.click("确定");
        AppRun.click("身份证号");
        AppRun.type(R.id.et_input, "11010519491231002X");
        AppRun.click("确定");
        AppRun.click("证件有效期");
        ((DatePicker) AppRun.view(R.id.date_picker)).updateDate(2035, 5, 30);
        AppRun.click("确定");
        for (int side : new int[]{R.id.iv_fore_idcard, R.id.iv_back_idcard}) {
            AppRun.click(side);
            AppRun.click("从相册选择");
            // A small blank PNG is written to a temp file for each side of the card.
            File photo = File.createTempFile("idcard", ".png");
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The file's Uri is handed to the activity as the picker's result.
            shadowOf(top).callOnActivityResult(188, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // offline the token request fails, and 提交 is free for another try
        ConnectivityManager network = (ConnectivityManager) top.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The shadow reports no connection when the active network is null; the saved value is put
        // back before the second submit.
        shadowOf(network).setActiveNetworkInfo(null);
        AppRun.click("提交");
        shadowOf(network).setActiveNetworkInfo(online);
        AppRun.click("提交");
        // Lets the submission finish before the server is read.
        AppRun.run(top, 3000);
        user = server.find("users", "account", "13900003201");
        assertEquals("张三", user.getString("realName"));
        assertEquals("2", user.getString("realNameAuditStatus"));
        // Both ID card image fields hold values after the upload.
        assertTrue(user.getString("idCardFront").length() > 0 && user.getString("idCardReverse").length() > 0);
    }

    @Test
    public void job32_phonePasswordMailThirdPartyFeedbackPushLogout() throws Exception {
        main(2);
        alipayUser("13900003211");
        AppRun.tab(3);
        AppRun.click("设置");
        // change the phone: unbind the old one by its code, then bind the new one
        AppRun.click("手机号");
        AppRun.click("获取验证码");
        AppRun.type(R.id.edit_code, code("13900003211"));
        AppRun.click("下一步");
        // After the old phone's code is accepted, the flow moves on to binding a new phone.
        AppRun.run(AppRun.top(), 5000);
        AppRun.type(R.id.edit_phone, "13900003212");
        AppRun.click(R.id.tv_send_code);
        AppRun.type(R.id.edit_code, code("13900003212"));
        AppRun.click("下一步");
        assertTrue(AppRun.run(AppRun.top(), 5000) instanceof SettingActivity);
        // Changing the phone also changes the account name to the new number.
        assertEquals("13900003212", server.find("users", "mobile", "13900003212").getString("account"));
        // a login password (the account has none yet)
        AppRun.click(R.id.tv_login_psw);
        AppRun.type(R.id.edit_new_password, "abc12345");
        AppRun.type(R.id.edit_sure_new_password, "abc12345");
        AppRun.click("确认保存");
        // an e-mail
        AppRun.click("绑定");
        AppRun.type(R.id.et_email, "a3211@example.com");
        AppRun.click("获取验证码");
        AppRun.type(R.id.et_input_code, code("a3211@example.com"));
        AppRun.click("绑定");
        // third-party authorisation: the stand-in never authorises, nothing changes
        AppRun.click("第三方授权");
        AppRun.click("去授权");
        AppRun.back();
        // feedback and about
        AppRun.click("意见反馈");
        AppRun.click("功能异常");
        AppRun.type(R.id.et_des, "太短");
        AppRun.click("提交");
        // Feedback this short is refused with a toast.
        assertEquals("反馈内容不能少于10个字!", AppRun.toast());
        // This text is long enough and gets stored.
        AppRun.type(R.id.et_des, "希望能按价格排序商品列表");
        AppRun.click("提交");
        AppRun.run(AppRun.top(), 6000);
        // 关于 opens the about screen.
        assertTrue(AppRun.click("关于").getClass().getSimpleName().equals("AboutAppActivity"));
        AppRun.back();
        // the push switch, then log out
        AppRun.click(R.id.switch_button);
        JSONObject user = server.find("users", "mobile", "13900003212");
        // Tapping the switch turned push off on the server.
        assertEquals(0, user.getIntValue("isPush"));
        assertTrue(user.getString("password").length() > 0);
        assertEquals("a3211@example.com", user.getString("email"));
        // The authorisation attempt left wechat at 0.
        assertEquals("0", user.getString("wechat"));
        assertTrue(server.find("feedbacks", "description", "希望能按价格排序商品列表") != null);
        AppRun.click("退出登录");
        assertTrue(AppRun.click("确定") instanceof LoginActivity);
        // After 确定, the session is cleared.
        assertTrue(!UserSessionUtil.checkLoginState());
    }
}
