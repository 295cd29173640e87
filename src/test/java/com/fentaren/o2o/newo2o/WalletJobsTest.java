/*
 * Robolectric tests of the wallet's withdrawal and 福豆 transfers, driven through AppRun against one
 * AppServer per class. The tests read the server's users and codes records to type the
 * verification code that was sent and to compare balances before and after. Each test starts with
 * logIn, which opens MainActivity, logs out any session, logs in with password 123456 and ends on
 * the mine tab. A second logIn in the same test switches to another user, so both sides of a
 * transfer can check their records.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.DouHandselRecordActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.DouHandselSuccActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.FundApplyRecordActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.RefundRecordListActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 33: the wallet's withdrawal with its records, and transfers of 福豆 seen by both users. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Shared by all tests of the class. Its state carries over from test to test, so each test
     * reads balances at its start instead of assuming fixed values.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /**
     * From the start: the mine tab (logging out in the settings whoever is still logged in), a login-gated row, log in
     * as the account; returns on the mine tab.
     */
    static void logIn(String account) throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 3000);
        mineTab();
        if (UserSessionUtil.checkLoginState()) {
            AppRun.click(R.id.img_setting);
            AppRun.click(R.id.rl_loginout);
            AppRun.click("确定");
        }
        // Both branches must end on LoginActivity before the account and password fields are
        // typed.
        if (!(AppRun.top() instanceof LoginActivity)) {
            AppRun.click(R.id.rl_address);
        }
        AppRun.type(R.id.associate_email_input, account);
        AppRun.type(R.id.edit_password, "123456");
        AppRun.click(R.id.btn_login);
        mineTab();
    }

    private static void mineTab() throws Exception {
        // Index 3 is the fourth and last of the tab widget's children; StartTest checks that there
        // are four tabs.
        AppRun.click(((TabHost) AppRun.top().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
    }

    /**
     * Reads the code the server stored for the account, so the test can type it after tv_send_code
     * without seeing a real message.
     */
    private static String code(String account) {
        return server.find("codes", "account", account).getString("code");
    }

    /**
     * fastjson's getDoubleValue gives 0 for a missing field, so a wrong field name reads as a zero
     * balance rather than failing.
     */
    private static double asset(String account, String field) {
        return server.find("users", "account", account).getDoubleValue(field);
    }

    @Test
    public void withdrawTheBalanceAndSeeTheRecords() throws Exception {
        double balance = asset("13900002401", "balance");
        logIn("13900002401");
        AppRun.click(R.id.my_account_layout);
        AppRun.click(R.id.btn_tixian);
        // 90 is refused by the rule shown at 134, because it is under 100. The retry with 150
        // passes, because it is over 100 and a multiple of 10.
        AppRun.type(R.id.et_money, "90");
        AppRun.type(R.id.et_bank, "招商银行");
        AppRun.type(R.id.et_bank_num, "6225880012345678");
        AppRun.type(R.id.et_bank_user, "转赠甲");
        AppRun.click(R.id.tv_send_code);
        AppRun.type(R.id.et_input_code, code("13900002401"));
        AppRun.click(R.id.btn_tixian);
        AppRun.find("100以上可提现，只能提10的整数倍");
        AppRun.click("确定");
        AppRun.type(R.id.et_money, "150");
        // Hour precision with the app's two-space layout, matched as a prefix of a record line.
        // The hour is taken both before and after the click, so a click at 10:59:59.9 that ends at
        // 11:00:00.1 still matches one of them.
        java.text.SimpleDateFormat hour = new java.text.SimpleDateFormat("yyyy-MM-dd  HH"); // the device's zone
        String before = hour.format(System.currentTimeMillis());
        Activity top = AppRun.click(R.id.btn_tixian);
        String after = hour.format(System.currentTimeMillis());

        assertTrue(top instanceof FundApplyRecordActivity);
        AppRun.find("150.00");
        AppRun.find("申请中");
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().stream().anyMatch(t -> t.startsWith(before) || t.startsWith(after)));
        // The balance drops by exactly 150, so no fee is taken on a withdrawal. The tolerance of
        // 0.001 absorbs double rounding.
        assertEquals(balance - 150, asset("13900002401", "balance"), 0.001);
        AppRun.back();
        top = AppRun.click(R.id.tv_balance);
        assertTrue(top instanceof RefundRecordListActivity);
        AppRun.find("提现申请");
    }

    @Test
    public void anAmountErasedAgainDisablesTheWithdrawal() throws Exception {
        logIn("13900002401");
        AppRun.click(R.id.my_account_layout);
        AppRun.click(R.id.btn_tixian);
        AppRun.type(R.id.et_money, "150");
        AppRun.type(R.id.et_bank, "招商银行");
        AppRun.type(R.id.et_bank_num, "6225880012345678");
        AppRun.type(R.id.et_bank_user, "转赠甲");
        AppRun.type(R.id.et_input_code, "123456");
        AppRun.type(R.id.et_money, "");
        // Typing into another field after the amount is erased checks that a later edit does not
        // enable the button again.
        AppRun.type(R.id.et_input_code, "654321");
        assertTrue(!AppRun.view(R.id.btn_tixian).isEnabled()); // else a tap parses the empty amount
    }

    @Test
    public void transferBeansAndBothUsersSeeTheRecord() throws Exception {
        double sent = asset("13900002402", "hscore");
        double got = asset("13900002401", "hscore");
        logIn("13900002402");
        AppRun.click(R.id.rl_transfer);
        AppRun.click(R.id.tv_select_type);
        AppRun.click("健康福豆");
        AppRun.type(R.id.et_number, "10");
        // A fee of 0.50 on 10 beans is 5% of the amount.
        AppRun.find("手续费：0.50健康福豆");
        AppRun.type(R.id.et_receive_account, "13900002401");
        AppRun.click(R.id.tv_send_code);
        AppRun.type(R.id.et_input_code, code("13900002402"));
        Activity top = AppRun.click(R.id.tv_confirm_handsel);

        assertTrue(top instanceof DouHandselSuccActivity);
        // The sender pays the amount plus the fee, 10 + 0.5 = 10.5, while the receiver gets only
        // the 10.
        assertEquals(sent - 10.5, asset("13900002402", "hscore"), 0.001);
        assertEquals(got + 10, asset("13900002401", "hscore"), 0.001);
        AppRun.back();
        top = AppRun.click(R.id.bt_right);
        assertTrue(top instanceof DouHandselRecordActivity);
        AppRun.find("-10.00健康福豆");
        // The record shows the other party's account masked, with the middle four digits as stars.
        AppRun.find("139****2401");

        // logIn logs the sender out first, so the receiver's side is checked in a fresh session.
        logIn("13900002401");
        AppRun.click(R.id.rl_transfer);
        AppRun.click(R.id.bt_right);
        AppRun.click("转入");
        AppRun.find("+10.00健康福豆");
        AppRun.find("139****2402");
    }

    @Test
    public void theFeeOfAPointOrATinyAmount() throws Exception {
        logIn("13900002402");
        AppRun.click(R.id.rl_transfer);
        // With no type chosen, the fee label reads in 消费福豆, the default. A lone "." must give a
        // fee of 0.00 rather than failing to parse.
        AppRun.type(R.id.et_number, ".");
        assertEquals("手续费：0.00消费福豆", AppRun.text(R.id.tv_shouxufei));
        // The smallest amount still shows a fee of 0.01, not 0.00.
        AppRun.type(R.id.et_number, "0.01");
        assertEquals("手续费：0.01消费福豆", AppRun.text(R.id.tv_shouxufei));
    }

    @Test
    public void aTransferNeedsTheSentCodeAndEnoughBeans() throws Exception {
        JSONObject sender = server.find("users", "account", "13900002402");
        // The available score that the refusal message shows as a float.
        double score = sender.getDoubleValue("score");
        logIn("13900002402");
        AppRun.click(R.id.rl_transfer);
        AppRun.click(R.id.tv_confirm_handsel);
        assertEquals("请输入转赠数量", AppRun.toast());
        // Truncating and adding 1 always exceeds the balance: a score of 37.5 gives 38, and a
        // message with "37.5".
        AppRun.type(R.id.et_number, String.valueOf((int) score + 1));
        AppRun.click(R.id.tv_confirm_handsel);
        AppRun.find("可用消费福豆为: " + (float) score);
        AppRun.click("确定");

        AppRun.type(R.id.et_number, "5");
        AppRun.type(R.id.et_receive_account, "13900002401");
        AppRun.click(R.id.tv_send_code);
        // Picks a code that surely differs from the one the server stored.
        AppRun.type(R.id.et_input_code, "000000".equals(code("13900002402")) ? "111111" : "000000");
        AppRun.click(R.id.tv_confirm_handsel);
        assertEquals("验证码错误", AppRun.toast());
        // The code is now correct, so the refusal can only come from sending to oneself.
        AppRun.type(R.id.et_receive_account, "13900002402");
        AppRun.type(R.id.et_input_code, code("13900002402"));
        AppRun.click(R.id.tv_confirm_handsel);
        assertEquals("不能转给自己", AppRun.toast());
        // None of the three refused attempts may change the sender's score.
        assertEquals(score, sender.getDoubleValue("score"), 0.001);
    }
}
