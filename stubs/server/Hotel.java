// Replacement of the app's HTTP server: the Hotel paths (KangYang apartments: rooms, stock and prices by night, orders
// paid with balance or 福豆 on the server, refunds, evaluations).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class Hotel {

    private static final String ROOM = "/hotelCenter/room/v1/";
    private static final String ORDER = "/hotelCenter/order/v1/";
    private static final String EVALUATION = "/hotelCenter/evaluation/v1/";
    private static final long DAY = 86400000L;
    /** An order left unpaid this long is closed. */
    private static final long PAY_WINDOW = 30 * 60000L;

    static void register(AppServer s) {
        // favourites and browsing history show a room in the goods shape
        for (Object o : s.table("rooms")) {
            JSONObject room = (JSONObject) o;
            room.put("name", room.get("roomType"));
            room.put("img", room.get("roomPic"));
            room.put("currentPrice", room.get("commonPrice"));
            room.put("salePrice", room.get("commonPrice"));
        }
        s.on("GET", ROOM + "list", r -> {
            long from = day(r.need("startTime"));
            long to = day(r.need("endTime"));
            String city = r.str("city");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.table("rooms")) {
                JSONObject room = (JSONObject) o;
                if ((city.isEmpty() || room.getString("city").contains(city) || city.contains(room.getString("city")))
                        && available(s, room, from, to) > 0) {
                    rows.add(room);
                }
            }
            return AppServer.page(rows, r, 20);
        });
        // the page a shared room link opens
        s.on("GET", "/html/room_detail.html", r -> {
            JSONObject room = room(s, r.need("id"));
            return new AppServer.Raw("<html><body><h3>" + room.getString("roomType") + "</h3><p>¥" + room.getString("commonPrice")
                    + "</p>" + room.getString("description") + "</body></html>");
        });
        s.on("GET", ROOM + "detail", r -> {
            JSONObject room = room(s, r.need("id"));
            JSONObject u = r.user();
            JSONObject d = (JSONObject) room.clone();
            boolean collected = false;
            for (JSONObject c : u == null ? new ArrayList<JSONObject>() : s.rows("collects", "userId", u.get("userId"))) {
                collected |= c.getString("roomId").equals(room.getString("id"));
            }
            d.put("isCollection", collected ? 1 : 0);
            d.put("h5GoodsUrl", Home.base(r) + "/html/room_detail.html?id=");
            long today = today();
            d.put("stocks", stocks(s, room, today, today + 90 * DAY));
            return d;
        });
        s.on("GET", ROOM + "getRecommendList", r -> {
            JSONObject room = room(s, r.need("id"));
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.table("rooms")) {
                JSONObject other = (JSONObject) o;
                if (other != room) {
                    JSONObject p = new JSONObject(true);
                    p.put("id", other.get("id"));
                    p.put("roomType", other.get("roomType"));
                    p.put("roomPic", other.get("roomPic"));
                    p.put("commonPrice", other.getString("commonPrice"));
                    p.put("currentPrice", other.get("commonPrice"));
                    p.put("salePrice", other.get("commonPrice"));
                    out.add(other.getString("city").equals(room.getString("city")) ? 0 : out.size(), p);
                }
            }
            return out;
        });
        s.on("GET", ROOM + "stock/get", r -> {
            JSONObject room = room(s, r.need("roomId"));
            long from = day(r.need("startTime"));
            long to = day(r.need("endTime"));
            JSONObject d = new JSONObject(true);
            d.put("startTime", room.get("startTime"));
            d.put("endTime", room.get("endTime"));
            d.put("available", available(s, room, from, to));
            d.put("stocks", stocks(s, room, from, to));
            return d;
        });
        s.on("POST", ORDER + "count", r -> {
            double[] total = total(room(s, r.need("roomId")), r.need("liveDate"), r.need("leaveDate"));
            JSONObject d = new JSONObject(true);
            d.put("payTotalBean", Health.money(total[1]));
            d.put("payTotalPrice", Health.money(total[0]));
            return d;
        });
        // orders: 0 unpaid, 1 closed (not paid in time), -1 cancelled, 2 paid (merchant to confirm), 3 to check in,
        // 4 checked in, 5 left; refundStatus 0 none, 1 applied, 2 refunded, 3 refused, 4 withdrawn
        s.on("POST", ORDER + "submit", r -> {
            JSONObject u = r.needUser();
            JSONObject room = room(s, r.need("roomId"));
            int rooms = Math.max(1, r.num("rooms", 1));
            long live = day(Long.parseLong(r.need("liveDate")));
            long leave = day(Long.parseLong(r.need("leaveDate")));
            if (available(s, room, live, leave) < rooms) {
                throw new Fail(70504, "所选时间段不足" + rooms + "间房");
            }
            double[] total = total(room, r.str("liveDate"), r.str("leaveDate"));
            long id = s.nextId();
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("userId", u.get("userId"));
            o.put("orderSn", "KYH" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + id);
            o.put("orderStatus", 0);
            o.put("refundStatus", 0);
            o.put("payType", 0);
            o.put("isApply", 0);
            o.put("remarkStatus", 0);
            for (String k : new String[]{"roomType", "roomPic", "supplierName", "supplierMobile", "address", "latitude", "longitude"}) {
                o.put(k, room.get(k));
            }
            o.put("roomId", room.get("id"));
            o.put("mainUrl", "");
            o.put("days", (int) ((leave - live) / DAY));
            o.put("rooms", rooms);
            o.put("liveDate", String.valueOf(live));
            o.put("leaveDate", String.valueOf(leave));
            o.put("liveName", r.str("liveName"));
            o.put("userPhone", r.str("userPhone"));
            o.put("notice", r.str("notice"));
            o.put("channel", r.str("channel"));
            o.put("createTime", String.valueOf(System.currentTimeMillis()));
            o.put("payTime", "");
            o.put("amountPrice", Health.money(total[0] * rooms));
            o.put("amountBean", Health.money(total[1] * rooms));
            o.put("balance", "0");
            o.put("payPrice", "0");
            o.put("enjoyBean", "0");
            s.table("hotelOrders").add(o);
            JSONObject d = new JSONObject(true);
            d.put("orderId", id);
            d.put("orderNo", o.get("orderSn"));
            d.put("createTime", o.get("createTime"));
            d.put("payTotalPrice", o.get("amountPrice"));
            d.put("payTotalBean", o.get("amountBean"));
            return d;
        });
        // payment 1 福豆, 2 balance: settled here; 3/4 Alipay/WeChat alone and 5/6 with balance wait for the channel
        s.on("POST", ORDER + "payOrder", r -> {
            JSONObject u = r.needUser();
            JSONObject o = order(s, r);
            if (o.getIntValue("orderStatus") != 0) {
                throw new Fail(o.getIntValue("orderStatus") >= 2 ? 95270 : 70504, o.getIntValue("orderStatus") >= 2 ? "订单已支付" : "订单已关闭");
            }
            int payment = r.num("payment", 0);
            String field = payment == 1 ? "retirementScore" : "balance";
            String amount = o.getString(payment == 1 ? "amountBean" : "amountPrice");
            if (payment == 1 || payment == 2) {
                if (u.getDoubleValue(field) < Double.parseDouble(amount)) {
                    throw new Fail(10001, payment == 1 ? "康养福豆不足" : "余额不足");
                }
                u.put(field, u.getDoubleValue(field) - Double.parseDouble(amount));
                o.put(payment == 1 ? "enjoyBean" : "balance", amount);
                o.put("payType", payment);
                o.put("orderStatus", 2);
                o.put("payTime", String.valueOf(System.currentTimeMillis()));
                return null;
            }
            JSONObject d = new JSONObject(true);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            d.put("paySign", "app_id=stand-in&out_trade_no=" + o.getString("orderSn") + "&total_amount=" + r.str("payAmount"));
            d.put("appid", "stand-in");
            d.put("partnerid", "stand-in");
            d.put("prepayid", "wx" + nonce);
            d.put("noncestr", nonce);
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("sign", nonce.toUpperCase());
            return d;
        });
        s.on("GET", ORDER + "list", r -> {
            int filter = r.num("orderStatus", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : orders(s, r.needUser())) {
                int st = o.getIntValue("orderStatus");
                if (filter == 0 || filter == 1 && st == 0 || filter == 2 && st == 2 || filter == 3 && st == 3
                        || filter == 4 && o.getIntValue("refundStatus") != 0) {
                    rows.add(o);
                }
            }
            Collections.reverse(rows);
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", ORDER + "detail", r -> order(s, r));
        s.on("POST", ORDER + "cancel", r -> {
            JSONObject o = order(s, r);
            if (o.getIntValue("orderStatus") != 0) {
                throw new Fail(70504, "订单状态已变更，不能取消");
            }
            o.put("orderStatus", -1);
            return null;
        });
        s.on("POST", ORDER + "refund/apply/check", r -> refundable(order(s, r)));
        s.on("POST", ORDER + "refund/apply", r -> {
            JSONObject o = refundable(order(s, r));
            o.put("refundStatus", 1);
            o.put("refundNotice", r.str("notice"));
            o.put("applyRefundTime", String.valueOf(System.currentTimeMillis()));
            return null;
        });
        s.on("POST", ORDER + "refund/cancel", r -> {
            JSONObject o = order(s, r);
            if (o.getIntValue("refundStatus") != 1) {
                throw new Fail(10001, "没有进行中的退款");
            }
            o.put("refundStatus", 4);
            return null;
        });
        s.on("GET", ORDER + "refund/detail", r -> {
            JSONObject o = order(s, r);
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"orderSn", "applyRefundTime", "balance", "enjoyBean", "refundStatus"}) {
                d.put(k, o.get(k));
            }
            d.put("refundPrice", o.getString("amountPrice"));
            d.put("blessBean", "0");
            d.put("hbean", "0");
            d.put("studyBean", "0");
            return d;
        });
        // evaluations of rooms: rows like evaluations', goodsId being the room id
        s.on("GET", EVALUATION + "goodsEvaluationList", r -> Catalogue.evaluationPage(r, s.rows("roomEvaluations", "goodsId", r.need("goodsId"))));
        s.on("POST", EVALUATION + "evaluateOrderItem", r -> evaluate(s, r, 0, 1));
        s.on("POST", EVALUATION + "evaluateAppendOrderItem", r -> evaluate(s, r, 1, 2));
    }

    private static JSONObject room(AppServer s, String id) {
        JSONObject room = s.find("rooms", "id", id);
        if (room == null) {
            throw new Fail(10001, "房间不存在");
        }
        return room;
    }

    /** The user's orders, unpaid ones past the pay window closed. */
    private static List<JSONObject> orders(AppServer s, JSONObject u) {
        List<JSONObject> rows = s.rows("hotelOrders", "userId", u.get("userId"));
        for (JSONObject o : rows) {
            if (o.getIntValue("orderStatus") == 0 && o.getLongValue("createTime") + PAY_WINDOW < System.currentTimeMillis()) {
                o.put("orderStatus", 1);
            }
        }
        return rows;
    }

    /** The request's order (by id) of its user. */
    private static JSONObject order(AppServer s, Req r) {
        return order(s, r, r.need("id"));
    }

    private static JSONObject order(AppServer s, Req r, String id) {
        for (JSONObject o : orders(s, r.needUser())) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        throw new Fail(10001, "订单不存在");
    }

    /** The order if a refund can be asked for: paid with money, none asked yet, and before the day ahead of check-in. */
    private static JSONObject refundable(JSONObject o) {
        int st = o.getIntValue("orderStatus");
        if (o.getIntValue("payType") == 1 || o.getIntValue("refundStatus") != 0 || st != 2 && st != 3
                || o.getLongValue("liveDate") - System.currentTimeMillis() < DAY) {
            throw new Fail(99999, "已超过可申请退款时间");
        }
        return o;
    }

    private static Object evaluate(AppServer s, Req r, int from, int to) {
        JSONObject o = order(s, r, r.need("orderId"));
        if (o.getIntValue("orderStatus") != 5 || o.getIntValue("remarkStatus") != from) {
            throw new Fail(10001, "该订单不能评价");
        }
        JSONObject u = r.needUser();
        JSONObject e = new JSONObject(true);
        e.put("id", s.nextId());
        e.put("goodsId", o.get("roomId"));
        e.put("userAccount", Accounts.mask(u.getString("account")));
        e.put("headImage", u.get("headerImgUrl"));
        e.put("level", r.num("level", 5));
        e.put("createTime", System.currentTimeMillis());
        e.put("orderTime", o.getLongValue("createTime"));
        e.put("pdtDest", o.get("roomType"));
        e.put("context", r.need("content"));
        JSONArray imgs = new JSONArray();
        for (String url : r.str("imgVideoUrl").split(",")) {
            if (!url.isEmpty()) {
                imgs.add(url);
            }
        }
        e.put("imgs", imgs);
        s.table("roomEvaluations").add(e);
        o.put("remarkStatus", to);
        return null;
    }

    /** Rooms free on every night from one day to another (days as midnight ms). */
    private static int available(AppServer s, JSONObject room, long from, long to) {
        int free = room.getLongValue("startTime") > from || room.getLongValue("endTime") + DAY < to ? 0 : room.getIntValue("stock");
        for (long t = from; t < to; t += DAY) {
            free = Math.min(free, room.getIntValue("stock") - reserved(s, room, t));
        }
        return Math.max(0, free);
    }

    private static int reserved(AppServer s, JSONObject room, long night) {
        int n = 0;
        for (JSONObject o : s.rows("hotelOrders", "roomId", room.get("id"))) {
            int st = o.getIntValue("orderStatus");
            boolean closed = st == -1 || st == 1 || st == 0 && o.getLongValue("createTime") + PAY_WINDOW < System.currentTimeMillis();
            if (!closed && o.getIntValue("refundStatus") != 2 && o.getLongValue("liveDate") <= night && night < o.getLongValue("leaveDate")) {
                n += o.getIntValue("rooms");
            }
        }
        return n;
    }

    private static JSONArray stocks(AppServer s, JSONObject room, long from, long to) {
        JSONArray out = new JSONArray();
        for (long t = from; t < to; t += DAY) {
            JSONObject d = new JSONObject(true);
            d.put("time", new SimpleDateFormat("yyyy-MM-dd").format(t));
            d.put("reserved", reserved(s, room, t));
            d.put("totalStock", room.getIntValue("stock"));
            out.add(d);
        }
        return out;
    }

    /** The price and the 福豆 of one room for the nights from check-in to check-out (ms): a dated price, else the weekend price on Friday and Saturday nights, else the common one. */
    private static double[] total(JSONObject room, String live, String leave) {
        double[] sum = new double[2];
        for (long t = day(Long.parseLong(live)); t < day(Long.parseLong(leave)); t += DAY) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            boolean weekend = (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                    && !room.getString("weekendPrice").isEmpty();
            double[] night = weekend ? new double[]{room.getDoubleValue("weekendPrice"), room.getDoubleValue("weekendBean")}
                    : new double[]{room.getDoubleValue("commonPrice"), room.getDoubleValue("commonBean")};
            for (Object o : room.getJSONArray("prices")) {
                JSONObject p = (JSONObject) o;
                if (t >= p.getLongValue("startTime") && t <= p.getLongValue("endTime")) {
                    night = new double[]{p.getDoubleValue("price"), p.getDoubleValue("bean")};
                }
            }
            sum[0] += night[0];
            sum[1] += night[1];
        }
        return sum;
    }

    private static long today() {
        return day(System.currentTimeMillis());
    }

    /** Midnight of the day of this instant. */
    private static long day(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long day(String ymd) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
        } catch (ParseException e) {
            throw new Fail(10001, "日期格式错误");
        }
    }
}
