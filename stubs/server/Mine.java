// Replacement of the app's HTTP server: the Mine paths (delivery addresses and districts, my coupons, binding a coupon
// code, the goods a coupon applies to, account assets and their records, transfers, withdrawal applications).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

class Mine {

    private static final String UC = "/userCenter/member/";
    /** The asset fields by record type (score/detail/record detailType) and by bean transfer type (1..5). */
    private static final String[] DETAIL = {"", "balance", "score", "hscore", "retirementScore", "registerScore", "okBean"};
    private static final String[] BEANS = {"", "score", "hscore", "retirementScore", "registerScore", "okBean"};

    static void register(AppServer s) {
        // addresses
        s.on("POST", UC + "v1/memberDeliveryAddrList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : s.rows("addresses", "userId", r.needUser().get("userId"))) {
                out.add(a.getIntValue("isDefault") == 1 ? 0 : out.size(), address(a));
            }
            return out;
        });
        s.on("POST", UC + "v1/memberGetDefaultDeliveryAddr", r -> {
            JSONObject a = defaultAddress(s, r.needUser());
            return a == null ? null : address(a);
        });
        s.on("POST", UC + "v1/memberDeliveryAddrAdd", r -> {
            JSONObject u = r.needUser();
            JSONObject a = new JSONObject(true);
            a.put("addressId", s.nextId());
            a.put("userId", u.get("userId"));
            a.put("isDefault", defaultAddress(s, u) == null ? 1 : 0);
            s.table("addresses").add(fill(a, r));
            return address(a);
        });
        s.on("POST", UC + "v1/memberDeliveryAddrEdit", r -> {
            fill(own(s, r.needUser(), r.need("addressId")), r);
            return null;
        });
        s.on("POST", UC + "v1/memberDeliveryAddrDel", r -> {
            JSONObject u = r.needUser();
            JSONObject a = own(s, u, r.need("addressId"));
            s.table("addresses").remove(a);
            List<JSONObject> rest = s.rows("addresses", "userId", u.get("userId"));
            if (a.getIntValue("isDefault") == 1 && !rest.isEmpty()) {
                rest.get(0).put("isDefault", 1);
            }
            return null;
        });
        s.on("POST", UC + "v1/memberSetDefaultDeliveryAddr", r -> {
            JSONObject u = r.needUser();
            JSONObject a = own(s, u, r.need("addressId"));
            for (JSONObject o : s.rows("addresses", "userId", u.get("userId"))) {
                o.put("isDefault", o == a ? 1 : 0);
            }
            return null;
        });
        s.on("POST", UC + "v1/memberDeliveryDistrict", r -> s.table("regions"));
        // coupons
        s.on("POST", "/marketing/appApi/v1/myCoupon/list", r -> {
            JSONObject u = r.needUser();
            int type = r.num("useType", 0);
            JSONArray out = new JSONArray();
            for (JSONObject uc : s.rows("userCoupons", "userId", u.get("userId"))) {
                JSONObject c = s.find("coupons", "couponId", uc.get("couponId"));
                boolean expired = System.currentTimeMillis() > c.getLongValue("endTime");
                int state = uc.getIntValue("useStatus") == 1 ? 1 : expired ? 2 : 0;
                if (state == type) {
                    out.add(0, coupon(c, uc));
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("couponList", AppServer.page(out, r, 10).get("list"));
            return d;
        });
        s.on("POST", "/apiTwoPOne/coupon/bind", r -> {
            JSONObject u = r.needUser();
            JSONObject code = s.find("couponCodes", "code", r.need("coupon_sn"));
            if (code == null || !code.getString("usedBy").isEmpty()) {
                throw new Fail(10001, code == null ? "兑换码不存在" : "兑换码已被使用");
            }
            code.put("usedBy", u.getString("userId"));
            Catalogue.giveCoupon(s, u, s.find("coupons", "couponId", code.get("couponId")));
            return null;
        });
        s.on("GET", "/goodsCenter/app/goods/v1/coupon/use/goods/list", r -> {
            JSONObject c = couponOf(s, r.need("couponId"));
            String key = r.str("goodsName");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : Catalogue.list(s, g -> Orders.applies(c, g.getIntValue("goodsTypeId"))
                    && g.getIntValue("isHealth") == 0 && g.getString("name").contains(key))) {
                JSONObject sku = g.getJSONArray("sku").getJSONObject(0);
                JSONObject p = new JSONObject(true);
                p.put("id", g.get("goodsId"));
                p.put("name", g.get("name"));
                p.put("img", g.get("img"));
                p.put("currentPrice", Orders.money(sku.getDoubleValue("currentPrice")));
                p.put("salePrice", Orders.money(sku.getDoubleValue("salePrice")));
                p.put("buyCount", sku.get("bought"));
                p.put("platformSource", "0");
                rows.add(p);
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("GET", "/tradeCenter/order/v1/couponUseGoodsSubtotal", r -> {
            JSONObject u = r.needUser();
            JSONObject c = couponOf(s, r.need("couponId"));
            double sub = 0;
            for (JSONObject cart : s.rows("carts", "userId", u.get("userId"))) {
                JSONObject g = Catalogue.goods(s, cart.get("goodsId"));
                sub += Orders.applies(c, g.getIntValue("goodsTypeId"))
                        ? Cart.sku(g, cart.getString("skuNumber")).getDoubleValue("currentPrice") * cart.getIntValue("number") : 0;
            }
            double lack = Orders.threshold(c) - sub;
            JSONObject d = new JSONObject(true);
            d.put("couponScopeDesc", c.get("detailedInformation"));
            d.put("subTotal", Orders.money(sub));
            d.put("subTotalDesc", lack > 0 ? "再买" + Orders.money(lack) + "元可用" : "已满足使用条件");
            return d;
        });
        // assets and their records
        s.on("POST", UC + "v1/getMemberAccountInfo", r -> {
            JSONObject u = r.needUser();
            JSONObject a = new JSONObject(true);
            a.put("balance", Orders.money(u.getDoubleValue("balance")));
            for (String k : new String[]{"score", "hscore", "retirementScore", "registerScore", "okBean"}) {
                a.put(k, u.getDoubleValue(k));
            }
            for (String k : new String[]{"giftCard", "shareBalance", "wufuCorn", "disabledScore", "disabledRetirementScore"}) {
                a.put(k, 0);
            }
            for (String k : new String[]{"balance", "blessBean", "hbean", "rbean", "studyBean", "okBean"}) {
                a.put(k + "CommissionPer", s.db.getJSONObject("transferFee").getDoubleValue("rate"));
            }
            return a;
        });
        s.on("POST", UC + "v1/score/detail/record", r -> {
            JSONObject u = r.needUser();
            String field = DETAIL[Math.max(1, Math.min(6, r.num("detailType", 1)))];
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : s.rows("records", "userId", u.get("userId"))) {
                if (rec.getString("field").equals(field)) {
                    JSONObject i = new JSONObject(true);
                    double v = rec.getDoubleValue("amount");
                    i.put("amount", (v >= 0 ? "" : "-") + Orders.money(Math.abs(v)));
                    i.put("incomeType", v >= 0 ? "0" : "1");
                    i.put("incomeTypeName", rec.get("remark"));
                    i.put("createTime", rec.getString("time"));
                    rows.add(0, i);
                }
            }
            return AppServer.page(rows, r, 10);
        });
        // transfers: v1 of the balance to a mobile (with a code sent to the sender), v2 of the beans to an account
        s.on("POST", UC + "v1/fund/transfer/send/code", r -> {
            JSONObject u = r.needUser();
            receiver(s, u, r.need("mobile"));
            Accounts.sendCode(s, u.getString("account"), "transfer");
            return null;
        });
        s.on("POST", UC + "v2/fund/transfer/able/amount", r -> {
            JSONObject u = r.needUser();
            JSONObject d = new JSONObject(true);
            d.put("amount", u.getDoubleValue(bean(r)));
            return d;
        });
        s.on("POST", UC + "v1/fund/transfer", r -> transfer(s, r, "balance", r.need("mobile")));
        s.on("POST", UC + "v2/fund/transfer", r -> transfer(s, r, bean(r), r.need("account")));
        s.on("POST", UC + "v1/fund/transfer/list", r -> transfers(s, r, "balance", r.num("type", 1)));
        s.on("POST", UC + "v2/fund/transfer/list", r -> transfers(s, r, null, r.num("incomeType", 1)));
        // withdrawals of the balance
        String APPLY = "/userCenter/fund/member/apply/v1/";
        s.on("POST", APPLY + "memberInfo", r -> {
            JSONObject u = r.needUser();
            List<JSONObject> done = s.rows("withdrawals", "userId", u.get("userId"));
            JSONObject last = done.isEmpty() ? new JSONObject() : done.get(done.size() - 1);
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"bankName", "bankAccount", "bankAccountName"}) {
                d.put(k, last.getString(k) == null ? "" : last.getString(k));
            }
            d.put("abledBalance", u.getDoubleValue("balance"));
            return d;
        });
        s.on("POST", APPLY + "add", r -> {
            JSONObject u = r.needUser();
            double amount = r.money("amount");
            if (!Accounts.codeMatches(s, u.getString("account"), r.str("smsCode"))) {
                throw new Fail(10320, "验证码错误");
            }
            Calendar month = Calendar.getInstance();
            for (JSONObject w : s.rows("withdrawals", "userId", u.get("userId"))) {
                Calendar then = Calendar.getInstance();
                then.setTimeInMillis(w.getLongValue("applyTime"));
                if (then.get(Calendar.YEAR) == month.get(Calendar.YEAR) && then.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    throw new Fail(10001, "每月只能申请提现一次");
                }
            }
            if (amount <= 0 || amount > u.getDoubleValue("balance")) {
                throw new Fail(10001, "可提现余额不足");
            }
            JSONObject w = new JSONObject(true);
            w.put("id", s.nextId());
            w.put("userId", u.get("userId"));
            w.put("amount", Orders.money(amount));
            for (String k : new String[]{"bankName", "bankAccount", "bankAccountName"}) {
                w.put(k, r.need(k));
            }
            w.put("applyTime", System.currentTimeMillis());
            w.put("status", "1");
            w.put("statusName", "申请中");
            s.table("withdrawals").add(w);
            credit(s, u, "balance", -amount, "提现申请");
            return null;
        });
        s.on("POST", APPLY + "record", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject w : s.rows("withdrawals", "userId", r.needUser().get("userId"))) {
                rows.add(0, w);
            }
            return AppServer.page(rows, r, 10);
        });
    }

    /** Adds an amount (negative = debit) to one of the user's assets and writes it in the records. */
    static void credit(AppServer s, JSONObject u, String field, double amount, String remark) {
        if (Math.abs(amount) < 0.005) {
            return;
        }
        u.put(field, Double.parseDouble(Orders.money(u.getDoubleValue(field) + amount)));
        JSONObject rec = new JSONObject(true);
        rec.put("id", s.nextId());
        rec.put("userId", u.get("userId"));
        rec.put("field", field);
        rec.put("amount", amount);
        rec.put("remark", remark);
        rec.put("time", System.currentTimeMillis());
        s.table("records").add(rec);
    }

    static JSONObject defaultAddress(AppServer s, JSONObject u) {
        List<JSONObject> all = s.rows("addresses", "userId", u.get("userId"));
        for (JSONObject a : all) {
            if (a.getIntValue("isDefault") == 1) {
                return a;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /** A user coupon in the app's coupon shape. */
    static JSONObject coupon(JSONObject c, JSONObject uc) {
        JSONObject o = (JSONObject) c.clone();
        o.put("couponNumber", uc.get("couponNumber"));
        o.put("received", true);
        return o;
    }

    private static JSONObject couponOf(AppServer s, String couponId) {
        JSONObject c = s.find("coupons", "couponId", couponId);
        if (c == null) {
            throw new Fail(10001, "优惠券不存在");
        }
        return c;
    }

    private static JSONObject address(JSONObject a) {
        JSONObject m = (JSONObject) a.clone();
        m.remove("userId");
        m.put("id", a.getIntValue("addressId"));
        m.put("addressId", a.getString("addressId"));
        m.put("defaultAddress", a.getString("isDefault"));
        return m;
    }

    private static JSONObject own(AppServer s, JSONObject u, String addressId) {
        JSONObject a = s.find("addresses", "addressId", addressId);
        if (a == null || !a.getString("userId").equals(u.getString("userId"))) {
            throw new Fail(10001, "地址不存在");
        }
        return a;
    }

    private static JSONObject fill(JSONObject a, Req r) {
        for (String k : new String[]{"deliveryName", "mobile", "address"}) {
            a.put(k, r.need(k));
        }
        for (String k : new String[]{"provinceCode", "provinceName", "cityCode", "cityName", "districtCode", "districtName",
                "detailAddress", "addressTag", "telephoneCode", "telephoneCountry"}) {
            a.put(k, r.str(k));
        }
        a.put("isForeign", "1".equals(r.str("isForeign")) ? "1" : "0");
        a.put("telephoneCodeId", r.num("telephoneCodeId", 1));
        return a;
    }

    private static String bean(Req r) {
        return BEANS[Math.max(1, Math.min(5, r.num("type", 1)))];
    }

    private static JSONObject receiver(AppServer s, JSONObject u, String account) {
        JSONObject to = Accounts.byAccount(s, account);
        if (to == null || to == u) {
            throw new Fail(10001, to == null ? "收款账号不存在" : "不能转给自己");
        }
        return to;
    }

    /** Moves an amount of an asset from the user to the receiving account; the code is the one sent to the user. */
    private static Object transfer(AppServer s, Req r, String field, String account) {
        JSONObject u = r.needUser();
        JSONObject to = receiver(s, u, account);
        double amount = r.money("amount");
        if (!Accounts.codeMatches(s, u.getString("account"), r.str("code"))) {
            throw new Fail(10320, "验证码错误");
        }
        if (amount <= 0 || amount > u.getDoubleValue(field)) {
            throw new Fail(10001, "可转让数量不足");
        }
        double fee = "balance".equals(field) ? 0 : amount * s.db.getJSONObject("transferFee").getDoubleValue("rate");
        credit(s, u, field, -amount - Math.min(fee, u.getDoubleValue(field) - amount), "转出给 " + Accounts.mask(to.getString("account")));
        credit(s, to, field, amount, "转入自 " + Accounts.mask(u.getString("account")));
        JSONObject t = new JSONObject(true);
        t.put("id", s.nextId());
        t.put("fromId", u.get("userId"));
        t.put("toId", to.get("userId"));
        t.put("field", field);
        t.put("amount", amount);
        t.put("time", System.currentTimeMillis());
        s.table("transfers").add(t);
        return null;
    }

    /** The user's transfers of one asset (null = all), in (1) or out (2). */
    private static JSONObject transfers(AppServer s, Req r, String field, int direction) {
        JSONObject u = r.needUser();
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("transfers")) {
            JSONObject t = (JSONObject) o;
            boolean in = t.getString("toId").equals(u.getString("userId"));
            boolean mine = direction == 1 ? in : t.getString("fromId").equals(u.getString("userId"));
            if (mine && (field == null || field.equals(t.getString("field")))) {
                JSONObject other = s.find("users", "userId", in ? t.get("fromId") : t.get("toId"));
                JSONObject rec = new JSONObject(true);
                rec.put("type", field == null ? Arrays.asList(BEANS).indexOf(t.getString("field")) : direction);
                rec.put("score", Orders.money(t.getDoubleValue("amount")));
                rec.put("account", other.getString("account"));
                rec.put("telephoneCode", other.getString("telephoneCode"));
                rec.put("createDate", t.getString("time"));
                rows.add(0, rec);
            }
        }
        return AppServer.page(rows, r, 10);
    }
}
