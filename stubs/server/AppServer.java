// Replacement of the app's HTTP server (both hosts): an in-process com.sun.net.httpserver server on loopback whose
// in-memory state is seeded from seed.json; every answer is {"code", "msg", "data"} computed from the state and the
// request. The business-school host answers under SXY_PREFIX.
//
// Shared schema of the state (db; tables are JSON arrays of rows, ids are numbers unless said):
// users: userId, loginId, token (set at login/register, "" before), account (what the user logs in with: mobile or
//   e-mail), mobile, email, telephoneCode ("86"), telephoneCodeId, password (as the client sends it: MD5 upper-case
//   hex, "" = none set), nickName, headerImgUrl, sex, isPush, memberCode, recommendCode (inviter's memberCode),
//   realName, idCard, idCardEndDate (ms), idCardFront, idCardReverse, realNameAuditStatus ("1" none, "2" verified, "3" in review, "4" refused),
//   vipDiscount, balance (yuan), score (points), hscore (health points), retirementScore (福豆), registerScore, okBean,
//   payPassword, alipay/wechat/qq ("1" bound)
// categories: id, pid (0 = top), level (1..3), name, icon; goods hang on a level-3 id; top 405 = points goods
// goods: goodsId, name, goodsTypeId (level 3), firstGoodsTypeId (level 1), brandId, supplierId, supplierName, isOwn,
//   isHealth (1 = health product, priced in health points), isDelivery (0 = cart only), isOnlive ("1" on sale),
//   virtualType ("0" real goods, "1" virtual), saleType (0), freight, img, pics[], introduction, tagName,
//   attrValueIds[], keywords, createTime (ms), sku[]: skuNumber (the sku id), skuTitle, currentPrice (the price),
//   salePrice (the list price shown struck out), stock, bought, minBuyCount, maxBuyCount, integralUseRatio
// brands: id, name, logo;  attributes: id, goodsTypeId, attributeName, attrValueList[]: id, name
// flashSales: id, beginTime, endTime (ms, set at start from beginDay/beginHour/hours), goods[]: goodsId, skuNumber,
//   salePrice (flash price), stock, saleAmount (sold)
// coupons: couponId, localName, discounts (yuan), isUseThreshold, thresholdValue, couponType, effectTime, endTime (ms),
//   couponUseScop (1 the whole store, 3 categories), goodsTypeIds[], detailedInformation, forRegister (1 = register gift)
// userCoupons: couponNumber, couponId, userId, useStatus (0 unused, 1 used), getTime (ms)
// messages: newsId, userId (null = every user), newsType (0 offers, 1 activities, 2 system), pushType, title, content,
//   link, sourceId, createTime (ms), readBy[] / deletedBy[] (userIds)
// collects: userId, goodsId, roomId (0 for goods), time;  browseHis: id, userId, goodsId, roomId, time
// evaluations: id, goodsId, userAccount, headImage, level (1..5), createTime (ms), orderTime (ms, when the order was placed), pdtDest (sku title), context, imgs[]
// flashReminds: id, userId, flashId, goodsId;  codes: account, type, code, time (the last code sent per account+type)
// users (added by part 2, 0 until set): drawNum (lottery draws left), signCard (repair cards), isSignRemind
// carts: cartId, userId, goodsId, skuNumber, number, checked;  supplierDiscounts: supplierId, full, minus, content
// suppliers: supplierId, name, supplier_mobile, supplier_address;  shipping: afterSeconds (a paid order or applied
//   prize is shipped by its supplier once this long has passed), company, identify
// addresses: addressId, userId, deliveryName, mobile, province/city/districtCode and Name, address, detailAddress,
//   addressTag, isForeign ("0"/"1"), telephoneCodeId, isDefault (1/0);  regions: id, areaCode, areaName, pid ("000000" top)
// orders: orderId, orderSn, userId, supplierId, supplierName, orderStatus (0 unpaid, 3 paid, 4 shipped, 5 received,
//   6 all reviewed, -1 cancelled), refundStatus, orderSource (0 goods, 2 health points), isVirtual, saleType ("1" flash),
//   addTime/payTime (ms), payType, goodsTotalPrice, shipPrice, saleDiscountMoney, discountTotalPrice (coupon),
//   couponNumber, score (points paid), totalPrice, balance (paid from the balance), payPrice (left to pay), hscore,
//   remark (the buyer's message), ship* (the address),
//   identify, deliveryName, deliverySn, items[]: itemId, goodsId, goodsTypeId, skuNumber, name, pdtDest, img, number,
//   unitPrice, totalPrice, evaluateStatus (0, 1 reviewed, 2 followed up), refundStatus, refundType (3 money, 1 goods), refundId
// flashOrders: orderSn, result (the generate answer);  evaluations (added): orderItemId, append {context, imgs, createTime}
// refunds: refundId, userId, orderId, orderSn, orderItemIds[], type ("3" money, "1" goods), cause, amount (the items'
//   share of what was paid), coupon (their share of the order's coupon), status (0 applied, 2 done), supplierStatus,
//   deliveryName, deliveryNo, time
// records: id, userId, field (the user's asset), amount (+/-), remark, time;  transfers: id, fromId, toId, field, amount, time
// withdrawals: id, userId, amount, bankName, bankAccount, bankAccountName, applyTime, status ("1" applying), statusName
// couponCodes: code, couponId, usedBy;  transferFee: rate
// signRule: score, repairScore, repairsPerWeek, drawEvery, hundredPrize, remark;  signIns: id, userId, day (yyyy-MM-dd),
//   type (1 ordinary, 2 repair), signedOn, time, score, drawType ("0", "1" gave a draw, "2" drawn)
// prizes: id, prizeName, itemName, type (1 physical), score, weight;  draws: id, userId, prizeItemId, prizeName, type,
//   virtue, status (0 won, 1 applied, 2 shipped, 3 received), drawTime, addressId, applyTime, deliveryId, deliverySn
// merchants: merchantId, merchantName, integralUseRatio (%);  offlineOrders: orderId, orderNum, userId, merchantId,
//   merchantName, totalAmount, useIntegral, actualPayAmount, status (1 paid), payType, createTime
// cardGoods: the health cards on sale, goods rows (joined to goods at start; virtualType "2") plus level (upgrades go
//   up), validDays, medicalCards (exam cards given at activation), rgb, cardDesc, contractName, contractUrl,
//   items[]: name, img, rgb;  healthCardConfig: agentRequired ("1" = inviter needed), okBeanStatus, okBeanRate,
//   balanceStatus, balanceRate (shares of an order payable so);  bankCards: bankName, accountName, accountNumber
// cardOrders: id, userId, orderSn, orderStatus (2 receipt to upload, 3 uploaded, 4 refused, 5 passed, -1 cancelled),
//   addTime (ms), goodsId, goodsItemId, goodsName, img, skuNumber, skuTitle, number, goodsTotalPrice, balance, okBean
//   (paid so), urlList[] (receipt object keys), cardNo, remark, remarkStatus, agentAccount, supplierName,
//   supplierMobile, shipName, shipMobile, shipProvinceName, shipCityName, shipAreaName, shipAddr (from addresses by addressId)
// healthCards: id, userId, goodsId, cardNo, status (0 new, 1 activated, 2 upgrade to pay, 3 upgrade in review),
//   activeTime, startTime, endTime, createTime (ms), holderName, holderId, holderTel, addressId
// cardHistory: id (= orderId of an upgrade), userId, cardId, content, status (1 done, 2 to pay, 3 in review,
//   4 refused, 6 cancelled), totalPrice, createTime, goodsId (upgrade target), balance, okBean, urlList[]
// medicalCards: id, userId, status (0 usable, 1 booked, 2 used; 3 = unused past endTime), type (0), startTime,
//   endTime, holderName, holderId, holderTel, facilityId, facilityName, facilityAddr, supplierId, scheduleBeginTime,
//   scheduleEndTime, addTime (ms);  healthCenters: id, supplierId, healthCenter, address
// rooms: id, roomType, roomPic, supplierName, supplierMobile, city, address, latitude, longitude, introduction,
//   description, installation, bedAmount, bedType, peopleNumber, commonPrice, commonBean, weekendPrice, weekendBean
//   (Friday and Saturday nights, "" = none), startTime, endTime (sale window, ms), stock (rooms a night), pics[]: url,
//   prices[]: startTime, endTime, price, bean (dated prices); name, img, currentPrice, salePrice set at start
// hotelOrders: RoomOrder's fields (id, orderSn, orderStatus 0 unpaid, 1 closed, -1 cancelled, 2 paid, 3..5;
//   refundStatus 0..4, payType = payment 1 福豆 / 2 balance, liveDate, leaveDate (midnight ms), rooms, days,
//   amountPrice, amountBean, balance, enjoyBean, ...) + userId, notice, refundNotice, applyRefundTime
// roomEvaluations: as evaluations, goodsId = room id
// classes: sxy ClassInfo fields (snake_case, ids strings) + start_day (days from today), days, curriculum[]: title,
//   at [day, from hour, to hour], lecturer[] names; start_time, end_time (epoch s), curriculum_show set at start
// classOrders: id, order_sn, user_id, class_id, status (0 unpaid, 1 paid, 14 signed in, 3 cancelled, 4 refund asked),
//   pay_type (2 by a friend, 3 points only, 4 free), payment_type, total_price, discount_price (points used),
//   pay_price, add_time, mobile, notice, id_name, id_number, hotel_id, attend_status
// payRequests: id (pay_id), order_id, user_id, status (0 asked, 1 paid), pay_user_id, params (the QR / message text)
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class AppServer {

    public static final int OK = 10000;
    public static final int NOT_LOGGED_IN = 60004;
    /** The business-school host's paths answer under this prefix. */
    public static final String SXY_PREFIX = "/sxy";

    /** An answer sent as plain text instead of the envelope (some sxy-host calls answer so). */
    public static final class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** A route: computes the data of a successful answer, or throws Fail. */
    public interface Handler {
        Object handle(Req req);
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpServer http;
    /** The whole state: seed.json's tables, then the ones the areas add. */
    public final JSONObject db;

    public AppServer() {
        try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Accounts.register(this);
        Home.register(this);
        Catalogue.register(this);
        Messages.register(this);
        Cart.register(this);
        Orders.register(this);
        Mine.register(this);
        SignIn.register(this);
        ScanPay.register(this);
        Health.register(this);
        Hotel.register(this);
        School.register(this);
    }

    /** Starts on a free loopback port (again on its own port after a stop). */
    public AppServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", http == null ? 0 : http.getAddress().getPort()), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** Stops answering: the port is closed until start is called again. */
    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is pointed at, e.g. http://127.0.0.1:port. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a route, e.g. on("POST", "/userCenter/member/v1/login", r -> ...). */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** A table of the state (created empty on first use). */
    public JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    /** The first row of a table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** One page of rows by the request's page (from 1) and pageSize (0 = all): {page, pageSize, pageCount, listCount, list}. */
    public static JSONObject page(List<?> rows, Req req, int defSize) {
        int page = Math.max(1, req.num("page", 1));
        int size = req.num("pageSize", defSize);
        size = size <= 0 ? Math.max(1, rows.size()) : size;
        JSONObject p = new JSONObject(true);
        p.put("page", page);
        p.put("pageSize", size);
        p.put("pageCount", (rows.size() + size - 1) / size);
        p.put("listCount", rows.size());
        p.put("list", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(rows.size(), (page - 1) * size),
                Math.min(rows.size(), page * size)))));
        return p;
    }

    /** The rows of a table whose field equals the value. */
    public List<JSONObject> rows(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(value).equals(row.getString(field))) {
                out.add(row);
            }
        }
        return out;
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req(this, ex);
        JSONObject answer = new JSONObject(true);
        Object data = null;
        Handler h = routes.get(req.method + " " + req.path);
        synchronized (this) {
            try {
                if (h == null) {
                    throw new Fail(404, "无此接口：" + req.method + " " + req.path);
                }
                data = h.handle(req);
                answer.put("code", OK);
                answer.put("msg", "成功");
                answer.put("data", data);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
                answer.put("data", f.data);
            }
        }
        log(req.method + " " + req.path + " -> " + answer.get("code"));
        byte[] out = (data instanceof Raw ? ((Raw) data).text : JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
        String text = data instanceof Raw ? ((Raw) data).text : "";
        ex.getResponseHeaders().set("Content-Type", (!(data instanceof Raw) ? "application/json"
                : text.startsWith("<") ? "text/html" : text.startsWith("%PDF") ? "application/pdf" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
