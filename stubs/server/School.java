// Replacement of the app's HTTP server: the School paths (the business-school host, under SXY_PREFIX, snake_case keys:
// class detail, class orders paid with points, Alipay (left unpaid) or by a friend, my orders by stage, sign-in by QR).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class School {

    private static final String API = AppServer.SXY_PREFIX + "/apiTwoPOne/";

    static void register(AppServer s) {
        // class times (epoch seconds as text) from the seed's start day (days from today) and length in days
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long today = c.getTimeInMillis() / 1000;
        for (Object o : s.table("classes")) {
            JSONObject k = (JSONObject) o;
            long start = today + k.getLongValue("start_day") * 86400;
            k.put("start_time", String.valueOf(start + 9 * 3600));
            k.put("end_time", String.valueOf(start + (k.getLongValue("days") - 1) * 86400 + 18 * 3600));
            JSONArray show = new JSONArray();
            for (Object item : k.getJSONArray("curriculum")) {
                JSONObject i = (JSONObject) item;
                JSONArray at = i.getJSONArray("at");
                JSONObject row = new JSONObject(true);
                row.put("title", i.get("title"));
                row.put("start_time", String.valueOf(start + at.getLongValue(0) * 86400 + at.getLongValue(1) * 3600));
                row.put("end_time", String.valueOf(start + at.getLongValue(0) * 86400 + at.getLongValue(2) * 3600));
                JSONArray lecturers = new JSONArray();
                for (Object name : i.getJSONArray("lecturer")) {
                    JSONObject l = new JSONObject(true);
                    l.put("lecturer_name", name);
                    lecturers.add(l);
                }
                row.put("lecturer", lecturers);
                show.add(row);
            }
            k.put("curriculum_show", show);
        }
        s.on("POST", API + "class/class-detail", r -> {
            JSONObject k = (JSONObject) klass(s, r.need("id")).clone();
            k.put("state", state(k));
            return k;
        });
        // class orders: status 0 unpaid, 1 paid, 14 signed in, 3 cancelled, 4 refund asked
        s.on("POST", API + "order/check", r -> {
            JSONObject o = current(s, r.needUser(), r.need("class_id"));
            JSONObject d = new JSONObject(true);
            d.put("order_id", o == null ? "" : o.getString("id"));
            d.put("is_status", o != null && paid(o) ? 1 : 0);
            return d;
        });
        s.on("POST", API + "order/id-card", r -> {
            JSONObject u = r.needUser();
            JSONObject d = new JSONObject(true);
            d.put("id", u.get("userId"));
            d.put("user_id", u.get("userId"));
            d.put("user_name", u.get("nickName"));
            d.put("id_name", u.get("realName"));
            d.put("id_number", u.get("idCard"));
            d.put("mobile", u.get("mobile"));
            for (JSONObject o : s.rows("classOrders", "user_id", u.get("userId"))) {
                d.put("id_name", o.get("id_name"));
                d.put("id_number", o.get("id_number"));
                d.put("mobile", o.get("mobile"));
            }
            return d;
        });
        s.on("POST", API + "order/create", r -> {
            JSONObject u = r.needUser();
            JSONObject k = klass(s, r.need("goods_id"));
            if (current(s, u, k.getString("id")) != null) {
                return new AppServer.Raw("课程已报名");
            }
            if (!"1".equals(state(k)) || "1".equals(k.getString("has_max")) && k.getIntValue("bought") >= k.getIntValue("max_bought")) {
                throw new Fail(10001, "课程已开始或名额已满");
            }
            double price = k.getDoubleValue("current_price");
            double score = Math.max(0, Math.min(Math.min(r.money("use_score"), u.getDoubleValue("registerScore")), price));
            u.put("registerScore", u.getDoubleValue("registerScore") - score);
            k.put("bought", String.valueOf(k.getIntValue("bought") + 1));
            long id = s.nextId();
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("order_sn", "SXY" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + id);
            o.put("user_id", u.get("userId"));
            o.put("class_id", k.get("id"));
            o.put("status", price - score <= 0 ? 1 : 0);
            o.put("pay_type", price <= 0 ? 4 : price - score <= 0 ? 3 : 0);
            o.put("payment_type", price <= 0 ? "免费" : price - score <= 0 ? "积分抵扣" : "");
            o.put("total_price", Health.money(price));
            o.put("discount_price", Health.money(score));
            o.put("pay_price", Health.money(price - score));
            o.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            o.put("mobile", r.str("mobile"));
            o.put("notice", r.str("content"));
            o.put("id_name", r.str("id_name"));
            o.put("id_number", r.str("id_number"));
            o.put("hotel_id", r.str("hotel_id"));
            o.put("attend_status", "0");
            s.table("classOrders").add(o);
            JSONObject d = new JSONObject(true);
            d.put("id", id);
            d.put("order_sn", o.get("order_sn"));
            d.put("payTotal", price - score);
            return d;
        });
        s.on("POST", API + "pay/alipay", r -> {
            r.needUser();
            JSONObject d = new JSONObject(true);
            d.put("paySign", "app_id=stand-in&out_trade_no=" + r.need("order_id") + "&total_amount=" + r.str("pay_total"));
            return d;
        });
        // the server's answer on payments: every order of the list paid
        AppServer.Handler appPay = r -> {
            JSONObject u = r.needUser();
            String ids = r.str("order_ids").isEmpty() ? r.need("order_id") : r.str("order_ids");
            for (String id : ids.split(",")) {
                if (!paid(order(s, u, id))) {
                    throw new Fail(99999, "订单未支付");
                }
            }
            return null;
        };
        s.on("POST", API + "order/app_pay", appPay);
        s.on("POST", "/apiTwoPOne/order/app_pay", appPay);
        // payment by a friend: the QR or the message carries the request's params; the friend pays with his points
        s.on("POST", API + "pay/scan", r -> {
            JSONObject d = new JSONObject(true);
            d.put("params", payRequest(s, r, r.needUser()).getString("params"));
            return d;
        });
        s.on("POST", API + "pay/remote", r -> {
            JSONObject u = r.needUser();
            JSONObject friend = Accounts.byAccount(s, r.need("friend_mobile"));
            if (friend == null || friend == u) {
                throw new Fail(99999, "该好友不是平台用户");
            }
            JSONObject p = payRequest(s, r, u);
            message(s, friend, 1, "代付请求", Accounts.mask(u.getString("account")) + "请您代付课程"
                    + klass(s, order(s, u, p.getString("order_id")).getString("class_id")).getString("class_name"), p.getString("params"));
            return null;
        });
        s.on("POST", API + "pay/pay-begin", r -> {
            r.needUser();
            JSONObject p = request(s, r);
            JSONObject o = s.find("classOrders", "id", p.get("order_id"));
            if (p.getIntValue("status") == 0 && o.getIntValue("status") != 0) {
                throw new Fail(21012, "该订单已支付或已关闭");
            }
            JSONObject d = new JSONObject(true);
            d.put("status", p.get("status"));
            d.put("pay_user_id", p.getString("pay_user_id"));
            d.put("class_name", klass(s, o.getString("class_id")).get("class_name"));
            d.put("total_price", o.get("total_price"));
            d.put("pay_price", o.get("pay_price"));
            return d;
        });
        s.on("POST", API + "pay/pay", r -> {
            JSONObject payer = r.needUser();
            JSONObject p = request(s, r);
            JSONObject o = s.find("classOrders", "id", p.get("order_id"));
            if (p.getIntValue("status") != 0 || o.getIntValue("status") != 0) {
                throw new Fail(99999, "该订单已支付或已关闭");
            }
            if (payer.getDoubleValue("score") < o.getDoubleValue("pay_price")) {
                throw new Fail(99999, "积分不足");
            }
            payer.put("score", payer.getDoubleValue("score") - o.getDoubleValue("pay_price"));
            o.put("status", 1);
            o.put("pay_type", 2);
            o.put("payment_type", "好友代付");
            p.put("status", 1);
            p.put("pay_user_id", payer.getString("userId"));
            message(s, s.find("users", "userId", o.get("user_id")), 2, "代付成功",
                    Accounts.mask(payer.getString("account")) + "已为您代付课程费用", "pay_id=" + p.get("id") + "&order_id=" + o.get("id"));
            return null;
        });
        // my orders by stage
        String[][] stages = {{"wait-pay", "0"}, {"not-begin", "1"}, {"beginning", "2"}, {"end", "3"}};
        for (String[] stage : stages) {
            s.on("POST", API + "my-order/" + stage[0], r -> {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject o : s.rows("classOrders", "user_id", r.needUser().get("userId"))) {
                    String st = o.getIntValue("status") == 0 ? "0" : paid(o) ? state(klass(s, o.getString("class_id"))) : "3";
                    if (st.equals(stage[1])) {
                        rows.add(0, myOrder(s, o));
                    }
                }
                JSONObject d = new JSONObject(true);
                d.put("orderList", AppServer.page(rows, r, 10).get("list"));
                return d;
            });
        }
        s.on("POST", API + "my-order/view", r -> myOrder(s, order(s, r.needUser(), r.need("order_id"))));
        s.on("POST", API + "my-order/close", r -> {
            JSONObject o = order(s, r.needUser(), r.need("order_item_id"));
            if (!"1".equals(closable(s, o))) {
                throw new Fail(10001, "该订单不能取消");
            }
            JSONObject k = klass(s, o.getString("class_id"));
            k.put("bought", String.valueOf(k.getIntValue("bought") - 1));
            o.put("status", o.getIntValue("status") == 0 ? 3 : 4);
            return null;
        });
        s.on("POST", API + "class/sign-in", r -> {
            JSONObject o = current(s, r.needUser(), r.need("class"));
            if (o == null && "1".equals(state(klass(s, r.need("class"))))) {
                // the class's code before it begins: nothing to sign in, the app opens the class to join it
                return new JSONObject(true);
            }
            if (o == null || !paid(o)) {
                throw new Fail(10001, "您未报名该课程");
            }
            if (!"2".equals(state(klass(s, o.getString("class_id"))))) {
                throw new Fail(10001, "不在课程时间内，不能签到");
            }
            if (o.getIntValue("status") == 14) {
                throw new Fail(10001, "您已签到");
            }
            o.put("status", 14);
            o.put("attend_status", "1");
            return null;
        });
    }

    private static JSONObject klass(AppServer s, String id) {
        JSONObject k = s.find("classes", "id", id);
        if (k == null) {
            throw new Fail(10001, "课程不存在");
        }
        return k;
    }

    /** "1" before the class, "2" while it runs, "3" after. */
    private static String state(JSONObject k) {
        long now = System.currentTimeMillis() / 1000;
        return now < k.getLongValue("start_time") ? "1" : now <= k.getLongValue("end_time") ? "2" : "3";
    }

    private static boolean paid(JSONObject o) {
        return o.getIntValue("status") == 1 || o.getIntValue("status") == 14;
    }

    /** The user's order of this class that is unpaid or paid, or null. */
    private static JSONObject current(AppServer s, JSONObject u, String classId) {
        for (JSONObject o : s.rows("classOrders", "user_id", u.get("userId"))) {
            if (o.getString("class_id").equals(classId) && (o.getIntValue("status") == 0 || paid(o))) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject order(AppServer s, JSONObject u, String id) {
        JSONObject o = s.find("classOrders", "id", id);
        if (o == null || !o.getString("user_id").equals(u.getString("userId"))) {
            throw new Fail(10001, "订单不存在");
        }
        return o;
    }

    /** "1" when the order can be closed: unpaid, or paid for a class that has not begun. */
    private static String closable(AppServer s, JSONObject o) {
        return o.getIntValue("status") == 0 || o.getIntValue("status") == 1 && "1".equals(state(klass(s, o.getString("class_id")))) ? "1" : "0";
    }

    private static JSONObject myOrder(AppServer s, JSONObject o) {
        JSONObject k = klass(s, o.getString("class_id"));
        JSONObject item = new JSONObject(true);
        item.put("id", o.get("id"));
        item.put("course_name", k.get("class_name"));
        item.put("image", k.get("img"));
        item.put("course_address", k.get("address"));
        item.put("class_address", k.get("class_address"));
        item.put("course_begin_time", k.get("start_time"));
        item.put("course_end_time", k.get("end_time"));
        item.put("class_status", o.getIntValue("status") == 0 ? 0 : 8 + Integer.parseInt(state(k)));
        item.put("attend_status", o.get("attend_status"));
        item.put("origin_price", k.get("origin_price"));
        item.put("unit_price", k.get("current_price"));
        item.put("total_price", o.get("total_price"));
        for (Object h : k.getJSONArray("hotel_list")) {
            if (((JSONObject) h).getString("hotel_id").equals(o.getString("hotel_id"))) {
                item.put("hotel", h);
            }
        }
        JSONObject idCard = new JSONObject(true);
        idCard.put("id_name", o.get("id_name"));
        idCard.put("id_number", o.get("id_number"));
        item.put("idCard", idCard);
        JSONObject d = new JSONObject(true);
        for (String key : new String[]{"id", "order_sn", "add_time", "mobile", "notice", "total_price", "discount_price", "pay_price", "pay_type"}) {
            d.put(key, o.get(key));
        }
        d.put("close_status", closable(s, o));
        JSONObject status = new JSONObject(true);
        status.put("status", o.get("status"));
        d.put("status", status);
        d.put("goodsItem", item);
        JSONObject pay = new JSONObject(true);
        pay.put("price", o.getIntValue("pay_type") == 2 ? o.get("pay_price") : Health.money(0));
        pay.put("payment_type", o.get("payment_type"));
        d.put("orderPay", pay);
        return d;
    }

    /** A request of the user for someone else to pay one of his unpaid orders. */
    private static JSONObject payRequest(AppServer s, Req r, JSONObject u) {
        JSONObject o = order(s, u, r.need("order_id"));
        if (o.getIntValue("status") != 0) {
            throw new Fail(99999, "该订单已支付或已关闭");
        }
        JSONObject p = new JSONObject(true);
        p.put("id", s.nextId());
        p.put("order_id", o.get("id"));
        p.put("user_id", u.get("userId"));
        p.put("status", 0);
        p.put("pay_user_id", "");
        p.put("params", "type=XY_SCAN_ORDER&pay_id=" + p.get("id") + "&order_id=" + o.get("id") + "&account=" + u.getString("account"));
        s.table("payRequests").add(p);
        return p;
    }

    private static JSONObject request(AppServer s, Req r) {
        JSONObject p = s.find("payRequests", "id", r.need("pay_id"));
        if (p == null || !p.getString("order_id").equals(r.str("order_id"))) {
            throw new Fail(99999, "代付请求不存在");
        }
        return p;
    }

    private static void message(AppServer s, JSONObject to, int pushType, String title, String content, String body) {
        JSONObject m = new JSONObject(true);
        m.put("newsId", s.nextId());
        m.put("userId", to.get("userId"));
        m.put("newsType", 2);
        m.put("pushType", pushType);
        m.put("title", title);
        m.put("content", content);
        m.put("link", "");
        m.put("sourceId", "");
        m.put("requestBody", body);
        m.put("status", 0);
        m.put("createTime", System.currentTimeMillis());
        m.put("readBy", new JSONArray());
        m.put("deletedBy", new JSONArray());
        s.table("messages").add(m);
    }
}
