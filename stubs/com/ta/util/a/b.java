// Stand-in for ThinkAndroid's preference config (the callers' obfuscated name com.ta.util.a.b): keeps whether the
// config was loaded in SharedPreferences.
package com.ta.util.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b {

    private static final String LOADED = "isLoadConfig";
    private final SharedPreferences preferences;

    private b(Context context) {
        preferences = context.getSharedPreferences("ta_config", Context.MODE_PRIVATE);
    }

    public static b getPreferenceConfig(Context context) {
        return new b(context);
    }

    public boolean isLoadConfig() {
        return preferences.getBoolean(LOADED, false);
    }

    public void loadConfig() {
        preferences.edit().putBoolean(LOADED, true).apply();
    }
}
