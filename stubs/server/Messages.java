// Replacement of the app's HTTP server: the Messages paths (list by type, read, delete, unread count, pay prompt and
// its status).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Messages {

    private static final String NEWS = "/userCenter/newsCenter/newsPush/";

    static void register(AppServer s) {
        s.on("POST", NEWS + "v1/getNewsList", r -> {
            JSONObject u = r.needUser();
            JSONArray out = new JSONArray();
            for (JSONObject m : of(s, u)) {
                if (m.getIntValue("newsType") == r.num("newsType", 0)) {
                    out.add(0, bean(m, u));
                }
            }
            return out;
        });
        s.on("POST", NEWS + "v1/UpdateNewsIsRead", r -> {
            JSONObject u = r.needUser();
            JSONObject m = message(s, u, r.need("newsId"));
            m.getJSONArray("readBy").remove(u.get("userId"));
            if ("0".equals(r.str("isRead"))) {
                m.getJSONArray("readBy").add(u.get("userId"));
            }
            return null;
        });
        s.on("POST", NEWS + "v1/deleteNews", r -> {
            JSONObject u = r.needUser();
            message(s, u, r.need("newsId")).getJSONArray("deletedBy").add(u.get("userId"));
            return null;
        });
        AppServer.Handler unread = r -> {
            JSONObject u = r.user();
            int n = 0;
            for (JSONObject m : u == null ? new ArrayList<JSONObject>() : of(s, u)) {
                n += m.getJSONArray("readBy").contains(u.get("userId")) ? 0 : 1;
            }
            return n;
        };
        s.on("GET", NEWS + "v1/checkExistUnReadNews", unread);
        s.on("POST", NEWS + "v1/checkExistUnReadNews", unread);
        // the newest pay request (pushType 1) or pay result (2) that the user has not answered yet
        s.on("POST", NEWS + "userPayPrompt", r -> {
            JSONObject u = r.needUser();
            JSONObject last = null;
            for (JSONObject m : of(s, u)) {
                last = m.getIntValue("pushType") != 0 && m.getIntValue("status") == 0 ? m : last;
            }
            return last == null ? null : bean(last, u);
        });
        s.on("POST", NEWS + "updateNewsStatus", r -> {
            JSONObject u = r.needUser();
            JSONObject m = message(s, u, r.need("newsId"));
            m.put("status", r.num("status", 1));
            m.getJSONArray("readBy").add(u.get("userId"));
            return null;
        });
    }

    /** The user's messages (his own and those to everyone) that he has not deleted, oldest first. */
    private static List<JSONObject> of(AppServer s, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("messages")) {
            JSONObject m = (JSONObject) o;
            m.putIfAbsent("readBy", new JSONArray());
            m.putIfAbsent("deletedBy", new JSONArray());
            if ((m.get("userId") == null || m.getString("userId").equals(u.getString("userId")))
                    && !m.getJSONArray("deletedBy").contains(u.get("userId"))) {
                out.add(m);
            }
        }
        return out;
    }

    private static JSONObject message(AppServer s, JSONObject u, String newsId) {
        for (JSONObject m : of(s, u)) {
            if (m.getString("newsId").equals(newsId)) {
                return m;
            }
        }
        throw new Fail(10001, "消息不存在");
    }

    /** A message as the app reads it; isRead "1" = not read yet; createTime in seconds. */
    private static JSONObject bean(JSONObject m, JSONObject u) {
        JSONObject b = (JSONObject) m.clone();
        b.remove("readBy");
        b.remove("deletedBy");
        b.put("id", m.get("newsId"));
        b.put("isRead", m.getJSONArray("readBy").contains(u.get("userId")) ? "0" : "1");
        b.put("createTime", m.getLongValue("createTime") / 1000);
        b.putIfAbsent("requestBody", "");
        return b;
    }
}
