package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement: the start class and the job tests use it. It keeps
 * the app's back stack as a device would: each started activity goes on top (a singleTask or CLEAR_TOP start goes back
 * to the one already there), a finished one is destroyed and hands its result to the one below.
 */
public final class AppRun {

    /** The setting UrlConfig reads: the base URL of the server replacement. */
    public static final String SERVER_PROPERTY = "app.server";

    private AppRun() {
    }

    private static AppServer server;

    /** The back stack: controllers of the open activities, the top last, with the intents that started them. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<ShadowActivity.IntentForResult> starts = new ArrayList<>();

    /**
     * Starts the server replacement on a free loopback port and points the app at it, once for the whole run: the
     * app reads the address once, so every test class of the run shares this server and its state.
     */
    public static synchronized AppServer startServer() throws IOException {
        if (server == null) {
            server = new AppServer().start();
            System.setProperty(SERVER_PROPERTY, server.base());
        }
        return server;
    }

    /** Creates, starts and resumes the activity of the intent (a new back stack), then runs the app for a while. */
    public static Activity open(Intent intent, long millis) throws Exception {
        // a back stack of this test's app ends as on a device; one of an earlier test's app is only forgotten
        while (!stack.isEmpty() && top().getApplication() == RuntimeEnvironment.getApplication()) {
            top().finish();
            end(stack.size() - 1);
        }
        stack.clear();
        starts.clear();
        forgetEarlierApps();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        push(new ShadowActivity.IntentForResult(intent, -1, null));
        return run(top(), millis);
    }

    /**
     * EventBus is a static of the library: the activities, fragments and App of an earlier test stay subscribed to it
     * and get this test's events, as no process of a device keeps them. Unsubscribes them.
     */
    @SuppressWarnings("unchecked")
    private static void forgetEarlierApps() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        java.util.Map<Object, ?> subscribers = (java.util.Map<Object, ?>) field.get(org.greenrobot.eventbus.EventBus.getDefault());
        for (Object o : new ArrayList<>(subscribers.keySet())) {
            Activity activity = o instanceof Activity ? (Activity) o
                    : o instanceof android.support.v4.app.Fragment ? ((android.support.v4.app.Fragment) o).getActivity() : null;
            if (o instanceof android.app.Application ? o != app
                    : activity == null ? o instanceof android.support.v4.app.Fragment : activity.getApplication() != app) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(o);
            }
        }
    }

    /** The activity on top of the back stack. */
    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the main looper's clock and the network threads run for the given time, following the activities that
     * are started and finished; returns the activity on top at the end.
     */
    public static Activity run(Activity top, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50); // real time for the network threads
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            follow();
        }
        return stack.isEmpty() ? top : top();
    }

    /** Runs the app for a short while: enough for a click's local work and a loopback answer. */
    public static Activity settle() throws Exception {
        return run(null, 1500);
    }

    private static void follow() throws Exception {
        boolean moved = true;
        while (moved) {
            moved = false;
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                push(next);
                moved = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    pop(i);
                    moved = true;
                }
            }
        }
    }

    private static void push(ShadowActivity.IntentForResult start) throws Exception {
        Intent intent = start.intent;
        String name = intent.getComponent().getClassName();
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode(name)
                == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; clearTop && i >= 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(name)) {
                boolean wasTop = i == stack.size() - 1;
                while (stack.size() > i + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    end(stack.size() - 1);
                }
                ActivityController<? extends Activity> found = stack.get(i);
                if (wasTop) {
                    found.pause().newIntent(intent).resume();
                } else {
                    found.newIntent(intent).restart().resume();
                }
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        starts.add(start);
    }

    /** Destroys the activity at i; the top one is paused and stopped first (the others are stopped already). */
    private static ShadowActivity.IntentForResult end(int i) {
        ActivityController<? extends Activity> done = stack.remove(i);
        if (i == stack.size()) {
            done.pause().stop();
        }
        done.destroy();
        return starts.remove(i);
    }

    /** Ends the finished activity at i; when it was on top, the one below gets its result and resumes. */
    private static void pop(int i) {
        boolean wasTop = i == stack.size() - 1;
        Activity activity = stack.get(i).get();
        ShadowActivity.IntentForResult start = end(i);
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (start.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(below.get()).receiveResult(start.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.restart().resume();
        }
    }

    private static int launchMode(String name) throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), name), 0).launchMode;
    }

    /** Presses back on the top activity and follows what it does. */
    public static Activity back() throws Exception {
        top().onBackPressed();
        return settle();
    }

    /**
     * The root views of the windows that show now, the top one first: the top activity's and the dialogs and popups
     * over it (the windows of the activities below it are left out).
     */
    public static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> below = new ArrayList<>();
        for (int i = 0; i < stack.size() - 1; i++) {
            below.add(stack.get(i).get().getWindow().getDecorView());
        }
        List<View> out = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown() && !below.contains(root)) {
                out.add(0, root);
            }
        }
        return out;
    }

    /** The view that shows the given text (a TextView whose text equals it), in the top window that has one. */
    public static TextView find(String text) {
        for (View root : windows()) {
            TextView found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in " + allTexts());
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view that shows the text (or its first clickable parent) and lets the app run a while. */
    public static Activity click(String text) throws Exception {
        return click(find(text));
    }

    /** Clicks the view (or its first clickable parent) and lets the app run a while. */
    public static Activity click(View view) throws Exception {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isShown() || !target.isEnabled()) {
            throw new AssertionError("not shown or not enabled: " + target);
        }
        target.performClick();
        return settle();
    }

    /** Clicks the view of the id in the top window that holds it. */
    public static Activity click(int id) throws Exception {
        return click(view(id));
    }

    /** Taps the tab of the top activity's tab bar at the index (MainActivity's tabs show icons, no text). */
    public static Activity tab(int index) throws Exception {
        return click(((android.widget.TabHost) top().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
    }

    /** The text of the shown view of the id. */
    public static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the row of a list or grid that shows the text, as the list's item click. */
    public static Activity item(String text) throws Exception {
        View row = find(text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** The shown view of the id, in the top window that holds one. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(int id) {
        for (View root : windows()) {
            View found = root.findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        throw new AssertionError("no shown view " + RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(id) + " in " + allTexts());
    }

    /** Types the text into the field of the id, as a user does: focus, then the text. */
    public static void type(int id, String text) {
        EditText field = view(id);
        field.requestFocus();
        field.setText(text);
    }

    /** The text of the newest toast (a plain one or one whose view is a TextView, as ToastUtil makes), or null. */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of every window that shows, the top one first. */
    public static List<String> allTexts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collect(root, out);
        }
        return out;
    }

    /** The texts that are shown on the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
