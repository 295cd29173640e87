/*
 * Lazily creates one preference config bound to App, loads it from storage on first access if it
 * is not yet loaded, and returns the same instance on every later call.
 */
package com.fentaren.o2o.newo2o.db;

import com.fentaren.o2o.newo2o.app.App;

public class ConfigManager {
	
	private static com.ta.util.config.TAPreferenceConfig cachedConfig;

    public static com.ta.util.config.TAPreferenceConfig getConfig() {
    	// The first call needs App.onCreate to have run, because getApplication is null before
    	// then.
    	if (cachedConfig == null) {
            cachedConfig = com.ta.util.config.TAPreferenceConfig.getPreferenceConfig(App.getApplication());
        	if (!cachedConfig.isLoadConfig()) { // 没有加载缓存的话
        		cachedConfig.loadConfig();
        	}
    	}
		return cachedConfig;
	}
}
