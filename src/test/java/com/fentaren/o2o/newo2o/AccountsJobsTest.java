package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.activity.ThirdLoginBindPhoneActivity;
import com.fentaren.o2o.newo2o.model.response.ThirdLoginResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionActivity;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;
import com.fentaren.o2o.newo2o.utils.ThirdLoginHelper;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 2-6 and 8: password and code login, third-party login and binding, register, a forgotten password, the city. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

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
        return tab(tab);
    }

    static Activity tab(int tab) throws Exception {
        TabHost tabs = (TabHost) AppRun.top().findViewById(android.R.id.tabhost);
        return AppRun.click(tabs.getTabWidget().getChildTabViewAt(tab));
    }

    /** The code the server sent to the account (it writes it to its log and keeps it). */
    static String code(String account) {
        return server.find("codes", "account", account).getString("code");
    }

    static String text(int id) {
        return ((TextView) AppRun.view(id)).getText().toString();
    }

    /** Taps the row of a list or grid that shows the text. */
    static Activity item(String text) throws Exception {
        View row = AppRun.find(text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return AppRun.settle();
    }

    /** On the login screen: registers the phone through 注册 with its inviter; ends logged in. */
    static Activity register(String phone, String inviter) throws Exception {
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, phone);
        AppRun.type(R.id.edit_reg_invite, inviter);
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, code(phone));
        AppRun.settle();
        return AppRun.click(R.id.btn_next);
    }

    @Test
    public void job2_passwordLogin() throws Exception {
        assertTrue(main(2) instanceof LoginActivity);
        AppRun.type(R.id.associate_email_input, "13800000000@");
        assertEquals("请输入正确的邮箱", text(R.id.tv_email_error));
        AppRun.type(R.id.associate_email_input, "13800000000");
        AppRun.type(R.id.edit_password, "1234567");
        AppRun.click("登录");
        assertEquals("账号或密码错误", AppRun.toast());
        AppRun.type(R.id.edit_password, "123456");
        Activity top = AppRun.click("登录");

        assertTrue(top instanceof MainActivity);
        tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("小福"));
        assertTrue(AppRun.texts(AppRun.top()).contains("138****0000"));
    }

    @Test
    public void job3_codeLoginWithTheAreaList() throws Exception {
        main(2);
        AppRun.click("验证码登录");
        AppRun.click("+86");
        AppRun.click("Hong Kong 中国香港 +852");
        AppRun.click("+852");
        assertTrue(AppRun.allTexts().contains("China 中国 +86")); // the list comes back whole
        AppRun.click("China 中国 +86");
        AppRun.type(R.id.edit_phone, "1380000000");
        AppRun.click("发送验证码");
        assertEquals("请输入正确的手机号码", AppRun.toast());

        AppRun.type(R.id.edit_phone, "13800000000");
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, "000000".equals(code("13800000000")) ? "111111" : "000000");
        AppRun.click(R.id.btn_login);
        assertEquals("验证码错误", AppRun.toast());
        AppRun.type(R.id.edit_yanzheng_code, code("13800000000"));
        Activity top = AppRun.click(R.id.btn_login);

        assertTrue(top instanceof MainActivity);
        tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("小福"));
    }

    @Test
    public void job4_thirdPartyLoginThenBindAPhone() throws Exception {
        main(2);
        AppRun.click("支付宝登录");
        assertEquals("支付宝第三方授权登录取消", AppRun.toast()); // the Alipay stand-in never authorises

        // what LoginActivity does when a platform answers "bind a phone" (loginState 1) for Alipay
        ThirdLoginResponseModel.ThirdLoginBean bean = new ThirdLoginResponseModel.ThirdLoginBean();
        bean.setLoginState("1");
        bean.setOpenId("2088000000000001");
        bean.setNickName("支付宝用户");
        bean.setSex("0");
        Field listener = LoginActivity.class.getDeclaredField("thirdLoginListener");
        listener.setAccessible(true);
        ((ThirdLoginHelper.LoginListener) listener.get(AppRun.top())).onThirdLoginSucc(bean, "1", "2");
        Activity top = AppRun.settle();
        assertTrue(top instanceof ThirdLoginBindPhoneActivity);

        AppRun.type(R.id.edit_phone, "13900000401");
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, code("13900000401"));
        AppRun.settle();
        top = AppRun.click("绑定");

        assertTrue(top instanceof MainActivity);
        JSONObject user = server.find("users", "account", "13900000401");
        assertEquals("1", user.getString("alipay"));
        assertEquals("支付宝用户", user.getString("nickName"));
        tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("支付宝用户"));
    }

    @Test
    public void job5_register() throws Exception {
        main(2);
        AppRun.click("注册");
        AppRun.type(R.id.edit_phone, "13900000501");
        AppRun.type(R.id.edit_reg_invite, "13800000000");
        AppRun.click("发送验证码");
        AppRun.type(R.id.edit_yanzheng_code, "12345");
        AppRun.click("注册");
        assertEquals("验证码错误", AppRun.toast());
        AppRun.type(R.id.edit_yanzheng_code, code("13900000501"));
        AppRun.settle();
        Activity top = AppRun.click("注册");

        assertTrue(top instanceof MainActivity);
        JSONObject user = server.find("users", "account", "13900000501");
        assertEquals("FU10001", user.getString("recommendCode")); // the inviter found by phone
        tab(3);
        assertTrue(AppRun.texts(AppRun.top()).contains("139****0501"));
    }

    @Test
    public void job6_resetAForgottenPassword() throws Exception {
        main(2);
        register("13900000601", "13800000000");
        tab(3);
        AppRun.click("设置");
        AppRun.click("退出登录");
        AppRun.click("确定");

        AppRun.click("忘记密码");
        AppRun.type(R.id.edit_phone, "13900000601");
        AppRun.type(R.id.edit_code, "????");
        AppRun.click("下一步");
        assertEquals("验证码不正确", AppRun.toast());
        AppRun.type(R.id.edit_code, CaptchaUtils.getInstance().getCode()); // the picture the screen shows
        AppRun.click("下一步");
        AppRun.type(R.id.edit_code, code("13900000601"));
        AppRun.type(R.id.et_psw, "abc12345");
        Activity top = AppRun.click("确定");
        assertEquals("密码重置成功", AppRun.toast());

        assertTrue(top instanceof LoginActivity);
        AppRun.type(R.id.associate_email_input, "13900000601");
        AppRun.type(R.id.edit_password, "abc12345");
        assertTrue(AppRun.click("登录") instanceof MainActivity);
    }

    @Test
    public void job8_chooseACity() throws Exception {
        main(0);
        assertTrue(AppRun.click(R.id.tv_current_city) instanceof CitySelectionActivity);
        Activity top = item("上海");
        assertTrue(top instanceof MainActivity);
        assertEquals("上海", text(R.id.tv_current_city));

        AppRun.click(R.id.tv_current_city);
        assertTrue(AppRun.allTexts().contains("历史访问城市"));
        item("鞍山");
        assertEquals("鞍山", text(R.id.tv_current_city));
    }
}
