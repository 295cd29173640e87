// Stand-in for the maker's library log helper: android.util.Log once logging is switched on.
package com.fanwe.library.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";
    /** Logging switch, set by the app at start. */
    public static boolean isDebug;

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (isDebug) Log.i(TAG, String.valueOf(msg));
    }
}
