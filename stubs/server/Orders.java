// Replacement of the app's HTTP server: the Orders paths (settlement of cart items or a buy-now item, coupon
// eligibility, generating normal, virtual, flash-sale and health orders, paying, the order centre, detail, cancel,
// receipt, buy again, refunds, supplier info) and the reviews of ordered items.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the app's order, refund and review requests from the AppServer's in-memory tables
 * (orders, carts, userCoupons, refunds, evaluations, flashOrders) and the user object, all of
 * which the handlers change in place. register binds each path to a handler. settle prices the
 * lines that lines gathers per supplier, including freight, full-price discount, coupon and
 * points; settlement shapes that result for the app, and generate turns it into one order per
 * supplier. order creates each order unpaid and takes its stock, and paid, reached from generate
 * or pay, marks it paid and counts sales. Orders move through UNPAID, PAID, SHIPPED, RECEIVED and
 * DONE, with CANCELLED as a side exit. A paid order with no refund moves to shipped only when mine
 * reads it after shipping.afterSeconds; own and item call mine first so every lookup sees that
 * change.
 */
class Orders {

    private static final String ORDER = "/tradeCenter/order/";
    private static final String EVAL = "/tradeCenter/evaluation/";
    static final int UNPAID = 0, PAID = 3, SHIPPED = 4, RECEIVED = 5, DONE = 6, CANCELLED = -1;

