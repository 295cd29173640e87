/*
 * Reads and writes boolean flags and the push registration id in one private SharedPreferences
 * file, reached through the App application object. Every write uses commit, which writes to disk
 * before it returns.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.SharedPreferences;

import com.fentaren.o2o.newo2o.app.App;

/**
 * @Description:本地存储
 */

public class SpUtil {
    private static String JPUSH_REG_ID_KEY = "jPush_RegId";
    /**
     * All four methods open this same file name, so keys passed to saveInfo share one namespace
     * with JPUSH_REG_ID_KEY and JPUSH_FLAG_KEY.
     */
    public static final String SP_NAME = "wufu_sp";
    /**
     * isopen
     */
    public static final String JPUSH_FLAG_KEY = "jPush_flag";

    /**
     * 保存
     *
     * @param key
     * @param isopen
     */
    public static void saveInfo(String key, boolean isopen) {
        SharedPreferences spPreferences = App.getApplication()
                .getSharedPreferences(SP_NAME, App.getApplication().MODE_PRIVATE);
        SharedPreferences.Editor editor = spPreferences.edit();
        editor.putBoolean(key, isopen);
        editor.commit();
    }

    /**
     * 获取info
     *
     * @return info
     */
    public static boolean getInfo(String key) {
        SharedPreferences spPreferences = App.getApplication()
                .getSharedPreferences(SP_NAME, App.getApplication().MODE_PRIVATE);
        // A key that was never saved reads as true, so a flag counts as on until saveInfo stores
        // false for it.
        return spPreferences.getBoolean(key, true);
    }

    /**
     * 保存
     *
     * @param jpush
     */
    public static void saveJpushRegId(String jpush) {
        SharedPreferences spPreferences = App.getApplication()
                .getSharedPreferences(SP_NAME, App.getApplication().MODE_PRIVATE);
        SharedPreferences.Editor editor = spPreferences.edit();
        editor.putString(JPUSH_REG_ID_KEY, jpush);
        editor.commit();
    }

    /**
     * 获取jpush
     *
     * @return jpush
     */
    public static String getJpushRegId() {
        SharedPreferences spPreferences = App.getApplication()
                .getSharedPreferences(SP_NAME, App.getApplication().MODE_PRIVATE);
        // Returns an empty string when no id has been saved.
        return spPreferences.getString(JPUSH_REG_ID_KEY, "");
    }

}
