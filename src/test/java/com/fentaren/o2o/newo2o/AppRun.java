package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server replacement: the start class and the job tests use it. */
public final class AppRun {

    /** The setting UrlConfig reads: the base URL of the server replacement. */
    public static final String SERVER_PROPERTY = "app.server";

    private AppRun() {
    }

    private static AppServer server;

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

    /** Creates, starts and resumes the activity of the intent, then runs the app for the given time. */
    public static Activity open(Intent intent, long millis) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return run(controller.get(), millis);
    }

    /**
     * Lets the main looper's clock and the network threads run for the given time, opening each activity that the
     * one on top starts; returns the activity on top at the end.
     */
    public static Activity run(Activity top, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(50); // real time for the network threads
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        return top;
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
