/*
 * Reads the installed app's version name from PackageManager and falls back to an empty string
 * when the package lookup fails.
 */
package com.fentaren.o2o.newo2o.module.mine.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

    /**
     * 本应用的版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 request only basic package info, which is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
