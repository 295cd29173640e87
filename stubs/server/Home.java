// Replacement of the app's HTTP server: the Home paths (fixed sections, modules, flash screen, floating window,
// advertisements, hot words, ads pages and their details, articles and their pages, register coupon, flash sales and
// reminders). Links of the seed that are paths of this server are answered at the request's base.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

class Home {

    private static final String UC = "/userCenter/member/v1/";
    private static final String FLASH = "/saleCenter/";

    static void register(AppServer s) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Object o : s.table("flashSales")) {
            JSONObject f = (JSONObject) o;
            long begin = today + f.getIntValue("beginDay") * 86400000L + f.getIntValue("beginHour") * 3600000L;
            f.put("beginTime", begin);
            f.put("endTime", begin + f.getIntValue("hours") * 3600000L);
        }
        JSONObject home = s.db.getJSONObject("home");
        s.on("GET", "/userCenter/site/flashScreen/v1/appFlashScreen", r -> linked(r, home.get("flashScreen")));
        s.on("POST", "/userCenter/site/floatingWindow/v1/currentFloatingWindow", r -> linked(r, home.get("floatingWindow")));
        s.on("GET", "/userCenter/site/advertisement/v1/appAdvertisement", r -> {
            JSONArray out = new JSONArray();
            long now = System.currentTimeMillis();
            for (Object o : home.getJSONArray("advertisements")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("positionTag").equals(r.str("positionTag")) && a.getLongValue("popUpBeginTime") <= now
                        && now < a.getLongValue("popUpEndTime")) {
                    out.add(a);
                }
            }
            return linked(r, out);
        });
        s.on("GET", UC + "searcHotWords", r -> {
            JSONArray out = new JSONArray();
            for (Object w : home.getJSONArray("hotWords")) {
                JSONObject k = new JSONObject();
                k.put("key", w);
                out.add(k);
            }
            return out;
        });
        s.on("POST", UC + "appHomeFixedSectionList", r -> {
            JSONObject d = new JSONObject(true);
            d.put("adsList", linked(r, home.get("adsList")));
            d.put("advsList", d.get("adsList"));
            d.put("appHomeColumnList", linked(r, home.get("appHomeColumnList")));
            d.put("articleList", articles(s, 0));
            JSONObject f = current(s);
            if (f != null) {
                JSONObject sale = new JSONObject(true);
                sale.put("id", f.get("id"));
                sale.put("title", "限时秒杀");
                sale.put("beginTime", f.getString("beginTime"));
                sale.put("endTime", f.getString("endTime"));
                sale.put("currentTime", String.valueOf(System.currentTimeMillis()));
                sale.put("items", flashGoods(s, f, null));
                d.put("sale", sale);
            }
            return d;
        });
        s.on("POST", UC + "appHomeModulesList", r -> {
            int type = r.num("type", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : home.getJSONArray("modules")) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                if (m.getIntValue("type") == type) {
                    m.put("goodsDataList", products(s, m.getJSONArray("goodsIds")));
                    m.put("dataList", m.get("goodsDataList"));
                    rows.add(m);
                }
            }
            return AppServer.page(rows, r, 10);
        });
        s.on("POST", "/apiTwoPOne/home/home-new-goods", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : Catalogue.list(s, g -> true)) {
                rows.add(Catalogue.product(s, g));
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return AppServer.page(rows, r, 10).get("list");
        });
        s.on("POST", "/marketing/appApi/v1/whetherRegisterGetCoupon", r -> {
            double total = 0;
            for (Object o : s.table("coupons")) {
                JSONObject c = (JSONObject) o;
                total += c.getIntValue("forRegister") == 1 ? c.getDoubleValue("discounts") : 0;
            }
            JSONObject d = new JSONObject(true);
            d.put("whetherRegisterGetCoupon", r.user() == null && total > 0 ? 1 : 0);
            d.put("totalDiscounts", total);
            return d;
        });
        s.on("POST", UC + "appAdsPageList", r -> {
            JSONArray list = new JSONArray();
            for (Object o : home.getJSONArray("adsPages")) {
                JSONObject p = (JSONObject) o;
                if (p.getIntValue("type") == r.num("type", 1)) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", p.get("id"));
                    t.put("title", p.get("title"));
                    list.add(t);
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("list", list);
            return d;
        });
        // a category (type 0) or an ads page (other types): its banner and goods
        s.on("POST", UC + "detail", r -> {
            JSONObject d = new JSONObject(true);
            JSONArray ads = new JSONArray();
            List<JSONObject> goods = new ArrayList<>();
            if (r.num("type", 0) == 0) {
                JSONObject c = s.find("categories", "id", r.need("id"));
                if (c == null) {
                    throw new Fail(10001, "分类不存在");
                }
                d.put("title", c.get("name"));
                for (JSONObject g : Catalogue.list(s, g -> g.getIntValue("firstGoodsTypeId") == c.getIntValue("id")
                        || g.getIntValue("goodsTypeId") == c.getIntValue("id"))) {
                    goods.add(Catalogue.product(s, g));
                }
            } else {
                JSONObject p = null;
                for (Object o : home.getJSONArray("adsPages")) {
                    p = ((JSONObject) o).getString("id").equals(r.str("id")) ? (JSONObject) o : p;
                }
                if (p == null) {
                    throw new Fail(10001, "页面不存在");
                }
                d.put("title", p.get("title"));
                JSONObject ad = new JSONObject(true);
                ad.put("img", p.get("img"));
                ad.put("type", 0);
                ad.put("link", "");
                ads.add(ad);
                goods.addAll(products(s, p.getJSONArray("goodsIds")).toJavaList(JSONObject.class));
            }
            JSONObject content = new JSONObject(true);
            content.put("title", d.get("title"));
            content.put("goodsVOList", AppServer.page(goods, r, 0).get("list"));
            JSONArray contents = new JSONArray();
            contents.add(content);
            d.put("adsListVOList", ads);
            d.put("contentVOList", contents);
            return d;
        });
        s.on("POST", UC + "articleCate", r -> {
            JSONObject d = new JSONObject(true);
            d.put("articleCateList", home.get("articleCates"));
            return d;
        });
        s.on("POST", UC + "articleList", r -> {
            JSONObject d = new JSONObject(true);
            d.put("articleList", AppServer.page(articles(s, r.num("cateId", 0)), r, 10).get("list"));
            return d;
        });
        s.on("GET", UC + "articlesDetial", r -> {
            for (Object o : home.getJSONArray("articles")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("id").equals(r.str("id"))) {
                    JSONObject d = new JSONObject(true);
                    d.put("id", a.getString("id"));
                    d.put("title", a.get("title"));
                    d.put("content", a.get("content"));
                    d.put("cate_id", a.getString("cateId"));
                    d.put("create_time", a.getString("createTime"));
                    return d;
                }
            }
            throw new Fail(10001, "文章不存在");
        });
        // the H5 host's pages that the app fills: each asks for its content by a wufu:// link, and the app hands it to
        // show(base64) (BrowserActivity's articles and messages at the base, the product, room and class details)
        s.on("GET", "/", r -> new AppServer.Raw(bridgePage("detail")));
        s.on("GET", "/html/product_detail.html", r -> new AppServer.Raw(bridgePage("product_detail")));
        s.on("GET", "/page/course_detail.html", r -> new AppServer.Raw(bridgePage("product_detail")));
        // the page an article link opens
        s.on("GET", "/h5/article.html", r -> {
            for (Object o : home.getJSONArray("articles")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("id").equals(r.str("id"))) {
                    return new AppServer.Raw("<html><head><meta charset=\"utf-8\"><title>" + a.getString("title")
                            + "</title></head><body><h3>" + a.getString("title") + "</h3>" + a.getString("content")
                            + "</body></html>");
                }
            }
            throw new Fail(10001, "文章不存在");
        });
        // flash sales
        s.on("GET", FLASH + "app/flashsale/v1/list", r -> {
            JSONArray out = new JSONArray();
            for (Object o : s.table("flashSales")) {
                JSONObject f = (JSONObject) o;
                if (status(f) < 2) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", f.get("id"));
                    t.put("beginTime", f.getString("beginTime"));
                    t.put("endTime", f.getString("endTime"));
                    t.put("status", status(f));
                    t.put("interval", interval(f));
                    out.add(t);
                }
            }
            return out;
        });
        s.on("POST", FLASH + "app/flashsale/v1/goodslist", r -> {
            JSONObject f = s.find("flashSales", "id", r.need("id"));
            if (f == null) {
                throw new Fail(10001, "秒杀场次不存在");
            }
            return flashGoods(s, f, r.user());
        });
        s.on("GET", FLASH + "member/v1/flashRemind/flashRemindList", r -> {
            JSONObject u = r.needUser();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rem : s.rows("flashReminds", "userId", u.get("userId"))) {
                JSONObject f = s.find("flashSales", "id", rem.get("flashId"));
                JSONObject g = s.find("goods", "goodsId", rem.get("goodsId"));
                if (f != null && g != null) {
                    JSONObject item = flashItem(f, g);
                    item.put("id", rem.get("id"));
                    item.put("flashId", f.get("id"));
                    item.put("goodsImg", g.get("img"));
                    item.put("interval", interval(f) / 1000); // the reminder list counts in seconds
                    rows.add(item);
                }
            }
            JSONObject d = AppServer.page(rows, r, 10);
            d.put("pageCount", d.getString("pageCount"));
            return d;
        });
        s.on("POST", FLASH + "member/v1/flashRemind/addRemind", r -> {
            JSONObject u = r.needUser();
            JSONObject rem = remind(s, u, r.need("flashId"), r.need("goodsId"));
            if (rem == null) {
                rem = new JSONObject(true);
                rem.put("id", s.nextId());
                rem.put("userId", u.get("userId"));
                rem.put("flashId", r.num("flashId", 0));
                rem.put("goodsId", r.num("goodsId", 0));
                s.table("flashReminds").add(rem);
            }
            JSONObject d = new JSONObject();
            d.put("remindId", rem.getString("id"));
            return d;
        });
        s.on("POST", FLASH + "member/v1/flashRemind/cancleFlashRemind", r -> {
            JSONObject u = r.needUser();
            s.table("flashReminds").removeIf(o -> ((JSONObject) o).getString("id").equals(r.str("id"))
                    && ((JSONObject) o).getString("userId").equals(u.getString("userId")));
            return null;
        });
    }

    /** The request's base: the host the app reached this server by. */
    private static String bridgePage(String ask) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body><div id=\"content\"></div><script>function show(b) {"
                + "var s = decodeURIComponent(escape(atob(b))), c = document.getElementById('content');"
                // detail gets the article's JSON: its title, date (create_time in seconds) and content; the others HTML
                + (ask.equals("detail") ? "var a = JSON.parse(s), d = new Date(a.create_time * 1000);"
                + "function p(n) {return (n < 10 ? '0' : '') + n;}"
                + "c.innerHTML = '<h3></h3><p></p>' + (a.content || '');"
                + "c.firstChild.textContent = a.title || '';"
                + "c.childNodes[1].textContent = a.create_time ? d.getFullYear() + '-' + p(d.getMonth() + 1) + '-' + p(d.getDate()) : '';"
                : "c.innerHTML = s;") + "}"
                + "location.href = 'wufu://webview/" + ask + "';</script></body></html>";
    }

    static String base(Req r) {
        return "http://" + r.exchange.getRequestHeaders().getFirst("Host");
    }

    /** A copy of the rows (or row) with each "link" that is a path of this server made a whole link at its base. */
    private static Object linked(Req r, Object rows) {
        Object copy = JSON.parse(JSON.toJSONString(rows));
        if (copy == null) {
            return null;
        }
        for (Object o : copy instanceof JSONArray ? (JSONArray) copy : java.util.Collections.singletonList(copy)) {
            JSONObject row = (JSONObject) o;
            if (row.getString("link") != null && row.getString("link").startsWith("/")) {
                row.put("link", base(r) + row.getString("link"));
            }
        }
        return copy;
    }

    /** The flash sale (running, else the next) that sells this product, as a product's sale; null if none. */
    static JSONObject saleOf(AppServer s, int goodsId) {
        for (Object o : s.table("flashSales")) {
            JSONObject f = (JSONObject) o;
            for (Object go : f.getJSONArray("goods")) {
                JSONObject fg = (JSONObject) go;
                if (fg.getIntValue("goodsId") == goodsId && status(f) < 2) {
                    JSONObject sale = (JSONObject) fg.clone();
                    sale.put("id", f.get("id"));
                    sale.put("beginTime", f.getString("beginTime"));
                    sale.put("endTime", f.getString("endTime"));
                    sale.put("status", status(f));
                    sale.put("interval", interval(f));
                    sale.put("isReminded", 0);
                    return sale;
                }
            }
        }
        return null;
    }

    /** 0 not begun, 1 running, 2 over. */
    static int status(JSONObject f) {
        long now = System.currentTimeMillis();
        return now < f.getLongValue("beginTime") ? 0 : now < f.getLongValue("endTime") ? 1 : 2;
    }

    /** Milliseconds to the sale's next turn: its beginning, or its end while it runs. */
    private static long interval(JSONObject f) {
        long now = System.currentTimeMillis();
        return Math.max(0, (status(f) == 0 ? f.getLongValue("beginTime") : f.getLongValue("endTime")) - now);
    }

    /** The running flash sale, else the next one. */
    private static JSONObject current(AppServer s) {
        JSONObject next = null;
        for (Object o : s.table("flashSales")) {
            JSONObject f = (JSONObject) o;
            if (status(f) == 1) {
                return f;
            }
            next = status(f) == 0 && (next == null || f.getLongValue("beginTime") < next.getLongValue("beginTime")) ? f : next;
        }
        return next;
    }

    private static JSONObject flashItem(JSONObject f, JSONObject g) {
        for (Object o : f.getJSONArray("goods")) {
            JSONObject fg = (JSONObject) o;
            if (fg.getIntValue("goodsId") == g.getIntValue("goodsId")) {
                JSONObject item = new JSONObject(true);
                item.put("goodsId", g.get("goodsId"));
                item.put("goodsName", g.get("name"));
                item.put("img", g.get("img"));
                item.put("skuNumber", fg.get("skuNumber"));
                item.put("salePrice", fg.get("salePrice"));
                item.put("stock", fg.get("stock"));
                item.put("saleAmount", fg.get("saleAmount"));
                for (Object so : g.getJSONArray("sku")) {
                    if (((JSONObject) so).getString("skuNumber").equals(fg.getString("skuNumber"))) {
                        item.put("currentPrice", ((JSONObject) so).get("currentPrice"));
                    }
                }
                return item;
            }
        }
        return new JSONObject();
    }

    private static JSONArray flashGoods(AppServer s, JSONObject f, JSONObject u) {
        JSONArray out = new JSONArray();
        for (Object o : f.getJSONArray("goods")) {
            JSONObject g = s.find("goods", "goodsId", ((JSONObject) o).get("goodsId"));
            if (g != null) {
                JSONObject item = flashItem(f, g);
                JSONObject rem = u == null ? null : remind(s, u, f.getString("id"), g.getString("goodsId"));
                item.put("isReminded", rem == null ? "0" : "1");
                item.put("remindId", rem == null ? "" : rem.getString("id"));
                out.add(item);
            }
        }
        return out;
    }

    private static JSONObject remind(AppServer s, JSONObject u, String flashId, String goodsId) {
        for (JSONObject rem : s.rows("flashReminds", "userId", u.get("userId"))) {
            if (rem.getString("flashId").equals(flashId) && rem.getString("goodsId").equals(goodsId)) {
                return rem;
            }
        }
        return null;
    }

    private static JSONArray products(AppServer s, JSONArray goodsIds) {
        JSONArray out = new JSONArray();
        for (Object id : goodsIds) {
            JSONObject g = s.find("goods", "goodsId", id);
            if (g != null) {
                out.add(Catalogue.product(s, g));
            }
        }
        return out;
    }

    /** The articles of a category (0 = all), newest first, with their category's title. */
    private static List<JSONObject> articles(AppServer s, int cateId) {
        JSONObject home = s.db.getJSONObject("home");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : home.getJSONArray("articles")) {
            JSONObject a = (JSONObject) ((JSONObject) o).clone();
            if (cateId == 0 || a.getIntValue("cateId") == cateId) {
                for (Object c : home.getJSONArray("articleCates")) {
                    if (((JSONObject) c).getIntValue("id") == a.getIntValue("cateId")) {
                        a.put("cateTitle", ((JSONObject) c).get("title"));
                    }
                }
                a.remove("content");
                out.add(0, a);
            }
        }
        return out;
    }
}
