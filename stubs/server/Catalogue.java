// Replacement of the app's HTTP server: the Catalogue paths (categories, goods lists and search, attributes, brands,
// product details and the page of a shared product, recommendations, evaluations, favourites, browsing history, the
// coupons a product offers).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Catalogue {

    private static final String GOODS = "/goodsCenter/app/goods/";
    private static final String COLLECT = "/userCenter/member/v1/collect/";

    static void register(AppServer s) {
        s.on("GET", "/goodsCenter/app/goodsType/v1/list", r -> {
            int pid = r.num("pid", 0);
            JSONArray out = new JSONArray();
            for (JSONObject c : s.rows("categories", "pid", pid)) {
                JSONObject item = new JSONObject(true);
                item.put("id", c.get("id"));
                item.put("name", c.get("name"));
                item.put("icon", c.get("icon"));
                item.put("pid", String.valueOf(pid));
                if (pid == 0) {
                    // the top category's banner: its first product
                    JSONArray ads = new JSONArray();
                    for (JSONObject g : list(s, g -> g.getIntValue("firstGoodsTypeId") == c.getIntValue("id"))) {
                        JSONObject ad = new JSONObject(true);
                        ad.put("image", g.get("img"));
                        ad.put("type", 2);
                        ad.put("link", g.getString("goodsId"));
                        ads.add(ad);
                        break;
                    }
                    item.put("adsList", ads);
                    item.put("select", false);
                } else {
                    JSONArray third = new JSONArray();
                    for (JSONObject t : s.rows("categories", "pid", c.get("id"))) {
                        third.add(t);
                    }
                    item.put("c_list", third);
                }
                out.add(item);
            }
            return out;
        });
        s.on("GET", GOODS + "v2/list", r -> {
            int type = r.num("goodsTypeId", 0);
            String brand = r.str("brandId");
            String attr = r.str("attributeValueId");
            return goodsPage(s, r, g -> (inCategory(s, g, type))
                    && (brand.isEmpty() || brand.equals(g.getString("brandId")))
                    && (attr.isEmpty() || g.getJSONArray("attrValueIds").contains(Integer.parseInt(attr)))
                    && (r.num("isOwn", 0) != 1 || g.getIntValue("isOwn") == 1));
        });
        s.on("GET", GOODS + "v2/searchList", r -> {
            String key = r.str("keyword");
            return goodsPage(s, r, g -> (g.getString("name").contains(key) || g.getString("keywords").contains(key))
                    && (r.num("isOwn", 0) != 1 || g.getIntValue("isOwn") == 1));
        });
        s.on("GET", "/goodsCenter/app/typeAttr/v1/list", r -> {
            int type = r.num("goodsTypeId", 0);
            JSONArray out = new JSONArray();
            for (Object o : s.table("attributes")) {
                JSONObject a = (JSONObject) o;
                if (!list(s, g -> inCategory(s, g, type) && g.getIntValue("goodsTypeId") == a.getIntValue("goodsTypeId")).isEmpty()) {
                    JSONObject item = (JSONObject) JSON.parse(a.toJSONString());
                    for (Object v : item.getJSONArray("attrValueList")) {
                        ((JSONObject) v).put("attrValue", ((JSONObject) v).get("name")); // the name the app reads
                    }
                    out.add(item);
                }
            }
            return out;
        });
        s.on("GET", "/goodsCenter/app/brand/v1/list", r -> {
            int type = r.num("goodsTypeId", 0);
            JSONArray brands = new JSONArray();
            for (Object o : s.table("brands")) {
                JSONObject b = (JSONObject) o;
                if (!list(s, g -> inCategory(s, g, type) && g.getIntValue("brandId") == b.getIntValue("id")).isEmpty()) {
                    brands.add(b);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("list", brands);
            return d;
        });
        s.on("GET", GOODS + "v2/details", r -> {
            JSONObject g = goods(s, r.need("goodsId"));
            JSONObject u = r.user();
            JSONObject p = product(s, g);
            JSONArray models = new JSONArray();
            JSONObject model = new JSONObject(true);
            JSONArray children = new JSONArray();
            int total = 0;
            for (Object o : p.getJSONArray("sku")) {
                JSONObject sku = (JSONObject) o;
                // model numbers are runs of option keys, each ending in "e"
                sku.put("modelNumber", sku.getString("skuNumber") + "e");
                JSONObject child = new JSONObject(true);
                child.put("modelNumberKey", sku.getString("skuNumber") + "e");
                child.put("name", sku.getString("skuTitle"));
                child.put("pid", 1);
                children.add(child);
                total += sku.getIntValue("saleInventory");
            }
            model.put("id", 1);
            model.put("name", "规格");
            model.put("childList", children);
            models.add(model);
            p.put("skuModelList", models);
            p.put("totalNumber", total);
            p.put("description", g.getString("introduction"));
            p.put("isCollection", u != null && collect(s, u, "goodsId", g.get("goodsId")) != null ? 1 : 0);
            p.put("userBuyCount", 0);
            p.put("maxBuyCount", p.getJSONArray("sku").getJSONObject(0).get("maxBuyCount"));
            p.put("buyCountMax", p.get("maxBuyCount"));
            p.put("discountInfos", new JSONArray());
            p.put("couponList", coupons(s, u, g));
            p.put("h5GoodsUrl", Home.base(r) + "/h5/goods.html?goodsId=");
            if (u != null) {
                s.table("browseHis").removeIf(o -> ((JSONObject) o).getString("userId").equals(u.getString("userId"))
                        && ((JSONObject) o).getString("goodsId").equals(g.getString("goodsId")));
                JSONObject h = new JSONObject(true);
                h.put("id", s.nextId());
                h.put("userId", u.get("userId"));
                h.put("goodsId", g.get("goodsId"));
                h.put("roomId", 0);
                h.put("time", System.currentTimeMillis());
                s.table("browseHis").add(h);
            }
            return p;
        });
        // the page a shared product link opens
        s.on("GET", "/h5/goods.html", r -> {
            JSONObject p = product(s, goods(s, r.need("goodsId")));
            return new AppServer.Raw("<html><body><h3>" + p.getString("name") + "</h3><p>¥" + p.getJSONArray("sku")
                    .getJSONObject(0).getString("currentPrice") + "</p>" + p.getString("introduction") + "</body></html>");
        });
        s.on("POST", GOODS + "v1/saveGoodsOutRecord", r -> null);
        s.on("GET", GOODS + "v1/getRecommendList", r -> {
            JSONObject g = goods(s, r.need("goodsId"));
            JSONArray out = new JSONArray();
            for (JSONObject o : list(s, x -> x != g && x.getIntValue("firstGoodsTypeId") == g.getIntValue("firstGoodsTypeId"))) {
                JSONObject p = product(s, o);
                p.put("goodsId", o.get("goodsId"));
                p.put("goodsName", o.get("name"));
                p.put("goodsImg", o.get("img"));
                out.add(p);
            }
            if (out.isEmpty()) {
                throw new Fail(AppServer.OK, "暂无推荐商品", out);
            }
            return out;
        });
        s.on("GET", "/tradeCenter/evaluation/v1/goodsEvaluationList", r -> evaluationPage(r, s.rows("evaluations", "goodsId", r.need("goodsId"))));
        // favourites: goods by goodsId, apartment rooms by roomId
        s.on("POST", COLLECT + "switchOnCollection", r -> {
            JSONObject u = r.needUser();
            String field = r.str("roomId").isEmpty() ? "goodsId" : "roomId";
            JSONObject c = collect(s, u, field, r.need(field));
            if (r.num("type", 1) == 0) {
                s.table("collects").remove(c);
            } else if (c == null) {
                c = new JSONObject(true);
                c.put("userId", u.get("userId"));
                c.put("goodsId", field.equals("goodsId") ? r.num("goodsId", 0) : 0);
                c.put("roomId", r.num("roomId", 0));
                c.put("time", System.currentTimeMillis());
                s.table("collects").add(c);
            }
            return null;
        });
        s.on("POST", COLLECT + "list", r -> {
            JSONObject u = r.needUser();
            JSONArray types = r.params.getJSONArray("types");
            JSONObject sort = r.params.getJSONObject("sort");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.rows("collects", "userId", u.get("userId"))) {
                JSONObject item = item(s, c);
                if (item != null && (types == null || types.isEmpty() || types.contains(item.getIntValue("firstGoodsTypeId")))) {
                    item.put("time", c.get("time"));
                    rows.add(item);
                }
            }
            Comparator<JSONObject> by = Comparator.comparingLong(o -> -o.getLongValue("time"));
            if (sort != null && sort.containsKey("price")) {
                by = Comparator.comparingDouble(o -> o.getDoubleValue("currentPrice"));
                by = "desc".equals(sort.getString("price")) ? by.reversed() : by;
            }
            rows.sort(by);
            return AppServer.page(rows, r, 10);
        });
        s.on("POST", COLLECT + "delete", r -> {
            JSONObject u = r.needUser();
            String goodsIds = r.str("goodsIds");
            String roomIds = r.str("roomIds");
            s.table("collects").removeIf(o -> {
                JSONObject c = (JSONObject) o;
                return c.getString("userId").equals(u.getString("userId")) && (r.num("deleteAll", 0) == 1
                        || c.getIntValue("roomId") == 0 && ids(goodsIds).contains(c.getString("goodsId"))
                        || c.getIntValue("roomId") != 0 && ids(roomIds).contains(c.getString("roomId")));
            });
            return null;
        });
        // browsing history, grouped by day
        s.on("GET", GOODS + "v1/browseHis", r -> {
            JSONObject u = r.needUser();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : s.rows("browseHis", "userId", u.get("userId"))) {
                JSONObject item = item(s, h);
                if (item != null) {
                    item.put("id", h.get("id"));
                    item.put("browseTime", h.get("time"));
                    rows.add(0, item);
                }
            }
            JSONObject d = AppServer.page(rows, r, 10);
            Map<String, JSONArray> days = new LinkedHashMap<>();
            for (Object o : d.getJSONArray("list")) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(((JSONObject) o).getLongValue("browseTime"));
                days.computeIfAbsent(day, k -> new JSONArray()).add(o);
            }
            JSONArray list = new JSONArray();
            days.forEach((day, goods) -> {
                JSONObject b = new JSONObject(true);
                b.put("browseDate", day);
                b.put("listGoods", goods);
                list.add(b);
            });
            d.put("list", list);
            return d;
        });
        s.on("POST", GOODS + "v1/browseHis/delete", r -> {
            JSONObject u = r.needUser();
            List<String> ids = ids(r.str("ids"));
            List<String> rooms = ids(r.str("roomIds"));
            s.table("browseHis").removeIf(o -> {
                JSONObject h = (JSONObject) o;
                return h.getString("userId").equals(u.getString("userId"))
                        && (ids.contains(h.getString("id")) || h.getIntValue("roomId") != 0 && rooms.contains(h.getString("roomId")));
            });
            return null;
        });
        // the coupons a product offers, and claiming one
        s.on("POST", "/marketing/appApi/v1/whetherGetCoupon", r -> {
            JSONObject d = new JSONObject(true);
            d.put("couponList", coupons(s, r.user(), goods(s, r.need("goodsId"))));
            return d;
        });
        s.on("POST", "/marketing/appApi/v1/coupon/get", r -> {
            JSONObject u = r.needUser();
            JSONObject c = s.find("coupons", "couponId", r.need("couponId"));
            if (c == null) {
                throw new Fail(10001, "优惠券不存在");
            }
            if (received(s, u, c)) {
                throw new Fail(10001, "您已领取过该优惠券");
            }
            giveCoupon(s, u, c);
            return null;
        });
    }

    /** An evaluation (or its follow-up, {context, imgs}) in the app's comment shape. */
    static JSONObject comment(JSONObject e) {
        JSONObject c = new JSONObject(true);
        for (String k : new String[]{"headImage", "userAccount", "createTime", "pdtDest", "level"}) {
            c.put(k, e.get(k));
        }
        c.put("orderTime", e.get("orderTime"));
        JSONArray imgs = new JSONArray();
        for (Object url : e.getJSONArray("imgs")) {
            JSONObject img = new JSONObject(true);
            img.put("type", 0);
            img.put("url", url);
            imgs.add(img);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("evaluateName", "评价");
        detail.put("context", e.get("context"));
        detail.put("userType", 0);
        detail.put("orderItemEvaluateDetailImg", imgs);
        JSONArray details = new JSONArray();
        details.add(detail);
        JSONObject a = e.getJSONObject("append");
        if (a != null) {
            JSONObject more = comment(a).getJSONArray("goodsEvaluateListDetail").getJSONObject(0);
            more.put("evaluateName", "追加评价");
            details.add(more);
        }
        c.put("goodsEvaluateListDetail", details);
        return c;
    }

    /** One page of evaluation rows (by the request's level), with the counts per level. */
    static JSONObject evaluationPage(Req r, List<JSONObject> all) {
        int level = r.num("level", 0);
        List<JSONObject> rows = new ArrayList<>();
        int[] count = new int[6];
        for (JSONObject e : all) {
            count[e.getIntValue("level")]++;
            if (level == 0 || e.getIntValue("level") == level) {
                rows.add(comment(e));
            }
        }
        JSONObject d = AppServer.page(rows, r, 5);
        JSONObject vo = new JSONObject(true);
        vo.put("totalEvaluationNumber", all.size());
        vo.put("greatSatisfactionNumber", count[5]);
        vo.put("satisfactionNumber", count[4]);
        vo.put("generalNumber", count[3]);
        vo.put("disSatisfactedNumber", count[2]);
        vo.put("greateUnsatisfactionNumber", count[1]);
        // the share of 4- and 5-star reviews, in whole percent
        vo.put("feedbackRatio", String.valueOf(all.isEmpty() ? 100 : (count[4] + count[5]) * 100 / all.size()));
        d.put("evaluationCountVO", vo);
        return d;
    }

    static JSONObject goods(AppServer s, Object goodsId) {
        JSONObject g = s.find("goods", "goodsId", goodsId);
        if (g == null) {
            throw new Fail(10001, "商品不存在");
        }
        return g;
    }

    /** A goods row as the app's product bean: id, the list price fields of its first sku, sku[] with saleInventory, and sale. */
    static JSONObject product(AppServer s, JSONObject g) {
        JSONObject p = (JSONObject) g.clone();
        p.put("id", g.get("goodsId"));
        JSONArray skus = new JSONArray();
        JSONObject sale = Home.saleOf(s, g.getIntValue("goodsId"));
        for (Object o : g.getJSONArray("sku")) {
            JSONObject sku = (JSONObject) ((JSONObject) o).clone();
            sku.put("saleInventory", sku.get("stock"));
            sku.put("integralUseHratio", g.getIntValue("isHealth") == 1 ? sku.get("currentPrice") : 0);
            sku.put("integralSaleRatio", 0);
            sku.put("useScore", 0);
            sku.put("vipDiscount", 0);
            sku.put("vipDiscountPrice", sku.get("currentPrice"));
            sku.put("picData", g.get("pics"));
            if (sale != null && sale.getString("skuNumber").equals(sku.getString("skuNumber"))) {
                sku.put("salePrice", sale.get("salePrice"));
                if (sale.getIntValue("status") == 1) { // the flash stock once the sale runs
                    sku.put("saleInventory", sale.get("stock"));
                }
            }
            skus.add(sku);
        }
        JSONObject first = skus.getJSONObject(0);
        for (String k : new String[]{"currentPrice", "salePrice", "integralUseHratio", "integralSaleRatio", "integralUseRatio", "useScore", "bought"}) {
            p.put(k, first.get(k));
        }
        p.put("sku", skus);
        p.put("tag", g.get("tagName"));
        p.put("tagUrl", "");
        if (sale != null) {
            p.put("saleType", sale.getIntValue("status") == 1 ? 1 : 0);
            p.put("sale", sale);
        }
        return p;
    }

    static List<JSONObject> list(AppServer s, Predicate<JSONObject> which) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("goods")) {
            if (which.test((JSONObject) o) && "1".equals(((JSONObject) o).getString("isOnlive"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** Whether a product is in the category of this id, at any level (0 = every category). */
    private static boolean inCategory(AppServer s, JSONObject g, int type) {
        if (type == 0 || g.getIntValue("goodsTypeId") == type || g.getIntValue("firstGoodsTypeId") == type) {
            return true;
        }
        JSONObject leaf = s.find("categories", "id", g.get("goodsTypeId"));
        return leaf != null && leaf.getIntValue("pid") == type;
    }

    /** A page of products; priceOrder 1 = price rising, 2 = falling, 3 = sales; else the newest first. */
    private static JSONObject goodsPage(AppServer s, Req r, Predicate<JSONObject> which) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : list(s, which)) {
            rows.add(product(s, g));
        }
        int order = r.num("priceOrder", 0);
        Comparator<JSONObject> by = order == 1 || order == 2 ? Comparator.comparingDouble(p -> p.getDoubleValue("currentPrice"))
                : order == 3 ? Comparator.comparingInt(p -> p.getIntValue("bought")) : Comparator.comparingLong(p -> p.getLongValue("createTime"));
        rows.sort(order == 1 ? by : by.reversed());
        return AppServer.page(rows, r, 10);
    }

    private static JSONObject collect(AppServer s, JSONObject u, String field, Object id) {
        for (JSONObject c : s.rows("collects", "userId", u.get("userId"))) {
            if (c.getString(field).equals(String.valueOf(id))) {
                return c;
            }
        }
        return null;
    }

    /** A favourite's or history row's goods (or room) in the list shape, or null when it is gone. */
    private static JSONObject item(AppServer s, JSONObject row) {
        if (row.getIntValue("roomId") != 0) {
            JSONObject room = s.find("rooms", "id", row.get("roomId"));
            if (room == null) {
                return null;
            }
            JSONObject item = (JSONObject) room.clone();
            item.put("roomId", row.get("roomId"));
            item.put("goodsId", 0);
            return item;
        }
        JSONObject g = s.find("goods", "goodsId", row.get("goodsId"));
        if (g == null) {
            return null;
        }
        JSONObject item = product(s, g);
        item.put("roomId", 0);
        return item;
    }

    /** Ids sent as a JSON array, nested arrays or a comma list. */
    private static List<String> ids(String raw) {
        List<String> out = new ArrayList<>();
        for (String id : raw.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return out;
    }

    /** The coupons that apply to a product, each marked received for this user. */
    private static JSONArray coupons(AppServer s, JSONObject u, JSONObject g) {
        JSONArray out = new JSONArray();
        for (Object o : s.table("coupons")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("forRegister") == 0 && (c.getIntValue("couponUseScop") == 1
                    || c.getJSONArray("goodsTypeIds").contains(g.getIntValue("goodsTypeId")))) {
                JSONObject coupon = (JSONObject) c.clone();
                coupon.put("received", u != null && received(s, u, c));
                out.add(coupon);
            }
        }
        return out;
    }

    private static boolean received(AppServer s, JSONObject u, JSONObject c) {
        for (JSONObject uc : s.rows("userCoupons", "userId", u.get("userId"))) {
            if (uc.getString("couponId").equals(c.getString("couponId"))) {
                return true;
            }
        }
        return false;
    }

    static void giveCoupon(AppServer s, JSONObject u, JSONObject c) {
        JSONObject uc = new JSONObject(true);
        uc.put("couponNumber", "C" + s.nextId());
        uc.put("couponId", c.get("couponId"));
        uc.put("userId", u.get("userId"));
        uc.put("useStatus", 0);
        uc.put("getTime", System.currentTimeMillis());
        s.table("userCoupons").add(uc);
    }
}
