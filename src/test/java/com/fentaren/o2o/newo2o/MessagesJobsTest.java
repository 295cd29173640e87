/*
 * Robolectric tests drive the app's message centre against the in-process server, which is started
 * once for the class, and check both the screens and the server's stored message rows. One test
 * logs in a fresh user, reads the unread count off the badge on the main screen, reads a message,
 * marks it unread, deletes another through its swipe menu and sees the badge follow. The other
 * logs in a seeded user and follows a class order message to that order's detail screen. The badge
 * and deleteOf helpers walk the view tree to reach the badge and a row's delete button.
 */
package com.fentaren.o2o.newo2o;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.module.home.activity.MessageActivity;
import com.fentaren.o2o.newo2o.module.home.activity.MessageDetailsActivity;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassOrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static com.fentaren.o2o.newo2o.ScanJobsTest.login;
import static com.fentaren.o2o.newo2o.ScanJobsTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 30: the message tabs, read and unread, delete, the unread badge, a class order message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    /**
     * Depth-first search for the first MyBadgeView: a hidden badge gives "", and null means none
     * in this subtree, so the caller keeps searching later siblings; a non-group view loops zero
     * times.
     */
    private static String badge(View view) {
        if (view instanceof MyBadgeView) {
            return view.isShown() ? ((TextView) view).getText().toString() : "";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = badge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void readMarkUnreadAndDeleteAMessageAndTheBadgeFollows() throws Exception {
        JSONObject user = newUser(0);
        login(user);
        // Worked count: 3 unread at the start, reading newsId 2 then marking it unread keeps 3,
        // and deleting newsId 3 leaves the "2" checked on return.
        assertEquals("3", badge(AppRun.top().getWindow().getDecorView()));
        assertTrue(AppRun.click(R.id.iv_main_message) instanceof MessageActivity);
        assertTrue(AppRun.allTexts().contains("新人专享券已到账"));
        AppRun.click("活动通知");
        assertTrue(AppRun.click("限时秒杀开场啦") instanceof MessageDetailsActivity);
        assertTrue(AppRun.allTexts().contains("每日坚果秒杀价69元，数量有限。"));
        AppRun.back();
        JSONObject message = server.find("messages", "newsId", 2);
        // Reading adds the user's id to the row's readBy array on the server; marking it unread
        // removes it again.
        assertTrue(message.getJSONArray("readBy").contains(user.get("userId")));
        AppRun.click("标记为未读");
        assertFalse(message.getJSONArray("readBy").contains(user.get("userId")));
        AppRun.click("系统信息");
        AppRun.click(deleteOf("系统升级通知"));
        assertTrue(server.find("messages", "newsId", 3).getJSONArray("deletedBy").contains(user.get("userId")));
        assertFalse(AppRun.allTexts().contains("系统升级通知"));
        AppRun.back();
        assertEquals("2", badge(AppRun.top().getWindow().getDecorView()));
    }

    /** The 删除 button of the message row that shows the title. */
    private static View deleteOf(String title) {
        View row = AppRun.find(title);
        // Climbs from the title's text up to its swipe row, so the delete button is taken from
        // that row rather than from any other row on screen.
        while (!(row instanceof com.fentaren.o2o.newo2o.customview.SwipeMenuView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.btnDelete);
    }

    @Test
    public void aClassOrderMessageOpensTheOrder() throws Exception {
        // Seeded user whose system messages include a class sign-up.
        login(server.find("users", "userId", 10001));
        AppRun.click(R.id.iv_main_message);
        AppRun.click("系统信息");
        assertTrue(AppRun.click("报名成功") instanceof MyClassOrderDetailActivity);
        assertTrue(AppRun.allTexts().containsAll(java.util.Arrays.asList("养老服务创业课", "SXY202612010001")));
    }
}
