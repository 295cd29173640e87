package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYcardsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KangYangCardOrderDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.PdfActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.UploadChargeSucActivity;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22, 23, 26: health cards bought, uploaded and managed; medical-exam cards booked. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /** A user of this test alone (a copy of the seeded one) with a default address; returns its row. */
    static JSONObject newUser() {
        JSONObject u = (JSONObject) server.find("users", "userId", 10001).clone();
        long id = server.nextId();
        String mobile = "139" + String.format("%08d", id);
        u.put("userId", id);
        u.put("account", mobile);
        u.put("mobile", mobile);
        u.put("memberCode", String.valueOf(id));
        server.table("users").add(u);
        JSONObject a = new JSONObject(true);
        a.put("addressId", server.nextId());
        a.put("userId", id);
        a.put("deliveryName", "张三");
        a.put("mobile", mobile);
        a.put("provinceName", "广东省");
        a.put("cityName", "广州市");
        a.put("districtName", "天河区");
        a.put("address", "体育西路1号");
        a.put("detailAddress", "广东省广州市天河区体育西路1号");
        a.put("isForeign", "0");
        a.put("isDefault", 1);
        server.table("addresses").add(a);
        return u;
    }

    /** Gives the user a card of the goods (not activated yet); returns its row. */
    static JSONObject newCard(JSONObject u, int goodsId) {
        JSONObject c = (JSONObject) server.find("healthCards", "id", 1).clone();
        c.put("id", server.nextId());
        c.put("userId", u.get("userId"));
        c.put("goodsId", goodsId);
        c.put("cardNo", "8801" + goodsId + String.format("%09d", c.getLongValue("id")));
        server.table("healthCards").add(c);
        return c;
    }

    /** Taps 获取验证码 and types the code the server sent to the account. */
    static void typeCode(String account, int field) throws Exception {
        AppRun.click("获取验证码");
        AppRun.type(field, server.find("codes", "account", account).getString("code"));
    }

    /** Opens the app, logs the user in from the cart tab and shows the mine tab. */
    static Activity login(JSONObject u) throws Exception {
        UserSessionUtil.loginOut(); // the app's session outlives a test's activities
        Activity main = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 3000);
        AppRun.click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
        AppRun.type(R.id.associate_email_input, u.getString("account"));
        AppRun.type(R.id.edit_password, "123456");
        AppRun.click(R.id.btn_login);
        main = AppRun.run(null, 1500);
        return AppRun.click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3));
    }

    /** Starts a screen as its caller does (no extras) and lets it load. */
    static Activity start(Class<? extends Activity> screen) throws Exception {
        AppRun.top().startActivity(new Intent(AppRun.top(), screen));
        return AppRun.run(null, 2000);
    }

    /** The system picker answers the pending pick with a small image (the stand-in copies it). */
    static void pickImage() throws Exception {
        File f = new File(AppRun.top().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        shadowOf(AppRun.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        AppRun.settle();
    }

    /** A new user agrees to the silver card's terms and submits its order. */
    private static JSONObject orderASilverCard() throws Exception {
        JSONObject u = newUser();
        login(u);
        start(KangYangCardActivity.class);
        AppRun.click(R.id.iv_shop_now);
        AppRun.click("同意");
        AppRun.click("提交");
        return u;
    }

    static List<JSONObject> cardOrders(JSONObject u) {
        return server.rows("cardOrders", "userId", u.get("userId"));
    }

    /** Job 22: buy a silver card, upload the transfer receipt, see the order in its detail and the order centre. */
    @Test
    public void buyAHealthCardAndUploadItsReceipt() throws Exception {
        JSONObject u = orderASilverCard();
        AppRun.click("上传汇款凭证");
        AppRun.click(R.id.tv_submit);
        assertEquals("请选择要上传的汇款凭证", AppRun.toast());
        AppRun.click("+");
        pickImage();
        assertTrue(AppRun.click(R.id.tv_submit) instanceof UploadChargeSucActivity);
        JSONObject order = cardOrders(u).get(0);
        assertEquals(3, order.getIntValue("orderStatus"));
        assertEquals(1, order.getJSONArray("urlList").size());
        assertTrue(AppRun.click("订单详情") instanceof KangYangCardOrderDetailActivity);
        AppRun.find("凭证已上传");
        AppRun.find("订单编号：" + order.getString("orderSn"));
        assertFalse(AppRun.allTexts().contains("取消订单") || AppRun.allTexts().contains("去评价"));
    }

    /** Job 22: a card is not ordered before its terms are agreed to. */
    @Test
    public void aHealthCardIsNotOrderedWithoutAgreeingToItsTerms() throws Exception {
        JSONObject u = newUser();
        login(u);
        start(KangYangCardActivity.class);
        AppRun.click(R.id.iv_shop_now);
        AppRun.click("提交");
        assertEquals("请先阅读并同意康养卡用户协议", AppRun.toast());
        assertTrue(cardOrders(u).isEmpty());
    }

    /** Job 22: a card order waiting for its receipt is cancelled from the order centre's detail. */
    @Test
    public void cancelAHealthCardOrderFromTheOrderCentre() throws Exception {
        JSONObject u = orderASilverCard();
        AppRun.back();
        AppRun.back();
        AppRun.back();
        AppRun.click(R.id.tv_order_all);
        AppRun.find("待上传凭证");
        assertTrue(AppRun.item("康养银卡") instanceof KangYangCardOrderDetailActivity);
        AppRun.click("取消订单");
        AppRun.click("确定"); // the detail closes and the order centre shows the order cancelled
        AppRun.find("已取消");
        assertEquals(-1, cardOrders(u).get(0).getIntValue("orderStatus"));
    }

    /** Job 22: when the goods order above it is cancelled, the card order's row offers none of that order's buttons. */
    @Test
    public void aCardOrderTakingAGoodsOrdersRowShowsOnlyItsButtons() throws Exception {
        JSONObject u = orderASilverCard();
        JSONObject goods = JSONObject.parseObject("{\"orderStatus\":0,\"orderType\":0,\"orderSource\":1,\"refundStatus\":0,"
                + "\"isVirtual\":0,\"saleType\":\"0\",\"supplierName\":\"康养健康馆\",\"totalPrice\":10,\"couponNumber\":\"\",\"items\":[]}");
        goods.put("orderId", server.nextId());
        goods.put("userId", u.get("userId"));
        goods.put("addTime", System.currentTimeMillis() + 1000); // a newer unpaid goods order, listed above
        server.table("orders").add(goods);
        AppRun.back();
        AppRun.back();
        AppRun.back();
        AppRun.click(R.id.ll_wait_pay);
        View row = AppRun.find("未付款");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        AppRun.click(row.findViewById(R.id.tv_qxdd));
        AppRun.click("确定"); // the unpaid list reloads: the card order now fills the cancelled order's row
        AppRun.find("待上传凭证");
        assertFalse(AppRun.allTexts().contains("去付款"));
    }

    /** Job 23: activate a card (with the code sent to the phone), then see it activated and in the history. */
    @Test
    public void activateAHealthCardAndSeeItsHistory() throws Exception {
        JSONObject u = newUser();
        JSONObject card = newCard(u, 202);
        login(u);
        AppRun.click(R.id.rl_kycard);
        AppRun.click("激活");
        AppRun.click("确认激活");
        assertEquals("请输入姓名", AppRun.toast());
        AppRun.type(R.id.et_real_name, "张三");
        AppRun.type(R.id.et_idcard, "440106199001011234");
        AppRun.type(R.id.et_mobile, u.getString("mobile"));
        typeCode(u.getString("mobile"), R.id.et_input_code);
        AppRun.click("确认激活");
        AppRun.find("已发放年度体检卡2张");
        assertTrue(AppRun.click("确定") instanceof KYcardsActivity);
        AppRun.find("已激活");
        assertEquals(1, card.getIntValue("status"));
        assertEquals(2, server.rows("medicalCards", "userId", u.get("userId")).size());
        AppRun.click("明细");
        AppRun.find("激活康养金卡");
    }

    /**
     * Job 23: activate the card scrolled to, give a new card to another account, and upgrade another one up to its
     * uploaded receipt; the list reloads after each.
     */
    @Test
    public void giveOneHealthCardAndUpgradeAnother() throws Exception {
        JSONObject u = newUser();
        JSONObject to = newUser();
        JSONObject upgraded = newCard(u, 202);
        JSONObject given = newCard(u, 201);
        JSONObject activated = newCard(u, 203); // listed last: its 激活 is the one found, then the given card's 赠送
        login(u);
        AppRun.click(R.id.rl_kycard);
        RecyclerView list = AppRun.view(R.id.lrcyc_cards_list);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.settle();
        AppRun.click("激活");
        AppRun.type(R.id.et_real_name, "张三");
        AppRun.type(R.id.et_idcard, "440106199001011234");
        AppRun.type(R.id.et_mobile, u.getString("mobile"));
        typeCode(u.getString("mobile"), R.id.et_input_code);
        AppRun.click("确认激活");
        assertTrue(AppRun.click("确定") instanceof KYcardsActivity);
        assertEquals(1, activated.getIntValue("status"));
        AppRun.find("已激活");
        AppRun.click("赠送");
        AppRun.click("确认转赠");
        assertEquals("请输入受赠人账号", AppRun.toast());
        AppRun.type(R.id.et_receive_handsel_account, to.getString("account"));
        typeCode(u.getString("mobile"), R.id.et_input_code);
        AppRun.click("确认转赠");
        assertEquals("转赠成功", AppRun.toast());
        assertEquals(to.getString("userId"), given.getString("userId"));
        AppRun.find("赠送康养银卡给" + to.getString("account").substring(0, 3) + "****" + to.getString("account").substring(7));
        AppRun.back(); // from the history the give opened, back to the cards
        AppRun.click("升级");
        AppRun.click(R.id.iv_select);
        typeCode(u.getString("mobile"), R.id.et_input_code);
        AppRun.click("提交");
        AppRun.click("+");
        pickImage();
        AppRun.click(R.id.tv_submit);
        assertEquals(3, upgraded.getIntValue("status"));
        JSONObject order = server.rows("cardHistory", "cardId", upgraded.get("id")).get(0);
        assertEquals("康养金卡升级为康养钻石卡", order.getString("content"));
        assertEquals(3, order.getIntValue("status"));
        AppRun.back();
        AppRun.find("升级中");
    }

    /** Job 23: the card's contract opens as a PDF the server serves, its page drawn by the viewer. */
    @Test
    public void openACardsContract() throws Exception {
        JSONObject u = newUser();
        newCard(u, 203);
        login(u);
        AppRun.click(R.id.rl_kycard);
        AppRun.click(R.id.iv_card); // the card's items, numbered from the card's number
        assertEquals(3, ((RecyclerView) AppRun.view(R.id.lrcyc_cards_list)).getAdapter().getItemCount() - 2);
        AppRun.back();
        assertTrue(AppRun.click("康养钻石卡服务协议") instanceof PdfActivity);
        AppRun.run(null, 3000);
        AppRun.find("康养钻石卡服务协议");
        ListView pages = AppRun.view(R.id.pdf_view);
        assertEquals(1, pages.getAdapter().getCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getAdapter().getView(0, null, pages)).getDrawable()).getBitmap();
        int dark = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                dark += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
    }

    /** Job 26: book the appointment of a medical-exam card: a centre, a day and hour, the holder and the code. */
    @Test
    public void bookAMedicalExamCard() throws Exception {
        JSONObject u = newUser();
        JSONObject card = (JSONObject) server.find("medicalCards", "id", 1).clone();
        card.put("id", server.nextId());
        card.put("userId", u.get("userId"));
        server.table("medicalCards").add(card);
        login(u);
        AppRun.click(R.id.rl_tjcard);
        AppRun.find("可使用(1)");
        AppRun.click("去预约");
        AppRun.click("确认预约");
        assertEquals("请输入预约人姓名", AppRun.toast());
        AppRun.type(R.id.et_real_name, "李四");
        AppRun.type(R.id.et_idcard, "11010519491231002X");
        AppRun.type(R.id.et_mobile, u.getString("mobile"));
        AppRun.click("选择体检机构");
        AppRun.click("康养体检中心（海珠店）");
        AppRun.click("确定");
        AppRun.click("选择时间");
        AppRun.click("下午 14:00-15:00");
        AppRun.click("确定");
        typeCode(u.getString("mobile"), R.id.et_input_code);
        AppRun.click("确认预约");
        assertEquals("你已成功预约", AppRun.toast());
        assertEquals(1, card.getIntValue("status"));
        assertEquals("康养体检中心（海珠店）", card.getString("facilityName"));
        assertEquals("李四", card.getString("holderName"));
        AppRun.find("预约中(1)");
    }

    /** The card rules: a wrong code activates nothing, a card can't be given to its owner, the highest card has no upgrade. */
    @Test
    public void cardRules() throws Exception {
        JSONObject u = newUser();
        JSONObject card = newCard(u, 203);
        login(u);
        AppRun.click(R.id.rl_kycard);
        assertFalse(AppRun.allTexts().contains("升级"));
        AppRun.click("赠送");
        AppRun.type(R.id.et_receive_handsel_account, u.getString("account"));
        typeCode(u.getString("mobile"), R.id.et_input_code);
        AppRun.click("确认转赠");
        assertEquals("受赠人账号不存在", AppRun.toast());
        AppRun.back();
        AppRun.click("激活");
        AppRun.type(R.id.et_real_name, "张三");
        AppRun.type(R.id.et_idcard, "440106199001011234");
        AppRun.type(R.id.et_mobile, u.getString("mobile"));
        AppRun.click("获取验证码");
        AppRun.type(R.id.et_input_code, "000000".equals(server.find("codes", "account", u.getString("mobile")).getString("code")) ? "111111" : "000000");
        AppRun.click("确认激活");
        assertEquals("验证码错误", AppRun.toast());
        assertEquals(0, card.getIntValue("status"));
        assertEquals(u.getString("userId"), card.getString("userId"));
    }
}
