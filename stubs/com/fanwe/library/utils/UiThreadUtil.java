// Stand-in for the maker's library main-thread helper: runs a task on the main looper after a delay.
package com.fanwe.library.utils;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
