/*
 * Robolectric tests that drive the app's screens through AppRun against an AppServer started once
 * for the class. They check both the toasts and texts shown and the records the server stored.
 * Every test starts logged out, reaches the login screen through main(2), and borrows main and
 * code from AccountsJobsTest.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.DealWithPhoneActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.RegisterTransferCodeActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static com.fentaren.o2o.newo2o.AccountsJobsTest.code;
import static com.fentaren.o2o.newo2o.AccountsJobsTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on: the mainland number check, taken accounts, e-mail accounts and their phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @Before
    public void loggedOut() {
        // Clearing the session is what sends main(2) to the login screen.
        UserSessionUtil.loginOut();
    }

    @Test
    public void onlyPlus86NumbersMustBeMainlandMobiles() throws Exception {
        // The default area code is +86, so the eight-digit number is held to the mainland rule.
        main(2);
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, "61234567");
        AppRun.click("发送验证码");
        assertEquals("请输入正确的手机号码", AppRun.toast());
        // No codes record shows the request never reached the server.
        assertNull(server.find("codes", "account", "61234567"));

        AppRun.click("+86");
        // Once the area is +852, the same number is accepted and the server's code has six
        // characters.
        AppRun.click("Hong Kong 中国香港 +852");
        AppRun.type(R.id.edit_phone, "61234567");
        AppRun.click("发送验证码");
        assertEquals("发送成功", AppRun.toast());
        assertEquals(6, code("61234567").length());
    }

    @Test
    public void aRegisteredAccountCanNotRegisterOrBindAgain() throws Exception {
        main(2);
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, "13800000000");
        AppRun.type(R.id.edit_reg_invite, "13800000000"); // leaving the phone field checks the account
        // Settling lets the account check answer before the hint is read.
        AppRun.settle();
        assertEquals("账号已注册", AppRun.text(R.id.tv_account_hint));
        AppRun.type(R.id.edit_yanzheng_code, "123456");
        // Even with a six-digit code typed, the next button stays disabled for a taken account.
        assertTrue(!AppRun.view(R.id.btn_next).isEnabled());
        AppRun.back();

        // nor on the bind screen after a platform sign-in: no code goes to a taken phone
        main(2);
        AccountsJobsTest.routeToBind();
        AppRun.type(R.id.edit_phone, "13800000000");
        AppRun.click("发送验证码");
        // The bind screen refuses to send a code to a taken phone, and 暂不绑定 then leads back to the
        // login screen.
        assertEquals("该账号已注册", AppRun.toast());
        Activity top = AppRun.click("暂不绑定");
        assertTrue(top instanceof LoginActivity);
    }

    @Test
    public void anEmailAccountRegistersAndLogsInByItsCode() throws Exception {
        main(2);
        AppRun.click("注册");
        AppRun.click("邮箱注册");
        AppRun.click(R.id.associate_email_input);
        AppRun.type(R.id.associate_email_input, "r7@example.com");
        AppRun.type(R.id.edit_reg_invite, "13800000000");
        AppRun.click("发送验证码");
        // code reads the code the server stored for this address.
        AppRun.type(R.id.edit_yanzheng_code, code("r7@example.com"));
        AppRun.settle();
        assertTrue(AppRun.click("注册") instanceof MainActivity);
        // The server stores the address as the new user's email.
        assertEquals("r7@example.com", server.find("users", "account", "r7@example.com").getString("email"));

        UserSessionUtil.loginOut();
        main(2);
        AppRun.click("验证码登录");
        AppRun.click("邮箱登录");
        AppRun.click(R.id.associate_email_input);
        AppRun.type(R.id.associate_email_input, "r7@example.com");
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, code("r7@example.com"));
        AppRun.settle();
        assertTrue(AppRun.click(R.id.btn_login) instanceof MainActivity);
        AppRun.tab(3);
        // Logging in by mail code also works, and the mine tab shows the account's name.
        assertTrue(AppRun.find("用户r7").isShown());

        // an e-mail account without a phone proves itself by a mail code before it binds one
        AppRun.click("设置");
        // An account with no phone has to pass a mail-code check before it can bind one.
        assertTrue(AppRun.click("手机号") instanceof RegisterTransferCodeActivity);
        TextView tips = AppRun.view(R.id.tv_tips);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips); // 发送验证码
        AppRun.settle();
        AppRun.type(R.id.et_pin, code("r7@example.com"));
        // Typing the right mail code moves on to the phone screen without a button press.
        assertTrue(AppRun.settle() instanceof DealWithPhoneActivity);
        AppRun.type(R.id.edit_phone, "13900007001");
        AppRun.click("获取验证码");
        AppRun.type(R.id.edit_code, code("13900007001"));
        AppRun.click("下一步");
        // The new phone is stored as the mobile of the e-mail account.
        assertEquals("13900007001", server.find("users", "account", "r7@example.com").getString("mobile"));
    }
}
