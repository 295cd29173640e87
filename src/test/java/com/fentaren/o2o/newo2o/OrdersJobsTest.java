package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.db.DbHelper;
import com.fentaren.o2o.newo2o.model.act.AuthModel;
import com.fentaren.o2o.newo2o.module.mine.activity.CollectActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentSucessActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CouponActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CouponProductActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.FootprintActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.GiftCartActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.RefundDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ReturnGoodsDeliveryActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.SubmitSucessActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.TransportActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.TuiHuoActivity;
import com.fentaren.o2o.newo2o.module.mine.fragment.AllOrderFragment;
import com.fentaren.o2o.newo2o.module.mine.fragment.CompletedFragment;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 19-21, 34, 35: orders, refunds, reviews, coupons and gift cards, favourites and history (user 13800000021). */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {

    private static AppServer server;
    /** The user the test logged in as. */
    private static String userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /** Opens the app and logs in from the cart tab (as 13800000021 unless said). */
    private static void login() throws Exception {
        login("13800000021");
    }

    private static void login(String account) throws Exception {
        DbHelper.getInstance().deleteJsonDbModel(AuthModel.class); // a fresh start: nobody logged in
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 3000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
        AppRun.settle();
        AppRun.type(R.id.associate_email_input, account);
        userId = server.find("users", "account", account).getString("userId");
        AppRun.type(R.id.edit_password, "123456");
        AppRun.click(R.id.btn_login);
    }

    /** From the home tab: search a word, open the product, put it in the cart; then the cart's settlement. */
    private static void toCart(String word, String name) throws Exception {
        AppRun.click("搜索");
        AppRun.type(R.id.et_search, word);
        AppRun.click(R.id.tv_search);
        AppRun.click(name);
        AppRun.click(R.id.btn_add_shopcart);
        AppRun.click("加入购物车");
        AppRun.click("购物车");
    }

    /** Settles the cart and submits the order, paying the given part from the balance; answers the new order. */
    private static JSONObject submit(String balance) throws Exception {
        AppRun.click(R.id.rl_settlement_or_delet);
        if (balance != null) {
            AppRun.type(R.id.et_balance, balance);
        }
        AppRun.click(R.id.rl_submit_order);
        List<JSONObject> orders = server.rows("orders", "userId", userId);
        return orders.get(orders.size() - 1);
    }

    /** Starts the app again (logged in) and opens the mine tab. */
    private static void mine() throws Exception {
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 2000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        AppRun.settle();
    }

    /** Taps the view showing target that sits nearest to the view showing the text (in the same row). */
    private static Activity clickIn(String text, String target) throws Exception {
        for (View v = AppRun.find(text); v.getParent() instanceof ViewGroup; ) {
            v = (View) v.getParent();
            View hit = shown(v, target);
            if (hit != null) {
                return AppRun.click(hit);
            }
        }
        throw new AssertionError("no " + target + " beside " + text);
    }

    /** Taps the list row that shows the text, as a finger on the row does. */
    private static Activity row(String text) throws Exception {
        View v = AppRun.find(text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        return AppRun.settle();
    }

    /** Job 19: an unpaid order is cancelled from its detail, whose reopening stays open, and bought again; a paid one is received. */
    @Test
    public void cancelReorderAndReceiveOrders() throws Exception {
        login();
        toCart("坚果", "山野盐焗腰果 500g");
        JSONObject unpaid = submit("0");
        mine();
        AppRun.click(R.id.ll_wait_pay);
        row("山野盐焗腰果 500g");
        AppRun.click(R.id.tv_qxdd);
        AppRun.click("确定");
        assertEquals("订单已取消", AppRun.toast());
        assertEquals(-1, unpaid.getIntValue("orderStatus"));
        AppRun.click("全部");
        assertTrue(AppRun.top() instanceof OrderCenterActivity);
        row("山野盐焗腰果 500g");
        Activity detail = AppRun.run(null, 2000);
        assertTrue(detail instanceof OrderDetailActivity);
        assertTrue(AppRun.texts(detail).contains("关闭交易"));
        assertTrue(AppRun.click("再次购买") instanceof ShopCartActivity);
        assertTrue(AppRun.texts(AppRun.top()).contains("山野盐焗腰果 500g"));

        JSONObject paid = submit(null);
        assertEquals(3, paid.getIntValue("orderStatus"));
        paid.put("payTime", paid.getLongValue("payTime") - 200_000); // the seller ships it a while later
        mine();
        AppRun.click(R.id.ll_received);
        Activity shipped = row("山野盐焗腰果 500g");
        assertTrue(AppRun.texts(shipped).toString(), AppRun.texts(shipped).contains("卖家已发货"));
        AppRun.click(R.id.tv_shou_huo);
        assertEquals(5, paid.getIntValue("orderStatus"));
        AppRun.click("已完成");
        assertTrue(AppRun.allTexts().contains("已收货"));
    }

    /** Job 20: a paid order not yet shipped gets a money refund; the refund list and its detail show it. */
    @Test
    public void moneyRefundListAndDetail() throws Exception {
        login();
        toCart("桃酥", "福满仓手工桃酥 1kg");
        JSONObject paid = submit(null);
        double balance = server.find("users", "userId", 10021).getDoubleValue("balance");
        AppRun.click("查看订单");
        AppRun.click("申请售后");
        assertTrue(AppRun.allTexts().contains("仅退款"));
        AppRun.type(R.id.et_problem, "不想要了");
        AppRun.click("下一步");
        assertEquals(-1, paid.getIntValue("orderStatus"));
        assertEquals(balance + 39.9, server.find("users", "userId", 10021).getDoubleValue("balance"), 0.001);
        assertTrue(AppRun.click(R.id.img_title_bar_back) instanceof TuiHuoActivity);
        Activity detail = clickIn("福满仓手工桃酥 1kg", "查看详情");
        assertTrue(detail instanceof RefundDetailActivity);
        List<String> texts = AppRun.texts(detail);
        assertTrue(texts.toString(), texts.contains(paid.getString("orderSn")) && texts.contains("¥ 39.90")
                && texts.contains("售后已完成"));
        assertEquals("39.9", AppRun.text(R.id.tv_return_balance)); // the balance part with its decimals
    }

    /** Job 34: my coupons show their use button, which lists the goods the coupon applies to. */
    @Test
    public void couponsListTheirGoods() throws Exception {
        login();
        mine();
        assertTrue(AppRun.click(R.id.rl_coupon) instanceof CouponActivity);
        List<String> texts = AppRun.allTexts();
        assertTrue(texts.toString(), texts.contains("满100可用") && texts.contains("满99可用") && texts.contains("去使用"));
        assertTrue(AppRun.click("去使用") instanceof CouponProductActivity);
        assertTrue(AppRun.allTexts().contains("福满仓手工桃酥 1kg"));

        mine();
        assertTrue(AppRun.click(R.id.rl_giftcart) instanceof GiftCartActivity);
        AppRun.type(R.id.edit_phone, "GIFT2025");
        AppRun.type(R.id.edit_code, "0000");
        AppRun.click("下一步");
        assertEquals("请输入正确的验证码", AppRun.toast());
        AppRun.type(R.id.edit_code, CaptchaUtils.getInstance().getCode()); // read off the picture
        AppRun.click("下一步");
        assertEquals("10021", server.find("couponCodes", "code", "GIFT2025").getString("usedBy"));
        assertTrue(AppRun.allTexts().toString(), AppRun.allTexts().contains("验证成功 1秒 后返回"));
    }

    /** Job 34: a long coupon list comes a page at a time as it is scrolled, each coupon once. */
    @Test
    public void aLongCouponListComesPageByPage() throws Exception {
        HealthJobsTest.server = server;
        JSONObject user = HealthJobsTest.newUser();
        JSONObject held = null;
        for (JSONObject c : server.rows("userCoupons", "userId", 10021)) {
            held = c.getIntValue("useStatus") == 0 ? c : held;
        }
        for (int i = 0; i < 12; i++) {
            JSONObject c = (JSONObject) held.clone();
            c.put("couponNumber", "C" + server.nextId());
            c.put("userId", user.get("userId"));
            server.table("userCoupons").add(c);
        }
        login(user.getString("account"));
        mine();
        Activity coupons = AppRun.click(R.id.rl_coupon);
        LRecyclerView list = AppRun.view(R.id.recycler_view);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.run(coupons, 2000);
        assertEquals(12, ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount());
    }

    /** Job 35: a product collected from its page shows in my favourites and the browsing history; both are emptied again. */
    @Test
    public void favouritesAndHistory() throws Exception {
        login();
        AppRun.click("搜索");
        AppRun.click("大米");
        AppRun.click("东北五常大米 5kg");
        AppRun.click(R.id.rl_to_collect);
        assertEquals("收藏成功", AppRun.toast());
        mine();
        assertTrue(AppRun.click(R.id.rl_collect) instanceof CollectActivity);
        assertTrue(AppRun.texts(AppRun.top()).contains("东北五常大米 5kg"));
        AppRun.click(R.id.tv_edit);
        AppRun.click(R.id.cb_all_select);
        AppRun.click(R.id.tv_delete);
        assertTrue(server.rows("collects", "userId", userId).isEmpty());
        mine();
        assertTrue(AppRun.click(R.id.rl_footprint) instanceof FootprintActivity);
        assertTrue(AppRun.texts(AppRun.top()).contains("东北五常大米 5kg"));
        AppRun.click(R.id.tv_edit);
        AppRun.click(R.id.cb_all_select);
        AppRun.click(R.id.tv_delete);
        assertEquals("删除成功", AppRun.toast());
        for (JSONObject h : server.rows("browseHis", "userId", userId)) {
            assertTrue(h.getIntValue("goodsId") != 105); // the shown rows are gone
        }
    }

    /** Job 21: a received good is reviewed with stars, words and a photo (stsAuth, then the OSS store); the review's detail shows it. */
    @Test
    public void reviewWithPhotoAndItsDetail() throws Exception {
        login();
        toCart("面粉", "江南小町面粉 2.5kg");
        JSONObject paid = submit(null);
        paid.put("payTime", paid.getLongValue("payTime") - 200_000); // shipped a while later
        paid.put("addTime", paid.getLongValue("addTime") - 86_400_000); // ordered the day before
        mine();
        AppRun.click(R.id.ll_received);
        row("江南小町面粉 2.5kg");
        AppRun.click(R.id.tv_shou_huo);
        mine();
        assertTrue(AppRun.click(R.id.ll_comment) instanceof CommentsActivity);
        clickIn("江南小町面粉 2.5kg", "评价");
        AppRun.type(R.id.et_comment, "很好");
        AppRun.click("发表评价");
        assertEquals("评论至少五个字", AppRun.toast());
        AppRun.click(R.id.cb_four);
        AppRun.type(R.id.et_comment, "酥脆香甜，家人都爱吃");
        AppRun.click("+");
        AppRun.click("从相册选择");
        pick(photo());
        assertTrue(AppRun.click("发表评价") instanceof CommentSucessActivity);
        JSONObject review = server.find("evaluations", "orderItemId", paid.getJSONArray("items").getJSONObject(0).get("itemId"));
        assertEquals(4, review.getIntValue("level"));
        assertEquals(1, review.getJSONArray("imgs").size());
        AppRun.back();
        AppRun.click("已评价\n1");
        Activity detail = AppRun.click("查看评价");
        assertTrue(detail instanceof CommentDetailsActivity);
        assertTrue(AppRun.texts(detail).contains("酥脆香甜，家人都爱吃"));
        assertEquals("购买时间：" + TimeUtils.getYearMonthDayHour2(paid.getLongValue("addTime")) + "  "
                + TimeUtils.getYearMonthDayHour3(paid.getLongValue("addTime")), AppRun.text(R.id.tv_order_time));
    }

    /** A small picture in the app's cache, as the system's picker would hand one. */
    private static java.io.File photo() throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "taosu.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The system picker's answer to the request (code 188) the review screen made. */
    private static void pick(java.io.File photo) throws Exception {
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(AppRun.top(), 188, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        AppRun.settle();
    }

    /** Jobs 19 and 20: a shipped order is tracked from its detail, received, and its goods sent back with the courier's data. */
    @Test
    public void trackReceiveAndReturnGoods() throws Exception {
        login();
        toCart("大米", "东北五常大米 5kg");
        JSONObject paid = submit(null);
        paid.put("payTime", paid.getLongValue("payTime") - 200_000); // shipped a while later
        mine();
        AppRun.click(R.id.ll_received);
        row("东北五常大米 5kg");
        assertTrue(AppRun.click(paid.getString("deliverySn")) instanceof TransportActivity);
        AppRun.back();
        AppRun.click("确认收货");
        mine();
        AppRun.click(R.id.tv_order_all);
        AppRun.click("已完成");
        row("东北五常大米 5kg");
        AppRun.click("申请售后");
        assertTrue(AppRun.allTexts().contains("退货退款"));
        AppRun.type(R.id.et_problem, "包装破损");
        assertTrue(AppRun.click("下一步") instanceof ReturnGoodsDeliveryActivity);
        assertTrue(AppRun.allTexts().contains("浙江省杭州市余杭区仓前街道文一西路1001号 五福退货仓"));
        AppRun.click("下一步");
        assertEquals("快递信息不能为空", AppRun.toast());
        AppRun.click(R.id.edit_delivery_company);
        AppRun.click("确定");
        AppRun.type(R.id.edit_delivery_id, "SF1234567890");
        AppRun.type(R.id.edit_delivery_name, "王小单");
        AppRun.type(R.id.edit_delivery_phone, "13800000021");
        assertTrue(AppRun.click("下一步") instanceof SubmitSucessActivity);
        JSONObject refund = server.find("refunds", "orderId", paid.get("orderId"));
        assertEquals("1", refund.getString("type"));
        assertEquals("SF1234567890", refund.getString("deliveryNo"));
        assertEquals(79.0, refund.getDoubleValue("amount"), 0.001);
        assertTrue(AppRun.click(R.id.img_title_bar_back) instanceof TuiHuoActivity);
        assertTrue(clickIn("东北五常大米 5kg", "查看详情") instanceof RefundDetailActivity);
        AppRun.find("申请售后中"); // the seller has not confirmed it yet
    }

    /** Job 19: a list refreshed after the login has lapsed asks for the login, and stops refreshing. */
    @Test
    public void aListRefreshedAfterTheLoginLapsedStopsRefreshing() throws Exception {
        login();
        mine();
        Activity centre = AppRun.click(R.id.tv_order_all);
        View list = null;
        for (Fragment f : ((OrderCenterActivity) centre).getSupportFragmentManager().getFragments()) {
            list = f instanceof AllOrderFragment ? f.getView().findViewById(R.id.frag_ptrsv) : list;
        }
        server.find("users", "userId", userId).put("token", "lapsed"); // logged in on another phone
        ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) list).setRefreshing();
        assertTrue(AppRun.settle() instanceof LoginActivity);
        assertEquals(View.GONE, line(list, "正在刷新...").getVisibility());
    }

    /** The order lists: a list whose first page was empty shows the orders that come later; a paid order waits to be shipped. */
    @Test
    public void listsShowOrdersAfterAnEmptyFirstPage() throws Exception {
        login("13800000022"); // a user of its own: no completed orders before this test
        toCart("桃酥", "福满仓手工桃酥 1kg");
        JSONObject paid = submit(null);
        mine();
        AppRun.click(R.id.tv_order_all); // the lists ask the server, which ships no order paid just now
        assertEquals(3, paid.getIntValue("orderStatus"));
        paid.put("payTime", paid.getLongValue("payTime") - 200_000); // shipped a while later
        mine();
        AppRun.click(R.id.ll_received); // the completed list loads beside it, empty
        AppRun.click("确认收货");
        assertEquals(5, paid.getIntValue("orderStatus"));
        AppRun.click("已完成");
        View completed = null;
        for (Fragment f : ((OrderCenterActivity) AppRun.top()).getSupportFragmentManager().getFragments()) {
            completed = f instanceof CompletedFragment ? f.getView().findViewById(R.id.frag_ptrsv) : completed;
        }
        assertTrue(shown(completed, "已收货") != null);
    }

    /** The view, or one inside it, that has the text, shown or not; null if none. */
    private static View line(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = line(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view, or one inside it, that is shown with the text; null if none. */
    private static View shown(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
