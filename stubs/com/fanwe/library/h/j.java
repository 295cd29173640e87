// Stand-in for the maker's library main-thread helper (obfuscated name): runs a task on the main looper after a delay.
package com.fanwe.library.h;

import android.os.Handler;
import android.os.Looper;

public class j {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
