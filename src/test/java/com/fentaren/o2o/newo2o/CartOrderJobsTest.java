/*
 * Drives the app through cart, order, payment, health-goods and address screens with AppRun, then
 * checks both what the screens show and the rows that the shared AppServer holds. Each test first
 * logs in again through the cart tab, because the app keeps its session and its back stack from
 * the earlier test. The server's state carries over between tests and test classes, so balances
 * and points are read just before an action and compared as differences. The few tests that leave
 * items in the cart remove them directly on the server.
 */
package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VirtualOrderSubmitActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.AddressManagerActivity;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.AuthenticateActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.EInvoiceActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.HPayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.HSubmitOrderActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.LeavingMsgActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.SubmitOrderActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cart, submitting orders, paying, health goods and addresses (jobs 15-18, 37), as the seeded buyer 13800000020, whose
 * balance, points and health points no other test reads; amounts are checked as changes.
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // AppRun starts the server only once per run, so this class gets the same server, and the
        // same data, that earlier test classes already changed.
        server = AppRun.startServer();
    }

    @Test
    public void addToCartChangeTheNumberAndDelete() throws Exception {
        openACartOfTwoShops();
        // The cart tab lists goods from both shops, and the first total is one cashew plus one
        // biscuit: ¥85.80.
        assertTrue(AppRun.allTexts().contains("福满仓手工桃酥 1kg"));
        assertEquals("¥85.80", AppRun.text(R.id.tv_total_price));
        // One more cashew raises the total to ¥131.70, so one cashew costs 131.70 − 85.80 = 45.90
        // and the biscuit 85.80 − 45.90 = 39.90.
        AppRun.click(inRow("山野盐焗腰果 500g", R.id.img_plus));
        // get(0) is taken to be the cashew row because that product was added to the cart first.
        assertEquals(2, cart().get(0).getIntValue("number"));
        assertEquals("¥131.70", AppRun.text(R.id.tv_total_price));
        // Every item starts selected, so this click clears all the selections; settling with
        // nothing selected should only raise the toast.
        AppRun.click(R.id.tv_all_select);
        AppRun.click(R.id.rl_settlement_or_delet);
        assertEquals("你还没有选择商品哦", AppRun.toast());
        AppRun.click(R.id.tv_all_select);
        AppRun.click("编辑");
        // The count 3 matches two cashews plus one biscuit, so it counts pieces, not cart rows.
        assertEquals("删除(3)", AppRun.text(R.id.tv_settlement_or_delet));
        AppRun.click(R.id.rl_settlement_or_delet);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void afterDeletingOneCartItemTheSettlementHoldsTheOtherItemOnce() throws Exception {
        openACartOfTwoShops();
        // Deleting the biscuit row should leave exactly one cart row, and the order page should
        // then hold the cashew price once.
        AppRun.click(inRow("福满仓手工桃酥 1kg", R.id.tv_delete));
        assertEquals(1, cart().size());
        assertTrue(AppRun.click(R.id.rl_settlement_or_delet) instanceof SubmitOrderActivity);
        assertEquals("¥45.90", AppRun.text(R.id.tv_good_money));
        emptyTheCart(); // the other tests start with an empty cart
    }

    @Test
    public void uncheckingAShopLeavesItsGoodsOutOfTheTotal() throws Exception {
        openACartOfTwoShops();
        // The shop checkbox is found through the row that shows the shop's name. The remaining
        // ¥45.90 is the cashew price, so the unchecked shop holds the biscuit.
        AppRun.click(inRow("五福自营旗舰店", R.id.chbGroup));
        assertEquals("结算(1)", AppRun.text(R.id.tv_settlement_or_delet));
        assertEquals("¥45.90", AppRun.text(R.id.tv_total_price));
        emptyTheCart(); // the other tests start with an empty cart
    }

    @Test
    public void submitTheCartWithAChosenAddressAMessageAndTheBalance() throws Exception {
        openACartOfTwoShops();
        Activity top = AppRun.click(R.id.rl_settlement_or_delet);
        assertTrue(top instanceof SubmitOrderActivity);
        // No coupon applies to this cart, so the page says so instead of offering one.
        assertEquals("不可用优惠券", AppRun.text(R.id.tv_coupon_tips));
        assertTrue(AppRun.click(R.id.rl_address) instanceof AddressManagerActivity);
        addAddress("张三");
        // Tapping the new address in the list picks it and returns to the order page with that
        // receiver filled in.
        AppRun.item("张三");
        assertEquals("收货人:张三", AppRun.text(R.id.tv_address_name));
        AppRun.click("配送方式");
        AppRun.click("工作日送货");
        AppRun.click("确定");
        assertTrue(AppRun.allTexts().contains("工作日送货"));
        assertTrue(AppRun.click("买家留言") instanceof LeavingMsgActivity);
        AppRun.back();
        assertTrue(AppRun.click("电子发票") instanceof EInvoiceActivity);
        AppRun.click("电子发票");
        assertTrue(AppRun.click("确定") instanceof SubmitOrderActivity);
        AppRun.type(R.id.et_otherInfo, "请尽快发货");
        // The balance is read just before submitting, so only this order's deduction is compared.
        double balance = buyer().getDoubleValue("balance");
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof PayActivity);
        // The whole 85.80 is paid from the balance, so nothing is left to pay.
        assertEquals("实付：0.00", AppRun.text(R.id.tv_actual_pay));
        assertEquals(balance - 85.80, buyer().getDoubleValue("balance"), 0.001);
        // The order is found on the server by the buyer's message typed above, so its payment type
        // and receiver come from what the app sent.
        JSONObject order = server.find("orders", "remark", "请尽快发货");
        assertEquals("balance", order.getString("payType"));
        assertEquals("张三", order.getString("shipDeliveryName"));
        assertTrue(cart().isEmpty());
    }

    @Test
    public void buyAVirtualProductWithACouponAndPointsThenAlipayLeavesItUnpaid() throws Exception {
        login();
        open("兑换券", "厨匠烹饪课程兑换券");
        AppRun.click("立即购买");
        AppRun.click(R.id.ib_add);
        assertTrue(AppRun.click(R.id.btn_add_cart) instanceof VirtualOrderSubmitActivity);
        // The discount shown first is ¥10.00. Turning the points deduction off brings it to ¥0.00,
        // and turning it on again restores ¥10.00.
        assertEquals("¥10.00", AppRun.text(R.id.tv_good_discount));
        AppRun.click(R.id.rl_gift);
        AppRun.click("使用积分抵扣");
        AppRun.click("确定");
        assertEquals("¥0.00", AppRun.text(R.id.tv_good_discount));
        AppRun.click(R.id.rl_gift);
        AppRun.click("使用积分抵扣");
        AppRun.click("确定");
        assertEquals("¥10.00", AppRun.text(R.id.tv_good_discount));
        AppRun.click(R.id.rl_submit_order);
        // Submitting without a contact name is refused with a toast, before any order is created.
        assertEquals("联系人姓名不能为空~", AppRun.toast());
        AppRun.click(R.id.rl_coupon);
        AppRun.click(R.id.iv_select);
        AppRun.click("确定");
        assertEquals("优惠 20元", AppRun.text(R.id.tv_coupon_tips));
        AppRun.type(R.id.et_name, "王五");
        AppRun.type(R.id.et_telephone, "13912345678");
        AppRun.type(R.id.et_cardId, "110101199003074514");
        // The balance field is emptied so that no balance is used and the whole amount stays to be
        // paid on the payment page.
        AppRun.type(R.id.et_balance, "");
        double score = buyer().getDoubleValue("score");
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof PayActivity);
        assertEquals("¥168.00", AppRun.text(R.id.tv_order_money));
        JSONObject order = server.find("orders", "orderSn", AppRun.text(R.id.tv_order_id));
        assertEquals(1, order.getIntValue("isVirtual"));
        assertEquals("CP10002-3", order.getString("couponNumber"));
        // Placing the order takes the 10 points of the deduction from the buyer.
        assertEquals(score - 10, buyer().getDoubleValue("score"), 0.001);
        AppRun.click("支付宝支付");
        // The payment click already settles for 1.5 s. Running 1 s more lets the payment step come
        // back before the order status is checked.
        AppRun.run(AppRun.click(R.id.btn_go_to_pay), 1000);
        assertEquals(0, order.getIntValue("orderStatus"));
        assertTrue(AppRun.view(R.id.btn_go_to_pay).isEnabled()); // cancelled in Alipay: the user can pay again
    }

    @Test
    public void aBalanceOfOnlyADecimalPointKeepsTheVirtualOrderTotal() throws Exception {
        login();
        open("兑换券", "厨匠烹饪课程兑换券");
        AppRun.click("立即购买");
        assertTrue(AppRun.click(R.id.btn_add_cart) instanceof VirtualOrderSubmitActivity);
        String total = AppRun.text(R.id.tv_total_price);
        // A lone decimal point must count as no balance: the total stays as it was.
        AppRun.type(R.id.et_balance, ".");
        assertEquals(total, AppRun.text(R.id.tv_total_price));
    }

    @Test
    public void aBalanceOfOnlyADecimalPointShowsTheWholeOrderTotal() throws Exception {
        login();
        open("腰果", "山野盐焗腰果 500g");
        AppRun.click(R.id.btn_to_buy_now);
        assertTrue(AppRun.click(R.id.btn_add_cart) instanceof SubmitOrderActivity);
        AppRun.type(R.id.et_balance, ".");
        // The total is shown in two views, the whole part and the decimal part, so their joined
        // text is compared.
        assertEquals("45.90", AppRun.text(R.id.tv_total_price) + AppRun.text(R.id.tv_total_price_dot));
    }

    @Test
    public void aFlashSaleOrderIsPreparedThenConfirmedByPolling() throws Exception {
        login();
        open("坚果", "山野每日坚果 750g");
        AppRun.click("立即抢购");
        assertTrue(AppRun.click(R.id.btn_add_cart) instanceof SubmitOrderActivity);
        AppRun.type(R.id.et_balance, "");
        // The click settles for 1.5 s and the app then runs 3 s more, which gives the app time to
        // poll until the prepared flash-sale order is confirmed.
        Activity top = AppRun.run(AppRun.click(R.id.rl_submit_order), 3000);
        assertTrue(top instanceof PayActivity);
        assertEquals("¥69.00", AppRun.text(R.id.tv_order_money));
        JSONObject order = server.find("orders", "orderSn", AppRun.text(R.id.tv_order_id));
        assertEquals("1", order.getString("saleType"));
        assertEquals(0, order.getIntValue("orderStatus"));
    }

    @Test
    public void buyNowAsksForTheRealNameOfCrossBorderGoods() throws Exception {
        login();
        open("奶粉", "澳洲进口羊奶粉 800g");
        AppRun.click(R.id.btn_to_buy_now);
        assertTrue(AppRun.click(R.id.btn_add_cart) instanceof SubmitOrderActivity);
        assertEquals("购买此商品需要实名认证", AppRun.text(R.id.tv_real_name));
        assertEquals("¥10.00", AppRun.text(R.id.tv_good_discount));
        // Orders are counted before and after the refused submit, to show that no order was
        // created without the real-name details.
        int orders = server.rows("orders", "userId", 10002).size();
        AppRun.click(R.id.rl_submit_order);
        assertEquals("请输入实名认证信息", AppRun.toast());
        assertEquals(orders, server.rows("orders", "userId", 10002).size());
        assertTrue(AppRun.click(R.id.rl_real_name) instanceof AuthenticateActivity);
    }

    @Test
    public void payPartWithTheBalanceAndTheRestByWeChat() throws Exception {
        login();
        open("腰果", "山野盐焗腰果 500g");
        AppRun.click(R.id.btn_to_buy_now);
        AppRun.click(R.id.btn_add_cart);
        AppRun.type(R.id.et_balance, "20");
        double balance = buyer().getDoubleValue("balance");
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof PayActivity);
        // 45.90 minus the 20 from the balance leaves ¥25.90 to pay.
        assertEquals("¥25.90", AppRun.text(R.id.tv_order_money));
        assertEquals(balance - 20, buyer().getDoubleValue("balance"), 0.001);
        AppRun.click(R.id.btn_go_to_pay);
        assertEquals("您还没有安装微信，请先安装微信客户端", AppRun.toast());
        JSONObject order = server.find("orders", "orderSn", AppRun.text(R.id.tv_order_id));
        assertEquals(0, order.getIntValue("orderStatus"));
        // The order stays unpaid because payment could not go on without the app installed, and
        // its payPrice is the part not paid from the balance.
        assertEquals(25.90, order.getDoubleValue("payPrice"), 0.001);
    }

    @Test
    public void buyHealthGoodsWithHealthPoints() throws Exception {
        login();
        open("灵芝", "康养灵芝孢子粉 60袋");
        AppRun.click("立即购买");
        AppRun.click(R.id.btn_add_cart);
        AppRun.type(R.id.et_otherInfo, "工作日送达");
        double hscore = buyer().getDoubleValue("hscore");
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof HPayActivity);
        assertTrue(AppRun.allTexts().contains("支付成功，即将前往我的订单"));
        // One unit costs 600 health points, and they are taken together with the payment.
        assertEquals(hscore - 600, buyer().getDoubleValue("hscore"), 0.001);
        // The paid health order is found by its message and should have status 3.
        assertEquals(3, server.find("orders", "remark", "工作日送达").getIntValue("orderStatus"));
    }

    @Test
    public void leavingThePaidHealthOrderOpensNoOrderCentreLater() throws Exception {
        login();
        open("灵芝", "康养灵芝孢子粉 60袋");
        AppRun.click("立即购买");
        AppRun.click(R.id.btn_add_cart);
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof HPayActivity);
        Activity left = AppRun.back();
        // back() returns the top activity after settling. If the top is the same after 4 s more,
        // no delayed jump to the order list fired after leaving the page.
        assertEquals(left, AppRun.run(null, 4000));
    }

    @Test
    public void anExpiredSessionLogsInOnceAndReturnsToTheHealthOrder() throws Exception {
        login();
        open("灵芝", "康养灵芝孢子粉 60袋");
        AppRun.click("立即购买");
        buyer().put("token", ""); // the session expires on the server
        // With the token blanked on the server, the add-to-cart step gets sent to the login page.
        assertTrue(AppRun.click(R.id.btn_add_cart) instanceof LoginActivity);
        AppRun.type(R.id.associate_email_input, "13800000020");
        AppRun.type(R.id.edit_password, "123456");
        AppRun.click(R.id.btn_login);
        // After logging in, the app should go back to the health order page once, not open it
        // again.
        assertTrue(AppRun.run(null, 1500) instanceof HSubmitOrderActivity);
        assertTrue(AppRun.allTexts().contains("康养灵芝孢子粉 60袋"));
    }

    @Test
    public void healthGoodsBeyondTheHealthPointsStayUnpaid() throws Exception {
        login();
        open("灵芝", "康养灵芝孢子粉 60袋");
        AppRun.click("立即购买");
        // Four more taps make 5 units. At 600 points each that is the 3000 points checked on the
        // order below.
        for (int i = 0; i < 4; i++) {
            AppRun.click(R.id.ib_add);
        }
        AppRun.click(R.id.btn_add_cart);
        double hscore = buyer().getDoubleValue("hscore");
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof HPayActivity);
        assertTrue(AppRun.allTexts().contains("健康福豆不足，支付失败"));
        // The failed payment leaves the health points as they were.
        assertEquals(hscore, buyer().getDoubleValue("hscore"), 0.001);
        JSONObject order = server.find("orders", "orderSn", AppRun.text(R.id.tv_order_id));
        assertEquals(0, order.getIntValue("orderStatus"));
        assertEquals(3000, order.getDoubleValue("hscore"), 0.001);
        AppRun.click("查看订单");
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().contains("600健康福豆")); // the unit price in beans
    }

    @Test
    public void manageAddressesFromTheMineTab() throws Exception {
        login();
        // Tab 3 is the tab with the address entry, reached after logging in.
        AppRun.tab(3);
        assertTrue(AppRun.click("收货地址") instanceof AddressManagerActivity);
        AppRun.click("新增地址");
        AppRun.click(R.id.btn_save);
        // Saving an empty new address is first refused because no region is chosen; addAddress
        // picks one for the later save.
        assertEquals("请勾选地址区域~", AppRun.toast());
        addAddress("赵六");
        assertTrue(AppRun.allTexts().contains("赵六"));
        AppRun.click(inRow("赵六", R.id.checkbox));
        assertEquals(1, address("赵六").getIntValue("isDefault"));
        AppRun.click(inRow("赵六", R.id.tv_edit));
        AppRun.type(R.id.edit_name, "赵七");
        assertTrue(AppRun.click(R.id.btn_save) instanceof AddressManagerActivity);
        assertTrue(AppRun.allTexts().contains("赵七"));
        AppRun.click(inRow("赵七", R.id.tv_del));
        AppRun.click("确定");
        assertEquals(null, address("赵七"));
        assertFalse(AppRun.allTexts().contains("赵七"));
        // After the delete, the first remaining address of the buyer should have become the
        // default; get(0) needs at least one left.
        assertEquals(1, server.rows("addresses", "userId", 10002).get(0).getIntValue("isDefault"));
    }

    @Test
    public void aDomesticAddressTurnedForeignNeedsAForeignCity() throws Exception {
        login();
        AppRun.tab(3);
        AppRun.click("收货地址");
        AppRun.click(inRow("李四", R.id.tv_edit));
        AppRun.click("国际/港澳台");
        AppRun.click(R.id.btn_save);
        assertEquals("参数不能为空", AppRun.toast());
        // The refused save leaves the stored flag unchanged, and the flag is held as the string
        // "0".
        assertEquals("0", address("李四").getString("isForeign"));
    }

    // ---- helpers: the buyer's state and the steps a user repeats

    private static JSONObject buyer() {
        // The buyer's row as the server holds it now; each call reads it again, so values taken
        // before an action stay fixed for comparing.
        return server.find("users", "userId", 10002);
    }

    private static List<JSONObject> cart() {
        return server.rows("carts", "userId", 10002);
    }

    private static JSONObject address(String name) {
        // Returns the first address whose receiver name matches, or null, which the delete test
        // relies on.
        for (JSONObject a : server.rows("addresses", "userId", 10002)) {
            if (name.equals(a.getString("deliveryName"))) {
                return a;
            }
        }
        return null;
    }

    /** Opens the app logged out (the session outlives a test) and logs in as the buyer through the cart tab. */
    private static void login() throws Exception {
        UserSessionUtil.loginOut();
        // The main screen gets 3 s to load before its tabs are used.
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 3000);
        // Logged out, the cart tab shows the login form whose fields are filled next.
        AppRun.tab(2);
        AppRun.type(R.id.associate_email_input, "13800000020");
        AppRun.type(R.id.edit_password, "123456");
        AppRun.click(R.id.btn_login);
        // Extra time so the login answer and the screen change that follows it finish before the
        // caller goes on.
        AppRun.run(null, 1500);
    }

    /** Searches for the key and opens the product of that name. */
    private static void open(String key, String name) throws Exception {
        AppRun.click("搜索");
        AppRun.type(R.id.et_search, key);
        // The search button is clicked after typing, so the result list holds the product that
        // open() then taps by name.
        AppRun.click(R.id.tv_search);
        AppRun.click(name);
    }

    /** Logs in, puts a product of each of two shops in the cart and opens the cart tab. */
    private static void openACartOfTwoShops() throws Exception {
        login();
        addToCart("腰果", "山野盐焗腰果 500g");
        addToCart("桃酥", "福满仓手工桃酥 1kg");
        AppRun.tab(2);
    }

    private static void emptyTheCart() {
        // Changes the server table directly, not through the app; the next test's login opens the
        // cart anew, so the screens never show the stale rows.
        server.table("carts").removeIf(c -> ((JSONObject) c).getIntValue("userId") == 10002);
    }

    private static void addToCart(String key, String name) throws Exception {
        open(key, name);
        AppRun.click("加入购物车");
        // The first click opens the product's option panel; this one confirms it, which posts the
        // item to the cart.
        AppRun.click(R.id.btn_add_cart);
        assertEquals("添加购物车成功", AppRun.toast());
        // Pressing back walks down the detail and search pages until the main screen is on top
        // again, so the next search or tab tap starts there.
        while (!(AppRun.top() instanceof MainActivity)) {
            AppRun.back();
        }
    }

    /** On the address list: adds a domestic address of that name. */
    private static void addAddress(String name) throws Exception {
        AppRun.click("新增地址");
        AppRun.click("国内");
        AppRun.type(R.id.edit_name, name);
        AppRun.type(R.id.edit_phone, "13912345678");
        AppRun.type(R.id.edit_address, "文一西路100号");
        // A region is chosen by confirming the picker's current choice; without one, saving is
        // refused.
        AppRun.click(R.id.rl_are);
        AppRun.click(R.id.tv_ok);
        assertTrue(AppRun.click(R.id.btn_save) instanceof AddressManagerActivity);
    }

    /** The view of the id in the list row that shows the text. */
    private static View inRow(String text, int id) {
        View row = AppRun.find(text);
        // Climbs from the text's view to the first parent that holds the id, which is taken as the
        // list row, so the id is looked up only in that row.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

}
