// Replacement of the app's HTTP server: the SignIn paths (calendar, statistics, ordinary and repair sign-in, remind) and
// the lottery (draws left, prizes, draw, records, apply with an address, receive, recent winners, recommended goods).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class SignIn {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SIGN = "/userCenter/member/v1/sign/";
    private static final long DAY = 86400000L;

    static void register(AppServer s) {
        JSONObject rule = s.db.getJSONObject("signRule");
        s.on("POST", SIGN + "statistics/info", r -> {
            JSONObject u = r.needUser();
            List<JSONObject> days = s.rows("signIns", "userId", u.get("userId"));
            int repaired = 0;
            for (JSONObject d : days) {
                repaired += d.getIntValue("type") == 2 ? 1 : 0;
            }
            JSONObject d = new JSONObject(true);
            d.put("signCard", String.valueOf(u.getIntValue("signCard")));
            d.put("isSignToday", signed(s, u, day(0)) == null ? "0" : "1");
            d.put("remark", rule.get("remark"));
            d.put("totalDays", String.valueOf(days.size()));
            d.put("runningDays", String.valueOf(running(s, u)));
            d.put("fillSignDays", String.valueOf(repaired));
            d.put("repairCount", String.valueOf(rule.getIntValue("repairsPerWeek") - repairedThisWeek(s, u)));
            d.put("isSignRemind", String.valueOf(u.getIntValue("isSignRemind")));
            return d;
        });
        s.on("GET", SIGN + "getSignInCalendar", r -> {
            JSONObject u = r.needUser();
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat("yyyy-M-d").parse(r.need("monthDate")));
            } catch (ParseException e) {
                throw new Fail(10001, "日期格式错误");
            }
            int month = c.get(Calendar.MONTH);
            String today = day(0);
            JSONArray out = new JSONArray();
            for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                JSONObject sign = signed(s, u, date);
                JSONObject h = new JSONObject(true);
                h.put("signInTime", date);
                h.put("signInType", sign != null ? sign.getString("type") : date.equals(today) ? "0"
                        : date.compareTo(today) < 0 ? "3" : "4");
                h.put("score", sign == null ? "0" : sign.getString("score"));
                h.put("drawType", sign == null ? "0" : sign.getString("drawType"));
                out.add(h);
            }
            return out;
        });
        s.on("POST", SIGN + "ordinarySignIn", r -> sign(s, r.needUser(), day(0), 1));
        s.on("POST", SIGN + "repairSignIn", r -> {
            JSONObject u = r.needUser();
            String date = r.need("repairSignInTime").substring(0, 10);
            if (date.compareTo(day(0)) >= 0 || signed(s, u, date) != null) {
                throw new Fail(10001, "该日期不能补签");
            }
            if (repairedThisWeek(s, u) >= rule.getIntValue("repairsPerWeek")) {
                throw new Fail(10001, "本周补签次数已用完");
            }
            if (u.getIntValue("signCard") > 0) {
                u.put("signCard", u.getIntValue("signCard") - 1);
            } else if (u.getDoubleValue("score") >= rule.getIntValue("repairScore")) {
                Mine.credit(s, u, "score", -rule.getIntValue("repairScore"), "补签");
            } else {
                throw new Fail(10001, "积分不足，不能补签");
            }
            return sign(s, u, date, 2);
        });
        s.on("POST", SIGN + "signRemind/set", r -> {
            r.needUser().put("isSignRemind", "1".equals(r.str("isSignRemind")) ? 1 : 0);
            return null;
        });
        // lottery
        s.on("GET", SIGN + "luckyDraw/list2", r -> {
            JSONObject u = r.needUser();
            JSONObject d = new JSONObject(true);
            d.put("drawNum", u.getIntValue("drawNum"));
            d.put("prizeItems", s.table("prizes"));
            JSONArray winners = new JSONArray();
            for (Object o : s.table("draws")) {
                JSONObject w = (JSONObject) o;
                JSONObject who = s.find("users", "userId", w.get("userId"));
                JSONObject line = new JSONObject(true);
                line.put("content", Accounts.mask(who.getString("account")) + " 抽中了 " + w.getString("prizeName"));
                winners.add(0, line);
            }
            d.put("drawUserList", winners);
            return d;
        });
        s.on("POST", SIGN + "luckyDraw", r -> {
            JSONObject u = r.needUser();
            if (u.getIntValue("drawNum") <= 0) {
                throw new Fail(70033, "抽奖次数已用完");
            }
            JSONObject day = null;
            if (!r.str("consumeDate").isEmpty()) {
                day = signed(s, u, r.str("consumeDate").substring(0, 10));
                if (day == null || !"1".equals(day.getString("drawType"))) {
                    throw new Fail(70034, "抽奖机会已过期");
                }
                day.put("drawType", "2");
            }
            int total = 0;
            for (Object o : s.table("prizes")) {
                total += ((JSONObject) o).getIntValue("weight");
            }
            int pick = RANDOM.nextInt(total);
            JSONObject prize = null;
            for (Object o : s.table("prizes")) {
                prize = (JSONObject) o;
                pick -= prize.getIntValue("weight");
                if (pick < 0) {
                    break;
                }
            }
            u.put("drawNum", u.getIntValue("drawNum") - 1);
            boolean physical = prize.getIntValue("type") == 1;
            JSONObject w = new JSONObject(true);
            w.put("id", s.nextId());
            w.put("userId", u.get("userId"));
            w.put("prizeItemId", prize.get("id"));
            w.put("prizeName", prize.get("prizeName"));
            w.put("type", prize.getIntValue("type"));
            w.put("virtue", !physical);
            w.put("status", physical ? 0 : 3);
            w.put("drawTime", System.currentTimeMillis());
            w.put("deliveryId", "");
            w.put("deliverySn", "");
            s.table("draws").add(w);
            Mine.credit(s, u, "score", prize.getIntValue("score"), "抽奖获得 " + prize.getString("prizeName"));
            JSONObject d = new JSONObject(true);
            d.put("drawRecordId", w.get("id"));
            d.put("prizeItemId", prize.get("id"));
            d.put("prizeName", prize.get("prizeName"));
            d.put("type", prize.getIntValue("type"));
            return d;
        });
        s.on("GET", SIGN + "userDraw/list", r -> {
            JSONObject u = r.needUser();
            JSONObject ship = s.db.getJSONObject("shipping");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject w : s.rows("draws", "userId", u.get("userId"))) {
                if (w.getIntValue("status") == 1
                        && System.currentTimeMillis() - w.getLongValue("applyTime") >= ship.getLongValue("afterSeconds") * 1000) {
                    w.put("status", 2);
                    w.put("deliveryId", ship.get("identify"));
                    w.put("deliverySn", ship.getString("identify") + w.getString("id") + "0001");
                }
                if (w.getBooleanValue("virtue") == (r.num("type", 1) == 2)) { // type 2 lists the virtual prizes, 1 the physical
                    rows.add(0, w);
                }
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("POST", SIGN + "userDraw/apply", r -> {
            JSONObject u = r.needUser();
            JSONObject w = draw(s, u, r.need("id"));
            JSONObject a = Orders.address(s, u, r.need("addressId"));
            if (w.getIntValue("status") != 0 || a == null) {
                throw new Fail(10001, "该奖品不能申请发货");
            }
            w.put("status", 1);
            w.put("addressId", a.get("addressId"));
            w.put("applyTime", System.currentTimeMillis());
            return null;
        });
        s.on("POST", SIGN + "userDraw/receive", r -> {
            JSONObject w = draw(s, r.needUser(), r.need("id"));
            if (w.getIntValue("status") != 2) {
                throw new Fail(10001, "奖品尚未发货");
            }
            w.put("status", 3);
            return null;
        });
        s.on("GET", "/goodsCenter/app/goods/v1/getPrizeRecommendList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : Catalogue.list(s, g -> g.getIntValue("isHealth") == 0)) {
                JSONObject p = Catalogue.product(s, g);
                p.put("goodsId", g.get("goodsId"));
                p.put("goodsName", g.get("name"));
                p.put("goodsImg", g.get("img"));
                out.add(p);
                if (out.size() == 3) {
                    break;
                }
            }
            return out;
        });
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + offset * DAY);
    }

    /** A day (yyyy-MM-dd) as epoch milliseconds. */
    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            throw new Fail(10001, "日期格式错误");
        }
    }

    private static JSONObject signed(AppServer s, JSONObject u, String date) {
        for (JSONObject d : s.rows("signIns", "userId", u.get("userId"))) {
            if (d.getString("day").equals(date)) {
                return d;
            }
        }
        return null;
    }

    /** The days signed in a row up to today (or yesterday, while today is not signed yet). */
    private static int running(AppServer s, JSONObject u) {
        int n = 0;
        for (int i = signed(s, u, day(0)) == null ? -1 : 0; signed(s, u, day(i)) != null; i--) {
            n++;
        }
        return n;
    }

    private static int repairedThisWeek(AppServer s, JSONObject u) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        String monday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        int n = 0;
        for (JSONObject d : s.rows("signIns", "userId", u.get("userId"))) {
            n += d.getIntValue("type") == 2 && d.getString("signedOn").compareTo(monday) >= 0 ? 1 : 0;
        }
        return n;
    }

    /** Signs a day (type 1 ordinary, 2 repair): the day's points, and a lottery draw each drawEvery days in a row. */
    private static JSONObject sign(AppServer s, JSONObject u, String date, int type) {
        if (signed(s, u, date) != null) {
            throw new Fail(10001, "今天已签到");
        }
        JSONObject rule = s.db.getJSONObject("signRule");
        JSONObject d = new JSONObject(true);
        d.put("id", s.nextId());
        d.put("userId", u.get("userId"));
        d.put("day", date);
        d.put("type", type);
        d.put("signedOn", day(0));
        d.put("time", System.currentTimeMillis());
        d.put("score", rule.getIntValue("score"));
        d.put("drawType", "0");
        s.table("signIns").add(d);
        Mine.credit(s, u, "score", rule.getIntValue("score"), type == 1 ? "签到奖励" : "补签奖励");
        int run = running(s, u);
        if (run > 0 && run % rule.getIntValue("drawEvery") == 0) {
            d.put("drawType", "1");
            u.put("drawNum", u.getIntValue("drawNum") + 1);
        }
        int total = s.rows("signIns", "userId", u.get("userId")).size();
        JSONObject p = new JSONObject(true);
        // the streak reached when it brings a reward (the app shows its dialog for any day count above 0), else 0
        p.put("drawDay", String.valueOf(total == 100 ? 100 : "1".equals(d.getString("drawType")) ? run : 0));
        p.put("drawRecordId", "1".equals(d.getString("drawType")) ? d.getString("id") : "0");
        p.put("hundredPrizeName", total == 100 ? rule.getString("hundredPrize") : "");
        p.put("prizeTime", String.valueOf(time(date)));
        return p;
    }

    private static JSONObject draw(AppServer s, JSONObject u, String id) {
        JSONObject w = s.find("draws", "id", id);
        if (w == null || !w.getString("userId").equals(u.getString("userId"))) {
            throw new Fail(10001, "中奖记录不存在");
        }
        return w;
    }
}
