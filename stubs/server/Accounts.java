// Replacement of the app's HTTP server: the Accounts paths (login, codes, register, passwords, member info, ID cards,
// bindings, member and invite codes, feedback, customer-service issues, version, client info, OSS credentials).
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves the app's account requests from an in-memory store. Users are JSONObjects in the "users"
 * table, and verification codes are rows in "codes". register binds each method and path to a
 * handler on AppServer. A handler reads the request through Req, answers with a model or null, and
 * rejects with a Fail that carries an error code and a message. sendCode must run before any
 * handler that calls checkCode or codeMatches for that account. login writes a fresh token into
 * the user row; the auth, member info and binding handlers then find that user through r.user or
 * r.needUser.
 */
class Accounts {

    /**
     * Draws the six-digit verification codes in sendCode.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String UC = "/userCenter/member/";
    private static final String THIRD = "/userCenter/v1/members/loginInfos/thridParties/";

    /**
     * Each lambda captures s, so every route reads and writes the same tables for as long as the
     * server lives.
     */
    static void register(AppServer s) {
        s.on("POST", UC + "v1/login", r -> {
            JSONObject u = byAccount(s, r.need("account"));
            // With no code given, the password is compared ignoring case. Stored passwords are
            // upper-cased, so "abc" matches a stored "ABC". An empty stored password never
            // matches. With a code, the password is ignored and the code is checked against the
            // user's account field.
            boolean ok = u != null && (r.str("code").isEmpty()
                    ? !u.getString("password").isEmpty() && u.getString("password").equalsIgnoreCase(r.str("password"))
                    : codeMatches(s, u.getString("account"), r.str("code")));
            if (!ok) {
                // All three failures share 10301. Only the message says which one it was: unknown
                // account, wrong password, or wrong code.
                throw new Fail(10301, u == null ? "账号未注册" : r.str("code").isEmpty() ? "账号或密码错误" : "验证码错误");
            }
            return login(u);
        });
        // Answers the auth model with the current token and does not issue a new one, unlike
        // login.
        s.on("POST", "/user/auth", r -> {
            JSONObject u = r.user();
            if (u == null) {
                throw new Fail(10007, "登录已过期，请重新登录");
            }
            return auth(u);
        });
        s.on("POST", UC + "v2/sendCode", r -> {
            String account = r.need("account");
            String type = r.str("type");
            JSONObject u = byAccount(s, account);
            // Type "2" (register) needs an unused account and type "1" needs an existing one. Any
            // other type sends a code without either check.
            if ("2".equals(type) && u != null) {
                throw new Fail(60011, "该账号已注册");
            }
            if ("1".equals(type) && u == null) {
                throw new Fail(10001, "账号未注册");
            }
            // The code is stored under the account string exactly as sent, so checkCode must later
            // be given that same string.
            sendCode(s, account, type);
            return null;
        });
        // This path names the account "mobile", where the others use "account".
        s.on("POST", UC + "v1/checkCode", r -> {
            checkCode(s, r.need("mobile"), r.str("code"));
            return null;
        });
        s.on("POST", UC + "v1/checkAccount", r -> {
            if (byAccount(s, r.need("mobile")) != null) {
                throw new Fail(60011, "该账号已注册");
            }
            return null;
        });
        // A new account needs a code sent to it first. On success the caller is logged in at once.
        s.on("POST", UC + "v2/register", r -> {
            String account = r.need("account");
            if (byAccount(s, account) != null) {
                throw new Fail(60011, "该账号已注册");
            }
            checkCode(s, account, r.str("code"));
            JSONObject u = new JSONObject(true);
            long id = s.nextId();
            // An account containing '@' is filed as the e-mail, and any other account as the
            // mobile.
            boolean email = account.contains("@");
            u.put("userId", id);
            u.put("loginId", "L" + id);
            u.put("token", "");
            u.put("account", account);
            u.put("mobile", email ? "" : account);
            u.put("email", email ? account : "");
            u.put("telephoneCode", "86");
            u.put("telephoneCodeId", r.num("telephoneCodeId", 1));
            u.put("password", r.str("password").toUpperCase());
            u.put("nickName", "用户" + (email ? account.substring(0, account.indexOf('@'))
                    : account.substring(Math.max(0, account.length() - 4))));
            u.put("headerImgUrl", "");
            u.put("sex", "-1"); // 保密 until the user chooses
            u.put("isPush", 1);
            // inviter matches member codes and login keys alike, so the loop draws new ids until
            // no user has the value as either.
            String mc = String.valueOf(id); // digits, as the app's invite fields take; another id if taken
            while (inviter(s, mc) != null) {
                mc = String.valueOf(s.nextId());
            }
            u.put("memberCode", mc);
            // recommendCode wins over invite. The inviter's member code is stored rather than the
            // typed value, so a phone or e-mail given as the invite still resolves to a code. An
            // unknown code leaves the field empty.
            String code = r.str("recommendCode").isEmpty() ? r.str("invite") : r.str("recommendCode");
            JSONObject inviter = inviter(s, code);
            u.put("recommendCode", inviter == null ? "" : inviter.getString("memberCode"));
            for (String k : new String[]{"realName", "idCard", "idCardEndDate", "idCardFront", "idCardReverse", "payPassword"}) {
                u.put(k, "");
            }
            // "1" means not verified. saveIdCard sets "2", which applyCreditCard treats as
            // verified.
            u.put("realNameAuditStatus", "1");
            for (String k : new String[]{"vipDiscount", "balance", "score", "hscore", "retirementScore", "registerScore", "okBean"}) {
                u.put(k, 0);
            }
            // Binding flags are the strings "0" and "1". The DELETE AuthInfos route resets them to
            // "0".
            for (String k : new String[]{"alipay", "wechat", "qq"}) {
                u.put(k, "0");
            }
            // a third-party sign-in that binds this new account: type 0 WeChat, 1 QQ, 2 Alipay
            JSONObject third = r.params.getJSONObject("userRegistryThridPartyInfo");
            if (third != null && !third.getString("type").isEmpty()) {
                u.put(new String[]{"wechat", "qq", "alipay"}[third.getIntValue("type")], "1");
                // Third-party profile values replace the defaults only where the platform supplied
                // them.
                u.put("nickName", third.getString("nickName") == null ? u.getString("nickName") : third.getString("nickName"));
                u.put("headerImgUrl", third.getString("headImgUrl") == null ? "" : third.getString("headImgUrl"));
                u.put("sex", third.getString("sex") == null ? "-1" : third.getString("sex"));
            }
            // Each coupon flagged forRegister 1 is handed to the new user after the user is added.
            s.table("users").add(u);
            for (Object o : s.table("coupons")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("forRegister") == 1) {
                    Catalogue.giveCoupon(s, u, c);
                }
            }
            return login(u);
        });
        // The code is checked against the stored account field, not the value sent. A user found
        // by mobile whose account is an e-mail needs a code sent to the e-mail.
        s.on("POST", UC + "v2/findPass", r -> {
            JSONObject u = byAccount(s, r.need("account"));
            if (u == null) {
                throw new Fail(10001, "账号未注册");
            }
            checkCode(s, u.getString("account"), r.str("code"));
            // Resetting the password also issues a new token through login.
            u.put("password", r.need("newPassword").toUpperCase());
            return login(u);
        });
        s.on("POST", UC + "v2/modifyPass", r -> {
            JSONObject u = r.needUser();
            // Compared ignoring case against the upper-cased stored password.
            if (!u.getString("password").equalsIgnoreCase(r.str("oldPassword"))) {
                throw new Fail(10001, "原密码错误");
            }
            u.put("password", r.need("newPassword").toUpperCase());
            // Clears the token. A new one comes only from login, register or findPass.
            u.put("token", "");
            return null;
        });
        // Sets the password with no old-password or code check, for any logged-in user.
        s.on("PATCH", UC + "v1/passwords", r -> {
            r.needUser().put("password", r.need("password").toUpperCase());
            return null;
        });
        // Builds the userInfo model and passes it with the user to Orders.counts, whose result is
        // the answer.
        s.on("POST", UC + "v2/memberInfo", r -> Orders.counts(s, r.needUser(), userInfo(r.needUser())));
        s.on("POST", UC + "v1/editMemberInfo", r -> {
            JSONObject u = r.needUser();
            // Only non-empty fields overwrite, so none of these can be cleared to an empty string.
            for (String k : new String[]{"nickName", "sex", "headerImgUrl"}) {
                if (!r.str(k).isEmpty()) {
                    u.put(k, r.str(k));
                }
            }
            return null;
        });
        s.on("POST", UC + "v1/isPush", r -> {
            String on = r.need("isPush");
            // "true" or "1" turns push on. Anything else turns it off.
            r.needUser().put("isPush", "true".equals(on) || "1".equals(on) ? 1 : 0);
            return null;
        });
        // ID cards: v2 with photos (AuthenticateActivity), v1 the name and number only
        s.on("POST", UC + "v2/idcard", r -> realName(r.needUser()));
        s.on("POST", UC + "v1/idcard", r -> realName(r.needUser()));
        // Only v2 also saves the two photo fields. The v1 paths keep name, number and date.
        s.on("POST", UC + "v2/idCardEdit", r -> saveIdCard(r, "idCardFront", "idCardReverse"));
        s.on("POST", UC + "v1/addIdCard", r -> saveIdCard(r));
        s.on("POST", UC + "v1/idCardEdit", r -> saveIdCard(r));
        // Clears every ID field and returns the user to not verified.
        s.on("POST", UC + "v1/idCardDel", r -> {
            JSONObject u = r.needUser();
            for (String k : new String[]{"realName", "idCard", "idCardEndDate", "idCardFront", "idCardReverse"}) {
                u.put(k, "");
            }
            u.put("realNameAuditStatus", "1");
            return null;
        });
        // bindings
        s.on("POST", UC + "v2/bindMobile", r -> {
            JSONObject u = r.needUser();
            String mobile = r.need("account");
            JSONObject other = byAccount(s, mobile);
            // Another user holding this mobile as account, mobile or e-mail blocks the binding.
            // The caller's own row does not.
            if (other != null && other != u) {
                throw new Fail(60015, "该手机号已绑定其他账号");
            }
            if (!codeMatches(s, mobile, r.str("code"))) {
                // The code must have been sent to the new mobile. The same 60015 is used as for a
                // taken mobile.
                throw new Fail(60015, "验证码错误");
            }
            // When the account was the mobile, the account follows it to the new number. E-mail
            // accounts keep their account.
            if (u.getString("account").equals(u.getString("mobile"))) {
                u.put("account", mobile);
            }
            u.put("mobile", mobile);
            // Without telephoneCodeId the user's current one is kept.
            u.put("telephoneCodeId", r.num("telephoneCodeId", u.getIntValue("telephoneCodeId")));
            return null;
        });
        s.on("PUT", "/userCenter/app/users/v1/members", r -> {
            JSONObject u = r.needUser();
            String email = r.need("email");
            checkCode(s, email, r.str("code"));
            u.put("email", email);
            return null;
        });
        // Reports which sign-in methods are set. The password and emailCode fields become "0"/"1",
        // and the three platform flags are copied as stored.
        s.on("GET", THIRD + "authorizeInfos", r -> {
            JSONObject u = r.needUser();
            JSONObject b = new JSONObject(true);
            b.put("password", u.getString("password").isEmpty() ? "0" : "1");
            for (String k : new String[]{"alipay", "qq", "wechat", "email", "mobile"}) {
                b.put(k, u.getString(k));
            }
            b.put("emailCode", u.getString("email").isEmpty() ? "0" : "1");
            b.put("mobileCode", u.getString("telephoneCode"));
            return b;
        });
        // Registers three routes per platform, each lambda capturing its own kind. Binding always
        // fails after the login check. Unbinding resets the flag. Third-party login always fails.
        for (String kind : new String[]{"alipay", "wechat", "qq"}) {
            s.on("PATCH", THIRD + kind + "AuthInfos", r -> {
                r.needUser();
                throw new Fail(10301, "第三方授权失败");
            });
            s.on("DELETE", THIRD + kind + "AuthInfos", r -> {
                r.needUser().put(kind, "0");
                return null;
            });
            s.on("POST", THIRD + kind + "LoginInfos", r -> {
                throw new Fail(10301, "第三方登录未授权");
            });
        }
        // the auth info the app hands to the Alipay SDK (the stand-in never authorises)
        s.on("GET", THIRD + "alipayAppAuthInfos", r -> "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id="
                + UUID.randomUUID().toString().replace("-", ""));
        // member code and invitations
        s.on("POST", UC + "v1/getMemberCode", r -> invite(s, r));
        // Rejects a value that is another user's member code or login key. Passing one's own
        // account is allowed.
        s.on("POST", UC + "v1/updateMemberCode", r -> {
            JSONObject u = r.needUser();
            String code = r.need("memberCode");
            JSONObject other = inviter(s, code); // another's code or account would find two inviters
            if (other != null && other != u) {
                throw new Fail(10001, "该会员码已被使用");
            }
            // Moves every invitee recorded under the old code to the new one, so the invitations
            // stay linked.
            for (JSONObject invited : s.rows("users", "recommendCode", u.getString("memberCode"))) {
                invited.put("recommendCode", code);
            }
            u.put("memberCode", code);
            return null;
        });
        s.on("POST", UC + "v1/recommendCode/bind", r -> {
            JSONObject u = r.needUser();
            // The already-bound check below runs first, so a bound user gets that error even for
            // an unknown code.
            JSONObject inviter = inviter(s, r.need("recommendCode"));
            if (!u.getString("recommendCode").isEmpty()) {
                throw new Fail(10001, "已绑定邀请人");
            }
            // Users cannot invite themselves.
            if (inviter == null || inviter == u) {
                throw new Fail(10001, "邀请码不存在");
            }
            u.put("recommendCode", inviter.getString("memberCode"));
            return null;
        });
        s.on("POST", UC + "v1/invitedMemberInfo", r -> {
            JSONObject u = r.needUser();
            List<JSONObject> rows = new ArrayList<>();
            // Invitees are the users whose recommendCode equals this user's member code.
            for (JSONObject m : s.rows("users", "recommendCode", u.getString("memberCode"))) {
                JSONObject row = new JSONObject(true);
                row.put("mobile", mask(m.getString("account")));
                row.put("memberCode", m.getString("account")); // the app shows it as the invited phone or mail
                row.put("perShareBalance", 0);
                rows.add(row);
            }
            // Pages ten rows per page through AppServer.page. The page's list is moved under
            // list.dataResult, and the totals are added next to it.
            JSONObject p = AppServer.page(rows, r, 10);
            JSONObject list = new JSONObject(true);
            list.put("dataResult", p.remove("list"));
            p.put("list", list);
            p.put("inviteNum", rows.size());
            p.put("allShareBalance", 0);
            return p;
        });
        // feedback and customer-service issues
        s.on("POST", UC + "v1/feedback", r -> {
            // Feedback needs no login. The uid is taken from the request as given.
            JSONObject f = new JSONObject(true);
            f.put("id", s.nextId());
            f.put("uid", r.str("uid"));
            f.put("type", r.str("type"));
            f.put("description", r.need("description"));
            f.put("time", System.currentTimeMillis());
            s.table("feedbacks").add(f);
            return null;
        });
        s.on("POST", "/user/issuetype", r -> s.db.getJSONObject("home").getJSONArray("issueTypes"));
        // Only this user's rows are answered, including any service replies stored with the same
        // userId.
        s.on("POST", "/user/issue", r -> s.rows("issues", "userId", r.needUser().get("userId")));
        s.on("POST", "/user/issueadd", r -> {
            JSONObject u = r.needUser();
            JSONObject i = new JSONObject(true);
            i.put("id", s.nextId());
            i.put("userId", u.get("userId"));
            i.put("type", r.num("type", 1));
            i.put("ordersn", r.str("ordersn"));
            i.put("mobile", r.str("mobile"));
            i.put("desc", r.need("desc"));
            i.put("addtime", String.valueOf(System.currentTimeMillis()));
            i.put("attr", "1"); // the user's own message; the service's replies carry another attr and a reply_content
            s.table("issues").add(i);
            return null;
        });
        s.on("POST", "/user/issuedel", r -> {
            JSONObject u = r.needUser();
            String id = r.need("id");
            // An id of "*" deletes all of this user's issues. Other users' rows are never removed.
            s.table("issues").removeIf(o -> ((JSONObject) o).getString("userId").equals(u.getString("userId"))
                    && ("*".equals(id) || ((JSONObject) o).getString("id").equals(id)));
            return null;
        });
        // version, client info, area codes, OSS credentials, PC login by QR code, credit card
        AppServer.Handler version = r -> s.db.getJSONObject("home").getJSONObject("version");
        s.on("GET", UC + "v1/checkVersion", version);
        s.on("POST", UC + "v1/checkVersion", version);
        // Works without login: isLogin is 0 and userId is empty when no user is found.
        AppServer.Handler client = r -> {
            JSONObject u = r.user();
            JSONObject c = new JSONObject(true);
            c.put("serverTime", System.currentTimeMillis());
            c.put("isLogin", u == null ? 0 : 1);
            c.put("userId", u == null ? "" : u.getString("userId"));
            c.put("version", s.db.getJSONObject("home").getJSONObject("version").getString("version"));
            return c;
        };
        s.on("GET", "/userCenter/client/common/get", client);
        s.on("POST", "/userCenter/client/common/get", client);
        s.on("POST", "/userCenter/pub/v1/tel/code/group/en", r -> s.db.getJSONObject("home").getJSONArray("telCodes"));
        s.on("POST", "/userCenter/v1/stsAuth", r -> {
            r.needUser();
            JSONObject c = new JSONObject(true);
            c.put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            c.put("secretKeyId", UUID.randomUUID().toString().replace("-", ""));
            c.put("securityToken", UUID.randomUUID().toString());
            // Expiration is 3600000 ms, one hour, after now, formatted in the default time zone.
            c.put("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(System.currentTimeMillis() + 3600000));
            return c;
        });
        s.on("PATCH", "/userCenter/members/v1/qrCodes", r -> {
            JSONObject u = r.needUser();
            // An unknown QR value gets a new row. Then the user is attached and the status set, 2
            // by default.
            JSONObject q = s.find("qrCodes", "qrCodeValue", r.need("qrCodeValue"));
            if (q == null) {
                q = new JSONObject(true);
                q.put("qrCodeValue", r.str("qrCodeValue"));
                s.table("qrCodes").add(q);
            }
            q.put("userId", u.get("userId"));
            q.put("qrCodeStatus", r.num("qrCodeStatus", 2));
            return null;
        });
        s.on("POST", UC + "v1/applyCreditCard", r -> {
            JSONObject u = r.needUser();
            JSONObject d = new JSONObject(true);
            // Not verified gives 1. Verified with no agentPhone, or with a registered one, gives
            // 2. Verified with an unregistered agentPhone gives 3.
            d.put("authStatus", !"2".equals(u.getString("realNameAuditStatus")) ? 1
                    : r.str("agentPhone").isEmpty() || byAccount(s, r.str("agentPhone")) != null ? 2 : 3);
            return d;
        });
    }

