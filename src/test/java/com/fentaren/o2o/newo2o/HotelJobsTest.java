package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.CreditCardActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KYHPayActivity;
import com.fentaren.o2o.newo2o.module.home.customView.DateBean;
import com.fentaren.o2o.newo2o.module.mine.activity.KYHrefundDetailActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.AuthenticateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 24, 25, 27: apartments booked and their orders managed; the credit-card application. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HealthJobsTest.server = AppRun.startServer(); // its helpers make users, log in and pick images
    }

    /** Job 27: a verified user applies with an agent's phone: a wrong one is refused, a known one opens the bank's page. */
    @Test
    public void applyForACreditCard() throws Exception {
        JSONObject u = HealthJobsTest.newUser();
        u.put("realNameAuditStatus", "2");
        JSONObject agent = HealthJobsTest.newUser();
        HealthJobsTest.login(u);
        String link = server.base() + "/creditcard/apply.html";
        AppRun.top().startActivity(new Intent(AppRun.top(), CreditCardActivity.class).putExtra("link", link));
        AppRun.run(null, 1500);
        AppRun.type(R.id.et_phone, "13700000000");
        AppRun.click("立即申请");
        assertEquals("请输入正确的代理人手机号", AppRun.toast());
        AppRun.type(R.id.et_phone, agent.getString("account"));
        Activity top = AppRun.click("立即申请");
        assertTrue(top instanceof BrowserActivity);
        assertEquals(link, top.getIntent().getStringExtra("url"));
    }

    /** From the home grid, books rooms of the room type up to the pay screen: tonight, or (nights > 0) that many nights from the day after tomorrow, chosen in the room's date dialog. */
    static Activity book(String room, int nights, int rooms) throws Exception {
        while (!(AppRun.top() instanceof MainActivity)) {
            AppRun.back();
        }
        AppRun.tab(0);
        AppRun.run(null, 1500);
        AppRun.click("康养公寓");
        AppRun.run(null, 1500);
        AppRun.click(room);
        if (nights > 0) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, 2);
            AppRun.click(R.id.rl_time);
            pickDay(day);
            day.add(Calendar.DAY_OF_MONTH, nights);
            pickDay(day);
            AppRun.click("确定（共" + nights + "晚）");
            assertEquals("共" + nights + "晚", AppRun.text(R.id.tv_date));
        }
        AppRun.click("立即购买");
        if (rooms > 1) {
            AppRun.click(R.id.tv_room);
            AppRun.click(String.valueOf(rooms));
        }
        AppRun.click("提交");
        assertEquals("请填写入住人信息", AppRun.toast());
        RecyclerView guests = AppRun.view(R.id.rv_room_person);
        for (int i = 0; i < rooms; i++) {
            ((EditText) guests.getChildAt(i).findViewById(R.id.et_room_person_name)).setText(GUESTS[i]);
        }
        AppRun.type(R.id.et_phone, "13900000000");
        return AppRun.click("提交");
    }

    static final String[] GUESTS = {"张三", "李四"};

    static Activity book(String room, int nights) throws Exception {
        return book(room, nights, 1);
    }

    /** Taps the day's cell in the open calendar: past the headers of the months before it and the blanks before its 1st. */
    static void pickDay(Calendar day) throws Exception {
        RecyclerView list = AppRun.view(R.id.recyclerView);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int months = (day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - Calendar.getInstance().get(Calendar.MONTH);
        int p = -1;
        for (int headers = 0; headers <= months; ) {
            headers += list.getAdapter().getItemViewType(++p) == DateBean.item_type_month ? 1 : 0;
        }
        p += first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH);
        list.scrollToPosition(p);
        AppRun.settle();
        View cell = list.findViewHolderForAdapterPosition(p).itemView;
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), ((TextView) cell.findViewById(R.id.tv_day)).getText().toString());
        AppRun.click(cell);
    }

    /** On the pay screen: the balance, preselected where the fudou don't cover the order, pays the whole order. */
    static void payFromTheBalance() throws Exception {
        assertTrue(AppRun.view(R.id.iv_yue).isSelected());
        AppRun.run(null, 1500);
        AppRun.click(R.id.tv_pay);
        AppRun.view(R.id.rl_pay_sucess);
    }

    static List<JSONObject> orders(JSONObject u) {
        return server.rows("hotelOrders", "userId", u.get("userId"));
    }

    /** Job 24: from the home grid, book two rooms for two nights from the day after tomorrow and pay them from the balance of a copy of the apartment user. */
    @Test
    public void bookTwoApartmentRoomsAndPayFromTheBalance() throws Exception {
        JSONObject u = HealthJobsTest.newUser();
        u.put("balance", server.find("users", "userId", 10025).get("balance"));
        HealthJobsTest.login(u);
        assertTrue(book("海景大床房", 2, 2) instanceof KYHPayActivity);
        payFromTheBalance();
        JSONObject order = orders(u).get(0);
        assertEquals(2, order.getIntValue("orderStatus"));
        assertEquals(2, order.getIntValue("rooms"));
        assertEquals("张三，李四", order.getString("liveName"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(2, order.getIntValue("days"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                new SimpleDateFormat("yyyy-MM-dd").format(order.getLongValue("liveDate")));
        double nights = 0;
        for (int i = 0; i < 2; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            nights += weekday == Calendar.FRIDAY || weekday == Calendar.SATURDAY ? 459 : 399;
        }
        assertEquals(2 * nights, order.getDoubleValue("amountPrice"), 0.001);
        assertEquals(2000 - 2 * nights, u.getDoubleValue("balance"), 0.001);
    }

    /** Job 24: at the cashier the preselected balance tapped off leaves nothing to pay with; a part of it typed with three decimals is split with WeChat. */
    @Test
    public void tapTheBalanceOffThenSplitAPartOfItWithWeChat() throws Exception {
        HealthJobsTest.login(HealthJobsTest.newUser());
        book("园景双床房", 0);
        AppRun.run(null, 1500);
        AppRun.click(R.id.iv_yue);
        assertFalse(AppRun.view(R.id.tv_pay).isEnabled());
        AppRun.click(R.id.iv_yue);
        AppRun.type(R.id.et_input_yue, "100.555");
        AppRun.run(null, 1500);
        AppRun.click(R.id.iv_weixin_select);
        assertTrue(AppRun.view(R.id.tv_pay).isEnabled());
    }

    /** Job 25: a paid night two days ahead is refunded, its refund detail read, and the refund withdrawn. */
    @Test
    public void refundAnApartmentOrderThenWithdrawTheRefund() throws Exception {
        JSONObject u = HealthJobsTest.newUser();
        HealthJobsTest.login(u);
        book("园景双床房", 1);
        payFromTheBalance();
        AppRun.click("查看订单");
        AppRun.item("园景双床房");
        AppRun.click("申请退款");
        AppRun.type(R.id.et_problem, "行程有变");
        AppRun.click("下一步");
        JSONObject order = orders(u).get(0);
        assertEquals(1, order.getIntValue("refundStatus"));
        assertEquals("行程有变", order.getString("refundNotice"));
        AppRun.click("下一步"); // back to the order centre
        AppRun.item("园景双床房");
        AppRun.find("退款申请中");
        assertTrue(AppRun.click("退款详情") instanceof KYHrefundDetailActivity);
        AppRun.find("申请售后中");
        AppRun.back(); // the order detail closed when the refund detail opened
        AppRun.item("园景双床房");
        AppRun.click("取消退款");
        AppRun.find("退款取消");
        assertEquals(4, order.getIntValue("refundStatus"));
    }

    /** Job 25: two orders left unpaid at the cashier: one is paid later from its detail, the other cancelled. */
    @Test
    public void payOneUnpaidApartmentOrderAndCancelAnother() throws Exception {
        JSONObject u = HealthJobsTest.newUser();
        HealthJobsTest.login(u);
        book("湖景套房", 0);
        AppRun.back();
        AppRun.click("确认离开");
        AppRun.back();
        book("海景大床房", 0);
        AppRun.back();
        AppRun.click("确认离开");
        AppRun.click("待付款");
        AppRun.item("湖景套房");
        AppRun.click("支付");
        payFromTheBalance();
        AppRun.click("查看订单");
        AppRun.item("海景大床房");
        AppRun.click("取消订单");
        AppRun.click("确定");
        List<JSONObject> orders = orders(u);
        assertEquals("湖景套房", orders.get(0).getString("roomType"));
        assertEquals(2, orders.get(0).getIntValue("orderStatus"));
        assertEquals(-1, orders.get(1).getIntValue("orderStatus"));
    }

    /** Job 25: the apartment user reviews the finished stay of the seed from the order centre. */
    @Test
    public void reviewAFinishedApartmentStay() throws Exception {
        HealthJobsTest.login(server.find("users", "userId", 10025));
        AppRun.click("康养订单");
        AppRun.find("已离店");
        AppRun.click("去评价");
        AppRun.type(R.id.et_comment, "房间干净，推窗见花园。");
        AppRun.click(R.id.cb_five);
        AppRun.click(R.id.btn_commit_comment);
        AppRun.find("评价成功");
        JSONObject order = server.find("hotelOrders", "id", 801);
        assertEquals(1, order.getIntValue("remarkStatus"));
        List<JSONObject> reviews = server.rows("roomEvaluations", "goodsId", order.get("roomId"));
        JSONObject review = reviews.get(reviews.size() - 1);
        assertEquals("房间干净，推窗见花园。", review.getString("context"));
        assertEquals(5, review.getIntValue("level"));
    }

    /** The rules: no refund once check-in is less than a day away; an unverified user is sent to verify before applying for a card. */
    @Test
    public void refundTooLateAndCreditCardBeforeVerifying() throws Exception {
        JSONObject u = HealthJobsTest.newUser();
        HealthJobsTest.login(u);
        book("湖景套房", 0);
        payFromTheBalance();
        AppRun.click("查看订单");
        AppRun.item("湖景套房");
        AppRun.click("申请退款");
        assertEquals("已超过退款时间", AppRun.toast()); // the code's own message for the refusal
        assertEquals(0, orders(u).get(0).getIntValue("refundStatus"));
        AppRun.top().startActivity(new Intent(AppRun.top(), CreditCardActivity.class).putExtra("link", server.base() + "/creditcard/apply.html"));
        AppRun.run(null, 1500);
        assertTrue(AppRun.click("立即申请") instanceof AuthenticateActivity);
    }
}
