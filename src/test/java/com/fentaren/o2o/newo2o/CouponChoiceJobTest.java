/*
 * Drives the app through one checkout of a two-shop cart with a coupon, then checks both the
 * screens and the rows the in-process server keeps. The test clones a seeded user, address and
 * coupon under a new id, so the rows it changes and later looks up are its own. It then logs in
 * from the cart tab, adds two products by search, and sets a note per shop and a delivery time on
 * the first shop. After that it picks the coupon and submits. The helpers `shown` and `text` walk
 * the top window's view tree, so that repeated per-shop views are told apart by their order.
 */
package com.fentaren.o2o.newo2o;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.CouponUsableActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing a coupon for a cart order of two shops (job 16), as a copy of the order-test buyer with its own nut coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponChoiceJobTest {

    /**
     * Started once for the whole class in `startServer`, before any test runs, and read by the
     * `copy` helper as well as by the assertions.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @Test
    public void aNutCouponOverTwoShopsComesOffTheOrder() throws Exception {
        // The account number is derived from the id, e.g. id 42 gives "13700000042". The same
        // string serves as account and mobile, and it is what the login form is given.
        long id = server.nextId();
        String account = String.valueOf(13700000000L + id);
        // `fluentPut` returns the row, so the fields chain; `score` is reset to 0 on the copied
        // user.
        copy("users", "userId", 10002, id).fluentPut("loginId", "L" + id).fluentPut("account", account).fluentPut("mobile", account)
                .put("score", 0);
        // The copy first gets this user's id through `copy`, then its own `addressId`, so it does
        // not share the seeded row's key.
        copy("addresses", "addressId", 501, id).put("addressId", server.nextId());
        // The order and the coupon are later looked up by this number, so it must differ from the
        // seeded coupon's.
        copy("userCoupons", "couponNumber", "CP10002-2", id).put("couponNumber", "CP" + id);
        UserSessionUtil.loginOut();
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 3000);
        AppRun.tab(2);
        AppRun.type(R.id.associate_email_input, account);
        AppRun.type(R.id.edit_password, "123456");
        AppRun.run(AppRun.click(R.id.btn_login), 1500);
        // The two products come from two shops, so the confirmation screen lists two shop blocks,
        // each with its own note and delivery row.
        addToCart("腰果", "山野盐焗腰果 500g", 2);
        addToCart("桃酥", "福满仓手工桃酥 1kg", 1);
        AppRun.tab(2);
        AppRun.click(R.id.rl_settlement_or_delet);
        // each shop its own note, the first one delivery on workdays; both kept through the coupon's settlement
        List<View> notes = shown(R.id.et_otherInfo);
        // Each note is focused before its text is set, as typing into it would do.
        notes.get(0).requestFocus();
        ((EditText) notes.get(0)).setText("第一家的留言");
        notes.get(1).requestFocus();
        ((EditText) notes.get(1)).setText("第二家的留言");
        // Only the first shop's delivery row is changed; the second keeps its default, which is
        // checked below.
        AppRun.click(shown(R.id.rl_distribution).get(0));
        AppRun.click("工作日送货");
        AppRun.click("确定");
        assertTrue(AppRun.click(R.id.rl_coupon) instanceof CouponUsableActivity);
        // Selects the coupon listed, which is the one copied for this user.
        AppRun.click(R.id.iv_select);
        AppRun.click("确定");
        assertEquals("优惠 15元", AppRun.text(R.id.tv_coupon_tips));
        assertEquals("¥15.00", AppRun.text(R.id.tv_used_coupon));
        // The notes and delivery times are read again after returning from the coupon screen, to
        // show they survived its settlement.
        assertEquals("第一家的留言", text(R.id.et_otherInfo, 0));
        assertEquals("第二家的留言", text(R.id.et_otherInfo, 1));
        assertEquals("工作日送货", text(R.id.tv_show_text_distribution_time, 0));
        assertEquals("不限送货时间", text(R.id.tv_show_text_distribution_time, 1));
        assertTrue(AppRun.click(R.id.rl_submit_order) instanceof PayActivity);
        JSONObject order = server.find("orders", "couponNumber", "CP" + id);
        assertEquals("山野优品专营店", order.getString("supplierName"));
        // The coupon's order is the nut shop's, and its discount matches the 15 shown on screen.
        assertEquals(15, order.getDoubleValue("discountTotalPrice"), 0.001);
        assertEquals(1, server.find("userCoupons", "couponNumber", "CP" + id).getIntValue("useStatus"));
        // The workday choice is stored as 1 and the unrestricted default as 0; each order is found
        // by its own note.
        assertEquals(1, server.find("orders", "remark", "第一家的留言").getIntValue("deliveryTime"));
        assertEquals(0, server.find("orders", "remark", "第二家的留言").getIntValue("deliveryTime"));
    }

    /** The shown views of the id on the top screen, top to bottom (one a shop in the order's list). */
    private static List<View> shown(int id) {
        // Views are collected from the top activity's decor view, so only that screen's views are
        // counted.
        List<View> out = new ArrayList<>();
        collect(AppRun.top().getWindow().getDecorView(), id, out);
        return out;
    }

    private static String text(int id, int index) {
        // The index follows the order in which `collect` finds the views; an index past the last
        // shown view throws.
        return ((TextView) shown(id).get(index)).getText().toString();
    }

    /**
     * A pre-order depth-first walk that adds a view before its children. It returns at once for a
     * view that is not shown, so nothing under a hidden parent is counted.
     */
    private static void collect(View v, int id, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        // The `instanceof` test is part of the loop condition, so a view that is not a group runs
        // no iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Adds a copy of the row to the server's state, owned by the user of that id. */
    private static JSONObject copy(String table, String field, Object value, long userId) {
        // `clone` gives a separate top-level map, so the puts that follow leave the seeded row's
        // own fields as they were.
        JSONObject row = (JSONObject) server.find(table, field, value).clone();
        row.put("userId", userId);
        // The same object is added to the table and returned, so the callers' later puts change
        // the stored row.
        server.table(table).add(row);
        return row;
    }

    private static void addToCart(String key, String name, int number) throws Exception {
        AppRun.click("搜索");
        AppRun.type(R.id.et_search, key);
        AppRun.click(R.id.tv_search);
        AppRun.click(name);
        AppRun.click("加入购物车");
        // Taps plus `number - 1` times: none for 1 and once for 2.
        for (int i = 1; i < number; i++) {
            AppRun.click(R.id.ib_add);
        }
        AppRun.click(R.id.btn_add_cart);
        // Goes back until the main screen is on top, so the next search or tab switch starts from
        // there.
        while (!(AppRun.top() instanceof MainActivity)) {
            AppRun.back();
        }
    }

}
