// Replacement of the app's HTTP server: the Cart paths (add, the cart grouped by supplier with its totals and full-price
// discounts, number, delete, the suppliers' discount rules).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Cart {

    private static final String CART = "/tradeCenter/order/v1/";

    static void register(AppServer s) {
        s.on("POST", CART + "addShoppingCart", r -> {
            JSONObject u = r.needUser();
            JSONObject g = Catalogue.goods(s, r.need("goodsId"));
            put(s, u, g, r.need("skuNumber"), r.num("number", 1));
            JSONObject d = new JSONObject(true);
            d.put("totalNumber", s.rows("carts", "userId", u.get("userId")).size());
            return d;
        });
        s.on("GET", CART + "selectShoppingCart", r -> {
            JSONObject u = r.needUser();
            List<String> skus = Arrays.asList(r.str("skuNumbers").split(","));
            Map<String, JSONObject> suppliers = new LinkedHashMap<>();
            double discount = 0;
            for (JSONObject c : s.rows("carts", "userId", u.get("userId"))) {
                JSONObject item = item(s, c);
                JSONObject sup = suppliers.computeIfAbsent(item.getString("supplierId"), k -> {
                    JSONObject o = new JSONObject(true);
                    o.put("supplierId", k);
                    o.put("supplierName", item.get("supplierName"));
                    o.put("checked", false);
                    o.put("discountInfos", discountInfos(s, k));
                    o.put("cart", new JSONArray());
                    o.put("checkedTotal", 0.0);
                    return o;
                });
                sup.getJSONArray("cart").add(item);
                if (skus.contains(c.getString("skuNumber"))) {
                    sup.put("checkedTotal", sup.getDoubleValue("checkedTotal") + item.getDoubleValue("totalPrice"));
                }
            }
            for (JSONObject sup : suppliers.values()) {
                discount += fullDiscount(s, sup.getString("supplierId"), sup.getDoubleValue("checkedTotal"));
                sup.remove("checkedTotal");
            }
            JSONObject d = new JSONObject(true);
            d.put("saleDiscountPrice", Orders.money(discount));
            d.put("cartList", new JSONArray(List.copyOf(suppliers.values())));
            return d;
        });
        s.on("POST", CART + "updateShoppingCart", r -> {
            JSONObject c = own(s, r.needUser(), r.need("cartId"));
            JSONObject sku = sku(Catalogue.goods(s, c.get("goodsId")), c.getString("skuNumber"));
            int n = c.getIntValue("number") + ("minus".equals(r.str("type")) ? -1 : 1) * r.num("number", 1);
            if (n < Math.max(1, sku.getIntValue("minBuyCount"))) {
                throw new Fail(20009, "商品数量不能再减少了");
            }
            if (n > sku.getIntValue("stock") || n > sku.getIntValue("maxBuyCount")) {
                throw new Fail(20009, "超出可购买数量");
            }
            c.put("number", n);
            JSONObject d = new JSONObject(true);
            d.put("goodsTotalNumber", n);
            d.put("goodsTotalPrice", Orders.money(n * sku.getDoubleValue("currentPrice")));
            return d;
        });
        s.on("DELETE", CART + "deleteShoppingCart", r -> {
            JSONObject u = r.needUser();
            List<String> ids = Arrays.asList(r.need("id").split(","));
            s.table("carts").removeIf(o -> ((JSONObject) o).getString("userId").equals(u.getString("userId"))
                    && ids.contains(((JSONObject) o).getString("cartId")));
            return null;
        });
        s.on("GET", "/goodsCenter/app/goods/v1/getCardActivityInfo", r -> {
            JSONObject d = new JSONObject(true);
            for (String id : r.str("supplierStr").split(",")) {
                if (!id.isEmpty()) {
                    d.put(id, discountInfos(s, id));
                }
            }
            return d;
        });
    }

    /** Adds a number of a goods' sku to the user's cart row of that sku (created checked). */
    static void put(AppServer s, JSONObject u, JSONObject g, String skuNumber, int number) {
        JSONObject sku = sku(g, skuNumber);
        JSONObject c = null;
        for (JSONObject row : s.rows("carts", "userId", u.get("userId"))) {
            c = row.getString("skuNumber").equals(skuNumber) ? row : c;
        }
        if (c == null) {
            c = new JSONObject(true);
            c.put("cartId", s.nextId());
            c.put("userId", u.get("userId"));
            c.put("goodsId", g.get("goodsId"));
            c.put("skuNumber", skuNumber);
            c.put("number", 0);
            c.put("checked", 1);
            s.table("carts").add(c);
        }
        int n = c.getIntValue("number") + number;
        if (n > sku.getIntValue("stock")) {
            throw new Fail(20009, "库存不足");
        }
        c.put("number", n);
    }

    static JSONObject sku(JSONObject g, String skuNumber) {
        for (Object o : g.getJSONArray("sku")) {
            if (((JSONObject) o).getString("skuNumber").equals(skuNumber)) {
                return (JSONObject) o;
            }
        }
        throw new Fail(10001, "商品规格不存在");
    }

    /** The user's cart row of this id, or a failure. */
    static JSONObject own(AppServer s, JSONObject u, String cartId) {
        JSONObject c = s.find("carts", "cartId", cartId);
        if (c == null || !c.getString("userId").equals(u.getString("userId"))) {
            throw new Fail(20009, "购物车中无此商品");
        }
        return c;
    }

    /** A cart row in the app's cart item shape. */
    private static JSONObject item(AppServer s, JSONObject c) {
        JSONObject g = s.find("goods", "goodsId", c.get("goodsId"));
        JSONObject sku = sku(g, c.getString("skuNumber"));
        JSONObject i = new JSONObject(true);
        i.put("cartId", c.getString("cartId"));
        i.put("id", g.getString("goodsId"));
        i.put("skuNumber", sku.get("skuNumber"));
        i.put("goodsTypeId", g.getString("goodsTypeId"));
        i.put("supplierId", g.getString("supplierId"));
        i.put("supplierName", g.get("supplierName"));
        i.put("name", g.get("name"));
        i.put("img", g.get("img"));
        i.put("pdtDest", sku.get("skuTitle"));
        i.put("tag", g.get("tagName"));
        i.put("currentPrice", Orders.money(sku.getDoubleValue("currentPrice")));
        i.put("totalPrice", Orders.money(sku.getDoubleValue("currentPrice") * c.getIntValue("number")));
        i.put("number", c.getIntValue("number"));
        i.put("minNumber", Math.max(1, sku.getIntValue("minBuyCount")));
        i.put("maxNumber", Math.min(sku.getIntValue("maxBuyCount"), sku.getIntValue("stock")));
        i.put("isGiftroll", sku.getIntValue("integralUseRatio") > 0 ? "1" : "0");
        i.put("integralUseRatio", sku.getString("integralUseRatio"));
        i.put("isSelect", c.getIntValue("checked"));
        i.put("isOnLine", "1".equals(g.getString("isOnlive")) ? 1 : 0);
        i.put("isDelete", 0);
        i.put("checked", false);
        return i;
    }

    /** The supplier's full-price discount rules (supplierDiscounts) as the app's discount infos. */
    static JSONArray discountInfos(AppServer s, String supplierId) {
        JSONArray out = new JSONArray();
        for (JSONObject rule : s.rows("supplierDiscounts", "supplierId", supplierId)) {
            JSONObject i = new JSONObject(true);
            i.put("supplierId", rule.get("supplierId"));
            i.put("discountMode", 1);
            i.put("content", rule.get("content"));
            out.add(i);
        }
        return out;
    }

    /** The largest full-price discount of the supplier that this subtotal reaches. */
    static double fullDiscount(AppServer s, String supplierId, double subtotal) {
        double best = 0;
        for (JSONObject rule : s.rows("supplierDiscounts", "supplierId", supplierId)) {
            if (subtotal >= rule.getDoubleValue("full")) {
                best = Math.max(best, rule.getDoubleValue("minus"));
            }
        }
        return best;
    }
}