    /** The user that logs in with this account (account, mobile or e-mail), or null. */
    static JSONObject byAccount(AppServer s, String account) {
        // Tries account, then mobile, then e-mail, and the first match wins. An empty string is
        // never looked up, so users with an empty e-mail cannot match "".
        for (String k : new String[]{"account", "mobile", "email"}) {
            JSONObject u = account.isEmpty() ? null : s.find("users", k, account);
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** The inviter named by member code, phone or e-mail (the app's invite fields take each), or null. */
    static JSONObject inviter(AppServer s, String code) {
        // Member code takes precedence. Otherwise the value is treated as a login key, e.g.
        // "13812345678" finds the user with that mobile.
        return s.find("users", "memberCode", code) != null ? s.find("users", "memberCode", code) : byAccount(s, code);
    }

    /** Sends a new code to the account: kept in codes and written to the log. */
    static void sendCode(AppServer s, String account, String type) {
        // One row per account. A new code replaces the previous one and its type.
        JSONObject c = s.find("codes", "account", account);
        if (c == null) {
            c = new JSONObject(true);
            c.put("account", account);
            s.table("codes").add(c);
        }
        // Zero-padded to six digits, e.g. 4821 becomes "004821".
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.put("type", type);
        c.put("code", code);
        c.put("time", System.currentTimeMillis());
        AppServer.log("验证码 " + account + " (type " + type + "): " + code);
    }

    static boolean codeMatches(AppServer s, String account, String code) {
        JSONObject c = s.find("codes", "account", account);
        // An empty code never matches. The stored type and time are not consulted, and a match
        // does not remove the code.
        return c != null && !code.isEmpty() && c.getString("code").equals(code);
    }

    static void checkCode(AppServer s, String account, String code) {
        if (!codeMatches(s, account, code)) {
            throw new Fail(10320, "验证码错误");
        }
    }

    /** Gives the user a new token and answers the auth model. */
    private static JSONObject login(JSONObject u) {
        // Each login replaces the previous token with a new random 32-hex-digit one.
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        return auth(u);
    }

    private static JSONObject auth(JSONObject u) {
        JSONObject a = new JSONObject(true);
        a.put("userId", u.getString("userId"));
        // userId is sent twice, as userId and as uid.
        a.put("uid", u.getString("userId"));
        a.put("loginId", u.getString("loginId"));
        a.put("token", u.getString("token"));
        a.put("loginAccount", u.getString("account"));
        a.put("vipDiscount", u.getIntValue("vipDiscount"));
        return a;
    }

    private static JSONObject userInfo(JSONObject u) {
        JSONObject i = new JSONObject(true);
        i.put("uid", u.getString("userId"));
        // The loginId is exposed to the app as appId.
        i.put("appId", u.getString("loginId"));
        for (String k : new String[]{"account", "mobile", "email", "telephoneCode", "nickName", "headerImgUrl", "sex",
                "realNameAuditStatus", "memberCode"}) {
            i.put(k, u.getString(k));
        }
        // isPush is stored as 1/0 and answered as a boolean.
        i.put("push", u.getIntValue("isPush") == 1);
        return i;
    }

    private static JSONObject realName(JSONObject u) {
        JSONObject m = new JSONObject(true);
        m.put("userId", u.getString("userId"));
        for (String k : new String[]{"realName", "idCard", "idCardEndDate", "idCardFront", "idCardReverse", "realNameAuditStatus"}) {
            m.put(k, u.getString(k));
        }
        // The number is also given under the lower-case key idcard.
        m.put("idcard", u.getString("idCard"));
        m.put("realNameAuditReason", "");
        String end = u.getString("idCardEndDate");
        if (!end.isEmpty()) {
            // Turns the stored milliseconds back into unpadded parts, e.g. a saved "2030-01-05"
            // gives year "2030", month "1", day "5". This uses the default time zone, as
            // saveIdCard does.
            String[] ymd = new SimpleDateFormat("yyyy-M-d").format(Long.parseLong(end)).split("-");
            m.put("year", ymd[0]);
            m.put("month", ymd[1]);
            m.put("day", ymd[2]);
        }
        return m;
    }

    /** Saves name, number, end date (yyyy-MM-dd, kept in ms) and the given photo fields; the stand-in passes it at once. */
    private static Object saveIdCard(Req r, String... photos) {
        JSONObject u = r.needUser();
        try {
            // The date is parsed first, so a bad date fails before any field changes.
            // SimpleDateFormat is lenient by default, so "2030-13-01" is read as 2031-01-01.
            u.put("idCardEndDate", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(r.need("idCardEndDate")).getTime()));
        } catch (ParseException e) {
            throw new Fail(10001, "证件有效期格式错误");
        }
        u.put("realName", r.need("realName"));
        u.put("idCard", r.need("idCard"));
        // Only the photo keys passed in are saved. Absent ones become empty strings.
        for (String k : photos) {
            u.put(k, r.str(k));
        }
        // Marks the user verified at once. There is no review step.
        u.put("realNameAuditStatus", "2");
        return null;
    }

    private static JSONObject invite(AppServer s, Req r) {
        JSONObject u = r.needUser();
        JSONObject i = new JSONObject(true);
        // Links are built from the request's Host header, so they point at whichever host the app
        // reached.
        String host = "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/";
        i.put("memberCode", u.getString("memberCode"));
        i.put("recommendCode", u.getString("recommendCode"));
        i.put("memberCodeFlag", 1);
        i.put("rqCodeUrl", host + "register");
        i.put("shareUrl", host + "downshare/index.html?memberCode=" + u.getString("memberCode"));
        // Counts the users whose recommendCode is this user's member code.
        i.put("inviteNum", s.rows("users", "recommendCode", u.getString("memberCode")).size());
        i.put("allShareBalance", 0);
        i.put("perShareBalance", 0);
        // Masks the mobile, not the account, so a user registered by e-mail gets an empty value.
        i.put("mobile", mask(u.getString("mobile")));
        return i;
    }

    static String mask(String account) {
        // Values of 11 or more characters keep the first three and last four, e.g. "13812345678"
        // gives "138****5678". Shorter values come back unchanged.
        return account.length() >= 11 ? account.substring(0, 3) + "****" + account.substring(account.length() - 4) : account;
    }
}
