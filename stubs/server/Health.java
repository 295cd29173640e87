// Replacement of the app's HTTP server: the Health paths (KangYang health cards: catalogue, card orders paid by bank
// transfer with an uploaded receipt, owned cards and their upgrades; medical-exam cards and their appointments).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Health {

    private static final String CARD = "/goodsCenter/app/healthcard/v1/";
    private static final String CARD_ORDER = "/tradeCenter/healthCardOrder/v1/";
    private static final String MEDICAL = "/goodsCenter/app/medicalcard/v1/";

    static void register(AppServer s) {
        // the card goods are goods too: product details and "buy again" find them there
        s.table("goods").addAll(s.table("cardGoods"));
        // each card's contract (seeded as a path of this server) is a one-page PDF made from the card's row
        for (Object o : s.table("cardGoods")) {
            JSONObject g = (JSONObject) o;
            s.on("GET", g.getString("contractUrl"), r -> new AppServer.Raw(contract(g)));
        }
        s.on("GET", CARD + "list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.table("cardGoods")) {
                JSONObject g = (JSONObject) o;
                JSONObject sku = g.getJSONArray("sku").getJSONObject(0);
                JSONObject b = new JSONObject(true);
                b.put("id", g.get("goodsId"));
                b.put("name", g.get("name"));
                b.put("img", g.get("img"));
                b.put("description", g.get("introduction"));
                b.put("goodsTypeId", g.get("goodsTypeId"));
                b.put("tagName", g.get("tagName"));
                b.put("tagUrl", "");
                b.put("dealNum", sku.getString("bought"));
                b.put("skuTitle", sku.get("skuTitle"));
                b.put("skuNumber", sku.get("skuNumber"));
                b.put("supplierName", g.get("supplierName"));
                b.put("supplierId", g.get("supplierId"));
                rows.add(b);
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", CARD + "getAgentOptional", r -> s.db.getJSONObject("healthCardConfig").getString("agentRequired"));
        s.on("GET", CARD_ORDER + "okBeans/states", r -> s.db.getJSONObject("healthCardConfig"));
        s.on("GET", CARD_ORDER + "getHqdaBankCard", r -> {
            r.needUser();
            return s.table("bankCards");
        });
        // card orders: 2 receipt to upload, 3 receipt uploaded (in review), 4 refused, 5 passed, -1 cancelled
        s.on("POST", CARD_ORDER + "generateOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject g = cardGoods(s, r.need("goodsId"));
            String agent = r.str("agentAccount");
            if ("1".equals(s.db.getJSONObject("healthCardConfig").getString("agentRequired")) && agent.isEmpty()
                    || !agent.isEmpty() && Accounts.byAccount(s, agent) == null) {
                throw new Fail(10001, "推荐人账号不存在");
            }
            JSONObject sku = g.getJSONArray("sku").getJSONObject(0);
            for (Object o : g.getJSONArray("sku")) {
                sku = ((JSONObject) o).getString("skuNumber").equals(r.str("skuNumber")) ? (JSONObject) o : sku;
            }
            int number = Math.max(1, r.num("number", 1));
            long id = s.nextId();
            JSONObject o = ship(s, r.str("addressId"));
            o.put("id", id);
            o.put("userId", u.get("userId"));
            o.put("orderSn", "KY" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + id);
            o.put("orderStatus", 2);
            o.put("addTime", String.valueOf(System.currentTimeMillis()));
            o.put("goodsId", g.get("goodsId"));
            o.put("goodsItemId", String.valueOf(id));
            o.put("goodsName", g.get("name"));
            o.put("img", g.get("img"));
            o.put("skuNumber", sku.get("skuNumber"));
            o.put("skuTitle", sku.get("skuTitle"));
            o.put("number", number);
            o.put("goodsTotalPrice", money(sku.getDoubleValue("currentPrice") * number));
            o.put("supplierName", g.get("supplierName"));
            o.put("supplierMobile", g.get("supplierMobile"));
            o.put("agentAccount", agent);
            o.put("balance", "0");
            o.put("okBean", "0");
            o.put("urlList", new JSONArray());
            o.put("cardNo", "");
            o.put("remark", "");
            o.put("remarkStatus", "0");
            s.table("cardOrders").add(o);
            JSONObject d = new JSONObject(true);
            d.put("orderId", id);
            d.put("orderNo", o.get("orderSn"));
            d.put("addTime", o.get("addTime"));
            d.put("totalPrice", o.get("goodsTotalPrice"));
            return d;
        });
        s.on("POST", CARD_ORDER + "uploadReceipt", r -> receipt(r, own(s, r, "cardOrders", r.need("orderId")), "orderStatus"));
        s.on("POST", CARD_ORDER + "uploadUpOrderReceipt", r -> {
            JSONObject h = own(s, r, "cardHistory", r.need("orderId"));
            receipt(r, h, "status");
            s.find("healthCards", "id", h.get("cardId")).put("status", 3);
            return null;
        });
        s.on("GET", CARD_ORDER + "orderDetail", r -> own(s, r, "cardOrders", r.need("orderId")));
        s.on("POST", CARD_ORDER + "cancelOrder", r -> {
            JSONObject o = own(s, r, "cardOrders", r.need("orderId"));
            if (o.getIntValue("orderStatus") != 2) {
                throw new Fail(70504, "订单状态已变更，不能取消");
            }
            o.put("orderStatus", -1);
            return null;
        });
        // owned cards: status 0 not activated, 1 activated, 2 upgrade order waiting for its receipt, 3 upgrade in review
        s.on("GET", CARD + "cardList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.rows("healthCards", "userId", r.needUser().get("userId"))) {
                JSONObject g = cardGoods(s, c.getString("goodsId"));
                JSONObject b = (JSONObject) c.clone();
                for (String k : new String[]{"name", "img", "rgb", "cardDesc", "contractName"}) {
                    b.put(k, g.get(k));
                }
                b.put("contractUrl", "http://" + r.exchange.getRequestHeaders().getFirst("Host") + g.getString("contractUrl"));
                b.put("isHighest", upgrades(s, g).isEmpty() ? 1 : 0);
                rows.add(b);
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", CARD + "item/list", r -> {
            JSONObject c = own(s, r, "healthCards", r.need("id"));
            JSONArray items = cardGoods(s, c.getString("goodsId")).getJSONArray("items");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = (JSONObject) items.getJSONObject(i).clone();
                item.put("id", c.getIntValue("id") * 100 + i + 1);
                item.put("cardNo", c.getString("cardNo") + String.format("%02d", i + 1));
                rows.add(item);
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("POST", CARD + "active", r -> {
            JSONObject u = r.needUser();
            JSONObject c = own(s, r, "healthCards", r.need("id"));
            Accounts.checkCode(s, r.str("veriMobile"), r.str("veriCode"));
            if (!c.getString("activeTime").isEmpty() || c.getIntValue("status") != 0) {
                throw new Fail(10001, "该卡已激活");
            }
            JSONObject g = cardGoods(s, c.getString("goodsId"));
            long now = System.currentTimeMillis();
            long end = now + g.getLongValue("validDays") * 86400000L;
            c.put("activeTime", String.valueOf(now));
            c.put("startTime", String.valueOf(now));
            c.put("endTime", String.valueOf(end));
            c.put("holderName", r.need("name"));
            c.put("holderId", r.need("idNumber"));
            c.put("holderTel", r.need("mobile"));
            c.put("addressId", r.str("addressId"));
            c.put("status", 1);
            for (int i = 0; i < g.getIntValue("medicalCards"); i++) {
                JSONObject m = new JSONObject(true);
                m.put("id", s.nextId());
                m.put("userId", u.get("userId"));
                m.put("status", 0);
                m.put("type", 0);
                m.put("startTime", String.valueOf(now));
                m.put("endTime", String.valueOf(end));
                s.table("medicalCards").add(m);
            }
            history(s, u, c, "激活" + g.getString("name"), 1, "0");
            List<String> lines = new ArrayList<>();
            lines.add("卡号：" + c.getString("cardNo"));
            lines.add("有效期至：" + new SimpleDateFormat("yyyy-MM-dd").format(end));
            lines.add("已发放年度体检卡" + g.getIntValue("medicalCards") + "张");
            return lines;
        });
        s.on("POST", CARD + "give", r -> {
            JSONObject u = r.needUser();
            JSONObject c = own(s, r, "healthCards", r.need("id"));
            Accounts.checkCode(s, r.str("veriMobile"), r.str("veriCode"));
            JSONObject to = Accounts.byAccount(s, r.need("account"));
            if (to == null || to == u) {
                throw new Fail(10001, "受赠人账号不存在");
            }
            if (!c.getString("activeTime").isEmpty() || c.getIntValue("status") != 0) {
                throw new Fail(10001, "已激活或升级中的卡不能赠送");
            }
            String name = cardGoods(s, c.getString("goodsId")).getString("name");
            history(s, u, c, "赠送" + name + "给" + Accounts.mask(to.getString("account")), 1, "0");
            c.put("userId", to.get("userId"));
            history(s, to, c, "收到" + Accounts.mask(u.getString("account")) + "赠送的" + name, 1, "0");
            return null;
        });
        s.on("GET", CARD + "upgradeableList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : upgrades(s, cardGoods(s, own(s, r, "healthCards", r.need("id")).getString("goodsId")))) {
                JSONObject b = new JSONObject(true);
                b.put("id", g.get("goodsId"));
                b.put("name", g.get("name"));
                b.put("img", g.get("img"));
                out.add(b);
            }
            return out;
        });
        s.on("POST", CARD_ORDER + "upgrade", r -> {
            JSONObject u = r.needUser();
            JSONObject c = own(s, r, "healthCards", r.need("healthCardId"));
            Accounts.checkCode(s, r.str("veriMobile"), r.str("veriCode"));
            JSONObject from = cardGoods(s, c.getString("goodsId"));
            JSONObject to = cardGoods(s, r.need("goodsId"));
            if (c.getIntValue("status") > 1 || !upgrades(s, from).contains(to)) {
                throw new Fail(10001, "该卡不能升级为所选卡种");
            }
            double price = to.getJSONArray("sku").getJSONObject(0).getDoubleValue("currentPrice")
                    - from.getJSONArray("sku").getJSONObject(0).getDoubleValue("currentPrice");
            JSONObject h = history(s, u, c, from.getString("name") + "升级为" + to.getString("name"), 2, money(price));
            h.put("goodsId", to.get("goodsId"));
            c.put("status", 2);
            JSONObject d = new JSONObject(true);
            d.put("id", h.get("id"));
            d.put("totalPrice", h.get("totalPrice"));
            return d;
        });
        s.on("POST", CARD_ORDER + "cancelUpgrade", r -> {
            JSONObject h = own(s, r, "cardHistory", r.need("orderId"));
            if (h.getIntValue("status") != 2) {
                throw new Fail(70504, "订单状态已变更，不能取消");
            }
            h.put("status", 6);
            JSONObject c = s.find("healthCards", "id", h.get("cardId"));
            c.put("status", c.getString("activeTime").isEmpty() ? 0 : 1);
            return null;
        });
        // history: 1 done, 2 receipt to upload, 3 in review, 4 refused, 5 expired, 6 cancelled
        s.on("GET", CARD + "history", r -> {
            List<JSONObject> rows = s.rows("cardHistory", "userId", r.needUser().get("userId"));
            Collections.reverse(rows);
            return AppServer.page(rows, r, 10);
        });
        // medical-exam cards: 0 usable, 1 appointment made, 2 used, 3 expired (an unused card past its end)
        s.on("GET", MEDICAL + "statusCount", r -> {
            int[] count = new int[4];
            for (JSONObject m : s.rows("medicalCards", "userId", r.needUser().get("userId"))) {
                count[status(m)]++;
            }
            JSONArray details = new JSONArray();
            for (int i = 0; i < count.length; i++) {
                JSONObject d = new JSONObject(true);
                d.put("status", i);
                d.put("amount", count[i]);
                details.add(d);
            }
            JSONObject d = new JSONObject(true);
            d.put("details", details);
            return d;
        });
        s.on("GET", MEDICAL + "list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : s.rows("medicalCards", "userId", r.needUser().get("userId"))) {
                if (status(m) == r.num("status", 0)) {
                    rows.add(m);
                }
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", MEDICAL + "center/list", r -> s.table("healthCenters"));
        s.on("POST", MEDICAL + "addAppoint", r -> {
            JSONObject m = own(s, r, "medicalCards", r.need("id"));
            Accounts.checkCode(s, r.str("mobile"), r.str("code"));
            if (status(m) != 0) {
                throw new Fail(10001, "该体检卡不可预约");
            }
            for (String k : new String[]{"holderName", "holderId", "holderTel", "facilityId", "facilityName", "facilityAddr", "supplierId"}) {
                m.put(k, r.need(k));
            }
            m.put("scheduleBeginTime", r.need("scheduleStartTime"));
            m.put("scheduleEndTime", r.need("scheduleEntTime"));
            m.put("addTime", String.valueOf(System.currentTimeMillis()));
            m.put("status", 1);
            return null;
        });
        s.on("GET", MEDICAL + "updateStatus", r -> {
            JSONObject m = own(s, r, "medicalCards", r.need("id"));
            if (m.getIntValue("status") != 1 || m.getLongValue("scheduleBeginTime") - System.currentTimeMillis() < 86400000L) {
                throw new Fail(10001, "体检卡取消预约时间已过");
            }
            m.put("status", 0);
            m.put("scheduleBeginTime", "");
            m.put("scheduleEndTime", "");
            return null;
        });
    }

    /** The user's card orders of an order-centre tab in its list shape, as orderType 2: 2 and 4 to pay, 3 in review, 5 done. */
    static List<JSONObject> listed(AppServer s, JSONObject u, String status) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : s.rows("cardOrders", "userId", u.get("userId"))) {
            int st = o.getIntValue("orderStatus");
            if (status.isEmpty() || "ALL".equals(status) || "NOT_YET_PAY".equals(status) && (st == 2 || st == 4)
                    || "WAITING_SEND".equals(status) && st == 3 || "FINISH".equals(status) && st == 5) {
                JSONObject l = new JSONObject(true);
                l.put("id", o.getString("id"));
                l.put("orderSn", o.get("orderSn"));
                l.put("orderType", 2);
                l.put("orderStatus", st);
                l.put("supplierName", o.get("supplierName"));
                l.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.getLongValue("addTime")));
                l.put("goodsCount", o.get("number"));
                l.put("goodsFreight", "0.00");
                l.put("payPrice", o.get("goodsTotalPrice"));
                l.put("totalPrice", o.get("goodsTotalPrice"));
                JSONObject g = new JSONObject(true);
                g.put("id", o.get("goodsItemId"));
                for (String k : new String[]{"goodsId", "img", "skuNumber", "number"}) {
                    g.put(k, o.getString(k));
                }
                g.put("name", o.get("goodsName"));
                g.put("pdtDest", o.get("skuTitle"));
                g.put("evaluateStatus", o.getString("remarkStatus"));
                l.put("goodsItem", new JSONArray(Collections.singletonList(g)));
                rows.add(l);
            }
        }
        return rows;
    }

    /**
     * The card's contract as a PDF written in ASCII: its name and terms in the Adobe-GB1 font that PDF viewers supply
     * (STSong-Light, UCS-2 hex strings), and its number in Helvetica.
     */
    static String contract(JSONObject g) {
        String[] lines = {g.getString("contractName"), g.getString("cardDesc"), "有效期" + g.getString("validDays") + "天"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            text.append("BT /F1 ").append(i == 0 ? 20 : 12).append(" Tf 72 ").append(760 - 30 * i).append(" Td <");
            for (char c : lines[i].toCharArray()) {
                text.append(String.format("%04X", (int) c));
            }
            text.append("> Tj ET\n");
        }
        text.append("BT /F2 12 Tf 72 640 Td (No. KY-").append(g.getString("goodsId")).append(") Tj ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R /F2 7 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 8 0 R /W [1 95 500] >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 4 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n").toString();
    }

    private static JSONObject cardGoods(AppServer s, String goodsId) {
        JSONObject g = s.find("cardGoods", "goodsId", goodsId);
        if (g == null) {
            throw new Fail(10001, "康养卡不存在");
        }
        return g;
    }

    /** The card goods of a higher level than this one. */
    private static List<JSONObject> upgrades(AppServer s, JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("cardGoods")) {
            if (((JSONObject) o).getIntValue("level") > g.getIntValue("level")) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The row of the table with this id that belongs to the request's user. */
    private static JSONObject own(AppServer s, Req r, String table, String id) {
        JSONObject u = r.needUser();
        JSONObject row = s.find(table, "id", id);
        if (row == null || !row.getString("userId").equals(u.getString("userId"))) {
            throw new Fail(10001, "记录不存在");
        }
        return row;
    }

    /** Pays part of an order from balance and OK beans and files its transfer receipts for review. */
    private static Object receipt(Req r, JSONObject order, String statusKey) {
        JSONObject u = r.needUser();
        if (order.getIntValue(statusKey) != 2 && order.getIntValue(statusKey) != 4) {
            throw new Fail(70504, "订单状态已变更");
        }
        double balance = r.money("balance");
        double okBean = r.money("okBean");
        if (balance > u.getDoubleValue("balance") || okBean > u.getDoubleValue("okBean")) {
            throw new Fail(10001, "余额或OK豆不足");
        }
        u.put("balance", u.getDoubleValue("balance") - balance);
        u.put("okBean", u.getDoubleValue("okBean") - okBean);
        order.put("balance", money(balance));
        order.put("okBean", money(okBean));
        JSONArray urls = r.params.getJSONArray("urlList");
        order.put("urlList", urls == null ? new JSONArray() : urls);
        order.put(statusKey, 3);
        return null;
    }

    private static JSONObject history(AppServer s, JSONObject u, JSONObject card, String content, int status, String price) {
        JSONObject h = new JSONObject(true);
        h.put("id", s.nextId());
        h.put("orderId", h.get("id"));
        h.put("userId", u.get("userId"));
        h.put("cardId", card.get("id"));
        h.put("content", content);
        h.put("status", status);
        h.put("totalPrice", price);
        h.put("createTime", String.valueOf(System.currentTimeMillis()));
        s.table("cardHistory").add(h);
        return h;
    }

    /** The shipping fields of an order from one of the user's addresses (none when not found). */
    private static JSONObject ship(AppServer s, String addressId) {
        JSONObject a = addressId.isEmpty() ? null : s.find("addresses", "addressId", addressId);
        JSONObject o = new JSONObject(true);
        String[][] map = {{"shipName", "deliveryName"}, {"shipMobile", "mobile"}, {"shipProvinceName", "provinceName"},
                {"shipCityName", "cityName"}, {"shipAreaName", "districtName"}, {"shipAddr", "address"}};
        for (String[] k : map) {
            o.put(k[0], a == null ? "" : a.getString(k[1]));
        }
        return o;
    }

    private static int status(JSONObject m) {
        return m.getIntValue("status") == 0 && m.getLongValue("endTime") < System.currentTimeMillis() ? 3 : m.getIntValue("status");
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