    static void register(AppServer s) {
        s.on("POST", ORDER + "v3/submitShoppingCart", r -> settlement(s, r.needUser(), settle(s, r.needUser(), r)));
        s.on("POST", ORDER + "v2/generateVirtualOrder", r -> settlement(s, r.needUser(), settle(s, r.needUser(), r)));
        s.on("POST", ORDER + "v3/generateOrder", r -> generate(s, r.needUser(), r, 0));
        s.on("POST", "/saleCenter/app/order/v2/prepareOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject p = new JSONObject(true);
            p.put("orderSn", "F" + s.nextId());
            p.put("userId", u.get("userId"));
            try {
                p.put("result", generate(s, u, r, 1));
                p.getJSONObject("result").put("code", AppServer.OK);
            } catch (Fail f) {
                JSONObject res = new JSONObject(true);
                res.put("code", 10002);
                res.put("msg", f.getMessage());
                p.put("result", res);
            }
            s.table("flashOrders").add(p);
            JSONObject d = new JSONObject(true);
            d.put("orderSn", p.get("orderSn"));
            return d;
        });
        s.on("GET", "/saleCenter/app/order/v1/orderResult", r -> {
            JSONObject u = r.needUser();
            JSONObject p = s.find("flashOrders", "orderSn", r.need("orderNo"));
            if (p == null || !p.getString("userId").equals(u.getString("userId"))) {
                throw new Fail(10001, "订单不存在");
            }
            return p.get("result");
        });
        s.on("POST", "/marketing/appApi/v1/whetherUseCoupon/list", r -> {
            JSONObject u = r.needUser();
            JSONArray goods = JSON.parseArray(r.str("goodsList").isEmpty() ? "[]" : r.str("goodsList"));
            JSONArray usable = new JSONArray();
            for (JSONObject uc : s.rows("userCoupons", "userId", u.get("userId"))) {
                JSONObject c = s.find("coupons", "couponId", uc.get("couponId"));
                double sub = 0;
                for (Object o : goods) {
                    JSONObject g = (JSONObject) o;
                    sub += applies(c, g.getIntValue("goodsTypeId")) ? g.getDoubleValue("goodsTotalAmount") : 0;
                }
                if (uc.getIntValue("useStatus") == 0 && usable(c) && sub > 0 && sub >= threshold(c)) {
                    usable.add(Mine.coupon(c, uc));
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("whetherUseCoupon", usable.isEmpty() ? 0 : 1);
            d.put("couponList", usable);
            return d;
        });
        s.on("POST", ORDER + "v1/payOrder", r -> pay(s, r.needUser(), r.need("orderId"), r.str("payType")));
        s.on("POST", ORDER + "v1/payHealthOrder", r -> pay(s, r.needUser(), r.need("orderId"), "hscore"));
        s.on("GET", ORDER + "v1/orderCenterList", r -> {
            JSONObject u = r.needUser();
            String status = r.str("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : mine(s, u)) {
                int st = o.getIntValue("orderStatus");
                if (status.isEmpty() || "ALL".equals(status) || "NOT_YET_PAY".equals(status) && st == UNPAID
                        || "WAITING_SEND".equals(status) && st == PAID || "SENT_ALL".equals(status) && st == SHIPPED
                        || "FINISH".equals(status) && (st == RECEIVED || st == DONE)) {
                    rows.add(0, listed(o));
                }
            }
            rows.addAll(Health.listed(s, u, status)); // card orders, orderType 2
            rows.sort((a, b) -> b.getString("addTime").compareTo(a.getString("addTime")));
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", ORDER + "v2/orderDetail", r -> detail(s, own(s, r.needUser(), r.need("orderId"))));
        s.on("POST", ORDER + "v1/cancelOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject o = own(s, u, r.need("orderId"));
            if (o.getIntValue("orderStatus") != UNPAID) {
                throw new Fail(70504, "订单当前状态不能取消");
            }
            o.put("orderStatus", CANCELLED);
            Mine.credit(s, u, "balance", o.getDoubleValue("balance"), "取消订单退回 " + o.getString("orderSn"));
            Mine.credit(s, u, "score", o.getDoubleValue("score"), "取消订单退回 " + o.getString("orderSn"));
            if (!o.getString("couponNumber").isEmpty()) {
                s.find("userCoupons", "couponNumber", o.getString("couponNumber")).put("useStatus", 0);
            }
            for (Object i : o.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                JSONObject sku = Cart.sku(Catalogue.goods(s, item.get("goodsId")), item.getString("skuNumber"));
                sku.put("stock", sku.getIntValue("stock") + item.getIntValue("number"));
            }
            return null;
        });
        s.on("POST", ORDER + "v1/enterReceiveGoods", r -> {
            JSONObject o = own(s, r.needUser(), r.need("orderId"));
            if (o.getIntValue("orderStatus") != SHIPPED) {
                throw new Fail(70504, "订单尚未发货");
            }
            o.put("orderStatus", RECEIVED);
            o.put("receiveTime", System.currentTimeMillis());
            return null;
        });
        s.on("POST", ORDER + "v1/bookOrderAgain", r -> {
            JSONObject u = r.needUser();
            JSONObject o = own(s, u, r.need("orderId"));
            JSONObject d = new JSONObject(true);
            d.put("redirectCode", "1");
            d.put("redirectMsg", o.getJSONArray("items").getJSONObject(0).getString("goodsId"));
            for (Object i : o.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                JSONObject g = s.find("goods", "goodsId", item.get("goodsId"));
                if (g != null && "1".equals(g.getString("isOnlive")) && o.getIntValue("orderSource") == 0) {
                    Cart.put(s, u, g, item.getString("skuNumber"), item.getIntValue("number"));
                    d.put("redirectCode", "2");
                }
            }
            return d;
        });
        // refunds
        s.on("POST", ORDER + "v1/moneyRefund", r -> refund(s, r, 3));
        s.on("POST", ORDER + "v1/goodsRefund", r -> refund(s, r, 1));
        s.on("GET", ORDER + "v2/refundList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.rows("refunds", "userId", r.needUser().get("userId"))) {
                JSONObject o = s.find("orders", "orderId", f.get("orderId"));
                JSONObject row = new JSONObject(true);
                row.put("id", f.get("refundId"));
                row.put("supplierName", o.get("supplierName"));
                row.put("amount", money(f.getDoubleValue("amount")));
                row.put("type", f.getString("type"));
                row.put("status", f.getString("status"));
                JSONArray goods = new JSONArray();
                for (Object i : o.getJSONArray("items")) {
                    JSONObject item = (JSONObject) i;
                    if (f.getJSONArray("orderItemIds").contains(item.getString("itemId"))) {
                        JSONObject rg = new JSONObject(true);
                        rg.put("goodsId", item.getString("goodsId"));
                        rg.put("goodsName", item.get("name"));
                        rg.put("image", item.get("img"));
                        rg.put("pdtDest", item.get("pdtDest"));
                        rg.put("number", item.get("number"));
                        goods.add(rg);
                    }
                }
                row.put("itemList", goods);
                rows.add(0, row);
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", ORDER + "v1/refundDetail", r -> {
            JSONObject f = s.find("refunds", "refundId", r.need("refundId"));
            if (f == null || !f.getString("userId").equals(r.needUser().getString("userId"))) {
                throw new Fail(10001, "售后单不存在");
            }
            JSONObject d = new JSONObject(true);
            d.put("orderSn", f.get("orderSn"));
            // the split of the refund as the order was paid: points (score) paid part, the rest to the balance
            JSONObject o = s.find("orders", "orderId", f.get("orderId"));
            double consume = "score".equals(o.getString("payType")) ? f.getDoubleValue("amount") : 0;
            d.put("amount", money(f.getDoubleValue("amount")));
            d.put("balance", money(f.getDoubleValue("amount") - consume));
            d.put("coupon", money(f.getDoubleValue("coupon")));
            d.put("annuity", money(0));
            d.put("consume", money(consume));
            d.put("dateline", f.getLongValue("time") / 1000);
            d.put("status", f.getIntValue("status"));
            d.put("supplierStatus", f.getIntValue("supplierStatus"));
            return d;
        });
        s.on("POST", "/userCenter/member/v1/getSupplierInfo", r -> {
            r.needUser();
            JSONObject sup = s.find("suppliers", "supplierId", r.need("supplierId"));
            if (sup == null) {
                throw new Fail(10001, "商家不存在");
            }
            return sup;
        });
        // health-points orders: priced and paid in health points
        s.on("POST", ORDER + "v1/bookHealthOrder", r -> {
            JSONObject g = Catalogue.goods(s, r.need("goodsId"));
            return healthBooking(r.needUser(), g, Cart.sku(g, r.need("skuNumber")), r.num("number", 1));
        });
        s.on("POST", ORDER + "v1/bookHealthOrderAgain", r -> {
            JSONObject item = own(s, r.needUser(), r.need("orderId")).getJSONArray("items").getJSONObject(0);
            JSONObject g = Catalogue.goods(s, item.get("goodsId"));
            return healthBooking(r.needUser(), g, Cart.sku(g, item.getString("skuNumber")), item.getIntValue("number"));
        });
        s.on("POST", ORDER + "v2/generateHealthOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject g = Catalogue.goods(s, r.need("goodsId"));
            JSONObject line = line(g, Cart.sku(g, r.need("skuNumber")), r.num("number", 1), "");
            JSONObject o = order(s, u, g.getString("supplierId"), List.of(line), address(s, u, r.str("addressId")), 2);
            o.put("hscore", o.getDoubleValue("payPrice"));
            o.put("remark", r.str("remark"));
            boolean enough = u.getDoubleValue("hscore") >= o.getDoubleValue("payPrice");
            if (enough) {
                pay(s, u, o.getString("orderId"), "hscore");
            }
            JSONObject d = new JSONObject(true);
            d.put("hscore", money(enough ? 0 : o.getDoubleValue("payPrice")));
            d.put("payFlag", enough ? 1 : 0);
            d.put("orderIds", List.of(o.getString("orderId")));
            d.put("orderNos", List.of(o.getString("orderSn")));
            return d;
        });
        // reviews
        s.on("GET", EVAL + "v2/listOrderItemEvaluation", r -> {
            JSONObject u = r.needUser();
            boolean evaluated = r.num("evaluateType", 0) == 1;
            int none = 0, done = 0;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : mine(s, u)) {
                if (o.getIntValue("orderStatus") < RECEIVED) {
                    continue;
                }
                JSONArray items = new JSONArray();
                for (Object i : o.getJSONArray("items")) {
                    JSONObject item = (JSONObject) i;
                    boolean isDone = item.getIntValue("evaluateStatus") > 0;
                    none += isDone ? 0 : 1;
                    done += isDone ? 1 : 0;
                    if (isDone == evaluated) {
                        JSONObject e = s.find("evaluations", "orderItemId", item.get("itemId"));
                        JSONObject row = good(o, item);
                        row.put("itemId", item.get("itemId"));
                        row.put("orderId", o.get("orderId"));
                        row.put("orderSn", o.get("orderSn"));
                        row.put("addTime", o.getLongValue("addTime") / 1000);
                        row.put("level", e == null ? 0 : e.getIntValue("level"));
                        row.put("evaluateType", 0);
                        row.put("evaluateStatus", item.getIntValue("evaluateStatus"));
                        items.add(row);
                    }
                }
                if (!items.isEmpty()) {
                    JSONObject info = new JSONObject(true);
                    info.put("id", o.get("orderId"));
                    info.put("orderSn", o.get("orderSn"));
                    info.put("addTime", o.getLongValue("addTime") / 1000);
                    info.put("supplierName", o.get("supplierName"));
                    info.put("orderItems", items);
                    rows.add(0, info);
                }
            }
            JSONObject d = AppServer.page(rows, r, 10);
            d.put("noneEvaluationNum", none);
            d.put("evaluatedNum", done);
            return d;
        });
        s.on("POST", EVAL + "v1/evaluateOrderItem", r -> {
            JSONObject u = r.needUser();
            JSONObject[] oi = item(s, u, r.need("orderItemId"));
            if (oi[1].getIntValue("evaluateStatus") != 0 || oi[0].getIntValue("orderStatus") < RECEIVED) {
                throw new Fail(10001, "该商品不能评价");
            }
            JSONObject e = new JSONObject(true);
            e.put("id", s.nextId());
            e.put("goodsId", oi[1].getIntValue("goodsId"));
            e.put("orderItemId", oi[1].get("itemId"));
            e.put("userAccount", Accounts.mask(u.getString("account")));
            e.put("headImage", u.getString("headerImgUrl"));
            e.put("level", Math.max(1, Math.min(5, r.num("level", 5))));
            e.put("createTime", System.currentTimeMillis());
            e.put("orderTime", oi[0].getLongValue("addTime"));
            e.put("pdtDest", oi[1].get("pdtDest"));
            e.put("context", r.str("content"));
            e.put("imgs", images(r.str("imgVideoUrl")));
            s.table("evaluations").add(e);
            oi[1].put("evaluateStatus", 1);
            boolean all = true;
            for (Object i : oi[0].getJSONArray("items")) {
                all &= ((JSONObject) i).getIntValue("evaluateStatus") > 0;
            }
            oi[0].put("orderStatus", all ? DONE : oi[0].getIntValue("orderStatus"));
            return null;
        });
        s.on("POST", EVAL + "v1/evaluateAppendOrderItem", r -> {
            JSONObject[] oi = item(s, r.needUser(), r.need("orderItemId"));
            JSONObject e = s.find("evaluations", "orderItemId", oi[1].get("itemId"));
            if (e == null || e.containsKey("append")) {
                throw new Fail(10001, "该商品不能追加评价");
            }
            JSONObject a = new JSONObject(true);
            a.put("context", r.str("content"));
            a.put("imgs", images(r.str("imgVideoUrl")));
            a.put("createTime", System.currentTimeMillis());
            e.put("append", a);
            oi[1].put("evaluateStatus", 2);
            return null;
        });
        s.on("GET", EVAL + "v1/goodsOrderEvaluationDetail", r -> {
            JSONObject[] oi = item(s, r.needUser(), r.need("orderItemId"));
            JSONObject e = s.find("evaluations", "orderItemId", oi[1].get("itemId"));
            if (e == null) {
                throw new Fail(10001, "该商品尚未评价");
            }
            return Catalogue.comment(e);
        });
    }

    /** Whether a coupon applies to goods of this level-3 category (scope 1 the whole store, 3 its categories). */
    static boolean applies(JSONObject c, int goodsTypeId) {
        return c.getIntValue("couponUseScop") == 1 || c.getJSONArray("goodsTypeIds").contains(goodsTypeId);
    }

    static double threshold(JSONObject c) {
        return c.getIntValue("isUseThreshold") == 1 ? c.getDoubleValue("thresholdValue") : 0;
    }

    /** Whether a coupon is within its validity now. */
    static boolean usable(JSONObject c) {
        long now = System.currentTimeMillis();
        return now >= c.getLongValue("effectTime") && now <= c.getLongValue("endTime");
    }

    /** The memberInfo order counts: unpaid, shipped, to review, in after-sale. */
    static JSONObject counts(AppServer s, JSONObject u, JSONObject info) {
        int[] n = new int[4];
        for (JSONObject o : mine(s, u)) {
            int st = o.getIntValue("orderStatus");
            n[0] += st == UNPAID ? 1 : 0;
            n[1] += st == SHIPPED ? 1 : 0;
            for (Object i : o.getJSONArray("items")) {
                n[2] += st == RECEIVED && ((JSONObject) i).getIntValue("evaluateStatus") == 0 ? 1 : 0;
            }
        }
        for (JSONObject f : s.rows("refunds", "userId", u.get("userId"))) {
            n[3] += f.getIntValue("status") == 0 ? 1 : 0;
        }
        info.put("waitPay", n[0]);
        info.put("waitReceive", n[1]);
        info.put("waitEvaluate", n[2]);
        info.put("saleOrder", n[3]);
        return info;
    }

    static String money(double v) {
        return String.format("%.2f", v + 1e-9);
    }

    /** Object keys of uploaded images (comma list) as image URLs. */
    private static JSONArray images(String keys) {
        JSONArray out = new JSONArray();
        for (String k : keys.split(",")) {
            if (!k.trim().isEmpty()) {
                out.add(k.startsWith("http") ? k.trim() : "http://img.shop.example/" + k.trim());
            }
        }
        return out;
    }

    /** The user's orders, oldest first; paid orders are shipped by their supplier after shipping.afterSeconds. */
    static List<JSONObject> mine(AppServer s, JSONObject u) {
        JSONObject ship = s.db.getJSONObject("shipping");
        List<JSONObject> out = s.rows("orders", "userId", u.get("userId"));
        for (JSONObject o : out) {
            if (o.getIntValue("orderStatus") == PAID && o.getIntValue("refundStatus") == 0
                    && System.currentTimeMillis() - o.getLongValue("payTime") >= ship.getLongValue("afterSeconds") * 1000) {
                o.put("orderStatus", SHIPPED);
                o.put("identify", ship.get("identify"));
                o.put("deliveryName", ship.get("company"));
                o.put("deliverySn", ship.getString("identify") + o.getString("orderId") + "0001");
                o.put("shipTime", System.currentTimeMillis());
            }
        }
        return out;
    }

    /** The user's order of this id. */
    static JSONObject own(AppServer s, JSONObject u, String orderId) {
        mine(s, u);
        JSONObject o = s.find("orders", "orderId", orderId);
        if (o == null || !o.getString("userId").equals(u.getString("userId"))) {
            throw new Fail(70504, "订单不存在");
        }
        return o;
    }

    /** The user's order and its item of this item id. */
    private static JSONObject[] item(AppServer s, JSONObject u, String itemId) {
        for (JSONObject o : mine(s, u)) {
            for (Object i : o.getJSONArray("items")) {
                if (((JSONObject) i).getString("itemId").equals(itemId)) {
                    return new JSONObject[]{o, (JSONObject) i};
                }
            }
        }
        throw new Fail(10001, "订单商品不存在");
    }

    /** An order line: goods, sku, number, unit price (the flash price while the product's sale runs), cart id. */
    private static JSONObject line(JSONObject g, JSONObject sku, int number, String cartId) {
        JSONObject l = new JSONObject(true);
        l.put("goods", g);
        l.put("sku", sku);
        l.put("number", number);
        l.put("cartId", cartId);
        l.put("price", sku.getDoubleValue("currentPrice"));
        return l;
    }

    /**
     * The request's lines grouped by supplier: supplierOrders (a JSON string) names for each supplier its cart ids, or
     * a buy-now goods, sku and number; the top-level cartId names cart rows for suppliers given without them.
     */
    private static Map<String, List<JSONObject>> lines(AppServer s, JSONObject u, Req r) {
        Map<String, List<JSONObject>> out = new LinkedHashMap<>();
        JSONArray orders = JSON.parseArray(r.str("supplierOrders").isEmpty() ? "[]" : r.str("supplierOrders"));
        List<String> allCarts = Arrays.asList(r.str("cartId").split(","));
        for (Object x : orders) {
            JSONObject so = (JSONObject) x;
            String sup = so.getString("supplierId");
            List<JSONObject> lines = out.computeIfAbsent(sup, k -> new ArrayList<>());
            String goodsId = so.getString("goodsId") == null ? "" : so.getString("goodsId");
            if (!goodsId.isEmpty()) {
                JSONObject g = Catalogue.goods(s, goodsId);
                JSONObject l = line(g, Cart.sku(g, so.getString("skuNumber")), Math.max(1, so.getIntValue("number")), "");
                JSONObject sale = Home.saleOf(s, g.getIntValue("goodsId"));
                if (so.getIntValue("saleType") == 1 && sale != null && sale.getIntValue("status") == 1
                        && sale.getString("skuNumber").equals(l.getJSONObject("sku").getString("skuNumber"))) {
                    l.put("price", sale.getDoubleValue("salePrice"));
                    l.put("saleId", sale.get("id"));
                }
                lines.add(l);
                continue;
            }
            String ids = so.getString("cartId") == null || so.getString("cartId").isEmpty() ? r.str("cartId") : so.getString("cartId");
            for (String id : ids.split(",")) {
                JSONObject c = id.isEmpty() || !allCarts.contains(id) && !so.containsKey("cartId") ? null : s.find("carts", "cartId", id);
                if (c != null && c.getString("userId").equals(u.getString("userId"))) {
                    JSONObject g = Catalogue.goods(s, c.get("goodsId"));
                    if (g.getString("supplierId").equals(sup)) {
                        lines.add(line(g, Cart.sku(g, c.getString("skuNumber")), c.getIntValue("number"), c.getString("cartId")));
                    }
                }
            }
        }
        out.values().removeIf(List::isEmpty);
        if (out.isEmpty()) {
            throw new Fail(70504, "没有可结算的商品");
        }
        return out;
    }

    /** The whole settlement: per supplier its lines, subtotal, freight and full-price discount; the coupon; the totals. */
    private static JSONObject settle(AppServer s, JSONObject u, Req r) {
        JSONObject st = new JSONObject(true);
        JSONArray sups = new JSONArray();
        Map<String, JSONObject> asked = new LinkedHashMap<>();
        for (Object x : JSON.parseArray(r.str("supplierOrders").isEmpty() ? "[]" : r.str("supplierOrders"))) {
            asked.put(((JSONObject) x).getString("supplierId"), (JSONObject) x);
        }
        double total = 0, freight = 0, sale = 0;
        for (Map.Entry<String, List<JSONObject>> e : lines(s, u, r).entrySet()) {
            JSONObject sup = new JSONObject(true);
            double sub = 0, fr = 0;
            for (JSONObject l : e.getValue()) {
                sub += l.getDoubleValue("price") * l.getIntValue("number");
                fr = Math.max(fr, l.getJSONObject("goods").getDoubleValue("freight"));
            }
            sup.put("supplierId", e.getKey());
            sup.put("supplierName", e.getValue().get(0).getJSONObject("goods").get("supplierName"));
            sup.put("lines", e.getValue());
            sup.put("subtotal", sub);
            sup.put("freight", fr);
            sup.put("saleDiscount", Cart.fullDiscount(s, e.getKey(), sub));
            sup.put("coupon", 0.0);
            JSONObject so = asked.getOrDefault(e.getKey(), new JSONObject());
            sup.put("useScore", so.getIntValue("useIntegration") == 0);
            sup.put("remark", so.getString("remark") == null ? "" : so.getString("remark"));
            sup.put("deliveryTime", so.getIntValue("deliveryTime")); // 0 any time, 1 workdays, 2 weekends and holidays
            total += sub;
            freight += fr;
            sale += sup.getDoubleValue("saleDiscount");
            sups.add(sup);
        }
        double coupon = 0;
        JSONObject uc = "0".equals(r.str("useCoupon")) ? s.find("userCoupons", "couponNumber", r.str("couponNumber")) : null;
        if (uc != null && uc.getString("userId").equals(u.getString("userId")) && uc.getIntValue("useStatus") == 0) {
            JSONObject c = s.find("coupons", "couponId", uc.get("couponId"));
            // the threshold counts the coupon's goods in the whole order, as the picker's list does; the shop with most carries it
            JSONObject best = null;
            double bestSub = 0, allSub = 0;
            for (Object o : sups) {
                double sub = 0;
                for (Object l : ((JSONObject) o).getJSONArray("lines")) {
                    JSONObject line = (JSONObject) l;
                    sub += applies(c, line.getJSONObject("goods").getIntValue("goodsTypeId"))
                            ? line.getDoubleValue("price") * line.getIntValue("number") : 0;
                }
                best = sub > bestSub ? (JSONObject) o : best;
                bestSub = Math.max(sub, bestSub);
                allSub += sub;
            }
            if (best != null && usable(c) && allSub >= threshold(c)) {
                coupon = Math.min(c.getDoubleValue("discounts"), bestSub);
                best.put("coupon", coupon);
                st.put("couponNumber", uc.getString("couponNumber"));
            }
        }
        // points (one a yuan): each sku lets integralUseRatio yuan a piece be paid with the user's score
        double score = u.getDoubleValue("score"), points = 0, maxPoints = 0;
        for (Object o : sups) {
            JSONObject sup = (JSONObject) o;
            double max = 0;
            for (Object l : sup.getJSONArray("lines")) {
                JSONObject line = (JSONObject) l;
                max += line.getJSONObject("sku").getDoubleValue("integralUseRatio") * line.getIntValue("number");
            }
            max = Math.max(0, Math.min(Math.min(max, score), sup.getDoubleValue("subtotal") + sup.getDoubleValue("freight")
                    - sup.getDoubleValue("saleDiscount") - sup.getDoubleValue("coupon")));
            double used = sup.getBooleanValue("useScore") ? max : 0;
            score -= used;
            points += used;
            maxPoints += max;
            sup.put("maxScore", max);
            sup.put("score", used);
        }
        st.put("suppliers", sups);
        st.put("total", total);
        st.put("freight", freight);
        st.put("saleDiscount", sale);
        st.put("coupon", coupon);
        st.put("score", points);
        st.put("maxScore", maxPoints);
        st.put("payTotal", Math.max(0, total + freight - sale - coupon - points));
        return st;
    }

    /** Whether buying the goods needs the buyer's real name (cross-border goods of other sellers). */
    private static boolean realName(JSONObject g) {
        return g.getIntValue("isOwn") == 0 && g.getString("keywords").contains("跨境");
    }

    /** A settlement as the app's settlement model. */
    private static JSONObject settlement(AppServer s, JSONObject u, JSONObject st) {
        JSONObject d = new JSONObject(true);
        JSONArray list = new JSONArray();
        int count = 0;
        boolean realName = false;
        for (Object x : st.getJSONArray("suppliers")) {
            JSONObject sup = (JSONObject) x;
            JSONObject m = new JSONObject(true);
            m.put("supplierId", sup.getIntValue("supplierId"));
            m.put("supplierName", sup.get("supplierName"));
            JSONArray cart = new JSONArray();
            for (Object l : sup.getJSONArray("lines")) {
                JSONObject line = (JSONObject) l;
                JSONObject g = line.getJSONObject("goods");
                JSONObject sku = line.getJSONObject("sku");
                JSONObject item = new JSONObject(true);
                item.put("goodsId", g.getString("goodsId"));
                item.put("goodsName", g.get("name"));
                item.put("supplierId", g.getString("supplierId"));
                item.put("supplierName", g.get("supplierName"));
                item.put("skuImg", g.get("img"));
                item.put("skuNumber", sku.get("skuNumber"));
                item.put("skuTitle", sku.get("skuTitle"));
                item.put("originPrice", money(sku.getDoubleValue("salePrice")));
                item.put("skuCurrentPrice", money(line.getDoubleValue("price")));
                item.put("skuBalancePrice", money(line.getDoubleValue("price")));
                item.put("vipDiscount", 0);
                item.put("vipDiscountPrice", money(line.getDoubleValue("price")));
                item.put("number", line.getString("number"));
                item.put("cartId", line.getString("cartId"));
                item.put("totalPrice", money(line.getDoubleValue("price") * line.getIntValue("number")));
                int ratio = sku.getIntValue("integralUseRatio");
                item.put("canUseScore", ratio * line.getIntValue("number"));
                item.put("useScoreFlag", ratio > 0 ? 1 : 0);
                item.put("minBookNum", Math.max(1, sku.getIntValue("minBuyCount")));
                item.put("maxBookNum", sku.getIntValue("maxBuyCount"));
                cart.add(item);
                count += line.getIntValue("number");
                realName |= realName(g);
            }
            m.put("cart", cart);
            m.put("totalPrice", money(sup.getDoubleValue("subtotal")));
            m.put("payTotal", money(sup.getDoubleValue("subtotal") + sup.getDoubleValue("freight")
                    - sup.getDoubleValue("saleDiscount") - sup.getDoubleValue("coupon") - sup.getDoubleValue("score")));
            m.put("supplierFreight", money(sup.getDoubleValue("freight")));
            m.put("saleDiscount", money(sup.getDoubleValue("saleDiscount")));
            m.put("discountTerms", new JSONArray());
            m.put("shipTimeList", new JSONArray());
            m.put("isRealName", 0);
            m.put("dikouFlag", sup.getDoubleValue("score") > 0 ? 0 : 1);
            m.put("maxUseCoupon", money(sup.getDoubleValue("maxScore")));
            m.put("lastUseCoupon", money(sup.getDoubleValue("maxScore")));
            m.put("distTime", sup.getIntValue("deliveryTime"));
            m.put("note", sup.getString("remark"));
            m.put("couponTotal", 0);
            m.put("useCoupon", money(sup.getDoubleValue("score")));
            list.add(m);
        }
        d.put("cartList", list);
        d.put("total", money(st.getDoubleValue("total")));
        d.put("payTotal", money(st.getDoubleValue("payTotal")));
        d.put("goodsFreight", money(st.getDoubleValue("freight")));
        d.put("couponDiscountMoney", money(st.getDoubleValue("coupon")));
        d.put("saleDiscount", money(st.getDoubleValue("saleDiscount")));
        d.put("canBeUseDiscount", money(st.getDoubleValue("score")));
        d.put("canMaxUseDiscount", money(st.getDoubleValue("maxScore")));
        d.put("userBalance", money(u.getDoubleValue("balance")));
        d.put("canUseBalance", money(Math.min(u.getDoubleValue("balance"), st.getDoubleValue("payTotal"))));
        d.put("isRealName", realName ? 1 : 0);
        d.put("saleType", 0);
        d.put("allDiscount", 0);
        d.put("useScoreFlag", st.getDoubleValue("score") > 0 ? 1 : 0);
        d.put("vipDiscount", 0);
        d.put("count", count);
        d.put("number", count);
        return d;
    }

    /** Places the settlement's orders (one per supplier), takes the balance part and answers what is left to pay. */
    private static JSONObject generate(AppServer s, JSONObject u, Req r, int saleType) {
        JSONObject st = settle(s, u, r);
        boolean virtual = true;
        for (Object x : st.getJSONArray("suppliers")) {
            for (Object l : ((JSONObject) x).getJSONArray("lines")) {
                JSONObject line = (JSONObject) l;
                virtual &= "1".equals(line.getJSONObject("goods").getString("virtualType"));
                if (realName(line.getJSONObject("goods")) && r.str("idCardInfo").length() < 3) {
                    throw new Fail(70504, "购买跨境商品需要实名认证");
                }
                if (line.getIntValue("number") > line.getJSONObject("sku").getIntValue("stock")) {
                    throw new Fail(70504, line.getJSONObject("goods").getString("name") + " 库存不足");
                }
            }
        }
        JSONObject addr = virtual ? null : address(s, u, r.str("addressId"));
        if (!virtual && addr == null) {
            throw new Fail(70504, "请选择收货地址");
        }
        double balance = Math.min(Math.max(0, r.money("balancePrice")), st.getDoubleValue("payTotal"));
        if (balance > u.getDoubleValue("balance") + 1e-9) {
            throw new Fail(70504, "余额不足");
        }
        List<String> ids = new ArrayList<>(), sns = new ArrayList<>();
        double left = 0;
        int draws = 0;
        for (Object x : st.getJSONArray("suppliers")) {
            JSONObject sup = (JSONObject) x;
            List<JSONObject> lines = new ArrayList<>();
            for (Object l : sup.getJSONArray("lines")) {
                lines.add((JSONObject) l);
            }
            JSONObject o = order(s, u, sup.getString("supplierId"), lines, addr, 0);
            o.put("isVirtual", virtual ? 1 : 0);
            o.put("saleType", saleType == 1 ? "1" : lines.get(0).containsKey("saleId") ? "1" : "0");
            o.put("saleDiscountMoney", sup.getDoubleValue("saleDiscount"));
            o.put("discountTotalPrice", sup.getDoubleValue("coupon"));
            o.put("couponNumber", sup.getDoubleValue("coupon") > 0 ? st.getString("couponNumber") : "");
            o.put("mobile", r.str("mobile"));
            o.put("idCard", r.str("idCardInfo"));
            o.put("remark", sup.getString("remark"));
            o.put("deliveryTime", sup.getIntValue("deliveryTime"));
            o.put("score", sup.getDoubleValue("score"));
            Mine.credit(s, u, "score", -sup.getDoubleValue("score"), "积分抵扣 " + o.getString("orderSn"));
            double price = Math.max(0, sup.getDoubleValue("subtotal") + sup.getDoubleValue("freight")
                    - sup.getDoubleValue("saleDiscount") - sup.getDoubleValue("coupon") - sup.getDoubleValue("score"));
            double fromBalance = Math.min(price, balance);
            balance -= fromBalance;
            o.put("totalPrice", price);
            o.put("balance", fromBalance);
            o.put("payPrice", price - fromBalance);
            Mine.credit(s, u, "balance", -fromBalance, "订单支付 " + o.getString("orderSn"));
            if (price - fromBalance < 0.005) {
                draws += paid(s, u, o, "balance");
            }
            left += price - fromBalance;
            ids.add(o.getString("orderId"));
            sns.add(o.getString("orderSn"));
            for (JSONObject l : lines) {
                s.table("carts").remove(s.find("carts", "cartId", l.getString("cartId")));
            }
        }
        if (st.containsKey("couponNumber")) {
            s.find("userCoupons", "couponNumber", st.getString("couponNumber")).put("useStatus", 1);
        }
        JSONObject d = new JSONObject(true);
        d.put("payTotal", Double.parseDouble(money(left)));
        d.put("giveDrawNumber", draws);
        d.put("orderIds", ids);
        d.put("orderNos", sns);
        return d;
    }

    /** A new unpaid order of these lines; takes the stock. orderSource 2 = health-points order. */
    private static JSONObject order(AppServer s, JSONObject u, String supplierId, List<JSONObject> lines, JSONObject addr,
                                    int source) {
        JSONObject o = new JSONObject(true);
        long id = s.nextId();
        long now = System.currentTimeMillis();
        o.put("orderId", id);
        o.put("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + id);
        o.put("userId", u.get("userId"));
        o.put("supplierId", Integer.parseInt(supplierId));
        o.put("supplierName", lines.get(0).getJSONObject("goods").get("supplierName"));
        o.put("orderStatus", UNPAID);
        o.put("refundStatus", 0);
        o.put("orderSource", source);
        o.put("orderType", 0);
        o.put("isVirtual", 0);
        o.put("saleType", "0");
        o.put("addTime", now);
        o.put("payTime", 0);
        o.put("payType", "");
        double sub = 0, fr = 0;
        JSONArray items = new JSONArray();
        for (JSONObject l : lines) {
            JSONObject g = l.getJSONObject("goods");
            JSONObject sku = l.getJSONObject("sku");
            sku.put("stock", sku.getIntValue("stock") - l.getIntValue("number"));
            JSONObject item = new JSONObject(true);
            item.put("itemId", s.nextId());
            item.put("goodsId", g.getString("goodsId"));
            item.put("goodsTypeId", g.get("goodsTypeId"));
            item.put("skuNumber", sku.get("skuNumber"));
            item.put("name", g.get("name"));
            item.put("pdtDest", sku.get("skuTitle"));
            item.put("img", g.get("img"));
            item.put("number", l.getIntValue("number"));
            item.put("unitPrice", l.getDoubleValue("price"));
            item.put("totalPrice", l.getDoubleValue("price") * l.getIntValue("number"));
            item.put("evaluateStatus", 0);
            item.put("refundStatus", 0);
            item.put("refundType", 0);
            item.put("refundId", 0);
            items.add(item);
            sub += item.getDoubleValue("totalPrice");
            fr = Math.max(fr, g.getDoubleValue("freight"));
        }
        o.put("items", items);
        o.put("goodsTotalPrice", sub);
        o.put("shipPrice", fr);
        o.put("saleDiscountMoney", 0);
        o.put("discountTotalPrice", 0);
        o.put("couponNumber", "");
        o.put("totalPrice", sub + fr);
        o.put("balance", 0);
        o.put("payPrice", sub + fr);
        o.put("hscore", 0);
        o.put("idCard", "");
        o.put("remark", "");
        o.put("deliverySn", "");
        o.put("identify", "");
        o.put("deliveryName", "");
        for (String k : new String[]{"deliveryName", "mobile", "provinceName", "cityName", "districtName", "address"}) {
            o.put("ship" + Character.toUpperCase(k.charAt(0)) + k.substring(1), addr == null ? "" : addr.getString(k));
        }
        s.table("orders").add(o);
        return o;
    }

    /** The user's address of this id, else the default one; null if none. */
    static JSONObject address(AppServer s, JSONObject u, String addressId) {
        JSONObject a = addressId.isEmpty() ? null : s.find("addresses", "addressId", addressId);
        if (a != null && a.getString("userId").equals(u.getString("userId"))) {
            return a;
        }
        return Mine.defaultAddress(s, u);
    }

    /** Marks an order paid (its stock already taken, its sales counted); answers the lottery draws it gives. */
    private static int paid(AppServer s, JSONObject u, JSONObject o, String payType) {
        o.put("orderStatus", PAID);
        o.put("payTime", System.currentTimeMillis());
        o.put("payType", payType);
        for (Object i : o.getJSONArray("items")) {
            JSONObject item = (JSONObject) i;
            JSONObject sku = Cart.sku(Catalogue.goods(s, item.get("goodsId")), item.getString("skuNumber"));
            sku.put("bought", sku.getIntValue("bought") + item.getIntValue("number"));
        }
        int draws = o.getIntValue("orderSource") == 0 ? 1 : 0;
        u.put("drawNum", u.getIntValue("drawNum") + draws);
        return draws;
    }

    /**
     * Pays the orders (comma ids): balance, score (points, one a yuan) and hscore (health points) complete here; alipay and wxin
     * answer the SDK's parameters and the orders stay unpaid until the SDK reports; 95270 when already paid.
     */
    private static JSONObject pay(AppServer s, JSONObject u, String orderIds, String payType) {
        List<JSONObject> orders = new ArrayList<>();
        double due = 0;
        for (String id : orderIds.split(",")) {
            JSONObject o = own(s, u, id.trim());
            if (o.getIntValue("orderStatus") != UNPAID) {
                throw new Fail(95270, "订单已支付");
            }
            orders.add(o);
            due += o.getDoubleValue("payPrice");
        }
        JSONObject d = new JSONObject(true);
        String no = orders.get(0).getString("orderSn");
        String field = "balance".equals(payType) ? "balance" : "hscore".equals(payType) ? "hscore"
                : "score".equals(payType) ? "score" : null;
        if (field != null) {
            if (u.getDoubleValue(field) + 1e-9 < due) {
                throw new Fail(70504, "hscore".equals(field) ? "健康福豆不足" : "余额不足");
            }
            Mine.credit(s, u, field, -due, "订单支付 " + no);
            int draws = 0;
            for (JSONObject o : orders) {
                draws += paid(s, u, o, payType);
            }
            d.put("giveDrawNumber", draws);
            return d;
        }
        return sdk(d, no, due);
    }

    /** The payment SDKs' parameters (Alipay's paySign, WeChat's prepay fields) for an amount due; the stand-ins leave it unpaid. */
    static JSONObject sdk(JSONObject d, String no, double due) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        d.put("giveDrawNumber", 0);
        d.put("paySign", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + money(due)
                + "\"}&method=alipay.trade.app.pay&sign=" + nonce);
        d.put("appid", "wx-stand-in");
        d.put("partnerid", "1000000000");
        d.put("prepayid", "wx" + nonce);
        d.put("noncestr", nonce);
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("sign", nonce.toUpperCase());
        return d;
    }

    /** An order item in the app's order good shape. */
    private static JSONObject good(JSONObject o, JSONObject item) {
        JSONObject g = new JSONObject(true);
        g.put("id", item.getString("itemId"));
        g.put("order_id", o.getString("orderId"));
        for (String k : new String[]{"goodsId", "name", "pdtDest", "img", "skuNumber", "refundStatus", "refundType", "refundId"}) {
            g.put(k, item.get(k));
        }
        g.put("number", item.getString("number"));
        g.put("unitPrice", money(item.getDoubleValue("unitPrice")));
        g.put("total_price", money(item.getDoubleValue("totalPrice")));
        g.put("hCoupon", o.getIntValue("orderSource") == 2 ? (int) Math.round(item.getDoubleValue("unitPrice")) : 0); // health beans a piece
        g.put("evaluateStatus", item.getString("evaluateStatus"));
        g.put("is_virtual", o.getIntValue("isVirtual"));
        g.put("orderSource", o.getIntValue("orderSource"));
        g.put("isRealName", 0);
        g.put("id_card", "");
        g.put("delivery_status", o.getIntValue("orderStatus") >= SHIPPED ? "1" : "0");
        g.put("return", o.getIntValue("orderStatus") >= PAID && item.getIntValue("refundStatus") == 0);
        return g;
    }

    private static JSONArray goods(JSONObject o) {
        JSONArray out = new JSONArray();
        for (Object i : o.getJSONArray("items")) {
            out.add(good(o, (JSONObject) i));
        }
        return out;
    }

    /** An order in the order centre's shape. */
    private static JSONObject listed(JSONObject o) {
        JSONObject l = new JSONObject(true);
        l.put("id", o.getString("orderId"));
        for (String k : new String[]{"orderSn", "orderType", "orderStatus", "refundStatus", "orderSource", "isVirtual",
                "saleType", "supplierId", "supplierName", "identify", "deliverySn"}) {
            l.put(k, o.get(k));
        }
        l.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(o.getLongValue("addTime")));
        int count = 0;
        for (Object i : o.getJSONArray("items")) {
            count += ((JSONObject) i).getIntValue("number");
        }
        l.put("goodsCount", count);
        l.put("goodsFreight", money(o.getDoubleValue("shipPrice")));
        l.put("payPrice", money(o.getDoubleValue("orderSource") == 2 ? o.getDoubleValue("hscore") : o.getDoubleValue("totalPrice")));
        l.put("totalPrice", money(o.getDoubleValue("totalPrice")));
        l.put("hCoupon", money(o.getDoubleValue("hscore")));
        l.put("goodsItem", goods(o));
        return l;
    }

    private static JSONObject detail(AppServer s, JSONObject o) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"supplierId", "orderSource", "refundStatus", "isVirtual", "orderSn", "orderStatus",
                "shipMobile", "supplierName", "shipProvinceName", "shipCityName"}) {
            d.put(k, o.get(k));
        }
        d.put("shipName", o.get("shipDeliveryName"));
        d.put("shipAreaName", o.get("shipDistrictName"));
        d.put("shipAddr", o.get("shipAddress"));
        d.put("saleType", o.getIntValue("saleType"));
        d.put("addTime", o.getLongValue("addTime") / 1000);
        d.put("payTime", o.getLongValue("payTime") / 1000);
        for (String k : new String[]{"goodsTotalPrice", "shipPrice", "discountTotalPrice", "saleDiscountMoney", "balance"}) {
            d.put(k, o.getDoubleValue(k));
        }
        d.put("payPrice", o.getDoubleValue("totalPrice"));
        d.put("hscore", money(o.getDoubleValue("hscore")));
        d.put("idCard", o.get("idCard"));
        JSONObject sup = s.find("suppliers", "supplierId", o.get("supplierId"));
        d.put("supplierMobile", sup == null ? "" : sup.get("supplier_mobile"));
        JSONArray deliveries = new JSONArray();
        if (!o.getString("deliverySn").isEmpty()) {
            JSONObject di = new JSONObject(true);
            di.put("identify", o.get("identify"));
            di.put("deliverySn", o.get("deliverySn"));
            deliveries.add(di);
        }
        d.put("deliveryInfos", deliveries);
        d.put("orderItems", goods(o));
        return d;
    }

    private static JSONObject healthBooking(JSONObject u, JSONObject g, JSONObject sku, int number) {
        if (g.getIntValue("isHealth") != 1) {
            throw new Fail(10001, "该商品不是健康福豆商品");
        }
        JSONObject h = new JSONObject(true);
        h.put("supplierId", g.getIntValue("supplierId"));
        h.put("supplierName", g.get("supplierName"));
        h.put("goodsId", g.getIntValue("goodsId"));
        h.put("goodsName", g.get("name"));
        h.put("number", number);
        h.put("perHscore", money(sku.getDoubleValue("currentPrice")));
        h.put("platformSource", 0);
        h.put("skuImg", g.get("img"));
        h.put("skuNumber", sku.get("skuNumber"));
        h.put("skuTitle", sku.get("skuTitle"));
        JSONObject d = new JSONObject(true);
        d.put("healthGoodsList", List.of(h));
        d.put("hscore", money(sku.getDoubleValue("currentPrice") * number + g.getDoubleValue("freight")));
        d.put("accountBalance", money(u.getDoubleValue("hscore")));
        d.put("goodsFreight", money(g.getDoubleValue("freight")));
        return d;
    }

    /** A money (type 3, before shipping: refunded at once to the balance) or goods (type 1) refund of order items. */
    private static Object refund(AppServer s, Req r, int type) {
        JSONObject u = r.needUser();
        JSONObject o = own(s, u, r.need("orderId"));
        List<String> itemIds = Arrays.asList(r.need("orderItemId").split(","));
        int st = o.getIntValue("orderStatus");
        if (type == 3 ? st != PAID : st != SHIPPED && st != RECEIVED) {
            throw new Fail(99999, type == 3 ? "订单当前状态不能退款" : "订单当前状态不能退货");
        }
        JSONObject f = new JSONObject(true);
        f.put("refundId", s.nextId());
        f.put("userId", u.get("userId"));
        f.put("orderId", o.get("orderId"));
        f.put("orderSn", o.get("orderSn"));
        f.put("orderItemIds", new JSONArray(new ArrayList<Object>(itemIds)));
        f.put("type", String.valueOf(type));
        f.put("cause", r.str("cause"));
        f.put("deliveryName", r.str("deliveryName"));
        f.put("deliveryNo", r.str("deliveryNo"));
        f.put("time", System.currentTimeMillis());
        double amount = 0;
        int all = 0;
        for (Object i : o.getJSONArray("items")) {
            JSONObject item = (JSONObject) i;
            if (itemIds.contains(item.getString("itemId"))) {
                if (item.getIntValue("refundStatus") != 0) {
                    throw new Fail(99999, "该商品已申请售后");
                }
                amount += item.getDoubleValue("totalPrice");
                item.put("refundStatus", 1);
                item.put("refundType", type);
                item.put("refundId", f.get("refundId"));
            }
            all += item.getIntValue("refundStatus") != 0 ? 1 : 0;
        }
        // the items' share of what was paid and of the coupon
        double share = o.getDoubleValue("goodsTotalPrice") > 0 ? amount / o.getDoubleValue("goodsTotalPrice") : 1;
        amount = Math.min(Math.round(o.getDoubleValue("totalPrice") * share * 100) / 100.0, o.getDoubleValue("totalPrice"));
        f.put("amount", amount);
        f.put("coupon", Math.round(o.getDoubleValue("discountTotalPrice") * share * 100) / 100.0);
        f.put("status", type == 3 ? 2 : 0);
        f.put("supplierStatus", type == 3 ? 1 : 0);
        s.table("refunds").add(f);
        o.put("refundStatus", 1);
        if (type == 3) {
            Mine.credit(s, u, "score".equals(o.getString("payType")) ? "score" : "balance", amount, "退款 " + o.getString("orderSn"));
            o.put("orderStatus", all == o.getJSONArray("items").size() ? CANCELLED : st);
        }
        return null;
    }
}
