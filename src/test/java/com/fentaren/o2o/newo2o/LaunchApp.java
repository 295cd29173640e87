package com.fentaren.o2o.newo2o;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its launcher (or from -Dactivity=CLASS, relative to the app's package, with -Dextras=key=value;key=value as string
 * extras) against the server replacement, lets the clock run -Dmillis (default 8000) through the start sequence,
 * prints the texts on the screen and writes target/launch.png. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "activity.InitAdvsActivity");
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                name.startsWith(AppConfig.APPLICATION_ID) ? name : AppConfig.APPLICATION_ID + "." + name));
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Activity top = AppRun.open(intent, Long.getLong("millis", 8000));
        System.out.println("== " + top.getClass().getName());
        for (String text : AppRun.texts(top)) {
            System.out.println(text);
        }
        File png = new File("target/launch.png");
        AppRun.png(top, png);
        System.out.println("== " + png.getAbsolutePath());
    }
}
