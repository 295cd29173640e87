// Replacement of the app's HTTP server: the ScanPay paths (an offline order at a scanned merchant, paying it with a
// points deduction, the paid orders by day and a day's details).
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ScanPay {

    private static final String ORDER = "/tradeCenter/order/v1/";

    static void register(AppServer s) {
        s.on("POST", ORDER + "offlinePayCreateOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject m = s.find("merchants", "merchantId", r.need("merchantId"));
            if (m == null) {
                throw new Fail(10001, "商家不存在");
            }
            double total = r.money("totalAmount");
            double points = Math.min(r.money("useIntegral"), total * m.getDoubleValue("integralUseRatio") / 100);
            if (total <= 0 || points < 0 || points > u.getDoubleValue("score")) {
                throw new Fail(10001, total <= 0 ? "请输入付款金额" : "积分不足");
            }
            JSONObject o = new JSONObject(true);
            long id = s.nextId();
            o.put("orderId", id);
            o.put("orderNum", "S" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + id);
            o.put("userId", u.get("userId"));
            o.put("merchantId", m.get("merchantId"));
            o.put("merchantName", m.get("merchantName"));
            o.put("totalAmount", total);
            o.put("useIntegral", points);
            o.put("actualPayAmount", total - points);
            o.put("status", 0);
            o.put("createTime", System.currentTimeMillis());
            s.table("offlineOrders").add(o);
            if (total - points < 0.005) {
                paid(s, u, o, "score");
            }
            JSONObject d = new JSONObject(true);
            d.put("orderId", o.getString("orderId"));
            d.put("orderNum", o.get("orderNum"));
            d.put("payAmount", Orders.money(total - points));
            d.put("isPayCash", o.getIntValue("status") == 1 ? "0" : "1");
            return d;
        });
        s.on("POST", ORDER + "offlinePayOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject o = s.find("offlineOrders", "orderId", r.need("orderId"));
            if (o == null || !o.getString("userId").equals(u.getString("userId"))) {
                throw new Fail(10001, "订单不存在");
            }
            if (o.getIntValue("status") == 1) {
                throw new Fail(95270, "订单已支付");
            }
            JSONObject d = new JSONObject(true);
            if ("balance".equals(r.str("payType"))) {
                if (u.getDoubleValue("balance") + 1e-9 < o.getDoubleValue("actualPayAmount")) {
                    throw new Fail(70504, "余额不足");
                }
                Mine.credit(s, u, "balance", -o.getDoubleValue("actualPayAmount"), "扫码付款 " + o.getString("merchantName"));
                paid(s, u, o, "balance");
                d.put("giveDrawNumber", 0);
                return d;
            }
            return Orders.sdk(d, o.getString("orderNum"), o.getDoubleValue("actualPayAmount"));
        });
        s.on("POST", ORDER + "getOfflinePayList", r -> {
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (JSONObject o : paidOrders(s, r.needUser())) {
                JSONObject d = days.computeIfAbsent(day(o.getLongValue("createTime")), k -> {
                    JSONObject n = new JSONObject(true);
                    n.put("createTime", o.getLongValue("createTime"));
                    n.put("totalAmount", 0.0);
                    n.put("totalScore", 0.0);
                    n.put("transactionNum", 0);
                    return n;
                });
                d.put("totalAmount", d.getDoubleValue("totalAmount") + o.getDoubleValue("totalAmount"));
                d.put("totalScore", d.getDoubleValue("totalScore") + o.getDoubleValue("useIntegral"));
                d.put("transactionNum", d.getIntValue("transactionNum") + 1);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : days.values()) {
                d.put("totalAmount", Orders.money(d.getDoubleValue("totalAmount")));
                d.put("totalScore", Orders.money(d.getDoubleValue("totalScore")));
                rows.add(d);
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("POST", ORDER + "getOfflinePayDetail", r -> {
            String day = day(Long.parseLong(r.need("createTime")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : paidOrders(s, r.needUser())) {
                if (day(o.getLongValue("createTime")).equals(day)) {
                    JSONObject d = new JSONObject(true);
                    d.put("orderNum", o.get("orderNum"));
                    d.put("merchantName", o.get("merchantName"));
                    d.put("createTime", o.getLongValue("createTime"));
                    d.put("actualPayAmount", Orders.money(o.getDoubleValue("actualPayAmount")));
                    d.put("useIntegral", Orders.money(o.getDoubleValue("useIntegral")));
                    rows.add(d);
                }
            }
            return AppServer.page(rows, r, 10);
        });
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(ms);
    }

    /** Marks the offline order paid and takes its points deduction. */
    private static void paid(AppServer s, JSONObject u, JSONObject o, String payType) {
        Mine.credit(s, u, "score", -o.getDoubleValue("useIntegral"), "扫码付款抵扣 " + o.getString("merchantName"));
        o.put("status", 1);
        o.put("payType", payType);
    }

    /** The user's paid offline orders, newest first. */
    private static List<JSONObject> paidOrders(AppServer s, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.rows("offlineOrders", "userId", u.get("userId"))) {
            if (o.getIntValue("status") == 1) {
                out.add(0, o);
            }
        }
        return out;
    }
}
