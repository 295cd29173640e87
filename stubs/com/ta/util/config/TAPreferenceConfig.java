// Stand-in for ThinkAndroid's preference config (TAPreferenceConfig): keeps whether the config was loaded in
// SharedPreferences.
package com.ta.util.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TAPreferenceConfig {

    private static final String LOADED = "isLoadConfig";
    private final SharedPreferences preferences;

    private TAPreferenceConfig(Context context) {
        preferences = context.getSharedPreferences("ta_config", Context.MODE_PRIVATE);
    }

    public static TAPreferenceConfig getPreferenceConfig(Context context) {
        return new TAPreferenceConfig(context);
    }

    public boolean isLoadConfig() {
        return preferences.getBoolean(LOADED, false);
    }

    public void loadConfig() {
        preferences.edit().putBoolean(LOADED, true).apply();
    }
}
