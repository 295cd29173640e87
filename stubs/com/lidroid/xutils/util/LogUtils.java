// Stand-in for xUtils 2 LogUtils: error logging through android.util.Log, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowE = true;

    public static void e(String content) {
        if (!allowE) {
            return;
        }
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.e(caller.substring(caller.lastIndexOf('.') + 1), content);
    }
}
